package com.evvalio.standardinfrastructure.ejb.utils;

import java.rmi.RemoteException;
import java.util.Vector;

import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.ejb.SessionSynchronization;

/**
 * This bean is used to give some JTA behaviour to non-EJBs by using
 * themselves as a tx Synchronisation object.
 * 
 * @see AfterCompletion
 * 
 */
public class AfterCompletionBean implements SessionBean,
        SessionSynchronization, AfterCompletionBusiness {

    private SessionContext sessionContext;

    /**
     * The list is created on first registration and discarded after every transaction.
     */
    private transient Vector callbacks;

    public void ejbCreate() {
        // Nothing to do...
    }

    public void ejbRemove() {
        // Nothing to do...
    }

    public void ejbActivate() {
        // Nothing to do...
    }

    public void ejbPassivate() {
        // Nothing to do...
    }

    public void registerAfterCompletionCallback(
            AfterCompletionCallBack callback) {
        if (callbacks == null) {
            callbacks = new Vector();
        }
        callbacks.addElement(callback);
    }

    public void setSessionContext(SessionContext context) {
        sessionContext = context;
    }

    public void afterBegin() throws EJBException, RemoteException {
        // Nothing to do...
    }

    /**
     * Callbacks run in registration order, and only when flag is true (commit). The first callback
     * that throws stops the rest and is rethrown as EJBException. The finally block clears the
     * list on commit and rollback alike, so nothing carries into the next transaction.
     */
    public void afterCompletion(boolean flag) throws EJBException,
            RemoteException {
        try {
            if (flag) {
                if (callbacks != null) {
                    AfterCompletionCallBack callback;
                    for (int i = 0; i < callbacks.size(); i++) {
                        callback = (AfterCompletionCallBack) callbacks
                                .elementAt(i);
                        callback.afterCompletion();
                    }
                }
            }
        } catch (Throwable thr) {
            throw new EJBException(thr.toString());
        } finally {
            callbacks = null;
        }
    }

    public void beforeCompletion() throws EJBException, RemoteException {
        // Nothing to do...
    }
}
