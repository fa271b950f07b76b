package com.evvalio.standardinfrastructure.distributedworkflow;

import com.evvalio.standardinfrastructure.database.AffinaReferenceDataCacheSynchronisation;
import com.evvalio.standardinfrastructure.database.AffinaTOPLinkSessionManager;
import com.evvalio.standardinfrastructure.database.SessionManagerTx;
import com.evvalio.standardinfrastructure.ejb.messagebeans.DefaultMessageSend;
import com.evvalio.standardinfrastructure.ejb.messagebeans.DefaultMessageSendHome;
import com.evvalio.standardinfrastructure.ejb.messagebeans.MessageDrivenException;
import com.evvalio.standardinfrastructure.ejb.messagebeans.SessionMessageDrivenBean;
import com.evvalio.standardinfrastructure.ejb.utils.EJBHomeFactory;
import com.evvalio.standardinfrastructure.jms.Messenger;

import java.math.BigDecimal;
import java.util.Iterator;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.naming.InitialContext;
import javax.rmi.PortableRemoteObject;

import org.apache.log4j.Logger;
import org.eclipse.persistence.exceptions.DatabaseException;
import org.eclipse.persistence.queries.ObjectLevelReadQuery;
import org.eclipse.persistence.sessions.UnitOfWork;

/**
 * This class represents a MessageDrivenBean
 * used by a workflow engine. It takes messages which
 * ask a workflow to run, finds the matching WorkflowStub
 * and then uses a WorkflowNode to process them.
 *
 * This processing may generate new workflow messages,
 * which are sent - possibly to any member of the workflow
 * bus cluster.
 */
public class WorkflowEngineBean extends SessionMessageDrivenBean 
{
	private static final long serialVersionUID = 8062500908098544626L;

	// logging is intialised to correct class
	private static final Logger log = Logger.getLogger(WorkflowEngineBean.class);

	// used when processing non container managed
	private static Messenger nonContainerSender = null;
	
	// used internally, to remove need to pass lots of parameters around
	private WorkflowStub stub = null;
	
	static void setNonContainerSender(Messenger newMessenger)
	{
		nonContainerSender = newMessenger;
	}
	
	private static Object initialisationLock = new Object();
	private static boolean initialised = false;
	static 
	{
		// Registered once, when the class loads. invalidate resets the flag under the same lock,
		// so the next message after an invalidation is again processed alone. initialise has
		// nothing to do.
		AffinaReferenceDataCacheSynchronisation synch = new AffinaReferenceDataCacheSynchronisation() 
		{

			public void initialise() {}

			public void invalidate() 
			{
				synchronized(WorkflowEngineBean.initialisationLock)
				{
					WorkflowEngineBean.initialised = false;
				}
			}
			
		};
		
		AffinaTOPLinkSessionManager.addSynchronisation(synch);
	}
	
	/**
	* The first message after (re)initialisation is processed while holding the
	* initialisation lock; later messages are processed without it.
	* @see com.evvalio.standardinfrastructure.ejb.messagebeans.SessionMessageDrivenBean#processReceivedMessage(javax.jms.Message)
	*/
	public void processReceivedMessage(Message msg) throws Exception 
	{
		// The first message after class load, or after a reference data cache invalidation, runs
		// while holding the lock. Any other message arriving in the meantime waits here until it
		// finishes. Once initialised is true, messages skip this block and run concurrently.
		synchronized(initialisationLock)
		{
			if (!initialised)
			{
				try
				{
					processReceivedMessageImpl(msg);
				}
				finally
				{
					// Set in finally, so a first message that fails still ends the serialised
					// phase. Its exception still propagates to the caller.
					initialised = true;
				}
				return;
			}
		}
		processReceivedMessageImpl(msg);
	}
	
