package com.evvalio.standardinfrastructure.ejb.messagebeans;

import javax.ejb.EJBException;
import javax.ejb.MessageDrivenContext;
import javax.jms.Message;
import javax.jms.Session;
import javax.jms.TextMessage;

/**
 * A more complex example Message Driven Bean
 * <p>Replies to each received message with a text message on the same session.</p>
 *
**/
public class
ComplexExampleMessageDrivenBean
extends
SessionMessageDrivenBean {

	public void
	setMessageDrivenContext(MessageDrivenContext arg1)
	 throws EJBException
	{
	}

//---------------------------------------------------------------------------
	/**
 	* Note be careful to close all objects using in in process message so pool can be recycled.
 	*/
	public void
	processReceivedMessage(Message message)
	throws Exception {


		 // We will get a reusable session passed...
		 Session session = getSession(message);

		com.evvalio.standardinfrastructure.systemlogging.Message.trace("On message receive");
		com.evvalio.standardinfrastructure.systemlogging.Message.trace("Session located "+session.toString());

		// Send our own reply message
		TextMessage tmess = session.createTextMessage("This is a reply message");
		tmess.setBooleanProperty("ISTESTREPLY",true);
		sendMessage(tmess,session,4);

		// Holds the session for ten seconds to simulate long processing.
		Thread.sleep(10000);
	}
//	 ---------------------------------------------------------------------------

	/**
 	* Exceptions are ignored.
 	*/
	 public void handleException (Exception exc){}

	public void ejbRemove()
	throws EJBException{
	}


	 }
