package com.evvalio.standardinfrastructure.distributedworkflow;

import com.evvalio.standardinfrastructure.database.SessionManagerNonTx;
import com.evvalio.standardinfrastructure.database.SessionManagerTx;
import com.evvalio.standardinfrastructure.ejb.messagebeans.DefaultMessageSend;
import com.evvalio.standardinfrastructure.systemlogging.Message;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

import org.apache.log4j.Logger;
import org.eclipse.persistence.queries.SQLCall;
import org.eclipse.persistence.sessions.Session;
import org.eclipse.persistence.sessions.UnitOfWork;

/**
 * Configuration and services used by the Workflow Engine.
 */
public class WorkflowServices
{
	private static Logger log = Logger.getLogger(WorkflowServices.class);
	
	/**
	 * A string that describes the workflow node configuration property.
	 */
	static final String NODE_PROPERTY_NAME = "Workflow.NodeType";
	/**
	 * A string that describes the workflow logging configuration property.
	 */
	static final String LOGGING_PROPERTY_NAME = "Workflow.Logging";
	/**
	 * A string that describes the workflow profiling configuration property.
	 */
	static final String PROFILING_PROPERTY_NAME = "Workflow.Profiling";
	/**
	 * A string that describes the maximum number of times a workflow message will be
	 * resent if an exception is thrown while processing the message.
	 */
	static final String RETRIES_PROPERTY_NAME = "Workflow.Message.MaximumRetries";
	/**
	 * A string that describes the name of the currently running service as a node processing
	 * a portion of the common workflow engine.
	 */
	static final String SERVICE_PROPERTY_NAME = "ServiceName";
	/**
	 * A string that describes how often the housekeeper will depopulate and repopulate
	 * the workflow engine queues.
	 */
	static final String SWEEP_INTERVAL_PROPERTY_NAME = "Workflow.Housekeeper.SweepIntervalInMinutes";
	/**
	 * A string that describes whether the housekeeper will be started.
	 */
	static final String START_HOUSEKEEPER_PROPERTY_NAME = "Workflow.Housekeeper.Start";
	/**
	 * A string that describes whether (for a local service) to send messages to the workflow 
	 * engine topic or  to run them inline in the same VM.
	 */
	static final String IS_IN_CONTAINER_PROPERTY_NAME = "Workflow.InsideContainer";
	/**
	 * A string that describes whether to use Pessimistic Locking of Workflow stubs.
	 */
	static final String PESSIMISTIC_LOCK_PROPERTY_NAME = "Workflow.PessimisticLocking";
	
	/**
	 * A string that describes whether to use tokens to claim messages for processing. This
	 * is an alternative if Oracle db locking via SELECT FOR UPDATE WAIT* is unavailable.
	 */
	static final String USE_TOKENS_PROPERTY_NAME = "Workflow.UseTokens";
	/**
	 * A string that describes the SessionManager to put back the session if the session lock could not 
	 * be acquired.
	 */
	static final String PUT_BACK_PROPERTY_NAME = "Workflow.PutBackIfBusy";
	/**
	 * A boolean indicating whether workflow tracing is on or off.
	 */
	private static Boolean tracingOn = null;
	/**
	 * A boolean indicating whether workflow profiling is on or off.
	 */
	private static Boolean profilingOn = null;
	/**
	 * Whether to use tokens for message claiming.
	 */
	private static Boolean useTokens = null;
    /**
     * Whether to use Pessimistic Locking for workflow stubs.
     */
	private static Boolean pessimisticLocking = null;
	/**
	 * Whether to return the lock for workflow stub if the lock is not available.
	 */
	private static Boolean putBack = null;
	/**
	 * A boolean indicating whether to send messages to the workflow processor topic
	 * or to run them inline in the same vm.
	 */
	private static Boolean isInContainer = null;
	/**
	 * The name of the currently running service.
	 */
	private static String serviceName = null;
	/**
	 * The named node in the workflow engine cluster this workflow engine instance is 
	 * running as.
	 */
	private static String nodeType = null;
	/**
	 * The maximum number of times a message will be retried meaning, the message is
	 * sent a maximum of n+1 times.
	 */
	private static int maxTryCount = 0;
	/**
	 * True if this workflow engine should be run in test mode.
	 */
	private static boolean testMode = false;
	
