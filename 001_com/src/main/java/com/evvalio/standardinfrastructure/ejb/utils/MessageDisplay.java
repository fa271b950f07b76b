/*
 * A command-line tool that connects to one JMS queue and prints its messages, configured entirely
 * through system properties. main builds the provider, factory, connection and sessions through
 * MessageUtils, then runs one of two endless loops. In consume mode it receives, commits and
 * prints each message; otherwise it browses the queue every five seconds, printing messages
 * without removing them. Printing goes through printMessage, which formats object and text
 * messages with stringifyJMSMessage.
 */
package com.evvalio.standardinfrastructure.ejb.utils;

import com.evvalio.standardinfrastructure.ejb.messagebeans.AbstractMessageQueueProvider;
import com.evvalio.standardinfrastructure.ejb.messagebeans.MessageQueueProvider;
import com.evvalio.standardinfrastructure.ejb.messagebeans.MessageUtils;

import java.sql.Timestamp;
import java.util.Enumeration;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.QueueBrowser;
import javax.jms.QueueReceiver;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.TextMessage;

/**
 * Allows messages to browsed without being consumed
 * Sleeps for a short period and allows messages to be
 * polled after this.
 */
public class MessageDisplay {

  /**
   * Pause in milliseconds between browse passes.
   */
  private static int BROWSE_PAUSE_TIME = 5000;



  public static void main(String [] args) {
    try {

      //set up the mq providers
      String mqProviderClassName = System.getProperty("container_mq_provider","com.evvalio.standardinfrastructure.ejb.messagebeans.mqproviders.JndiMessageQueueProvider");
      MessageQueueProvider mqProvider = AbstractMessageQueueProvider.getMessageQueueProvider( mqProviderClassName );

      //message consume can be turned on/off
      String consume = System.getProperty("consumeMessages","false");
      boolean consumer = false;
      // Only "true" in any case turns consuming on; any other value, such as "yes", leaves browse
      // mode.
      if (consume.compareToIgnoreCase("true")==0) {
         consumer = true;
      }

      //defaults to jndi names      
      String connectionFactory = System.getProperty("connectionFactory","ivtQCF");
      String destination =  System.getProperty("destination","ivtQ");
      String destinationType = System.getProperty("destination_type","Queue");
      System.out.println("connectionFactory = "+connectionFactory);
      System.out.println("destination = "+destination);
      System.out.println("destination type = "+destinationType);

      // The casts below need queue objects; anything else raises a ClassCastException that reaches
      // the catch at the end of main and is printed.
      ConnectionFactory cf = MessageUtils.getConnectionFactory(mqProvider, connectionFactory, destinationType);

      Connection connection = MessageUtils.getConnection(cf,null,null) ;

          // Started before any receive, since a JMS consumer gets no messages until its connection
          // starts.
          connection.start();
          System.out.println("Starting now...");
          QueueSession sessionOut = (QueueSession) MessageUtils.createSession(connection, true, Session.AUTO_ACKNOWLEDGE);
          QueueSession sessionIn = (QueueSession) MessageUtils.createSession(connection, true, Session.AUTO_ACKNOWLEDGE);
          javax.jms.Queue queue = (javax.jms.Queue) MessageUtils.getDestination(mqProvider, destination, destinationType);
          // Receiver and browser share sessionIn; in browse mode the receiver is never read from.
          QueueReceiver receiver = (QueueReceiver) sessionIn.createReceiver(queue);
          QueueBrowser browser = (QueueBrowser) sessionIn.createBrowser(queue);

          // Consumer driven loop.
          if(consumer) {
              // This loop has no exit, so the browse loop runs only when consuming is off; any
              // exception ends main through the outer catch.
              while(true) {
                  Message msgIn = receiver.receive();    // LISTEN FOR THE MESSAGE
                  // The commit takes the message off the queue before it is printed, so a message
                  // whose printing fails is still consumed.
                  sessionIn.commit();                    // COMMIT AND STOP FOR MORE MESSAGES
                  printMessage(msgIn);
              }
          }


          // Message polling loop.

          while(true) {
                System.out.println("        BROWSING FOR MESSAGES : POLLING NOW       ");
                System.out.println("==================================================");
                System.out.println("");
                System.out.println("");
                // Each pass asks for a new enumeration, so a message still on the queue is printed
                // again every pass.
                Enumeration enum1 = browser.getEnumeration();
                while(enum1.hasMoreElements()) {
                    Message msgIn = (Message)enum1.nextElement();
                    printMessage(msgIn);
                }

                System.out.println("==================================================");
                System.out.println("           FINISHED POLLING : SLEEPING...         ");
                System.out.println("");

                Thread.currentThread().sleep(BROWSE_PAUSE_TIME);
            }

    }
    catch (Throwable t) {
        t.printStackTrace();
    }
  }