	/**
	 * Reads the workflow message, finds the target workflow stub,
	 * lets the workflow handle the message and sends the resulting
	 * messages (if there are any) to the workflow bus.
	 */
	private void processReceivedMessageImpl(Message message)
	{
		if (WorkflowServices.useTokens())
		{
			processReceivedTokenMessageImpl(message);
			return ;
		}
			
		log.trace("processReceivedMessage() - enter");
		WorkflowProfiler profiler = null;
		
		long startTime = 0;
		
		String stubOID = "null";
		
		boolean isPutBack = false;
		
		try
		{
			Session session = getSession(message);
			
			String mid = message.getJMSMessageID();
			if(log.isTraceEnabled())log.trace("JMS Message ID: " + mid);
			UnitOfWork uow = SessionManagerTx.getUnitOfWork();
			
			log.trace("Reading WorkflowMessage...");
			WorkflowMessage workflowMessage = readMessage(message);
				
			if (workflowMessage == null) 
			{
				log.trace("workflowMessage object is null - so doing nothing ");
				log.trace("processReceivedMessage() - return1");
				return;
			}
			if(log.isTraceEnabled())log.trace("workflowMessage.isControl(): " + workflowMessage.isControl());
			if (workflowMessage.isControl()) 
			{
				log.trace("processing control message");
				processControlMessage(workflowMessage);
				log.trace("processReceivedMessage() - return2");
				return;
			} 
			BigDecimal workflowOID = workflowMessage.getTargetWorkflowOID();
			if(log.isTraceEnabled())log.trace("target workflow OID: " + workflowOID);
			
			stubOID = workflowOID == null ? "null" : workflowOID.toString();
			if(log.isTraceEnabled())log.trace("stub OID: " + stubOID);
			
			if (WorkflowServices.isProfilingOn())
			{
				log.trace("Profiling: setting start time");
				startTime = System.currentTimeMillis();
			}

			if(log.isTraceEnabled())log.trace("Looking for workflow: " + workflowOID);
			this.stub = WorkflowFinder.findWorkflow(uow, workflowOID);
			if(log.isTraceEnabled())log.trace( stub != null ? "Workflow stub was found" : "Workflow stub was not found");
			if (stub == null)
			{
				log.trace("Workflow stub is null");
				// this is an erroneous situation where
				// a message is sent for a stub which
				// should exist, but doesn't - the message
				// is claimed so it is not handled again
				log.error("Cannot find Workflow Stub " + stubOID);
				log.trace("Claiming message");
				// The method returns normally rather than throwing, so the claim is not rolled
				// back with the transaction and the message is not delivered again.
				WorkflowFinder.claimMessage(uow, workflowMessage.messageOID);
				log.trace("processReceivedMessage() - return3");
				return ;
			}
			else
			{
				String nodeType = WorkflowServices.getNodeType();
				if(log.isTraceEnabled())log.trace("System property: nodeType = " + nodeType);
				// With no node type configured, every stub is processed on this node.
				if (nodeType != null)
				{
					log.trace("Check if this the stub to be processed by this node...");					
		 			boolean isOnNode = stub.isOnNode(nodeType);
		 			if (log.isTraceEnabled())log.trace("This node will process stubs of this type? " + isOnNode);
		 			if (!isOnNode)
		 			{
		 				log.trace("processReceivedMessage() - return4");
		 				return; // ignore this message - it's meant for another node
		 			}
				}
			}
			
			if (log.isDebugEnabled())log.debug("Txn " + workflowMessage.toString() + " for w/f " + stubOID + ":" + stub.getLoggingContext());
			if(log.isTraceEnabled())log.trace("stub.shouldLockStub(): " + stub.shouldLockStub());
			if(stub.shouldLockStub())
			{
				
				if (WorkflowServices.isTracingOn())
				{
					log("Received " + workflowMessage.getDescription() + ":" + mid + ". Locking Workflow...");
				}
				if(log.isTraceEnabled())log.trace("WorkflowServices.isPutBackOn(): " + WorkflowServices.isPutBackOn());
				if (WorkflowServices.isPutBackOn())
				{
					// refresh and lock without waiting - if someone else
					// already holds the lock an exception is thrown and
					// the message is sent back again
					try
					{
						log.trace("Acquiring lock on stub with ObjectLevelReadQuery.LOCK_NOWAIT...");
						// LOCK_NOWAIT makes the lock attempt fail at once instead of waiting when
						// another transaction holds the row. The resulting DatabaseException is
						// caught below and turns this message into a put-back. The workflow is
						// refreshed only after the lock is held, so it reflects changes committed
						// by the previous holder.
						stub = (WorkflowStub) uow.refreshAndLockObject(stub, ObjectLevelReadQuery.LOCK_NOWAIT);
						log.trace("Refreshing workflow...");
						
						stub.refreshWorkflow();
						log.trace("done");
						
						if (WorkflowServices.isTracingOn())
						{
							log("Workflow locked, processing...");
						}
					}
					catch (DatabaseException dbe)
					{
						// cannot lock - another thread must have done so
						log.trace("Workflow already locked, passing...", dbe);
						// A put-back skips processing and resends the received message unchanged.
						// The message is already persisted, so sendEndWorkflowMessage does not
						// register it a second time.
						isPutBack = true;
						if (WorkflowServices.isTracingOn())
						{
							log("Workflow already locked, passing...");
						}
					}
				}
				else
				{
					// wait for the pessimistic lock
					this.stub = lockStub(uow, stub, workflowMessage.toString());
				}
			}
			else if (WorkflowServices.isTracingOn())
			{
				log("Received " + workflowMessage.getDescription() + ":" + mid);
			}
			
			if (!isPutBack)
			{
				if (WorkflowServices.isProfilingOn())
				{
					WorkflowProfile profile = WorkflowProfiles.getInstance().getProfile(stub.getProfilingContext());
					profiler = new WorkflowProfiler(profile);
					log.trace("Starting Workflow profiler");
					profiler.start(startTime);
				}
			
				WorkflowStub.setInstance(stub);
				
				WorkflowNode node = new WorkflowNode(uow, workflowMessage, stub);
			
				log.trace("Processing workflow messages...");
				// The returned messages are only sent after the profiler commits. A failure while
				// sending still abandons nothing, because the profiler has already been committed.
				Iterator messages = node.processWorkflowMessage(workflowMessage);
				log.trace("done");
				
				// ensure reset
				WorkflowStub.setInstance(null);
			
				if (profiler != null)
				{
					log.trace("Committing profiler");
					profiler.commit();
				}
			
				// there may be multiple messages which are handled and all
				// resulting messages are sent at the end		
				while (messages.hasNext())
				{
					WorkflowMessage pm = (WorkflowMessage) messages.next();
					if(log.isTraceEnabled())log.trace("Next message - sending end workflow message: " + pm.getMessageOID());
					sendEndWorkflowMessage(session, pm, stub);
				}
			}
			else
			{
				// we've got the message that was sent, and we'd better
				// send it back again
				if(log.isTraceEnabled())log.trace("Sending end workflow message: " + workflowMessage.getMessageOID());
				sendEndWorkflowMessage(session, workflowMessage, stub);
			}
		}
		catch (RuntimeException rex)
		{
			if (profiler != null)
			{
				profiler.abandon();
			}
			throw rex;
		}
		catch (Exception exception)
		{
			log.error("Exception caught processing Workflow Stub " + stubOID, exception);
						
			// The original exception is only logged, not chained. Its stack trace appears in the
			// log entry above.
			throw new RuntimeException("Forcing Transaction Roll-back");
		}
		
		if (WorkflowServices.isTracingOn())
		{
			log("Finished handling workflow message");
		}
		log.trace("processReceivedMessage() - exit");
	}
	
