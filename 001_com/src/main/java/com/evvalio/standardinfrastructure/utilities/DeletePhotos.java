/*
 * Sends one DeleteExpiredPhotosRequest XML text message to an IBM MQ queue over a client TCP/IP
 * connection. The constructor reads the queue manager, host, port and channel from system
 * properties, starts the connection and then calls sendTextMessage with the queue named by the
 * pma_queue_affina property. The static fields carry the connection, session and sender from the
 * constructor into sendTextMessage, so sendTextMessage needs the constructor to have set
 * connection first. Every failure is printed and swallowed.
 */
package com.evvalio.standardinfrastructure.utilities;

import com.ibm.mq.jms.MQQueueConnectionFactory;

import java.util.Calendar;

import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.TextMessage;

/**
 * Creates a JMS kickoff to the TLS- -kickoff in turn to DeletePhotos TMS. 
 *
 */
class DeletePhotos {
  static MQQueueConnectionFactory connFact;
  static QueueConnection connection;
  static QueueSession session;
  static Queue queue;
  static QueueSender sender;
  static String businnessAction = "";

  /**
   * args (None used)
   */
  public static void main(String[] args) {
    new DeletePhotos();
  }

  DeletePhotos() {
    try {

      System.out.println(System.getProperty("ibmjms_queuemanager"));

      connFact = new MQQueueConnectionFactory();
      connFact.setQueueManager(System.getProperty("ibmjms_queuemanager"));
      connFact.setTransportType(com.ibm.mq.jms.JMSC.MQJMS_TP_CLIENT_MQ_TCPIP);
      String jmsPort = System.getProperty("ibmjms_port");
      connFact.setHostName(System.getProperty("ibmjms_hostname"));
      // A missing ibmjms_port property makes parseInt throw NumberFormatException; the catch below
      // prints it and no message is sent.
      connFact.setPort(Integer.parseInt(jmsPort));
      connFact.setChannel(System.getProperty("ibmjms_channel"));

      connection = connFact.createQueueConnection();

      connection.start();

      sendTextMessage(System.getProperty("pma_queue_affina"));

    } catch (Exception exception) {
    	exception.printStackTrace();
    }

  }

  /**
   * Creates a non-transacted, auto-acknowledge session, so the send takes effect without a commit.
   */
  public static void sendTextMessage(String queueName) {
    try {
      session = connection.createQueueSession(false,
          Session.AUTO_ACKNOWLEDGE);

      queue = session.createQueue(queueName);
      sender = session.createSender(queue);

      TextMessage textmessage = null;
      String time = Calendar.getInstance().getTime().toString();
      
      // Date.toString puts the zone before the year, so a GMT time is cut to its date and clock
      // part; when "GMT" is absent, indexOf returns -1, substring throws, and the full text is
      // kept.
      try {
        time = time.substring(0, time.indexOf("GMT"));
      } catch (Exception exception) {
      }
      String userId = "3";
      String userScope = "4";
      String dataContextId = "TLSContext";
      String dataContextScope = "TLS";

      StringBuffer sb = new StringBuffer();
      
      sb.append("<DeleteExpiredPhotosRequest><User Id=\"");
      sb.append(userId);
      sb.append("\" Scope=\"");
      sb.append(userScope);
      sb.append("\"/>");      
      sb.append("<DataContext Id=\"");
      sb.append(dataContextId);
      sb.append("\" Scope=\"");
      sb.append(dataContextScope);
      sb.append("\"/>");
      sb.append("<TrackingRef>");
      // The tracking reference is DEL_PHOTO_ followed by the current millisecond time, so two
      // sends in the same millisecond share a reference.
      sb.append("DEL_PHOTO_"+System.currentTimeMillis());
      sb.append("</TrackingRef>");
      sb.append("</DeleteExpiredPhotosRequest>");
      String msg = sb.toString();

      textmessage = session.createTextMessage(msg);
      // The JMS type is set to the same name as the XML root element.
      textmessage.setJMSType("DeleteExpiredPhotosRequest");
      System.out.println("The Message --> "+msg);
      System.out.println("Message Sent on Queue : " + queueName + " @ "
          + time + "\n" + msg + "\n\n");

      sender.send(textmessage);

    } catch (Exception exception) {
    	exception.printStackTrace();
    }
  }
}
