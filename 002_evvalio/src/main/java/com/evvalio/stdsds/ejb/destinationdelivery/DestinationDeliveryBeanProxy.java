package com.evvalio.stdsds.ejb.destinationdelivery;

import com.evvalio.sds.bureaudestination.DeliveryRequester;
import com.evvalio.sds.destination.exception.DeliverPackagesException;
import com.evvalio.standardinfrastructure.systemlogging.Message;
import com.evvalio.stdsds.ejb.common.DestinationId;
import com.evvalio.stdsds.ejb.common.User;
import com.evvalio.stdsds.ejb.exception.AccessViolationException;
import com.evvalio.stdsds.ejb.exception.DelegateException;
import com.evvalio.stdsds.ejb.exception.DeliveryException;
import com.evvalio.stdsds.ejb.exception.InvalidClientIdException;
import com.evvalio.stdsds.ejb.exception.InvalidDestinationException;
import com.evvalio.stdsds.ejb.exception.SdsException;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.ejb.CreateException;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.rmi.PortableRemoteObject;

import org.apache.log4j.Logger;

/**
 * Singleton client-side delegate that finds DestinationDelivery through JNDI and caches its home
 * per key.
 */
public class DestinationDeliveryBeanProxy implements DeliveryRequester, DestinationDeliveryDelegate {

	private static final Logger log = Logger.getLogger(DestinationDeliveryBeanProxy.class);
	
	private static final String DEFAULT_JNDI_NAME = "sds/DestinationDelivery";
	
	private static DestinationDeliveryBeanProxy instance = new DestinationDeliveryBeanProxy();
	
	/**
	 * This map is not synchronized, so access to the shared singleton from several threads is
	 * unguarded.
	 */
	private final Map<String, DestinationDeliveryHome> homeCache = new HashMap<String, DestinationDeliveryHome>();
	
	private String defaultJndiName;
	
	/**
	 * Creates a new instance of DestinationDeliveryBeanProxy
	 */
	public DestinationDeliveryBeanProxy()
	{
		setDefaultJndiName();
	}
	
	public static DestinationDeliveryBeanProxy getInstance() 
	{
		return instance;
	}

	/**
	 * {@inheritDoc}
	 * @see com.evvalio.stdsds.ejb.destinationdelivery.DestinationDeliveryDelegate#deliverPackagesRequest(int, com.evvalio.stdsds.ejb.common.User, com.evvalio.stdsds.ejb.common.DestinationId, java.lang.String, int)
	 */
	public boolean deliverPackagesRequest(int client, User user, DestinationId destination, String group, int priority)
		throws InvalidDestinationException, InvalidClientIdException, DeliveryException, AccessViolationException,
		DelegateException 
	{
		log.trace("deliverPackagesRequest(int client, User user, DestinationId destination, String group) - enter");	
		
		boolean pkgStatus;
		
		try
		{
			// The cache key is always the constant DEFAULT_JNDI_NAME, so the cache holds at most
			// one home.
			DestinationDelivery destDel = getRemote(DEFAULT_JNDI_NAME);
			if (destDel == null)
			{
				log.error("Unable to find DestinationDeliveryBean");
				throw new DelegateException("Unable to create DestinationDeliveryBean");
			}
			else
			{
				log.trace("Delivering packages to destination...");
				pkgStatus = destDel.deliverPackagesRequest(client, user, destination, group, priority);
				log.debug("package status returned by DestinationDelivery bean: " + pkgStatus);
			}
		}
		catch (RemoteException re)
		{
			// A RemoteException may mean a stale home, so the cache is dropped and the next call
			// looks it up again.
			log.warn("Clearing cache...", re);
			homeCache.clear();
			throw new DelegateException("Remote exception thrown by DestinationDeliveryBean" + re);
		}
		catch (CreateException ce)
		{
			log.warn("Unable to create DestinationDeliveryBean", ce);
			throw new DelegateException("Unable to create DestinationDeliveryBean" +ce);
		}
		catch (SdsException se)
		{
			log.warn("SDS Exception thrown by DestinationQueryBean", se);
			throw new DelegateException("SDS Exception thrown by DestinationQueryBean" + se.getMessage());
		}
		
		log.trace("deliverPackagesRequest(int client, User user, DestinationId destination, String group) - exit");	
		return pkgStatus;
	}
	
	/**
	 * Does nothing.
	 */
	public void deliverPackages(String scope, String bureauID, short clientID, int priority)
		throws DeliverPackagesException 
	{
		
	}

	/**
	 * Retrieves remote EJB 
	 *
	 * @param bureauID ID of the bureau, used as the home cache key
	 * 
	 * @return the destination delivery EJB, or null if the bean could not be found.
	 * 
	 * @throws RemoteException If a remote exception occurs.
	 * @throws CreateException If the instance could not be created.
	 */
	private DestinationDelivery getRemote(String bureauID) 
		throws RemoteException, CreateException
	{	
		if(log.isTraceEnabled())
			log.trace("enter: getRemote(String bureauID) , bureauID=" + bureauID);
		
		DestinationDelivery destDel = null;		
		
		log.trace("Getting home interface...");
		DestinationDeliveryHome destDelHome = getHome(bureauID);
		
		if (destDelHome != null)
		{
			try
			{
				log.trace("Creating EJB instance...");
				destDel = destDelHome.create();
			}
			catch (Throwable thr)
			{
				log.warn("Exception using cached bureau manager home, refreshing...", thr);
				homeCache.remove(bureauID);
				
				log.trace("Getting home interface (again)...");
				// getHome may return null here, in which case no instance is
				// created and null is returned.
				destDelHome = getHome(bureauID);
				
				if (destDelHome != null)
				{
					log.trace("Creating EJB instance (again)...");
					destDel = destDelHome.create();
				}
			}
		}
		else
		{
			log.error("DestinationDeliveryBeanProxy.getRemote(): Could not retrieve DestinationDelivery bean's Home interface");
			
		}
		
		log.debug("DestinationDelivery remote: " + destDel);
		log.trace("exit: getRemote(String bureauID)");
		return destDel;
	}