	/**
	* Read the ObjectMessage and cast it to a WorkflowMessage.
	* <BR>
	* <BR>Log any exception with the correlation ID of the message. No exception is thrown; null is returned instead.
	* <BR>
	* @param message The JMS message.
	* @return The extracted WorkflowMessage.
	*/
	private WorkflowMessage readMessage(Message message)
	{
		WorkflowMessage result=null;
		String cid=null;
		try
		{
			cid = message.getJMSCorrelationID();
			Object inputObj = ((ObjectMessage)message).getObject();
			result = (WorkflowMessage) inputObj;
			// A message that is not an ObjectMessage, or whose payload is not a WorkflowMessage,
			// gives ClassCastException and a null result. The caller treats null as nothing to do.
			result.setMessageID(message.getJMSMessageID());
		}
		catch (ClassCastException cce)
		{
			com.evvalio.standardinfrastructure.systemlogging.Message.error("Cannot decode message "+cid, cce);
		}
		catch (JMSException je)
		{
			com.evvalio.standardinfrastructure.systemlogging.Message.error("Cannot decode message "+cid, je);
		}
		return result;
	}
	
	/**
	 * Adds this info the provided message so it is set up for the 
	 * interface without undue work being done, ie repeated reads or
	 * calls to the WorkflowMessage.
	 *
	 */
	public static void addPropertiesToMessage(Message newMessage,
														   WorkflowMessage wm) throws JMSException
	{
		if(log.isTraceEnabled())log.trace("addPropertiesToMessage(Message newMessage, WorkflowMessage wm) - enter");
		if(log.isTraceEnabled())log.trace("HOUSEKEEPING: " + wm.isHousekeeping());
		if(log.isTraceEnabled())log.trace("CONTROL: " + wm.isControl());
		if(log.isTraceEnabled())log.trace("NODE_TYPE: " + wm.getNodeType());
		if(log.isTraceEnabled())log.trace("JMSCorrelationID: " + wm.toString());
		newMessage.setBooleanProperty("HOUSEKEEPING", wm.isHousekeeping());
		newMessage.setBooleanProperty("CONTROL", wm.isControl());
		newMessage.setStringProperty("NODE_TYPE", wm.getNodeType());
		
		// know the original correlation id - needed for debugging
		newMessage.setJMSCorrelationID(wm.toString());
		
		// RESOURCE is always set, falling back to "ANY" when no specific resource is required, so
		// the property is never absent from a sent message.
		if (wm.requiresResource())
		{
			newMessage.setStringProperty("RESOURCE", wm.getResource());
		}
		else
		{
			newMessage.setStringProperty("RESOURCE", "ANY");
		}
		log.trace("addPropertiesToMessage(Message newMessage, WorkflowMessage wm) - exit");
	}

