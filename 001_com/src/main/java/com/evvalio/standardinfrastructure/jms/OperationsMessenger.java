package com.evvalio.standardinfrastructure.jms;

/**
 * Class to handle sending an reply operations message request.
 */
public class OperationsMessenger extends Messenger
{
    private String sendQueue = null;
    private String receiveQueue = null;

    /**
     *Creates a new instance of a operations messenger.
     *
     */
    public OperationsMessenger( String sendQueue, String receiveQueue )
    {
        // The superclass constructor already ran the setup before these fields were set, when they
        // were still null.
        this.sendQueue = sendQueue;
        this.receiveQueue = receiveQueue;
        // Need to call these after member variables to operate on are set
        setUpSendQueueProperties();
        setUpReceiveQueueProperties();
    }

    protected void setUpSendQueueProperties()
    {
        super.setUpSendQueueProperties();
        // A null queue name keeps the name read from system properties.
        if (sendQueue != null)
        {
            this.sender_queue = sendQueue;
        }
    }

    protected void setUpReceiveQueueProperties()
    {
        super.setUpReceiveQueueProperties();
        if (receiveQueue != null)
        {
            this.receiver_queue = receiveQueue;
        }
    }

}