	/**
	 * Built once and reused for every unit of work that defers constraints.
	 */
	@SuppressWarnings("deprecation")
	private static SQLCall SQL_DEFER_STATEMENT = new SQLCall("SET CONSTRAINTS ALL DEFERRED");

	static
	{
		// Fixed at 4, so a message is sent at most 5 times; the negative guard cannot fire with
		// this value.
		maxTryCount = 4;
		if (maxTryCount < 0)
			maxTryCount = 1;
	}

	static void setTracing(boolean flag)
	{
		tracingOn = flag;
	}
	
	static void setProfiling(boolean flag)
	{
		profilingOn = flag;
	}

	public static int getMaxTryCount()
	{
		return maxTryCount;
	}

	/**
	 * Returns true if workflow tracing is on.
	 */
	static synchronized boolean isTracingOn()
	{
		// Read from the system property once; later property changes are ignored unless setTracing
		// overrides the cached value.
		if (tracingOn == null)
		{
			tracingOn = System.getProperty(LOGGING_PROPERTY_NAME, "false").equals("true");
		}
		
		return tracingOn.booleanValue();
	}
	
	/**
	 * Returns true if workflow tokens (a poor man's alternative version of Oracle 
	 * SELECT FOR UPDATE WAIT statements) is on.
	 */
	public static boolean useTokens()
	{
		// Not synchronized, unlike the other lazy flags; concurrent first calls may each read the
		// property, and all read the same value.
		if (useTokens == null)
		{
			useTokens = System.getProperty(USE_TOKENS_PROPERTY_NAME, "false").equals("true");
		}
		
		return useTokens.booleanValue();
	}
	
	/**
	 * Returns true if the current software is running inside an EJB container and should 
	 * therefore send its messages to the workflow processor topic.
	 */
	static synchronized boolean isInContainer()
	{
		if (isInContainer == null)
		{
			// Defaults to true, so without the property messages go to the topic rather than
			// running inline.
			isInContainer = System.getProperty(IS_IN_CONTAINER_PROPERTY_NAME, "true").equals("true");
		}
		
		return isInContainer.booleanValue();
	}
	
	/**
	 * Returns true if the Workflow Engine is running in junit test mode.
	 */
	static boolean isTestMode()
	{
		return testMode;
	}
	
	/**
	 * Returns true if workflow profiling is on.
	 */
	public static synchronized boolean isProfilingOn()
	{
		if (profilingOn == null)
		{
			profilingOn = System.getProperty(PROFILING_PROPERTY_NAME, "false").equals("true");
		}
		
		return profilingOn.booleanValue();
	}
	
	/**
	 * Returns true if Pessimistic Locking should be used.
	 */
	public static synchronized boolean isPessimisticLockOn()
	{
		if (pessimisticLocking == null)
		{
			pessimisticLocking = System.getProperty(PESSIMISTIC_LOCK_PROPERTY_NAME, "false").equals("true");
		}
		
		return pessimisticLocking.booleanValue();
	}
	
	public static synchronized boolean isPutBackOn()
	{
		if (putBack == null)
		{
			putBack = System.getProperty(PUT_BACK_PROPERTY_NAME, "false").equals("true");
		}
		
		return putBack.booleanValue();
	}

	/**
	 * Returns the currently running node type.
	 */
	public static synchronized String getNodeType()
	{
		if (nodeType == null)
		{
			// No default: returns null when the property is absent, and the lookup repeats on each
			// call until a value is found.
			nodeType = System.getProperty(WorkflowServices.NODE_PROPERTY_NAME);
		}
		
		return nodeType;
	}
	
	/**
	 * Sets the currently running node type to be the specified value.
	 */
	static void setNodeType(String nt)
	{
		nodeType = nt;
	}

	/**
	 * Sets the Workflow Engine in JUnit test mode.
	 */
	static void setTestMode()
	{
		testMode = true;
	}

	/**
	 * Gets the currently running service name.
	 */
	public static synchronized String getServiceName()
	{
		if (serviceName == null)
			serviceName = System.getProperty(WorkflowServices.SERVICE_PROPERTY_NAME, "");
		
		return serviceName;
	}

