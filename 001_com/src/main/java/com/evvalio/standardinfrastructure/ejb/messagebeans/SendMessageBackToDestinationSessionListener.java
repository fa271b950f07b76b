/*
 * On each message it builds a fresh producer through MessageUtils, sends the reply, then holds the
 * listener thread 10 s. A JMSException anywhere is logged and not rethrown.
 */
package com.evvalio.standardinfrastructure.ejb.messagebeans;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.MessageProducer;
import javax.jms.QueueSender;
import javax.jms.Session;
import javax.jms.TextMessage;

/**
 * Listener that sends a reply text message, marked with ISTESTREPLY, to "ivtQ" on the session
 * registered under the message's id.
 */
class SendMessageBackToDestinationSessionListener implements MessageListener{
	public void onMessage(Message mess)
	{
		try
		{
			SessionRegistry registry = SessionRegistry.getInstance();
			Session session = registry.getSession(mess.getJMSMessageID());

			com.evvalio.standardinfrastructure.systemlogging.Message.trace("On message receive");
			com.evvalio.standardinfrastructure.systemlogging.Message.trace("Session located "+session.toString());
		
			TextMessage tmess = session.createTextMessage("This is a reply message");
			tmess.setBooleanProperty("ISTESTREPLY",true);
			
			// The provider name is read from the container_mq_provider system property on every
			// message, so that property must be set before messages arrive.
			MessageQueueProvider provider = AbstractMessageQueueProvider.getMessageQueueProvider(System.getProperty("container_mq_provider"));
			MessageProducer producer = MessageUtils.createProducer(session,"ivtQ",MessageUtils.QUEUE_DESTINATION_TYPE,provider);
			// This cast works because, for a queue destination on a queue or XA queue session,
			// MessageUtils.createProducer returns the result of createSender.
			QueueSender sender = (QueueSender)producer;
			sender.send(tmess);	
			com.evvalio.standardinfrastructure.systemlogging.Message.trace("Sent message back to the queue");			
			try
			{
				// The reply has already been sent; this pause only delays the return from
				// onMessage.
				Thread.currentThread().sleep(10000);
			}
			catch (Exception exc)
			{
				com.evvalio.standardinfrastructure.systemlogging.Message.error("Exception while sleeping",exc);
			}
		}
		catch (JMSException me)
		{
			com.evvalio.standardinfrastructure.systemlogging.Message.error(me.toString());
		}		
	}
}
