/*
 * Starts the embedded broker and loads jms-context.xml with the send destination and connection
 * factory names set as system properties. Messages then go to one queue, springQ, from three
 * senders: MessageSenderService, the ESP alert service, and a JMSAppender whose destName names a
 * template bean. They are read back in send order and checked for text, JMS type and the
 * appender's formatted text. Pointing the appender at a missing bean must neither send nor throw.
 */
package net.cytelin.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.jms.TextMessage;

import net.cytelin.affina.common.logging.JMSAppender;
import net.soldaza.affina.esp.AffinaEspAlertMsgService;

import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.junit.jupiter.api.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import standin.mq.TestBroker;

class SpringJmsSendersTest {

    @Test
    void templateSendersAndAppenderReachTheQueue() throws Exception {
        TestBroker.start();
        // receive() reads the same queue by its bare name, springQ.
        System.setProperty("send_destination", "dynamicQueues/springQ");
        System.setProperty("send_connection_factory", "ivtQCF");
        ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("jms-context.xml");
        // The context stays open, as in the program: AppConfig keeps every context it was handed.
        context.getBean(MessageSenderService.class).sendMessage("hello", "Greeting");
        context.getBean(AffinaEspAlertMsgService.class).sendCardSetupAlertMessage("TRK-1");
        JMSAppender appender = new JMSAppender();
        appender.setLayout(new PatternLayout("%m"));
        appender.setDestName("jmsTemplate");
        Logger logger = Logger.getLogger("jms.appender.test");
        // Additivity off keeps these events to this appender alone, away from the root logger's
        // appenders.
        logger.setAdditivity(false);
        logger.addAppender(appender);
        logger.error("log event");
        appender.setDestName("noSuchTemplate");
        // Must not throw; the queue checks below read only the three messages sent earlier.
        logger.error("not sent, and no exception for the missing bean");

        TextMessage hello = (TextMessage) TestBroker.receive("springQ");
        assertEquals("hello", hello.getText());
        assertEquals("Greeting", hello.getJMSType());
        TextMessage alert = (TextMessage) TestBroker.receive("springQ");
        assertEquals("TRK-1", alert.getText());
        assertEquals("ESPCardSetupAlert", alert.getJMSType());
        String logged = ((TextMessage) TestBroker.receive("springQ")).getText();
        // The layout is just %m, yet the queued text carries a date and time followed by a colon
        // before the message.
        assertTrue(logged.matches("\\d{4}\\.\\d\\d\\.\\d\\d \\d\\d:\\d\\d:\\d\\d:log event"), logged);
    }
}
