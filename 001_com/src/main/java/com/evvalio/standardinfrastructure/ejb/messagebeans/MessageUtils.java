/*
 * Wraps the JMS and JNDI calls used by the message beans: building an initial context, resolving
 * connection factories and destinations through a MessageQueueProvider, opening connections and
 * sessions with retries, and creating producers. A typical send path is getPooledConnection (or
 * getConnectionFactory then getConnection), then createSession, then createProducer, with the
 * connection handed back through returnPooledConnection afterwards. Factories and connections are
 * dispatched on their runtime JMS type. The only shared state is the static connection pool, which
 * is guarded by its own monitor.
 */
package com.evvalio.standardinfrastructure.ejb.messagebeans;

import java.util.Collection;
import java.util.HashSet;
import java.util.Hashtable;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.MessageProducer;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicSession;
import javax.jms.XAQueueConnection;
import javax.jms.XAQueueConnectionFactory;
import javax.jms.XAQueueSession;
import javax.jms.XATopicConnection;
import javax.jms.XATopicConnectionFactory;
import javax.jms.XATopicSession;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.log4j.Logger;

/**
 * This class implements a number of utility methods for accessing JMS
 */
public class MessageUtils
{
	private static Logger log = Logger.getLogger(MessageUtils.class);
	/**
	 * Destination types are compared case-insensitively against "queue" only; any other value,
	 * such as "topic", "Topic" or a misspelling, takes the topic path in each method here.
	 */
	public static final String QUEUE_DESTINATION_TYPE = "queue";
	public static final String TOPIC_DESTINATION_TYPE = "topic";

	// A simple connection pool
	private static final Collection<Connection> connectionPool = new HashSet<Connection>();

	
	/**
	 * Return a context via a supplied URL
	 * 
	 * @param contextFactory
	 * @param contextURL
	 * @return Context
	 * @throws NamingException
	 */
	public static Context getContext(String contextFactory, String contextURL) throws NamingException
	{
		Context context = null;
		Hashtable env = new Hashtable();
		// Hashtable rejects null values, so a null URL or factory name fails with a
		// NullPointerException before any context is built.
		env.put(Context.PROVIDER_URL, contextURL);
		env.put(Context.INITIAL_CONTEXT_FACTORY, contextFactory);
		context = new InitialContext(env);
		return context;

	}

	/**
	 * Return the connection factory
	 * 
	 * @param provider
	 * @param cfName
	 * @param destinationType
	 * @return ConnectionFactory
	 * @throws MessageDrivenException
	 */
	public static ConnectionFactory getConnectionFactory(MessageQueueProvider provider, String cfName, String destinationType) throws MessageDrivenException
	{
		ConnectionFactory fact = null;
		try
		{
			// A null destinationType throws inside the try, so it surfaces as a
			// MessageDrivenException just like a provider failure.
			if (destinationType.toLowerCase().compareTo(QUEUE_DESTINATION_TYPE) == 0)
				fact = (ConnectionFactory) provider.getQueueConnectionFactory(cfName);
			else
				fact = (ConnectionFactory) provider.getTopicConnectionFactory(cfName);
		}
		catch (Exception exc)
		{
			log.info("getConnectionFactory() Exception caught:", exc);
			throw new MessageDrivenException("Unable to get queue, reason " + exc.toString());
		}
		return fact;
	}

	/**
	 * Return a destination from the provider
	 * 
	 * @param provider
	 * @param destinationName
	 * @param destinationType
	 * @return Destination
	 * @throws MessageDrivenException
	 */
	public static Destination getDestination(MessageQueueProvider provider, String destinationName, String destinationType) throws MessageDrivenException
	{
		Destination dest = null;
		try
		{
			if (destinationType.toLowerCase().compareTo(QUEUE_DESTINATION_TYPE) == 0)
			{
				dest = provider.getQueue(destinationName);
			}
			else
			{
				dest = provider.getTopic(destinationName);
			}
		}
		catch (Exception exc)
		{
			log.info("getDestination() Exception caught:", exc);
			throw new MessageDrivenException("Unable to get queue, reason " + exc.toString());
		}
		return dest;
	}

