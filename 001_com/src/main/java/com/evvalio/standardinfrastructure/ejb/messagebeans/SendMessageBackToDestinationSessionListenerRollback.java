/*
 * Sends a text reply flagged with the boolean property ISTESTREPLY to queue ivtQ on the session
 * registered under the incoming message's JMS message id, then rolls that session back and pauses
 * 10 s. The provider comes from the container_mq_provider system property, and a new producer is
 * built through MessageUtils for each message.
 */
package com.evvalio.standardinfrastructure.ejb.messagebeans;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.MessageProducer;
import javax.jms.QueueSender;
import javax.jms.Session;
import javax.jms.TextMessage;

class SendMessageBackToDestinationSessionListenerRollback implements MessageListener{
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
			
			MessageQueueProvider provider = AbstractMessageQueueProvider.getMessageQueueProvider(System.getProperty("container_mq_provider"));
			MessageProducer producer = MessageUtils.createProducer(session,"ivtQ",MessageUtils.QUEUE_DESTINATION_TYPE,provider);
			QueueSender sender = (QueueSender)producer;
			sender.send(tmess);	
			
			com.evvalio.standardinfrastructure.systemlogging.Message.trace("Sent message back to the queue");			
		
			com.evvalio.standardinfrastructure.systemlogging.Message.trace("Rolling session back now");
		
			// Rollback follows the send. On a transacted session, JMS holds sent messages until
			// commit, so the reply is discarded and the consumed message is recovered.
			session.rollback();			
			try
			{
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
