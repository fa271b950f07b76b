/*
 * Empties the IBM MQ queues named in queues.txt and exits once they have been quiet for over a
 * minute. The static block loads global.properties and the queue file's path from the
 * AFFINA_CONF_DIR directory. The default constructor reads the connection settings, opens one
 * connection and registers this object on one auto-acknowledged consumer per queue, so every
 * delivered message is removed from its queue. onMessage restarts the idle clock of the shared
 * AffinaTaskTimer, which calls exit after more than 60000 ms without a message.
 */
package com.evvalio.standardinfrastructure.clearqueues;

import com.ibm.mq.jms.JMSC;
import com.ibm.mq.jms.MQQueueConnectionFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.util.Properties;
import java.util.Timer;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.TextMessage;

public class ClearMessageView implements MessageListener {
    private String mqHostname = "mqhost.example";
    private int    mqPort     = 1414;
    private String queueManagerName = "QM_mqhost";
    private int    transportType = 0;
    private String channel = "JAVA.CHANNEL";
    private static String QUEUE_FILE;
    private QueueConnection qconnection;
    private Timer timer = new Timer();
    private AffinaTaskTimer timerTask;

    private static Properties GLOBAL_PROPS;
    private static String AFFINA_CONF = System.getenv("AFFINA_CONF_DIR");
    private static String QUEUES_FILE = "queues.txt";

    static {

        try
        {
            GLOBAL_PROPS = new Properties();

            // When AFFINA_CONF_DIR is unset, File with a null parent resolves the name against the
            // working directory; any failure here exits with -1 before an instance exists.
            GLOBAL_PROPS.load(new FileInputStream(new File(AFFINA_CONF,"global.properties")));

            QUEUE_FILE = new File(AFFINA_CONF, QUEUES_FILE).getPath();
        }
        catch (Exception ex)
        {
            System.out.println("Unable to load global props file. Exiting.");
            System.exit(-1);
        }

    }

    public ClearMessageView()
    {
        // Created before clearQueues registers the listeners, so onMessage never finds it null.
        timerTask = new AffinaTaskTimer(this);

        try
        {
            
            mqHostname = GLOBAL_PROPS.getProperty("MQ_HOSTNAME");
            // A missing or non-numeric MQ_JMS_PORT throws here and ends the process through
            // exit(-1), while the other properties may simply come back null.
            mqPort 	   = Integer.parseInt(GLOBAL_PROPS.getProperty("MQ_JMS_PORT"));
            queueManagerName = GLOBAL_PROPS.getProperty("MQ_QUEUE_MANAGER");
            channel = GLOBAL_PROPS.getProperty("MQ_CHANNEL");
            // Client transport when a host is given, so host, port and channel take effect.
            transportType = mqHostname == null ? JMSC.MQJMS_TP_BINDINGS_MQ : JMSC.MQJMS_TP_CLIENT_MQ_TCPIP;

            System.out.println("----------------------------------------------------------");
            System.out.println("Affina Root: " + GLOBAL_PROPS.getProperty("AFFINA_ROOT"));
            System.out.println("Host: " + mqHostname);
            System.out.println("MQ Port: " + mqPort);
            System.out.println("Queue Manager: " + queueManagerName);
            System.out.println("MQ Channel: " + channel);
            System.out.println("----------------------------------------------------------");            
            clearQueues();
        }
        catch (Exception ex)
        {
            ex.printStackTrace(System.out);
            exit(-1);
        }

        // Re-run the task ever five seconds and start it after a five second delay.

        timer.scheduleAtFixedRate(timerTask, 5000, 5000);

        // Keeps the main thread waiting while the listener and timer threads work; the process
        // ends through exit, whose System.exit stops every thread.
        while (true)
        {
            try
            {
                Thread.sleep(1000);
            }
            catch (InterruptedException ex)
            {
                ex.printStackTrace();
            }
        }
    }


