/*
 * Keeps one TopLink database session and unit of work per thread, and caches the results of named
 * reference-data queries in a static map shared by all threads. The instance side is configured
 * through setters, then initialize() builds the mapping project; getSession() and getUnitOfWork()
 * create per-thread objects lazily, and release() logs the thread's session out and clears both
 * thread-locals. On the static side, referenceSessionQuery first calls checkIfQueryCacheIsDirty,
 * which reads the VERSION row of CONFIG_CACHE after an idle interval and triggers invalidation of
 * the reference data when the value changes. updateConfigVersion writes a new VERSION so other
 * processes see the change, and registered AffinaReferenceDataCacheSynchronisation objects are
 * invalidated and re-initialised together under one shared mutex.
 */
package com.evvalio.standardinfrastructure.database;

import com.evvalio.standardinfrastructure.distributedworkflow.WorkflowServices;
import com.evvalio.standardinfrastructure.multiissuer.Scope;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.sql.DataSource;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.eclipse.persistence.expressions.Expression;
import org.eclipse.persistence.indirection.ValueHolderInterface;
import org.eclipse.persistence.internal.sessions.AbstractSession;
import org.eclipse.persistence.internal.sessions.DatabaseSessionImpl;
import org.eclipse.persistence.internal.sessions.UnitOfWorkImpl;
import org.eclipse.persistence.platform.server.was.WebSphere_7_Platform;
import org.eclipse.persistence.queries.ReadAllQuery;
import org.eclipse.persistence.sessions.DatabaseRecord;
import org.eclipse.persistence.sessions.DatabaseSession;
import org.eclipse.persistence.sessions.Project;
import org.eclipse.persistence.sessions.Session;
import org.eclipse.persistence.sessions.UnitOfWork;
import org.eclipse.persistence.transaction.was.WebSphereTransactionController;

import sun.util.calendar.Gregorian;

/**
 * Used to manage the underlying TOPLink Session and provide
 * access to a TOPLink UOW.
 */
public class AffinaTOPLinkSessionManager 
{
  /**
   * logger
   */
  private static Logger log = Logger.getLogger(AffinaTOPLinkSessionManager.class);

   /**
    * Registered cache synchronisations, in the order they were added; addSynchronisation is the
    * only place entries are added, and it holds the mutex while doing so.
    */
   private static final Vector<AffinaReferenceDataCacheSynchronisation> initialisers = new Vector<AffinaReferenceDataCacheSynchronisation>();

   /**
    * Single static lock guarding the initialisers list, the query cache, the version-check state
    * and session creation; Java monitors are reentrant, so nested synchronized blocks on it from
    * the same thread do not block.
    */
   private static final Object mutex = new Object();  // MUTEX

   public static Object getMutex()
   {
      return mutex;
   }

   /**
    * Switches the whole class into reference-data-cache mode; checkIfQueryCacheIsDirty asserts
    * this flag, and invalidateReferenceDataCache and initialize only run their initialisers when
    * it is set.
    */
   public static void useReferenceSession()
   {
      useReferenceSession = true;
   }

   /**
    * Duplicates are rejected by equals, so registering the same synchronisation twice leaves a
    * single entry.
    */
   public static void addSynchronisation(AffinaReferenceDataCacheSynchronisation initialiser)
   {
      synchronized (getMutex())
      {
         if (initialisers.contains(initialiser) == false)
         {
            initialisers.add(initialiser);
         }
      }
   }

