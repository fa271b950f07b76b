package com.evvalio.standardinfrastructure.distributedworkflow;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.eclipse.persistence.indirection.ValueHolder;
import org.eclipse.persistence.indirection.ValueHolderInterface;
import org.eclipse.persistence.sessions.Session;

/**
 * Stub which manages an instance of a <b>DistributedWorkflow</b> implementation. Exposes the workflow object, its parent data
 * and its state information to custom code.
 */
public class WorkflowStub implements WorkflowData {

	private static final Logger log = Logger.getLogger(WorkflowStub.class);

	public static final String COMPLETED_PROPERTY_NAME = "complete";
	public static final String LISTENING_PROPERTY_NAME = "listening";
	public static final String FORKED_PROPERTY_NAME = "forked";
	public static final String FULLY_FORKED_PROPERTY_NAME = "fullyForked";

	public static final String NODE_PROPERTY_NAME = "nodeType";
	public static final String SERVICE_PROPERTY_NAME = "serviceName";

	public static final String PRIMARY_KEY_PROPERTY_NAME = "primaryKey";
	public static final String TIMING_OUT_PROPERTY_NAME = "timingOut";
	public static final String PARKED_PROPERTY_NAME = "parked";
    public static final String SUSPENDED_PROPERTY_NAME = "suspended";
	public static final String PARENT_PROPERTY_NAME = "parent";
	public static final String LAST_TXN_PROPERTY_NAME = "lastTransactionTimestamp";

	/**
	 * One slot per thread, so getInstance only sees a stub set earlier on the same thread; a
	 * thread that never called setInstance gets null.
	 */
	private static ThreadLocal instance = new ThreadLocal();

	private ValueHolderInterface workflow = new ValueHolder();
    private ValueHolderInterface parent = new ValueHolder();
	private BigDecimal primaryKey = null;
	private boolean complete = false;
	private boolean listening = false;
	private boolean forked = false;
    private boolean fullyForked = false;
	private boolean timingOut = false;
	private boolean parked = false;
    private boolean suspended = false;
	private String lastAppliedMessageID = null;
	private String nodeType = null;
	private String serviceName = null;
	private int priority = 0;
	private Timestamp lastTransactionTimestamp = new Timestamp(System.currentTimeMillis());
	private String correlationID = null;

	private int forkedChildrenCount = 0;
	private int joinedChildrenCount = 0;
	private int timeOutInMinutes = 0;
    private String tokenID = null;

	/**
	 * Transient lists are not stored with the stub; after the stub is rebuilt from the store they
	 * start empty, or null if field initialisers do not run.
	 */
	private transient Vector forks = new Vector();    // list of DistributedWorkflow
	private transient Vector spawns = new Vector();   // list of DistributedWorkflow
	private transient Vector nextMessages = new Vector(); // list of PersistentWorkflowMessage
    private transient Vector pendingEventMessages = new Vector(); // list of WorkflowMessage
    private transient WorkflowMessage initialMessage = null;

	public WorkflowStub(DistributedWorkflow workflow, int priority, String nodeType, String correlationID)
    {
        // The priority is clamped before it is stored, so a value out of range never reaches the
        // field.
        priority = WorkflowServices.fitPriority(priority);
        this.workflow.setValue(workflow);
        this.priority = priority;
          this.nodeType = nodeType;
		serviceName = WorkflowServices.getServiceName();
           this.correlationID = correlationID;
	}

	/** create the stub with its parent stub for descent process creation */
	public WorkflowStub(DistributedWorkflow workflow, WorkflowStub parent, int priority, String nodeType)
    {
       priority = WorkflowServices.fitPriority(priority);
               this.workflow.setValue(workflow);
        this.parent.setValue(parent);
		this.nodeType = nodeType;
		serviceName = WorkflowServices.getServiceName();
		// A child inherits its parent's correlation ID; a child built with a null parent gets
		// none.
		this.correlationID = parent != null ? parent.correlationID : null;
               this.priority = priority;
    }

	/** Default construction */
	public WorkflowStub()
    {
    }

	/** Convenience accessor for internal use */
	void setPrimaryKey(String id) {
		// Throws NumberFormatException if the id is not a decimal number.
		this.primaryKey = new BigDecimal(id);
	}

