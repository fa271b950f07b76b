package net.soldaza.affina.esp;

/**
 * 
 * interface to send JMS message about an ESP issue to an alert queue
 *
 */
public interface AffinaEspAlertMsgService {

	/**
	 * Sends one alert message per call; the tracking id is the whole message body.
	 */
	public void sendCardSetupAlertMessage(String trackingId);
}
