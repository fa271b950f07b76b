/*
 * Subscribes to a JMS topic and passes each received message both to a subclass's print method
 * and, when a file name was given, to a FileReporter. Connection settings come from system
 * properties read once in the static block. The constructor fixes the watched severity, the
 * subscriber id, file reporting and the header text. startListening must then be called; it
 * connects through createSession, which registers this object as the listener and starts delivery.
 * If the connection fails, RebindExceptionListener either recovers the session or keeps rebuilding
 * it. close and closeconnection tear down in the order stop, subscriber, unsubscribe when durable,
 * session, connection.
 */
package com.evvalio.standardinfrastructure.systemlogging;

import com.evvalio.standardinfrastructure.Version;
import com.evvalio.standardinfrastructure.ejb.messagebeans.AbstractMessageQueueProvider;
import com.evvalio.standardinfrastructure.ejb.messagebeans.MessageQueueProvider;
import com.evvalio.standardinfrastructure.ejb.messagebeans.MessageUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import javax.jms.ConnectionFactory;
import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;

import org.apache.log4j.Logger;

abstract class MessageWatcher
	implements MessageListener
{
	private static Logger logger = Logger.getLogger( MessageWatcher.class.getName() );

	protected static final String NEWLINE = "\n";
	protected static final String SPACE = " ";

	protected static SimpleDateFormat dateFormatter = new SimpleDateFormat( "yyyy.MM.dd HH:mm:ss" );

	/**
	 * System property names read by the static block. The queue manager value is used only in the
	 * text of the reconnect message.
	 */
	private static final String QUEUE_MANAGER_PROPERTY = "ibmjms_queuemanager";
	private static final String CONNECTION_FACTORY_PROPERTY = "connectionFactory";
	private static final String MQPROVIDER_PROPERTY = "container_mq_provider";
	private static final String SUBSCRIBERID_PROPERTY = "subscriberID";
	
	/**
	 * Provider class used when the container_mq_provider property is unset.
	 */
	protected static final String PROVIDER_STRING = "com.evvalio.standardinfrastructure.ejb.messagebeans.mqproviders.JndiMessageQueueProvider";
	
	/** Indicates if the listener is created as a durable subscription or a transient.*/
	protected static boolean	DURABLE_VALUE = false;
	
	/** The queuemanager to connect to. */
	protected static String 	QMANAGER_VALUE = null;
	
	/** The name of the connectionfactory to use. */
	protected static String 	CONNECTION_FACTORY_VALUE = null;
	
	/** String representing the type of the queue provider to be used.*/
	protected static String		MQPROVIDERCLASSNAME_VALUE = null;
	
	/** String representing the subscriber id to use. */
	protected static String 	SUBSCRIBERID_VALUE = null;
	

	// the topic to monitor
	protected String destination;
	
	// severity name of the watched messages
	protected String messageType;


	// create our unique subscriber id
	private static Random UNIQUE_SUBSRIBERID_GENERATOR = new Random();
	/**
	 * Built once in the constructor. It is reused as the suffix of the JMS client ID, as the
	 * durable subscription name, and as the name passed to unsubscribe.
	 */
	private String subscriberId;

	// severity code of the watched messages
	protected int i_messageType;

	private String fileName;
	private boolean logToFile = false;
	private FileReporter fileReporter = null;

	// cached header string to appear before messages on screen
	private String headerString;

	// JMS constructs
	private TopicConnection connection;
	private TopicSession session;
	private TopicSubscriber subscriber;

	static {
		// Runs once per class load, so later changes to these properties are not seen. Durable
		// mode is on only when the property equals "true" in any case: "TRUE" turns it on, "yes"
		// does not. The queue manager and subscriber id may stay null.
		CONNECTION_FACTORY_VALUE = System.getProperty(CONNECTION_FACTORY_PROPERTY,"ivtQCF");
		String isDurable = System.getProperty("durable_subscription","false");
		DURABLE_VALUE = isDurable.toLowerCase().equals("true");
		MQPROVIDERCLASSNAME_VALUE = System.getProperty(MQPROVIDER_PROPERTY, PROVIDER_STRING );
		QMANAGER_VALUE = System.getProperty(QUEUE_MANAGER_PROPERTY);
		SUBSCRIBERID_VALUE = System.getProperty(SUBSCRIBERID_PROPERTY);
	}
	
	/**
	 * Leaves destination, fileName and subscriberId null. Only the three-argument constructor sets
	 * them up.
	 */
	MessageWatcher()
	{
		
	
	}

	MessageWatcher(
		String destination,
		String fileName,
		boolean progress
	)
	{
		this();
		// The topic to subcribe to.
		this.destination = destination;
		
		// Name of the file to write messages to.
		this.fileName = fileName;
		
		// progress=true gives PROGRESS (30) and the name "PROGRESS"; false gives ALARM (10) and
		// "ALARM".
		this.i_messageType = progress ? Message.PROGRESS : Message.ALARM;
		this.messageType = Message.getStrSeverity(i_messageType);
		
		// With subscriberID "watch" and a random value of -42 the id is "watch--42-ALARM". The
		// random long may be negative, and a null property becomes the text "null".
		subscriberId = SUBSCRIBERID_VALUE + "-" + UNIQUE_SUBSRIBERID_GENERATOR.nextLong() + "-" + Message.getStrSeverity(i_messageType);
		
		
		try
		{
			// logToFile is set before the reporter is built. If the try throws IOException, the
			// flag is reset so that later log calls skip the file.
			if (( fileName != null ) && ( fileName.length() != 0 ))
			{
				// fileName wasn't null nor empty, so create fileReporter
				logToFile = true;
				fileReporter = new FileReporter( fileName );
				fileReporter.log( new Message( "Writing on " + fileName, this.i_messageType) );
			}
		}
		catch ( IOException ex )
		{
			logToFile = false;
			System.out.println( ex.getMessage() + ". So File Reporting is disabled." );
		}

		// Must follow the file setup, because the header includes the log file line only when
		// logToFile is true.
		getProperties();
		logger.trace("MessageWatcher( " + destination + " , " + fileName + " )");
	}

	
	/**
	 * Builds and caches the header returned by getHeaderString. It reads no system properties.
	 */
	private void getProperties() 
	{
		StringBuffer headerBuffer = new StringBuffer();
		headerBuffer.append( "Affina version     = " );
		headerBuffer.append( getVersion() );
		headerBuffer.append( NEWLINE );
		if ( logToFile ) {
			headerBuffer.append( "Log file           = " );
			headerBuffer.append( fileName );
			headerBuffer.append( NEWLINE );
		}
		headerBuffer.append( "Topic              = " );
		headerBuffer.append( destination );
		headerBuffer.append( NEWLINE );
		headerBuffer.append( "Subscriber Id      = " );
		headerBuffer.append( subscriberId );
		headerBuffer.append( NEWLINE );
		headerBuffer.append( "========================================================" );
		headerBuffer.append( NEWLINE );
		headerString = headerBuffer.toString();
		logger.trace(headerBuffer.toString());
	}

	/**
	 * Failures are reported through log() at ERROR severity and are not rethrown, so the watcher
	 * simply stays unconnected.
	 */
	void startListening()
	{
		logger.trace("startListening()");
		try
		{
			log(
				"Establishing connection to MQ for " + messageType + "........",
				Message.MESSAGE
				);

			createSession();

			log(
				"Successfully Established connection to MQ for " + messageType,
				Message.MESSAGE
				);
		}
		catch ( JMSException ex )
		{
				// Closes a connection left half-opened by createSession before the failure is
				// reported.
				try
				{
					if(connection != null){
						connection.close();
					}
				}
				catch ( Exception e )
				{
					logger.error(e.getMessage());
					e.printStackTrace();
					
					log( e.getMessage(), Message.ERROR );
				}

			log(
				"Failed to Establish Connection. " + ex.getMessage(),
				Message.ERROR
				);

			Exception linkedException = ex.getLinkedException();
			if ( linkedException != null )
			{
				log(
					"Linked Exception: " + linkedException.getMessage(),
					Message.ERROR
					);
			}

			ex.printStackTrace();
				
		}
		catch ( Exception ex )
		{
			log(
				"Failed to Establish Connection. " + ex.getMessage(),
				Message.ERROR
			);

			ex.printStackTrace();
		}
	}

	/**
	 * The client ID is set right after the connection is created, as JMS requires before any other
	 * use of the connection. Durable subscriptions depend on it. The session is transacted, so
	 * onMessage must commit each message. start() comes last so that delivery begins only after
	 * the listener is attached.
	 */
	void createSession()
		throws JMSException, Exception
	{	
		logger.trace("createSession()");
		MessageQueueProvider mqProvider = AbstractMessageQueueProvider.getMessageQueueProvider(MQPROVIDERCLASSNAME_VALUE);
		
		// Create a connection factory
		ConnectionFactory connectionFactory = MessageUtils.getConnectionFactory( mqProvider, CONNECTION_FACTORY_VALUE, "topic");

		connection = (TopicConnection) MessageUtils.getConnection(connectionFactory, null, null);
		connection.setClientID("MW "+subscriberId);
				
		// Create a session
		session = (TopicSession) MessageUtils.createSession(connection, true, Session.AUTO_ACKNOWLEDGE);
		
		connection.setExceptionListener( new RebindExceptionListener() );

				
		// look up the destination and create consumer
		Topic topic = (Topic) MessageUtils.getDestination(mqProvider, destination, "topic");
		
		logger.trace("About to create subscriber");
		// A durable subscription named by subscriberId keeps messages across disconnects; a plain
		// subscriber receives only while connected.
		if (DURABLE_VALUE) {
			logger.trace("createDurableSubscriber: "+topic.getTopicName() + " : " + subscriberId);
			subscriber = session.createDurableSubscriber(topic, subscriberId);
			subscriber.setMessageListener(this);
		} else {
			logger.trace("createSubscriber: "+topic.getTopicName() );
			subscriber = session.createSubscriber(topic);
		}
		subscriber.setMessageListener(this);

		connection.start();
	}

	/**
	 * A message is committed only after log() returns. If the cast or the logging throws, nothing
	 * is committed and the error is logged instead. Messages that are neither ObjectMessage nor
	 * TextMessage are not logged and not committed.
	 */
	public void onMessage( javax.jms.Message message  )
	{
		logger.trace("onMessage(..)");
		try {
			if (message instanceof ObjectMessage) {
				logger.trace("ObjectMessage");
				ObjectMessage obj = (ObjectMessage)message;
				// Assumes the payload is an MQMessage; any other object raises a
				// ClassCastException, which is caught below.
				MQMessage mqMessage = (MQMessage)obj.getObject();
				log( formString( mqMessage ), mqMessage.severity );
				session.commit();
			} else if (message instanceof TextMessage) {
				logger.trace("TextMessage");
				TextMessage obj = (TextMessage)message;
				// Severity 0 matches none of the Message constants.
				log(obj.getText(), 0);
				session.commit();
			}

		}
		catch ( Exception ex )
		{
			ex.printStackTrace();
			log( ex.getMessage(), Message.ERROR );
		}
	}


	// returns a formatted string for the message object
	private String formString( MQMessage mqMessage )
	{
		// For severity 20, timestamp T, reason R and errorId E the result is "\nERROR RECEIVED @
		// T\n R" followed directly by "Id     : E". No separator comes before "Id".
		StringBuffer resultBuffer = new StringBuffer();
		
		resultBuffer.append( NEWLINE );
		resultBuffer.append( Message.getStrSeverity( mqMessage.severity ) );

		resultBuffer.append( " RECEIVED @ " + mqMessage.timestamp );


		resultBuffer.append( NEWLINE  );
		resultBuffer.append( SPACE );
		resultBuffer.append( mqMessage.reason );
		
		if ( mqMessage.errorId != null )
		{
			resultBuffer.append( "Id     : " );
			resultBuffer.append( mqMessage.errorId );
		}

		logger.trace(resultBuffer.toString());
		
		return resultBuffer.toString();
	}

	// prints the message in some way
	public abstract void print( String message );

	// returns the cached header string
	protected String getHeaderString()
	{
		return headerString;
	}

	// main logging guy
	protected void log( String message, int severity )
	{
		// only log to file if we were told to.  No point doing it otherwise
		if ( logToFile )
		{
			// fileReporter is non-null whenever logToFile is true, because a failed creation
			// resets the flag.
			logMessageToFile( message, severity );
		}


		// user must print to screen
		print( message );
	}


	// creates a Message object and stores it in the fileReported
	void logMessageToFile( String message, int severity )
	{
		fileReporter.log( new Message( message, severity ) );
	}
	
	/**
	 * Returns the implementation version of the first package listed.
	 * Package.getImplementationVersion returns null when the manifest lacks one.
	 */
	private String getVersion()
	{

		Package[] packages = Version.getAllVersionPackages();
		if ((packages == null) || (packages.length == 0)){
			return "Unknown";
		}

		return packages[0].getImplementationVersion();
	}

	/**
	 * Logs the closing line even when no connection was ever made.
	 */
	protected void close() throws Exception
	{
		log(
			"Closing connection to MQ for " + messageType + "........",
			Message.MESSAGE
			);

		if (connection == null)
			return;

		connection.stop();

		if ( subscriber != null ) {
			subscriber.close();
		}

		if ( session != null ) {
			if (DURABLE_VALUE && subscriber!=null ) {
				// Makes up to three unsubscribe attempts. Success sets i to 3 to end the loop, and
				// each failure logs an error. For example, two failures and then a success log two
				// errors and one "Unsubscribed".
				for ( int i = 0; i < 3; ) {
					try {
						session.unsubscribe(subscriberId);
						log("Unsubscribed", Message.MESSAGE);
						i = 3;
					}
					catch (JMSException je) {
						i++;
						log("Error while unsubscribing", Message.ERROR);
					}
				}
			}

			session.close();
		}

		connection.close();
	}
	
	/**
	 * Used by the reconnect loop. It rolls back uncommitted received messages first, which under
	 * JMS transacted sessions makes them eligible for redelivery. Unlike close, it logs no closing
	 * line.
	 */
	protected void closeconnection() throws Exception
	{
		logger.trace("closeconnection()");
		if(connection != null)
		{
			if ( session != null ){
				session.rollback();
			}
			
			connection.stop();
	
			if ( subscriber != null ) {
				subscriber.close();
			}
	
			if ( session != null ) {
				if (DURABLE_VALUE && subscriber!=null ) {
					for ( int i = 0; i < 3; ) {
						try {
							session.unsubscribe(subscriberId);
							log("Unsubscribed", Message.MESSAGE);
							i = 3;
						}
						catch (JMSException je) {
							i++;
							log("Error while unsubscribing", Message.ERROR);
						}
					}
				}
	
				session.close();
			}
	
			connection.close();
		
		}
	}


	protected String getCurrentTimeStamp()
	{
		//	create a nice column for the time string
		String s;

		// The formatter is a shared static SimpleDateFormat, which is not thread-safe. The
		// listener thread and message threads can both reach this method.
		synchronized(dateFormatter)
		{
			s = dateFormatter.format( new Date() );
		}

		return s;
	}

	/**
	 * Class to reestablish the connection to the broker object in case of link
	 * failure with broker object.
	 */

	public class RebindExceptionListener implements ExceptionListener {

		/**
		 * This method is called by MQ
		 */

		public void onException( JMSException jmsexception ) {

			jmsexception.printStackTrace();

			boolean connected = false;
			String reBindMessage = formRebindMessageFirstNote( jmsexception );

			log( reBindMessage.toString(), Message.ERROR );


			// These two error codes are handled by recovering the existing session instead of
			// rebuilding the connection.
			if ("JMSCC0037".equals(jmsexception.getErrorCode()) || ("JMSCC0033".equals(jmsexception.getErrorCode()))) {
				addressJMSCC0037();
			} else {


				// Try re-connection till connection established.
				while ( !connected ) {

					try {
						closeconnection();
					}
					catch ( Exception e4 ) {
						logger.error(e4.getMessage());
					}

					// sleep for 3 seconds
					try {
						Thread.sleep( 3 * 1000 );
					}
					catch ( Exception e5 ) {
						logger.error(e5.getMessage());
					}

					try {
						createSession();

						StringBuffer reBindMessageBuf = new StringBuffer();

						reBindMessageBuf.append( NEWLINE );
						reBindMessageBuf.append( getCurrentTimeStamp() );
						reBindMessageBuf.append( NEWLINE );
						reBindMessageBuf.append( "Re-established connection to queue manager " );
						reBindMessageBuf.append( QMANAGER_VALUE );
						log( reBindMessageBuf.toString(), Message.MESSAGE );

						// flip our connected flag
						connected = true;
					}
					catch ( Exception e8 ) {
						logger.error( e8.getMessage());
					}
				}
			}
		}

		/**
		 * Builds the first notice: timestamp, the exception text, advice to check the queue
		 * manager, and a retry line.
		 */
		private String formRebindMessageFirstNote( JMSException jmsexception )
		{
			StringBuffer reBindMessageNote1 = null;

			reBindMessageNote1 = new StringBuffer();
			reBindMessageNote1.append( NEWLINE );
			reBindMessageNote1.append( getCurrentTimeStamp() );
			reBindMessageNote1.append( NEWLINE );
			reBindMessageNote1.append( jmsexception.getMessage() );
			reBindMessageNote1.append( ".Please verify the MQ QueueManager/Broker connection and settings." );
			reBindMessageNote1.append( NEWLINE );
			reBindMessageNote1.append( "Trying to Re-establish connection..............." );

			return reBindMessageNote1.toString();
		}

		/**
		 * If recover throws, rollback is tried instead. Both paths log "Successfully Recovered" at
		 * ERROR severity. If rollback also fails, only the stack trace is printed.
		 */
		private void addressJMSCC0037()
		{
			// recover the session, falling back to a rollback
			try {
				log( "Trying to Recover...", Message.ERROR );
				session.recover();
				log( "Successfully Recovered", Message.ERROR );
			} catch ( JMSException e ) {
				e.printStackTrace();
				try {
					session.rollback();
					log( "Successfully Recovered", Message.ERROR );
				} catch (JMSException e1) {
					e1.printStackTrace();
				}
			}
		}

	}

}