	private static ThreadLocal<UnitOfWork> cuckooUnitOfWork = new ThreadLocal<>();
	
	/**
	 * Sets the UnitOfWork to be used by workflow engine services on this thread.
	 */
	public static void setCuckooUnitOfWork(UnitOfWork uow)
	{
		// Only one cuckoo unit of work per thread; callers must clear it before setting another.
		if (hasCuckooUnitOfWork())
			throw new RuntimeException("Cuckoo UnitOfWork already present for this thread");
		cuckooUnitOfWork.set(uow);
	}
	
	/**
	 * Clear the cuckoo unit of work
	 */
	public static void clearCuckooUnitOfWork()
	{
		cuckooUnitOfWork.remove();
	}

	/**
	 * Gets the UnitOfWork set to be used by workflow engine services or null if it hasn't been set.
	 */
	public static UnitOfWork getCuckooUnitOfWork()
	{
		return cuckooUnitOfWork.get();
	}
	
	public static boolean hasCuckooUnitOfWork()
	{
		return cuckooUnitOfWork.get() != null;
	}
	/**
	 * If there is a cuckoo Unit of Work then this returns it otherwise it returns
	 * the current unit of work for the current transaction.
	 * 
	 * @return the current unit of work or null
	 */
	public static UnitOfWork getUnitOfWork()
	{
		UnitOfWork uow = null;
		try
		{
			//if there is a cuckoo then use it!
			if (hasCuckooUnitOfWork())
			{
				// A thread's cuckoo unit of work takes precedence over the container or
				// non-container session manager.
				return getCuckooUnitOfWork();
			} else
			{
				//no cuckoo so go through the regular processing
				if (isInContainer())
					uow = SessionManagerTx.getUnitOfWork();
				else
					uow = SessionManagerNonTx.getUnitOfWork();
				return uow;
			}
		} catch (Exception ne)
		{
			log.error("Exception caught retrieving Unit of Work", ne);
			// Only the message is kept; the original exception is logged above but not chained as
			// the cause.
			throw new RuntimeException (ne.getMessage());
		} 
	}
	
	/**
	 * Defer constraint checking to commit time.
	 * 
	 * @param uow
	 *            the Unit of Work to defer constraints on
	 */
	public static void setConstraintsDeferred(UnitOfWork uow)
	{
		uow.executeNonSelectingCall(SQL_DEFER_STATEMENT);
	}

	/**
	 * Invalidates the reference data cache when running inside the container.
	 */
	@SuppressWarnings("deprecation")
	public static void invalidateReferenceDataCache()
	{
		if (isInContainer())
			SessionManagerTx.invalidateReferenceDataCache();
	}
	
	/**
	 * Returns a session that can be used for read only operations, which may be cached.
	 * The information from this session should not be modified and used for persistence.
	 * As well, reference data should not be loaded on this session. 
	 * 
	 * @return a session that can be used for read only operations, which
	 * may be cached.
	 */
	public static Session getReadOnlySession()
	{
		// Test mode has no session, so callers must accept null.
		if (WorkflowServices.isTestMode())
			return null;
		
		return getUnitOfWork().getParent();
	}
	
	public static void logProfiles()
	{
        Message.event("WEP: Workflow Engine Profile Key\tsamples\tload m/s\tworkflow m/s\tcommit m/s\tbest m/s\tworst m/s");
        for (Iterator profiles = WorkflowProfiles.getInstance().getProfiles(); profiles.hasNext(); )
        {
            WorkflowProfile profile = (WorkflowProfile) profiles.next();
            Message.event("WEP: '" + profile.getKey() + "'\t" + 
                    profile.getSamples() + "\t" +
                    profile.getLoadTime() + "\t" +
                    profile.getWorkflowTime() + "\t" + 
                    profile.getCommitTime() + "\t" + 
                    profile.getBestTime() + "\t" + 
                    profile.getWorstTime());
        }
	}
		
