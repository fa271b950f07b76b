package com.evvalio.standardinfrastructure.database;

import com.ibm.websphere.jtaextensions.ExtendedJTATransaction;
import com.ibm.websphere.jtaextensions.NotSupportedException;
import com.ibm.websphere.jtaextensions.SynchronizationCallback;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.transaction.Status;

import org.apache.log4j.Logger;
import org.eclipse.persistence.exceptions.DatabaseException;
import org.eclipse.persistence.internal.sessions.AbstractSession;
import org.eclipse.persistence.internal.sessions.UnitOfWorkImpl;
import org.eclipse.persistence.sessions.Session;
import org.eclipse.persistence.sessions.UnitOfWork;
import org.eclipse.persistence.transaction.was.WebSphereTransactionController;

/**
 * Transaction Controller for use <em>within a managed WebSphere environment</em>.
 * This Transaction Controller uses the registerSynchronizationCallbackForCurrentTran() method of WebSphere's extended
 * transactions to register TOPLink synchronization with the current transaction. The explicit transaction operations
 * of TOPLink are overridden to do nothing.
 */
public class ToplinkWAS6_1ExternalTransactionController extends WebSphereTransactionController implements AbstractAffinaTransactionController {  

	private final static org.apache.log4j.Logger log = org.apache.log4j.Logger.getLogger(ToplinkWAS6_1ExternalTransactionController.class);

    private AffinaTOPLinkSessionManager sessionManager;
	
	public ToplinkWAS6_1ExternalTransactionController() {
		super();
	}
	
	/**
	 * Unrecognized status codes map to the empty string.
	 */
	public static String getStatusDesc(int status) {
		switch (status) {
			case Status.STATUS_ACTIVE : return "STATUS_ACTIVE";
			case Status.STATUS_MARKED_ROLLBACK : return "STATUS_MARKED_ROLLBACK";
			case Status.STATUS_PREPARED : return "STATUS_PREPARED";
			case Status.STATUS_COMMITTED : return "STATUS_COMMITTED";
			case Status.STATUS_ROLLEDBACK : return "STATUS_ROLLEDBACK";
			case Status.STATUS_UNKNOWN : return "STATUS_UNKNOWN";
			case Status.STATUS_NO_TRANSACTION : return "STATUS_NO_TRANSACTION";
			case Status.STATUS_PREPARING : return "STATUS_PREPARING";
			case Status.STATUS_COMMITTING : return "STATUS_COMMITTING";
			case Status.STATUS_ROLLING_BACK : return "STATUS_ROLLING_BACK";
		}
		return "";
	}
	
	public Object getExternalTransaction() throws Exception {
        log.trace("getExternalTransaction() - enter");
        // The returned ExtendedJTATransaction doubles as the transaction identity that
        // registerSynchronizationListener hands to the listener.
        return getWASExtendedJTATransaction();
	}

	/**
	 * This method is here to override the normal TOPLink behaviour whereby a UOW is registered
	 * with an active transaction. It does nothing.
	 */
	public void register(UnitOfWork myUnitOfWork, Session mySession) throws Exception {
        log.trace("register(UnitOfWork unitOfWork, Session session) - enter");
        log.trace("  overriding normal TOPLink behaviour - doing nothing...");
        log.trace("register(UnitOfWork unitOfWork, Session session) - exit");
	}
	
	/**
	 * Register TOPLink synchronization with the active transaction.
	 */
	@Override
	public void registerSynchronizationListener(UnitOfWorkImpl myUnitOfWork, AbstractSession mySession) throws DatabaseException {
        log.trace("registerSynchronizationListener(UnitOfWork myUnitOfWork, Session mySession) - enter");
		try {
	        ExtendedJTATransaction exJTA = getWASExtendedJTATransaction();
	        // Only checked with -ea. getWASExtendedJTATransaction already throws on null.
	        assert exJTA != null : "No external transaction";
			// sessionManager must have been set through setSessionManager before this runs,
			// because the listener constructor calls
			// sessionManager.getExternalTransactionController().
			SynchronizationCallback syncListener = new ToplinkWAS6_1SyncronizationListener(myUnitOfWork, mySession, exJTA, sessionManager);
			log.trace("registering listener for current transaction - local ID: " + exJTA.getLocalId());
			// The callback fires for the transaction active on this thread at the time of
			// registration.
			exJTA.registerSynchronizationCallbackForCurrentTran(syncListener);
		}
		catch (NotSupportedException e) {
			log.error("Could not register synchronization callback for current transaction", e);
			// Translated into the exception type TOPLink expects from this method. The unit of
			// work is then left unsynchronized.
			throw DatabaseException.cannotRegisterSynchronizatonListenerForUnitOfWork(e);
		}
        // Set only after registration succeeds, so the unit of work defers its commit to the
        // transaction callbacks.
        myUnitOfWork.setSynchronized(true);
		
        log.trace("registerSynchronizationListener(UnitOfWork myUnitOfWork, Session mySession) - exit");
	}
	
