package com.evvalio.standardinfrastructure.ejb.messagebeans;

import java.io.Serializable;

/**
 * Holds the properties of the container
 *
 */
public class ContainerProperties implements Serializable {
    /**
     * Defines the word server_session_pool
     */
    public static final String SERVER_SESSION_POOL_PROP = "server_session_pool";

    /**
     * Defines the word container_mq_provider
     */
    public static final String MESSAGE_QUEUE_PROVIDER_CLASS_PROP = "container_mq_provider";

    /**
     * The name of the class which holds the session pool
     */
    private String sessionPoolClassName;

    /**
     * Class name of messageQueueProvider
     */
    private String mqProviderClassName;

    /**
     * Reference to an object of mqProvider Class
     */
    private MessageQueueProvider mqProvider;

    /**
     * Container properties
     *
     * @param   mqProviderClassName  String The message queue provider class name
     * @param   sessionPoolClassName String The session pool class name
     */
    public ContainerProperties(
        String mqProviderClassName,
        String sessionPoolClassName)
        throws MessageDrivenException {

        this.sessionPoolClassName = sessionPoolClassName;
        this.mqProviderClassName = mqProviderClassName;
        // Mandatory checks run before class checks so a missing name is reported as missing rather
        // than as an unknown class.
        checkForMandatory();
        validatePropertyConstraints();
        // The provider is built only after both names have passed validation, so construction
        // fails before any provider is created.
        this.mqProvider = AbstractMessageQueueProvider.getMessageQueueProvider(mqProviderClassName);
    }

    /**
     * Make sure the mandatory properties are set
     *
     * @exception   MessageDrivenException
     */
    private void checkForMandatory() throws MessageDrivenException {
        PropertyHelper.checkForMandatory(MESSAGE_QUEUE_PROVIDER_CLASS_PROP, mqProviderClassName);
        PropertyHelper.checkForMandatory(SERVER_SESSION_POOL_PROP, sessionPoolClassName);
    }

    /**
     * Returns the configured session pool class name
     *
     * @return  String the configured session pool class name
     */
    public String getPoolClassName() {
        return sessionPoolClassName;
    }

    /**
     * Returns the configured message queue provider class
     *
     * @return  MessageQueueProvider An object of the configured message queue provider
     */
    public MessageQueueProvider getMessageQueueProvider() {
        return mqProvider;
    }

    /**
     * Validate the set values for certain properties are suitable
     *
     * @exception   MessageDrivenException
     */
    private void validatePropertyConstraints() throws MessageDrivenException {
        PropertyHelper.validateClassExists(mqProviderClassName);
        PropertyHelper.validateClassExists(sessionPoolClassName);
    }


    /**
     * Print out all container properties
     *
     * @return  String All container properties
     */
    public String toString() {
        StringBuffer buffy = new StringBuffer();
        buffy.append("\n");
        buffy.append("====================================\n");
        buffy.append("Message Queue Provider Properties :- \n");
        // Relies on mqProvider being set, which the constructor always does or throws.
        buffy.append(mqProvider.toString() + "\n");
        buffy.append("MDB's Pool class name = " + getPoolClassName() + "\n");
        buffy.append("====================================\n");
        return buffy.toString();
    }
}
