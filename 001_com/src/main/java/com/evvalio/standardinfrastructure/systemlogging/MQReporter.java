package com.evvalio.standardinfrastructure.systemlogging;

import com.evvalio.standardinfrastructure.ejb.messagebeans.MessageDrivenException;
import com.evvalio.standardinfrastructure.ejb.messagebeans.MessageSender;
import com.evvalio.standardinfrastructure.ejb.messagebeans.Pool;
import com.evvalio.standardinfrastructure.ejb.messagebeans.StandardMessageQueueProvider;

/**
 * A message queue writer ... Wraps all the incoming messages into MQMessage
 * objects and sends them to the configured destination through a pool of
 * MessageSenders. Does not differentiate the messages to be relayed to varied
 * types of queue... hence it is upto the developer to make sure that the
 * receiving side is able to handle the messages relayed via it.
 * @see MQMessage
 * @see Message
 */
public class MQReporter extends BaseReporter implements Reporter {

    public static final String MESSAGE_SEND_DESTINATION = "message_send_destination";

    public static final String MESSAGE_MQPROVIDER_CLASS = "message_mqprovider_class";

    public static final String MESSAGE_CONNECTION_FACTORY = "message_connection_factory";

    public static final String MESSAGE_SEND_POOL_SIZE = "message_send_pool_size";

    private String mqHost;

    private String mqManager;

    private String mqChannel;

    // These are the parameters of a MQ message queue...

    private String destination;

    private String mqProviderClassName;

    private String connectionFactory;

    private String poolSize;

    /**
     * 1414 is the default when no port is given. The four-argument constructor also keeps it.
     */
    private int mqPort = 1414;

    private Pool messageSenderPool = null;

    public MQReporter() {
        destination = System.getProperty(MESSAGE_SEND_DESTINATION,
                "SYSTEM.DEFAULT.LOCAL.QUEUE");
        mqProviderClassName = System
                .getProperty(
                        MESSAGE_MQPROVIDER_CLASS,
                        "com.evvalio.standardinfrastructure.ejb.messagebeans.mqproviders.IbmMessageQueueProvider");
        connectionFactory = System.getProperty(MESSAGE_CONNECTION_FACTORY,
                "ivtQcf");
        poolSize = System.getProperty(MESSAGE_SEND_POOL_SIZE, "5");
    }

    public MQReporter(String host, String manager, int port, String channel,
            String destination, String mqProviderClassName,
            String connectionFactory, String poolSize) {
        mqHost = host;
        mqManager = manager;
        mqPort = port;
        mqChannel = channel;
        this.destination = destination;
        this.mqProviderClassName = mqProviderClassName;
        this.connectionFactory = connectionFactory;
        this.poolSize = poolSize;
    }

    public MQReporter(String destination, String mqProviderClassName,
            String connectionFactory, String poolSize) {

        this.destination = destination;
        this.mqProviderClassName = mqProviderClassName;
        this.connectionFactory = connectionFactory;
        this.poolSize = poolSize;

    }

    /*
     * Sends incoming messages into the QUE for further process; failures are
     * reported as errors and not rethrown.
     */
    public void log(Message message) {

        try {

            // The pool is built lazily on first log. The null check is outside the synchronized
            // method, so two threads can both build a pool.
            if (messageSenderPool == null) {
                createMessageSenderPool();
            }

            MessageSender messageSender = (MessageSender) messageSenderPool
                    .getPooledObject();

            // wrap the message into a MQMessage object
            MQMessage mqMessage = new MQMessage();
            mqMessage.errorId = message.getErrorId();
            mqMessage.reason = message.getMessage();
            mqMessage.severity = message.getSeverity();
            mqMessage.timestamp = message.getTimeStamp();
            // The sender is returned to the pool even if the send throws.
            try {
                messageSender.sendObjectMessage(mqMessage, 0, "", false);
            } finally {
                messageSenderPool.returnToPool(messageSender);
            }

        } catch (Exception ex) {

            Message.error("Exception whilst trying to log alarm : "
                    + ex.getMessage());

        }
    }

    // creates the MessageSenderPool on first use
    private synchronized void createMessageSenderPool()
            throws MessageDrivenException {
        // create our MQ provider
        StandardMessageQueueProvider topicprovider = new StandardMessageQueueProvider(
                mqHost, mqManager, mqPort, mqChannel, destination, "Topic",
                connectionFactory);

        // and use this to create a pool of MessageSenders
        int poolsz = new Integer(poolSize).intValue();
        Message.trace("SETTING UP A MQ REPORTER POOL OF " + poolsz
                + " MESSAGE SENDERS");
        MessageSender[] senders = new MessageSender[poolsz];
        for (int each = 0; each < poolsz; each++) {
            senders[each] = new MessageSender(topicprovider);
        }

        messageSenderPool = new Pool(senders);

    }

    public void closeAll() {
        // Nothing to close if log was never called, because the pool does not exist
        // yet.
        if (messageSenderPool != null) {
            messageSenderPool.close();
        }
    }

}
