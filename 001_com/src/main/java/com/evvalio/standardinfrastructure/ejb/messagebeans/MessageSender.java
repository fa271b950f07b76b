package com.evvalio.standardinfrastructure.ejb.messagebeans;

import com.evvalio.standardinfrastructure.distributedworkflow.WorkflowEngineBean;
import com.evvalio.standardinfrastructure.distributedworkflow.WorkflowMessage;
import com.evvalio.standardinfrastructure.ejb.utils.MessageDisplay;
import com.evvalio.standardinfrastructure.systemlogging.Message;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.DeliveryMode;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.MessageProducer;
import javax.jms.ObjectMessage;
import javax.jms.QueueSender;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.jms.TopicPublisher;
import javax.naming.Context;

import org.apache.log4j.Logger;

/**
 * A helper class for sending messages to a
 * provided destination.  Supports both queue-based and
 * topic-based sending of messages.
 **/
public class MessageSender implements MessageStatistics
{
	private static final Logger log = Logger.getLogger(MessageSender.class);

	private final Context context = null;

	private static long REBIND_TIME = 5;
	
	private ConnectionFactory connectionFactory = null;

	/**
	 * The connection to use for this sender.
	 */
	private Connection con = null;

	/**
	 * A session pertaining to my connection, which is used to send
	 * messages.
	 */
	private Session session;

	/**
	 * A message producer to send messages to the MQ system.
	 */
	private MessageProducer producer;
	/**
	 * The name of the queue/topic on which I operate.
	 */
	private String destinationName;

	/**
	 * The name of the connection factory to use for this sender.
	 */
	private String connectionName;

	/**
	 * The destination I send to.
	 */
	private Destination destination;

	private String messageText;

	/**
	 * My message send properties. This basically makes up the configuration
	 * for the sender.
	 */
	private MessageSendProperties props;

	/**
	 * My message queue provider. This provides configuration information
	 * for the sender.
	 */
	private MessageQueueProvider provider;

	/**
	 * Whether or not I have been set up.
	 */
	private boolean hasBeenSetUp = false;

	private MessageSender messageSender;

	private int numberOfPendingMessages = 0;
	private int numberOfMessagesSent = 0;
	private long startTimestamp = 0;
	private TimeStampStat currentStat = null;

	/**
	 * Leaves every field null. A sender built this way fails with a NullPointerException on its
	 * first send.
	 */
	public MessageSender()
	{
	}

	/**
	 * Creates a sender from the configuration held by a standard
	 * message queue provider.
	 */
	public MessageSender(StandardMessageQueueProvider stdmessagequeueprovider)
			throws MessageDrivenException
	{
		super();

		try {
			this.destinationName = stdmessagequeueprovider.getDestination();
			this.connectionName = stdmessagequeueprovider.getConnectionFactoryName();
			this.provider = stdmessagequeueprovider;
			this.startTimestamp = System.currentTimeMillis();
			this.props = new MessageSendProperties(
					stdmessagequeueprovider.getHostName(),
					stdmessagequeueprovider.getQueueManager(),
					stdmessagequeueprovider.getPort(),
					stdmessagequeueprovider.getChannel(),
					stdmessagequeueprovider.getDestination(),
					stdmessagequeueprovider.getDestinationType(),
					stdmessagequeueprovider.getConnectionFactoryName(),
					stdmessagequeueprovider);
		}
		catch (JMSException jme) {
			log.error("Exception getting connection and creating session : ", jme);
			throw new MessageDrivenException("Exception getting connection and creating session : " + jme.toString());
		}
	}

	/**
	 * Class constructor, if there is a preexisting message
	 * send properties object.
	 */
	public MessageSender(MessageSendProperties props)
			throws MessageDrivenException
	{
		super();

		try {
			init(props);
		}
		catch (JMSException jme) {
			log.error("Exception getting connection and creating session : ", jme);
			throw new MessageDrivenException("Exception getting connection and creating session : " + jme.toString());
		}
	}

	/**
	 * Common initialisation code for the sender.
	 */
	protected void init(MessageSendProperties props)
			throws MessageDrivenException
	{
		this.props = props;
		this.destinationName = props.getDestination();
		this.connectionName = props.getConnectionFactory();
		this.provider = props.getMessageQueueProvider();
		if (!provider.propertiesSet())
		{
			provider.setProperties();
		}
		this.startTimestamp = System.currentTimeMillis();
	}