	/**
	 * Take a connection from the pool, or create a new one if the pool is empty
	 */
	public static Connection getPooledConnection(MessageQueueProvider provider, String cfName, String destinationType) throws JMSException
	{
		Connection connection = null;
		// Only the search and the removal are locked; creating a new connection below happens
		// outside the lock, so its retries (up to about 20 s) do not block other threads.
		synchronized(connectionPool)
		{
			// A pooled connection is taken only if it serves the destination type (queue-only and
			// topic-only connections share this pool).
			for (Connection pooled : connectionPool)
			{
				// The loop does not stop at the first match, so the last matching connection in
				// the HashSet's unspecified iteration order is taken. XA queue and topic
				// connections match too, since they extend QueueConnection and TopicConnection.
				if (destinationType.toLowerCase().compareTo(QUEUE_DESTINATION_TYPE) == 0 ? pooled instanceof QueueConnection : pooled instanceof TopicConnection)
				{
					connection = pooled;
				}
			}
			if (connection != null)
			{
				// Removing it gives the caller sole use until returnPooledConnection adds it back.
				connectionPool.remove(connection);
			}
		}
		if (connection == null)
		{
			// Null credentials send getMQConnection down its no-argument branch; the new
			// connection joins the pool only when the caller returns it.
			connection = MessageUtils.getConnection(MessageUtils.getConnectionFactory(provider,cfName,destinationType),null,null);
		}
		return connection;
	}

	/**
	 * Return a connection to the pool unless the pool is full
	 */
	public static void returnPooledConnection(Connection connection)
	{
		synchronized(connectionPool)
		{
			// Capped at 50 entries. Because the pool is a HashSet, returning the same connection
			// twice keeps one entry. When the pool is full, the connection is not stored and stays
			// with the caller.
			if (connectionPool.size() < 50)
			{
				connectionPool.add(connection);
			}
			else
			{
				log.warn("ConnectionPool has 50 connections, ignoring request to return one more.");
			}
		}
	}

	/**
	 * Return a MQ connection
	 * 
	 * @param cf
	 * @param userName
	 * @param userPassword
	 * @return Connection
	 * @throws JMSException
	 */
	public static Connection getConnection(ConnectionFactory cf, String userName, String userPassword) throws JMSException
	{
		Connection connection = null;

		// Up to five attempts: each failure decrements counter, and the fifth is rethrown as a new
		// JMSException with the same message and error code. A 5 s sleep between failures means a
		// lasting failure throws after about 20 s (four waits).
		int counter = 5;
		do
		{
			try
			{
				connection = MessageUtils.getMQConnection(cf, userName, userPassword);
			}
			catch (JMSException e)
			{
				log.warn("Failed to get mq connection, going to retry - errorCode: " + e.getErrorCode() + "; errorMessage: " + e.getMessage());

				if (--counter == 0)
					throw new JMSException(e.getMessage(), e.getErrorCode());

				try
				{
					Thread.sleep(5000); // wait 5 secs
				}
				catch (InterruptedException ie)
				{
					log.error(ie.getMessage());
				}
			}
		}
		while (connection == null && counter > 0);

		return connection;
	}

	/**
	 * Return a MQ connection
	 * 
	 * @param cf
	 * @param userName
	 * @param userPassword
	 * @return Connection
	 * @throws JMSException
	 */
	public static Connection getMQConnection(ConnectionFactory cf, String userName, String userPassword) throws JMSException
	{
		Object o = null;
		// Credentials are used only when both are non-null; if either is null, the no-argument
		// create methods are used.
		if (userPassword != null && userName != null)
		{
			log.debug("userName = " + userName);

			// XA factories are tested before the plain ones because each XA factory interface
			// extends its plain counterpart and would otherwise match there. A factory of none of
			// the four types leaves o null, and null is returned.
			if (cf instanceof XAQueueConnectionFactory)
			{
				log.trace("cf instanceof XAQueueConnectionFactory");
				o = ((XAQueueConnectionFactory) cf).createXAQueueConnection(userName, userPassword);
			}
			else if (cf instanceof XATopicConnectionFactory)
			{
				log.trace("cf instanceof XATopicConnectionFactory");
				o = ((XATopicConnectionFactory) cf).createXATopicConnection(userName, userPassword);
			}
			else if (cf instanceof QueueConnectionFactory)
			{
				log.trace("cf instanceof QueueConnectionFactory");
				o = ((QueueConnectionFactory) cf).createQueueConnection(userName, userPassword);
			}
			else if (cf instanceof TopicConnectionFactory)
			{
				log.trace("cf instanceof TopicConnectionFactory");
				o = ((TopicConnectionFactory) cf).createTopicConnection(userName, userPassword);
			}
		}
		else
		{
			log.debug("userName and/or password is null - don't panic: this is an acceptable condition");

			// This branch tests XA topic before XA queue, the reverse of the branch above; the
			// order decides the result only for a factory implementing both.
			if (cf instanceof XATopicConnectionFactory)
			{
				log.trace("cf instanceof XATopicConnectionFactory");
				o = ((XATopicConnectionFactory) cf).createXATopicConnection();
			}
			else if (cf instanceof XAQueueConnectionFactory)
			{
				log.trace("cf instanceof XAQueueConnectionFactory");
				o = ((XAQueueConnectionFactory) cf).createXAQueueConnection();
			}
			else if (cf instanceof QueueConnectionFactory)
			{
				log.trace("cf instanceof QueueConnectionFactory");
				o = ((QueueConnectionFactory) cf).createQueueConnection();
			}
			else if (cf instanceof TopicConnectionFactory)
			{
				log.trace("cf instanceof TopicConnectionFactory");
				o = ((TopicConnectionFactory) cf).createTopicConnection();
			}
		}
		return (Connection) o;
	}

