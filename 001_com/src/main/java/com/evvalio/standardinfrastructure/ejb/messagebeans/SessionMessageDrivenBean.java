package com.evvalio.standardinfrastructure.ejb.messagebeans;

import com.evvalio.standardinfrastructure.database.AffinaReferenceDataCacheSynchronisation;
import com.evvalio.standardinfrastructure.database.AffinaTOPLinkSessionManager;
import com.evvalio.standardinfrastructure.ejb.utils.EJBUtils;
import com.evvalio.standardinfrastructure.ejb.utils.MessageDisplay;

import javax.ejb.EJBException;
import javax.ejb.MessageDrivenContext;
import javax.ejb.SessionSynchronization;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.MessageProducer;
import javax.jms.QueueSender;
import javax.jms.Session;
import javax.jms.TopicPublisher;

import org.apache.log4j.Logger;

/* This class is used as our 'framework' MessageDrivenBean.
 * It looks up the JMS session registered in the session registry for each
 * received message, optionally phases incoming messages, and sends messages
 * on through the producer pool.
 */
public abstract class SessionMessageDrivenBean implements SessionSynchronization, MessageListener,
		javax.ejb.MessageDrivenBean, MessageReceivedListener {

    /**
     * The initialised flag is shared by every bean instance in the JVM and guarded by initialisationLock; the
     * first message after start-up, or after a reference data invalidation, runs while holding
     * initialisationLock so that the other instances wait until it finishes.
     */
    private final static Logger log = Logger.getLogger(SessionMessageDrivenBean.class);

    private SessionRegistry sessionRegistry;
    private final static String CONTAINER_TYPE = "container_type";
    private ProducerPool producerPool = null;
    protected MessageDrivenContext messageContext;

    private static Object initialisationLock = new Object();
    private static boolean initialised = false;
    static {
        // The cache synchronisation is registered once per class load, so every reference data
        // invalidation makes the next received message run serialised again.
        AffinaReferenceDataCacheSynchronisation synch = new AffinaReferenceDataCacheSynchronisation(){
            public void initialise() {
                // we deliberately do nothing at this point
            }
            // Invalidation only clears the flag under the same lock that receivedMessage and
            // onMessage read it under, so a message that is in flight finishes before the flag can
            // change.
            public void invalidate() {
                synchronized (initialisationLock) {
                    SessionMessageDrivenBean.initialised = false;
                }
            }
        };
        AffinaTOPLinkSessionManager.addSynchronisation(synch);
    }

    /**
     * This method will get the container from message propertyHelper and return to it,.
     * if it fails, it will throw an exception
     *
     * @return 	String - framework id
     * throws 	an MessageDrivenException
     */
    private String getContainerType() throws MessageDrivenException {
        // The container type comes from the bean's own properties, not from the message, so a
        // missing entry fails every message in the same way.
        String frameWorkID =  (String)PropertyHelper.getProperty(CONTAINER_TYPE);
        if (frameWorkID == null){
            throw new MessageDrivenException("Message Driven Bean must have " +
                    CONTAINER_TYPE + " property defined");
        }
        return frameWorkID;
    }

    /**
     * Retrieve the session from the registry corresponding to the message we
     * have just received.
     *
     * @param message Message to be used when getting session
     * @return Session - session object corresponding to a message received by our framework
     * @throw MessageDrivenException if framework id is not recognised
     */
    protected Session getSession(Message message) throws MessageDrivenException {
        log.trace("getSession() - enter");
        // getContainerType already throws on null, so the null test below never fails; only the
        // "datacard_mdb_container" type can look up a session.
        String frameWorkID = getContainerType();
        log.trace("frameWorkID: " + frameWorkID);
        // null check returns a nicer error than NPE if container type not set.
        if (frameWorkID != null && frameWorkID.compareTo("datacard_mdb_container") == 0){
            sessionRegistry = SessionRegistry.getInstance();
            String msg = "while ,getting message id from message in SessionMessageDrivenBean.getSession()";
            try {
                // The registry is keyed by JMS message id, so the session must have been put there
                // under this same id before the message reaches the bean.
                Session session = sessionRegistry.getSession(message.getJMSMessageID());
                log.trace("getSession() - exit");
                return session;
            } catch (JMSException jme) {
                alarmJMSException(msg, jme);
                throw new MessageDrivenException ("Failed to "+msg+": "+jme.toString());
            }
        }
        else {
            throw new MessageDrivenException("Container type " + frameWorkID +
                    " not defined, unable to get Session for message");
        }
    }

    /**
     * Process a message and receive/send data to the next queue. This needs to be implemented by our client.
     * Exceptions should be propagated up to SessionMessageDrivenBean.onMessage(Message message) so that the
     * transaction can be rollbacked.
     *
     * @param message Message to be passed into this method
     * @throws Exception if message could not be processed
     */
    public abstract void processReceivedMessage(Message message) throws Exception;

    /**
     * Call this method to handle received message.
     *
     * @param message Message to be passed to processReceivedMessage(Message message)
     * @throws Exception propagated up by processReceivedMessage(Message message)
     */
    public void receivedMessage (Message message) throws Exception {
        log.trace("receivedMessage() - enter");
        try {
            /**
             * Reference data loading - we need to ensure that the
             * JVM loads the relevant objects first time through.
             */
        	synchronized (initialisationLock) {
	        	// If processReceivedMessage throws, the finally block still sets initialised, so a
	        	// failed first message does not keep later messages serialised; the exception is
	        	// then rethrown by the catch blocks below.
	        	if (!initialised) {
	        		try {
						processReceivedMessage(message);
					// this assumes we don't have to forcibly invalidate
					// initialised on exception handling. I am assuming that
					// any errors are temporary and that the Framework will
					// be able to resend messages. If this is not the case,
					// then there is currently something wrong with
					// SessionMessageDrivenBean and we should alter this class
					// to set this flag when a message has been received
					// sucessfully.
	        		} finally {
	        			initialised = true;
	        		}
	        		// The return skips the second processReceivedMessage call below, so the first
	        		// message is processed only once.
	        		return;
	        	} // else let normal processing wheels whir.
        	}
			// Later messages run outside the initialisation lock and may run at the same time.
			processReceivedMessage(message);
		} catch (RuntimeException re) {
			log.error("SessionMessageDrivenBean.receivedMessage() caught a runtime exception: ", re);
			throw re;
		} catch (Exception e) {
			log.error("Rolling back transaction due to exception:", e);
			throw new RuntimeException("Rolling back transaction due to exception: "+e.toString());
		}
        // This trace is never reached when the initialisation branch returns early.
        log.trace("receivedMessage() - exit");
    }

    /**
     * Called after a transaction has begun.
     */
    public void afterBegin(){
        log.trace("afterBegin() called");
    }

    /**
     * Called after a transaction commits.
     * All the transaction work must be completed persistently before this method is called.
     * @param didComplete if true, transaction has complete, if false then it has rolled back
     */
    public void afterCompletion(boolean didComplete){
        log.trace("afterCompletion() called - didComplete = " + didComplete);
    }

    /**
     * Called before a transaction commits. Here files can be saved and rebuilt before the
     * transaction is complete
     */
    public void beforeCompletion(){
        log.trace("beforeCompletion() called");
    }

    private static final String PHASING_MS_PROPERTY_NAME = "MESSAGE_PHASING_MS";
    private static final Object throttle;
    private static final long messageGap;
    private static long lastMessageTime;

    static {
        throttle = new Object();
        // The gap is read once when the class loads, so a change to MESSAGE_PHASING_MS needs a
        // restart; a value that is not a number makes class initialisation fail with
        // NumberFormatException.
        messageGap = Long.parseLong(System.getProperty(PHASING_MS_PROPERTY_NAME, "3000"));
        // Starting from the load time means the very first message can also wait up to the full
        // gap.
        lastMessageTime = System.currentTimeMillis();
        System.out.println("** Phasing MDBs: gap in m/s = " + messageGap);
    }

    /**
     * Phases incoming messages so that successive messages are handled at least
     * messageGap milliseconds apart. The gap is read from the system property
     * MESSAGE_PHASING_MS (default 3000); a gap of zero or less disables phasing.
     */
    protected static void throttle() {
        // A gap of zero or less skips the lock entirely, so there is no contention when phasing is
        // off.
        if (messageGap > 0) {
            synchronized (throttle) {
                // Example: with the last message at time 10000, a gap of 3000 and now at 11200,
                // waitTime is 10000 - 11200 + 3000 = 1800 ms.
                long waitTime = lastMessageTime - System.currentTimeMillis() + messageGap;
                if (waitTime > 0) { // Only wait for positive / non-zero times
                    // The sleep keeps the throttle lock, so other threads wait and then measure
                    // from the updated lastMessageTime; the interrupt is ignored, so the sleep can
                    // end early.
                    try { Thread.sleep(waitTime); } catch (InterruptedException ie) {} // sleep
                }
                // The stamp is taken after the wait, so the next message is measured from when
                // this one was let through.
                lastMessageTime = System.currentTimeMillis();
            }
        } // else we don't care.
    }

    /**
     * Message has arrived -> phase it if configured, then pass it on to receivedMessage.
     * Any exception is turned into a RuntimeException so the transaction is rolled back.
     *
     * @param message The message to be retrieved from the queue
     */

    public final void onMessage(Message message) {
    	
        log.trace("onMessage() - enter");

        // carry out artificial holdup - obviously only if this is specified by
        // configuration....

        throttle();

        try {
            /**
             * Reference data loading - we need to ensure that the
             * JVM loads the relevant objects first time through.
             */
        	synchronized (initialisationLock) {
	        	// This is a second initialisation gate on the same flag, the same as the one in
	        	// receivedMessage; while initialisationLock is held here, the nested gate in receivedMessage is
	        	// entered again by the same thread and finds the flag still false.
	        	if (!initialised) {
	        		try {
						receivedMessage(message);
					// this assumes we don't have to forcibly invalidate
					// initialised on exception handling. I am assuming that
					// any errors are temporary and that the Framework will
					// be able to resend messages. If this is not the case,
					// then there is currently something wrong with
					// SessionMessageDrivenBean and we should alter this class
					// to set this flag when a message has been received
					// sucessfully.
	        		} finally {
	        			initialised = true;
	        		}
	        		return;
	        	} // else let normal processing wheels whir.
        	}
			receivedMessage(message);
		} catch (Exception e) {
			log.error("SessionMessageDrivenBean.receivedMessage() caught an exception: ", e);
			throw new RuntimeException("Rolling back transaction: "+e.toString());
		}
        log.trace("onMessage() - exit");
    }

    /**
     * @param message JMS Extract/Validate message to be sent
     * @param session Session to be retrieved
     * @param priority (0 to 9)
     */

    protected void sendMessage(Message message, Session session, int priority) throws JMSException {
    	log.trace("sendMessage(Message message, Session session, int priority) - enter");
        /**
         * getProducer will get the producer pool to create/reset a producer if needed and will ensure there is
         * no bottleneck when sending messages to the queue.
         */
        MessageProducer producer = getProducer(session);

        if (producer instanceof QueueSender) {

            QueueSender sender = (QueueSender) producer;
            try {
                log.trace("Sending message to queue...");
                // The priority is set on the message before sending, and also passed to send, so
                // that the retry below, which reads getJMSPriority, uses the same value.
                message.setJMSPriority(priority);
                sender.send(message,message.getJMSDeliveryMode(),priority,message.getJMSExpiration());
                    if(log.isTraceEnabled()) {
                    log.trace("Message Sent to Destination Queue '"+sender.getQueue().getQueueName()+
                            "' JMS Message : "+MessageDisplay.stringifyJMSMessage(message));
                }
            } catch(JMSException exc) {
                // Any send failure triggers one pool reset and exactly one retry on a freshly
                // fetched producer; a second failure ends with a RuntimeException.
                String msg = "trying to send message using sender "+sender+", will reconnect and retry";
                traceJMSException(msg, exc);
                // The reset uses the configured send_destination, the one this overload sends to.
                resetProducerPool(); // this verifies the connections and recreates if necessary;
                sender = (QueueSender) getProducer(session);
                try {
                    sender.send(
                            message,
                            message.getJMSDeliveryMode(),
                            message.getJMSPriority(),
                            message.getJMSExpiration());
                } catch (JMSException jme) {
                    msg = sender.getQueue().getQueueName() + ",while re-trying send message on new connection";
                    // The alarm reports the first exception, exc, while the RuntimeException
                    // carries the retry's exception, jme.
                    alarmJMSException(msg, exc);
                    throw new RuntimeException("JMS Exception when sending message to queue "+
                            sender.getQueue().getQueueName()+", "+jme.toString());
                }
            }

        } else if(producer instanceof TopicPublisher) {

            TopicPublisher publisher = (TopicPublisher) producer;
            try {
                // Unlike the queue branch, a publish uses the message's own priority; the priority
                // argument is not applied here.
                publisher.publish(message);
                    if(log.isTraceEnabled()) {
                    log.trace("Message Sent to Destination Topic '"+publisher.getTopic().getTopicName()+
                            "' JMS Message : "+MessageDisplay.stringifyJMSMessage(message));
                }
            } catch(JMSException exc) {
                String msg = "sending message using publisher "+publisher+", will reconnect and retry";
                traceJMSException(msg, exc);
                resetProducerPool(); // this verifies the connections and recreates if necessary;
                publisher = (TopicPublisher) getProducer(session);
                try {
                    publisher.publish(message);
                } catch (JMSException jme) {
                    msg = " while re-trying send message on new connection";
                    alarmJMSException(msg, exc);
                    throw new RuntimeException("JMS Exception when publishing message to topic "+
                            publisher.getTopic().getTopicName()+", "+jme.toString());
                }
            }
        }
        log.trace("sendMessage(Message message, Session session, int priority) - exit");
    }

    /**
     * @param message JMS Extract/Validate message to be sent
     * @param session Session to be retrieved
     * @param priority (0 to 9)
     * @param destinationTemp
     * @param destinationTypeTemp
     */

    protected void sendMessage(Message message, Session session, int priority, String destinationTemp, String destinationTypeTemp) throws JMSException {
    	log.trace("sendMessage(Message message, Session session, int priority, String destinationTemp, String destinationTypeTemp) - enter");
        /**
         * getProducer will get the producer pool to create/reset a producer if needed and will ensure there is
         * no bottleneck when sending messages to the queue.
         */
        MessageProducer producer = getProducer(session,destinationTemp,destinationTypeTemp);

        if (producer instanceof QueueSender) {

            QueueSender sender = (QueueSender) producer;
            try {
                // This overload does not apply the priority argument; the message keeps whatever
                // JMS priority it already has.
                sender.send(message,
                        message.getJMSDeliveryMode(),
                        message.getJMSPriority(),
                        message.getJMSExpiration());
                    if(log.isTraceEnabled()) {
                    log.trace("Message Sent to Destination Queue '"+sender.getQueue().getQueueName()+
                            "' JMS Message : "+MessageDisplay.stringifyJMSMessage(message));
                }
            } catch(JMSException exc) {
                String msg = "trying to send message using sender "+sender+", will reconnect and retry";
                traceJMSException(msg, exc);
                // The pool reset works on destinationTemp before the producer for destinationTemp
                // is fetched again.
                ProducerPool.getInstance().resetProducers(destinationTemp, destinationTypeTemp); // this verifies the connections and recreates if necessary;
                sender = (QueueSender) getProducer(session,destinationTemp,destinationTypeTemp);
                try {
                    sender.send(
                            message,
                            message.getJMSDeliveryMode(),
                            message.getJMSPriority(),
                            message.getJMSExpiration());
                } catch (JMSException jme) {
                    msg = sender.getQueue().getQueueName() + ",while re-trying send message on new connection";
                    alarmJMSException(msg, exc);
                    throw new RuntimeException("JMS Exception when sending message to queue "+
                            sender.getQueue().getQueueName()+", "+jme.toString());
                }
            }

        } else if(producer instanceof TopicPublisher) {

            TopicPublisher publisher = (TopicPublisher) producer;
            try {
                publisher.publish(message);
                    if(log.isTraceEnabled()) {
                    log.trace("Message Sent to Destination Topic '"+publisher.getTopic().getTopicName()+
                            "' JMS Message : "+MessageDisplay.stringifyJMSMessage(message));
                }
            } catch(JMSException exc) {
                String msg = "sending message using publisher "+publisher+", will reconnect and retry";
                traceJMSException(msg, exc);
                ProducerPool.getInstance().resetProducers(destinationTemp, destinationTypeTemp); // this verifies the connections and recreates if necessary;
                publisher = (TopicPublisher) getProducer(session,destinationTemp,destinationTypeTemp);
                try {
                    publisher.publish(message);
                } catch (JMSException jme) {
                    msg = " while re-trying send message on new connection";
                    alarmJMSException(msg, exc);
                    throw new RuntimeException("JMS Exception when publishing message to topic "+
                            publisher.getTopic().getTopicName()+", "+jme.toString());
                }
            }
        }
        log.trace("sendMessage(Message message, Session session, int priority, String destinationTemp, String destinationTypeTemp) - exit");
    }

    /**
     * Needed when disconnected from Queue and not able to reconnect
     *
     * @throws MessageDrivenException
     */

    protected void resetProducerPool() throws MessageDrivenException {

        String destination, destinationType;

        destination = (String) PropertyHelper.getProperty ("send_destination");
        destinationType = (String) PropertyHelper.getProperty ("send_destination_type");
        // Both send properties must be present, or the reset is refused before the pool is
        // touched.
        if((destination==null) || (destinationType==null)) {
            throw new MessageDrivenException ("SessionMessageDriven Bean has incomplete properties in its descriptor");
        }

        producerPool = ProducerPool.getInstance();
        producerPool.resetProducers (destination, destinationType);
    }

    /**
     * Method will retrieve and return a producer from the producer pool depending on what is configured,
     * it will also automatically handle if queue is destroyed
     *
     * @param session Session to be retrieved
     * @return
     * @throws MessageDrivenException
     */

    protected MessageProducer getProducer (Session session) throws MessageDrivenException {

        String destination, destinationType, mqProviderClassName;
        destination = (String) PropertyHelper.getProperty("send_destination");
        destinationType = (String) PropertyHelper.getProperty("send_destination_type");
        // send_mq_provider may be null here; it is passed unchecked to the provider lookup.
        mqProviderClassName = (String) PropertyHelper.getProperty("send_mq_provider");

        if((destination==null) || (destinationType==null)){
            throw new MessageDrivenException ("SessionMessageDriven Bean has incomplete properties in its descriptor");
        }
        producerPool = ProducerPool.getInstance();
        MessageProducer producer;
        try {
            MessageQueueProvider provider = AbstractMessageQueueProvider.getMessageQueueProvider(mqProviderClassName);
            producer = producerPool.getProducer(destination,destinationType,provider,session);
        } catch (JMSException jme) {
            traceJMSException("getting producer",jme);
            // here we should reset the queue... there's something potentially *very* broken about the task being assolayed!
            throw new MessageDrivenException("Error getting producer " +jme.toString());
        }
        // A null from the pool is turned into a MessageDrivenException, so callers can cast the
        // result without checking for null.
        if (producer == null) {
            throw new MessageDrivenException("could not find getProducer");
        }
        return producer;
    }

/**
     * Method will retrieve and return a producer from the producer pool depending on what is configured,
     * it will also automatically handle if queue is destroyed
     *
     * @param session Session to be retrieved
     * @param destinationTemp 
     * @param destinationTypeTemp 
     * @return
     * @throws MessageDrivenException
     */

    protected MessageProducer getProducer (Session session, String destinationTemp, String destinationTypeTemp) throws MessageDrivenException {

        String mqProviderClassName;
        
        mqProviderClassName = (String) PropertyHelper.getProperty("send_mq_provider");

        // The destinations are given by the caller, so only they are checked; the provider class
        // name still comes from the properties.
        if((destinationTemp == null) || (destinationTypeTemp == null)){
            throw new MessageDrivenException ("SessionMessageDriven Bean: Destination name or destination type is null");
        }
        producerPool = ProducerPool.getInstance();
        MessageProducer producer;
        try {
            MessageQueueProvider provider = AbstractMessageQueueProvider.getMessageQueueProvider(mqProviderClassName);
            producer = producerPool.getProducer(destinationTemp,destinationTypeTemp,provider,session);
        } catch (JMSException jme) {
            traceJMSException("getting producer",jme);
            // here we should reset the queue... there's something potentially *very* broken about the task being assolayed!
            throw new MessageDrivenException("Error getting producer " +jme.toString());
        }
        if (producer == null) {
            throw new MessageDrivenException("could not find getProducer");
        }
        return producer;
    }

    /**
     * Method will be called when this session bean is removed. It only logs the removal.
     */
    public void ejbRemove() throws EJBException {
    	log.trace("Removing Session Message Driven bean now");
    }

    /**
     *
     * @param context MessageDrivenContext to be set and used
     */
    public void setMessageDrivenContext(MessageDrivenContext context)
            throws EJBException {
        messageContext = context;
    }


    private void traceJMSException(final String whatWasHappening, final JMSException jme) {
    	log.info("Problem with JMS MQ while " + whatWasHappening + ": " + jme.toString());
    	if (jme.getLinkedException() != null)
    		log.info("Linked exception is: " + jme.getLinkedException().toString());
    }

    private void alarmJMSException(final String whatWasHappening, final JMSException jme) {
    	// "MQJMS2007" is matched anywhere in the exception text to give the longer alarm message.
    	if (jme.toString().indexOf("MQJMS2007") > -1) {
    		// max depth exceeded
    		com.evvalio.standardinfrastructure.systemlogging.Message.alarm("Problem with JMS MQ  " + whatWasHappening + ": " +
    				jme.toString() + " .The number of messages in the queue has exceeded the allowed maximum-depth of the queue" +
    						" OR queue is damaged OR there is a communication problem");
    	} else {
    		com.evvalio.standardinfrastructure.systemlogging.Message.alarm("Problem with JMS MQ  " + whatWasHappening + ": " + jme.toString());
    	}
    	
    	// The linked exception is logged at info level as well as sent as an alarm, because the
    	// provider cause is often held there.
    	if (jme.getLinkedException() != null)
    		log.info("Linked exception is: " + jme.getLinkedException().toString());
    }
    
    /** Get the Queue name from the parameters in the file.
     */
    public String getQueueName() {
    	return EJBUtils.getStringOption("destination_name", null);
    }


}