   /**
    * Runs the version check only when no call has happened for CHECK_INTERVAL_MS, because
    * lastCheckTime is reset on every call. With 5000 ms, calls at t and t+3000 skip the query (t
    * <= t-2000 is false), and a call at t+9000 checks, since t+3000 <= t+4000.
    */
   private static void checkIfQueryCacheIsDirty()
   {
      assert shouldUseReferenceSession();

      synchronized (getMutex())
      {
         // setup properly the first time around...

         if (CHECK_INTERVAL_MS == null) {
            // The interval is read from the system property only once, on the first call, because
            // CHECK_INTERVAL_MS stays non-null afterwards; a missing or non-numeric value gives
            // 5000.
            String s = System.getProperty(CACHE_IDLE_INTERVAL_MS);
            if (log.isDebugEnabled()) {
               log.debug("CACHE_IDLE_INTERVAL_MS system property=" + s);
            }

            if (s == null) {
               CHECK_INTERVAL_MS = 5000L;
               if (log.isDebugEnabled()) {
                  log.debug("CACHE_IDLE_INTERVAL_MS not specified, defaulting to " + CHECK_INTERVAL_MS);
               }
            }
            else {
               try {
                  CHECK_INTERVAL_MS = Long.parseLong(s);
               }
               catch (NumberFormatException e) {
                  log.error("CACHE_IDLE_INTERVAL_MS=" + s +", defaulting to 5000", e);
                  CHECK_INTERVAL_MS = 5000L;
               }
            }

            log.info("CACHE_IDLE_INTERVAL_MS=" + CHECK_INTERVAL_MS);
         }

         if (log.isTraceEnabled()) {
            log.trace("Last time config version checked  = " + lastCheckTime +", window = " + (System.currentTimeMillis() - CHECK_INTERVAL_MS));
         }

         if (lastCheckTime <= System.currentTimeMillis() - CHECK_INTERVAL_MS)
         {
            log.trace("Checking config version...");

            UnitOfWork uow = WorkflowServices.getUnitOfWork();

            // The query runs through the current thread's unit of work while the mutex is held, so
            // only one thread checks at a time.
            Vector results = uow.executeSQL("" + selectConfigVersionSQL);

            if (results.size() != 0) {
               DatabaseRecord record = (DatabaseRecord) results.get(0);
               BigDecimal version = (BigDecimal) record.get(configVersionColumnName);

               if (version != null) {
                  if (log.isTraceEnabled()) {
                     log.trace("DB version = " + version + ", in-memory version = " + latestConfigVersion);
                  }

                  // latestConfigVersion starts as null, so the first successful read always counts
                  // as a change and invalidates the cache. BigDecimal.equals also compares scale,
                  // so 5 and 5.0 are treated as different versions.
                  if (!version.equals(latestConfigVersion)) {
                     log.info("Configuration version change detected, invalidating reference data cache and setting latest version to " + version);

                     WorkflowServices.invalidateReferenceDataCache();
                     latestConfigVersion = version;
                  }
               }
               else {
                  log.error("The " + configVersionTableName +" table did not report a VERSION number, cannot tell if the configuration version has changed. "
                        + "Please report this. The old configuration will continue to be used until Affina is restarted.");
               }
            }
            else {
               log.error("The " + configVersionTableName + " table does not contain a row, cannot tell if the configuration version has changed. "
                     + "Please report this. The old configuration will continue to be used until Affina is restarted.");
            }
         }
         else {
            if (log.isTraceEnabled()) {
               log.trace("Not checking DB config version, haven't been idle for " + CHECK_INTERVAL_MS +" ms");
            }
         }

         // Updated whether or not a check ran, which makes the interval measure idle time rather
         // than time since the last check.
         lastCheckTime = System.currentTimeMillis();
      }
   }

   /**
    * Sets VERSION to the current time in milliseconds so that each process's
    * checkIfQueryCacheIsDirty sees a value different from its in-memory one and invalidates its
    * cache. The statements run in the caller's active unit of work.
    */
   public static void updateConfigVersion(UnitOfWork uow)
   {
      assert uow.isActive();

      Vector results = uow.executeSQL("" + selectConfigVersionSQL);

      if (results.size() == 0) {
         // this table is not initialized with a row for some reason, so we explicitly put one in
         // inability to lookup the config version will cause problems for ourselves or client apps.

         long now = System.currentTimeMillis();
         // For a timestamp of 12345 the statement becomes "insert into CONFIG_CACHE (VERSION)
         // values (12345)".
         uow.executeNonSelectingSQL("" + initialiseConfigVersionSQL + now +")");
         log.info("Setting the config version to an initial value of " + now);
      }
      else {
         DatabaseRecord record = (DatabaseRecord) results.get(0);
         BigDecimal version = (BigDecimal) record.get(configVersionColumnName);

         if (version != null) {
            // The value read is only checked for null; the new version is the current time, not an
            // increment of the old one.
            version = new BigDecimal(System.currentTimeMillis());

            uow.executeNonSelectingSQL(updateConfigVersionSQL + version);

            log.info("Changing the config version to " + version);
         }
         else {
            log.error("The CONFIG_CACHE table did not contain a VERSION, unable to notify a config change. Please report this, and restart Affina for the config change to take affect.");
         }
      }
   }

