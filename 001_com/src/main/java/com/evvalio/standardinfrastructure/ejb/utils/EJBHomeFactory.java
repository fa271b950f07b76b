package com.evvalio.standardinfrastructure.ejb.utils;

import com.evvalio.standardinfrastructure.systemlogging.Message;

import java.util.concurrent.ConcurrentHashMap;

import javax.ejb.EJBHome;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

import org.apache.log4j.Logger;

/**
 * A lightweight singleton for accessing EJB Homes.
 * <BR>This factory always caches Homes. Once a home has been retrieved it is
 * kept forever. To get the EJB Home, simply specify the Class of the
 * home object you are expecting and the JNDI name of it. To use you simply
 * <br>1. Get Factory <pre> EJBHomeFactory.getFactory() </pre>
 * <br>2. Get your objects Home <pre> myEJBHome = lookUpHome(FooBarHome.class,"FooBar")</pre>
 * <br>3. Perform logic on your EJBHome as usual, remembering to catch RemoteException, CreateEx..
 * e.g. <pre>myEJB = myEJBHome().create() ... myEJB.doSomething() ...</pre>
 */
public class EJBHomeFactory {
    private static Logger log = Logger.getLogger(EJBHomeFactory.class);

    private ConcurrentHashMap ejbHomes;
    private static EJBHomeFactory aFactorySingleton;
    Context ctx;

    private EJBHomeFactory() throws HomeFactoryException {
        try {
            ctx = new InitialContext();
            ejbHomes = new ConcurrentHashMap();
        }
        catch(Exception e) {
            Message.error("Failed to construct EJBHomeFactory", e);
            throw new HomeFactoryException(e);
        }
    }

    /**
     * The instance is created on first call. If construction fails the field stays null, and the
     * next call tries again.
     */
    public static EJBHomeFactory getFactory() throws HomeFactoryException {
        if (aFactorySingleton==null) {
            aFactorySingleton = new EJBHomeFactory();
        }
        return aFactorySingleton;
    }

    /**
       Looks up the home under java:comp/env and caches it by its JNDI name.
     */
    public EJBHome lookUpHome(Class homeClass, String jndiName) throws HomeFactoryException {
        // The cache is keyed by jndiName as passed, not by the full name or by homeClass. A second
        // lookup of the same name with a different class returns the cached home.
        EJBHome anEJBHome = (EJBHome)ejbHomes.get(jndiName);
        try {
            if (anEJBHome==null) {
                StringBuffer buf = new StringBuffer("java:comp/env/" + jndiName );

                String fullJNDIName = buf.toString();

                Message.trace("Performing lookup of "+fullJNDIName+" HOME for first time");

                // The bureau manager homes are looked up by their plain JNDI name
                if(fullJNDIName.equalsIgnoreCase("java:comp/env/ejb/BureauManagerRBINST")) {
                   fullJNDIName = jndiName;
                }

                if(fullJNDIName.equalsIgnoreCase("java:comp/env/ejb/BureauManager")) {
                   fullJNDIName = jndiName;
                }

                // The narrow call throws ClassCastException when the bound object is not a
                // homeClass. Nothing is cached on failure, so the next call repeats the lookup.
                anEJBHome = (EJBHome) PortableRemoteObject.narrow(ctx.lookup(fullJNDIName), homeClass);
                ejbHomes.put(jndiName, anEJBHome);
            }
        }
        catch(ClassCastException e) {
            throw new HomeFactoryException(e);
        }
        catch(NamingException e) {
            throw new HomeFactoryException(e);
        }
        return anEJBHome;
    }
}
