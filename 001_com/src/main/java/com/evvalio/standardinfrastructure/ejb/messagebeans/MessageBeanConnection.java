/*
 * Sets up the consuming side of JMS for one message-driven bean. It resolves the connection
 * factory and the destination through the container's message queue provider, using the bean's
 * properties. It then builds a BasicServerSessionPool around a ConnectionHolder and registers a
 * ConnectionConsumer that feeds that pool. startConnection runs pool, then consumer, then
 * pool.start(), in that order. The fields cache each result, so repeated calls reuse the same
 * factory, destination and pool until closeAll clears the pool and the factory.
 */
package com.evvalio.standardinfrastructure.ejb.messagebeans;

import com.evvalio.standardinfrastructure.utilities.AffinaSCILocator;

import javax.jms.Connection;
import javax.jms.ConnectionConsumer;
import javax.jms.ConnectionFactory;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.MessageListener;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.Topic;
import javax.jms.TopicConnection;

import org.apache.log4j.Logger;

/**
 * Incapsulates all the JMS connection details.
 *
 * It is down to whoever writes the EJBContainer to become familiar with this class
 * and be able to employ the correct class in a simple fashion.
 *
 */
public class MessageBeanConnection {
	private static final Logger log = Logger.getLogger(MessageBeanConnection.class);

	private final MessageDrivenProperties beanProperties;
	private final ContainerProperties containerProperties;
	/**
	 * Filled on the first getConnectionFactory call; only closeAll sets it back to null.
	 */
	private ConnectionFactory factory;
	/**
	 * Resolved lazily by getDestination and never cleared; the close methods log it.
	 */
	private Destination destination;
	private ConnectionConsumer consumer;
	/**
	 * Built once by getServerSessionPool; closeAll closes it and nulls it, so the next start
	 * builds a new one.
	 */
	private BasicServerSessionPool pool;
	/**
	 * The listener that startConnection hands to the pool, which receives every delivered message.
	 */
	private final MessageListener messageListener;
	
	/**
	 * The configured pool class name must equal this string exactly; any other name leaves the
	 * pool null and getServerSessionPool throws "Pool could not be created".
	 */
	private static final String BASIC_SESSION_CLASS = "com.evvalio.standardinfrastructure.ejb.messagebeans.BasicServerSessionPool";

	/**
	 * Only stores its arguments; no JMS work happens until a method is called.
	 */
	MessageBeanConnection(MessageDrivenProperties beanProperties, ContainerProperties containerProperties, MessageListener messageListener) {
		this.beanProperties = beanProperties;
		this.containerProperties = containerProperties;
		this.messageListener = messageListener;
	}

	/**
	 * Gets the destination that this connection is based on
	 */
	protected Destination getDestination() throws MessageDrivenException {
		// The lookup runs only on the first call; the bean's destination name and type select the
		// destination.
		if (destination == null)
			destination =
				MessageUtils.getDestination(
					containerProperties.getMessageQueueProvider(),
					beanProperties.getDestinationName(),
					beanProperties.getDestinationType());

		return destination;
	}

	/**
	 * Get the ConnectionFactory for the connection being used
	 */
	private ConnectionFactory getConnectionFactory()
		throws MessageDrivenException {
		log.trace("enter: getConnectionFactory()");

		if (factory == null) {
			if (log.isDebugEnabled()) {
				log.debug("Connection factory name: " + beanProperties.getConnectionFactoryName());
				log.debug("Destination type: " + beanProperties.getDestinationType());
			}

			// The destination type is passed along with the factory name, so the provider can pick
			// a factory for that type.
			factory =
				MessageUtils.getConnectionFactory(
					containerProperties.getMessageQueueProvider(),
					beanProperties.getConnectionFactoryName(),
					beanProperties.getDestinationType());
		}

		log.trace("exit: getConnectionFactory()");
		return factory;
	}

	public BasicServerSessionPool getServerSessionPool(MessageListener listener) throws MessageDrivenException {
		log.trace("enter: getServerSessionPool(MessageListener listener)");

		if (pool == null) {
			String poolClass = containerProperties.getPoolClassName();

			try {
				if(poolClass.compareTo(BASIC_SESSION_CLASS) == 0) {
					ConnectionFactory cf = getConnectionFactory();
					String userPassword = beanProperties.getConnectionPassword();
					String userName = beanProperties.getConnectionUserName();
					String destinationName = beanProperties.getDestinationName();
					// The ConnectionHolder constructor opens its connection at once; a failure
					// there is logged inside the holder and leaves its connection null rather than
					// throwing.
					ConnectionHolder connectionHolder = new ConnectionHolder(cf, userName, userPassword, destinationName);
					// The bean's maximum instance count becomes the pool size, e.g. a max_instance
					// of 5 gives a pool of 5 sessions.
					int poolSize = beanProperties.getMaxInstanceNo();
					int ackType = beanProperties.getAcknowledgementType();
					boolean transacted = beanProperties.getTransacted();
					
					pool =	new BasicServerSessionPool(connectionHolder, poolSize, ackType, listener, transacted, beanProperties.getBeanJNDIName());
				}
			} catch (JMSException x) {
				// The cause is logged here, but only its text goes into the
				// MessageDrivenException.
				log.warn("Failed to create session pool, could not get a connection to the message server", x);
				throw new MessageDrivenException("Failed to create session pool, could not get a connection to the message server, exception >> "+x);
			}

			if(pool==null){
				throw new MessageDrivenException("Pool could not be created");
			}
		}

		log.trace("exit: getServerSessionPool(MessageListener listener)");
		return pool;
	}