   private static final String configVersionTableName = "CONFIG_CACHE";
   private static final String configVersionColumnName = "VERSION";

   private static final String selectConfigVersionSQL = "select VERSION from CONFIG_CACHE";
   private static final String updateConfigVersionSQL = "update CONFIG_CACHE set VERSION=";

   private static final String initialiseConfigVersionSQL = "insert into CONFIG_CACHE (VERSION) values (";

   private static boolean useReferenceSession = false;

   public static boolean shouldUseReferenceSession()
   {
      return useReferenceSession;
   }

   /**
    * Holds the mutex for both passes, so no synchronisation can be added and no query can be
    * served from the cache while the caches are being rebuilt. Does nothing unless
    * reference-session mode is on.
    */
   public void invalidateReferenceDataCache()
   {
      synchronized (getMutex())
      {
         if (shouldUseReferenceSession())
         {
            // invalidate everything first, then re-initialise everything

            for (AffinaReferenceDataCacheSynchronisation initialiser : initialisers)
            {
               initialiser.invalidate();
            }

            for (AffinaReferenceDataCacheSynchronisation initialiser : initialisers)
            {
               initialiser.initialise();
            }
         }
      }
   }

   /**
    * The fixed-arity overloads wrap their arguments in a list, in order, and delegate to the List
    * version, so all of them share one cache key format.
    */
   public static Object referenceSessionQuery(String queryName, Class referenceClass, Object arg1)
   {
      List args = new ArrayList(1);
      args.add(arg1);
      return referenceSessionQuery(queryName, referenceClass, args);
   }

   public static Object referenceSessionQuery(String queryName, Class referenceClass, Object arg1, Object arg2)
   {
      List args = new ArrayList(2);
      args.add(arg1);
      args.add(arg2);
      return referenceSessionQuery(queryName, referenceClass, args);
   }

   public static Object referenceSessionQuery(String queryName, Class referenceClass, Object arg1, Object arg2, Object arg3)
   {
      List args = new ArrayList(3);
      args.add(arg1);
      args.add(arg2);
      args.add(arg3);
      return referenceSessionQuery(queryName, referenceClass, args);
   }

   public static Object referenceSessionQuery(String queryName, Class referenceClass, Object arg1, Object arg2, Object arg3, Object arg4)
   {
      List args = new ArrayList(4);
      args.add(arg1);
      args.add(arg2);
      args.add(arg3);
      args.add(arg4);
      return referenceSessionQuery(queryName, referenceClass, args);
   }


   public static Object referenceSessionQuery(String queryName, Class referenceClass, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5)
   {
      List args = new ArrayList(5);
      args.add(arg1);
      args.add(arg2);
      args.add(arg3);
      args.add(arg4);
      args.add(arg5);
      return referenceSessionQuery(queryName, referenceClass, args);
   }


   /**
    * Builds the cache key from the class name, the query name and each typed argument. For class
    * Foo, query "byCode" and args ("A", 5) it gives "Foo::byCode::String=A::BigDecimal=5".
    * Argument order matters, and the type prefix keeps the String "5" apart from the BigDecimal 5.
    */
   private static String makeKey(String queryName, Class referenceClass, List args)
   {
      StringBuilder key = new StringBuilder();

      key.append(referenceClass.getName());
      key.append("::").append(queryName);

      for (Object o : args)
      {
         key.append("::");

         if (o instanceof BigDecimal)
         {
            key.append("BigDecimal=").append(o);
         }
         else if (o instanceof String)
         {
            key.append("String=").append(o);
         }
         else if (o instanceof Scope)
         {
            key.append("Scope=").append(((Scope) o).getName());
         }
         else
         {
            // Only BigDecimal, String and Scope arguments can be part of a key; any other type,
            // including a null argument, throws here before any query runs.
            throw new RuntimeException("Unsupported type in reference data query key: " + o);
         }
      }

      return key.toString();
   }