	/**
	* Handling for the control workflow messages.
	*/
	private void processControlMessage( WorkflowMessage wm )
	{
		// Event numbers other than these four are ignored.
		switch(wm.getEventNumber())
		{
			case WorkflowMessage.PROFILE_CONTROL: // log profile data
			{
				WorkflowServices.logProfiles();
				break;
			}
			case WorkflowMessage.CLEAR_PROFILES_CONTROL: // clear profile data
			{
				com.evvalio.standardinfrastructure.systemlogging.Message.event("WEP: Profiles cleared");
				WorkflowProfiles.getInstance().clearProfiles();
				break;
			}
			case WorkflowMessage.TOGGLE_PROFILE_CONTROL: // toggle profiling
			{
				// The logged value is the state after the toggle below.
				com.evvalio.standardinfrastructure.systemlogging.Message.event("WEP: Profiling toggled to "+!WorkflowServices.isProfilingOn());
				WorkflowServices.setProfiling(!WorkflowServices.isProfilingOn());
				break;
			}
			case WorkflowMessage.TOGGLE_LOGGING_CONTROL: // toggle tracing
			{	
				WorkflowServices.setTracing(!WorkflowServices.isTracingOn());
				break;
			}
		}
	}

	/**
	 * The transaction created a message which must be sent to the workflow bus.
	 * This is done. It is sent to all listeners.
	 *
	 */
	private void sendEndWorkflowMessage(
		Session session,
		WorkflowMessage wm, WorkflowStub sourceStub)
		throws JMSException
	{
		if (WorkflowServices.useTokens())
		{
			sendTokenEndWorkflowMessage(session, wm, sourceStub);
			return ;
		}
			
		log.trace("sendEndWorkflowMessage(Session session, WorkflowMessage wm, WorkflowStub sourceStub) - enter");
		try{
			
		// The message must be registered before createObjectMessage, because the ObjectMessage
		// carries a serialized copy. A key set afterwards would not reach the receiver.
		if (!wm.isPersisted())
		{
			log.trace("message is not persisted");
			wm = registerInternalMessage(wm, sourceStub);
		}
		Message newMessage = session.createObjectMessage(wm);
		addPropertiesToMessage(newMessage, wm);
		log.trace("sending message");
		sendMessage(newMessage, session, wm.getPriority()); 
			
		}
		catch(javax.jms.IllegalStateException ie){
			throw new MessageDrivenException(ie.toString());
		}
		log.trace("sendEndWorkflowMessage(Session session, WorkflowMessage wm, WorkflowStub sourceStub) - exit");
	}
	private static DefaultMessageSend getMessageSend() throws MessageDrivenException
	{
		// The ejb-ref is tried first, and a failure there is only traced. The JNDI name falls back
		// to the service name, so service "X" gives "WorkflowMessageSender_X". Only a failure of
		// both lookups raises MessageDrivenException.
		String fullejbRefName = "ejb/WorkflowMessageSender";
		String jndiName = "WorkflowMessageSender_"+WorkflowServices.getServiceName();
		DefaultMessageSend messageSend = null;
		DefaultMessageSendHome home;
		
		// Can we find this within here?
		try
		{
			home = (DefaultMessageSendHome)
				EJBHomeFactory.getFactory().lookUpHome( DefaultMessageSendHome.class, fullejbRefName );
			messageSend = home.create();
		}
		catch (Exception exc)
		{
			if(log.isTraceEnabled())log.trace("Unable to locate WorkflowMessageSender using ejb-ref '"+fullejbRefName+"', will try JNDI");
		}
		
		// Try locating using JNDI
		try
		{
			if(messageSend==null)
			{
				InitialContext ctx = new InitialContext();
				Object ref = ctx.lookup(jndiName);
				home = (DefaultMessageSendHome)PortableRemoteObject.narrow( ref, DefaultMessageSendHome.class );
				messageSend = home.create();
			}
			return messageSend;
		}
		catch (Exception exc)
		{
			com.evvalio.standardinfrastructure.systemlogging.Message.error("Unable to locate WorkflowMessageSender using JNDI '"+jndiName+"'", exc);
			throw new MessageDrivenException(exc.toString());
		}
	}
		
