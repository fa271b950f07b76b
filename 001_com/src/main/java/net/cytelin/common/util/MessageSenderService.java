package net.cytelin.common.util;

/**
 * 
 * interface to send JMS message given a message string and a JMS type
 *
 */

public interface MessageSenderService {

	/**
	 * The caller picks the JMS type, so one sender can serve several message kinds on the same
	 * destination.
	 */
	public void sendMessage(String message, String jmsType);
}
