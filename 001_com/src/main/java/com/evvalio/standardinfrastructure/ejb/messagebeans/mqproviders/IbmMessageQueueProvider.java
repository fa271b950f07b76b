/*
 * Builds IBM MQ JMS connection factories and destinations straight from configuration values
 * instead of looking them up by name. One of the setProperties methods must run first to fill the
 * queue manager, host, port, channel and cipher suite fields. Each factory getter then creates a
 * new factory and copies those fields onto it, using the same transport and SSL rules for queues
 * and topics. Destinations are plain MQ queue or topic objects built from the given name.
 */
package com.evvalio.standardinfrastructure.ejb.messagebeans.mqproviders;

import com.ibm.mq.jms.MQQueue;
import com.ibm.mq.jms.MQQueueConnectionFactory;
import com.ibm.mq.jms.MQTopic;
import com.ibm.mq.jms.MQTopicConnectionFactory;
import com.evvalio.standardinfrastructure.ejb.messagebeans.AbstractMessageQueueProvider;
import com.evvalio.standardinfrastructure.ejb.messagebeans.MessageDrivenException;

import java.util.Properties;

import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.QueueConnectionFactory;
import javax.jms.Topic;
import javax.jms.TopicConnectionFactory;

import org.apache.log4j.Logger;

/**
 * A provider built on IBM MQ's JMS classes. Connection factories are
 * configured directly (queue manager, host, port, channel) rather than
 * looked up through JNDI; an optional cipher suite enables SSL.
 */

public class IbmMessageQueueProvider extends AbstractMessageQueueProvider {
    private static final long serialVersionUID = 39005811221699580L;

    // The logger
    private static final Logger log = Logger.getLogger(IbmMessageQueueProvider.class);

    public static final String QMGR_NAME = "ibmjms_queuemanager";
    public static final String HOST_NAME = "ibmjms_hostname";
    public static final String PORT_NAME = "ibmjms_port";
    public static final String CHANNEL_NAME = "ibmjms_channel";
    public static final String CONNECTION_FACTORY_TYPE_NAME = "ConnectionFactoryType";
    public static final String CIPHER_SUITE = "ibmjms_ciphersuite";
    /**
     * Keys this provider reads; the constructor hands the array to the inherited propNames field.
     * "MQConnChannel" is used as a literal key with no constant of its own.
     */
    public static final String[] propsNames = {
        QMGR_NAME, HOST_NAME, PORT_NAME, CHANNEL_NAME, "MQConnChannel",CIPHER_SUITE
    };

    /** Specifies (indicates value 0) that Bindings Queue Connection is to be used */
    private static final int MQBINDING_CONNECTION = 0;

    /** Specified if TCPIP build is to be used */
    private static final int MQTCPIP_CONNECTION = 1;

    // "MQBINDING" selects the bindings transport, anything else TCP/IP
    private String strMQConnChannel=null;
    
    /**
     * Connection settings shared by both factory getters; port starts at 1414, the same default
     * the Properties path uses when the port key is absent.
     */
    private String QMGR = null;
    private String hostname = null;
    private int port = 1414;
    private String channel = null;
    private String cipherSuite = null;
    /**
     * Hold the most recently built factories; each getter call replaces its field with a new
     * instance.
     */
    private MQQueueConnectionFactory connFact = null;
    private MQTopicConnectionFactory topConFact = null;
    public IbmMessageQueueProvider() {
        propNames = propsNames;
    }

    /**
     * Stores only host, manager, port and channel; the destination and factory arguments are not
     * kept, and strMQConnChannel and cipherSuite keep any earlier values, so on a fresh instance
     * this gives TCP/IP without SSL.
     */
    @Override
    public void setProperties(String host,String manager,int port,String channel,String destination,String destinationType,String connectionFactory) throws MessageDrivenException {
        hostname = host;
        QMGR = manager;
        this.port = port;
        this.channel = channel;
        properties_set = true;
    }


   /**
    * Queue manager and host are required; port defaults to "1414" and channel to
    * "SYSTEM.DEF.SVRCONN". For example ibmjms_port=abc fails with a MessageDrivenException, while
    * an absent port gives 1414.
    */
   public void setProperties(Properties props) throws MessageDrivenException {
        this.props = props;

        QMGR = props.getProperty(QMGR_NAME);
        hostname = props.getProperty(HOST_NAME);
        strMQConnChannel = props.getProperty("MQConnChannel");
        String mqPort = props.getProperty(PORT_NAME,"1414");
        log.debug("ibmjms_port="+mqPort);
        log.debug("MQ-Bindings or TCP/IP connection:"+strMQConnChannel);

        // Checked before the port is parsed, so missing required keys are reported first; on
        // either failure properties_set keeps its previous value.
        if ((QMGR == null) || (hostname == null)) {
            throw new MessageDrivenException("IbmMessageQueue provider : You *must* specify the following properties when getting a connection factory using the IBM MQ client base classes , ibm_queuemanager, ibm_hostname");
        }

        try {
            port = Integer.parseInt(mqPort);
        }
        catch (Exception exc) {
            throw new MessageDrivenException("IbmMessageQueueProvider : property 'ibmjms_port' is not an Integer: "+ mqPort);
        }

        channel = props.getProperty(CHANNEL_NAME, "SYSTEM.DEF.SVRCONN");
        cipherSuite = props.getProperty(CIPHER_SUITE);

        properties_set = true;
    }

