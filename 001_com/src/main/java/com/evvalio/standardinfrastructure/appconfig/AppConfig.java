/*
 * Lets code outside Spring look up beans by id across every application context that holds an
 * AppConfig bean; Spring hands each such context to setApplicationContext, which adds it to one
 * static set that getBean then searches.
 */
package com.evvalio.standardinfrastructure.appconfig;

import java.util.Collection;
import java.util.HashSet;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.NoSuchBeanDefinitionException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class AppConfig implements ApplicationContextAware {
	
	private static final Logger log = Logger.getLogger(AppConfig.class); 
	
	private static Collection<ApplicationContext> contexts = new HashSet<ApplicationContext>();
	
	/**
	 * Returns any Spring managed object
	 * @return Object
	 */
    public static Object getBean(String beanId) {
    	log.trace("enter: getBean(String beanId)");
    	if (log.isDebugEnabled()) {
    		log.debug("Attempting to lookup bean: " + beanId);
    	}
        Object bean = null;
        try {
        	// Contexts are tried in unspecified HashSet order, so the first one defining the id
        	// wins; a missing definition moves on, while other runtime failures are logged and
        	// rethrown.
        	for (ApplicationContext context : contexts) {
        		try {
        			bean = context.getBean(beanId);
        			break;
        		} catch (NoSuchBeanDefinitionException x) {
        		}
        	}
        } catch (RuntimeException x) {
        	log.error("Failed to get bean: " + beanId, x);
        	throw x;
        }
        // Also reached when no context has been registered yet.
        if (bean == null) {
        	throw new NoSuchBeanDefinitionException(beanId);
        }
    	if (log.isDebugEnabled()) {
    		String whatWeGot = (bean == null) ? "null" : "bean";
    		log.debug("Got " + whatWeGot + " for beanId = " + beanId);
    	}
    	log.trace("exit: getBean(String beanId)");
        return bean;   
    }

	public void setApplicationContext(ApplicationContext applicationContext) {
	    contexts.add(applicationContext);
	}
}