	/**
	* Send a non-business message (like profiling data) to workflow bus.
	* <BR>
	* <BR>If sending through the message sender bean fails, inform by exception.
	* @param wm	The workflow message to send.
	*/
	public static void sendNonBusinessMessage(WorkflowMessage wm)
	{
		// When a non-container sender has been set, send failures are only logged. Otherwise,
		// failing to locate the sender bean or to send through it forces a transaction roll-back.
		if (nonContainerSender != null)
		{
			try
			{
				if (log.isDebugEnabled())
				{
					log.debug("Workflow Message : " + wm.toString());
					log.debug("Workflow Message Data : " + wm.getData());
				}
				nonContainerSender.sendObjectMessage(wm, "", wm.toString());
			}
			catch (MessageDrivenException mde)
			{
				com.evvalio.standardinfrastructure.systemlogging.Message.error("Exception caught sending workflow message", mde);
			}
		}
		else
		{
			DefaultMessageSend messagesender;
			
			try{
			messagesender = getMessageSend();
			}
			catch(Exception exc){
				com.evvalio.standardinfrastructure.systemlogging.Message.error("Exception caught locating message sender", exc);
				throw new RuntimeException("Forcing Transaction Roll-back");
			}
			
			try{
			messagesender.sendMessage(wm, wm.getPriority(), wm.toString());
			}
			catch(Exception e){
				com.evvalio.standardinfrastructure.systemlogging.Message.error("Exception caught sending workflow message",
						   e);
				throw new RuntimeException("Forcing Transaction Roll-back");
			}
		}
	}
	
	/**
	 * Organise to store the internal message to the database
	 * as a persistent copy, and mark the message as persisted.
	 */
	static WorkflowMessage registerInternalMessage(WorkflowMessage wm, WorkflowStub sourceStub)
	{
		PersistentWorkflowMessage pwm = PersistentWorkflowMessage.createPersistentCopy( wm, sourceStub);
		pwm = (PersistentWorkflowMessage) WorkflowServices.getUnitOfWork().registerNewObject(pwm);
			
		// assign the sequence number explicitly so the primary key is known now
			
		WorkflowServices.getUnitOfWork().assignSequenceNumber(pwm);
		
		wm.setPersisted(pwm.getPrimaryKey());
		
		return wm;
	}
	
	/**
	* Register a new external message. External messages are messages 
	* initiated from outside the workflow engine.
	* <BR>
	* @param wm The external message to registrate.
	* @return The updated workflow message.
	*/
	static WorkflowMessage registerExternalMessage(WorkflowMessage wm)
	{
		return registerInternalMessage(wm, null);
	}
	
