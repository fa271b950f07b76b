/*
 * Pools a fixed number of JMS server sessions, each running on its own thread, for use by a
 * connection consumer. getServerSession claims the lowest free slot and waits while every slot is
 * busy, recording when each session was handed out. When a session's thread finishes a run,
 * serverSessionFinished frees the slot, commits a transacted non-XA session (or replaces a closed
 * one) and wakes waiting callers. Each session's listener registers the message ID in
 * SessionRegistry around the pool listener's call, so a message whose ID is already registered is
 * skipped. Counters and the timestamp table feed getMessageStatistics, and close releases waiters,
 * closes sessions, then the connection.
 */
package com.evvalio.standardinfrastructure.ejb.messagebeans;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ServerSession;
import javax.jms.ServerSessionPool;
import javax.jms.Session;
import javax.jms.XASession;
import javax.transaction.Transaction;

import org.apache.log4j.Logger;

/**
 *
 * <b> A basic implementation of javax.jms.ServerSessionPool.</b>
 * <p>
 * This is initialised when the Bean is deployed ands manages a pool
 * of ServerSessions.</p>
 *
**/
class BasicServerSessionPool implements ServerSessionPool, MessageStatistics {

	private static final Logger log = Logger.getLogger(
	  BasicServerSessionPool.class);

	public com.evvalio.standardinfrastructure.ejb.messagebeans.MessageDrivenBeanListener[] theMessageDrivenBeanListener;
	public com.evvalio.standardinfrastructure.ejb.messagebeans.BasicServerSession[] theServerSession;
	private ConnectionHolder connectionHolder;
	private int capacity;
	private int ackMode;
	private boolean transacted;
	private MessageListener poolListener;
	private String theOwner;
	/**
	 * Indexed by pool slot like serverSession and inUse; stopTransaction commits and clears an
	 * entry only for XA sessions.
	 */
	private Transaction[] transactions;
	private BasicServerSession[] serverSession;
	/**
	 * inUse[i] is true while slot i is handed out; it is read and written only under this object's
	 * monitor.
	 */
	private boolean[] inUse;
	/**
	 * Set by close; it ends the wait loop in getServerSession, which then returns null.
	 */
	private boolean quit;
	private static final int NONE_AVAILABLE = -1;

	/**
	* When set, getServerSession returns null server sessions to throttle the message flow.
	*/
	 private boolean isPoolCurrentlyThrottled = false;

	/**
	 * Keyed by session.toString(): an entry is added when a session is handed out and removed when
	 * a non-XA session finishes.
	 */
	private Hashtable statTable = new Hashtable();
	/**
	 * Counts only commits of transacted non-XA sessions, so a non-transacted pool reports a rate
	 * of zero.
	 */
	private int numberOfMessagesProcessed = 0;
	/**
	 * Incremented on every getServerSession call, including calls that end up returning null.
	 */
	private int numberOfMessagesReceived = 0;
	private long startTimestamp = 0;


	/**
	 * Constructor
	 */
	public BasicServerSessionPool(ConnectionHolder connectionHolder,
	  int capacity, int ackMode, MessageListener ml, boolean transacted,
	  String theOwner)
		throws JMSException
	{
		log.trace("BasicServerSessionPool(Connection connection, int capacity...) - enter");

		this.connectionHolder = connectionHolder;
		this.capacity = capacity;
		this.ackMode = ackMode;
		this.transacted = transacted;
		this.poolListener = ml;
		this.theOwner = theOwner;

		serverSession = new BasicServerSession[capacity];

		try {
			if (log.isTraceEnabled()) {
			log.trace("Creating JMS session for bean "
				+ theOwner
				+ " for "
				+ capacity
				+ " times");
			}


			// Each session gets the registry-wrapping listener before its BasicServerSession,
			// whose constructor starts the session thread.
			for (int i = 0; i < capacity; i++) {
				Session s = connectionHolder.createSession(transacted, ackMode);
				setMessageListener(s, ml);
				serverSession[i] = new BasicServerSession(i, s, this);
			}

			inUse = new boolean[capacity];
			transactions = new Transaction[capacity];

			startTimestamp = System.currentTimeMillis();
			// Registration makes the gatherer include this pool's statistics until close removes
			// it.
			MessageStatisticsGatherer.getInstance().add(this);
		} catch (JMSException e) {
			log.warn("JMS Message = "+e.getMessage());
			log.warn("Closing server sessions");
			// Closes only the sessions created before the failure; slots that were never filled
			// are still null and are skipped.
			for (int i = 0; i < capacity; i++) {
				if (serverSession[i] != null)
					serverSession[i].close();
			}
			throw e;
		}

		log.trace("BasicServerSessionPool(Connection connection, int capacity...) - exit");
	}