	public static void processWorkflow (WorkflowStub stub)
	{
	    // The stub must already have a sequence number and an initial message before it can be
	    // sent.
	    if (stub.getPrimaryKey() == null)
            throw new RuntimeException("Workflow must have a sequence number. Use UnitOfWork.assignSequenceNumber()");
        if (!stub.hasInitialMessage())
            throw new RuntimeException("Workflow must have an initial message.");
        
	    WorkflowMessage wm = stub.getInitialMessage();
	    WorkflowEngineBean.sendNonBusinessMessage(wm);
	}
	
	public static boolean inlineChildWorkflow (WorkflowStub parent, DistributedWorkflow workflow)
	{
        boolean done = false;
        boolean result = true;

        // Child workflows run at the parent's priority plus the fork increment and on the parent's
        // node type.
        int priority = parent.getPriority() + WorkflowPriorityStrategy.getInstance().getForkIncrement();
        WorkflowStub stub = new WorkflowStub(workflow, parent, priority, parent.getNodeType());
        getUnitOfWork().registerNewObject(stub);
        getUnitOfWork().assignSequenceNumber(stub);
        workflow.setWorkflowStubOID(stub.getPrimaryKey());
    
    	return inlineWorkflow(workflow, stub);
	}
	
	public static boolean inlineWorkflow (DistributedWorkflow workflow, WorkflowStub stub)
	{
        boolean done = false;
        boolean result = true;
        
        // Loops until the workflow returns completed or failed; any other return type runs the
        // step again, so a workflow that never finishes never returns.
        do
        {
            WorkflowReturn wr = workflow.workflowMessage(null);
            if (wr instanceof CompletedWorkflowReturn)
            {
                done = true;
            } else if (wr instanceof FailedWorkflowReturn)
            {
                done = true;
                result = false;
            }
        } while (!done);

        // Stores the outcome on the stub: true on completion, false on failure.
        stub.setComplete(result);
        
    	return result;
	}
	
	public static void sendWorkflowEvent (BigDecimal workflowOID, int eventNumber, Serializable data) 
		throws WorkflowStubNotFoundException
	{
	    log.trace("sendWorkflowEvent(BigDecimal workflowOID, int eventNumber, Serializable data) - enter");
		WorkflowStub stub = WorkflowFinder.findWorkflow(getReadOnlySession(), workflowOID);
		
		if (stub == null) {
			String message = ("Trying to Send a Workflow Event Message to a workflow but stub is null");
		    log.trace(message);
		    throw new WorkflowStubNotFoundException(message);
		}
		
		WorkflowMessage wm = WorkflowMessage.createEvent(stub, eventNumber, data);
		// register the event as an external message
		wm = WorkflowEngineBean.registerExternalMessage(wm);
		WorkflowEngineBean.sendNonBusinessMessage(wm);
	    log.trace("sendWorkflowEvent(BigDecimal workflowOID, int eventNumber, Serializable data) - exit");
	}
	
	static void resumeStub (UnitOfWork session, WorkflowStub stub)
	{
		if (stub != null)
		{
			// Only suspended or parked stubs are requeued; active stubs are left alone.
			if (stub.isSuspended() || stub.isParked())
				requeueStub(session, stub);
		}
	}
	
	static void requeueStub (UnitOfWork session, WorkflowStub stub)
	{
		Message.trace ("Requeueing Workflow Stub: " + stub.getPrimaryKey());

		// First pass only counts messages for the trace; the query runs again below to send them.
		Iterator iterMsg = WorkflowFinder.getUnclaimedMessagesForStub(session, stub);
		
		int cnt = 0;
		while (iterMsg.hasNext())
		{
			iterMsg.next();
			cnt++;
		}
		Message.trace ("Number of unclaimed messages for the stub " + stub.getPrimaryKey() + ": " + cnt); 

		//Resend the unclaimed messages
		for (Iterator messages = WorkflowFinder.getUnclaimedMessagesForStub(session, stub); messages.hasNext(); )
		{
			PersistentWorkflowMessage message = (PersistentWorkflowMessage) messages.next();
			Message.trace ("Retrieving the PersistentWorkflowMessage");
			WorkflowMessage wm = message.createMessageCopy();
			Message.trace ("Created the Message Copy");
			// Each unclaimed message is sent as a copy marked as a resume, not as the persisted
			// message itself.
			wm.setResume();
			Message.trace ("Resumed the Workflow stub " + stub.getPrimaryKey());
			WorkflowEngineBean.sendNonBusinessMessage(wm);
			Message.trace ("Sending Message " + wm.toString() + " to Workflow Stub: " + stub.getPrimaryKey());
		}
	}
	