	/**
	 * Runs one send with retries. Subclasses supply a single attempt in sendAtMostOneMessage. This
	 * class handles set-up, teardown and back-off between attempts.
	 */
	abstract class MessageSendRetrier
	{
		String sendOneMessage()
		{
			if(log.isTraceEnabled()){log.trace("sendOneMessage() - enter");}

			String messageId = null;
			int timesTried = 0;
			boolean haveSentMessage = false;
			do
			{
				try
				{
					setUp();
					messageId = sendAtMostOneMessage();
					haveSentMessage = true;
				}
				catch (JMSException ex)
				{
					// REBIND_TIME is in seconds. The sleep below multiplies it by 1000 to get
					// milliseconds.
					log.info("Message Sender will sleep for "+REBIND_TIME+" seconds, close all connections, re-set up all connections and retry."+ex.getMessage(),ex);
					// if we get an error indicating that the QUEUE has an excessively high depth
					// the chances are that the queue is actually broken and messages that land on it
					// will never get processed.
					if((ex.getMessage().indexOf("MQJMS2007") > -1) && (timesTried > 0)) {
						Message.alarm("Cannot send an object message to destination: "+ destinationName +". The number of messages in the queue has exceeded the allowed maximum-depth of the queue OR queue is damaged OR there is a communication problem");
					}
					try
					{
						// The connection is closed outright here rather than pooled, so a
						// connection that may be broken is not handed to the next attempt.
						closeAll();
						Thread.currentThread().sleep(REBIND_TIME * 1000);
					}
					catch (Exception e)
					{
						log.info("sendOneMessage() : " + e.getMessage(), e);
					}
				}
				finally
				{
					// This runs after every attempt, successful or not, so each attempt calls
					// setUp afresh and gets a new session and producer. After closeAll has already
					// closed the connection, this call finds it null and does nothing.
					closeAllButKeepConnection();
				}
			} while((++timesTried < 3) && !haveSentMessage);
			// The unchecked exception makes a surrounding container transaction roll back, so the
			// caller never gets a null message id back.
			if(!haveSentMessage)
				throw new RuntimeException("Unable to send message, forcing transaction rollback.");

			if(log.isDebugEnabled()){log.debug("messageId: "+messageId);}
			if(log.isTraceEnabled()){log.trace("sendOneMessage() - exit");}
			return messageId;
		}
		abstract String sendAtMostOneMessage() throws JMSException;
	}

	/**
	 * Send an object message of the provided object, with the given message
	 * priority.
	 * @param obj The serializable object to send.
	 * @param priority The priority of the message (see JMS documentation for
	 * details).
	 * @param correlationId The JMSCorrelationID to set for this message.
	 * @throws MessageDrivenException If the set up fails or the send fails.
	 */
	public String sendObjectMessage(final Serializable obj, final int priority, final String correlationId)
			throws MessageDrivenException
	{
		return sendObjectMessage(obj, priority, correlationId, false);
	}