   private static final Map<String, Object> queryCache = new HashMap<String, Object>();
   private static long lastCheckTime = 0;

   private static Long CHECK_INTERVAL_MS = null;   // ms

   private static final String CACHE_IDLE_INTERVAL_MS = "CACHE_IDLE_INTERVAL_MS";

   private static BigDecimal latestConfigVersion = null;

   /**
    * The key is built and the version checked before the mutex is taken here, and a version change
    * may clear queryCache through the static synchronisation. On a miss, the named query runs in
    * the current unit of work and the deep-initialised result is stored, so later callers with an
    * equal key on any thread get the same object.
    */
   public static Object referenceSessionQuery(String queryName, Class referenceClass, List args)
   {
      String key = makeKey(queryName, referenceClass, args);

      checkIfQueryCacheIsDirty();

      synchronized (getMutex())
      {

         if (log.isTraceEnabled())
         {
            log.trace("Checking Query Cache for " + key);
         }

         if (queryCache.containsKey(key))
         {
            if (log.isTraceEnabled())
            {
               log.trace("Query Cache Hit for " + key);
            }

            return queryCache.get(key);
         }

         Session session = WorkflowServices.getUnitOfWork();

         Object result = session.executeQuery(queryName, referenceClass, args);

         // Lazy relationships are loaded now, while a unit of work is available, so the cached
         // object graph can be read later without going back to the database.
         result = deepInitialize(result);

         queryCache.put(key, result);

         if (log.isTraceEnabled())
         {
            log.trace("Query added to Query Cache " + key + " = " + result);
         }

         return result;
      }
   }

   /**
    * Walks the whole object graph reachable from obj, loading TopLink value holders along the way,
    * and returns obj itself; a null argument returns null.
    */
   public static Object deepInitialize(Object obj)
   {
      if (obj != null)
      {
         return deepInitialize(obj, new HashSet(), 0);
      }
      else
      {
         return null;
      }
   }

   /* Types that are never traversed by deepInitialize. */
   private static boolean isIgnorable(Object obj)
   {
      // Besides boxed numbers, strings, dates and similar leaf types, a bare java.lang.Object
      // instance such as a lock is also skipped.
      return (obj == null || obj instanceof Integer || obj instanceof String || obj instanceof Long
            || obj instanceof BigDecimal || obj instanceof Boolean || obj instanceof Character
            || obj instanceof DateFormat || obj instanceof Logger
            || obj instanceof Level || obj instanceof Float || obj instanceof Double
            || obj instanceof Date || obj instanceof Byte || obj instanceof Class
            || obj instanceof Gregorian || obj instanceof Timestamp || obj.getClass() == Object.class);
   }


