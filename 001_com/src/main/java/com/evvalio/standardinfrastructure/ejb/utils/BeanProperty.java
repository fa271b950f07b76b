package com.evvalio.standardinfrastructure.ejb.utils;

import javax.naming.InitialContext;

import org.apache.log4j.Logger;

/**
 * This class is used by anything which wishes to access values from
 * the bean's environment (java:comp/env). Lookup failures fall back
 * to a default value.
 *
 */
public class BeanProperty {

    private static Logger log = Logger.getLogger(BeanProperty.class);

    /**
       Gets the object you want; if the lookup fails it returns the default.
       A warning is logged only when there is no default.
     */
    public static Object getObject(String propertyName, Object defaultValue ) {
        // obj starts as the default so that a failed lookup returns it. A successful lookup
        // returns the bound value even when a default is given.
        Object obj = defaultValue;
        try {
            obj = new InitialContext().lookup("java:comp/env/" + propertyName);
        }
        catch( Throwable t ) {
            //this may not actually be an error at all.
            if (defaultValue==null) {
                log.warn("Warning - failed to get property: java:comp/env/" + propertyName+" (check configuration)");
            }
        }
        return obj;
    }


    public static Object getObject(String propertyName ) {
        return getObject(propertyName,null);
    }


    /**
     * If the bound value is not a String, this throws ClassCastException.
     */
    public static String getString(String propertyName, String defaultValue) {
        return (String) getObject(propertyName, defaultValue);
    }

    public static String getString(String propertyName) {
        return getString(propertyName,null);
    }
}
