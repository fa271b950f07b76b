package com.evvalio.standardinfrastructure.utilities;

import com.evvalio.securecrypto.SCIJMSConcentrator;
import com.evvalio.securecrypto.SecureCrypto;
import com.evvalio.standardinfrastructure.websphere.WebsphereAdmin;

import org.apache.log4j.Logger;

/**
 * Per-thread locator for the SecureCrypto JMS Concentrator that should
 * be used from within the application.
 */
public class SCILocator
{
	/**
	 * One concentrator per thread, created on first use on that thread.
	 */
	static ThreadLocal<SCIJMSConcentrator> instance = new ThreadLocal<SCIJMSConcentrator>();
	/**
	 * Shared across threads. It becomes true after any thread creates its instance and is never
	 * reset.
	 */
	private static boolean connected = false;
	public static SecureCrypto instance() throws SCILocatorException
    {
		if(instance.get() == null)
		{
			// If the process name cannot be obtained, an empty string is passed instead.
			String thisProcess;
			try
			{
				thisProcess = new WebsphereAdmin().getThisProcess();
			}
			catch (Exception e)
			{
				// Process name unavailable
				thisProcess = "";
			}
			
			// Create an Instance of the JMS Concentrator if need be, 
			// otherwise just return it
			instance.set(new SCIJMSConcentrator(Logger.getLogger("net.cytelin.affina.alarms"), thisProcess));
            connected = true;
        }
		return instance.get();
    }
    
    public static boolean isConnected()
    {
        return connected;
    }
}
