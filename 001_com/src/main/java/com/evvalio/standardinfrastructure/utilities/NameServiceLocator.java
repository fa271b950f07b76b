/*
 * Wraps a CORBA naming context so that objects can be looked up, bound and unbound by string name.
 * The constructor resolves the ORB's RootPOA, then the initial reference named nameServiceName,
 * and narrows that reference to NamingContextExt. Every later call goes through that rootContext,
 * and naming exceptions come back as NameServiceException, except that a missing name in getServer
 * yields null.
 */
package com.evvalio.standardinfrastructure.utilities;

import org.omg.CORBA.ORB;
import org.omg.CosNaming.NamingContextExt;
import org.omg.CosNaming.NamingContextExtHelper;
import org.omg.CosNaming.NamingContextPackage.CannotProceed;
import org.omg.CosNaming.NamingContextPackage.NotFound;
import org.omg.PortableServer.POAHelper;

public class NameServiceLocator {
	String nameServiceName;
	NamingContextExt rootContext;
	
	public NameServiceLocator(ORB orb, String nameServiceName) throws NameServiceException {
		this.nameServiceName = nameServiceName;
		
		try {
			// The narrowed POA is not kept; this step only makes construction fail with
			// NameServiceException when RootPOA cannot be resolved.
			POAHelper.narrow(orb.resolve_initial_references("RootPOA"));
		} catch(org.omg.CORBA.ORBPackage.InvalidName ex) {
			throw new NameServiceException("Invalid name when resolving initial RootPOA");
		}
		
		org.omg.CORBA.Object rootObj;
		
		try {
			rootObj = orb.resolve_initial_references(nameServiceName);
		} catch (org.omg.CORBA.ORBPackage.InvalidName ex) {
			throw new NameServiceException("Invalid name when resolving initial naming service called " + nameServiceName);
		}
		rootContext = NamingContextExtHelper.narrow(rootObj);
	}
	
	public org.omg.CORBA.Object
	getServer(String serverName) throws NameServiceException {
		try {
			return rootContext.resolve_str(serverName);
		} catch (CannotProceed ex) {
			throw new NameServiceException("Cannot proceed in resolve_str()");
		} catch(org.omg.CosNaming.NamingContextPackage.InvalidName ex) {
			throw new NameServiceException("Invalid name in resolve_str()");
		} catch (NotFound ex) {
			// A missing binding is an ordinary outcome here, so callers receive null and must
			// check for it.
			return null;
		} catch (Exception ex) {
			// Any other failure, including CORBA runtime exceptions, is passed on with only its
			// message text.
			throw new NameServiceException("Got an exception from resolve_str(): " +
											ex.getMessage());
		}
	}
	
	public void
	storeServer(String serverName, org.omg.CORBA.Object server) throws NameServiceException {
		try {
			// rebind replaces any existing binding for the name instead of failing, so a repeated
			// store overwrites the object.
			rootContext.rebind(rootContext.to_name(serverName), server);
		} catch (CannotProceed ex) {
			throw new NameServiceException("Cannot proceed in storeServer()");
		} catch (NotFound ex) {
			throw new NameServiceException("Not found in StoreServer()");
		} catch(org.omg.CosNaming.NamingContextPackage.InvalidName ex) {
			throw new NameServiceException("Invalid name in StoreServer()");
		}
    }
    
    public void 
    removeServer(String serverName) throws NameServiceException {
    	try {
    		// Unlike getServer, removing a name that is not bound raises NameServiceException.
    		rootContext.unbind(rootContext.to_name(serverName));
    	} catch (CannotProceed ex) {
    		throw new NameServiceException("Cannot proceed in storeServer()");
    	} catch (NotFound ex) {
    		throw new NameServiceException("Not found in StoreServer()");
    	} catch (org.omg.CosNaming.NamingContextPackage.InvalidName ex) {
    		throw new NameServiceException("Invalid name in StoreServer()");
    	}
    }
}