	public static void resumeStub (BigDecimal stubOID)
	{
	    log.trace("resumeStub(BigDecimal stubOID) - enter");
		UnitOfWork uow = SessionManagerNonTx.getUnitOfWork();
		
		try
		{
			WorkflowStub stub = WorkflowFinder.findWorkflow(uow, stubOID);
			
			if (stub != null)
				resumeStub(uow, stub);
		} finally
		{
			SessionManagerNonTx.release();
		}		
	    log.trace("resumeStub(BigDecimal stubOID) - exit");
	}
	
	public static void resumeAllSuspended()
	{
		UnitOfWork uow = SessionManagerNonTx.getUnitOfWork();
		
		try
		{
			Iterator stubs = WorkflowFinder.getSuspendedStubs(uow, getServiceName());

			while (stubs.hasNext())
			{
				WorkflowStub stub = (WorkflowStub) stubs.next();
				resumeStub(uow, stub);
			}
		} finally
		{
			SessionManagerNonTx.release();
		}
	}

	public static void resumeAllParked()
	{
		UnitOfWork uow = SessionManagerNonTx.getUnitOfWork();
		
		try
		{
			Iterator stubs = WorkflowFinder.getParkedStubs(uow, getServiceName());

			while (stubs.hasNext())
			{
				WorkflowStub stub = (WorkflowStub) stubs.next();
				resumeStub(uow, stub);
			}
		} finally
		{
			SessionManagerNonTx.release();
		}
	}
	
	public static void suspendStub (BigDecimal stubOID)
	{
	    log.trace("suspendStub(BigDecimal stubOID) - enter");
		UnitOfWork unitOfWork = SessionManagerNonTx.getUnitOfWork();
		
		try
		{
			WorkflowStub stub = WorkflowFinder.findWorkflow(unitOfWork, stubOID);
			
			if (stub != null)
				stub.setSuspended(true);
		} finally
		{
			// Commits even when the lookup throws, and before the session is released.
			commitAndRelease(unitOfWork);
		}
	    log.trace("suspendStub(BigDecimal stubOID) - exit");
	}

	public static void parkStub (BigDecimal stubOID)
	{
	    log.trace("parkStub(BigDecimal stubOID) - enter");
		UnitOfWork unitOfWork = SessionManagerNonTx.getUnitOfWork();
		
		try
		{
			WorkflowStub stub = WorkflowFinder.findWorkflow(unitOfWork, stubOID);
			
			// A suspended stub is not also parked.
			if (stub != null && !stub.isSuspended())
				stub.setParked(true);
		} finally
		{
			commitAndRelease(unitOfWork);
		}
	    log.trace("parkStub(BigDecimal stubOID) - exit");
	}

	public static void cancelStub (BigDecimal stubOID)
	{
	    log.trace("cancelStub(BigDecimal stubOID) - enter");
		UnitOfWork unitOfWork = SessionManagerNonTx.getUnitOfWork();
		
		try
		{
			WorkflowStub stub = WorkflowFinder.findWorkflow(unitOfWork, stubOID);
			
			if (stub != null)
			{
				// 1 = pessimistic lock
				if (stub.shouldLockStub())
				    stub = (WorkflowStub) unitOfWork.refreshAndLockObject(stub, (short) 1);
				
				stub.setComplete(true);
			}
		} finally
		{
			commitAndRelease(unitOfWork);
		}
	    log.trace("cancelStub(BigDecimal stubOID) - exit");
	}

	// Commits the unit of work, then releases the session even if the commit throws.
	private static void commitAndRelease(UnitOfWork unitOfWork)
	{
		try
		{
			unitOfWork.commit();
		} finally
		{
			SessionManagerNonTx.release();
		}
	}

	public static void repopulateWorkflowQueues()
	{
		UnitOfWork uow = SessionManagerNonTx.getUnitOfWork();
		
		try
		{
			Iterator stubs = WorkflowFinder.getActiveStubs(uow, getServiceName());
		
			while (stubs.hasNext())
			{
				WorkflowStub stub = (WorkflowStub) stubs.next();
				requeueStub(uow, stub);
			}
		} finally
		{
			SessionManagerNonTx.release();
		}
	}
    
