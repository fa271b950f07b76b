package com.evvalio.standardinfrastructure.ejb.utils;

import org.apache.log4j.Logger;

/**
 * A Class Containing Various Utility methods for getting information about the
 * application server and options out of the bean's environment.
 *
 */
public class EJBUtils {

    private static Logger log = Logger.getLogger(EJBUtils.class);

    /** Defines the appserverVersion from system properties property */
    private static final String APPSERVER_VERSION = "appserverVersion";

    /** the internal acronym / val (default) for the borland app server version 4.5.1 */
    private static final String BORLAND_APPSERVER_451 = "bas451";

    /** The internal acronym / val for the ibm websphere app server */
    private static final String WEBSPHERE_APPSERVER_403AE = "ws403ae";

    public static String getAppServerVersion() {
        // An unset property defaults to "bas451". isAppServerWebsphere is true only for an exact,
        // case-sensitive "ws403ae".
        String version = System.getProperty(APPSERVER_VERSION, BORLAND_APPSERVER_451);
        return version;
    }

    public static boolean isAppServerWebsphere() {
        return getAppServerVersion().equals(WEBSPHERE_APPSERVER_403AE);
    }

    public static boolean isEJB() {
        // This depends only on whether the ejb.name system property is present, not on its value.
        return (System.getProperty("ejb.name")!=null);
    }


    public static String getStringOption(String name, String defaultValue) {
        return (String)BeanProperty.getObject(name,defaultValue);
    }

    /**
     * A bound value that is not a Boolean, such as the String "true", throws ClassCastException
     * here.
     */
    public static Boolean getBooleanOption(String name, Boolean defaultValue) {
        return (Boolean)BeanProperty.getObject(name,defaultValue);
    }

}
