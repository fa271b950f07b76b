/*
 * Connects the container's lifecycle to JMS message delivery. containerStarted first waits for the
 * coordinator bean. startMessaging then asks the coordinator for the container properties and the
 * per-bean properties, and opens one MessageBeanConnection per bean, each with a listener that is
 * given the coordinator and the bean's JNDI name. The coordinator reference and the container
 * properties are cached on the instance after the first lookup, while the array of open
 * connections is static and exposed through getMessageBeanConnections. shutDown closes the
 * connections and the registered senders only after a successful start, and a failed start is
 * handled by the ActionOnMqLoss policy: exit, shut down then exit, or wait and retry.
 */
package com.evvalio.standardinfrastructure.ejb.messagebeans;

import com.evvalio.cxf.ContainerExtension;
import com.evvalio.cxf.ContainerExtensionException;
import com.evvalio.standardinfrastructure.ejb.utils.EJBHomeFactory;
import com.evvalio.standardinfrastructure.ejb.utils.HomeFactoryException;
import com.evvalio.standardinfrastructure.serverlifecycle.ActionOnMqLoss;
import com.evvalio.standardinfrastructure.systemlogging.Message;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.jms.JMSException;
import javax.jms.MessageListener;
import javax.naming.Context;
import javax.naming.InitialContext;

import org.apache.log4j.Logger;

public class MessageDrivenContainer implements ContainerExtension{

	private static final Logger log = Logger.getLogger(MessageDrivenContainer.class);
	
	/**
	 * getMessageCoordinatorJNDIName publishes this value under MDB_CONTAINER_ID_PROP as a system
	 * property.
	 */
	public static final String DATACARD_MDB_CONTAINER = "datacard_mdb_container";
	
	public static final String MDB_CONTAINER_ID_PROP = "platform7.container.id";

	private MessageDrivenCoordinator theMessageDrivenCoordinator;
	/**
	 * Static, so every instance and getMessageBeanConnections see the array from the latest
	 * startMessaging call; it stays null until messaging is first started.
	 */
	private static MessageBeanConnection[]	theBeanConnections;
	private ContainerProperties theContainerProperties;
	public static final String MESSAGECOORDINATOR_NAME = "ejb/MessageDrivenCoordinator";
	
	/**
	 * Number of coordinator lookups made by waitForEJBContainerToStart, with a 5 second sleep
	 * after each failure, so it gives up after about 100 seconds.
	 */
	private static final int MAX_RETRIES = 20;
	
	/**
	 * Set only after startMessaging returns normally; shutDown does nothing while it is false.
	 */
	private boolean started = false;

	/**
	 * Starts a connection for every message driven bean known to the coordinator.
	 * 
	 * @exception Exception if a connection cannot be started
	 */
	public void startMessaging() throws Exception
	{
		try {
			
			// Any value of monitorMessaging, even an empty one, turns gathering on; the gatherer
			// thread itself starts only after every connection is up.
			String gatherProp = System.getProperty("monitorMessaging");
			
			if(gatherProp != null) {
				
				MessageStatisticsGatherer.getInstance().setGathering();
				Message.trace("Message statistic gathering on...");
			}
			
			Message.trace("Getting container properties...");
			// Uses theMessageDrivenCoordinator, which waitForEJBContainerToStart caches, so this
			// method must run after that lookup.
			theContainerProperties = getContainerProperties();
			Message.trace((theContainerProperties.toString()));
			Message.trace("Getting message bean properties...");
			
			MessageDrivenProperties props[] = theMessageDrivenCoordinator.getMessageDrivenBeanProperties();
			for (int each = 0; each < props.length; each++) {
				
				MessageDrivenProperties prop = props[each];
				Message.trace("MESSAGE DRIVEN BEAN : " + each);
				Message.trace(prop.toString());
			}
			
			// A connection that fails to start throws out of the loop, so the slots after it stay
			// null and the connections already started are closed.
			theBeanConnections = new MessageBeanConnection[props.length];
			// Declared outside the loop so the catch knows how many connections started: if the
			// third start fails, each is 2 and slots 0 and 1 are closed.
			int each = 0;
			try {
				for (each = 0; each < props.length; each++){
						MessageDrivenProperties prop = props[each];
						theBeanConnections[each] = startConnection(prop);
				}
			}
			catch(Exception mde) {
				
				for (int i = 0; i < each; i++) {
					try {
						theBeanConnections[i].closeConnection();
					}
					catch(Exception closeExc) {
						log.warn(closeExc);
					}
				}
				// Rethrown so that containerStarted applies the MQ-loss policy.
				throw mde;
			}
			
			if(gatherProp != null) {
			
				startStatGatherer();
			}
		}
		catch(Exception exc) {
			
			throw exc;
		}
	}
	