   /**
    * Visits each object once, tracked in a HashSet, so cycles end; membership uses equals and
    * hashCode, so two distinct but equal objects are only traversed once. The depth parameter
    * grows by one per level of nesting.
    */
   private static Object deepInitialize(Object obj, Set initialized, int depth)
   {

      StringBuilder indent = null;

      if (log.isTraceEnabled()) {
         indent = new StringBuilder(depth);
         for (int i=depth; i > 0; i--) {
            indent.append(' ');
         }
      }

      if (isIgnorable(obj) || initialized.contains(obj))
      {
         // nothing to do for simple types or objects already visited
      }
      else
      {
         // Marked before descending so that a reference back to this object from inside its own
         // graph stops the recursion.
         initialized.add(obj);
   
         if (obj instanceof Map)
         {
            Map map = (Map) obj;
    
            for (Iterator<Map.Entry> entries = map.entrySet().iterator(); entries.hasNext();)
            {
               Map.Entry entry = entries.next();
               deepInitialize(entry.getKey(), initialized, depth + 1);
               deepInitialize(entry.getValue(), initialized, depth + 1);
            }
         }
         else if (obj instanceof Collection)
         {
            for (Object o : ((Collection) obj))
            {
               deepInitialize(o, initialized, depth + 1);
            }
         }
         else if (obj instanceof ValueHolderInterface)
         {
            ValueHolderInterface proxy = (ValueHolderInterface) obj;
            // getValue triggers the lazy database read if it has not happened yet; the loaded
            // value is then traversed in turn.
            Object p = proxy.getValue();   // forces reads on the proxy
            deepInitialize(p, initialized, depth + 1);
         }
         else if (obj.getClass().isArray())
         {
            // Object arrays are viewed as a list and traversed like a collection. Only the first
            // element is tested, so when it is a leaf type the rest of the array is not visited.
            List list = obj instanceof Object[] ? Arrays.asList((Object[]) obj) : Arrays.asList(obj);
            if (list.size() > 0 && !isIgnorable(list.get(0))) {
               deepInitialize(list, initialized, depth + 1);
            }
         }
         else
         {
            Class cls = obj.getClass();
            // Walks declared fields from the runtime class up through each superclass, stopping
            // before Object, because getDeclaredFields only returns one class's own fields.
            do  // handle the case of subclasses and superclasses
            {
               Field[] fields = cls.getDeclaredFields();
   
               for (Field field : fields)
               {
                  // Static fields are skipped because they belong to the class rather than to this
                  // object's graph.
                  if ((field.getModifiers() & Modifier.STATIC) == 0)
                  {
                     // Needed to read private fields; any IllegalAccessException is logged and the
                     // walk continues with the next field.
                     field.setAccessible(true);
                     try
                     {
                        deepInitialize(field.get(obj), initialized, depth + 1);
                     }
                     catch (IllegalAccessException iae)
                     {
                        log.error(iae.getMessage());
                     }
                  }
               }
               cls = cls.getSuperclass();
            } while (cls != Object.class);
         }
      }
      // The same reference is returned, now with its lazy parts loaded, so callers can chain the
      // call.
      return obj;
   }

   //
   // NON-STATIC CLASS METHODS & MEMBERS
   //

    /**
     * Session tied to the current thread of control
     */
    private ThreadLocal<DatabaseSessionImpl> threadLocalSession =
       new ThreadLocal<DatabaseSessionImpl>();

    /**
     * UOW tied to the current thread of control
     */
    private ThreadLocal<UnitOfWorkImpl> threadLocalUnitOfWork =
       new ThreadLocal<UnitOfWorkImpl>();

    /**
     * DataSource for the DB
     */
    private DataSource dataSource;
    /**
     * User/owner of DB
     */
    private String user;
    /**
     * Password for User who owns DB Schema
     */
    private String password;

    /**
     * Class name of the generated TOPLink Mapping class
     * that will establish the DB schema to object mapping
     * all Entities handled
     */
    private String topLinkMappingClassName;

    /**
     * When set, this controller takes precedence over the WebSphere 7 controller in getUnitOfWork.
     */
    private ToplinkWAS6_1ExternalTransactionController externalTransactionController;

    private WebSphereTransactionController was7TransactionController;

    /**
     * When true, each new session gets a WebSphere 7 server platform before it logs in.
     */
    private boolean isServerPlatformRequired;

    /**
     * Built by initialize(); getSession creates every per-thread session from it, so initialize
     * must run first.
     */
    private Project dbProject;

    private boolean showSQL;

    /**
     * Instance flag set at the end of initialize(); release() only logs an error when it is false
     * and then continues.
     */
    private boolean isInitialized;

   static {

      // clears the query cache whenever the reference data is invalidated
      AffinaReferenceDataCacheSynchronisation synch = 
         new AffinaReferenceDataCacheSynchronisation()
       {
          public void initialise() {
             // nothing to do, the query cache fills on demand

          }
          
          // Takes the mutex itself because it can be called from paths outside
          // invalidateReferenceDataCache; when called from there, the reentrant lock is already
          // held.
          public void invalidate() {
             synchronized (getMutex()) {
                log.info("Invalidating query cache");
                queryCache.clear();
             }
          }
       };
      // The static block runs after the static fields declared above it, so initialisers, mutex
      // and queryCache already exist when the query-cache synchronisation is registered.
      addSynchronisation(synch);

      System.out.println("** EL: Start-up synchronisation in place.");
   }

    /**
     * Class-wide flag, unlike isInitialized: it marks whether the first session has been created
     * by any instance.
     */
    private static boolean initialised = false;
    private static Object initMutex = new Object();

    //
    // CONSTRUCTORS/INITIALISERS
    //