	/**
	 * Send an object message of the provided object, with the given message
	 * priority.
	 * @param obj The serializable object to send.
	 * @param priority The priority of the message (see JMS documentation for
	 * details).
	 * @param correlationId The JMSCorrelationID to set for this message.
	 * @throws MessageDrivenException If the set up fails or the send fails.
	 */
	public String sendObjectMessage(final Serializable obj, final int priority, final String correlationId, final boolean trace)
			throws MessageDrivenException
	{
		if(log.isTraceEnabled()){log.trace("sendObjectMessage() - enter");}

		String result = null;

		result = new MessageSendRetrier()
		{
			String sendAtMostOneMessage() throws JMSException
			{
				// The current send is recorded so the statistics methods can report a send that is
				// taking long. The record is cleared only after a successful commit, so a failed
				// attempt leaves it set until the next attempt replaces it.
				currentStat = new TimeStampStat(session.toString(), System.currentTimeMillis(), Thread.currentThread().getName());

				ObjectMessage mess = session.createObjectMessage(obj);

				// if it is a workflow message (common enough) then essay
				// to populate its properties here.
				if(obj instanceof WorkflowMessage)
				{
					WorkflowMessage wm = (WorkflowMessage)obj;
					WorkflowEngineBean.addPropertiesToMessage(mess, wm);
				}

				mess.setJMSCorrelationID(correlationId);
				mess.setJMSType(obj.getClass().getName());
				// Topic messages are non-persistent and expire after 60000 ms (one minute). Queue
				// messages are persistent and never expire, since a time-to-live of 0 means
				// unlimited.
				if(producer instanceof TopicPublisher)
				{
					((TopicPublisher)producer).publish(mess, DeliveryMode.NON_PERSISTENT, priority, 60000);
					// This is counted once the message is handed to the producer, before commit.
					// It is never decremented in the code shown, so it equals the number of
					// messages handed to a producer, including attempts whose commit then failed.
					numberOfPendingMessages++;
				}

				if(producer instanceof QueueSender)
				{
					((QueueSender)producer).send(mess, DeliveryMode.PERSISTENT, priority, 0);
					numberOfPendingMessages++;
				}

				if(log.isTraceEnabled()){log.trace("Committing JMS session...");}
				// The session is transacted, so nothing is delivered until this commit.
				session.commit();
				if(log.isTraceEnabled()){log.trace("done");}

				currentStat = null;
				numberOfMessagesSent++;

				if (log.isDebugEnabled()) 
				{
					log.debug("Message Sent to Destination '"+destinationName+"' on Connection '"+connectionName+"' " +
							  "JMS Message : "+MessageDisplay.stringifyJMSMessage(mess));
				}

				if(log.isTraceEnabled())
				{
					log.trace("returning: mess.getJMSMessageID(): " + mess.getJMSMessageID());
					log.trace("Message: " + obj.toString());
				}

				return mess.getJMSMessageID();
			}
		}
		.sendOneMessage();
		
		if(log.isDebugEnabled()){log.debug("returning result: "+result);}
		if(log.isTraceEnabled()){log.trace("sendObjectMessage() - exit");}
		return result;
	}

	/**
	 * Send an object message of the provided object, with the given JMS properties.
	 * @param obj The serializable object to send.
	 * @param priority The priority of the message (see JMS documentation for
	 * details).
	 * @param correlationId The JMSCorrelationID to set for this message.
	 * @throws MessageDrivenException If the set up fails or the send fails.
	 */
	public String sendObjectMessage(final Serializable obj, final int priority, final String correlationId, final Properties messageprops)
			throws MessageDrivenException
	{
		return sendObjectMessage(obj, priority, correlationId, messageprops, false);
	}

	/**
	 * Send an object message of the provided object, with the given JMS properties.
	 * @param obj The serializable object to send.
	 * @param priority The priority of the message (see JMS documentation for
	 * details).
	 * @param correlationId The JMSCorrelationID to set for this message.
	 * @throws MessageDrivenException If the set up fails or the send fails.
	 */
	public String sendObjectMessage(final Serializable obj, final int priority, final String correlationId, final Properties messageprops, final boolean trace)
			throws MessageDrivenException
	{
		String result = null;

		result = new MessageSendRetrier()
		{
			String sendAtMostOneMessage() throws JMSException
			{
				// Same timing record as in the other object send. It is cleared only after a
				// successful commit.
				currentStat = new TimeStampStat(session.toString(), System.currentTimeMillis(), Thread.currentThread().getName());

				ObjectMessage mess = session.createObjectMessage(obj);

				// if it is a workflow message (common enough) then essay
				// to populate its properties here.
				if(obj instanceof WorkflowMessage)
				{
					WorkflowMessage wm = (WorkflowMessage)obj;
					WorkflowEngineBean.addPropertiesToMessage(mess, wm);
				}

				mess.setJMSCorrelationID(correlationId);
				mess.setJMSType(obj.getClass().getName());

				// add the extra properties if passed in
				if(messageprops != null)
				{
					Enumeration props_iter = messageprops.keys();
					while(props_iter.hasMoreElements())
					{
						String propkey = (String)props_iter.nextElement();
						Object propvalue = messageprops.get(propkey);

						if(propvalue instanceof String)				
							mess.setStringProperty(propkey, (String)propvalue);
						else if(propvalue instanceof Long)
						{
							Long longval = (Long)propvalue;
							mess.setLongProperty(propkey, longval.longValue());
						}
						else if(propvalue instanceof Boolean)
						{
							Boolean boolvalue = (Boolean)propvalue;
							mess.setBooleanProperty(propkey, boolvalue.booleanValue());										
						}
					}
				}

				if(producer instanceof TopicPublisher)
				{
					((TopicPublisher)producer).publish(mess, DeliveryMode.NON_PERSISTENT, priority, 60000);
					numberOfPendingMessages++;
				}

				if(producer instanceof QueueSender)
				{
					((QueueSender)producer).send(mess, DeliveryMode.PERSISTENT, priority, 0);
					numberOfPendingMessages++;
				}

				// The session is transacted, so nothing is delivered until this commit.
				session.commit();

				currentStat = null;
				numberOfMessagesSent++;

				// Here the caller's trace flag decides the logging, not the logger level.
				if (trace) 
				{
					log.trace("Message Sent to Destination '"+destinationName+"' on Connection '"+connectionName+"' " +
							  "JMS Message : "+MessageDisplay.stringifyJMSMessage(mess));
				}

				return mess.getJMSMessageID();
			}
		}
		.sendOneMessage();

		return result;
	}