	/**
	* Register an end transaction workflow message.
	* <BR>
	* <BR>In addition to its registration, also send it immediately to the workflow engine.
	* @param wm The workflow message to registrate.
	* @param sourceStub The workflow stub sending the message.
	*/
	static void sendWorkflowMessage(WorkflowMessage wm, WorkflowStub sourceStub)
	{
		// The message is persisted first, so the sent copy carries its primary key.
		wm = registerInternalMessage(wm, sourceStub);
		
		sendNonBusinessMessage(wm);
	}
	
	/**
	* @param workflow The workflow to create the stub for.
	* @param priority The priority of the stub.
	* @param correlationID The ID attached to the stub.
	* @return The stub representation of the workflow.
	*/
	public static WorkflowStub createWorkflowStub(DistributedWorkflow workflow,
											   int priority,
											   String correlationID )
	{
		return WorkflowServices.createWorkflowStub(workflow, priority, correlationID);
	}
	
	static void log(String message)
	{
		// Output needs both the workflow tracing flag and log4j trace level.
		if(WorkflowServices.isTracingOn())log.trace("**"+message);
	}
	
	/**
	* Acquire the pessimistic lock on the workflow stub.
	* <BR>
	* <BR>If profiling is set, capture the profiling data as well.
	* @param uow The unit of work.
	* @param stub The workflow stub to lock.
	* @param requester The access requester generating the lock.
	* @return The workflow stub acquired.
	*/
	static WorkflowStub lockStub(UnitOfWork uow, WorkflowStub stub, String requester)
	{
		AdHocProfiler lockProfiler = null;
		if (WorkflowServices.isProfilingOn())
		{
			lockProfiler = new AdHocProfiler("WFE PessimisticLock");
			lockProfiler.start();
		}
		
		log.trace("Acquiring lock on stub with ObjectLevelReadQuery.LOCK...");
		// LOCK waits until the row lock is granted. The workflow is then refreshed under the lock.
		stub = (WorkflowStub) uow.refreshAndLockObject(stub, ObjectLevelReadQuery.LOCK);
		log.trace("Refreshing workflow...");
		stub.refreshWorkflow();
		
		log.trace("done");
		
		if (WorkflowServices.isProfilingOn())
		{
			lockProfiler.stop();
		}
		
		if (WorkflowServices.isTracingOn())
		{
			log("Workflow locked, processing...");
		}
		
		return stub;
	}
	
	private void sendToken(Session session, WorkflowStub stub, WorkflowMessage wm, int eventNumber) 
	throws JMSException
	{
			WorkflowMessage token = WorkflowMessage.createToken(stub);
			
			token.setEventNumber(eventNumber);

			Message newMessage = session.createObjectMessage(token);
			addPropertiesToMessage(newMessage, token);
			
			if (log.isTraceEnabled())
				log.trace("sending token message for workflow stub: " + stub.getLoggingContext());			
			
			sendMessage(newMessage, session, token.getPriority());
			// The token ID is recorded only for tokens not caused by an event or join, including
			// the token sent with a null message after a workflow produced nothing. Tokens with
			// any other JMS ID are then dropped on receipt.
			if (wm == null || !(wm.isEvent() || wm.isJoin()))
			{
				// remember the token sent, so other tokens for
				// this workflow are ignored
				
				stub.setTokenID(newMessage.getJMSMessageID());
				
				if (log.isTraceEnabled())
					log.trace("setting tokenID to: " + stub.getTokenID());
			}
	}
	
