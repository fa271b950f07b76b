package com.evvalio.standardinfrastructure.database;

import com.evvalio.standardinfrastructure.appconfig.AppConfig;

import java.util.Vector;

import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.eclipse.persistence.expressions.Expression;
import org.eclipse.persistence.sessions.UnitOfWork;

/**
 * Allows access to the default AffinaTOPLinkSessionManager and support for DataSource
 *       - and support for a read only session with an
 *         independent connection pool
 *       - with support for read only classes
 *       <pre>
 *       &lt;logger name="com.evvalio.standardinfrastructure.database"&gt;
 *                &lt;level value="debug"/&gt;
 *       &lt;/logger&gt;
 *       </pre>
 */
public class SessionManagerTx {
	
	private final static Logger log = Logger.getLogger(SessionManagerTx.class);	
	
	/**
	 * Assigned in the static block at the end of the class. A failed bean lookup or cast there
	 * makes the class unusable.
	 */
	private static final AffinaTOPLinkSessionManager delegate;
	
	
	
	public static UnitOfWork getUnitOfWork() {
		// Each call asks the delegate for a unit of work. Whether repeated calls share one is
		// decided by the delegate.
		return delegate.getUnitOfWork();
	}
	/**
	 * Abandon the currently owned UnitOfWork. This should be used
	 * only for read-only access.
	 */
	public static void abandonUnitOfWork() {
		delegate.release();
	}
    /**
     * Usage example:
     * UnitOfWork uow = SessionManagerTx.getUnitOfWork();
     * uow.beginTransaction();
     * try
     * {
     *     SessionManagerTx.readAllObjects(uow,class,expression);
     *     SessionManagerTx.readAllObjects(uow,class,expression);
     *     uow.commitAndResume();
     * }
     * catch (RuntimeException ex)
     * {
     *     uow.rollbackTransaction();
     * }
     */
    public static Vector readAllObjects(UnitOfWork uow, Class searchClass,Expression expression)
    {
        log.trace("readAllObjects()");
        // Delegates to the static helper, so the delegate instance's configuration does not apply
        // to this call.
        return AffinaTOPLinkSessionManager.readAllObjects(uow,searchClass,expression);
    }
	/**
	 * Sets the delegates datasource property (future calls to get
	 * session should honour this change).
	 * @param dataSource
	 */
	public static void setDataSource(DataSource dataSource) {
		// This changes the single delegate shared by every caller of this class.
		delegate.setDataSource(dataSource);
	}
	/**
	 * Sets the delegates user property (future calls to get
	 * session should honour this change).
	 * @param user
	 */
	public static void setUser(String user) {
		delegate.setUser(user);
	}
	/**
	 * Sets the delegates password property (future calls to get
	 * session should honour this change).
	 * @param password
	 */
	public static void setPassword(String password) {
		delegate.setPassword(password);
	}
	/**
	 * Use this method to make this class aware of which 
	 * deployment/desenv toplink mapping class it should use.
	 * For example, a test may want to change this after
	 * the spring context has been loaded from default.
	 * 
	 * This would set this at a global SessionManagerTx level allowing
	 * transactional changes via spring.
	 * 
	 * @param topLinkMappingClassName like TOPLinkMyMap
	 */
	public static void setTopLinkMappingClassName(String topLinkMappingClassName) {
		// Applies to all users of this class, since the delegate is shared.
		delegate.setTopLinkMappingClassName(topLinkMappingClassName);
	}
	
	/**
	 * This is effectively a cache flush
	 */
	public static void invalidateReferenceDataCache() {
		delegate.invalidateReferenceDataCache();
	}
	static {
		log.debug("Class initializing: SessionManagerTx");
		log.trace("About to get sessionManager_default_Tx bean...");
		// A bean that is not an AffinaTOPLinkSessionManager fails the cast below with
		// ClassCastException during class initialisation.
		Object bean = AppConfig.getBean("sessionManager_default_Tx");
		log.trace("Got sessionManager_default_Tx bean...");

		delegate = (AffinaTOPLinkSessionManager) bean;
		log.trace("Correctly cast sessionManager_default_Tx bean...");
	}
}