	/**
	 * Return a MQ session, retrying on failure
	 * 
	 * @param connection
	 * @param isTransacted
	 * @param ackMode
	 * @return Session
	 * @throws JMSException
	 */
	public static Session createSession(Connection connection, boolean isTransacted, int ackMode) throws JMSException
	{
		Session session = null;

		// Same retry rule as getConnection: five attempts, 5 s apart, with the last failure
		// rethrown.
		int counter = 5;
		do
		{
			try
			{
				session = MessageUtils.createMQSession(connection, isTransacted, ackMode);
			}
			catch (JMSException e)
			{
				log.warn("Failed to create mq session, going to retry - errorCode: " + e.getErrorCode() + "; errorMessage: " + e.getMessage());

				if (--counter == 0)
					throw new JMSException(e.getMessage(), e.getErrorCode());

				try
				{
					Thread.sleep(5000); // wait 5 secs
				}
				catch (InterruptedException ie)
				{
					log.error(ie.getMessage());
				}
			}
		}
		while (session == null && counter > 0);

		return session;
	}

	/**
	 * Return a MQ session
	 * 
	 * @param connection
	 * @param isTransacted
	 * @param ackMode
	 * @return Session
	 * @throws JMSException
	 */
	public static Session createMQSession(Connection connection, boolean isTransacted, int ackMode) throws JMSException
	{
		Object o = null;
		// XA sessions are created without isTransacted and ackMode, which apply only to the plain
		// sessions below. XA connections are checked first because they also match QueueConnection
		// or TopicConnection.
		if (connection instanceof XAQueueConnection)
		{
			o = ((XAQueueConnection) connection).createXAQueueSession();
		}
		else if (connection instanceof XATopicConnection)
		{
			o = ((XATopicConnection) connection).createXATopicSession();
		}
		else if (connection instanceof QueueConnection)
		{
			o = ((QueueConnection) connection).createQueueSession(isTransacted, ackMode);
		}
		else if (connection instanceof TopicConnection)
		{
			o = ((TopicConnection) connection).createTopicSession(isTransacted, ackMode);
		}
		return (Session) o;
	}

	/**
	 * Create a MessageProducer
	 * 
	 * @param session
	 * @param destination
	 * @return MessageProducer
	 * @throws JMSException
	 */
	public static MessageProducer createProducer(Session session, Destination destination) throws JMSException
	{
		Object o = null;
		// These are separate ifs, not else-ifs. A queue destination yields a QueueSender and a
		// topic one a TopicPublisher; XA sessions get theirs through getQueueSession or
		// getTopicSession. A session of none of these types gives null, and a queue/topic mismatch
		// throws before any producer is made.
		if (session instanceof QueueSession)
		{
			if (!(destination instanceof Queue))
			{
				throw new MessageDrivenException("Cant use a queue session to send to a topic");
			}
			o = ((QueueSession) session).createSender((Queue) destination);
		}
		if (session instanceof TopicSession)
		{
			if (!(destination instanceof Topic))
			{
				throw new MessageDrivenException("Cant use a topic session to send to a queue");
			}
			o = ((TopicSession) session).createPublisher((Topic) destination);
		}
		if (session instanceof XATopicSession)
		{
			if (!(destination instanceof Topic))
			{
				throw new MessageDrivenException("Cant use an xa topic session to send to a queue");
			}
			o = ((XATopicSession) session).getTopicSession().createPublisher((Topic) destination);
		}
		if (session instanceof XAQueueSession)
		{
			if (!(destination instanceof Queue))
			{
				throw new MessageDrivenException("Cant use a xa queue session to send to a topic");
			}
			o = ((XAQueueSession) session).getQueueSession().createSender((Queue) destination);
		}
		return (MessageProducer) o;
	}

	/**
	 * Create a MessageProducer
	 * 
	 * @param session
	 * @param destinationName
	 * @param destinationType
	 * @param mqProvider
	 * @return MessageProducer
	 * @throws JMSException
	 */
	public static MessageProducer createProducer(Session session, String destinationName, String destinationType, MessageQueueProvider mqProvider) throws JMSException
	{
		Context c = null;
		Destination d = null;

		// A lookup failure surfaces here as MessageDrivenException, before the session type is
		// examined.
		d = MessageUtils.getDestination(mqProvider, destinationName, destinationType);

		return createProducer(session, d);
	}

}
