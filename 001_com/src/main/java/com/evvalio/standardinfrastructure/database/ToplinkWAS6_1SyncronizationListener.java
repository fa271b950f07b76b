/*
 * Adapts WebSphere's extended JTA callbacks to EclipseLink's JTA synchronization listener.
 * ToplinkWAS6_1ExternalTransactionController creates one of these per unit of work and registers
 * it with the current transaction. WebSphere then calls beforeCompletion, which hands off to the
 * inherited flush-and-commit logic, and then afterCompletion, which finishes the unit of work,
 * releases the session manager and runs workflow post-commit work. A shared static counter gives
 * each instance a sequential id for tracing.
 */
package com.evvalio.standardinfrastructure.database;

import com.ibm.websphere.jtaextensions.SynchronizationCallback;
import com.evvalio.standardinfrastructure.distributedworkflow.WorkflowProfiler;
import com.evvalio.standardinfrastructure.distributedworkflow.WorkflowServices;
import com.evvalio.standardinfrastructure.utilities.ByteArrayUtilities;

import javax.persistence.OptimisticLockException;
import javax.transaction.Status;
import javax.transaction.Synchronization;

import org.apache.log4j.Logger;
import org.eclipse.persistence.internal.sessions.AbstractSession;
import org.eclipse.persistence.internal.sessions.UnitOfWorkImpl;
import org.eclipse.persistence.transaction.JTASynchronizationListener;

/**
 * Synchronization Listener used by {@link ToplinkWAS6_1ExternalTransactionController}.
 */
public class ToplinkWAS6_1SyncronizationListener extends JTASynchronizationListener implements Synchronization, SynchronizationCallback {
	
	private final static Logger log = Logger.getLogger(ToplinkWAS6_1SyncronizationListener.class);
    private AffinaTOPLinkSessionManager sessionManager;
    private static long listenerCount = 0;
    private long listenerId;
    /**
     * Read once from the LOG_OLE system property, which defaults to "true". Any value other than
     * "true" (case-insensitive) turns full optimistic-lock logging off.
     */
    private static Boolean LOG_OLE = null;
    public static synchronized boolean logOLE() {
        if (LOG_OLE == null) {
            LOG_OLE = Boolean.valueOf(System.getProperty("LOG_OLE", "true"));
        }
        return LOG_OLE.booleanValue();
    }

	public ToplinkWAS6_1SyncronizationListener(UnitOfWorkImpl unitOfWork, AbstractSession session, Object transactionId, AffinaTOPLinkSessionManager sessionManager) {
		// The superclass takes the controller from the session manager, so sessionManager must not
		// be null here.
		super(unitOfWork,session,transactionId, sessionManager.getExternalTransactionController());
        // Ids start at 1 and are unique across threads because getListenerCount increments under
        // the class lock.
        listenerId = getListenerCount();
        this.sessionManager = sessionManager;
	}
		
	// Implementation of SynchronizationCallback
	
	public void beforeCompletion(int localId, byte[] globalId) {
        if(log.isTraceEnabled()){
	        log.trace("beforeCompletion(int localId, byte[] globalId) - enter");
		    log.trace(" Thread      : " + Thread.currentThread().getName());
	        log.trace(" Listener Id : " + listenerId);
		    log.trace(" Tx localId  : " + localId);
		    log.trace(" Tx globalId : " + "0x" + ByteArrayUtilities.stringify(globalId));
        }
		// An OptimisticLockException is not rethrown: it is logged as an error when logOLE() is
		// true and otherwise only at debug level. Any other RuntimeException is logged with its
		// stack trace and rethrown carrying only its message.
		try {
			beforeCompletion();
		} catch (javax.persistence.OptimisticLockException e) {
		    if (logOLE()) {
		        log.error(e.getMessage(), e);
		    }
		    else {
		        if (log.isDebugEnabled()) {
		            log.debug("Optimistic Lock Exception detected, will retry: " + e.getMessage());
		        }
		    }
		} catch (RuntimeException e) {
			log.error(e.getMessage(), e);
			throw new RuntimeException(e.getMessage());
		}
        log.trace("beforeCompletion(int localId, byte[] globalId) - exit");
	}

	public void afterCompletion(int localId, byte[] globalId, boolean wasCommitted) {
		if(log.isTraceEnabled()){
		    log.trace("afterCompletion(int localId, byte[] globalId, boolean wasCommitted) - enter");
		    log.trace(" Thread      : " + Thread.currentThread().getName());
		    log.trace(" Listener Id : " + listenerId);
		    log.trace(" Tx localId  : " + localId);
		    log.trace(" Tx globalId : " + ByteArrayUtilities.stringify(globalId));
		    log.trace(" Tx was committed?: " + wasCommitted);
		}
		try {
			// WebSphere supplies only a boolean here, so wasCommitted=false maps to
			// STATUS_UNKNOWN.
			afterCompletion(wasCommitted ? Status.STATUS_COMMITTED : Status.STATUS_UNKNOWN);
            // Runs only after the unit of work has completed. If the line above throws, this line
            // and the workflow steps below are skipped.
            sessionManager.release();
            
            // do any post commit activity
            WorkflowServices.postCommit(wasCommitted);
            if (WorkflowServices.isProfilingOn()) {
                WorkflowProfiler.getInstance().stop();
            }
            
		} catch (RuntimeException e) {
			log.error(e.getMessage(), e);
			throw new RuntimeException(e.getMessage());
		}
        log.trace("afterCompletion(int localId, byte[] globalId, boolean wasCommitted) - exit");
	}
    
    // Helper methods
    
    private static synchronized long getListenerCount(){
        return ++listenerCount;
    }
}