	/**
	 * This method is here to override the normal TOPLink behaviour whereby explicit transactions can
	 * be rolled back. It does nothing.
	 */
	public void rollbackTransaction(Session session) {
        log.trace("rollbackTransaction(Session) - enter");
        log.trace("  overriding normal TOPLink behaviour - doing nothing...");
        log.trace("rollbackTransaction(Session) - exit");
	}

	/**
	 * Ignores the session. getSession() answers from sessionManager instead.
	 */
	public void setSession(Session session) {
        log.trace("setSession(Session) - enter");
        log.trace("  overriding normal TOPLink behaviour - doing nothing...");
        log.trace("setSession(Session) - exit");
	}

	/**
	 * This method is here to override the normal TOPLink behaviour whereby explicit transactions can
	 * be started. It does nothing.
	 */	
	public void beginTransaction(Session session) {
        log.trace("beginTransaction(Session) - enter");
        log.trace("  overriding normal TOPLink behaviour - doing nothing...");
        log.trace("beginTransaction(Session) - exit");
	}

	/**
	 * This method is here to override the normal TOPLink behaviour whereby explicit transactions can
	 * be committed. It does nothing.
	 */	
	public void commitTransaction(Session session) {
        log.trace("commitTransaction(Session) - enter");
        log.trace("  overriding normal TOPLink behaviour - doing nothing...");
        log.trace("commitTransaction(Session) - exit");
	}
	
	/**
	 * Additional methods required by interface AbstractAffinaTransactionController
	 */
    
    public UnitOfWorkImpl getActiveUnitOfWork(){
        log.trace("getActiveUnitOfWork()");
        // Throws NullPointerException if setSessionManager has not been called.
        return sessionManager.getUnitOfWork();
    }
    
    public AbstractSession getSession() {
        log.trace("getSession()");
        return sessionManager.getSession();
    }
	

	/**
	 * Get the current extended JTA transaction which gives access
	 * to such things as, local transaction IDs and so on.
	 * @return ExtendedJTATransaction - the extended JTA transaction
	 */
	public static ExtendedJTATransaction getWASExtendedJTATransaction() {		
        log.trace("getWASExtendedJTATransaction() - enter");
		// WebSphere-specific JNDI name. It resolves only inside a WebSphere managed component.
		String txnName = "java:comp/websphere/ExtendedJTATransaction";
        
        String errorMessage = "Unable to retrieve Extended JTA Transaction from WebSphere";
		// Retrieve the extended JTA transaction from WebSphere through JNDI
		javax.naming.Context ctx;
		ExtendedJTATransaction extendedJTATransaction;
		try {
			ctx = new InitialContext();
			extendedJTATransaction =(ExtendedJTATransaction)ctx.lookup("java:comp/websphere/ExtendedJTATransaction");
			
			// If the transaction isn't there, fail now
			if (null == extendedJTATransaction) {
                String fullErrorMessage = errorMessage + ": WAS has returned a null transaction.";
                log.warn(fullErrorMessage);
                throw new RuntimeException(fullErrorMessage);
			}
		}
		catch (Exception e) {
            e.printStackTrace(System.out);
            log.error(errorMessage + ": "+ txnName + ". Transaction cannot be completed.", e);
            throw new RuntimeException(errorMessage + ", root exception is: " + e.getMessage(), e);
		}
		
        log.trace("getWASExtendedJTATransaction() - exit");
		return extendedJTATransaction;
	}

    public void setSessionManager(AffinaTOPLinkSessionManager sessionManager) {
        this.sessionManager = sessionManager;
    }
}
