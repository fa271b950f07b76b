/*
 * Reads messages one at a time from a JMS queue described by a MessageSendProperties object, and
 * also serves as a console tool that prints what it receives. The constructor only copies names
 * and the provider; initialise builds the connection, session, queue and receiver on the first
 * readMessage call, and later calls reuse them. readMessage blocks for a message, commits the
 * session and returns the message, while main loops on it forever.
 */
package com.evvalio.standardinfrastructure.ejb.messagebeans;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.QueueReceiver;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.TextMessage;

public class MessageReceiver {

	private ConnectionFactory connectionFactory = null;
	private Connection con = null;
	private QueueSession session = null;
	private Queue queue = null;
	private QueueReceiver receiver = null;

	private String connectionName;
	private String destinationName;
	/**
	 * Comes from the destination_type system property, default "Queue", and is used only for the
	 * queue lookup; getConnFact passes props.getDestinationType() instead.
	 */
	private String destinationType;
	private Destination destination;
	private MessageSendProperties props;
	private MessageQueueProvider provider;
	/**
	 * Set only after every step of initialise succeeds, so a failure part way leaves it false and
	 * the next readMessage starts again from the factory lookup.
	 */
	private boolean receiver_initialised;


	public MessageReceiver(MessageSendProperties props) throws MessageDrivenException {
		setProperties(props);
	}

	private void setProperties(MessageSendProperties props) throws MessageDrivenException {

		this.props = props;

		this.destinationName = props.getDestination();
		this.destinationType = System.getProperty("destination_type", "Queue");
		this.connectionName = props.getConnectionFactory();


		this.provider = props.getMessageQueueProvider();
		// The provider is configured before any lookup because initialise later hands it to
		// MessageUtils to resolve the queue.
		provider.setProperties();
	}


	private void initialise() throws MessageDrivenException {
		if (!receiver_initialised) {

			connectionFactory = getConnFact();
			if (connectionFactory == null) {
				throw new MessageDrivenException("Connection factory is null");
			}
			try {
				con = MessageUtils.getConnection(connectionFactory, null, null);
				con.start();
				// The cast is needed because createReceiver belongs to QueueSession, and the true
				// argument goes with the commit in readMessage.
				session = (QueueSession) MessageUtils.createSession(con, true, Session.AUTO_ACKNOWLEDGE);
			} catch (JMSException jme) {
				throw new MessageDrivenException("Exception getting connection and creating session : "
						+ jme.toString());
			}

			try {
				// The lookup must yield a Queue; otherwise a ClassCastException escapes, since
				// only JMSException is caught and wrapped.
				queue = (Queue) MessageUtils.getDestination(this.provider, destinationName, destinationType);
				receiver = session.createReceiver(queue);
			} catch (JMSException jme) {
				throw new MessageDrivenException("Exception getting queue and creating receiver : " + jme.toString());
			}

			receiver_initialised = true;
		}
	}





	private ConnectionFactory getConnFact() throws MessageDrivenException {
		this.connectionFactory = MessageUtils.getConnectionFactory(props.getMessageQueueProvider(), props
				.getConnectionFactory(), props.getDestinationType());
		return connectionFactory;
	}

	public Message readMessage() throws MessageDrivenException {
		try {
			if (!receiver_initialised) {
				initialise();
			}

			// With no timeout, receive blocks until a message arrives; a null from a closed
			// consumer is still committed and returned.
			Message mess = receiver.receive();
			// If the session is transacted, the message only counts as consumed once this commit
			// succeeds.
			session.commit();
			return mess;

		} catch (JMSException jme) {
			// Only receive and commit errors reach here; initialise throws its own
			// MessageDrivenException, which passes through unwrapped.
			throw new MessageDrivenException("Exception getting reading message from queue : " + jme.toString());
		}
	}


	public static void main(String[] args) {
		try {

			String qucf = System.getProperty("send_connection_factory", "ivtQCF");
			String sendQueue = System.getProperty("destination", "ivtQ");
			String mqProviderClass = System.getProperty("send_mq_provider","com.evvalio.standardinfrastructure.ejb.messagebeans.mqproviders.IbmMessageQueueProvider");

			MessageSendProperties props = new MessageSendProperties(sendQueue, "Queue", qucf, mqProviderClass);

			MessageReceiver receiver = new MessageReceiver(props);

			// Runs until reading or printing throws; the catch then prints the stack trace and
			// main returns.
			while(true){
			    Message msgIn = receiver.readMessage();
			    printMessage(msgIn);
			}

		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
	}

	private static void printMessage(Message msgIn) throws JMSException {
		// Other message types and a null message fail both tests and are skipped without output.
		if (msgIn instanceof ObjectMessage) {
			printObjectMessage((ObjectMessage) msgIn);
		} else if (msgIn instanceof TextMessage) {
			printTextMessage((TextMessage) msgIn);
		}
	}


	private static void printObjectMessage(ObjectMessage msgIn) throws JMSException {
		System.out.println("-----------------NEW OBJECT MESSAGE ---------------");
		System.out.println("Message ID \t  = " + msgIn.getJMSMessageID());
		System.out.println("Correlation ID   = " + msgIn.getJMSCorrelationID());
		System.out.println("Priority\t\t  = " + msgIn.getJMSPriority() );
		System.out.println("JMS Type\t\t  = " + msgIn.getJMSType());
		System.out.println("Message Data\t  = ");
		// Prints the message's toString rather than the object from getObject.
		System.out.println(msgIn.toString());
		System.out.println("\n--------------------------------------------------\n");
	}

	private static void printTextMessage(TextMessage msgIn) throws JMSException {
		System.out.println("------------------ NEW TEXT MESSAGE ----------------");
		System.out.println("Message ID \t  = " + msgIn.getJMSMessageID());
		System.out.println("Correlation ID   = " + msgIn.getJMSCorrelationID());
		System.out.println("Priority\t\t  = " + msgIn.getJMSPriority() );
		System.out.println("JMS Type\t\t  = " + msgIn.getJMSType());
		System.out.println("Message Data\t  = \n" + msgIn.getText());
		System.out.println("\n--------------------------------------------------\n");
	}



}