	/**
	 * Method that returns the DistributedWorkflow object that has been assigned to this stub. If the value is missing, the workflow
	 * object is refreshed and the value checked again a few times; if it is still missing a RuntimeException is thrown.
	 */
	public DistributedWorkflow getWorkflow()
    {
        // At most one refresh and then five reads with no further refresh or pause in between, so
        // the loop only succeeds if the refresh itself filled the holder.
        int retry = 0;
        final int RETRY_MAX = 5;
        
		if (workflow.getValue() != null) {
			return (DistributedWorkflow) workflow.getValue();
		} else {
			// do a refresh
			log.error("Unable to retrieve the workflow value, so retry by doing a refresh");
			refreshWorkflow();
            
            do
            {
                log.debug("Retrying attempt to get workflow value - attempt: "+(retry+1)+" of "+RETRY_MAX);
                if (workflow.getValue() != null) {
                    log.debug("succeeded");
                    return (DistributedWorkflow) workflow.getValue();
                }
            } 
            while (++retry < RETRY_MAX);
            
            // Throwing an unchecked exception here is what makes the surrounding transaction roll
            // back.
            throw new RuntimeException("Unable to retrieve the workflow object, hence rolling back the transaction");
		}
	}

	/** Accessor to the parent workflow knowledge. Does not provide enough information for upward workflow logic (e.g. retries) see Distributed workflow */
	public WorkflowData getReadOnlyParentData() {
		return (WorkflowData) parent.getValue();
	}

/** last message applied to stub; throws if the message has no ID */
	void setLastAppliedMessageID(WorkflowMessage wm) {
	     // The ID is checked before assignment, so a message without an ID leaves the previous
	     // value untouched.
	     if(wm.getMessageID() == null) {
             throw new RuntimeException("Unable to retrieve Message Id, hence rolling back the transaction");
         }
	     lastAppliedMessageID = wm.getMessageID();
	}

	/** last message applied to stub */
	String getLastAppliedMessageID() {
		return lastAppliedMessageID;
	}

	/** Accessor */
	public Timestamp getLastTransactionTimestamp() {
		return lastTransactionTimestamp;
	}

	/** Setter for messages that are to be sent as a consequence of current activity */
	void setNextMessages(Iterator messages) {
		// Replaces the earlier list instead of appending, and stores persistent copies tied to
		// this stub rather than the messages passed in.
		nextMessages = new Vector();
		while (messages.hasNext()) {
			WorkflowMessage pm = (WorkflowMessage) messages.next();
			nextMessages.add(PersistentWorkflowMessage.createPersistentCopy(pm, this));
		}
	}

	/** Messages next messages for workflow (after this ones are applied) */
	public Iterator getNextMessages(Session session)
    {
		// With no session this returns the messages held in memory; with a session it queries for
		// what was sent from this stub instead.
		if (session == null) {
			return nextMessages.iterator();
		} else {
			return WorkflowFinder.getMessagesSentFromStub(session, this);
		}
	}

	/** Returns pending event messages - these aren't actually sent yet */
	public Iterator getPendingEventMessages() {
		return pendingEventMessages.iterator();
	}

	/** Method that actually attempts to apply a message to a workflow assigned to this stub */
	WorkflowReturn workflowMessage() {
		return getWorkflow().workflowMessage(this);
	}

	/** method to advise stub of its conversion from forking to joining */
	WorkflowReturn workflowFullyJoined() {
		// The workflow is called first and sees the fork state still set; the counters and flags
		// are reset only after it returns.
		WorkflowReturn wr = getWorkflow().workflowFullyJoined(this);
		this.fullyForked = false;
		this.forked = false;
		this.forkedChildrenCount = 0;
		this.joinedChildrenCount = 0;
		return wr;
	}

	/** Resgister a child action for this stub to perform */
	public void forkChild(DistributedWorkflow child) {
		forks.add(child);
	}

	/** Resgister a sibling action for this stub to perform (no-parent, no join) */
	public void spawnWorkflow(DistributedWorkflow sibling) {
		spawns.add(sibling);
	}

	/** Resgister an outbound message for this stub to perform */
	public void sendEvent(BigDecimal targetOID, int eventNumber, Serializable data) {
		// Fails at the finder, not at delivery, if the target cannot be found; the message is only
		// queued here and is not sent yet.
		WorkflowStub stub = WorkflowFinder.findWorkflow(WorkflowServices.getReadOnlySession(), targetOID);
		WorkflowMessage wm = WorkflowMessage.createEvent(stub, eventNumber, data);
		pendingEventMessages.add(wm);
	}

