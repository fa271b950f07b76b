/*
 * Test listener that writes a trace line for each message and then blocks the delivering thread
 * for ten seconds, logging any failure to sleep instead of rethrowing it.
 */
package com.evvalio.standardinfrastructure.ejb.messagebeans;

import javax.jms.Message;
import javax.jms.MessageListener;

/**
 * Message Listener for the BatchTest.
 *
 */
class BatchListener implements MessageListener {

	/**
	 * @see javax.jms.MessageListener#onMessage(javax.jms.Message)
	 */
	public void onMessage(Message mess) {
		com.evvalio.standardinfrastructure.systemlogging.Message.trace("On message should have received a batch of messages");
		try {
			// The sleep keeps the session busy, so its pool slot stays occupied.
			Thread.currentThread().sleep(10000);
		} catch (Exception exc) {
			com.evvalio.standardinfrastructure.systemlogging.Message.error("Exception while sleeping", exc);
		}
	}

}
