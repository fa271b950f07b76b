package com.evvalio.standardinfrastructure.ejb.messagebeans;

import com.evvalio.standardinfrastructure.ejb.utils.BeanProperty;
import com.evvalio.standardinfrastructure.ejb.utils.EJBUtils;
import com.evvalio.standardinfrastructure.systemlogging.Message;

import java.util.Iterator;
import java.util.Properties;

/**
 *
 * <b> A class containing common functionality used by all messageQueueProviders.</b>
 * <p>A specific message queue implementation may extend this class.</p>
 *
**/
public abstract class AbstractMessageQueueProvider implements MessageQueueProvider {

	/**
	 * Filled by setProperties(); toString() dereferences this, so it must not be called before
	 * properties are set.
	 */
	protected Properties props;
	protected boolean properties_set=false;
	/**
	 * Names of the keys to collect; set by the concrete provider before setProperties() runs.
	 */
	protected String[] propNames;

	// uses System.getProperty to get properties
	private void setUpFromSystem() throws MessageDrivenException {
		// A fresh Properties object each time, so keys from an earlier call do not carry over.
		props = new Properties();
		for (int each = 0; each < propNames.length; each++ ) {
			String propVal = System.getProperty(propNames[each]);
			// Unset system properties are skipped rather than stored, since Properties.setProperty
			// rejects a null value.
			if(propVal !=null) {
				props.setProperty(propNames[each], propVal);
			}
		}
	}



	/**
	 * Reads each named key through BeanProperty; keys with no value are left out of props.
	 */
	private void setUpFromBean() throws MessageDrivenException	{
		Message.trace("AbstractMessageQueueProvider: setting up properties from values stored in ejb env entries/jndi");
		props = new Properties();
		for (int each = 0; each < propNames.length; each++ ) {
			String propertyName = propNames[each];
			String propVal = BeanProperty.getString(propertyName);

			// Values are written to the trace log as read, with passwords masked.
			Message.trace("  property: "+propertyName+"="+traceValue(propertyName, propVal));
			if (propVal !=null){
				props.setProperty(propNames[each], propVal);
				}
		}
	}



	/**
		* Set the Properties used by the concrete implementation.
		*/
	public void setProperties() throws MessageDrivenException {
		// set the props
		if (EJBUtils.isEJB() ) {
			// Inside an EJB container the values come from env entries; otherwise from JVM system
			// properties.
			Message.trace("AbstractMessageQueueProvider: Setting queue connection properties from Bean");
			setUpFromBean();
		} else {
			Message.trace("AbstractMessageQueueProvider: Setting queue connection properties from System");
			setUpFromSystem();
		}

		// use props
		StringBuffer propsBuf=new StringBuffer();
		// Lists the collected properties for the trace message only; props is not changed here.
		for (Iterator allkeys=props.keySet().iterator(); allkeys.hasNext();) {
			Object key = allkeys.next();
			propsBuf.append("  ").append(key.toString()).append("=").append(traceValue(key, props.get(key))).append("\n");
		}
		Message.trace("AbstractMessageQueueProvider: Using the following connection properties:\n"+ propsBuf.toString());

		// Hands the collected values to the concrete provider's own setProperties(Properties).
		setProperties(props);
	}


	/**
	 * Set the Properties used by the concrete implementation.
	 */
	public abstract void setProperties(String url, String user, int port, String password,
	                                   String clientId, String queueName, String selector)
	 										throws MessageDrivenException ;


	public String toString() {
		Properties shown = new Properties();
		for (Iterator allkeys=props.keySet().iterator(); allkeys.hasNext();) {
			Object key = allkeys.next();
			shown.put(key, traceValue(key, props.get(key)));
		}
		return shown.toString();
	}

	/**
	 * Factory method for creating the particular implementation
	 * of MessageQueueProvider from the given class name.
	 */
	public static MessageQueueProvider getMessageQueueProvider(String mqProviderClassName) throws MessageDrivenException
	{
	  try {
			// The class name is trimmed so stray whitespace in configuration does not break the
			// lookup; the class needs a public no-argument constructor.
			Class klass=Class.forName(mqProviderClassName.trim());
			MessageQueueProvider mqProvider=(MessageQueueProvider) klass.newInstance();
			// set the connection configuration based on properties in env lookups
			mqProvider.setProperties();
			return mqProvider;
		} catch (Throwable mde) {
			System.out.println("AbstractMessageQueueProvider.getMessageQueueProvider() Exception caught:");
			mde.printStackTrace(System.out);
			throw(new MessageDrivenException("Unable to create Message Queue Provider "+ mde.toString()));
		}
	}

	public boolean propertiesSet() {return properties_set;}

	// Value shown in trace output; values of password keys are masked.
	static String traceValue(Object key, Object value) {
		if (key.toString().toLowerCase().indexOf("password") >= 0) {
			return "********";
		}
		return String.valueOf(value);
	}

}