	/**
	 * Set the message listener for a session.
	 */
	private void setMessageListener(final Session session, final MessageListener poolListener) throws JMSException {
		log.trace("setMessageListener(final Session session, final MessageListener poolListener) - enter");

		// Wraps the pool listener so that one message ID is processed by at most one session at a
		// time.
		MessageListener listener = new MessageListener(){
				private Session sesh = session;
				/**
				 * @see javax.jms.MessageListener#onMessage(javax.jms.Message)
				 */
				public void onMessage(Message message) {
					log.trace("onMessage(Message message) - enter");

					try {
						SessionRegistry registry = SessionRegistry.getInstance();

						// If the ID is already registered, another session is handling the same
						// message, so this delivery is logged and dropped.
						if (!registry.hasSession(message.getJMSMessageID())) {
							if (log.isTraceEnabled()) {
								log.trace("Putting session into registry using Message ID = "+message.getJMSMessageID());
							}
							// The session stays registered for the whole pool-listener call; the
							// finally block removes it even when the listener throws.
							registry.putSession(sesh, message.getJMSMessageID());

							try {
								log.trace("Calling onMessage for pool listener");
								poolListener.onMessage(message);
							} finally {
								if (log.isTraceEnabled()) {
									log.trace("Removing session from registry, Message ID = "+message.getJMSMessageID());
								}
								registry.remove(message.getJMSMessageID());
							}
						} else {
							log.info("Duplicate message encountered. Message will be ignored:\n"+message.toString());
						}
					} catch (MessageDrivenException mde) {
						log.error("Exception using session registry", mde);
						// Registry failures are rethrown unchecked out of onMessage, whereas a
						// JMSException is only logged.
						throw new RuntimeException("Exception using session registry, rolling back transaction: "+mde.getMessage());
					} catch (JMSException jmse) {
						log.error("Problem reading message: "+jmse.getMessage(), jmse);
					} catch (Exception e) {
						log.error("Exception in BasicServerSessionPool", e);
						throw new RuntimeException(e);
					}
					log.trace("onMessage(Message message) - exit");
				}
			};
		session.setMessageListener(listener);
		log.trace("setMessageListener(final Session session, final MessageListener poolListener) - exit");
	}


	/**
	 * Return a server session from the pool (blocks if necessary).
	 */
	public ServerSession getServerSession() {
		log.trace("getServerSession() - enter");

		try {
			int chosen = NONE_AVAILABLE;
			synchronized (this) {
	
				numberOfMessagesReceived++;
	
				// Scans for the lowest free index; for example, with inUse {true, false, false}
				// slot 1 is chosen. If none is free, the loop waits for notifyAll from
				// serverSessionFinished or close.
				while (!quit && chosen == NONE_AVAILABLE ) {
					for (int i = 0; i < capacity && chosen == NONE_AVAILABLE; i++){
						if (!inUse[i])	{
							chosen = i;
						}
					}
					if ( chosen == NONE_AVAILABLE ) {
						try {
							this.wait();
						} catch (InterruptedException ie){
							log.error("Interrupted exception while waiting in basic server session pool"+ie.toString());
						}
					}
				}
				// The slot is marked in use inside the lock, so two concurrent callers cannot
				// receive the same slot.
				if ( chosen != NONE_AVAILABLE )	{
					inUse[chosen] = true;
				}
			}
	
			if (chosen != NONE_AVAILABLE) {
				ServerSession serverSesh = serverSession[chosen];
				Session session = serverSesh.getSession();
	
				// Start the transaction.
				startTransaction(session, chosen);
				// Add a statistic.
				TimeStampStat stats = new TimeStampStat(session.toString(),
						System.currentTimeMillis(), Thread.currentThread().
						getName());
				// A later put for the same session overwrites the earlier timestamp entry.
				statTable.put(session.toString(), stats);
				//
				// If we started the pool to be throttled, then start returning
				//  null server sessions to throttle flow.
				//
				if (isPoolCurrentlyThrottled) {
					return null;
				}
				return serverSesh;
			}

			if ( !quit ) {
				log.error("Invalid index when getting session from server session pool");
			}
		} catch (JMSException jme) {
			log.error("JMS Exception getting server session from basic server session pool.",jme);
		}
		log.trace("getServerSession() - exit");
		// Reached when the pool is closing or a JMSException occurred.
		return null;
	}