    private void checkInitialState()
       throws IllegalStateException
    {
        if(user == null)
        {
            throw new IllegalStateException("DB user name not set");
        }
        if(password == null)
        {
            throw new IllegalStateException("DB password not set");
        }
        if(dataSource == null)
        {
            throw new IllegalStateException("DataSource not set");
        }
        if(topLinkMappingClassName == null)
        {
            throw new IllegalStateException("TOPLink mapping class name not set");
        }
    }


    public void initialize()
    {
        log.debug("initializing session manager...");
        synchronized(getMutex())
        {
            // Throws IllegalStateException unless user, password, dataSource and the mapping class
            // name have all been set through their setters.
            checkInitialState();

            establishToplinkMapping
            (
                dataSource,
                user,
                password
            );

            if (!shouldUseReferenceSession())
            {
               System.out.println("** AffinaTOPLinkSessionManager using standard sessions for reference data");
            }
            else
            {
               System.out.println("** AffinaTOPLinkSessionManager using reference data cache");
               // At start-up only initialise is called, with no preceding invalidate; the
               // query-cache synchronisation registered in the static block does nothing here.
               for (AffinaReferenceDataCacheSynchronisation initialiser : initialisers)
               {
                  initialiser.initialise();
               }
            }

            isInitialized = true;
        }
        log.debug("session manager initialized");
    }

    private void establishToplinkMapping(DataSource dataSource, String user, String password)
    {
        // Container-managed transactions are assumed whenever either external transaction
        // controller has been set.
        boolean useCMP = was7TransactionController != null || externalTransactionController != null;

        log.trace("establishToplinkMapping(DataSource dataSource, String user, String password) - enter");

        log.trace("creating toplink mapping project...");

        dbProject = new TOPLinkDeploymentOrDevelopmentProjectCreator(dataSource, user, password, topLinkMappingClassName, useCMP).create();
    	log.trace("toplink mapping project created: " + dbProject);

        log.trace("establishToplinkMapping(DataSource dataSource, String user, String password) - exit");
    }

    // METHOD
    //
/**
 * Returns the unit of work that pertains to the
 * current thread.
 * The unit of work is acquired from the thread's session on
 * the first call and cached so as to return the same on a
 * subsequent call to this method.
 *
 * <p/>
 * Additionally, if an external transaction controller is set,
 * the unit of work is registered with it.
 * @return UnitOfWork
 */
    public UnitOfWorkImpl getUnitOfWork()
    {
        // A thread reuses its cached unit of work until release() clears it.
        UnitOfWorkImpl uow = threadLocalUnitOfWork.get();
        if(uow == null)
        {
            // Dont want the uow to acquire by itself, otherwise the external transaction controller
            // wont be used so do this instead
            AbstractSession activeSession = getSession();
            // Acquired from this thread's session rather than by the session on its own, so the
            // external transaction controller can be attached below.
            uow = (UnitOfWorkImpl)activeSession.acquireUnitOfWork();

            if(externalTransactionController != null)
            {
                log.trace("telling session to use external transaction controller and synchronize with Session/UnitOfWork");
                externalTransactionController.registerSynchronizationListener(uow, activeSession);
                activeSession.setExternalTransactionController(externalTransactionController);
            }
            else if(was7TransactionController != null)
            {
                log.trace("telling session to use external transaction controller and synchronize with Session/UnitOfWork");
                was7TransactionController.registerSynchronizationListener(uow, activeSession);
                activeSession.setExternalTransactionController(was7TransactionController);
            }
            else
            {
                log.trace("no external transaction controller");
            }

	        // Cached only after the controller has been set up, so later calls on this thread skip
	        // the registration.
	        threadLocalUnitOfWork.set(uow);
        }

        // With assertions off, an inactive unit of work is logged and still returned.
        assert uow.isActive() : "returned an inactive unit of work";
        if (!uow.isActive()) {
        	log.error("Returned an inactive unit of work!");
        }
        return uow;
    }

