package com.evvalio.standardinfrastructure.jms;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.jms.Connection;
import javax.jms.Message;
import javax.jms.MessageProducer;
import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import standin.mq.TestBroker;

class MessengerTest {

    @BeforeAll
    static void broker() throws Exception {
        // Set once for the class, before any OperationsMessenger is built, with the broker already
        // running.
        TestBroker.start();
        System.setProperty("send_mq_provider", TestBroker.JNDI_PROVIDER);
    }

    @Test
    void operationsMessengerSendsAndReceivesTextAndObjects() throws Exception {
        // Sends and receives on the same queue, so the messenger reads back its own messages in
        // the order sent. The casts below rely on the text message coming first and the object
        // second.
        Messenger messenger = new OperationsMessenger("dynamicQueues/opsQ", "dynamicQueues/opsQ");
        messenger.sendTextMessage("nudge", "Nudge");
        messenger.sendObjectMessage(Integer.valueOf(7), "Count", "corr-7");

        TextMessage text = (TextMessage) messenger.receiveMessage();
        assertEquals("nudge", text.getText());
        // sendTextMessage, which takes no priority argument, sends at priority 1.
        assertEquals(1, text.getJMSPriority());
        ObjectMessage object = (ObjectMessage) messenger.receiveMessage();
        assertEquals(7, object.getObject());
        assertEquals("corr-7", object.getJMSCorrelationID());
    }

    /**
     * Without this timeout, a reply that never comes would block the run; with it, the test fails
     * after 10 seconds.
     */
    @Test
    @Timeout(10)
    void serviceRequestGetsTheReply() throws Exception {
        Connection responder = new ActiveMQConnectionFactory(TestBroker.URL).createConnection();
        try {
            final Session session = responder.createSession(false, Session.AUTO_ACKNOWLEDGE);
            // A producer with no destination lets each reply go to the request's own JMSReplyTo.
            // Checked exceptions are wrapped because onMessage cannot throw them.
            final MessageProducer replies = session.createProducer(null);
            session.createConsumer(session.createQueue("serviceQ")).setMessageListener((Message request) -> {
                try {
                    String asked = (String) ((ObjectMessage) request).getObject();
                    replies.send(request.getJMSReplyTo(), session.createObjectMessage("re: " + asked));
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
            // Nothing reaches the listener until the connection is started.
            responder.start();

            // Names the queue the responder consumes from. No receive queue is given, because the
            // reply comes back to the request's JMSReplyTo.
            Messenger messenger = new OperationsMessenger("dynamicQueues/serviceQ", null);
            assertEquals("re: status", messenger.sendServiceRequest("status"));
        } finally {
            responder.close();
        }
    }
}
