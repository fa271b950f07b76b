package com.evvalio.standardinfrastructure.ejb.messagebeans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.TextMessage;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import standin.mq.TestBroker;

class ServerSessionPoolTest {

    /**
     * Static because the listeners are made by class name and reach the test only through these
     * fields; each latch serves one test.
     */
    static final int MESSAGES = 200;
    static final Set<String> received = ConcurrentHashMap.newKeySet();
    /**
     * Counts deliveries; the set below counts distinct bodies, so a duplicate cannot hide a lost
     * message.
     */
    static final CountDownLatch done = new CountDownLatch(MESSAGES);
    /**
     * 3 is the session count of the busy-pool test.
     */
    static final CountDownLatch running = new CountDownLatch(3);
    static final CountDownLatch release = new CountDownLatch(1);
    static final Set<String> afterClose = ConcurrentHashMap.newKeySet();
    /**
     * Three messages are sent; the first closes its session, leaving 2 to arrive afterwards.
     */
    static final CountDownLatch deliveredAfterClose = new CountDownLatch(2);
    static final AtomicBoolean closed = new AtomicBoolean();

    /** Records each message whose delivering session the pool has put in the SessionRegistry. */
    public static class RecordingListener implements MessageListener {
        public void onMessage(Message message) {
            try {
                // A lookup that throws stops the message being counted, so done then times out.
                SessionRegistry.getInstance().getSession(message.getJMSMessageID());
                received.add(((TextMessage) message).getText());
                done.countDown();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Holds each message until the test releases it. */
    public static class HoldingListener implements MessageListener {
        public void onMessage(Message message) {
            running.countDown();
            try {
                // Bounded at 10 s, so held sessions free themselves even if release is never
                // counted down.
                release.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Restores the interrupt flag that InterruptedException cleared.
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Closes the session of the first message, then records the others. */
    public static class ClosingListener implements MessageListener {
        public void onMessage(Message message) {
            try {
                // compareAndSet lets only one delivery, on any pool thread, close its session.
                if (closed.compareAndSet(false, true)) {
                    SessionRegistry.getInstance().getSession(message.getJMSMessageID()).close();
                } else if (afterClose.add(((TextMessage) message).getText())) {
                    deliveredAfterClose.countDown();
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** A started pool of the given size with batch size 1 on a queue, calling a new listener of the class. */
    private static MessageBeanConnection connect(String queue, int sessions, Class<?> listener) throws Exception {
        TestBroker.start();
        // Pool size is the sessions argument and batch size is 1.
        MessageDrivenProperties bean = new MessageDrivenProperties("ejb/MessageDrivenTest",
                "com.evvalio.standardinfrastructure.ejb.messagebeans.ExampleMessageDrivenBean", 1, "ivtQCF",
                queue, "Queue", null, null, sessions, null, true, 1, null, null);
        ContainerProperties container = new ContainerProperties(TestBroker.JNDI_PROVIDER,
                "com.evvalio.standardinfrastructure.ejb.messagebeans.BasicServerSessionPool");
        MessageBeanConnection connection = new MessageBeanConnection(bean, container,
                (MessageListener) Class.forName(listener.getName()).newInstance());
        connection.startConnection();
        return connection;
    }

    private static void send(String queue, int messages) throws Exception {
        MessageSender sender = new MessageSender(new MessageSendProperties(queue, "Queue", "ivtQCF", TestBroker.JNDI_PROVIDER));
        for (int i = 0; i < messages; i++) {
            // Bodies are m0, m1 and so on, all at priority 4.
            sender.sendTextMessage("m" + i, 4);
        }
    }

    @Test
    @Timeout(value = 30, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void connectionConsumerDeliversEveryMessageThroughThePool() throws Exception {
        MessageBeanConnection connection = connect("dynamicQueues/poolQ", 4, RecordingListener.class);
        try {
            send("dynamicQueues/poolQ", MESSAGES);
            assertTrue(done.await(15, TimeUnit.SECONDS), received.size() + " of " + MESSAGES + " delivered");
            assertEquals(MESSAGES, received.size());
        } finally {
            connection.closeAll();
        }
    }

    @Test
    @Timeout(value = 30, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void poolRunsAsManyMessagesAtOnceAsItHasSessions() throws Exception {
        MessageBeanConnection connection = connect("dynamicQueues/busyQ", 3, HoldingListener.class);
        try {
            send("dynamicQueues/busyQ", 4);
            // Three held listeners at once show all three sessions running in parallel.
            assertTrue(running.await(5, TimeUnit.SECONDS), 3 - running.getCount() + " of 3 ran at once");
            // the fourth waits on the queue, where another receiver can have it
            assertEquals("m3", ((TextMessage) TestBroker.receive("busyQ")).getText());
        } finally {
            // Released before closeAll, so the held sessions finish rather than each waiting out
            // its 10 s.
            release.countDown();
            connection.closeAll();
        }
    }

    @Test
    @Timeout(value = 30, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void aSessionFoundClosedIsReplacedWithOneThatStillDelivers() throws Exception {
        MessageBeanConnection connection = connect("dynamicQueues/replaceQ", 1, ClosingListener.class);
        try {
            send("dynamicQueues/replaceQ", 3);
            // Both remaining messages must arrive through the session that replaces the closed
            // one.
            assertTrue(deliveredAfterClose.await(15, TimeUnit.SECONDS), afterClose + " delivered after the close");
        } finally {
            connection.closeAll();
        }
    }
}