	private void sendTokenEndWorkflowMessage(Session session, WorkflowMessage wm, WorkflowStub sourceStub) throws JMSException
	{
		WorkflowStub target;
		
		if (log.isTraceEnabled())
		{
			log.trace("sendTokenEndWorkflowMessage(Session session, WorkflowMessage wm, WorkflowStub sourceStub) - enter");		
			log.trace("wm=" + wm.toString());
			log.trace("sourceStub.OID=" + sourceStub.getPrimaryKey());
		}
			
		try{
		if (!wm.isPersisted())
		{
			log.trace("message is not persisted");
			wm = registerInternalMessage(wm, sourceStub);
		}
		// When the message targets the workflow just processed, the stub already in hand is used
		// instead of being found again.
		if (wm.getTargetWorkflowOID().equals(sourceStub.getPrimaryKey()))
		{
			target = sourceStub;
		}
		else
		{
			target = WorkflowFinder.findWorkflow(WorkflowServices.getUnitOfWork(), wm.getTargetWorkflowOID());
			if (target == null)
			{
				log.error("Cannot find target workflow: " + wm.getTargetWorkflowOID());
				// The message stays persisted, but no token is sent for it.
				return ;
			}
		}
		
		log.trace("target workflow found, sending token");
		
		// Event number 1 marks a token for an event message. A nonzero number makes the receiver
		// wait for the event message to reach the database before giving up.
		sendToken(session, target, wm, wm.isEvent() ? 1 : 0);
		
		}
		catch(javax.jms.IllegalStateException ie){
			throw new MessageDrivenException(ie.toString());
		}
		log.trace("sendTokenEndWorkflowMessage(Session session, WorkflowMessage wm, WorkflowStub sourceStub) - exit");
	}
	