	/**
	 * Send a simple text message to the queue.
	 */
	public String sendTextMessage(String textMsg, int priority)
			throws MessageDrivenException
	{
		return sendTextMessage(textMsg, null, priority, null, false);
	}
	
	/**
	 * Send a simple text message to the queue, with the given messageType.
	 */
	public String sendTextMessage(String textMsg, String msgType, int priority)
			throws MessageDrivenException
	{
		return sendTextMessage(textMsg, msgType, priority, null, false);
	}

	/**
	 * Send a simple text message to the queue, with the given messageType.
	 */
	public String sendTextMessage(String textMsg, String msgType, int priority, boolean trace) 
			throws MessageDrivenException
	{
		return sendTextMessage(textMsg, msgType, priority, null, trace);
	}
	/**
	 * Send a simple text message to the queue, with the given message type
	 * and correlation ID.
	 *
	 * @param textMsg The text content of the message.
	 * @param msgType The logical type of the message.
	 * @param priority The priority of the message.
	 * @param correlationId the correlation ID of the message.
	 * @param trace whether to trace the message.
	 */
	public String sendTextMessage(final String textMsg, final String msgType, final int priority, final String correlationId, final boolean trace)
			throws MessageDrivenException
	{
		String result = null;
		result = new MessageSendRetrier()
		{
			String sendAtMostOneMessage() throws JMSException
			{
				// Unlike the object sends, text sends update neither the timing record nor the
				// counters, so they never appear in the statistics.
				TextMessage mess = session.createTextMessage();
				mess.setText(textMsg);
				if (msgType != null) { mess.setJMSType(msgType); }
				if (correlationId != null) { mess.setJMSCorrelationID(correlationId); }

				if (producer instanceof TopicPublisher)
				{
					((TopicPublisher)producer).publish(mess, DeliveryMode.NON_PERSISTENT, priority, 60000);
				}
				if (producer instanceof QueueSender)
				{
					((QueueSender)producer).send(mess, DeliveryMode.PERSISTENT, priority, 0);
				}
				session.commit();

				if(trace) {
					log.trace("-->Uncoordinated message send.");
				}

				// Messages whose rendered text contains a CardRecord element are never written to
				// the trace log.
				if(trace && MessageDisplay.stringifyJMSMessage(mess).indexOf("<CardRecord>") < 0)
				{
					log.trace("Message Sent to Destination '"+destinationName+"' on Connection '"+connectionName+"' " +
							  "JMS Message : "+MessageDisplay.stringifyJMSMessage(mess));
				}
				return mess.getJMSMessageID();
			}
		}
		.sendOneMessage();
		return result;
	}

	/**
	 * Close the session pertaining to this sender.
	 */
	public void closeSession()
	{
		try
		{
			if (session != null)
			{
				session.close();
				if (log.isTraceEnabled()) { log.trace("Closed session for JMS Sender to "+props.getDestination()+", for session oid "+session); }
			}
		}
		catch (JMSException jmsex) { log.error("JMSException is caught during session close "+jmsex,jmsex); }
		session = null;
	}

