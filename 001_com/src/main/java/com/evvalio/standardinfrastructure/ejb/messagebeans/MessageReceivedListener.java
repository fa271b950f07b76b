/*
 * Callback interface that every configured bean class must implement; it receives a JMS message.
 */
package com.evvalio.standardinfrastructure.ejb.messagebeans;

import javax.jms.Message;

public interface MessageReceivedListener
{
	public void receivedMessage(Message message) throws Exception;
}
