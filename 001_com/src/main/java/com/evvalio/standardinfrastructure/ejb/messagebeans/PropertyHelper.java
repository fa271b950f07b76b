package com.evvalio.standardinfrastructure.ejb.messagebeans;

import java.net.URL;

import javax.naming.InitialContext;

import org.apache.log4j.Logger;

/*
 * This class can be used to cover the different types of lookups performed by the classes
 */
public class PropertyHelper
{
	private final static Logger log = Logger.getLogger(PropertyHelper.class);

	public static void checkForMandatory(String propName, String str) throws MessageDrivenException
	{
		// Only null counts as missing; an empty string passes.
		if (str == null)
		{
			String errMsg = "Mandatory property " + propName + " is null";
			log.warn(errMsg);
			throw new MessageDrivenException(errMsg);
		}
	}

	/**
	 * Looks the property up in the component environment and copies it into the system properties
	 * @param propertyName
	 * @return Object
	 */
	public static Object getProperty(String propertyName)
	{
		if(log.isTraceEnabled())log.trace("enter: getProperty(String propertyName): " + propertyName);

		Object propertyValue = null;

		try
		{
			final InitialContext context = new InitialContext();
			propertyValue = context.lookup("java:comp/env/" + propertyName);
			if(propertyValue!=null)System.setProperty(propertyName,propertyValue.toString());
		}
		catch (Exception x)
		{
			log.debug("Could not get property: " + propertyName);
		}

		if(log.isTraceEnabled())log.trace("exit: getProperty(String propertyName): " + propertyName + "=" + AbstractMessageQueueProvider.traceValue(propertyName, propertyValue));		
		return propertyValue;
	}

	/**
	 * Checks that the named class can be loaded
	 * @param className
	 * @throws MessageDrivenException
	 */
	public static void validateClassExists(String className) throws MessageDrivenException
	{
		try
		{
			// The name is trimmed before loading, but the error message shows it untrimmed.
			Class.forName(className.trim());
		}
		catch (Exception x)
		{
			String errMsg = "The class " + className + " could not be found";
			log.warn(errMsg);
			throw new MessageDrivenException(errMsg);
		}
	}

	/**
	 * Checks that the given string is a well-formed URL
	 * @param url
	 * @throws MessageDrivenException
	 */
	public static void validateURL(String url) throws MessageDrivenException
	{
		try
		{
			// Only the URL syntax and a known protocol handler are checked; nothing is connected
			// to.
			new URL(url);
		}
		catch (Exception x)
		{
			String errMsg = "Invalid URL specified: " + url;
			log.warn(errMsg);
			throw new MessageDrivenException(errMsg);
		}
	}
}
