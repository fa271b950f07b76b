/*
 * Stand-in for the IBM MQ queue manager's JMS objects as an administrator publishes them in JNDI
 * (queue connection factories, topic connection factories, queues and topics), served here by an
 * embedded Apache ActiveMQ broker. Written from this project's callers.
 *
 * IBM MQ's factories are queue-only (MQQueueConnectionFactory) or topic-only
 * (MQTopicConnectionFactory), and the project tells them apart with instanceof (MessageUtils,
 * MessageBeanConnection, MessageWatcher); ActiveMQ's factories and connections are both. This
 * context factory builds ActiveMQ's JNDI context and hands out each connection factory as a
 * queue-only or a topic-only view: the names listed in the environment entry
 * "queueConnectionFactoryNames" give queue views, those in "topicConnectionFactoryNames" topic
 * views (see jndi.properties). Queues and topics are ActiveMQ's own ("queue.<name>", "topic.<name>").
 *
 * With IBM MQ a receiver gets a message only when it asks for one; ActiveMQ pushes messages ahead
 * (prefetch) to every consumer, idle ones too. Queue receivers ask for each message when
 * jndi.properties sets "prefetchPolicy.queuePrefetch = 0".
 *
 * IBM MQ drives a ConnectionConsumer from a thread of its own, which takes a free server session
 * from the pool first and only then gets a message for it, so the pool runs as many messages at
 * once as it has sessions. ActiveMQ takes the ConnectionConsumer's maxMessages as its prefetch and
 * calls ServerSessionPool.getServerSession() on the connection's transport thread, which must also
 * read the replies to the pool's commits on that connection. So each ConnectionConsumer made
 * through a view is made with prefetch 0 and driven by a thread of its own (started with the
 * connection, stopped when it closes) that takes a server session from the pool, then pulls one
 * message from the broker and hands it to that session.
 */
package standin.mq;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.ServerSession;
import javax.jms.ServerSessionPool;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;

import org.apache.activemq.ActiveMQConnection;
import org.apache.activemq.ActiveMQConnectionConsumer;
import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.ActiveMQDispatcher;
import org.apache.activemq.command.MessageDispatch;
import org.apache.activemq.command.MessagePull;
import org.apache.activemq.jndi.ActiveMQInitialContextFactory;
import org.apache.activemq.jndi.ReadOnlyContext;

public class MQJndiContextFactory extends ActiveMQInitialContextFactory {

    public static final String QUEUE_FACTORIES = "queueConnectionFactoryNames";
    public static final String TOPIC_FACTORIES = "topicConnectionFactoryNames";

    protected String[] getConnectionFactoryNames(Map environment) {
        List<String> names = names(environment, QUEUE_FACTORIES);
        names.addAll(names(environment, TOPIC_FACTORIES));
        return names.toArray(new String[names.size()]);
    }

    protected ReadOnlyContext createContext(java.util.Hashtable environment, Map<String, Object> data) {
        List<String> topicFactories = names(environment, TOPIC_FACTORIES);
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            if (entry.getValue() instanceof ActiveMQConnectionFactory) {
                boolean topic = topicFactories.contains(entry.getKey());
                entry.setValue(view(entry.getValue(), topic ? TopicConnectionFactory.class : QueueConnectionFactory.class, topic));
            }
        }
        return super.createContext(environment, data);
    }

    private static List<String> names(Map environment, String key) {
        List<String> names = new ArrayList<String>();
        Object value = environment.get(key);
        if (value != null) {
            for (String name : value.toString().split(",")) {
                if (name.trim().length() > 0) {
                    names.add(name.trim());
                }
            }
        }
        return names;
    }

    /** A proxy exposing only one interface of target; connections it returns are views too. */
    private static Object view(Object target, Class<?> type, boolean topic) {
        return Proxy.newProxyInstance(MQJndiContextFactory.class.getClassLoader(), new Class<?>[] { type },
                new View(target, topic));
    }

    private static class View implements InvocationHandler {
        private final Object target;
        private final boolean topic;
        private final List<Thread> dispatchers = new ArrayList<Thread>();

        View(Object target, boolean topic) {
            this.target = target;
            this.topic = topic;
        }

        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // Equality is by identity, because forwarding equals would compare the target with a
            // proxy and never be true.
            if (method.getName().equals("equals") && args != null && args.length == 1) {
                return proxy == args[0];
            }
            PullingDispatcher puller = null;
            if (method.getName().equals("createConnectionConsumer") && target instanceof ActiveMQConnection) {
                puller = new PullingDispatcher((ActiveMQConnection) target, (ServerSessionPool) args[2]);
                args[2] = puller;
                args[3] = 0;
            }
            Object result;
            try {
                result = method.invoke(target, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            } finally {
                // This runs in finally, so the threads are interrupted even when close throws.
                if (method.getName().equals("close") && target instanceof Connection) {
                    synchronized (dispatchers) {
                        for (Thread dispatcher : dispatchers) {
                            dispatcher.interrupt();
                        }
                        dispatchers.clear();
                    }
                }
            }
            if (result instanceof ActiveMQConnection) {
                return view(result, topic ? TopicConnection.class : QueueConnection.class, topic);
            }
            if (target instanceof ActiveMQConnection) {
                synchronized (dispatchers) {
                    if (puller != null) {
                        dispatchers.add(puller.drive((ActiveMQConnectionConsumer) result));
                    }
                    for (Thread dispatcher : dispatchers) {
                        // A thread made before the connection starts begins on the next call
                        // through this view once the connection is started, start() included.
                        if (((ActiveMQConnection) target).isStarted() && dispatcher.getState() == Thread.State.NEW) {
                            dispatcher.start();
                        }
                    }
                }
            }
            return result;
        }
    }

    /**
     * Drives a ConnectionConsumer of prefetch 0: takes a server session from the project's pool,
     * pulls one message and lets the consumer hand it to that session (the consumer asks this
     * object, its pool, for the session).
     */
    private static class PullingDispatcher implements ServerSessionPool, ActiveMQDispatcher, Runnable {
        private final ActiveMQConnection connection;
        private final ServerSessionPool pool;
        private final BlockingQueue<MessageDispatch> pulled = new LinkedBlockingQueue<MessageDispatch>();
        private ActiveMQConnectionConsumer consumer;
        private ServerSession session;

        PullingDispatcher(ActiveMQConnection connection, ServerSessionPool pool) {
            this.connection = connection;
            this.pool = pool;
        }

        /** Takes over the consumer's messages; returns the thread to start with the connection. */
        Thread drive(ActiveMQConnectionConsumer consumer) {
            this.consumer = consumer;
            connection.addDispatcher(consumer.getConsumerInfo().getConsumerId(), this);
            Thread thread = new Thread(this, "ConnectionConsumer " + consumer.getConsumerInfo().getConsumerId());
            thread.setDaemon(true);
            return thread;
        }

        public ServerSession getServerSession() {
            return session;
        }

        public void dispatch(MessageDispatch messageDispatch) {
            pulled.add(messageDispatch);
        }

        public void run() {
            try {
                while ((session = pool.getServerSession()) != null) {
                    MessagePull pull = new MessagePull();
                    pull.configure(consumer.getConsumerInfo());
                    connection.asyncSendPacket(pull);
                    consumer.dispatch(pulled.take());
                }
            } catch (InterruptedException e) {
                // the connection closed
            } catch (JMSException e) {
                // the connection closed or failed
            }
        }
    }
}