	/**
	 * Start a transaction for the chosen session. Does nothing.
	 *
	 * @param session
	 * @param chosen
	 * @throws JMSException
	 */
	protected void startTransaction(Session session, int chosen) throws JMSException{
		// Hook for subclasses, called with the claimed session and slot before it is returned; the
		// default does nothing.
		log.trace("startTransaction() - nop");
	}


	/**
	 * Stop the transaction
	 * @param id
	 */
	protected void stopTransaction(int id) {
		log.trace("stopTransaction(Session session, int id) - enter");

		Transaction transaction = (Transaction)transactions[id];
		Session session = serverSession[id].getSession();
		try {
			// If this is not an XA transaction...
			if( !(session instanceof XASession) ) {
				boolean transacted = false;
				try {
					statTable.remove(session.toString());
					// getTransacted throws IllegalStateException on a closed session, which sends
					// the code to the replacement branch.
					transacted = session.getTransacted();
				} catch (javax.jms.IllegalStateException ise) {
					// If for some reason the session closed then create a new one.
					log.warn("JMS Session is already closed, discarding it and starting a new one");
					// The closed session is replaced in place with the pool's settings and listener.
					Session replacement = connectionHolder.createSession(this.transacted, ackMode);
					setMessageListener(replacement, poolListener);
					serverSession[id].setSession(replacement);
					// Returning here skips the commit, because the closed session has nothing left
					// to commit.
					return;
				}

				if ( transacted ) {
					log.trace("JMS Session is transacted and Non-XA; committing...");
					session.commit();
					log.trace("JMS session committed");
					numberOfMessagesProcessed++;
				}
			} else {
				// If this is an XA Transaction.
				if( transaction != null ) {
					log.trace("committing transaction...");
					transaction.commit();
					log.trace("transaction committed");
					// Clearing the slot prevents the same Transaction from being committed again
					// on that slot's next finish.
					transactions[id] = null;
				}
			}
		} catch(Exception exc) {
			// Commit failures are logged and not rethrown, so the slot is still released.
			log.error("Exception stopping the transaction in the Basic Server Session Pool", exc);
		}
		log.trace("stopTransaction(Session session, int id) - exit");
	}


	/**
	 * Notify the pool that a server session has finished (see
	 * BasicServerSession).
	 */
	void serverSessionFinished(int id) {
		log.trace("serverSessionFinished(int id) - enter");

		synchronized (this) {
			// The slot is freed under the same lock as notifyAll, so waiting callers see it only
			// after the commit attempt has finished.
			inUse[id] = false;
			try{
				log.trace("stopping transaction...");
				stopTransaction(id);
				log.trace("transaction stopped");
			} catch (Exception jme){
				log.error("Exception thrown when return in a BasicServerSession to its pool", jme);
			}
			// Wakes every waiter; each rescans, and those that find no free slot wait again.
			this.notifyAll();
		}
		log.trace("serverSessionFinished(int id) - exit");
	}