   //  METHOD
   //
   /**
    * Gets the TopLink Session for the current thread.
    *
    * @return DatabaseSessionImpl the ORM Session object
    */
    public DatabaseSessionImpl getSession()
    {
        // Each thread creates, logs in and caches its own session; other threads never see it.
        DatabaseSessionImpl session = threadLocalSession.get();

        if(session == null)
        {
           // Only the first session ever created by the class is created while holding the mutex;
           // after that, sessions are created without the lock.
           synchronized(getMutex())
           {
              if (!initialised)
              {
                 session = (DatabaseSessionImpl)dbProject.createDatabaseSession();
                 initialised = true;
              }
           }
           if (session == null)
           {
              session = (DatabaseSessionImpl) dbProject.createDatabaseSession();
           }

		   if(showSQL)
		   {
		   }
           // The server platform has to be set before login() for it to be part of the session.
           if (isServerPlatformRequired)
           {
              session.setServerPlatform(new WebSphere_7_Platform(session));
           }
           session.login();

           threadLocalSession.set(session);
        }
        assert session.isConnected() : "returned an unconnected session";
        if (!session.isConnected()) {
        	log.error("Returned an unconnected session");
        }
        return session;
    }

    // METHOD
    //
    /**
     * Release any resources associated
     * with the type instance.
     */
    public void release()
    {
        log.trace("release() - enter");
        assert isInitialized() : "SessionManager has not been initialized";
        if (!isInitialized()) {
        	log.error("SessionManager has not been initialized");
        }

        // getSession is used here, so on a thread without a session one is created and logged in
        // before being released.
        DatabaseSession sess = getSession();

        if(sess != null)
        {
            sess.release();
            sess.logout();
        }

        // Both thread-locals are cleared, so the next getSession or getUnitOfWork on this thread
        // creates new objects.
        threadLocalSession.set(null);
        threadLocalUnitOfWork.set(null);

        log.trace("release() - exit");
    }

    //  Relay Method
    //
/**
 * Reveals TopLink-specific method for querying the DB.
 * Relays the call to the TopLink <code>UOW</code>
 * @see UnitOfWorkImpl
 *
 * <p/>
 *
 * @param uow UnitOfWork the UnitOfWork to use for querying the DB
 * @param searchClass Class
 * @param expression Expression
 * @return Vector
 */
public static Vector readAllObjects(UnitOfWork uow, Class searchClass, Expression expression)
{
  log.trace("readAllObjects - enter");
  // With assertions off, an inactive unit of work is only logged and the query still runs.
  assert uow.isActive() : "Attempting to use inactive unit of work";
  if (!uow.isActive()) {
  	log.error("Attempting to use inactive unit of work");
  }
  ReadAllQuery query = new ReadAllQuery();
  query.setReferenceClass(searchClass);
  query.setSelectionCriteria(expression);
  // Makes the result reflect objects already registered or changed in this unit of work, not only
  // what is committed in the database.
  query.conformResultsInUnitOfWork();
  Object results = uow.executeQuery(query);
  Vector retVal = (Vector)results;
  log.trace("readAllObjects - exit");
  return retVal;
}

    public void setDataSource(DataSource dataSource)
    {
        this.dataSource = dataSource;
    }

    /**
     * Get the dataSource
     */
    public DataSource getDataSource()
    {
        return dataSource;
    }

    public void setUser(String user)
    {
        this.user = user;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    public void setExternalTransactionController(ToplinkWAS6_1ExternalTransactionController externalTransactionController)
    {
        this.externalTransactionController = externalTransactionController;
        // Gives the controller a back-reference to this manager; passing null throws
        // NullPointerException here.
        externalTransactionController.setSessionManager(this);
    }

    public ToplinkWAS6_1ExternalTransactionController getExternalTransactionController() {
        return externalTransactionController;
    }

    public void setTopLinkMappingClassName(String topLinkMappingClassName)
    {
        this.topLinkMappingClassName = topLinkMappingClassName;
    }

    public boolean isInitialized() {
        return isInitialized;
    }

	public void setShowSQL(boolean showSQL)
	{
		this.showSQL = showSQL;
	}

    /**
     * Used by getUnitOfWork only when no WAS 6.1 controller is set.
     */
    public void setWas7TransactionController(WebSphereTransactionController was7TController)
    {
       was7TransactionController = was7TController;
    }


    public void setIsServerPlatformRequired(boolean setsp)
    {
       this.isServerPlatformRequired = setsp;
    }

}
