package com.evvalio.stdsds.ejb.destinationquery;

import com.evvalio.standardinfrastructure.systemlogging.Message;
import com.evvalio.stdsds.ejb.common.DestinationDetails;
import com.evvalio.stdsds.ejb.common.DestinationId;
import com.evvalio.stdsds.ejb.common.StagedPackage;
import com.evvalio.stdsds.ejb.common.User;
import com.evvalio.stdsds.ejb.exception.AccessViolationException;
import com.evvalio.stdsds.ejb.exception.DelegateException;
import com.evvalio.stdsds.ejb.exception.InvalidCardIdException;
import com.evvalio.stdsds.ejb.exception.InvalidDestinationException;
import com.evvalio.stdsds.ejb.exception.SdsException;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.ejb.CreateException;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

/**
 * This is an Integration Proxy class used as a wrapper for
 * delegating calls to remote DestinationQueryBean EJBs.
 * 
 */
public class DestinationQueryBeanProxy implements DestinationQueryDelegate
{
	private static final String DEFAULT_JNDI_NAME =  "sds/DestinationQuery";

	/**
	 * Created eagerly at class load, so the system properties are read once and later changes are
	 * not seen.
	 */
	private static DestinationQueryBeanProxy instance = new DestinationQueryBeanProxy();

	// used to cache the JNDI homes if already found, so as not to do a new lookup
	private Map homeCache;

	// Keep a copy of the default JNDI name
	private String defaultJndiName = null;

	/**
	 *
	 */
	public DestinationQueryBeanProxy()
	{
		Message.trace("DestinationQueryBeanProxy: Begin Constructor");
		homeCache = new HashMap();

		// Get default JNDI name from an environment property
		defaultJndiName = System.getProperty("ServiceName");

		// An unset or empty ServiceName falls back to the bare default name.
		if(defaultJndiName == null || defaultJndiName.equals(""))
		{
			defaultJndiName = DEFAULT_JNDI_NAME;
			Message.alarm("DestinationQueryBeanProxy: has not been set. "
					    + "Default JNDI name for DestinationQueryBean is '"
					    + defaultJndiName + "'.");
			Message.trace("DestinationQueryBeanProxy: End Constructor");
		}
		else
		{
			// The ServiceName value is appended with no separator, so "X" yields
			// "sds/DestinationQueryX".
			defaultJndiName = DEFAULT_JNDI_NAME + defaultJndiName;

			Message.trace("DestinationQueryBeanProxy: Setting default JNDI name for DestinationQueryBean "
					    + "to '" + defaultJndiName + "'.");
		}
	}

	/**
	 * Return an instance of the singleton
	 */
	public static DestinationQueryBeanProxy getInstance()
	{
		return instance;
	}

	/**
	 * This method sends a Query for destinations
	 * 
	 * @param user User Information
	 * @return DestinationId[] Array of Available Destinations
	 * @throws DelegateException 
	 */
	public DestinationId[] queryAvailableDestinations(User user) throws DelegateException, AccessViolationException
	{
		DestinationId[]			destinationId = null;

		try
		{
			// Get the remote destination query interface
			DestinationQuery destQuery = getRemote(DEFAULT_JNDI_NAME);
			if( destQuery == null )
			{
				Message.error(
					"DestinationQueryBeanProxy.queryAvailableDestinations(): " +
					"Unable to get find destinationQuryBean");
				throw new DelegateException(
					"Unable to find the DestinationQueryBean");
			}
			// Retrieve the list of destinations.
			
			Message.trace("Retreiving all the destinations");
			destinationId = destQuery.queryAvailableDestinations(user);
		}
		catch(CreateException ce)
		{
			throw new DelegateException(
			        "Unable to create DestinationQueryBean"+ce);
		}
		catch(RemoteException re)
		{
			// Clear cache just in case the JNDI name moved
			homeCache.clear();
			throw new DelegateException(
				"Remote Exception thrown by DestinationQueryBean"+re);
		}
		catch(SdsException se)
		{
			throw new DelegateException(
				"SDS Exception thrown by DestinationQueryBean"+se);
		}
		return destinationId;
	}

