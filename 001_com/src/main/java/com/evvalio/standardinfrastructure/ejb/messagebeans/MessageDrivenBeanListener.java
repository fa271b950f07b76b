package com.evvalio.standardinfrastructure.ejb.messagebeans;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.Session;

import org.apache.log4j.Logger;

/**
 * This message is called when a message is received from the JMS provider.
 *
 */
public class MessageDrivenBeanListener implements MessageListener {
	
	private static final Logger log = Logger.getLogger(MessageDrivenBeanListener.class);
	private final String jndiName;
	private final MessageDrivenLocator locator;

	/**
	 * Constructor for MessageDrivenBeanListener
	 * @param jndiName The JNDI name of the message driven bean to lookup
	 * @param locator The MessageDriven bean locator
	 */
	public MessageDrivenBeanListener(String jndiName, MessageDrivenLocator locator) {
		this.jndiName = jndiName;
		this.locator = locator;
	}
	
	public void onMessage(Message message) {
		try {		
			if (log.isDebugEnabled()) {
				log.debug(" onMessage begin: JMSType :"+message.getJMSType()+" msg id:"+message.getJMSMessageID());
				log.debug( " message class :"+message.getClass());
			}
			// The bean is looked up again for every message.
			MessageDriven md = locator.locateMessageDrivenBean(jndiName);
			md.receivedMessage(message);

		} catch (Throwable x) {
			log.error("Exception or error occurred", x);
			SessionRegistry registry = SessionRegistry.getInstance();
			try {
				Session session = registry.getSession(message.getJMSMessageID()); 
				registry.remove(message.getJMSMessageID());
				// If no session is registered under the ID, this throws NullPointerException
				// rather than JMSException.
				session.rollback();
				
			} catch (JMSException e) {
				log.warn("Error removing session from the JMS registry", e);
				// Throwing out of onMessage makes the provider see the delivery as failed when the
				// rollback itself fails.
				throw new RuntimeException("Forcing transaction rollback because of "+e.toString());
			}
		}	
	}
}