	private void startStatGatherer() {
		
		try {
		
			MessageStatisticsGatherer gatherer = MessageStatisticsGatherer.getInstance();
			// Defaults are 60 and 10; a non-numeric value makes new Integer throw, and the
			// Throwable catch then only traces a message and starts no thread.
			String pollRateProp = System.getProperty("monitorMessagingPollRate", "60");
			String thresholdProp = System.getProperty("monitorMessagingThreshold", "10");
		
			gatherer.setPollRate(new Integer(pollRateProp));
			gatherer.setThreshold(new Integer(thresholdProp));
			
			new Thread(gatherer).start();
			
		}
		catch(Throwable thr) {
			Message.trace("Failed to initialise message stat gatherer");
		}
	}
	
	
	private MessageBeanConnection startConnection(MessageDrivenProperties props) throws JMSException {
		
			// The listener is given the coordinator as its locator together with the bean's JNDI
			// name.
			MessageListener ml = createListener(theMessageDrivenCoordinator,props.getBeanJNDIName());
			MessageBeanConnection mbc = new MessageBeanConnection(props, theContainerProperties,ml);
			mbc.startConnection();
			
			return mbc;
	}
	
	
	public void stopMessaging() throws Exception
	{
		try {
			
			if(theBeanConnections != null) {
				// Each connection is closed with closeAll; the first exception ends the loop and
				// reaches shutDown.
				for(MessageBeanConnection bc : theBeanConnections) {
					bc.closeAll();
				}
			}

		}
		catch(Exception exc) {
			throw exc;
		}
	}

	protected MessageDrivenCoordinator getMDCoordinator() throws HomeFactoryException, RemoteException, CreateException, MessageDrivenException
	{
		log.trace("getMDCoordinator() - enter");
		// Looked up once; later calls return the cached reference.
		if (theMessageDrivenCoordinator == null)
		{
			// Also sets the container id system property as a side effect.
			String coordinatorName = getMessageCoordinatorJNDIName();
			log.debug("Looking up message driven coordinator: " + coordinatorName);
            log.debug("Test loading of class: MessageDrivenException: " +  new MessageDrivenException("test"));
            log.debug("Done");
            try{
                // The result of this lookup is discarded, and a failure is only logged, so the
                // home lookup below runs either way.
                Context ctx =  new InitialContext();

                ctx.lookup("java:comp/env/ejb/MessageDrivenCoordinator");
             }catch(Exception e){
                log.error("Failed to lookup java:comp/env/ejb/MessageDrivenCoordinator", e);
            }

			MessageDrivenCoordinatorHome home = (MessageDrivenCoordinatorHome)
				EJBHomeFactory.getFactory().lookUpHome(MessageDrivenCoordinatorHome.class,
					coordinatorName);

			// A failure here propagates to waitForEJBContainerToStart, which retries.
			theMessageDrivenCoordinator = home.create();

			if (theMessageDrivenCoordinator == null)
			{
				// fatalError exits the JVM, so a null from create never reaches callers.
				fatalError("Cannot find MessageDrivenCoordinator bean.");
			}
		}
		log.trace("getMDCoordinator() - exit");
		return theMessageDrivenCoordinator;
	}


	private MessageListener createListener(MessageDrivenLocator locator, String jndiName)
	{
		MessageListener	listener = new MessageDrivenBeanListener(jndiName, locator);
		return listener;
	}


	protected String getMessageCoordinatorJNDIName() throws MessageDrivenException
	{
		System.getProperties();
		// Publish the container id as a system property
		System.setProperty(MDB_CONTAINER_ID_PROP,DATACARD_MDB_CONTAINER);			

		return MESSAGECOORDINATOR_NAME;
	}


	private void fatalError(String error)
	{
		Message.error("Fatal error "+error+" shutting down...");
		// Ends the JVM; no caller continues past this call.
		System.exit(0);
	}
	private MessageDrivenProperties[] getMessageDrivenProperties() throws MessageDrivenException{
		return null;
	}


