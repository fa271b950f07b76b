package com.evvalio.standardinfrastructure.ejb.messagebeans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evvalio.standardinfrastructure.ejb.utils.MessageDisplay;
import com.evvalio.standardinfrastructure.systemlogging.MQMessage;

import javax.jms.Message;
import javax.jms.ObjectMessage;
import javax.jms.TextMessage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.mq.TestBroker;

class QueueMessagingTest {

    @BeforeAll
    static void broker() throws Exception {
        TestBroker.start();
    }

    @Test
    void beanSenderCommitsMessagesThatTheReceiverReads() throws Exception {
        BeanMessageSender sender = new BeanMessageSender(
                new MessageSendProperties("dynamicQueues/senderQ", "Queue", "ivtQCF", TestBroker.JNDI_PROVIDER));
        MQMessage payload = new MQMessage();
        payload.reason = "card 42 personalised";
        // Text form: body, JMS type, priority, correlation ID; the object form on the next line
        // takes correlation ID before priority.
        sender.sendMessage("<order/>", "Order", 4, "c-1");
        sender.sendMessage(payload, "c-2", 4);
        // JMS priorities run 0 to 9, so 10 is refused and this third message is never sent.
        assertThrows(MessageDrivenException.class, () -> sender.sendMessage(payload, "c-3", 10));

        // The same send properties, so it reads senderQ; messages come back in send order, text
        // then object.
        MessageReceiver receiver = new MessageReceiver(sender.getMessageSendProperties());
        TextMessage text = (TextMessage) receiver.readMessage();
        assertEquals("<order/>", text.getText());
        assertEquals("Order", text.getJMSType());
        assertEquals("c-1", text.getJMSCorrelationID());
        ObjectMessage object = (ObjectMessage) receiver.readMessage();
        assertEquals("card 42 personalised", ((MQMessage) object.getObject()).reason);
        assertEquals("c-2", object.getJMSCorrelationID());
    }

    @Test
    void receiverAndDisplayToolsPrintWhatArrives() throws Exception {
        // Read by MessageReceiver.main to find its destination.
        System.setProperty("send_connection_factory", "ivtQCF");
        System.setProperty("send_mq_provider", TestBroker.JNDI_PROVIDER);
        System.setProperty("destination", "dynamicQueues/dumpQ");
        new MessageSender(new MessageSendProperties("dynamicQueues/dumpQ", "Queue", "ivtQCF", TestBroker.JNDI_PROVIDER))
                .sendTextMessage("first dump", "Dump", 3);
        String dump = TestBroker.outputOf(() -> MessageReceiver.main(new String[0]), "first dump");
        assertTrue(dump.contains("NEW TEXT MESSAGE") && dump.contains("Dump"), dump);

        // With consumeMessages the display takes the messages off the queue.
        System.setProperty("consumeMessages", "true");
        System.setProperty("connectionFactory", "ivtQCF");
        System.setProperty("destination", "dynamicQueues/displayQ");
        new MessageSender(new MessageSendProperties("dynamicQueues/displayQ", "Queue", "ivtQCF", TestBroker.JNDI_PROVIDER))
                .sendTextMessage("shown body", "Shown", 3);
        String shown = TestBroker.outputOf(() -> MessageDisplay.main(new String[0]), "shown body");
        assertTrue(shown.contains("JMSType         : Shown") && shown.contains("JMS Text Data   :\nshown body"), shown);
        // Reached only when the assertions pass; the next test clears it again itself.
        System.clearProperty("consumeMessages");
    }

    @Test
    void browsingDisplayLeavesTheMessagesToOtherReceivers() throws Exception {
        // Without consumeMessages the display only browses.
        System.clearProperty("consumeMessages");
        System.setProperty("connectionFactory", "ivtQCF");
        System.setProperty("destination", "dynamicQueues/browseQ");
        MessageSender sender = new MessageSender(
                new MessageSendProperties("dynamicQueues/browseQ", "Queue", "ivtQCF", TestBroker.JNDI_PROVIDER));
        sender.sendTextMessage("browsed one", "Shown", 3);
        sender.sendTextMessage("browsed two", "Shown", 3);
        String shown = TestBroker.outputOf(() -> MessageDisplay.main(new String[0]), "browsed two");
        assertTrue(shown.contains("browsed one"), shown);
        // Both messages must still be on the queue, in send order, after the display has shown
        // them.
        for (String body : new String[] {"browsed one", "browsed two"}) {
            Message message = TestBroker.receive("browseQ");
            assertTrue(message instanceof TextMessage && body.equals(((TextMessage) message).getText()),
                    body + " not received while the display browses: " + message);
        }
    }
}
