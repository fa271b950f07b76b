/*
 * Resolves JMS connection factories and destinations by name through one JNDI context shared by
 * all instances. setProperties(Properties) must run first: it records the context factory class
 * and provider URL and creates the context through getContext. The queue and topic getters only
 * cast what the general factory or destination lookup returns.
 */
package com.evvalio.standardinfrastructure.ejb.messagebeans.mqproviders;

import com.evvalio.standardinfrastructure.ejb.messagebeans.AbstractMessageQueueProvider;
import com.evvalio.standardinfrastructure.ejb.messagebeans.MessageDrivenException;

import java.util.Hashtable;
import java.util.Properties;

import javax.jms.ConnectionFactory;
import javax.jms.Destination;
import javax.jms.Queue;
import javax.jms.QueueConnectionFactory;
import javax.jms.Topic;
import javax.jms.TopicConnectionFactory;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * A message queue provider that looks up connection factories and
 * destinations through a JNDI context.
 */
public class JndiMessageQueueProvider extends AbstractMessageQueueProvider {

    private String contextFactory;
    private String contextURL;

    public static final String INITIAL_CONTEXT_FACTORY_PROP = "initial_context_factory";
    public static final String INITIAL_CONTEXT_URL_PROP = "initial_context_url";

    /**
     * Static, so once created it is reused by every instance; later setProperties calls with
     * another URL still get this first context.
     */
    private static Context context = null;
    private static final String[] propsNames = {
        INITIAL_CONTEXT_FACTORY_PROP, INITIAL_CONTEXT_URL_PROP };

    /**
     * Static copy of the last Properties accepted, assigned only after the context was obtained.
     */
    private static Properties props = null;



    public JndiMessageQueueProvider() {
        propNames = propsNames;
    }

    /**
     * Creates the context from contextURL and contextFactory only while none exists.
     */
    private Context getContext() throws NamingException {
        if (context == null) {
            Hashtable env = new Hashtable();
            env.put(Context.PROVIDER_URL, contextURL);
            env.put(Context.INITIAL_CONTEXT_FACTORY, contextFactory);
            context = new InitialContext(env);
        }
        return context;
    }

    /**
     * Sets only properties_set and creates no context, so lookups still fail with "have not set
     * properties" unless an instance has already run setProperties(Properties).
     */
    @Override
    public void setProperties(String host,
                              String manager,
                              int port,
                              String channel,
                              String destination,
                              String destinationType,
                              String connectionFactory
                             ) throws MessageDrivenException {
        properties_set = true;

    }


    public ConnectionFactory getConnectionFactory(String conFactName) throws MessageDrivenException {
        ConnectionFactory factory;
        // Every factory lookup needs the shared context; the destination lookup checks the same
        // precondition.
        if (context == null) {
            throw new MessageDrivenException("JndiMessageQueue provider : have not set properties on queue provider");
        }

        try {

            // Any failure, including an unbound name or an object that is not a ConnectionFactory,
            // is printed to standard output and rethrown as MessageDrivenException.
            factory = (ConnectionFactory) context.lookup(conFactName);

        }
        catch (Exception exc) {
            System.out.println("JndiMessageQueueProvider.getConnectionFactory()");
            exc.printStackTrace( System.out );
            throw new MessageDrivenException("JndiMessageQueue provider : unable to locate connection factory name " + conFactName + ", reason > "+exc.toString());
        }

        return factory;
    }

    public QueueConnectionFactory getQueueConnectionFactory(String conFactName) throws MessageDrivenException {
        // The cast throws an unwrapped ClassCastException if the bound factory is not a
        // QueueConnectionFactory; the topic getter behaves the same way.
        return (QueueConnectionFactory)getConnectionFactory( conFactName );
    }

    public TopicConnectionFactory getTopicConnectionFactory(String conFactName) throws MessageDrivenException {
        return (TopicConnectionFactory)getConnectionFactory( conFactName );
    }

    public Destination getDestination(String destName) throws MessageDrivenException {

        Destination destination;
        if (context == null) {
            throw new MessageDrivenException("JndiMessageQueue provider : have not set properties on queue provider");
        }

        try {
            destination = (Destination) context.lookup(destName);

        }
        catch (Exception exc) {
            System.out.println("JndiMessageQueueProvider.getDestination()");
            exc.printStackTrace( System.out );
            throw new MessageDrivenException("JndiMessageQueue provider : unable to locate destination name " + destName+ ", reason > "+exc.toString());
        }

        return destination;
    }

    public Topic getTopic(String destName) throws MessageDrivenException {
        return (Topic) getDestination( destName );
    }

    public Queue getQueue(String destName) throws MessageDrivenException {
        return (Queue) getDestination( destName );
    }




    /**
     * Missing keys fall back to a file-system context factory and a file URL. If creating the
     * context fails, the exception is printed and rethrown, and props and properties_set stay
     * unchanged.
     */
    public void setProperties(Properties props) throws MessageDrivenException {

        try {
            contextFactory = props.getProperty(INITIAL_CONTEXT_FACTORY_PROP, "com.sun.jndi.fscontext.RefFSContextFactory");
            contextURL = props.getProperty(INITIAL_CONTEXT_URL_PROP, "file:/C:/Jndi_Dir") ;
            context = getContext();

            JndiMessageQueueProvider.props = props;
            properties_set = true;
        }
        catch (Exception exc) {
            System.out.println("JndiMessageQueueProvider.setProperties()");
            exc.printStackTrace(System.out);
            throw new MessageDrivenException("JndiMessageQueue provider : Unable to access context from within JndiMessageQueueProvider, reason : "+exc.toString());
        }

    }

}