	public TextMessage createTextMessage() throws MessageDrivenException
	{
		TextMessage tmess = null;
		try
		{
			tmess = session.createTextMessage();
		}
		catch (JMSException jme)
		{
			log.error("Could not create a text message in Message Sender : ", jme);
			throw new MessageDrivenException("Could not create a text message in Message Sender : " + jme.toString());
		}

		return tmess;
	}

	/**
	 * Close the connection pertaining to this sender, or return it
	 * to the pool if it is not to be trashed.
	 */
	public void closeConnection(boolean trashConnection)
	{
		try
		{
			if (con != null)
			{
				if (trashConnection) {
					con.close();
				} else {
					// The connection is given back to the pool rather than closed, so a later
					// setUp can reuse it.
					MessageUtils.returnPooledConnection(con);
				}
				if (log.isTraceEnabled()) { log.trace("Closed connection for JMS Sender to "+props.getDestination()); }
			}
		}
		catch (JMSException jmsex) { log.error("JMSException is caught during connection close "+jmsex,jmsex); }
		con = null;
	}

	/**
	 * Convenience method for closing my session and producer.
	 * The connection is returned to the pool rather than closed.
	 */
	public void closeAllButKeepConnection()
	{
		closeProducer();
		closeSession();
		closeConnection(false);
		hasBeenSetUp = false;
	}

	public void closeAll()
	{
		closeProducer();
		closeSession();
		closeConnection(true);
		hasBeenSetUp = false;
	}

	/**
	 * Close the producer belonging to this sender.
	 */
	public void closeProducer()
	{
		try
		{
			if (producer != null)
			{
				producer.close();
			}
		}
		catch (JMSException jmsex) { log.error("JMSException is caught during producer close "+jmsex,jmsex) ; }
		producer = null;
	}

	/**
	 * Set up the basic properties of this class (connection,
	 * session, destination and producer).
	 */
	private void setUp() throws MessageDrivenException
	{
		if(!hasBeenSetUp)
		{
			try
			{
				con = MessageUtils.getPooledConnection(
						props.getMessageQueueProvider(),
						props.getConnectionFactory(),
						props.getDestinationType()
				);

				if (log.isDebugEnabled()) 
				{ 
					log.debug("Created connection for JMS SENDER to destination,  "+props.getDestination()); 
				}

				// The session is transacted (true), so every send must be committed. The
				// acknowledge mode does not apply to a transacted send.
				session = MessageUtils.createSession(con, true, Session.AUTO_ACKNOWLEDGE);
				if (log.isDebugEnabled()) 
				{ 
					log.debug("Created session for JMS SENDER to destination, "+props.getDestination()+" with oid "+session); 
				}

				destination = MessageUtils.getDestination(provider, props.getDestination(), props.getDestinationType());
				if (log.isDebugEnabled()) 
				{ 
					log.debug("Destination "+destinationName+" for JMS SENDER has been resolved"); 
				}

				producer = MessageUtils.createProducer(session, destination);
				if (log.isDebugEnabled()) 
				{ 
					log.debug("Created producer for JMS SENDER to destination,  "+props.getDestination()+" with oid "+session); 
				}

				if (log.isTraceEnabled()) { log.trace("Producer is created"); }
			}
			catch (JMSException jme)
			{
				log.error("Please verify the MQ connection and settings (and restart the containers) : "
						+ jme.getMessage());
				closeAll();
				throw new MessageDrivenException("Exception getting connection and creating session : " + jme.toString());
			}
			hasBeenSetUp = true;
		}
	}

	/**
	 * Return the properties held by me.
	 **/
	public MessageSendProperties getMessageSendProperties()
	{
		return this.props;
	}

