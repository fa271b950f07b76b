package com.evvalio.standardinfrastructure.ejb.messagebeans;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.Session;

import org.apache.log4j.Logger;

/**
 * A messageManager for a thread is a temporary datastructure that persists for
 * the life of the thread - and is therefore always alive while ever a message
 * listener threads is running.
 *
 */
public class ConnectionHolder implements ExceptionListener {
    private static Logger log = Logger.getLogger(ConnectionHolder.class);
    /**
     * This Holds the connection for a given JMS connection instance
     */
    private Connection connection;

    /**
     * Stores the JMS connection factory for the given connection. Once you know
     * what you want to connect to, you will know what to search for
     */
    private ConnectionFactory cf;

    /**
     * The user name on the connection
     */
    private String userName;

    /**
     * The user password on the connection
     */
    private String userPassword;

    /**
     * The destination on the connection
     */
    private String destination;


    /**
     * Create a connection holder for a given connection factory
     * and destination.
     *
     * @param   cf                   javax.jms.ConnectionFactory
     * @param   userName             String The user this is running as
     * @param   userPassword         String The security credentials
     * @param   destination          String The destination it publishes to
     *                               optional informational field
     */
    public ConnectionHolder(ConnectionFactory cf, String userName, String userPassword, String destination) {
        this.cf = cf;
        this.userName = userName;
        this.userPassword = userPassword;

        this.destination = destination;
         // The constructor connects eagerly; if that fails the field stays null and the next
         // getConnection call tries again.
         connection = getConnection();
    }

    /**
     * This is the exception listener.
     * Broadly if the connection fails, call this.. this will retry the connection.
     *
     * @param   jme  JMSException
     * @see javax.jms.ExceptionListener#onException(javax.jms.JMSException)
     */
    public void onException(JMSException jme) {
        log.warn("JMS connection invalid: " + jme);
        try {
            // The old connection is closed before a new one is made so only one connection is ever
            // held; if closing fails, the broken connection is dropped and a new one is still made.
            closeBrokenConnection();
            connection = MessageUtils.getConnection(cf, userName, userPassword);
            // The new connection needs this listener registered again, or a second failure would
            // not be reported.
            connection.setExceptionListener(this);

        } catch (JMSException jmsExp) {
            log.warn("Retry connection failed: ", jmsExp);
        }
    }

    /**
     * Returns the JMS connection - However, if no connection is established
     * yet, it will attempt to create one
     *
     * @return  javax.jms.Connection
     */
    public Connection getConnection() {
        // A failed attempt leaves connection null and only logs, so callers can get null back.
        if (connection == null) {
            try {
                connection = MessageUtils.getConnection(cf, userName, userPassword);
                connection.setExceptionListener(this);

            } catch (JMSException jmsExp) {
                log.warn("Retry connection failed: ", jmsExp);
            }
        }
        return connection;
    }


    /**
     * Tries to create a JMS Session, if it fails three times in a row it throws
     * a JMS Exception
     *
     * @param   transacted  boolean Is the session transacted
     * @param   ackMode     int The Acknowledgement type
     * @return  javax.jms.Session The created Session
     * @throws  JMSException JMS Issue creating the session
     */
    public Session createSession(boolean transacted, int ackMode) throws JMSException {
        Session session = null;
        // Three attempts in all: the first two failures reconnect and retry, the third rethrows
        // with the message and error code of the last failure.
        int counter = 3;
        do {
            try {
                session = MessageUtils.createSession(connection, transacted, ackMode);
            } catch (JMSException jme) {
                log.warn("JMS session creation failed: " + jme);
                if (--counter ==0) {
                    throw new JMSException(jme.getMessage(), jme.getErrorCode());
                }
                // A failed session usually means a broken connection, so it is replaced before the
                // next attempt; if closing fails, the broken connection is dropped.
                closeBrokenConnection();
                connection = getConnection();
            }
        } while (session == null && counter >0);
        return session;
    }
    /**
     * Close the held connection, which is broken; if closing fails, it is dropped all the same.
     */
    private void closeBrokenConnection() {
        try {
            closeConnection();
        } catch (MessageDrivenException mde) {
            log.warn("Closing broken connection failed: ", mde);
            connection = null;
        }
    }
    /**
     * Close the held connection, if there is one.
     *
     * @exception   MessageDrivenException
     */
    public void closeConnection() throws MessageDrivenException {
        log.trace("closeConnection() - enter");
        // Closing with no connection does nothing, so repeat calls are harmless.
        if (connection == null) return;
        try {
            connection.close();
            log.trace("Closed connection for " + destination);
            // Cleared only after a successful close; if close throws, the old reference is kept.
            connection = null;
        } catch (JMSException jme) {
            throw new MessageDrivenException("Unable to stop the beans connection, reason : " + jme.toString());
        }
        log.trace("closeConnection() - exit");
    }
}
