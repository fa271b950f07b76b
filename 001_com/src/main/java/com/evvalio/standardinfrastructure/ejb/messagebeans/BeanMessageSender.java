package com.evvalio.standardinfrastructure.ejb.messagebeans;

import java.io.Serializable;
import java.util.Properties;

import javax.jms.JMSException;

/**
 * For EJB's to send Messages to a message queue.
 *
**/
public class BeanMessageSender extends MessageSender {

	/**
	 * Public constructor
	 */
	public BeanMessageSender() throws MessageDrivenException {

		// All four send settings are read by name through PropertyHelper.
		String destination = (String) PropertyHelper.getProperty("send_destination") ;
		String destinationType = (String) PropertyHelper.getProperty("send_destination_type") ;
		String mqProviderClassName = (String) PropertyHelper.getProperty("send_mq_provider") ;
		String connectionFactory = (String) PropertyHelper.getProperty("send_connection_factory");

		MessageSendProperties prop = new MessageSendProperties(destination, destinationType, connectionFactory, mqProviderClassName);

		init(prop);

	}

	/**
	 * Public constructor
	 */
	public BeanMessageSender(MessageSendProperties props) throws MessageDrivenException {

		init(props);

	}

	/**
	 * Send a message of serializable object to the default message destination
	 */
	public String sendMessage(Serializable ser, String correlationId, int priority) throws MessageDrivenException {

		String result = null;

		checkPriority(priority);

		// Traces the message by default; unlike the text overloads, object sends are not wrapped
		// here.
		result = super.sendObjectMessage(ser, priority, correlationId, true);

		return result;

	}

	/**
	 * Send a message of serializable object to the designated message destination
	 */
	public String sendMessage(Serializable ser, String correlationId, int priority, boolean tracemessage) throws MessageDrivenException {

		String result = null;

		checkPriority(priority);

		result = super.sendObjectMessage(ser, priority, correlationId, tracemessage);

		return result;

	}

	/**
	 * Send a message of serializable object to the designated message destination and pass message properties
	 */
	public String sendMessage(Serializable ser, String correlationId, int priority, Properties messageprops,  boolean tracemessage) throws MessageDrivenException {

		String result = null;

		checkPriority(priority);

		result = super.sendObjectMessage(ser, priority, correlationId, messageprops, tracemessage);

		return result;

	}

	/**
	 * Send a text message to the default message destination
	 */
	public String sendMessage(String txt, int priority, boolean tracemessage) throws MessageDrivenException {

		// No message type is given; priority is not checked on this path.
		return sendMessage(txt, null, priority, tracemessage);

	}

	/**
	 * Send a text message to the default message destination with a type property
	 */
	public String sendMessage(String messageTxt, String messageType, int priority, boolean tracemessage) throws MessageDrivenException {

		// An empty correlation id is passed, and priority is not checked before sending.
		return super.sendTextMessage(messageTxt, messageType, priority, "", tracemessage);

	}

	/**
	 * Send a text message to the default message destination with a type property
	 */
	public String sendMessage(String messageTxt, String messageType, int priority) throws MessageDrivenException {

		return super.sendTextMessage(messageTxt, messageType, priority, "", true);

	}

	/**
	 * Send a text (xml) message to message queue
	 */
	public String sendMessage(String messageTxt, String messageType, int priority, String correlationId) throws MessageDrivenException {

		String result = null;

		checkPriority(priority);

		try {
			result = super.sendTextMessage(messageTxt, messageType, priority, correlationId, true);
		} catch (JMSException e) {
			throw new MessageDrivenException("Failed to send JMS text message: "+e.toString());
		}

		return result;

	}

	/**
	 * Send a text (xml) message to message queue
	 */
	public String sendMessage(String messageTxt, String messageType, int priority, String correlationId, boolean tracemessage) throws MessageDrivenException {

		String result = null;

		checkPriority(priority);

		try {
			result = super.sendTextMessage(messageTxt, messageType, priority, correlationId, tracemessage);
		} catch (JMSException e) {
			throw new MessageDrivenException("Failed to send JMS text message: "+e.toString());
		}

		return result;

	}

	/**
	 * Close all resources on shutdown.
	 */
	public void closeAllOnShutdown() {

		super.closeAll();

	}

	private void checkPriority(int priority) throws MessageDrivenException {

		// JMS priorities run from 0 to 9; for example, 10 or -1 is rejected before any send is
		// tried.
		if ((priority >= 10) || (priority < 0)) {
			throw new MessageDrivenException("Message priorities can only be 0-9");
		}
		return;

	}


}