	/** Resgister an inline outbound message for this stub to perform */
	public void sendInlineEvent(BigDecimal targetOID, int eventNumber, Serializable data) {
		WorkflowStub stub = WorkflowFinder.findWorkflow(WorkflowServices.getReadOnlySession(), targetOID);
		WorkflowMessage wm = WorkflowMessage.createInlineEvent(stub, eventNumber, data);
		pendingEventMessages.add(wm);
	}

	/** has a fork been registered */
	boolean hasForked() {
		return forks.size() > 0;
	}

	/** have orther workflows been spawned at activity instigation */
	boolean hasSpawned() {
		return spawns.size() > 0;
	}

	/** Access forks */
	Iterator getForkedChildren() {
		return forks.iterator();
	}

	/** Access other workflow spawn registrations */
	Iterator getSpawnedWorkflows() {
		return spawns.iterator();
	}

	/** Inform the workflow logic that the child has joined back to its parent */
	WorkflowReturn workflowJoin(boolean succeeded, WorkflowData readOnlyChildData) {
		return getWorkflow().workflowJoin(this, succeeded, readOnlyChildData);
	}

	/** Method that attempts to apply an inbound event to this stub */
	WorkflowReturn workflowEvent(int eventNumber, Serializable data) {
		return getWorkflow().workflowEvent(this, eventNumber, data);
	}

	/** Retrieves the context required to push onto the logging thread */
	public String getLoggingContext() {
		return getWorkflow().getLoggingContext(this);
	}

	/** Retrieves the profiling context required to push onto profiling thread */
	public String getProfilingContext() {
		return getWorkflow().getProfilingContext(this);
	}

	/** method to see if activity has timed out or reduce its timeout by some minutes */
	WorkflowReturn workflowTimingOut(int timeOutMinutesReduction) {
		if (timingOut) {
			// A reduction that reaches zero or below reports a timeout and leaves the remaining
			// minutes unchanged; for example 10 remaining minus 4 stores 6, while 10 minus 10
			// times out.
			if (timeOutInMinutes - timeOutMinutesReduction <= 0) {
				return WorkflowReturn.createTimedOut();
			} else {
				timeOutInMinutes = timeOutInMinutes - timeOutMinutesReduction;
				return WorkflowReturn.createNull("Workflow time out reduced.");
			}
		} else {
			return WorkflowReturn.createNull("Workflow not timing out.");
		}
	}

	/** method to advise the activity the time has come */
	WorkflowReturn workflowTimedOut() {
		return getWorkflow().workflowTimedOut(this);
	}

	/** indicates to activity that it has a parent to pass data to */
	public boolean hasParent() {
		return getReadOnlyParentData() != null;
	}

	/** Property delegation */
	public BigDecimal getPrimaryKey() {
		return primaryKey;
	}

	/** method to advise tracking of forked child creation */
	void incrementForkedChildrenCount() {
		forkedChildrenCount = forkedChildrenCount + 1;
	}

	/** method to advise tracking of child stub completion */
	void incrementJoinedChildrenCount() {
		joinedChildrenCount = joinedChildrenCount + 1;
	}

	/** returns true if a fork has been started and each reported back and the stub has exhausted all of its own forks */
	public boolean allChildrenJoined() {
		// Requires all three at once: every fork has been issued, the joined count has caught up
		// with the forked count, and no fork registration is left in the list.
		return this.isFullyForked() && this.getForkedChildrenCount() == this.getJoinedChildrenCount() && (!this.hasForked());
	}

	/** Accessor for joined child count */
	public int getJoinedChildrenCount() {
		return joinedChildrenCount;
	}

	/** Accesor for forked child count */
	public int getForkedChildrenCount() {
		return forkedChildrenCount;
	}

	/** Accesor for priority */
	public int getPriority() {
		return priority;
	}

	/** mutator for priority */
	public void setPriority(final int priority) {
		this.priority = WorkflowServices.fitPriority(priority);
	}

	/** Accessor for node type */
	public String getNodeType() {
		return nodeType;
	}

	/** Accessor for complete flag */
	public boolean isComplete() {
		return complete;
	}

	/** Accessor for listening flag */
	public boolean isListening() {
		return listening;
	}

	/** Accessor for fully forked flag */
	public boolean isFullyForked() {
		return fullyForked;
	}

	/** Accessor for forked flag */
	public boolean isForked() {
		return forked;
	}

	/** Accessor for parked flag */
	public boolean isParked() {
		return parked;
	}

	/** Accessor for timing out flag */
	public boolean isTimingOut() {
		return timingOut;
	}

    public boolean isSuspended() { return suspended; }

    /** Convenience accessor */
    public boolean isActive() { return !isSuspended() && !isComplete(); }

