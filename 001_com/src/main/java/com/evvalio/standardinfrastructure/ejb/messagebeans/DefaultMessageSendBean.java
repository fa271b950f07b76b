package com.evvalio.standardinfrastructure.ejb.messagebeans;

import com.evvalio.standardinfrastructure.ejb.utils.EJBUtils;
import com.evvalio.standardinfrastructure.systemlogging.Message;

import java.io.Serializable;
import java.util.Properties;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * The implementation of a bean allowing messages to be sent
 *
 *
 */
public class DefaultMessageSendBean implements SessionBean, MessageStatistics {

	/**
	 * The bean context allows the bean to get an unmanaged, safe connection
	 */
	private SessionContext sessionContext;

	/**
	 * The message sent if an invalid message is send to the send message
	 * function
	 */
	private static final String DEFAULT_MESSAGE = "Hello World!";

	/**
	 * The flag to check if JMS Messages need to be traced
	 */
	public static final String TRACE_JMS_MESSAGES = "trace_messages";
    
	/**
	 * The object which pulls all the messages together and sends them
	 */
	private BeanMessageSender beanSender;

	/**
	 * <p>
	 * Pass in the JMSType.
	 * </p>
	 * 
	 * @param ser
	 *                The serializable object.
	 * @param priority
	 *                The priority
	 * @param correlationId
	 *                The correlation ID
	 * @return String The JMS Message id
	 * @exception MessageDrivenException
	 *                    Exception sending a message
	 */
	public String sendMessage(
		Serializable ser,
		int priority,
		String correlationId)
		throws MessageDrivenException {
		// Each send overload logs the failure with the sender settings and then rethrows the same
		// exception, so callers still see it.
		try {
			return getBeanSender().sendMessage(
				ser,
				correlationId,
				priority,
				traceJMSMessages());
		} catch (MessageDrivenException mde) {
			Message.error("Exception trying to send message ", mde);
			// The sender can still be null if creating it was the step that failed.
			if (beanSender != null) {
				Message.error(
					"Sender properties are "
						+ beanSender.getMessageSendProperties().toString());
			}
			throw mde;
		}
	}

	/**
	 * Pass in the JMSType.
	 * 
	 * @param ser
	 *                The serializable object.
	 * @param priority
	 *                The priority
	 * @param correlationId
	 *                The correlation ID
	 * @param messageprops
	 *                Additional message properties
	 * @return String The JMS Message id
	 * @exception MessageDrivenException
	 *                    Exception sending a message
	 */
	public String sendMessage(
		Serializable ser,
		int priority,
		String correlationId,
		Properties messageprops)
		throws MessageDrivenException {
		try {
			return getBeanSender().sendMessage(
				ser,
				correlationId,
				priority,
				messageprops,
				traceJMSMessages());
		} catch (MessageDrivenException mde) {
			Message.error("Exception trying to send message ", mde);
			if (beanSender != null) {
				Message.error(
					"Sender properties are "
						+ beanSender.getMessageSendProperties().toString());
			}
			throw mde;
		}
	}

	/**
	 * Send the message
	 * 
	 * @param msgTxt
	 *                String The actual message
	 * @param msgType
	 *                String The JMS Message Type field
	 * @param priority
	 *                int The JMS Message Priority
	 * @param correlationId
	 *                String The JMS Correlation ID
	 * @return String The JMS Message ID for the sent message
	 * @exception MessageDrivenException
	 *                    Wraps any JMS Exception
	 */
	public String sendMessage(
		String msgTxt,
		String msgType,
		int priority,
		String correlationId)
		throws MessageDrivenException {
		try {
			return getBeanSender().sendMessage(
				msgTxt,
				msgType,
				priority,
				correlationId,
				traceJMSMessages());
		} catch (MessageDrivenException mde) {
			Message.error("Exception trying to send message ", mde);
			if (beanSender != null) {
				Message.error(
					"Sender properties are "
						+ beanSender.getMessageSendProperties().toString());
			}
			throw mde;
		}
	}

	/**
	 * Close messaging down if you need to force re-connect to a broker
	 */
	public void closeMessageing() {
		// Safe to call before any send; a later send sets the same sender up again.
		if (beanSender != null) {
			beanSender.closeAll();
		}
	}

	/**
	 * For completeness only
	 * 
	 * @exception javax.ejb.CreateException Publisher Bean could not be located
	 *                    or created
	 */
	public void ejbCreate() throws CreateException {

	}

	/**
	 * Closes the bean's messaging down
	 */
	public void ejbRemove() {
		Message.trace("Closing beans messaging down now...");
		// Shutting down the sender here releases its broker resources when the container discards
		// the bean.
		closeMessageing();
	}

	/**
	 * For completeness only
	 */
	public void ejbActivate() {

	}

	/**
	 * For completeness only
	 */
	public void ejbPassivate() {

	}

	/**
	 * Sets up the bean context
	 * 
	 * @param context
	 *                javax.ejb.SessionContext
	 */
	public void setSessionContext(SessionContext context) {
		sessionContext = context;
	}

	/**
	 * Gets the bean sender
	 * 
	 * @return BeanMessageSender The internal bean sender
	 * @throws MessageDrivenException
	 *                 Problem getting the connection up
	 */
	private BeanMessageSender getBeanSender() throws MessageDrivenException {
		// The sender is created lazily on first send and then reused for the life of the bean
		// instance.
		if (beanSender == null) {
			Message.trace("Creating a bean message sender now ");
			beanSender = new BeanMessageSender();
		}
		return beanSender;
	}

	/* (non-Javadoc)
	 * @see com.evvalio.standardinfrastructure.ejb.messagebeans.MessageStatistics#getMessageStatistics()
	 */
	public String getMessageStatistics() {
		// No statistics are kept, so this always returns an empty string.
		return "";
	}
	/**
	 * Defines if the JMS message content should be traced. Gets the value from 
	 * the configured options.
	 * 
	 * @return boolean True if the message should be traced
	 */
	public static boolean traceJMSMessages() {
		// Read on every send, so a change to the option takes effect without recreating the bean;
		// an unset option means no tracing.
		Boolean result = EJBUtils.getBooleanOption(TRACE_JMS_MESSAGES, new Boolean(false));
		return result.booleanValue();
	}
}