    /**
     * Only stores the settings and connects to nothing. transportType keeps the value given here,
     * while the default constructor takes it from MQ_HOSTNAME.
     */
    public ClearMessageView(String hostname, int port, String manager,
    		                 int transport, String channel ) throws JMSException  {

    	mqHostname 		 =   hostname ;
    	mqPort    	     =   port 	 ;
    	queueManagerName =   manager ;
    	transportType    =   transport;
    	this.channel     =   channel ;
    	            
    }

    private void showStartMessage(){

        System.out.println("Started message clearing process..");

    }

    /**
     * disconnect runs first so the connection closes, and the finally block still exits with the
     * given code if closing fails.
     */
    protected void exit(int exitCode)
    {
        try
        {
            disconnect();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            System.exit(exitCode);
        }
    }

    private void clearQueues() throws Exception {
    	
       createConnection(mqHostname,mqPort,queueManagerName,transportType,channel);
    }


    private void createConnection(String mqHostname, int mqPort ,String queueManagerName,
    							  int transportType ,String channel )throws Exception {


        MQQueueConnectionFactory factory = new MQQueueConnectionFactory();
        factory.setQueueManager(queueManagerName);
        factory.setTransportType(transportType);
        factory.setHostName(mqHostname);
        factory.setPort(mqPort);
        factory.setChannel(channel);

        // Unreachable or wrong settings make this throw, and the exception travels up to the
        // constructor's catch, which exits with -1.
        qconnection = factory.createQueueConnection();

        // Starting before any consumer exists means delivery begins as soon as each listener is
        // set.
        qconnection.start();
  
        createSubscriptions(factory);

    }
    private void createSubscriptions(MQQueueConnectionFactory factory) throws Exception {

    	System.out.println("Invoking clear queue ...");
        String val = "";

        BufferedReader reader = new BufferedReader(new FileReader(new File(QUEUE_FILE)));

        // Each line, blank ones included, is used as a queue name exactly as read, with no
        // trimming.
        while ((val = reader.readLine()) != null ) {

            subscribeToQueue(val);
        }

        reader.close();
    }

    public void disconnect() throws JMSException
    {
        // qconnection is still null when exit runs before a connection was made, for instance
        // after a bad port value.
        if (qconnection != null)
        {
            qconnection.stop();
            qconnection.close();
        }
    }


    private void subscribeToQueue(String queue) throws JMSException {
        // Sessions and consumers are not kept in fields; they stay alive with the connection and
        // are closed along with it in disconnect.
        QueueSession session = qconnection.createQueueSession(false, QueueSession.AUTO_ACKNOWLEDGE);
        Queue subQueue = session.createQueue(queue);
        MessageConsumer consumer = session.createConsumer(subQueue);
        consumer.setMessageListener(this);
    }

    public void sendTextMessage(String queue, String messageType, String text) throws JMSException {
        // Opens a fresh non-transacted session on each call and tags the message with messageType
        // through JMSType.
        QueueSession qsession = qconnection.createQueueSession(false, QueueSession.AUTO_ACKNOWLEDGE);
        Queue outQueue = qsession.createQueue(queue);
        QueueSender sender = qsession.createSender(outQueue);
        TextMessage message = qsession.createTextMessage(text);
        message.setJMSType(messageType);
        sender.send(message);
    }

    public static void main( String[] args )
    {
        ClearMessageView clearMessages = new ClearMessageView();
        clearMessages.showStartMessage();
    }


    public void onMessage(Message msg) {
        try {
            // Runs on the provider's delivery thread. Zeroing waitingFor and storing now as
            // currentTime makes the timer measure idle time from this message: with a message at
            // 30 s and none after, the first run past 90 s sees over 60000 ms and exits.
            timerTask.setWaitingFor(0);
            timerTask.setCurrentTime(System.currentTimeMillis());
            System.out.println("Msg=" + msg.getJMSMessageID());
        } catch (JMSException ex) {
            ex.printStackTrace();
        }
    }

}
