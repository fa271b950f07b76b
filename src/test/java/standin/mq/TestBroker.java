/*
 * Gives tests one embedded, non-persistent ActiveMQ broker for the whole JVM, plus helpers around
 * it. start() sets the JNDI properties on every call but builds and starts the broker only once,
 * under the class lock. receive() and the application both reach it through the vm transport, so
 * start() must run first. outputOf() captures System.out while a never-ending main runs on a
 * daemon thread.
 */
package standin.mq;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.jms.Connection;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.Session;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerService;

/**
 * The embedded, non-persistent ActiveMQ broker of the test JVM, reached by the project's
 * JndiMessageQueueProvider through MQJndiContextFactory and jndi.properties.
 */
public final class TestBroker {

    /**
     * With create=false the vm transport connects only to an already running broker named
     * localhost and never starts one of its own.
     */
    public static final String URL = "vm://localhost?create=false";
    public static final String JNDI_PROVIDER =
            "com.evvalio.standardinfrastructure.ejb.messagebeans.mqproviders.JndiMessageQueueProvider";

    /**
     * Static and never stopped here, so the broker lives for the rest of the JVM.
     */
    private static BrokerService broker;

    public static synchronized void start() throws Exception {
        // Set even when the broker is already running, so each caller gets the JNDI settings.
        System.setProperty("initial_context_factory", MQJndiContextFactory.class.getName());
        System.setProperty("initial_context_url", URL);
        if (broker == null) {
            broker = new BrokerService();
            broker.setBrokerName("localhost");
            broker.setPersistent(false);
            broker.setUseJmx(false);
            broker.setUseShutdownHook(false);
            broker.start();
            // Waits so callers can connect as soon as start() returns.
            broker.waitUntilStarted();
        }
    }

    /** Takes the next message from a queue, or null after 5 s. */
    public static Message receive(String queue) throws Exception {
        ActiveMQConnectionFactory factory = new ActiveMQConnectionFactory(URL);
        // Lets ObjectMessage bodies of any package be deserialized when read.
        factory.setTrustAllPackages(true);
        Connection connection = factory.createConnection();
        try {
            connection.start();
            Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
            MessageConsumer consumer = session.createConsumer(session.createQueue(queue));
            // Returns null after 5 s with nothing queued; closing the connection in the finally
            // also closes this session and consumer.
            return consumer.receive(5000);
        } finally {
            connection.close();
        }
    }

    /** Runs a never-ending main on a daemon thread and returns its output once it shows expected. */
    public static String outputOf(Runnable main, String expected) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // Autoflush so each println reaches the buffer straight away for the polling loop.
        System.setOut(new PrintStream(buffer, true));
        try {
            Thread thread = new Thread(main);
            thread.setDaemon(true);
            thread.start();
            // Polls every 20 ms for up to 10 s; on timeout it returns whatever was captured,
            // leaving the caller to judge it.
            for (long end = System.currentTimeMillis() + 10000;
                    !buffer.toString().contains(expected) && System.currentTimeMillis() < end;) {
                Thread.sleep(20);
            }
            return buffer.toString();
        } finally {
            // The original stream is restored while the daemon thread keeps running, so its later
            // output goes there instead of the buffer.
            System.setOut(out);
        }
    }
}