	/**
	 * This method sends a Query for a particular destination
	 * 
	 * @param user User Information
	 * @param destination Destination Information
	 * @return DestinationDetails List of Details of the destination
	 * @throws DelegateException 
	 */
	public DestinationDetails queryDestination(User user, DestinationId destination)
		throws DelegateException, AccessViolationException,
		InvalidDestinationException
	{
		DestinationDetails destDetails = null;
		try
		{
			// Get the remote interface
			DestinationQuery destQuery = getRemote(DEFAULT_JNDI_NAME);
			if( destQuery == null )
			{
				Message.error(
					"DestinationQueryBeanProxy.queryAvailableDestinations(): " +
					"Unable to get find DestinationQuryBean");
				throw new DelegateException(
					"Unable to find the DestinationQueryBean");
			}
			
			Message.trace("Retreiving the destination");
			destDetails = destQuery.queryDestination(user, destination);
		}
		catch(CreateException ce)
	    {
	        throw new DelegateException(
		            "Unable to create DestinationQueryBean"+ce);
	    }
		catch(RemoteException re)
		{
			// Clear cache just in case the JNDI name moved
			homeCache.clear();
			throw new DelegateException(
				"Remote Exception thrown by DestinationQueryBean"+re);
		}
		catch(SdsException se)
		{
			throw new DelegateException(
				"SDS Exception thrown by DestinationQueryBean"+se);
		}
		return destDetails;
	}

	/**
	 * @see com.evvalio.stdsds.ejb.destinationquery.DestinationQueryDelegate#queryStagedPackages(com.evvalio.stdsds.ejb.common.User,
	 *      com.evvalio.stdsds.ejb.common.DestinationId, java.lang.String)
	 */
	public StagedPackage[] queryStagedPackages(User user, DestinationId destination, String card)
		throws DelegateException, AccessViolationException,
		InvalidDestinationException, InvalidCardIdException
	{
		StagedPackage[] stagedPackage = null;
		try
		{
			// Get the remote interface
			DestinationQuery destQuery = getRemote(DEFAULT_JNDI_NAME);
			if( destQuery == null )
			{
				Message.error(
					"DestinationQueryBeanProxy.queryAvailableDestinations(): " +
					"Unable to get find DestinationQuryBean");
				throw new DelegateException(
					"Unable to find the DestinationQueryBean");
			}
			Message.trace("Retreiving the destination");
			stagedPackage = destQuery.queryStagedPackages( user, destination, card);
		}
		catch(CreateException ce)
	    {
	        throw new DelegateException(
		        "Unable to create DestinationQueryBean"+ce);
	    }
		catch(RemoteException re)
		{
			// Clear cache just in case the JNDI name moved
			homeCache.clear();
			throw new DelegateException(
				"Remote Exception thrown by DestinationQueryBean"+re);
		}
		catch(SdsException se)
		{
			throw new DelegateException(
				"SDS Exception thrown by DestinationQueryBean"+se);
		}
		return stagedPackage;
	}

