/*
 * Sends a caller-supplied string as a JMS text message tagged with a caller-supplied JMS type,
 * through a JmsTemplate that is set before use.
 */
package net.cytelin.common.util;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.apache.log4j.Logger;
import org.springframework.jms.core.JmsTemplate;
import org.springframework.jms.core.MessageCreator;

public class MessageSenderServiceImpl implements MessageSenderService {

	private static Logger log = Logger.getLogger(MessageSenderServiceImpl.class);

    private JmsTemplate jmsTemplate;

	/**
	 * Must be called before sendMessage, because sendMessage uses the template without a null
	 * check.
	 */
	public void setJmsTemplate(JmsTemplate jmsTemplate){	
		this.jmsTemplate = jmsTemplate;
	}

	/**
	 * send a simple text message with the given JMS type.
	 * 
	 */
	public void sendMessage(final String message, final String jmsType) {
		
		// The template opens a session and calls createMessage; the parameters are final so the
		// anonymous creator can capture them.
		jmsTemplate.send(new MessageCreator(){
				public Message createMessage(Session session) throws JMSException {
					TextMessage msg;
					
					msg = session.createTextMessage();
					msg.setJMSType(jmsType);
					msg.setText(message);

					return msg;
				}
			});
	}
}