	public ConnectionConsumer getConnectionConsumer(BasicServerSessionPool pool) throws MessageDrivenException {
		log.trace("enter: getConnectionConsumer(ServerSessionPool pool)");
		log.trace("Creating ConnectionConsumer to " + beanProperties.getDestinationName());
		// This is the connection that the pool's ConnectionHolder holds, so the consumer and the
		// sessions share one connection.
		Connection connection = pool.getConnection();
		try {				
			destination = getDestination();
			// The runtime type of the connection picks the queue or topic call, and the
			// destination is cast to match. If the connection is neither type, the consumer field
			// is returned unchanged.
			if(connection instanceof QueueConnection) {
				QueueConnection qc = (QueueConnection)connection;				
				Queue q = (Queue)destination;
				// The selector filters messages, and the batch size is the most messages the
				// provider may load into one server session at a time.
				consumer = qc.createConnectionConsumer(q, beanProperties.getSelector(), pool, beanProperties.getBatchSize());	
			}
			if(connection instanceof TopicConnection) {
				TopicConnection tc = (TopicConnection)connection;
				Topic topic = (Topic)destination;
				consumer = tc.createConnectionConsumer(topic, beanProperties.getSelector(), pool, beanProperties.getBatchSize());

			}
		} catch (JMSException x) {
			log.warn("Could not create connection consumer", x);
			throw new MessageDrivenException("Could not create connection consumer, reason : " + x.toString());
		}
		if (connection == null) {
			log.trace("Could not create connection consumer, reason no connection");
			throw new MessageDrivenException("Could not create connection consumer, reason no connection");
		}
		log.trace("exit: getConnectionConsumer(ServerSessionPool pool)");
		return consumer;
	}
	
	/**
	 * Start the connection up
	 */
	public synchronized void startConnection() throws MessageDrivenException {
		// Because the method is synchronized, concurrent startConnection calls on the same object
		// run one after another; a later call finds the pool already cached.
		log.trace("enter: startConnection()");

		try {

			// Create the pool and the consumer.
			pool = getServerSessionPool(messageListener);
			// The consumer is kept in the consumer field, so the return value is not needed here.
			getConnectionConsumer(pool);

			log.trace("starting connection...");
			pool.start();
			log.trace("connection started");
		} catch (JMSException x) {
			// Logs the reason at warn level and the stack trace only at trace level, then rethrows
			// it wrapped.
			log.warn("Unable to start the beans connection. Reason: " + x.getMessage());
			log.trace("Unable to start the beans connection", x);
			throw new MessageDrivenException("Unable to start the beans connection, reason : " + x.toString());
		}
		
		log.trace("exit: startConnection()");
	}

	/**
	 * Close the connection down
	 */
	public void closeConnection() throws MessageDrivenException {
		log.trace("closeConnection() - enter");

		// Does nothing when no pool has been built or closeAll has already nulled it.
		if(pool != null){
			Connection connection = pool.getConnection();
			
			log.trace("destination: " + destination.toString());
			log.trace("connection: " + connection);

			// Returns early, without closing the pool, when the pool holds no connection.
			if (connection == null)
				return;

			pool.close();
			log.trace("Closed connection for " + destination.toString());
		}

		log.trace("closeConnection() - exit");
	}

	/**
	 * Close the SCI connections, the session pool and the connection
	 */
	public void closeAll() throws JMSException{
		log.trace("enter: closeAll()");

        try {
            if(log.isTraceEnabled()) {
                log.trace("In closeAll method  " + destination);
                log.trace("consumer  " + consumer);
                log.trace("closeAllProducers " +  destination);
            }
            try {
				// A failure while closing SCI connections is only logged, so closing the pool
				// still goes ahead.
				AffinaSCILocator.locate().close();
				AffinaSCILocator.locate().sce = null;
                log.trace("Closed SCI Connections");
            } catch (Exception x) {
                log.warn("Failed to close AffinaSCI", x);
            }
            
            // Nulling the pool makes the closeConnection call in the finally block skip its work,
            // and makes the next start build a fresh pool.
            if(pool != null){
				pool.close();
				pool = null;
            }
        } finally {
            log.trace("closeConnection " + destination);
            // This runs even when pool.close() throws; that JMSException propagates once the
            // finally block is done.
            closeConnection();
            // Clearing the factory forces a fresh lookup on the next start; the cached destination
            // is kept.
            factory = null;
        }
		log.trace("exit: closeAll()");
	}	
}
