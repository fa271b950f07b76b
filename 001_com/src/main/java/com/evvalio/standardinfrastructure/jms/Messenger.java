package com.evvalio.standardinfrastructure.jms;

import com.evvalio.standardinfrastructure.ejb.messagebeans.MessageDrivenException;
import com.evvalio.standardinfrastructure.ejb.messagebeans.MessageReceiver;
import com.evvalio.standardinfrastructure.ejb.messagebeans.MessageSendProperties;
import com.evvalio.standardinfrastructure.ejb.messagebeans.MessageSender;

import java.io.Serializable;
import java.util.Properties;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueRequestor;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.naming.InitialContext;

/**
 * Class to handle sending and request/response messages. Queue settings are read from system
 * properties.
 */
public class Messenger
{
    private InitialContext context = null;
    private MessageSender sender = null;
    private MessageReceiver receiver = null;
    private QueueRequestor service_requestor = null;
    /**
     * Shared by all instances and not read by any method of this class.
     */
    private static int correlationIndex = 1;
    protected String sender_queue_connection_factory;
    protected String sender_queue;
    protected String sender_mqproviderclass;
    protected int sender_priority;
    protected String sender_correlationId;
    protected String receiver_queue_connection_factory;
    protected String receiver_queue;
    protected String receiver_mqproviderclass;

    /**
     *Creates a new instance of Messenger, setting up the send and receive queue properties.
     */
    public Messenger()
    {
        // Failures are only printed, so a bad property such as a non-numeric priority leaves the
        // fields partly set instead of failing construction.
        try
        {
            setUpSendQueueProperties();
            setUpReceiveQueueProperties();
        }
        catch ( Throwable thr )
        {
            System.out.println("There has been an error setting up the properties for this test >> "
                               + thr);
            thr.printStackTrace( System.out );
        }
    }

    protected void setUpSendQueueProperties()
    {
        sender_queue_connection_factory = System.getProperty( "send_connection_factory", "ivtQCF" );
        sender_queue = System.getProperty( "send_destination", "ivtQ" );
        sender_mqproviderclass = System.getProperty("send_mq_provider", "com.evvalio.standardinfrastructure.ejb.messagebeans.mqproviders.IbmMessageQueueProvider");
        String priori = System.getProperty( "priority", "5" );
        // Throws NumberFormatException if the priority property is not an integer.
        sender_priority = new Integer( priori ).intValue();
    }

    protected void setUpReceiveQueueProperties()
    {
        receiver_queue_connection_factory = System.getProperty( "receiver_connection", "ivtQCF" );
        receiver_queue = System.getProperty( "receiver_queue", "ivtQ" );
        // Reads the same property key as the sender, so both sides always use one provider class.
        receiver_mqproviderclass = System.getProperty("send_mq_provider", "com.evvalio.standardinfrastructure.ejb.messagebeans.mqproviders.IbmMessageQueueProvider");
    }

    /**
     * Sends a text message to the connected queue with priority 1. No correlation id is added,
     * therefore.
     *
     * @param messageData
     * @param messageType
     * @exception MessageDrivenException
     */
    public void sendTextMessage( String messageData, String messageType ) throws MessageDrivenException
    {
        sendTextMessage( messageData, messageType, "" );
    }

    /**
     * Sends a text message to the connected queue with priority 1. The correlationId is not used.
     *
     * @param messageData
     * @param correlationId
     * @param messageType
     * @exception MessageDrivenException
     */
    public void sendTextMessage( String messageData,
                                 String messageType,
                                 String correlationId )
        throws MessageDrivenException
    {
        // The correlationId and messageType are ignored here, and the priority is always 1, not
        // sender_priority.
        getMessageSender().sendTextMessage( messageData, messageType, 1 );
    }

    /**
     * Sends an object message to the connected queue with priority 1 using correlationId to fill
     * the messages reply to and correlation id field.
     *
     * @param messageData
     * @param correlationId
     * @param messageType
     * @exception MessageDrivenException
     */
    public void sendObjectMessage( Serializable messageData,
                                   String messageType,
                                   String correlationId )
        throws MessageDrivenException
    {
        // messageType is not passed on.
        getMessageSender().sendObjectMessage( messageData, 1, correlationId, true );
    }

    /**
     * Sends an object message to the connected queue with priority 1 using correlationId to fill
     * the messages reply to and correlation id field.
     *
     * @param messageData
     * @param correlationId
     * @param messageType
     * @param messageprops
     * @exception MessageDrivenException
     */
    public void sendObjectMessage( Serializable messageData,
                                   String messageType,
                                   String correlationId,
                                   Properties messageprops )
        throws MessageDrivenException
    {
        getMessageSender().sendObjectMessage( messageData, 1, correlationId, messageprops, true );
    }

    /**
     * Reads a message from the receive queue.
     *
     * @return Message received from service
     * @exception MessageDrivenException
     */
    public Message receiveMessage() throws MessageDrivenException
    {
        return getMessageReceiver().readMessage();
    }

    /**
     * Sends a message and waits for a response on the corresponding correlation id queue.
     *
     * @param request request to send
     * @return Response message received from sending request
     * @exception MessageDrivenException
     */
    public Object sendServiceRequest( Serializable request )
    throws MessageDrivenException
    {
        Object reply = null;
        try
        {
            // The request message is created on the sender's session and sent on the requestor's.
            ObjectMessage om = getMessageSender().getSession().createObjectMessage( request );
            // Blocks until a reply arrives; a reply that is not an ObjectMessage raises
            // ClassCastException.
            reply = ( ( ObjectMessage ) getQueueRequestor().request( om ) ).getObject();
            return reply;
        }
        catch ( JMSException ex )
        {
            System.out.println( "Messenger.sendServiceRequest() Exception caught: " );
            ex.printStackTrace( System.out );
            throw new MessageDrivenException( ex.toString() );
        }
    }

    private MessageReceiver getMessageReceiver() throws MessageDrivenException
    {
        // Created on first use and then reused; not synchronized, so concurrent first calls may
        // create two.
        if ( receiver == null )
        {
            MessageSendProperties props = new MessageSendProperties( receiver_queue, "Queue",
                                                                     receiver_queue_connection_factory,
                                                                     receiver_mqproviderclass );
            receiver = new MessageReceiver( props );
        }

        return receiver;
    }

    private MessageSender getMessageSender() throws MessageDrivenException
    {
        if ( sender == null )
        {
            MessageSendProperties props = new MessageSendProperties( sender_queue, "Queue",
                                                                     sender_queue_connection_factory,
                                                                     sender_mqproviderclass );
            sender = new MessageSender( props );
        }
        return sender;
    }

    private QueueRequestor getQueueRequestor() throws MessageDrivenException
    {
        if ( service_requestor == null )
        {
            try
            {
                // The casts assume the sender's connection and destination are queue types. The
                // requestor's session is not transacted and its connection is started, so the
                // request goes out at once and the reply can arrive.
                QueueConnection service_connection = ( QueueConnection ) getMessageSender().getConnection();
                service_connection.start();
                QueueSession service_session = service_connection.createQueueSession( false, Session.AUTO_ACKNOWLEDGE );
                Queue service_queue = ( Queue ) getMessageSender().getDestination();
                // The created sender is not kept.
                service_session.createSender( ( Queue ) getMessageSender().getDestination() );
                service_requestor = new QueueRequestor( service_session, service_queue );
            }
            catch ( JMSException ex )
            {
                System.out.println( "Messenger.getQueueRequestor() Exception caught: " );
                ex.printStackTrace( System.out );
                throw new MessageDrivenException( ex.toString() );
            }
        }
        return service_requestor;
    }
}