    /**
     * conFactName is not used; every setting comes from the fields filled by setProperties.
     */
    public TopicConnectionFactory getTopicConnectionFactory(String conFactName) throws MessageDrivenException {
        try {
            topConFact = new MQTopicConnectionFactory();
            topConFact.setQueueManager(QMGR);
            // Only "MQBINDING", in any case, selects the bindings transport; null or any other
            // text selects TCP/IP. Host, port and channel are set either way.
            if(strMQConnChannel!=null && strMQConnChannel.equalsIgnoreCase("MQBINDING")){
                topConFact.setTransportType(MQBINDING_CONNECTION);
                log.debug("1. TRANSPORT TYPE SET TO BINDING");
            }
            else{
                topConFact.setTransportType(MQTCPIP_CONNECTION);
                log.debug("1. TRANSPORT TYPE SET TO TCP/IP");
            }
            topConFact.setHostName(hostname);
            topConFact.setPort(port);
            topConFact.setChannel(channel);
            // The literal "MQ_CIPHER_SUITE" is treated like no cipher suite, so SSL is set only
            // for another non-null value.
            if(cipherSuite!=null && !cipherSuite.equals("MQ_CIPHER_SUITE")){
                topConFact.setSSLCipherSuite(cipherSuite);
                log.debug("Using ciphersuite "+cipherSuite);
            }
        }
        catch (JMSException x) {
        	// A JMSException from any setter is logged and rethrown as MessageDrivenException
        	// carrying only its text.
        	x.printStackTrace();
            log.warn("getTopicConnectionFactory() caught exception:", x);
            throw new MessageDrivenException("IbmMessageQueueProvider : Could not set properties on connection factory, reason : " + x.toString());
        }

        return topConFact;
    }
    /**
     * Same steps as the topic getter, storing a queue factory in connFact.
     */
    public QueueConnectionFactory getQueueConnectionFactory(String conFactName) throws MessageDrivenException {
        log.trace("enter: getQueueConnectionFactory(String conFactName)");
        try {
            connFact = new MQQueueConnectionFactory();
            connFact.setQueueManager(QMGR);
            if(strMQConnChannel!=null && strMQConnChannel.equalsIgnoreCase("MQBINDING")){
                connFact.setTransportType(MQBINDING_CONNECTION);
                log.debug("2. TRANSPORT TYPE SET TO BINDING");
            }
            else{
                connFact.setTransportType(MQTCPIP_CONNECTION);
                log.debug("2. TRANSPORT TYPE SET TO TCP/IP");
            }
            connFact.setHostName(hostname);
            connFact.setPort(port);
            connFact.setChannel(channel);
            if(cipherSuite!=null && !cipherSuite.equals("MQ_CIPHER_SUITE")){
                connFact.setSSLCipherSuite(cipherSuite);
                log.debug("Using cipherSuite "+cipherSuite);
            }
        }
        catch (JMSException x) {
        	x.printStackTrace();
            log.warn("getQueueConnectionFactory() caught exception:", x);
            throw new MessageDrivenException("IbmMessageQueueProvider : Could not set properties on connection factory, reason : " + x.toString());
        }

        log.trace("exit: getQueueConnectionFactory(String conFactName)");
        return connFact;
    }

    public Queue getQueue(String destName) throws MessageDrivenException {
        try {
            // Creates a new MQ queue object for the name on each call; a JMSException becomes a
            // MessageDrivenException.
            return new MQQueue(destName);
        }
        catch (JMSException x) {
        	x.printStackTrace();
            log.warn("getQueue() caught exception: ", x);
            throw new MessageDrivenException("IbmMessageQueueProvider : unable to create ibm mq queue, reason : " + x.toString());
        }
    }

    public Topic getTopic(String destName) throws MessageDrivenException{
        try {
            return new MQTopic(destName);
        }
        catch (JMSException x) {
        	x.printStackTrace();
            log.warn("IbmMessageQueueProvider.getTopic() caught exception:", x);
            throw new MessageDrivenException("IbmMessageQueueProvider : unable to create ibm mq queue, reason : " + x.toString());
        }
    }
}
