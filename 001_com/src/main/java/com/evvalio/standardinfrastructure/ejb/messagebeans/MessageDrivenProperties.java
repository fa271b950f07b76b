/*
 * Holds and checks the JMS settings of one message driven bean, which the bean returns to the
 * coordinator and the container passes on when it opens the bean's connection. The constructor
 * stores every argument, checks the mandatory ones, fills defaults for the optional numbers and
 * flags, and only then validates ranges and the bean class, so validation works on non-null
 * numbers. Getters return the stored values unchanged. toString formats them for the trace log
 * with the password masked. The class is Serializable, which lets it cross the coordinator's EJB
 * interface, while the logger is static and is not serialized.
 */
package com.evvalio.standardinfrastructure.ejb.messagebeans;

import java.io.Serializable;

import javax.ejb.MessageDrivenBean;
import javax.jms.MessageListener;
import javax.jms.Session;

import org.apache.log4j.Logger;

public class MessageDrivenProperties implements Serializable {
        private static final Logger log = Logger.getLogger(MessageDrivenProperties.class);
        // Property keys
        public static final String JNDI_BEAN_NAME = "link_name";
        public static final String REAL_MDB_NAME = "real_mdb_class";
        public static final String ACK = "ack";
        public static final String DESTINATION_NAME = "destination_name";
        public static final String DESTINATION_TYPE = "destination_type";
        public static final String MAX_INSTANCE = "max_instance";
        public static final String SELECTOR = "selector";
        public static final String USE_TRANSACTED_SESSION = "use_transacted_session";
        public static final String CONNECTION_FACTORY = "connection_factory";
        public static final String CONNECTION_USER = "connection_user";
        public static final String CONNECTION_PASSWORD = "connection_password";
        public static final String BATCH_SIZE = "batch_size";
        public static final String USE_DURABLE_SUBSCRIPTION = "durable_subscription";
        public static final String DURABLE_SUBSCRIPTION_ID = "durable_subscription_id";
        // Default values for optional properties
        private static final int DEFAULT_MAX_INSTANCE = 20;
        /**
         * AUTO_ACKNOWLEDGE, one of the two modes that validatePropertyConstraints accepts.
         */
        private static final int DEFAULT_ACK_MODE = Session.AUTO_ACKNOWLEDGE;
        private static boolean DEFAULT_TRANSACTED = false;
        private static int DEFAULT_BATCH_SIZE = 1; //this is == normal JMS
        /**
         * Public and not final, so a change affects only instances constructed afterwards, because
         * setDefaults reads it during construction.
         */
        public static boolean DEFAULT_SUBSCRIPTION_TYPE = false; // True/False is Durable
        public static String DEFAULT_SUBSCRIBER_ID = null;
        // Members referring to container properties
        private String destinationType;
        private String beanJNDIName;
        private String realMDBName;
        private String selector;
        /**
         * The Integer and Boolean fields are null when unset until setDefaults replaces them;
         * selector, user, password and subscription id have no default and may stay null.
         */
        private java.lang.Integer maxInstance;
        private java.lang.Integer ack;
        private String destinationName;
        private java.lang.Integer batchSize;
        private java.lang.Boolean useTransactedSession;
        private String connectionFactoryName;
        private String connectionUserName;
        private String connectionPassword;
        private java.lang.Boolean durableSubscription;
        private String durableSubscriptionId;

        /**
         * Stores the bean properties, applies defaults and validates them.
         *
         * @throws MessageDrivenException if a property is missing or invalid
         */
        public MessageDrivenProperties(String beanJNDIName,
        String realMDBName,
        Integer ack,
        String connectionFactoryName,
        String destinationName,
        String destinationType,
        String connectionUserName,
        String connectionPassword,
        Integer maxInstance,
        String selector,
        Boolean useTransactedSession,
        Integer batchSize,
        Boolean durableSubscription,
        String durableSubscriptionId) throws MessageDrivenException {
                log.trace("enter: MessageDrivenProperties() constructor");
                this.ack = ack;
                this.beanJNDIName = beanJNDIName;
                this.realMDBName = realMDBName;
                this.connectionFactoryName = connectionFactoryName;
                this.destinationName = destinationName;
                this.destinationType = destinationType;
                this.connectionUserName = connectionUserName;
                this.connectionPassword = connectionPassword;
                this.maxInstance = maxInstance;
                this.selector = selector;
                this.useTransactedSession = useTransactedSession;
                this.batchSize = batchSize;
                this.durableSubscription = durableSubscription;
                this.durableSubscriptionId = durableSubscriptionId;
                // Do validation of  properties
                checkForMandatory();
                setDefaults();
                validatePropertyConstraints();
                log.trace("exit: MessageDrivenProperties() constructor");
        }