  /**
   * Messages that are neither ObjectMessage nor TextMessage are skipped and print nothing.
   */
  private static void printMessage(Message msgIn) throws JMSException {

        if(msgIn instanceof ObjectMessage) {
            printObjectMessage((ObjectMessage)msgIn);
        }
        else if(msgIn instanceof TextMessage) {
            printTextMessage((TextMessage)msgIn);
        }
  }


  private static void printObjectMessage(ObjectMessage msgIn) throws JMSException {
          System.out.println("------------------- OBJECT MESSAGE ---------------");
	  System.out.println(stringifyJMSMessage(msgIn));
	  System.out.println("\n--------------------------------------------------\n");
  }

  private static void printTextMessage(TextMessage msgIn) throws JMSException {
          System.out.println("-------------------- TEXT MESSAGE ----------------");
       	  System.out.println(stringifyJMSMessage(msgIn));	
          System.out.println("\n--------------------------------------------------\n");
  }

  /**
   * Gets a string representation of the contents of the JMS message
   *  @param message The JMS message
   *  @return A string with the JMS headers and the message body
   */
  public static String stringifyJMSMessage( Message message ) throws JMSException
  {
    StringBuffer mess_string = new StringBuffer();

    mess_string.append("\nJMSType         : ").append( message.getJMSType() );
    mess_string.append("\nJMSDeliveryMode : ").append( message.getJMSDeliveryMode() );
    mess_string.append("\nJMSExpiration   : ").append( message.getJMSExpiration() );
    mess_string.append("\nJMSPriority     : ").append( message.getJMSPriority() );
    mess_string.append("\nJMSMessageID    : ").append( message.getJMSMessageID() );
    // A timestamp of 0 means none was set, so the line is left out.
    if( message.getJMSTimestamp() != 0 )
      mess_string.append("\nJMSTimestamp    : ").append( new Timestamp(message.getJMSTimestamp()).toString() );

    mess_string.append("\nJMSCorrelationID: ").append( message.getJMSCorrelationID() );
    mess_string.append("\nJMSDestination  : ").append( message.getJMSDestination() );
    mess_string.append("\nJMSReplyTo      : ").append( message.getJMSReplyTo() );
    mess_string.append("\nJMSRedelivered  : ").append( message.getJMSRedelivered() );

    // Text bodies are appended in full, except for the JMS types "SingleRequest" and
    // "DeliveryPackage", where only headers appear.
    if( message instanceof TextMessage ) {
        TextMessage textmess = (TextMessage) message;
        // the text of request and delivery-package messages is not printed
        if( !"SingleRequest".equals(message.getJMSType())
                    && !"DeliveryPackage".equals(message.getJMSType()) ) {
            // print whole string
            mess_string.append("\nJMS Text Data   :\n").append( textmess.getText() );
        }
    }
    else if( message instanceof ObjectMessage ) {
        ObjectMessage objectmess = (ObjectMessage) message;
        // getObject deserializes the body, so its class must be on this tool's classpath;
        // ObjectToString's result is appended.
        ObjectToString inspector = new ObjectToString(objectmess.getObject(), null, "  ", "  ");
        mess_string.append("\nJMS Object Data :\n").append( inspector.toString() );
    }
    else { // unsupported message type: only the headers are shown
        mess_string.append("\nJMS Unsupported Message Type Detected : ");
    }
    return mess_string.toString();
  }

}