	/**
	 * Retrieves the initial context to execute JNDI requests.
	 * 
	 * @return the initial context.
	 * 
	 * @throws CreateException If the context could not be retrieved.
	 */
	private Context getInitialContext () 
		throws CreateException
	{
		try
		{
			Properties p = new Properties();
			String providerURL = System.getProperty("ibmProviderURL", "iiop://localhost:2809");
			log.debug("Getting Websphere Initial context factory at URL " + providerURL);
			p.put(Context.PROVIDER_URL, providerURL);
			p.put(Context.INITIAL_CONTEXT_FACTORY, "com.ibm.websphere.naming.WsnInitialContextFactory");
	
			return new InitialContext(p);
		}
		catch (Exception x)
		{
			log.warn("Could not get InitialContext", x);
			throw new CreateException("Could not get InitialContext: " + x);
		}		
	}

	/**
	 * Retrieve the proper EJB home interface.
	 * 
	 * @param bureauID Identification of the BUREAU.
	 * 
	 * @return the proper EJB home interface, or null if it could not be found.
	 */
	private DestinationDeliveryHome getHome(String bureauID)
	{		
		log.trace("enter: getHome(String bureauID)");
		DestinationDeliveryHome home = null;
		
		log.trace("getting home from cache...");
		home = homeCache.get(bureauID);
		
		
		// In OperatorGui mode the default JNDI name is re-read on every lookup
		String operatorGui = System.getProperty("OperatorGui");
		if(operatorGui != null && operatorGui.equalsIgnoreCase("true"))
		{
			setDefaultJndiName();
		}
		
		if(home == null)
		{
			log.debug("home not currently cached");

			String jndiName = getJndiName(bureauID);
			log.debug("DestinationDeliveryBeanProxy: Mapping BureauID '" + bureauID + "' to the JNDI name '" + jndiName + "'.");
			try
			{				
				Object ref = null;
				
				log.trace("Getting initial context...");
				Context ctx = getInitialContext ();
				if(log.isDebugEnabled())
					log.debug("Initial context retrieved: " + ctx);

				// Look up DestinationDeliveryHome under the name from getJndiName
				log.trace("Looking up JNDI name: '" + jndiName + "'");
				ref = ctx.lookup(jndiName);
				if(log.isDebugEnabled())
					log.debug("Looked up '" + jndiName + "'");
				
				// Narrow the Destination Delivery Home interface ref
				home = (DestinationDeliveryHome) PortableRemoteObject.narrow(ref, DestinationDeliveryHome.class);
				log.debug("Located home from within DestinationDeliveryBeanProxy");
				
				// In OperatorGui mode the home is not cached and the flag is cleared
				if(System.getProperty("OperatorGui") != null && System.getProperty("OperatorGui").equalsIgnoreCase("true"))
				{
					Properties props = System.getProperties();
			        props.remove("OperatorGui");
				}
				else
				{
					// Place the home into cache
					log.debug("caching home...");
					homeCache.put(bureauID, home);
				}				
			}
			catch (Exception e) 
			{
				log.error("DestinationDeliveryBeanProxy.getHome(): Cannot find a Destination Delivery Bean with the JNDI NAME '" + jndiName + "'.  DestinationDeliveryBean is not deployed correctly",e);
			}					
		}
		
		if(log.isDebugEnabled())
			log.debug("Returning home interface: " + home);
		log.trace("exit: getHome(String bureauID)");
		return home;		
	}
	
	/**
	 * Sets the default JNDI name from the ServiceName system property.
	 */
	private void setDefaultJndiName()
	{
		// Appends ServiceName from the system properties if it is set
		String serviceName = System.getProperty("ServiceName");
		if (serviceName != null && !serviceName.equals(""))
		{
			// The ServiceName is appended with no separator: for example "X1" gives
			// "sds/DestinationDeliveryX1".
			defaultJndiName = DEFAULT_JNDI_NAME + serviceName;
			log.debug("DestinationDeliveryBeanProxy: Setting default JNDI name for DestinationDeliveryBean to '" + defaultJndiName + "'.");
		}
		else
		{
			defaultJndiName = DEFAULT_JNDI_NAME;
			Message.alarm("DestinationDeliveryBeanProxy: Default JNDI name for DestinationDeliveryBean will be used: '" + defaultJndiName + "'.");
		}
	}

	/**
	 * Gets the JNDI name configured for the proxy.  If the system
	 * property DEFAULT_DELIVERY_JNDI_NAME is set, that name is returned,
	 * otherwise the default JNDI name.
	 * 
	 * @param bureauID Identification to the bureau.
	 * 
	 * @return the JNDI name of the bureau's corresponding destination delivery 
	 * bean.
	 */
	private String getJndiName (String bureauID)
	{
		String jndiName = System.getProperty("DEFAULT_DELIVERY_JNDI_NAME");

		// An empty property counts as unset.
		if (jndiName == null || jndiName.equals(""))
		{
			jndiName = defaultJndiName;
		}
		return jndiName;
	}
}