        private void setDefaults() {
                // Example: a bean passing null for maxInstance, ack and batchSize gets a pool size
                // of 20, AUTO_ACKNOWLEDGE and a batch of 1.
                if (maxInstance==null){
                        this.maxInstance = DEFAULT_MAX_INSTANCE;
                }
                if (ack==null){
                        this.ack = DEFAULT_ACK_MODE;
                }
                if (batchSize==null){
                        this.batchSize = DEFAULT_BATCH_SIZE;
                }
                if (this.useTransactedSession == null) {
                        this.useTransactedSession = DEFAULT_TRANSACTED;
                }
                if(this.durableSubscription == null) {
                        this.durableSubscription = DEFAULT_SUBSCRIPTION_TYPE;
                }
        }

        private void validatePropertyConstraints() throws MessageDrivenException {
                // Check that the MDB and Listener classes exists
                log.trace("enter: validatePropertyConstraints()");
                Object obj;
                try {
                        // Loads and instantiates the configured class with its no-argument
                        // constructor, so the class must be loadable from here and constructible;
                        // the instance is used only for the interface check below.
                        Class klass = Class.forName(realMDBName.trim());
                        obj = klass.newInstance();
                }
                catch (Exception exc) {
                        // Any load or construction failure, such as ClassNotFoundException or no
                        // accessible no-argument constructor, becomes a MessageDrivenException
                        // that names the bean.
                        throw new MessageDrivenException("The real message driven bean " + getBeanJNDIName() +  " property class is invalid : " + exc.toString());
                }
                // The bean needs to implement MessageDrivenBean, MessageListener and MessageReceivedListener.
                if (!(obj instanceof MessageDrivenBean
                        && obj instanceof MessageListener
                        && obj instanceof MessageReceivedListener)) {
                        throw new MessageDrivenException("The real message driven bean " + getBeanJNDIName() +  " does not implement the correct interfaces, MessageDrivenBean and MessageListener and MessageReceivedListener");
                }
                // Pool size and batch size must be positive, the ack mode must be supported
                if (maxInstance != null && maxInstance.intValue()<=0){
                        throw new MessageDrivenException("Unable to create a server session pool with a non positive size");
                }
                // Only AUTO_ACKNOWLEDGE and DUPS_OK_ACKNOWLEDGE are accepted, as the message text
                // states.
                if (ack != null && ack.intValue() != Session.AUTO_ACKNOWLEDGE && ack.intValue() != Session.DUPS_OK_ACKNOWLEDGE){
                        throw new MessageDrivenException("Unable to create a server session pool with an invalid ack mode, NOTE only AUTO_ACKNOWLEDGE and DUPS_OK_ACKNOWLEDGE are allowed");
                }
                if (batchSize != null && batchSize.intValue()<=0){
                        throw new MessageDrivenException("Unable to create a server session pool with a non positive batch value for bean " + getBeanJNDIName());
                }
                log.trace("exit: validatePropertyConstraints()");
        }

