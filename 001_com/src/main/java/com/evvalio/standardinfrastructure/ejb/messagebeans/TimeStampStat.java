package com.evvalio.standardinfrastructure.ejb.messagebeans;

/** Internal class for storage of timestamped object statistics. */
public class TimeStampStat {
    /**
     * The defaults of -1 and "None available" are always replaced by the constructor, which is the
     * only one the class has.
     */
    public long timestamp = -1;
    public String id = "None available";
    public String threadId = null;
    public TimeStampStat(String id, long timestamp, String threadId) {
        this.timestamp = timestamp;
        this.threadId = threadId;
        this.id = id;
    }
}
