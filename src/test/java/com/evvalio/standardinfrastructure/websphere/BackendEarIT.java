package com.evvalio.standardinfrastructure.websphere;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evvalio.standardinfrastructure.ejb.messagebeans.DefaultMessageSend;
import com.evvalio.standardinfrastructure.ejb.messagebeans.DefaultMessageSendHome;
import com.evvalio.standardinfrastructure.ejb.utils.AfterCompletion;
import com.evvalio.standardinfrastructure.ejb.utils.AfterCompletionHome;

import java.io.File;
import java.io.StringWriter;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import javax.jms.Connection;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.rmi.PortableRemoteObject;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.apache.tomee.embedded.Configuration;
import org.apache.tomee.embedded.Container;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Starts TomEE embedded with target/backend.ear (built in the package phase) and drives the back end
 * through its descriptors: servlet, MDB container, coordinator, pool, beans, and the in-server broker.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class BackendEarIT {

    private static final String BROKER = "tcp://127.0.0.1:61616";
    private final StringWriter events = new StringWriter();
    private Container tomee;
    private Connection jms;

    @BeforeAll
    void start() throws Exception {
        Logger.getLogger("Message").addAppender(new WriterAppender(new SimpleLayout(), events));
        System.setProperty("openejb.localcopy", "false");
        System.setProperty("javax.rmi.CORBA.PortableRemoteObjectClass", "org.apache.yoko.rmi.impl.PortableRemoteObjectImpl");
        Configuration conf = new Configuration().randomHttpPort().dir("target/tomee")
                .property("connector.attributes.address", "127.0.0.1");
        tomee = new Container(conf);
        tomee.deploy("backend", new File("target/backend.ear"));
        assertTrue(events.toString().contains("Message Driven Container : Started"), events.toString());
        jms = new ActiveMQConnectionFactory(BROKER).createConnection();
        jms.start();
    }

    @AfterAll
    void stop() throws Exception {
        if (jms != null) {
            jms.close();
        }
        if (tomee != null) {
            tomee.close();
        }
    }

    private TextMessage receive(Session session, String queue) throws Exception {
        MessageConsumer consumer = session.createConsumer(session.createQueue(queue));
        Message m = consumer.receive(60000);
        consumer.close();
        assertNotNull(m, "nothing arrived on " + queue);
        return (TextMessage) m;
    }

    private Object home(String bean, Class<?> type) throws Exception {
        return PortableRemoteObject.narrow(tomee.getJndiContext().lookup("global/backend/backend-ejb/" + bean), type);
    }

    @Test
    @Order(1)
    void complexExampleBeanRepliesOnItsReplyQueue() throws Exception {
        Session session = jms.createSession(false, Session.AUTO_ACKNOWLEDGE);
        session.createProducer(session.createQueue("ComplexExampleQ")).send(session.createTextMessage("request"));

        TextMessage reply = receive(session, "ComplexExampleReplyQ");
        assertEquals("This is a reply message", reply.getText());
        assertTrue(reply.getBooleanProperty("ISTESTREPLY"));
        session.close();
    }

    @Test
    @Order(2)
    void defaultMessageSendBeanSendsThroughItsRemoteHome() throws Exception {
        DefaultMessageSend sender = ((DefaultMessageSendHome) home("DefaultMessageSend", DefaultMessageSendHome.class)).create();
        sender.sendMessage("hello", "greeting", 4, "corr-1");

        Session session = jms.createSession(false, Session.AUTO_ACKNOWLEDGE);
        TextMessage m = receive(session, "DefaultSendQ");
        assertEquals("hello", m.getText());
        assertEquals("greeting", m.getJMSType());
        assertEquals("corr-1", m.getJMSCorrelationID());
        session.close();
    }

    @Test
    @Order(3)
    void afterCompletionCallbackRunsWhenTheCallCommits() throws Exception {
        AfterCompletion bean = ((AfterCompletionHome) home("AfterCompletion", AfterCompletionHome.class)).create();
        AtomicInteger calls = new AtomicInteger();

        bean.registerAfterCompletionCallback(calls::incrementAndGet);

        assertEquals(1, calls.get());
    }

    @Test
    @Order(4)
    void stoppingTheServerShutsTheContainerDown() throws Exception {
        jms.close();
        jms = null;
        assertTimeoutPreemptively(Duration.ofSeconds(60), () -> tomee.close());
        tomee = null;
        assertTrue(events.toString().contains("Message Driven Container : Shut Down"), events.toString());
    }
}