        /**
         * Checks that all mandatory properties are present.
         * @exception com.evvalio.standardinfrastructure.ejb.messagebeans.MessageDrivenException
         */
        private void checkForMandatory() throws MessageDrivenException {
                log.trace("enter: checkForMandatory()");
                // Check for all mandatory properties
                PropertyHelper.checkForMandatory(JNDI_BEAN_NAME, beanJNDIName);
                PropertyHelper.checkForMandatory(REAL_MDB_NAME, realMDBName);
                PropertyHelper.checkForMandatory(CONNECTION_FACTORY, connectionFactoryName);
                PropertyHelper.checkForMandatory(DESTINATION_NAME, destinationName);
                PropertyHelper.checkForMandatory(DESTINATION_TYPE, destinationType);
                // An id is demanded only when durableSubscription was passed as TRUE; a null flag
                // later defaults to false and needs no id.
                if(durableSubscription != null && durableSubscription.booleanValue())
                        PropertyHelper.checkForMandatory(DURABLE_SUBSCRIPTION_ID, durableSubscriptionId);

                log.trace("exit: checkForMandatory()");
        }

        public String getDestinationName() {
                return this.destinationName;
        }

        public String getBeanJNDIName() {
                return this.beanJNDIName;
        }

        public String getRealMDBName() {
                return this.realMDBName;
        }

        /**
         * Never null after construction, because setDefaults puts false in place of null.
         */
        public java.lang.Boolean getUseDurable() {
                return this.durableSubscription;
        }

        public String getDurableSubscriptionId() {
                // May be null when durable subscription is off.
                return this.durableSubscriptionId;
        }


        /**
         * Never null after construction; it defaults to false.
         */
        public java.lang.Boolean getTransacted() {
                return this.useTransactedSession;
        }

        /**
         * May be null, since no default applies.
         */
        public String getSelector() {
                return this.selector;
        }

        /**
         * Never null after construction; it defaults to 20 and is always positive.
         */
        public java.lang.Integer getMaxInstanceNo() {
                return this.maxInstance;
        }

        public String getDestinationType() {
                return this.destinationType;
        }

        public String getConnectionFactoryName() {
                return this.connectionFactoryName;
        }

        public String getConnectionPassword() {
                return this.connectionPassword;
        }

        public String getConnectionUserName() {
                return this.connectionUserName;
        }

        /**
         * Never null after construction; it defaults to 1 and is always positive.
         */
        public java.lang.Integer getBatchSize() {
                return this.batchSize;
        }

        /**
         * Never null after construction; it holds either AUTO_ACKNOWLEDGE or DUPS_OK_ACKNOWLEDGE.
         */
        public java.lang.Integer getAcknowledgementType() {
                return this.ack;
        }

        public String toString() {
                StringBuffer buffy = new StringBuffer();
                buffy.append("\n");
                buffy.append("====================================\n");
                buffy.append("Message Driven Bean , " + beanJNDIName + " properties\n");
                buffy.append(ACK + " = " + ack + "\n");
                buffy.append(REAL_MDB_NAME + " = " + realMDBName + "\n");
                buffy.append(DESTINATION_NAME + " = " + destinationName + "\n");
                buffy.append(DESTINATION_TYPE + " = " + destinationType + "\n");
                buffy.append(MAX_INSTANCE + " = " + maxInstance + "\n");
                buffy.append(SELECTOR + " = " + selector + "\n");
                buffy.append(USE_TRANSACTED_SESSION + " = " + useTransactedSession + "\n");
                buffy.append(CONNECTION_FACTORY + " = " + connectionFactoryName + "\n");
                buffy.append(CONNECTION_USER + " = " + connectionUserName + "\n");
                // The password itself is never printed, this text ends up in the logs
                buffy.append(CONNECTION_PASSWORD + " = " + (connectionPassword == null ? null : "********") + "\n");
                buffy.append(BATCH_SIZE + " = " + batchSize + "\n");
                // Case-insensitive match: Topic or TOPIC adds the durable settings, while any
                // other type adds neither line.
                if(destinationType.toLowerCase().equals("topic")) {
                        buffy.append(USE_DURABLE_SUBSCRIPTION + " = " + durableSubscription + "\n");
                        // Unboxing cannot throw here, because setDefaults replaced a null flag
                        // with false.
                        if(durableSubscription) {
                                buffy.append(DURABLE_SUBSCRIPTION_ID + " = " + durableSubscriptionId + "\n");
                        }
                }

                buffy.append("====================================\n");
                return buffy.toString();
        }
}
