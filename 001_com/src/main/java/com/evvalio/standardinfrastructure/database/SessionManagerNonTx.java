package com.evvalio.standardinfrastructure.database;

import com.evvalio.standardinfrastructure.appconfig.AppConfig;

import org.apache.log4j.Logger;
import org.eclipse.persistence.sessions.UnitOfWork;

/**
 * Allows access to the default AffinaTOPLinkSessionManager
 *     - and support for a read only session with an 
 *       independent connection pool
 *     - with support for read only classes
 *<pre>
 *	        &lt;logger name="com.evvalio.standardinfrastructure.database"&gt;
 *	                &lt;level value="debug"/&gt;
 *	        &lt;/logger&gt;
 *</pre>
 */
public class SessionManagerNonTx {
	
	private final static Logger log = Logger.getLogger(SessionManagerNonTx.class);	
	/**
	 * The delegate is fetched during class initialisation, so the application context must be
	 * ready before this class is first used.
	 */
	private final static AffinaTOPLinkSessionManager delegate = (AffinaTOPLinkSessionManager)AppConfig.getBean("sessionManager_default");

	
	static boolean initialised = false;
	static Object initMutex = new Object();
	static
	{
		System.out.println("** SessionManagerNonTx start-up is synchronised");
	}

	public static UnitOfWork getUnitOfWork() {
        UnitOfWork uow = null;
        // The first call goes through the lock so only one thread performs the delegate's first
        // getUnitOfWork. Later calls skip it.
        synchronized (initMutex)
        {
            if (!initialised)
            {
                uow =  delegate.getUnitOfWork();
                initialised = true;
            }
        }
		
        // Threads that were not the first caller, or that arrive once initialisation is done, call
        // the delegate outside the lock.
        if (uow == null)
            uow = delegate.getUnitOfWork();
		log.trace("getUnitOfWork()");
		return uow;
	}
	/**
	 * Release UnitOfWork Named instance
	*/
	public static void release()
	{
		delegate.release();
	}
}
