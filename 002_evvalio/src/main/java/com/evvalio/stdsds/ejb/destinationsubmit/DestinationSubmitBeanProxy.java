/*
 * Client-side delegate that checks submit and cancel requests and puts them on a message queue as
 * object messages. submitPackage and cancelPackage each refresh the client id from the CLIENT_ID
 * system property and check it and the destination. They then copy the arguments into a
 * SubmitDeliveryPackage or CancelDeliveryPackage and hand it to the matching send method, which
 * builds a new connection and sender for each message. Callers normally reach the eagerly created
 * shared instance through getInstance or DestinationSubmitBeanProxyFactory.
 */
package com.evvalio.stdsds.ejb.destinationsubmit;

import com.evvalio.standardinfrastructure.ejb.messagebeans.MessageQueueProvider;
import com.evvalio.standardinfrastructure.ejb.messagebeans.MessageSendProperties;
import com.evvalio.standardinfrastructure.ejb.messagebeans.MessageSender;
import com.evvalio.standardinfrastructure.ejb.messagebeans.MessageUtils;
import com.evvalio.standardinfrastructure.systemlogging.Message;
import com.evvalio.stdsds.ejb.common.DataContext;
import com.evvalio.stdsds.ejb.common.DestinationId;
import com.evvalio.stdsds.ejb.common.PackageId;
import com.evvalio.stdsds.ejb.common.User;
import com.evvalio.stdsds.ejb.exception.DelegateException;
import com.evvalio.stdsds.ejb.exception.InvalidClientIdException;
import com.evvalio.stdsds.ejb.exception.InvalidDestinationException;
import com.evvalio.stdsds.ejb.exception.SdsException;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.QueueSession;

public class DestinationSubmitBeanProxy implements DestinationSubmitDelegate {
	/**
	 * Default values used when system properties not set
	 */
	private static final String DEFAULT_QUEUE_NAME = "SDS.DESTINATION.SUBMIT";
		
	/**
	 * Created when the class loads, so this shared instance reads the queue name from system
	 * properties once.
	 */
	private static DestinationSubmitBeanProxy instance = new DestinationSubmitBeanProxy();
	private String   defaultQueueName  = null;
	/**
	 * Shared across calls: each request overwrites it when CLIENT_ID is set and otherwise reuses
	 * the last value, which stays null until CLIENT_ID is first seen.
	 */
	private Integer  clientId;
	public DestinationSubmitBeanProxy() {
		// A null or empty property falls back to DEFAULT_QUEUE_NAME and raises an alarm; the name
		// then stays fixed for the life of the instance.
		defaultQueueName = System.getProperty("DEFAULT_SUBMIT_QUEUE_NAME");
		if (defaultQueueName == null || defaultQueueName.equals("")) {
			defaultQueueName = DEFAULT_QUEUE_NAME;
			Message.alarm("DestinationSubmitBeanProxy: default Queue name has not been set. Default queue name for DestinationSubmitBean is '"+ defaultQueueName + "'.");
		} else {
			Message.trace("DestinationSubmitBeanProxy: Setting default Queue name for DestinationSubmitBean to '"+ defaultQueueName + "'.");
		}
	}
	
	public static DestinationSubmitBeanProxy getInstance() {
		return instance;
	}
	
	public void submitPackage( User user, DestinationId destination, DataContext packageContext, DeliveryPackage deliveryPackage ) throws InvalidDestinationException, InvalidClientIdException, DelegateException, SdsException {
		SubmitDeliveryPackage subPackage = new SubmitDeliveryPackage();
		try {
			
			// A CLIENT_ID that is not an integer throws NumberFormatException, which the last
			// catch turns into SdsException.
			if (System.getProperty("CLIENT_ID")!=null)
	        {
				clientId= new Integer(System.getProperty("CLIENT_ID"));
	        }
			
			// The client is checked before the destination, so a request that fails both checks
			// reports only the client error.
			verifyClientId( clientId );
			verifyDestinationId ( destination);
			subPackage.user = user;
			subPackage.client = clientId;
			subPackage.destinationId = destination;
			subPackage.dataContext = packageContext;
			subPackage.deliveryPackage = deliveryPackage;
			sendSubmitMessage( subPackage);
		}
		
	catch( InvalidDestinationException de ) {
      // Check failures are rewrapped as DelegateException, with the cause's text appended to the
      // message.
      throw new DelegateException( "InvalidDestinationException thrown by submit proxy" +
                                   de );
                                   
    } catch( InvalidClientIdException ce ) {
      throw new DelegateException( "InvalidClientIdException thrown by submit proxy" + ce );
    } catch(Exception e) {
	  // Any other failure, including queue errors from sendSubmitMessage, becomes SdsException
	  // with the cause's text in its message.
	  throw new SdsException("Sds Exception thrwn by the submit proxy" + e );    
    } 
		
	}

