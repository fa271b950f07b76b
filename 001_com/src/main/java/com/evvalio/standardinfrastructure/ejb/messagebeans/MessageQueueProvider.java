package com.evvalio.standardinfrastructure.ejb.messagebeans;

import java.io.Serializable;
import java.util.Properties;

import javax.jms.Queue;
import javax.jms.QueueConnectionFactory;
import javax.jms.Topic;
import javax.jms.TopicConnectionFactory;

/**
 * This interface is to be implemented to provide connection instances to MQ queues.
 * Each implemented class will be specific to an MQ provider.
 */
public interface MessageQueueProvider extends Serializable {

	/**
	 * Implement this method to retrieve a queue connection factory.
	 * @param queueConnectionFactoryName the name of the queue connection factory to retrieve
	 * @return QueueConnectionFactory a live connection factory
	 */
	public QueueConnectionFactory getQueueConnectionFactory(String queueConnectionFactoryName) throws MessageDrivenException;

	/**
	 * Implement this method to retrieve a topic connection factory.
	 * @param topicConnectionFactoryName the name of the topic connection factory to retrieve
	 * @return TopicConnectionFactory a live connection factory
	 */
	public TopicConnectionFactory getTopicConnectionFactory(String topicConnectionFactoryName) throws MessageDrivenException;
	/**
	 * Implement this method to retrieve a queue.
	 * @param queueName the name of the queue to retrieve
	 * @return Queue the queue
	 */
	public Queue getQueue(String queueName) throws MessageDrivenException;

	/**
	 * Implement this method to retrieve a topic.
	 * @param topicName the name of the topic to retrieve
	 * @return Topic the topic
	 */
	public Topic getTopic(String topicName) throws MessageDrivenException;

	/**
	 * Implement this method to set any properties
	 */
	public void setProperties(Properties props) throws MessageDrivenException;

	/**
	 * Implement this method to set any properties
	 */
	public void setProperties() throws MessageDrivenException;

	/**
	 * Implement this method to set any properties
	 */
	public void setProperties(String host, String channel, int port, String queueManager, String queueName, String ccsid, String priority) throws MessageDrivenException;

	/**
	 * Implement this method to check if properties are set
	 * @return boolean true if set
	 */
	public boolean propertiesSet();
}