	/** Convenience accessor */
	public boolean isQueued() {
		// Suspension and parking are not checked, so a suspended or parked stub can still count as
		// queued.
		return !complete && !listening && !fullyForked && !forked;
	}

	/** setter for completion flag (turns off all operational flags) and sets timestamp */
	void setComplete(boolean complete) {
		// Completing, or clearing completion, always drops listening, parked, forked and
		// timing-out state, so a finished stub never looks busy.
		this.complete = complete;
		listening = false;
		parked = false;
		fullyForked = false;
		forked = false;
		timingOut = false;
		setTransactionTimestamp();
	}

	/** setter for parked flag and sets timestamp */
	void setParked(boolean parked) {
		this.parked = parked;
		setTransactionTimestamp();
	}

    /** setter for suspended flag and sets timestamp */
    void setSuspended(boolean suspended) {
        this.suspended = suspended;
        setTransactionTimestamp();
    }

	/** setter for listened flag */
	void setListening(boolean listening) {
		this.listening = listening;
	}

	/** setter for fully forked flag */
	void setFullyForked(boolean fullyForked) {
		this.fullyForked = fullyForked;
	}

	/** setter for forked flag */
	void setForked(boolean forked) {
		this.forked = forked;
	}

	/** setter for time out minutes remaining */
	void setTimeoutMinutesRemaining(int minutes) {
		// Setting any value, including zero or a negative number, switches timing-out on.
		timeOutInMinutes = minutes;
		timingOut = true;
	}

	/** accessor for timeout minutes left */
	public int getTimeOutInMinutes() {
		return timeOutInMinutes;
	}

	/** convenience method to determine timeout status */
	private boolean isTimedOut() {
		return isTimingOut() && getTimeOutInMinutes() <= 0;
	}

	/** clear time out minutes */
	void clearTimeOut() {
		timeOutInMinutes = 0;
		timingOut = false;
	}

	/** sets last tnx time stamp */
	void setTransactionTimestamp() {
		lastTransactionTimestamp = new Timestamp(System.currentTimeMillis());
	}

	/** returns true if the workflow is located on the supplied node */
	boolean isOnNode(String nodeType) {
		// Throws NullPointerException if this stub has no node type, as with the default
		// constructor.
		return this.nodeType.equals(nodeType);
	}

	/** set inner initial message to apply */
	void setInitialMessage(WorkflowMessage wm) {
		initialMessage = wm;
	}

	/** returns true of inner initial message set */
	boolean hasInitialMessage() {
		return initialMessage != null;
	}

	/** retrieves inner initial message to apply */
	public WorkflowMessage getInitialMessage() {
		return initialMessage;
	}

	/** determines if further activity should attempt to lock the stub - default behaviour is optimistic */
	public boolean shouldLockStub() {
        // Token mode comes first and skips every other rule, including an override from the
        // workflow.
        if( WorkflowServices.useTokens() ) return false; // lock is never required for token
		// first see if workflow implementation overrides the decision
		Boolean lock = getWorkflow().shouldLockWorkflow();
		if (lock != null) {
			// logic implementation has overridden the behaviour
			return lock.booleanValue();
		}
		// next see if services have an overriding on/off pessimistic lock switch
		if (WorkflowServices.isPessimisticLockOn()) {
			return true;
		}
		// otherwise defer decision to activity stub
		// first if activity is multi-forking therefore potentially parking siblings at the joinwait, we should lock the stub
		if (forkedChildrenCount > 1 && !allChildrenJoined()) {
			return true;
		}
		// otherwise - go optimistic
		return false;
	}

	/** instance retrieval */
	public static WorkflowData getInstance() {
		return (WorkflowData) instance.get();
	}

	/** instance storage */
	static void setInstance(WorkflowData stub) {
		instance.set(stub);
	}

	/** method to refresh contained workflow with values from store, used when contained workflow is null */
	void refreshWorkflow() {
		// The unit of work is asked to refresh whatever the holder currently contains, which may
		// be null.
		workflow.setValue(WorkflowServices.getUnitOfWork().refreshObject(workflow.getValue()));
	}

	/** service name accessor */
	public String getServiceName() {
		return serviceName;
	}

	/** correlation ID accessor */
	public String getCorrelationID() {
		return correlationID;
	}

    /** get token ID for performing activity */
    public String getTokenID() {
        return tokenID;
    }

    /** set token ID for performing activity */
    public void setTokenID(String tokenID) {
        this.tokenID = tokenID;
    }
}