	/**
	 * Close the pool. Closes all the server sessions used.
	 */
	public void close() {
	 	log.trace("close() - enter");

		synchronized (this) {
			// Setting quit and notifying makes every blocked getServerSession call return null
			// instead of waiting for a slot.
			quit = true;
			this.notifyAll();
		}
		int failedToCloseSession = -1;
		int i;

		// close all the server sessions
		log.trace("closing down all JMS server sessions in pool");
		// A failure to close one session is logged, and the loop goes on to close the rest.
		for (i = 0; i < capacity; i++) {
			try {
				serverSession[i].close();
				if (log.isTraceEnabled()) {
					log.trace("Closed server session for "+theOwner+" with session oid "+serverSession[i].getSession());
				}
			}
			catch (JMSException jme) {
				log.warn("Failed to close session "+serverSession[i].getSession());
				continue;
			}
		}

		if (log.isTraceEnabled()) {
			log.trace("closed server session for "+theOwner);
		}

		if (failedToCloseSession>=0) {
			log.warn("failed to close session "+serverSession[failedToCloseSession].getSession());
		}

		MessageStatisticsGatherer.getInstance().remove(this);
		// close down connection
		try {
			// The connection is closed only after all sessions have been closed.
			connectionHolder.closeConnection();
			if (log.isTraceEnabled()) {
				log.trace("Closed connection for "+theOwner);
			}
		} catch (JMSException jme) {
			log.warn("Failed to close connection "+getConnection());
		}
 log.trace("close() - exit");
	}

	/**
	 * @see MessageStatistics#getMessageStatistics()
	 */
	public String getMessageStatistics() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("\t\tMDB Bean Name\t\t\t"+theOwner+"\n");
		long currentTimestamp = System.currentTimeMillis();
		synchronized (this) {
			Iterator iterator = statTable.values().iterator();
			if (iterator != null && iterator.hasNext()) {
				buffer.append("\t\tSession ID\t\t\tTransaction(mins)\tThread ID\n");
				while (iterator.hasNext()) {
					TimeStampStat stat = (TimeStampStat) iterator.next();
					long timeInUse = currentTimestamp - stat.timestamp;
					// Lists only sessions that have been held at least the gatherer's threshold.
					if (timeInUse >= MessageStatisticsGatherer.getInstance().getThreshold()) {
						// For example, a timeInUse of 125000 ms is 125 s, which gives secs 5 and
						// mins 2 and prints "2m5secs".
						long secs  = ((timeInUse/1000)%60);
						long mins = (((timeInUse/1000)-secs)/60);
						String threadId = stat.threadId;
						// When '@' is present, only the text after it is shown, e.g. "X@1a2b"
						// shows "1a2b".
						int indx = stat.id.indexOf("@");
						if (indx == -1) {
							indx = 0;
						}
						String id = stat.id.substring(indx + 1);
						buffer.append("\t\t" + id + "\t\t\t"
							+ mins + "m" + secs + "secs" + "\t\t" + threadId + "\n");
					}
				}
			}
		}
		// Minutes since construction; for example, 30000 ms gives 0.5 min, and 10 processed
		// messages then give a rate of 20.00 m/min.
		double timeSinceStart = ((double)(currentTimestamp - startTimestamp))/60000.0;
		double messageRate = numberOfMessagesProcessed/timeSinceStart;
		DecimalFormat df = new DecimalFormat("########.00");
		buffer.append("\n\t\tRecording started\t\t"+new Date(startTimestamp));
		buffer.append("\n\t\tMessages Received\t\t"+numberOfMessagesReceived+"\n");
		buffer.append("\t\tMessages Processed\t\t"+numberOfMessagesProcessed+"\n");
		buffer.append("\t\tProcessed Messages Rate (m/min)\t"+df.format(messageRate)+"\n");
		return buffer.toString();
	}

	/**
	 * Start the connection.
	 */
	public void start() throws JMSException{
		// Starting the shared connection is what begins message delivery to the pooled sessions.
		getConnection().start();
	}


	/**
	 * get this connection after initialisation, generally
	 * for use in a caching situation
	 */
	public Connection getConnection(){
		return connectionHolder.getConnection();
	}

}
