package com.evvalio.standardinfrastructure.systemlogging;

/**
 * Implementations can be clients or servers, just note that the implementation must be thread safe
 */
public interface Reporter {

    /**
     * Print the Message to the destination as defined by the implementing class, eg file, or dbase etc
     */
    public void log(Message message);

}
