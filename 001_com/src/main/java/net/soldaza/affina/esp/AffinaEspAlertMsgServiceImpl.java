/*
 * Sends a tracking id as a JMS text message of the fixed type ESPCardSetupAlert through a
 * setter-injected JmsTemplate, logging the text at debug level while each message is built.
 */
package net.soldaza.affina.esp;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.apache.log4j.Logger;
import org.springframework.jms.core.JmsTemplate;
import org.springframework.jms.core.MessageCreator;

public class AffinaEspAlertMsgServiceImpl implements AffinaEspAlertMsgService {

	private static Logger log = Logger.getLogger(AffinaEspAlertMsgServiceImpl.class);

    private JmsTemplate jmsTemplate;

	/**
	 * Must run before sendCardSetupAlertMessage, which uses the template without a null check.
	 */
	public void setJmsTemplate(JmsTemplate jmsTemplate){	
		this.jmsTemplate = jmsTemplate;
	}

	/**
	 * send the tracking id as a text message of JMS type "ESPCardSetupAlert".
	 * 
	 */
	public void sendCardSetupAlertMessage(final String trackingId) {
		
		jmsTemplate.send(new MessageCreator(){
				public Message createMessage(Session session) throws JMSException {
					TextMessage msg;
					
					msg = session.createTextMessage();
					msg.setJMSType("ESPCardSetupAlert");
					msg.setText(trackingId);

                    // This runs inside createMessage, so it logs only once the template has opened
                    // a session and is building the message.
                    log.debug(" sending msg :"+msg.getText());
					return msg;
				}
			});
	}
}