  /**
   * Sends a cancel request for the given package.
   */
	public void cancelPackage( User user, DestinationId destination, PackageId packageId ) throws InvalidDestinationException, InvalidClientIdException, DelegateException, SdsException {
		CancelDeliveryPackage cancelPackage = new CancelDeliveryPackage();
		try {
			
			if (System.getProperty("CLIENT_ID") != null) {
				clientId= new Integer(System.getProperty("CLIENT_ID"));
	        }
			
			verifyClientId( clientId );
			verifyDestinationId ( destination);
			cancelPackage.user = user;
			// Unboxes clientId into the int field; verifyClientId has already rejected null.
			cancelPackage.client = clientId;
			cancelPackage.destinationId = destination;
			cancelPackage.packageId = packageId;

			sendCancelMessage(cancelPackage);
		}
		
	catch( InvalidDestinationException de ) {
	      throw new DelegateException( "InvalidDestinationException thrown by submit proxy" +
                                      de );
                                   
	} catch( InvalidClientIdException ce ) {
		throw new DelegateException( "InvalidClientIdException thrown by submit proxy" + ce );
	} catch(Exception e) {
		throw new SdsException("Sds Exception thrwn by the submit proxy" + e );    
	} 
	}

	private void verifyClientId(Integer client) throws InvalidClientIdException{
		// Only positive values pass: null, 0 or -5 are rejected.
		if (client == null || client.intValue() <= 0 ){
			Message.error("ClientId must be a positive integer or Client Id is null");
			throw new InvalidClientIdException("Client Id must be a positive integer");
		}
	}


	private void verifyDestinationId(DestinationId destination) throws InvalidDestinationException {
		// Checks run in the order null, scope, id, and empty strings count as missing; the first
		// failure is logged and thrown.
		if( destination == null){
			Message.error("Destination Id is null");
	 		throw new InvalidDestinationException("Destination Id is null");
		}else if ((destination.scope == null )||( destination.scope.length() == 0)){
			Message.error("Destination Id SCOPE is Zero Length or null");
	 		throw new InvalidDestinationException("Destination Id SCOPE is Zero Length or null");
		}else if ((destination.id == null )||( destination.id.length() == 0)){
			Message.error("Destination Id NAME is Zero Length or null");
	 		throw new InvalidDestinationException("Destination Id NAME is Zero Length or null");
		}
		
	}
	void sendSubmitMessage( SubmitDeliveryPackage subPackage)
	throws Exception
   
{
  try{
	  
    // The provider class is loaded by name on every send, so it must be on the runtime classpath;
    // setProperties configures it before the factory is looked up.
    String mqProviderClassName = "com.evvalio.standardinfrastructure.ejb.messagebeans.mqproviders.IbmMessageQueueProvider";
    Class klass = Class.forName(mqProviderClassName);
    MessageQueueProvider mqProvider = (MessageQueueProvider)klass.newInstance();
    mqProvider.setProperties();         
    
    ConnectionFactory cf = MessageUtils.
      getConnectionFactory(mqProvider,"ivtQCF", "Queue");
  
    Connection connection = MessageUtils.getConnection(cf,null,null);
    try {
    QueueSession session = (QueueSession) MessageUtils.createSession(connection, true,QueueSession.AUTO_ACKNOWLEDGE);

    connection.start();

    // The same factory name, destination type and provider class go into MessageSendProperties,
    // and the sender is built from these properties, not from the session above.
    MessageSendProperties props =    new MessageSendProperties(defaultQueueName,    "Queue",
      "ivtQCF",mqProviderClassName);
    MessageSender sender = new MessageSender(props);

    System.out.println("Sending the Object Message : ");    
    
    sender.sendObjectMessage(subPackage,5,"3");
    // Commit runs only if sendObjectMessage returned without throwing.
    session.commit();
    } finally {
    // The connection is closed whether or not the send succeeds.
    connection.close();
    }
  }
  
  catch(Exception e)
  {
   // Rethrows unchanged, so the calling method's catch decides how the failure is wrapped.
   throw e;
  }
  
}
//	Sending cancel DeliveryPackage to Ivt...

void sendCancelMessage( CancelDeliveryPackage cancelPackage)
throws Exception
   
{
  // Same steps as sendSubmitMessage, with a CancelDeliveryPackage as the payload and the same
  // default queue.
  try{
	  
    String mqProviderClassName = "com.evvalio.standardinfrastructure.ejb.messagebeans.mqproviders.IbmMessageQueueProvider";
    Class klass = Class.forName(mqProviderClassName);
    MessageQueueProvider mqProvider = (MessageQueueProvider)klass.newInstance();
    mqProvider.setProperties();         
    
    ConnectionFactory cf = MessageUtils.
      getConnectionFactory(mqProvider,"ivtQCF", "Queue");
  
    Connection connection = MessageUtils.getConnection(cf,null,null);
    try {
    QueueSession session = (QueueSession) MessageUtils.createSession(connection, true,QueueSession.AUTO_ACKNOWLEDGE);

    connection.start();

    MessageSendProperties props =    new MessageSendProperties(defaultQueueName,    "Queue",
      "ivtQCF",mqProviderClassName);
    MessageSender sender = new MessageSender(props);

    System.out.println("Sending the Object Message : ");    
    
    sender.sendObjectMessage(cancelPackage,5,"3");
    session.commit();
    } finally {
    connection.close();
    }
  }
  
  catch(Exception e)
  {
   throw e;
  }
  
}
}
