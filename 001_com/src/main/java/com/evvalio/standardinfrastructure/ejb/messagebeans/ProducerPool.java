package com.evvalio.standardinfrastructure.ejb.messagebeans;

import java.util.Hashtable;
import java.util.Iterator;

import javax.jms.JMSException;
import javax.jms.MessageProducer;
import javax.jms.Session;

import org.apache.log4j.Logger;

/*
 * This class implements a 'pool' of JMS MessageProducers, unlike a traditional pool
 * they are used at the same time...
 */
public class ProducerPool
{
	private static Logger log = Logger.getLogger(ProducerPool.class);
	private static ProducerPool instance = new ProducerPool();

	/*
	 * stores stuff like this...
	 *
	*	+----------------------------------------------------+
	*	| +KEY                      DATA                     |
	*	+----------------------------------------------------+
	*	| DESTINATION..             +--------------+         |
	*	|                            -LITERAL-     |         |
	*	|                            -SESSION-     -DATA-    |
	*	|                           +--------------+         |
	*	+----------------------------------------------------+
	*	| SESSION                   +--------------+         |
	*	|                           | PRODUCER     |         |
	*	|                           +--------------+         |
	*	+----------------------------------------------------+
	*
	 */
	private static Hashtable poolTable;

	private ProducerPool()
	{
		// poolTable is static but set in the private constructor, so it is ready once the
		// singleton field has been initialised.
		poolTable = new Hashtable();
	}

	public static ProducerPool getInstance()
	{
		return instance;
	}

	/**
	 * @param destination
	 * @param destinationType
	 */
	public synchronized void resetProducers(String destination, String destinationType)
	{
		Hashtable producers = null;
		String key = createKey(destination, destinationType);

		// Removing the entry first means the next getProducer for this key builds new producers.
		producers = (Hashtable) poolTable.remove(key);

		if (producers != null)
		{
			// close every producer held for this destination
			Iterator iterator = producers.values().iterator();
			if (iterator != null && iterator.hasNext())
			{
				while (iterator.hasNext())
				{
					MessageProducer producer = (MessageProducer) iterator.next();
					try
					{
						producer.close();
						log.trace("resetProducers() Closed producer in pool for destination, " + destination);
					}
					catch (JMSException jme)
					{
						log.info("resetProducers() Could not close producer in pool for destination " + destination, jme);
					}
				}
			}
		}
	}

	/**
	 * Method getProducer.
	 * @param destination
	 * @param destinationType
	 * @param provider
	 * @param session
	 * @return MessageProducer
	 */
	public synchronized MessageProducer getProducer(String destination, String destinationType, MessageQueueProvider provider, Session session) throws JMSException
	{
		// The session object is the inner key, so a producer is reused only with the exact session
		// it was created on.
		MessageProducer producer = null;
		Hashtable producers = null;
		String key = createKey(destination, destinationType);

		producers = (Hashtable) poolTable.get(key);
		if (producers == null)
		{
			producers = new Hashtable();
			poolTable.put(key, producers);
		}

		producer = (MessageProducer) producers.get(session);
		if (producer == null)
		{
			producer = createProducer(provider, destination, destinationType, session);
			producers.put(session, producer);
		}
		return producer;
	}

	/**
	 * @param provider
	 * @param destination
	 * @param destinationType
	 * @param session
	 * @return MessageProducer
	 * @throws JMSException
	 */
	private MessageProducer createProducer(MessageQueueProvider provider, String destination, String destinationType, Session session) throws JMSException
	{
		MessageProducer producer = null;

		producer = MessageUtils.createProducer(session, destination, destinationType, provider);

		return producer;
	}

	/**
	 * @param destination
	 * @param destinationType
	 * @return String
	 */
	private String createKey(String destination, String destinationType)
	{
		// Example: "ORDERS" with type "queue" gives the key "ORDERS;queue". The type is not
		// lower-cased, so "Queue" makes a separate entry.
		String key = destination + ";" + destinationType;
		return key;
	}

	/**
	 * Like resetProducers, this removes the producers for the destination from the table
	 * and closes them, so later getProducer calls create new producers.
	 */
	public synchronized void closeAllProducers(String destinationName, String destinationType)
	{
		String key = createKey(destinationName, destinationType);

		Hashtable producers = (Hashtable) ProducerPool.poolTable.remove(key);

		if (producers != null)
		{
			Iterator iter = producers.values().iterator();
			if (iter != null && iter.hasNext())
			{
				while (iter.hasNext())
				{
					MessageProducer producer = (MessageProducer) iter.next();
					try
					{
						producer.close();
						log.trace("Closing producer in pool for destination " + key.toString());
					}
					catch (JMSException jme)
					{
						log.info("Could not close producer in pool for destination " + key.toString(), jme);
					}
				}
			}
		}
	}
}