	private ContainerProperties getContainerProperties() throws MessageDrivenException{

		try{
			// Fetched once and cached, so a retried start reuses the first properties read.
			if (theContainerProperties == null){
				theContainerProperties = theMessageDrivenCoordinator.getContainerProperties();
			}
		} catch(Exception mde){
				// Any failure, including a coordinator that is still null, becomes a
				// MessageDrivenException that carries only the text of the cause.
				throw new MessageDrivenException("Could not get container properties, reason : " + mde.toString());
		}

		return theContainerProperties;
	}

	public static void main(String args[]) {

	}

	private void waitForEJBContainerToStart() {
		
		int count = 0;
		
		// A successful lookup returns at once and leaves the coordinator cached for
		// startMessaging.
		while(count < MAX_RETRIES) {
			
			count++;
			try {
			
				getMDCoordinator();
				return;
			}
			catch(Exception exc) {
				
				log.warn(exc);
				try {
						
					log.info("Problem in getting message driven coordinator: sleeping for 5 seconds before retry");
					// An interrupt during the sleep is swallowed, and the next attempt starts
					// right away.
					Thread.currentThread().sleep(5000);
				}
				catch(Exception ex) {
					
				}
			}
		}
	
		log.error("Unable to locate MessageDrivenCoordinatorBean, check JNDI entry");
		// After 20 failed attempts the JVM exits, so containerStarted never reaches startMessaging
		// without a coordinator.
		fatalError("Unable to bootstrap container, ...giving up");
	}
	
	
	/**
	 * This method is called when the container is initialising
	 */
	public void initialise() throws ContainerExtensionException {
		
		Message.event("Message Driven Container : Initialised ");
	}
	/**
	 * This method is called when the container is starting
	 */
	public void containerStarted() throws ContainerExtensionException {

		try {
			Message.trace("Message Driven Container : Starting ...");
			// The order matters, because startMessaging reads the coordinator that this call
			// caches.
			waitForEJBContainerToStart();
			startMessaging();
			started = true;
			Message.event("Message Driven Container : Started ");
		} catch (Throwable t) {
			try {
				Message.alarm("MessageDrivenContainer.containerStarted():Shutting down the container. Reason: " + t.getMessage());
				Message.alarm("Please verify the MQ connection and settings and restart the containers");
			} catch (Exception e) {
				log.error(e.getMessage());
			}
			log.error(t.getMessage());
			log.error("Please verify the MQ connection and settings (3)");
			// The policy applies to any failure in the start, from the coordinator lookup to an
			// invalid bean configuration.
			if(ActionOnMqLoss.isForceShutdown()){
				log.info("MQ loss (3): Force shutdown");
				System.exit(0);
			}
			else if(ActionOnMqLoss.isGracefulShutdown()){
				log.info("MQ loss (3): Gracefull shutdown initiated.");
				// After a failed start, started is still false, so shutDown closes nothing before
				// the exit.
				shutDown();
				System.exit(0);
			}
			else{
				try {
					log.info("MQ loss (3): Retry in 30000milliseconds.");
					Thread.sleep(30000L);
				} catch (InterruptedException e) {
					log.error("MQ loss (3) - Error: " + e.getMessage());
					System.exit(0);
				}
				// Retries by calling itself after the 30 second wait, so each further failure adds
				// another nested call on the same thread until a start succeeds or the policy
				// exits.
				this.containerStarted();
			}
		}
	}

	private void startLogging() {

	}

	/**
	 * This is called when the container is shutting down
	 */
	public void shutDown() throws ContainerExtensionException {
		try {
			// Guards against stopping before messaging has started and against stopping twice.
			if(started) {
				Message.trace("Message Driven Container : Shutting Down ...");
				stopMessaging();
				started = false;
				Message.trace("Closing all bean message senders");
				// Senders are closed only after the listeners have been stopped.
				MessageSenderRegistry.getInstance().closeAllSenders();
				Message.event("Message Driven Container : Shut Down");
			}
		} catch (Throwable t) {
			String s = "Message Driven Container : Exception detected stopping message listeners : " + t.toString();
			Message.error(s, t);
 			// Only the message text is carried; the cause is logged above but not attached.
 			throw new ContainerExtensionException(s);
		}
	}
	
	public static MessageBeanConnection[]  getMessageBeanConnections() {
		
		return theBeanConnections;
	}

}
