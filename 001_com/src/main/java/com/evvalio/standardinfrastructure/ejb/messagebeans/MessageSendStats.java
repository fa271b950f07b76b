package com.evvalio.standardinfrastructure.ejb.messagebeans;

/**
 * A plain value holder for send statistics; every figure is an approximation supplied by the
 * caller.
 */
public class MessageSendStats{

	//	 The destination (queue) name
	public String destination = null;
	//  The jms session
	public String session = null;
	//  Approximation of the number of messages pending to be sent
	public int messagesPending = 0;
	// Approximation of the messages sent
	public int messagesSent = 0;
	// Approximation of the message send rate per second
	public double messageSentRate = 0.0;

	/**
	 * Stores the values as given, without checking that counts or rate are non-negative.
	 */
	public MessageSendStats(String destination, String session, int messagesPending,
		int messagesSent, double messageSentRate){
		this.destination = destination;
		this.session = session;
		this.messagesPending = messagesPending;
		this.messagesSent = messagesSent;
		this.messageSentRate = messageSentRate;
	}
}
