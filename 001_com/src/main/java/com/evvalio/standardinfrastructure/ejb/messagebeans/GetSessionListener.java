/*
 * On each message, looks up the session registered in the SessionRegistry singleton under the
 * message's JMS message ID, traces it, then blocks the delivering thread for ten seconds. A
 * JMSException from reading the ID is only traced, so onMessage never throws it.
 */
package com.evvalio.standardinfrastructure.ejb.messagebeans;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.Session;

class GetSessionListener implements MessageListener {
	public void onMessage(Message mess) {
		try {
			SessionRegistry registry = SessionRegistry.getInstance();
			Session session = registry.getSession(mess.getJMSMessageID());
			com.evvalio.standardinfrastructure.systemlogging.Message.trace("On message received, getting session");
			com.evvalio.standardinfrastructure.systemlogging.Message.trace("Session located "+session.toString());
			try {
				// An interruption or other failure while sleeping is logged as an error and
				// onMessage still returns normally.
				Thread.currentThread().sleep(10000);
			} catch (Exception exc) {
				com.evvalio.standardinfrastructure.systemlogging.Message.error("Exception in on message", exc);
			}
		} catch (JMSException me) {
			com.evvalio.standardinfrastructure.systemlogging.Message.trace(me.toString());
		}
		
	}

}