	/*** Helper method **/
	/**
	 * Creates a bean from the (cached) home interface, refreshing the home once on failure.
	 * @param queryId key of the cached home interface
	 * @return the remote interface, or null if no home interface could be found
	 */
	private DestinationQuery getRemote(String queryId) throws RemoteException, CreateException
	{
		DestinationQuery destQuery = null;
		DestinationQueryHome destQueryHome = getHome(queryId);
		if(destQueryHome != null)
		{
			try
			{
				// create a new bean
				destQuery = destQueryHome.create();
			}
			catch (Throwable thr)
			{
				Message.trace("Exception using cached Destination Query home, refreshing...");
				// Clear cache just in case the JNDI name moved
				homeCache.remove(queryId);
				// try to get the bean's home interface again
				destQueryHome = getHome(queryId);
				// if we found a home object, try to create a new bean
				// if the home object is null, then the retry failed
				// and we just return null
				if(destQueryHome != null)
				{
					destQuery = destQueryHome.create();
				}
			}
		}
		else
		{
			Message.error("DestinationQueryBeanProxy.getRemote(): " +
				"Could not retrieve DestinationQuery bean's Home interface");

		}
		

		return destQuery;
		
	}

	
	private Context getInitialContext() throws NamingException {
		
		
		try{
			
		Properties p = new Properties();
		String initialContextFactory = "com.ibm.websphere.naming.WsnInitialContextFactory";

		// The provider URL comes from the ibmProviderURL system property, defaulting to a local
		// IIOP endpoint on port 2809.
		String providerURL = System.getProperty("ibmProviderURL", "iiop://localhost:2809");

		
		Message.trace("Getting Websphere Initial context factory at URL " + providerURL);

		p.put(Context.INITIAL_CONTEXT_FACTORY, initialContextFactory);
		p.put(Context.PROVIDER_URL, providerURL);
		Message.trace("Context Factory --> " + p.get(Context.INITIAL_CONTEXT_FACTORY));
		Message.trace("Provider URL    --> " + p.get(Context.PROVIDER_URL));
		Message.trace("Create Initial Context2.");
		Context initialContext = new InitialContext(p);
		Message.trace("Got Initial Context. Returning it");
		return initialContext;
		}
		catch(Exception e){
			Message.trace("Exception: " + e.toString());
		}
		return null;
	
	}
	
	/**
	 * Returns the home interface for the given query id, looking it up and caching it if needed
	 * @param queryID
	 * @return the home interface, or null if the lookup failed
	 */
	private DestinationQueryHome getHome(String queryID)
	{
		DestinationQueryHome	home = null;

		home = (DestinationQueryHome)homeCache.get(queryID);

		if (home == null)
		{
			String jndiName =  getJndiName(queryID);
			Message.trace("DestinationQueryBeanProxy: Mapping QueryId '"
				    + queryID + "' to the JNDI name '"+ jndiName + "'.");

			try
			{
				// getInitialContext returns null on failure, so the lookup then throws
				// NullPointerException, caught by the general handler below.
				Context ctx = getInitialContext();
				Message.trace("Initial context found from within destination query bean proxy");
				// The lookup uses the name from getJndiName, which falls back to defaultJndiName
				// when no override is set.
				Object ref = ctx.lookup(jndiName); // looks up using the resolved jndi name
				home = (DestinationQueryHome)
				       PortableRemoteObject.narrow(ref, DestinationQueryHome.class);
				// Only a successfully narrowed home is cached; a failed lookup is retried on the
				// next call.
				homeCache.put(queryID, home);
			}
			catch(NamingException e)
			{
				Message.trace("DestinationQueryBeanProxy.getHome(): " +
		 			"Cannot find a Destination Query Bean with the JNDI NAME '"
					+ jndiName + "'.  DestinationQueryBean is not deployed correctly " +
					             		"or name service isn't running");
				e.printStackTrace();
			}
			catch(Exception e){
				Message.trace(
								"DestinationQueryBeanProxy.getHome(): " +
								"Exception in getInitialContext " + e.toString());
			}
		}

		return home;
	}

	private String getJndiName(String queryID)
	    {
	    		 // A non-empty DEFAULT_QUERY_JNDI_NAME property takes precedence over the default
	    		 // name; it is read on every call.
	    		 String jndiName = System.getProperty("DEFAULT_QUERY_JNDI_NAME");
	    		 if (jndiName == null || jndiName.equals("")) {
	    				 jndiName = defaultJndiName;
	        }

	    		 return jndiName;
    }
}
