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
 * IBM MQ drives a ConnectionConsumer from a thread of its own. ActiveMQ calls
 * ServerSessionPool.getServerSession() on the connection's transport thread, which must also read
 * the replies to the pool's commits on that connection; so each ConnectionConsumer made through a
 * view is re-registered to be dispatched from a single thread of its own, stopped when the
 * connection closes.
 */
package standin.mq;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.jms.Connection;
import javax.jms.ConnectionConsumer;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;

import org.apache.activemq.ActiveMQConnection;
import org.apache.activemq.ActiveMQConnectionConsumer;
import org.apache.activemq.ActiveMQConnectionFactory;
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
        private final List<ExecutorService> dispatchers = new ArrayList<ExecutorService>();

        View(Object target, boolean topic) {
            this.target = target;
            this.topic = topic;
        }

        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            if (method.getName().equals("equals") && args != null && args.length == 1) {
                return proxy == args[0];
            }
            Object result;
            try {
                result = method.invoke(target, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            } finally {
                if (method.getName().equals("close") && target instanceof Connection) {
                    synchronized (dispatchers) {
                        for (ExecutorService dispatcher : dispatchers) {
                            dispatcher.shutdownNow();
                        }
                        dispatchers.clear();
                    }
                }
            }
            if (result instanceof ActiveMQConnection) {
                return view(result, topic ? TopicConnection.class : QueueConnection.class, topic);
            }
            if (result instanceof ActiveMQConnectionConsumer) {
                dispatchOffTransportThread((ActiveMQConnection) target, (ActiveMQConnectionConsumer) result);
            }
            return result;
        }

        private void dispatchOffTransportThread(ActiveMQConnection connection, final ActiveMQConnectionConsumer consumer) {
            final ExecutorService dispatcher = Executors.newSingleThreadExecutor(runnable -> {
                Thread thread = new Thread(runnable, "ConnectionConsumer " + consumer.getConsumerInfo().getConsumerId());
                thread.setDaemon(true);
                return thread;
            });
            synchronized (dispatchers) {
                dispatchers.add(dispatcher);
            }
            connection.addDispatcher(consumer.getConsumerInfo().getConsumerId(),
                    messageDispatch -> dispatcher.execute(() -> consumer.dispatch(messageDispatch)));
        }
    }
}
