package com.evvalio.standardinfrastructure.ejb.messagebeans;

import com.ibm.mq.jms.JMSC;
import com.ibm.mq.jms.MQQueue;
import com.ibm.mq.jms.MQQueueConnectionFactory;
import com.ibm.mq.jms.MQTopic;
import com.ibm.mq.jms.MQTopicConnectionFactory;

import java.util.Properties;

import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.QueueConnectionFactory;
import javax.jms.Topic;
import javax.jms.TopicConnectionFactory;

import org.apache.log4j.Logger;

/** Standard implementation of a MessageQueueProvider.
 *
 */
public class StandardMessageQueueProvider implements com.evvalio.standardinfrastructure.ejb.messagebeans.MessageQueueProvider {

    private String QMGR        = null;   //Queue Manager of ibm mq series
    private String hostname    = null;   //Host the queue manager is running on
    /**
     * The port defaults to 1414, but the constructor always overwrites it with the value passed
     * in.
     */
    private int port         = 1414; //Port number in which it normally listens for by default - we can change this here
    private String channel     = null;   //Channel we are using, alter this to suit
    private String destination = null;   //Name of queue we are sending message to
    private String destinationtype = null;
    private String connectionfactory = null;
    private MQQueueConnectionFactory connFact = null;
    private MQTopicConnectionFactory topConFact = null;
    private final static Logger log = Logger.getLogger(StandardMessageQueueProvider.class);

    /**
     * Implementation of a MessageQueueProvider.
     *
     * @param host
     * @param manager
     * @param port
     * @param channel
     * @param destination
     * @param destinationType
     * @param connectionFactory
     */
    public StandardMessageQueueProvider (
            String host,
            String manager,
            int port,
            String channel,
            String destination,
            String destinationType,
            String connectionFactory) {
        this.hostname           = host;
        this.QMGR               = manager;
        this.port               = port;
        this.channel            = channel;
        this.destination        = destination;
        this.destinationtype    = destinationType;
        this.connectionfactory  = connectionFactory;
    }

    /**
     *
     * @return returns the hostname
     */
    public String getHostName() {
        return this.hostname;
    }

    /**
     *
     * @return returns the name of the queue manager
     */
    public String getQueueManager() {
        return this.QMGR;
    }

    /**
     *
     * @return returns the port number
     */
    public int getPort() {
        return this.port;
    }

    /**
     *
     * @return returns the MQ channel name
     */
    public String getChannel() {
        return this.channel;
    }

    /**
     *
     * @return returns the currently loaded destination
     */

    public String getDestination() {
        return this.destination;
    }

    /**
     *
     * @return returns the type of the destination
     */

    public String getDestinationType() {
        return this.destinationtype;
    }

    /**
     *
     * @return returns the connection factory name
     */

    public String getConnectionFactoryName() {
        return this.connectionfactory;
    }

    /**
     * Each call builds a new factory from the constructor values and replaces the cached field;
     * conFactName is not used.
     */
    public TopicConnectionFactory getTopicConnectionFactory (String conFactName) throws MessageDrivenException {
        try {
        	log.info("START getTopicConnectionFactory(0)");
            topConFact=  new MQTopicConnectionFactory();
            topConFact.setQueueManager(QMGR);
            // Client transport when a host is given, so host, port and channel take effect; local
            // bindings otherwise.
            topConFact.setTransportType(hostname == null ? JMSC.MQJMS_TP_BINDINGS_MQ : JMSC.MQJMS_TP_CLIENT_MQ_TCPIP);
            topConFact.setHostName(hostname);
            topConFact.setPort(port);
            topConFact.setChannel(channel);
        	
        	// there are lots of 'other things' that can be added to things here
            // if you ever need to go deep and dark with MQ.
            log.info("END getTopicConnectionFactory(0)");
        } catch (JMSException jmsexception) {
            log.info("getTopicConnectionFactory() Caught exception:", jmsexception);
            throw new MessageDrivenException("StandardMessageQueueProvider: Could not set properties on connection factory, reason : "
            		+ jmsexception.toString());
        }
        return topConFact;
    }

    /**
     * This matches the topic version: a new factory on every call, with conFactName ignored; the
     * START and END log text says "Topic" even for queues.
     */
    public QueueConnectionFactory getQueueConnectionFactory (String conFactName) throws MessageDrivenException {
        try {
        	log.info("START getTopicConnectionFactory(0)");
        	connFact=  new MQQueueConnectionFactory();
        	connFact.setQueueManager(QMGR);
        	connFact.setTransportType(hostname == null ? JMSC.MQJMS_TP_BINDINGS_MQ : JMSC.MQJMS_TP_CLIENT_MQ_TCPIP);
        	connFact.setHostName(hostname);
        	connFact.setPort(port);
        	connFact.setChannel(channel);
        	
        	// there are lots of 'other things' that can be added to things here
            // if you ever need to go deep and dark with MQ.
            log.info("END getTopicConnectionFactory(0)");
        } catch (JMSException jmsexception) {
        	log.info("getQueueConnectionFactory() Caught exception:", jmsexception);
            throw new MessageDrivenException("StandardMessageQueueProvider : Could not set properties on connection factory, reason : "
            		+ jmsexception.toString());
        }
        return connFact;
    }

    public Queue getQueue (String destName) throws MessageDrivenException {
    	try {
    		// The queue name is passed as given to MQQueue, so a name the MQ library rejects comes
    		// back as a MessageDrivenException.
    		MQQueue mqqueue = new MQQueue (destName);
    		return mqqueue;
    	} catch (JMSException jme) {
    		log.info("getQueue() Caught exception:", jme);
            throw new MessageDrivenException("StandardMessageQueueProvider : unable to create ibm mq queue, reason : "
            		+ jme.toString());
    	}
    }

    public Topic getTopic (String destName) throws MessageDrivenException {
    	try {
    		MQTopic mqtopic = new MQTopic (destName);
    		return mqtopic;
    	} catch (JMSException jme) {
    		log.info("getTopic() Caught exception:", jme);
            // The error text says "queue" even when creating a topic.
            throw new MessageDrivenException("StandardMessageQueueProvider : unable to create ibm mq queue, reason : "
            		+ jme.toString());
    	}
    }

    // functions which don't actually do anything cos everything is loaded in the constructor.

    public void setProperties(Properties props) throws MessageDrivenException {
    }

    public void setProperties() throws MessageDrivenException {
    }

    public void setProperties(
            String host,
            String manager,
            int port,
            String channel,
            String destination,
            String destinationType,
            String connectionFactory) throws MessageDrivenException {
    }

    /**
     * This always reports true, because every value is set in the constructor and the
     * setProperties methods do nothing.
     */
    public boolean propertiesSet() {
        return true;
    }
}
