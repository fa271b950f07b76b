package com.evvalio.standardinfrastructure.ejb.messagebeans;

import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.jms.Message;

import org.apache.log4j.Logger;

/**
 * Work in Progress Base Message Driven Bean that uses generic parameters
 *
 */
public class MessageDrivenBean implements SessionBean {

	private static final Logger log = Logger.getLogger(MessageDrivenBean.class);

	private SessionContext sessionContext = null;

	/**
	 * Implementation of the SessionBean method
	 */
	public void ejbCreate() {
	}

	/**
	 * Implementation of the SessionBean method
	 */
	public void ejbRemove() {
	}

	/**
	 * Implementation of the SessionBean method
	 */
	public void ejbActivate() {
	}

	/**
	 * Implementation of the SessionBean method
	 */
	public void ejbPassivate() {
	}

	/**
	 * Implementation of the SessionBean method
	 */
	public void setSessionContext(SessionContext context) {
		sessionContext = context;
	}

	/**
	 * Get MessageBean properties from the passed in Session bean. Used by
	 * the container to instantiate the MessageDrivenBean in the properties
	 * method
	 * 
	 * @return MessageDrivenProperties 
	 * @exception MessageDrivenException 
	 */
	//TODO: Need to work out whether or not this is still needed
	public MessageDrivenProperties getMessageProperties() throws MessageDrivenException {
		log.trace("enter: getMessageProperties()");
		// Each property is read from a new PropertyHelper; a missing key gives null, which is
		// passed on as it is.
		String beanJndiName = (String) getProperty("link_name");
		
		log.trace("Getting message properties for: "+beanJndiName);
		// Get info required to locate the bean to send the message to...
		String realMDBName = (String) getProperty("real_mdb_class");

		String connectionFactory = (String) getProperty("connection_factory");
		
		
		String destinationName = (String) getProperty("destination_name");
		String destinationType = (String) getProperty("destination_type");
		String connectionUser = (String) getProperty("connection_user");

		String connectionPassword = (String) getProperty("connection_password");
				
		// These casts throw ClassCastException if the configured value has another type.
		Integer ack = (Integer) getProperty("ack");
		Integer maxInstance = (Integer) getProperty("max_instance");
		String selector = (String) getProperty("selector");
		Boolean useTransactedSession = (Boolean) getProperty("use_transacted_session");
		Integer batchSize = (Integer) getProperty("batch_size");
		Boolean durable = (Boolean) getProperty("durable_subscription");
		// A missing durable_subscription setting means a non-durable subscription.
		Boolean useDurableSubscription = durable != null ? durable.booleanValue() : false;
		String durableSubscriptionId = (String) getProperty("durable_subscription_id");
		
		MessageDrivenProperties properties = new MessageDrivenProperties(beanJndiName,
			realMDBName,
			ack, 
			connectionFactory, 
			destinationName, 
			destinationType,
			connectionUser,
			connectionPassword, 
			maxInstance,				
			selector,
			useTransactedSession,
			batchSize,
			useDurableSubscription,
			durableSubscriptionId);

		log.trace("exit: getMessageProperties()");

		return properties;
	}

	/**
	 * This method is called when a message has been received to get the real MDB
	 * class and call its receivedMessage method.
	 *
	 * @param message
	 *                The received message.
	 */
	
	//TODO: This method needs to be removed when the datastore is removed
	public void receivedMessage(Message message) throws Exception {
		log.debug(" in receivedMessage()- message class name :"+message.getClass());
		log.debug(" message dtls :"+message.getJMSType()+" message id :"+message.getJMSMessageID());
		// The real bean class is loaded and a new instance is made on every message, and it must
		// implement MessageReceivedListener.
		Class klass = Class.forName(((String) getProperty("real_mdb_class")).trim());
		
		Object obj = klass.newInstance();
		String beanJndiName = (String) getProperty("link_name");
		
		((MessageReceivedListener) obj).receivedMessage(message);
	}

	private Object getProperty(String propName) {
		Object retVal = null;
		PropertyHelper ph = new PropertyHelper();
		retVal = ph.getProperty(propName);
		return retVal;
	}
}