	public static WorkflowStub createWorkflowStub(DistributedWorkflow workflow, int priority, String correlationID)
	{
	    log.trace("createWorkflowStub() - enter");
		UnitOfWork uow = getUnitOfWork();
		log.trace("uow: " + uow);
		// Priority is clamped to 0..9, e.g. 12 becomes 9 and -3 becomes 0.
		priority = fitPriority(priority);
		
		WorkflowStub workflowStub = new WorkflowStub(workflow, priority, getNodeType(), correlationID);
		
		/* Register this workflowStub with the unit of work. This will
		   also insert the workflowstub into the database when the unit
		   of work is committed. */
		log.trace("registering new object");
		uow.registerNewObject(workflowStub);
		
		// generate the sequence number for this workflow object. 
		log.trace("assigning sequence numbers");
		// The sequence number must be assigned before the key is copied into the workflow and the
		// process message is created.
		uow.assignSequenceNumber(workflowStub);
		
		workflow.setWorkflowStubOID(workflowStub.getPrimaryKey());
		
		log.trace("creating workflow process");
		WorkflowMessage wm = WorkflowMessage.createProcess(workflowStub);
		
		log.trace("registering external message");
		wm = WorkflowEngineBean.registerExternalMessage(wm);
		
		log.trace("setting initial message");
		workflowStub.setInitialMessage(wm);
	    log.trace("createWorkflowStub() - exit");
	    
		return workflowStub;
	}

	static int fitPriority(int priority)
	{
		if (priority < 0)
			priority = 0;
		else if (priority > 9)
			priority = 9;
		return priority;
	}

	
		
    ////////////////////////////////////////////////////////

	static public class DeferredMessageSend
	{
		public DefaultMessageSend sender;
		public Serializable message;
		public int priority; 
	}
	
    // Per-thread progress notifications and messages held back until the transaction commits
    private static ThreadLocal<Collection<String>> postCommitNotifications = new ThreadLocal<Collection<String>>() {
        @Override protected Collection<String> initialValue() 
        {
            return new LinkedList<String>();
        }
    };

    private static ThreadLocal<Collection<DeferredMessageSend>> postCommitMessages = new ThreadLocal<Collection<DeferredMessageSend>>() {
        @Override protected Collection<DeferredMessageSend> initialValue() 
        {
            return new LinkedList<DeferredMessageSend>();
        }
    };
    
    public static void addPostCommitProgressMessage (String text)
    {
    	if (log.isDebugEnabled())
    		log.debug("Adding post-commit progress message: " + text);
        postCommitNotifications.get().add(text);
    }
    
    public static void addPostCommitMessage (DefaultMessageSend sender, Serializable message, int priority)
    {
    	if (log.isDebugEnabled())
    		log.debug("Adding post-commit message: ");
    	DeferredMessageSend dms = new DeferredMessageSend();
    	dms.sender = sender;
    	dms.message = message;
    	dms.priority = priority;
        postCommitMessages.get().add(dms);
    }
    
    public static void postCommit (boolean committed)
    {
        log.trace("postCommit() - enter");
    	if (log.isDebugEnabled())
    		log.debug("committed = " + committed);
        // Deferred sends happen only after a successful commit; on rollback they are discarded.
        // Both lists are cleared either way so a pooled thread starts empty.
        if (committed)
        {
            for (String text: postCommitNotifications.get())
            {
                Message.progressMessage(text);
        		if (log.isDebugEnabled())
        			log.debug("progress = " + text);
            }
            for (DeferredMessageSend msg: postCommitMessages.get())
            {
                try
                {
                	msg.sender.sendMessage(msg.message, msg.priority, null);
                } catch (Exception mde)
                {
                    // A failed send raises an alarm and the rest are still attempted.
                    Message.alarm("Could not send DP: " + mde.getMessage(), mde);
                }
            }
        }
        postCommitNotifications.get().clear();
        postCommitMessages.get().clear();
        log.trace("postCommit() - exit");
    }
}
