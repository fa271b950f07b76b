package com.evvalio.standardinfrastructure.ejb.messagebeans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.TextMessage;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import standin.mq.TestBroker;

class ServerSessionPoolTest {

    static final int MESSAGES = 200;
    static final Set<String> received = ConcurrentHashMap.newKeySet();
    static final CountDownLatch done = new CountDownLatch(MESSAGES);

    /** Records each message whose delivering session the pool has put in the SessionRegistry. */
    public static class RecordingListener implements MessageListener {
        public void onMessage(Message message) {
            try {
                SessionRegistry.getInstance().getSession(message.getJMSMessageID());
                received.add(((TextMessage) message).getText());
                done.countDown();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    @Test
    @Timeout(value = 30, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void connectionConsumerDeliversEveryMessageThroughThePool() throws Exception {
        TestBroker.start();
        MessageDrivenProperties bean = new MessageDrivenProperties("ejb/MessageDrivenTest",
                "com.evvalio.standardinfrastructure.ejb.messagebeans.ExampleMessageDrivenBean", 1, "ivtQCF",
                "dynamicQueues/poolQ", "Queue", null, null, 4, null, true, 1, null, null);
        ContainerProperties container = new ContainerProperties(TestBroker.JNDI_PROVIDER,
                "com.evvalio.standardinfrastructure.ejb.messagebeans.BasicServerSessionPool");
        MessageBeanConnection connection = new MessageBeanConnection(bean, container,
                (MessageListener) Class.forName(RecordingListener.class.getName()).newInstance());
        connection.startConnection();
        try {
            MessageSender sender = new MessageSender(
                    new MessageSendProperties("dynamicQueues/poolQ", "Queue", "ivtQCF", TestBroker.JNDI_PROVIDER));
            for (int i = 0; i < MESSAGES; i++) {
                sender.sendTextMessage("m" + i, 4);
            }
            assertTrue(done.await(15, TimeUnit.SECONDS), received.size() + " of " + MESSAGES + " delivered");
            assertEquals(MESSAGES, received.size());
        } finally {
            connection.closeAll();
        }
    }
}
