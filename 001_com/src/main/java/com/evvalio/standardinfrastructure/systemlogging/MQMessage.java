package com.evvalio.standardinfrastructure.systemlogging;

import java.io.Serializable;

/**
 * Wrapper used to transmit Message objects in a MQ. Carries the error id, the
 * message text, its severity and its time stamp.
 */

public class MQMessage implements Serializable {
    /**
     * Receivers deserialize with this id. Changing it makes messages already in a queue, or from
     * older senders, unreadable.
     */
    static final long serialVersionUID = 5105751604034932953L; // do NOT change this ever

    public String errorId;

    public String reason;

    public int severity;

    public String timestamp;
}
