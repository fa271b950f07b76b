/*
 * Looks up the session registered in SessionRegistry under the incoming message's JMS message id
 * and rolls it back; onMessage then pauses 10 s before returning.
 */
package com.evvalio.standardinfrastructure.ejb.messagebeans;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.Session;

/**
 * Listener that looks up the registered session by the message's id and rolls it back.
 */
class RollbackAllSessionListener implements MessageListener{
	public void onMessage(Message mess)
	{
		try
		{
			SessionRegistry registry = SessionRegistry.getInstance();
			Session session = registry.getSession(mess.getJMSMessageID());
		
			com.evvalio.standardinfrastructure.systemlogging.Message.trace("On message received, rolling back session");
			com.evvalio.standardinfrastructure.systemlogging.Message.trace("Session located "+session.toString());
			
			// A JMSException from the lookup or from this rollback is caught below and only
			// logged.
			session.rollback();
			try
			{
				// The rollback has already happened; this only delays the return from onMessage.
				Thread.currentThread().sleep(10000);
			}
			catch (Exception exc)
			{
				com.evvalio.standardinfrastructure.systemlogging.Message.error("Exception while sleeping in onMessage",exc);
			}	
		}
		catch (JMSException me)
		{
			com.evvalio.standardinfrastructure.systemlogging.Message.error(me.toString());
		}
	}
}
