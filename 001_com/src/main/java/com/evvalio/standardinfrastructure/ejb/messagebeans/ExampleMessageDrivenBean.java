/*
 * Logs each received message, adding the text and JMS priority when it is a TextMessage, then
 * holds the calling thread for ten seconds before logging that the work is finished. The remaining
 * lifecycle methods, the context setter and handleException do nothing.
 */
package com.evvalio.standardinfrastructure.ejb.messagebeans;

import javax.ejb.EJBException;
import javax.ejb.MessageDrivenContext;
import javax.jms.Message;
import javax.jms.Session;
import javax.jms.TextMessage;

public class ExampleMessageDrivenBean extends SessionMessageDrivenBean {
	public ExampleMessageDrivenBean() {
	}
	public void setMessageDrivenContext(MessageDrivenContext context) throws EJBException{
  	}
	public void processReceivedMessage(Message message) throws Exception {
		com.evvalio.standardinfrastructure.systemlogging.Message.trace("Example MessageDriven Bean received Message");
		Session s = null;
		// Only a TextMessage has its body and priority logged; any other message type is traced
		// just as received.
		if(message instanceof TextMessage) {
			com.evvalio.standardinfrastructure.systemlogging.Message.trace(((TextMessage)message).getText());
			com.evvalio.standardinfrastructure.systemlogging.Message.trace("The priority of received message = "+message.getJMSPriority());			
		}
		com.evvalio.standardinfrastructure.systemlogging.Message.trace("Starting to do example bean work now ...");
		// sleep is static, so this pauses the current delivery thread for 10,000 ms; an
		// InterruptedException leaves through the throws clause.
		Thread.currentThread().sleep(10000);
		com.evvalio.standardinfrastructure.systemlogging.Message.trace("Finished doing bean work.");
	}


	/**
	 * Any exception handed here is discarded.
	 */
	public void handleException(Exception exc) { 
		
	}
	
	public void ejbRemove() throws EJBException{
  	}
}