	private void processReceivedTokenMessageImpl(Message message)
	{
		log.trace("processReceivedTokenMessageImpl() - enter");
		WorkflowProfiler profiler = null;
		
		long startTime = 0;
		
		String stubOID = "null";
		
		try{
			
			Session session = getSession(message);
			
			String mid = message.getJMSMessageID();
			if(log.isTraceEnabled())
			{
				log.trace("JMS Message ID: " + mid);
			}
			
			UnitOfWork uow = SessionManagerTx.getUnitOfWork();
			
			log.trace("Reading WorkflowMessage...");
			WorkflowMessage tokenMessage = readMessage(message);
				
			if (tokenMessage == null) 
			{
				log.trace("workflowMessage object is null - so doing nothing ");
				log.trace("processReceivedMessage() - return1");
				return;
			}
			if(log.isTraceEnabled())log.trace("workflowMessage.isControl(): " + tokenMessage.isControl());
			if (tokenMessage.isControl()) 
			{
				log.trace("processing control message");
				processControlMessage(tokenMessage);
				log.trace("processReceivedMessage() - return2");
				return;
			} 
			
			BigDecimal workflowOID = tokenMessage.getTargetWorkflowOID();
			if(log.isTraceEnabled())log.trace("target workflow OID: " + workflowOID);
			
			stubOID = workflowOID == null ? "null" : workflowOID.toString();
			if(log.isTraceEnabled())log.trace("stub OID: " + stubOID);
			

			this.stub = WorkflowFinder.findWorkflow(uow, workflowOID);
			
			// In token mode, a plain workflow message is not processed here. It is registered if
			// needed and replaced by a token sent to its target workflow.
			if (!tokenMessage.isToken())
			{
				if (log.isTraceEnabled())
				{
					log.trace("Message is not a token: " + tokenMessage.toString());
				}
				
				sendEndWorkflowMessage(session, tokenMessage, stub);
				
				return ;
			}
			
			WorkflowMessage workflowMessage = WorkflowFinder.findNextMessage(workflowOID);
			
			if (workflowMessage == null)
			{
				// A nonzero event number allows up to 5 waits of 10 seconds, about 50 seconds in
				// all, for the message to become visible. An interrupt ends the waiting at once.
				// wait serves as a timed pause and requires holding this bean's monitor.
				int count = 5;
				
				while ((workflowMessage == null) && (tokenMessage.getEventNumber() != 0) && (count > 0))
				{
					// event message may not have been commited to the db yet
					
					synchronized(this)
					{
						if(log.isTraceEnabled())log.trace("Waiting for event message to show up in DB: count is " + count);
						try
						{
							this.wait(10000);
							count--;
							workflowMessage = WorkflowFinder.findNextMessage(workflowOID);
						}
						catch (InterruptedException ie)
						{
							count = 0;
						}
					}
				}
				
				if (workflowMessage == null)
				{
					if (log.isTraceEnabled())		
					{
						log.trace("Cannot find a workflow message for workflow with OID: " + workflowOID);
						if (stub != null) log.trace("Clearing token " + stub.getLoggingContext());
					}
				
					if (stub != null)
					{
						// The token is cleared so a later token for this workflow is accepted
						// rather than dropped.
						stub.setTokenID(null);
					}
			
					return ;
				}
			}
			
			if (WorkflowServices.isProfilingOn())
			{
				log.trace("Profiling: setting start time");
				startTime = System.currentTimeMillis();
			}

			if(log.isTraceEnabled())log.trace("Looking for workflow: " + workflowOID);
			this.stub = WorkflowFinder.findWorkflow(uow, workflowOID);
			if(log.isTraceEnabled())log.trace( stub != null ? "Workflow stub was found" : "Workflow stub was not found");
			if (stub == null)
			{
				log.trace("Workflow stub is null");

				log.error("Cannot find Workflow Stub " + stubOID);
				log.trace("Claiming message");
				WorkflowFinder.claimMessage(uow, workflowMessage.getMessageOID());
				log.trace("processReceivedMessage() - return3");
				return ;
			}
			
			// A parked workflow returns without processing. Its token ID is left as it is.
			if (stub.isParked())
			{
				if (log.isTraceEnabled())
				{
					log.trace("Workflow is parked: " + stub.getLoggingContext());
				}
				
				return ;
			}
			
			// A null token ID accepts any token. Otherwise only the token whose JMS message ID was
			// recorded may run the workflow, which keeps one token active per workflow.
			if ((stub.getTokenID() != null) && (!(stub.getTokenID().equals(message.getJMSMessageID()))))
			{
				if (log.isTraceEnabled())
				{
					log.trace("There's already a token for this workflow: " + stub.getLoggingContext() + ", token=" + stub.getTokenID());
				}
				return ;
			}
			
			if (log.isDebugEnabled())log.debug("Txn " + workflowMessage.toString() + " for w/f " + stubOID + ":" + stub.getLoggingContext());
				
			if (WorkflowServices.isTracingOn())
			{
				log("Received " + workflowMessage.getDescription() + ":" + mid);
			}
					
			if (WorkflowServices.isProfilingOn())
			{
				WorkflowProfile profile = WorkflowProfiles.getInstance().getProfile(stub.getProfilingContext());
				profiler = new WorkflowProfiler(profile);
				log.trace("Starting Workflow profiler");
				profiler.start(startTime);
			}
			
			WorkflowStub.setInstance(stub);
			
			WorkflowNode node = new WorkflowNode(uow, workflowMessage, stub);
			
			log.trace("Processing workflow messages...");
			Iterator messages = node.processWorkflowMessage(tokenMessage);
			log.trace("done");
			
			// ensure reset
			WorkflowStub.setInstance(null);
			
			if (profiler != null)
			{
				log.trace("Committing profiler");
				profiler.commit();
			}
			
			// The token is cleared before sending, so a token sent below can record its own ID.
			stub.setTokenID(null);
			
			if (!messages.hasNext())
			{
				// the workflow didn't send any more messages, but a token
				// is still sent to clear any pending events or joins
				
				log.trace("Workflow sent no messages, but sending token to clear any pending events/joins");
				
				// The message passed in is null, so this token's ID is always recorded on the
				// stub.
				sendToken(session, stub, null, 0);
			}
			else
			{
				// there may be multiple messages which are handled and all
				// resulting messages are sent at the end		
				while (messages.hasNext())
				{
					WorkflowMessage pm = (WorkflowMessage) messages.next();
					if(log.isTraceEnabled())log.trace("Next message - sending end workflow message: " + pm.getMessageOID());
					sendEndWorkflowMessage(session, pm, stub);
				}
			}
		}
		catch (RuntimeException rex)
		{
			if (profiler != null)
			{
				profiler.abandon();
			}
			throw rex;
		}
		catch (Exception exception)
		{
			log.error("Exception caught processing Workflow Stub " + stubOID, exception);
						
			throw new RuntimeException("Forcing Transaction Roll-back");
		}
		
		if (WorkflowServices.isTracingOn())
		{
			log("Finished handling token workflow message");
		}
		log.trace("processReceivedTokenMessageImpl() - exit");
	}
}
