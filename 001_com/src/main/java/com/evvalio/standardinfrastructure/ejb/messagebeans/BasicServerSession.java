package com.evvalio.standardinfrastructure.ejb.messagebeans;

import javax.jms.JMSException;
import javax.jms.ServerSession;
import javax.jms.Session;

/**
 * Provides a simple basic implementation of ServerSession.
 * This implementation is used by the BasicServerSessionPool
 *
 * @see BasicServerSessionPool
 */
public class BasicServerSession implements ServerSession, Runnable{

	private Thread thread;
	private Session session;
	private int id;
	/**
	 * Set by start() and cleared by run() once it has taken the work, so each start() gives at
	 * most one session.run().
	 */
	private boolean ready;
	private boolean quit;
	private BasicServerSessionPool pool;

	/**
	 * Construct the server session.
	 */
	BasicServerSession(int id, Session session, BasicServerSessionPool pool) {
		this.id = id;
		this.session = session;
		// The thread starts before pool is assigned; it waits until start() is called, and start()
		// is only reached once the pool hands this session out, after construction has ended.
		this.thread = new Thread(this);
		thread.start();
		this.pool = pool;
	}

	/**
	 * Return the server session's JMS session.
	 */
	public Session getSession() {
		return session;
	}

	public void setSession(Session session){
		this.session = session;
		
	}

	/**
	 * Trigger the started JMS session to run.
	 */
	public void start() {
		// The notify must be made while holding the monitor that run() waits on.
		synchronized (this) {
			ready = true;
			this.notify();
		}
	}


	/** Tell the thread to exit and close the JMS session. */
	public void close() throws JMSException {
		synchronized (this) {
			quit = true;
			this.notify();
		}
		// The session is closed outside the lock so a slow close cannot block start() or the
		// worker thread.
		session.close();
	}

	/** Run */
	public void run() {
		while (!quit) {
			synchronized (this) {
				// The loop guards against spurious wakeups; interrupts are ignored and the wait is
				// retried.
				while (!ready && !quit) {
				   		try {
								this.wait();
			   		} catch (InterruptedException ie) {
			   		}
				}
				ready = false;
			}

			// quit is checked again because close() may have woken the thread instead of start().
			if (!quit) {
				session.run();
				// Gives the slot back to the pool so getServerSession can hand it out again.
				pool.serverSessionFinished(id);
		   }
		}
	}

}
