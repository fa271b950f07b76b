package com.evvalio.stdsds.ejb.destinationquery;

/**
 * This class is a Factory for the clients that use the DESTINATION QUERY
 * bean both local and remote.
 * This class will return a proxy instance implementing the DestinationQueryDelegate interface
 * 
 */
public class DestinationQueryBeanProxyFactory
{
	/**
	 * method to create an instance of the DestinationQueryBeanProxy for a
	 * client
	 * @return the DestinationQueryDelegate interface
	 */
	public DestinationQueryDelegate createQueryProxy()
	{
		// Always hands back the one shared proxy, not a new instance per client.
		return DestinationQueryBeanProxy.getInstance();
	}
	
}
