/*
 * Holds the settings for reaching a JMS destination together with the MessageQueueProvider that
 * serves it. Each constructor gets the provider differently: one takes a ready instance, one
 * instantiates a named class by reflection and passes it the connection settings, and one checks
 * four mandatory values and asks AbstractMessageQueueProvider for the provider by class name.
 * MessageReceiver reads the destination, factory name and provider through the getters.
 */
package com.evvalio.standardinfrastructure.ejb.messagebeans;

import java.io.Serializable;

public class MessageSendProperties implements Serializable {

    /**
     * Passed to PropertyHelper.checkForMandatory alongside each value to name the setting being
     * checked.
     */
    public static final String SEND_DESTINATION = "send_destination";
    public static final String SEND_DESTINATION_TYPE = "send_destination_type";
	public static final String SEND_CONNECTION = "send_connection_factory";

	public static final String SEND_MQPROVIDER_CLASS = "send_mq_provider";




	/**
	 * Set only by the two longer constructors; the four-argument one leaves them null and 0.
	 */
	private String host;
	private String queuemanager;
	private int queuemanager_port;
	private String queue_channel;
	private String destination;



	private String destinationType;
	private String connectionFactory;

	private MessageQueueProvider mqProvider;
	/**
	 * Stays null when the provider is passed in as an instance.
	 */
	private String mqProviderClassName;

	// Constructor taking the connection settings and an already created provider

	public MessageSendProperties(String host, String manager, int port, String channel, String destination,
			String destinationType, String connectionFactory, MessageQueueProvider standardprovider)
			throws MessageDrivenException {

		this.host = host;
		this.queuemanager = manager;
		this.queuemanager_port = port;
		this.queue_channel = channel;
		this.destination = destination;
		this.destinationType = destinationType;
		this.connectionFactory = connectionFactory;



		// Kept exactly as given with no check, so it may be null.
		this.mqProvider = standardprovider;
	}

	// Constructor taking the connection settings and the provider class name to instantiate


		public MessageSendProperties(String host, String manager, int port, String channel, String destination,
				String destinationType, String connectionFactory, String mqProviderClassName) throws MessageDrivenException {

			this.host = host;
			this.queuemanager = manager;
			this.queuemanager_port = port;
			this.queue_channel = channel;
			this.destination = destination;
			this.destinationType = destinationType;
			this.connectionFactory = connectionFactory;

			this.mqProviderClassName = mqProviderClassName;

			try {
				// Trimming lets a name with surrounding spaces still resolve; newInstance needs an
				// accessible no-argument constructor.
				Class klass = Class.forName(mqProviderClassName.trim());
				mqProvider = (MessageQueueProvider) klass.newInstance();
				mqProvider.setProperties(host, manager, port, channel, destination, destinationType, connectionFactory);
			} catch (Throwable mde) {
				// Catching Throwable turns a missing class, a failed construction, a class that is
				// not a MessageQueueProvider and any setProperties error into one
				// MessageDrivenException naming the class.
				throw new MessageDrivenException("Unable to create Message Queue Provider " + mqProviderClassName + " : " + mde);
			}
		}



	public MessageSendProperties(String destination, String destinationType, String connectionFactory,
			String mqProviderClassName) throws MessageDrivenException {

		this.destination = destination;
		this.destinationType = destinationType;
		this.connectionFactory = connectionFactory;



		this.mqProviderClassName = mqProviderClassName;

		// Runs before the provider lookup, so an exception from the checks ends construction
		// before any provider is fetched.
		this.checkForMandatory();


		mqProvider = AbstractMessageQueueProvider.getMessageQueueProvider(mqProviderClassName);
	}





	/**
	 * Checks that each mandatory property has been given a value.
	 *
	 * @throws MessageDrivenException
	 */
	private void checkForMandatory() throws MessageDrivenException {

		PropertyHelper.checkForMandatory(SEND_MQPROVIDER_CLASS, mqProviderClassName);
		PropertyHelper.checkForMandatory(SEND_DESTINATION, destination);
		PropertyHelper.checkForMandatory(SEND_DESTINATION_TYPE, destinationType);
		PropertyHelper.checkForMandatory(SEND_CONNECTION, connectionFactory);
	}


	public String getDestination() {
		return destination;
	}

	public String getDestinationType() {
		return destinationType;
	}

	public MessageQueueProvider getMessageQueueProvider() {
		return mqProvider;
	}

	public String getMessageQueueProviderClassName() {
		return mqProviderClassName;
	}


	public String getConnectionFactory() {
		return connectionFactory;
	}


	public String toString() {
		StringBuffer buffy = new StringBuffer();
		buffy.append("\n");
		buffy.append("====================================\n");
		buffy.append("MessageSendProperties properties \n\n");

		// A null mqProvider, possible through the first constructor, makes this line throw
		// NullPointerException.
		buffy.append(mqProvider.toString() + "\n");
		buffy.append("DESTINATION NAME = " + destination + "\n");
		buffy.append("CONNECTION FACTORY = " + connectionFactory + "\n");
		buffy.append("====================================\n");
		return buffy.toString();
	}
}
