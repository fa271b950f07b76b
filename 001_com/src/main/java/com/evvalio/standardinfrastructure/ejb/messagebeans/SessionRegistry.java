package com.evvalio.standardinfrastructure.ejb.messagebeans;

import com.evvalio.standardinfrastructure.systemlogging.Message;

import java.util.Hashtable;

import javax.jms.Session;

/**
 * This is a JVM-wide singleton mapping a JMS message id to its Session; every method is
 * synchronized on the one instance.
 */
public class SessionRegistry {

    /**
     * The registry record messages and corresponding sessions. The keys are strings
     * which store the message id's, values are the session object. This
     * class holds info about the sessions in the JVM
     */

    private Hashtable registry = new Hashtable();

    /**
     * Implementation of singleton pattern, just call can the getInstance
     * method to retrieve this object
     */
    private static SessionRegistry instance = new SessionRegistry();

    private SessionRegistry(){

    }

    public static SessionRegistry getInstance(){
        return(instance);
    }

    /**
     * Returns the session if it exists
     * @param uniqueMessageId Unique Message ID of this message
     * @return The JMS Session of this messageID
     * @throw MessageDrivenException if there is no session the registry
     */
    public synchronized Session getSession(String uniqueMessageId) throws MessageDrivenException {
        // A null id is rejected, since Hashtable would throw a NullPointerException on it.
        if (uniqueMessageId == null) {
            throw new MessageDrivenException("Cannot get session from registry with a null message id");
        } else {

            Session tempSession = (Session) registry.get(uniqueMessageId);

            // A missing entry is an error rather than a null result, so callers never receive a
            // null session.
            if (tempSession== null) {
                throw new MessageDrivenException("Session not located in Registry");
            }

            return tempSession;
        }
    }

    /**
     * Put a session into the registry with the corresponding message id.
     * If the message id is already registered, the new session is rolled back and closed instead,
     * and a MessageDrivenException is thrown.
     * @param session JMS Session to be stored
     * @param uniqueMessageId Unique Message ID of this message used as key in mapping
     * @throw MessageDrivenException if session or string parameters are null
     */
    public synchronized void putSession(Session session, String uniqueMessageId) throws MessageDrivenException {
        Object obj = null;
        if (uniqueMessageId == null) {
            throw new MessageDrivenException("Cannot put a null uniqueMessageId into the registry");
        }

        if (session == null) {
            throw new MessageDrivenException("Cannot put a null session into the registry");
        }

        // On a duplicate id the stored session is kept; the new session is rolled back and closed,
        // and a MessageDrivenException is then thrown to the caller.
        if (registry.containsKey(uniqueMessageId)) {
            Message.trace(" Duplicate Message ID" + uniqueMessageId.toString());
            obj = registry.get(uniqueMessageId);
            // The loop makes up to four attempts (i from 0 to 3); the first success breaks out,
            // and if all four fail the session is left open; the exception below is still thrown.
            for (int i = 0; i <= 3; i++){
                try {
                    Message.trace("  Rollback and closing new session has started:");
                    session.rollback();
                    session.close();
                    Message.trace("  Rollback and closing new session has completed");
                    break;
                } catch (Exception e) {
                    Message.trace(" Exception while rollback and closing new session:" + i);
                    System.out.println(" Exception while rollback and closing new session:" + i);
                    e.printStackTrace(System.out);
                }
            }
        } else {
            // put into registry, ensuring it was not null previously
            obj = registry.put(uniqueMessageId, session);
        }

        if (obj != null) {
            // for some reason, registry had an entry for this key
        	throw new MessageDrivenException("Session registry already contains message ID. " +
                    "This probably indicates a problem with the MQ service: " +
                    "this message's transaction has been stopped.");
        }
    }

    /**
     * Remove the session for the given queue
     * @param uniqueMessageId Unique Message ID of this message
     * @throw MessageDrivenException if uniqueMessageID is null
     */
    public synchronized void remove(String uniqueMessageId) throws MessageDrivenException {
        // Removing an id that is not present does nothing.
        if (uniqueMessageId != null) {
            registry.remove(uniqueMessageId);
        } else {
            throw new MessageDrivenException("Cannot remove using message id's that are null from the " +
                    "registry");
        }
    }

    /**
     * Clear out all the values in the registry (useful for when the user wants to start from a clean
     * slate
     */
    public synchronized void clear() {
        registry.clear();
    }

    /**
     * A registry may contain several messages from different queues but we only want to know if this one
     * exists. We then know if we can extract a session from the registry
     * @param uniqueMessageId Unique Message ID of this message
     * @return Flag to say id a session exists for queue name registry
     * @throw MessageDrivenException if uniqueMessageId is null
     */
    public synchronized boolean hasSession(String uniqueMessageId) throws MessageDrivenException {
        if (uniqueMessageId == null) {
            throw new MessageDrivenException("Cannot store null message id's in the registry");
        }

        boolean ret = registry.containsKey(uniqueMessageId);
        return ret;
    }
}
