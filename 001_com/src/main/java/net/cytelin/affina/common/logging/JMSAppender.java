package net.cytelin.affina.common.logging;

import com.evvalio.standardinfrastructure.appconfig.AppConfig;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.springframework.beans.factory.NoSuchBeanDefinitionException;
import org.springframework.jms.JmsException;
import org.springframework.jms.core.JmsTemplate;
import org.springframework.jms.core.MessageCreator;

/**
 * <p>
 * This class is a log adapter for JMS Implementation.
 * </p>
 */
public class JMSAppender extends AppenderSkeleton {

	private final static Logger log = Logger.getLogger(JMSAppender.class);
	private String destName;
	private static SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy.MM.dd HH:mm:ss");

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.apache.log4j.AppenderSkeleton#append(org.apache.log4j.spi.LoggingEvent)
	 */
	protected void append(final LoggingEvent event) {
		// check destName
		if (destName == null) {
			log.warn("JMS logging system is not initialized correctly: "
					+ "property destName is missing");
			return;
		}

		// The bean is looked up on every event, so the template can be replaced in configuration
		// without restarting the appender.
		Object bean = null;
		try {
			bean = AppConfig.getBean(destName);
		} catch (NoSuchBeanDefinitionException x) {
		}
		if (bean == null || !(bean instanceof JmsTemplate)) {
			log.warn("JMS logging system is not initialized correctly: "
					+ "required spring bean is invalid");
			return;
		}

		final String messageText = layout.format(event);
		final JmsTemplate jmsTemplate = (JmsTemplate) bean;

		boolean msgSent = false;
		// Three attempts in all, with a 5 second pause after each of the first two failures, so a
		// failing append blocks its caller for about 10 seconds.
		int counter = 3;
		do {
			try {
				jmsTemplate.send(new MessageCreator() {
					public Message createMessage(Session session)
							throws JMSException {
						TextMessage message;
						// using synchronization here because dateFormat is not
						// thread-safe
						synchronized (dateFormat) {
							// The timestamp is taken when the message is created, not when the
							// event was logged, so retries carry a later time.
							message = session.createTextMessage(dateFormat
									.format(new Date()) + ":" + messageText);
						}
						return message;
					}
				});
				msgSent = true;
			} catch (JmsException ex) {
				log.warn("Failed to send message, going to retry. "
						+ ex.getMessage());
				// On the third failure the event is dropped and the error is logged; nothing
				// reaches the code that logged the event.
				if (--counter == 0) {
					// Give up after three failed attempts.
					log.error("Failed to send message, giving up. " + ex.getMessage());
					return;
				}
				try {
					Thread.sleep(5000);
				} catch (InterruptedException ie) {
					// An interrupt during the pause is logged and the retry goes ahead; the
					// interrupt flag is not restored.
					log.error(ie.getMessage());
				}
			}
		} while (!msgSent && counter > 0);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.apache.log4j.Appender#requiresLayout()
	 */
	public boolean requiresLayout() {
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.apache.log4j.Appender#close()
	 */
	public void close() {
		// do nothing
	}

	/**
	 * @return the destName
	 */
	public String getDestName() {
		return destName;
	}

	/**
	 * @param destName
	 *            the destName to set
	 */
	public void setDestName(String destName) {
		this.destName = destName;
	}

}