	public MessageSendStats getMessageSendStats()
	{
		long currentTimestamp = System.currentTimeMillis();
		// A snapshot for one sender. The session string is set only while a send has lasted at
		// least the gatherer threshold.
		String destination = props.getDestination();
		String session = null;
		if(currentStat != null)
		{
			TimeStampStat stat = currentStat;
			long timeInUse = currentTimestamp - stat.timestamp;

			if (timeInUse >= MessageStatisticsGatherer.getInstance().getThreshold())
			{
				// Splits the elapsed time into minutes and seconds. For example, 125000 ms gives
				// 125 seconds, so secs = 5 and mins = 2.
				long secs = (long)((timeInUse/1000)%60);
				long mins = (long)(((timeInUse/1000)-secs)/60);

				String threadId = stat.threadId;

				String id = null;
				// Keeps the text after the first "@". If there is no "@", indx becomes 0, so the
				// first character is dropped.
				int indx = stat.id.indexOf("@");
				if(indx == -1)
					indx = 0;
				id = stat.id.substring(indx+1);

				StringBuffer sessionBuffer = new StringBuffer();
				sessionBuffer.append(
						"\t\t" + id + "\t\t\t" +
						mins + "m" + secs + "secs"  + "\t\t" + threadId + "\n"
				);
				session = sessionBuffer.toString();
			}
		}
		// Elapsed time in minutes. Right after construction this can be 0, which gives an infinite
		// rate (or NaN when nothing has been sent yet).
		double timeSinceStart = ((double)(currentTimestamp - startTimestamp))/60000;
		double messageRate = ((double)numberOfMessagesSent)/timeSinceStart;
		MessageSendStats stat = new MessageSendStats(destination,session,numberOfPendingMessages,numberOfMessagesSent,messageRate);
		return stat;
	}


	public String getMessageStatistics()
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append("\t\tMessageSender to Destination\t\t\t" + props.getDestination() + "\n\n");

		long currentTimestamp = System.currentTimeMillis();
		if(currentStat != null)
		{
			TimeStampStat stat = currentStat;
			long timeInUse = currentTimestamp - stat.timestamp;

			if (timeInUse >= MessageStatisticsGatherer.getInstance().getThreshold())
			{
				long secs = (long)((timeInUse/1000)%60);
				long mins = (long)(((timeInUse/1000)-secs)/60);

				String threadId = stat.threadId;

				String id = null;
				int indx = stat.id.indexOf("@");
				if(indx == -1)
					indx = 0;
				id = stat.id.substring(indx+1);

				buffer.append("\t\tSession ID\t\t\tTransaction(mins)\tThread ID\n");
				buffer.append(
						"\t\t" + id + "\t\t\t" +
						mins + "m" + secs + "secs"  + "\t\t" + threadId + "\n\n"
				);
			}
		}
		// Elapsed minutes. For example, 30 messages over 15 minutes gives a rate of 2.00.
		double timeSinceStart = ((double)(currentTimestamp - startTimestamp))/60000;
		double messageRate = ((double)numberOfMessagesSent)/timeSinceStart;

		DecimalFormat df = new DecimalFormat("########.00");

		buffer.append("\t\tRecording started\t\t"+new Date(startTimestamp)+"\n");
		buffer.append("\t\tMessages Pending\t\t"+numberOfPendingMessages+"\n");
		buffer.append("\t\tMessages Sent\t\t\t"+numberOfMessagesSent+"\n");
		buffer.append("\t\tSent Messages Rate (m/min)\t\t"+df.format(messageRate)+"\n");
		return buffer.toString();
	}

	/**
	 * Return the connection used by this sender.
	 * Set up my connection properties if necessary.
	 *
	 * @return The connection which has been set up.
	 */
	public Connection getConnection() throws MessageDrivenException
	{
		try
		{
			setUp();
		}
		catch (JMSException jme)
		{
			log.error("Exception getting connection and creating session : ", jme);
			throw new MessageDrivenException("Exception getting connection and creating session : " + jme.toString());
		}
		return con;
	}

	/**
	 * Return the JMS session used by this sender.
	 * Configure the connection etc if not already done so.
	 *
	 * @return The session which has been set up.
	 */
	public Session getSession() throws MessageDrivenException
	{
		setUp();
		return session;
	}

	/**
	 * Return the destination to which this sender sends.
	 * Set up the destination if not already done so.
	 *
	 * @return The destination which has been set up for the sender.
	 */
	public Destination getDestination() throws MessageDrivenException
	{
		setUp();
		return destination;
	}
}
