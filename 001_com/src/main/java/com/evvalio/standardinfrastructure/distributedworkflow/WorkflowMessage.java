package com.evvalio.standardinfrastructure.distributedworkflow;

import java.io.Serializable;
import java.math.BigDecimal;

import org.apache.log4j.Logger;

/**
 * WorkflowMessage class for Workflow management.
 */
public class WorkflowMessage implements java.io.Serializable
{
    private static final Logger log = Logger.getLogger(WorkflowMessage.class);
    static final long serialVersionUID = -1218214167800065091L;
    
    // message behaviour type identifiers
    public static final String HOUSEKEEPING_IDENTIFIER = "HOUSEKEEPING";   // can be run on any node whether that node manages the type or not
    public static final String CONTROL_IDENTIFIER = "CONTROL";
    public static final String NODE_TYPE_IDENTIFIER = "NODE_TYPE";         // can only be handled by the node manager of the node type
    public static final String RESOURCE_IDENTIFIER = "RESOURCE";           // can be moved between node types within a node type

    public final static int PROCESS_MESSAGE      = 1 ; // group: NODE_TYPE
    public final static int FULLY_JOINED_MESSAGE = 2 ; // group: NODE_TYPE
    public final static int TIMED_OUT_MESSAGE    = 3 ; // group: NODE_TYPE
    public final static int EVENT_MESSAGE        = 4 ; // group: NODE_TYPE
    public final static int JOIN_MESSAGE         = 5 ; // group: NODE_TYPE
    // inline just means it can leave the database while being processed
    public final static int INLINE_EVENT_MESSAGE = 7 ; // group: NODE_TYPE

    private final static int CONTROL_MESSAGE     = 0 ; // for workflow intelligence manager alone. shouldnt be on ordinary nodes
    private final static int TIMING_OUT_MESSAGE  = 6 ; // group: HOUSEKEEPING
    public final static int TOKEN_MESSAGE        = 8 ; // group: RESOURCE
    
    // control message types
    public final static int PROFILE_CONTROL                 = 1 ;
    public final static int CLEAR_PROFILES_CONTROL          = 2 ;
    public final static int TOGGLE_PROFILE_CONTROL          = 3 ;
    public final static int TOGGLE_LOGGING_CONTROL          = 4 ;

    // highest message priority
    public final static int HIGHEST_PRIORITY     = 9;
    
    // journal entry labels, indexed by message type starting from 0
    private final static char[] MESSAGE_TAGS = new char[] { '*', 'Q', '+', '!', 'E', 'J', 'T','I', 'K' };

    protected BigDecimal targetWorkflowOID = null ;
    protected BigDecimal childOID          = null ;
    protected boolean childSucceeded       = false;
    protected int messageType              = 0    ;
    protected Serializable data            = null ;
    protected int eventNumber              = 0    ;
    protected int timeOutMinutesReduction  = 0    ;
    /**
     * A null resource makes requiresResource() false; the default "ANY" makes it true.
     */
    protected String resource              = "ANY" ; // marker to denote any resource of that node type
    protected String nodeType              = null ;
    protected int priority                 = 0    ;    
    protected boolean resume               = false;
    protected BigDecimal messageOID        = null ;
    protected int retryNumber              = 0;
    protected Throwable throwable          = null;
    
    // the message id is to distinguish between multiple instances of objects sent to a workflow
    // it is also to prevent the duplication of an event in the case of messages being processed twice
    protected transient String messageID = null;
    
    /**
     * Workflow Message constructor.
     */
    protected WorkflowMessage()
    {
    }
    
    /**
     * For internal use. Creates a message of the given type for the target
     * workflow, with the priority fitted by WorkflowServices.
     */
    static WorkflowMessage makeHighPriority(BigDecimal workflowOID, int messageType, String nodeType, int priority)
    {
    	WorkflowMessage wm = new WorkflowMessage();
    	wm.targetWorkflowOID = workflowOID;
    	wm.messageType = messageType;
    	wm.nodeType = nodeType;
        wm.priority = WorkflowServices.fitPriority(priority);
    	return wm;
    }
    
    /**
     * For internal use. Creates a message of the given type for the target
     * workflow, with the priority fitted by WorkflowServices.
     */
    private WorkflowMessage(BigDecimal workflowOID, int messageType, String nodeType, int priority)
    {
        this.priority = WorkflowServices.fitPriority(priority);
    	targetWorkflowOID = workflowOID;
        this.messageType = messageType;
        this.nodeType = nodeType;
    }

    void setPersisted(BigDecimal messageOID)
    {
        this.messageOID = messageOID;
    }
    
    // for situations where we want to force the re-issue of a message between nodes
    void setMessageID(String messageID)
    {
        this.messageID = messageID;
    }
    
    /**
     * The copy has retry number one higher and a null messageOID, so it counts as not persisted
     * and gets stored as a new row. The messageID is kept so that duplicate detection still
     * recognises it. Data and exception are shared by reference, not copied.
     */
    public static WorkflowMessage makeRetry(WorkflowMessage wm)
    {
        WorkflowMessage retry = new WorkflowMessage();
        retry.targetWorkflowOID = wm.targetWorkflowOID;
        retry.childOID = wm.childOID;
        retry.childSucceeded = wm.childSucceeded;
        retry.messageType = wm.messageType;
        retry.data = wm.data;
        retry.eventNumber = wm.eventNumber;
        retry.retryNumber = wm.retryNumber + 1;
        retry.timeOutMinutesReduction = wm.timeOutMinutesReduction;
        retry.resource = wm.resource;
        retry.nodeType = wm.nodeType;
        retry.priority = wm.priority;
        retry.resume = wm.resume;
        retry.messageID = wm.messageID;
        retry.messageOID = null;
        if (wm.getException() != null)
        {
            retry.throwable = wm.getException();
        }
        return retry;
    }

    public Throwable getException()
    {
        return this.throwable;
    }
    
    public void setException(Throwable th)
    {
        this.throwable = th;
    }
    boolean isPersisted()
    {
        return messageOID != null;
    }
    
    BigDecimal getMessageOID()
    {
        return messageOID;
    }
    
    String getMessageID()
    {
        return messageID;
    }
    
    void incrementRetry()
    {
        retryNumber++;
    }
    
    void resetRetry()
    {
        retryNumber = 0;
    }

    int getRetryCount()
    {
        return retryNumber;
    }

    /**
     * Get the trace tag for this message.
     */
    @Override
    public String toString()
    {
    	StringBuffer s = new StringBuffer(100);
    	// MESSAGE_TAGS is indexed directly by messageType, so adding a type means adding a tag.
    	s.append(MESSAGE_TAGS[messageType]);
    	if(isJoin())
    	{
    		s.append(childOID);
    	}
    	else if(isEvent())
    	{
    		s.append(eventNumber);
    	}
    	s.append("->");
    	s.append(targetWorkflowOID);
        if (retryNumber > 0)
        {
            s.append("#");
            s.append(retryNumber);
        }
    	return s.toString();
    }
    
    protected int getRetry()
    {
    	return retryNumber;
    }
    
    protected int getMessageType()
    {
    	return messageType;
    }
    
    public boolean isHousekeeping()
    {
        return messageType == TIMING_OUT_MESSAGE;
    }
    
    public boolean isControl()
    {
        return messageType == CONTROL_MESSAGE;
    }
    
    public String getResource()
    {
        return resource;
    }
    
    public String getNodeType()
    {
        return nodeType;
    }

    public boolean requiresResource()
    {
        return resource != null;
    }

    /**
     * For Controller's use.  Create a process message.
     */
    public static WorkflowMessage createProcess(WorkflowData stub)
    {
        return makeHighPriority(stub.getPrimaryKey(), PROCESS_MESSAGE, WorkflowServices.getNodeType(), stub.getPriority());
    }

    /**
     * For Controller's use.  Create an event message.
     */
    public static WorkflowMessage createEvent(WorkflowData stub, int eventNumber, Serializable data)
    {
        // The event increment is added before fitPriority, so the result is clamped to the allowed
        // range. For example, base 8 plus increment 3 cannot exceed what fitPriority permits.
        int priority = stub.getPriority() + WorkflowPriorityStrategy.getInstance().getEventIncrement();
        WorkflowMessage wm = makeHighPriority(stub.getPrimaryKey(), EVENT_MESSAGE, WorkflowServices.getNodeType(), priority);
        wm.data = data;
        wm.eventNumber = eventNumber;
        return wm;
    }

    public static WorkflowMessage createInlineEvent(WorkflowData stub, int eventNumber, Serializable data)
    {
        int priority = stub.getPriority() + WorkflowPriorityStrategy.getInstance().getEventIncrement();
        WorkflowMessage wm = makeHighPriority(stub.getPrimaryKey(), INLINE_EVENT_MESSAGE, WorkflowServices.getNodeType(), priority);
        wm.data = data;
        wm.eventNumber = eventNumber;
        return wm;
    }

    // the message isnt targeted at any stub in particular so its oid is null
    public static WorkflowMessage createControl(int eventNumber, String nodeTypes)
    {
        // The messageType keeps its default 0, which is CONTROL_MESSAGE, so isControl() is true.
        // The priority is set directly and is not passed through fitPriority.
        WorkflowMessage wm = new WorkflowMessage();
        wm.nodeType = nodeTypes;
        wm.eventNumber = eventNumber;
        wm.priority = HIGHEST_PRIORITY;
        return wm;
    }
    
    /**
     * Mark this message as a resume message. The message will be treated as a
     * last message but a workflow which has parked itself will be allowed to
     * resume.
     * 
     */
    public void setResume()
    {
        // Resetting the retry count gives the resumed message a full set of attempts, since a
        // parked workflow has usually exhausted them.
        resetRetry();
        this.resume = true;
    }
    
    public boolean isResume()
    {
        return this.resume;
    }

    public void setResource(String resource)
    {
        this.resource = resource;
    }
    
    protected Object getData()
    {
        return data;
    }
    
    protected int getEventNumber()
    {
        return eventNumber;
    }
    
    public static WorkflowMessage createJoin(WorkflowData stub, boolean childSucceeded, BigDecimal childWorkflowOID)
    {
        int priority = stub.getPriority() + WorkflowPriorityStrategy.getInstance().getJoinIncrement();
        WorkflowMessage wm = makeHighPriority(stub.getPrimaryKey(), JOIN_MESSAGE, WorkflowServices.getNodeType(), priority);
        wm.childOID = childWorkflowOID;
        wm.childSucceeded = childSucceeded;
        return wm;
    }

    public BigDecimal getChildOID()
    {
    	return childOID;
    }

    protected boolean getChildSucceededStatus()
    {
        return childSucceeded;
    }
    
    public static WorkflowMessage createTimingOut(WorkflowData stub, int minutesLess)
    {
        // Timeout messages always use HIGHEST_PRIORITY regardless of the stub's own priority.
        WorkflowMessage wm = makeHighPriority(stub.getPrimaryKey(), TIMING_OUT_MESSAGE, WorkflowServices.getNodeType(), HIGHEST_PRIORITY);
        wm.timeOutMinutesReduction = minutesLess;
        return wm;
    }
    
    protected int getTimeOutMinutesReduction()
    {
        return timeOutMinutesReduction;
    }
    
    public static WorkflowMessage createTimedOut(WorkflowData stub)
    {
        return makeHighPriority(stub.getPrimaryKey(), TIMED_OUT_MESSAGE, WorkflowServices.getNodeType(), HIGHEST_PRIORITY);
    }

    public static WorkflowMessage createFullyJoined(WorkflowData stub)
    {
        return makeHighPriority(stub.getPrimaryKey(), FULLY_JOINED_MESSAGE, WorkflowServices.getNodeType(), stub.getPriority());
    }
    

    /**
     * Create a token message to send to a resource manager.
     */
    public static WorkflowMessage createToken(WorkflowData data)
    {
        return makeHighPriority(data.getPrimaryKey(), TOKEN_MESSAGE, WorkflowServices.getNodeType(), data.getPriority());
    }

    /**
     * For internal use Determine whether a message matches the one supplied.
     *
     * @param otherMessageID
     *            The message ID to compare with.
     */
    boolean matches(String otherMessageID)
    {
        // A null on either side never counts as a match. A stub with nothing applied yet therefore
        // never reports a duplicate, and neither does a message without an ID.
        if (messageID != null && otherMessageID != null)
        {
            return messageID.equals(otherMessageID);
        }
        return false;
    }

    /**
     * Get the workflow OID of this workflow's target. Note: The target of
     * workflows such as resource management may be virtual
     */
    public BigDecimal getTargetWorkflowOID()
    {
        return targetWorkflowOID;
    }

    /**
     * Returns the priority of this message.
     * 
     * @return the priority.
     */
    public int getPriority()
    {
        return priority;
    }

    boolean isJoin()
    {
    	return messageType == JOIN_MESSAGE;
    }
    
    boolean isFullyJoined()
    {
    	return messageType == FULLY_JOINED_MESSAGE;
    }
    
    boolean isToken()
    {
    	return messageType == TOKEN_MESSAGE;
    }
    
    boolean isEvent()
    {
    	return messageType == EVENT_MESSAGE;
    }

    boolean isInlineEvent()
    {
        return messageType == INLINE_EVENT_MESSAGE;
    }

    // For tracing purposes
    public String getDescription()
    {
        String name = null;
        
        switch (messageType) 
        {
        case WorkflowMessage.EVENT_MESSAGE:
            name = "Event#" + getEventNumber();
            break;
            
        case WorkflowMessage.PROCESS_MESSAGE:
            name = "Process";
            break;
            
        case WorkflowMessage.JOIN_MESSAGE:
            name = "Join";
            break;
    
        case WorkflowMessage.TIMING_OUT_MESSAGE:
            name = "Timing-out";
            break;
            
        case WorkflowMessage.TIMED_OUT_MESSAGE:
            name = "Timed-out";
            break;
            
        case WorkflowMessage.FULLY_JOINED_MESSAGE:
            name = "Fully Joined";
            break;
        
        case WorkflowMessage.TOKEN_MESSAGE:
            name = "Token";
            break;

        // Inline events and control messages fall through to "Unknown".
        default:
            name = "Unknown";
            break;
        }
        if (retryNumber > 0)
        {
            name = name + "#" + retryNumber;
        }
        return name;
    }

    /**
     * Apply this message to its target workflow. Returns a WorkflowReturn
     * object. Note that the target of this message must be supplied in the
     * WorkflowData object.
     */
    WorkflowReturn applyToWorkflow(WorkflowStub stub, boolean justArrived, WorkflowMessage message)
    {
        // The flags are cleared before the duplicate and retry checks, so a resume message unparks
        // the stub even when it turns out to be a duplicate or out of retries.
        if (this.isResume())
        {
            log.trace("isResume = true, setting workflow stub to parked && suspended");
            stub.setParked(false);
            stub.setSuspended(false);
        }
        WorkflowReturn wr;
        
        // The duplicate check must come before setLastAppliedMessageID. Recording first would make
        // every newly arrived message match itself and be dropped as a duplicate.
        if (matches(stub.getLastAppliedMessageID()))
    	{
            log.trace("matches last applied message, workflow response = duplicate");
            // If the last applied ID is null, nothing has been applied so it can't be a duplicate
    		wr = WorkflowReturn.createDuplicate (stub.getNextMessages(WorkflowServices.getReadOnlySession()));
    	}
        else
        {
            if (justArrived) 
            {
                // The ID is recorded from the message argument, not from this, so callers are
                // expected to pass the message being applied. Only fresh arrivals record it;
                // re-applied messages leave the last applied ID unchanged.
                stub.setLastAppliedMessageID(message);
            }
            // The comparison is strictly greater, so with a max try count of 3 the attempts at
            // retry numbers 0 to 3 are processed and retry 4 parks the workflow. The parked return
            // carries the last recorded throwable, which may be null.
            if (retryNumber > WorkflowServices.getMaxTryCount())
            {
                log.trace("run out of retries, workflow response = parked");
                wr = WorkflowReturn.createParked("Workflow has run out of retries", throwable);
            }
            else
            {
                log.trace("processing message type...");
                wr = processMessageType ( stub );
            }
        }
    	return wr;
    }

    private WorkflowReturn processMessageType ( WorkflowStub stub )
    {
        log.trace("processMessageType(WorkflowStub stub) - enter");
        // switch message types, and process accordingly
        WorkflowReturn wr = null;
        
        switch (messageType) 
        {
            case PROCESS_MESSAGE:
                log.trace("PROCESS_MESSAGE");
                if (stub.isQueued()) 
                {
                    log.trace("response WorflowReturn message");
                    wr = stub.workflowMessage();
                } 
                else 
                {
                    log.trace("response WorflowReturn null");
                    wr = WorkflowReturn.createNull("Workflow is not queued.");
                }
                
                break;
                
            case JOIN_MESSAGE:
                log.trace("JOIN_MESSAGE");
                // A join is accepted while queued, forked or fully forked. The child count is
                // incremented before workflowJoin is called, so allChildrenJoined sees this child.
                // Once it is true, the stub's own return value is replaced by a joined result.
                if (stub.isQueued() || stub.isFullyForked() || stub.isForked())
                {
                    log.trace("Is stub queued, forked, joined");
                    stub.incrementJoinedChildrenCount();
                    // look for the child in the read-only session
                    WorkflowData child = WorkflowFinder.findWorkflow(WorkflowServices.getReadOnlySession(), this.childOID);
                    wr = stub.workflowJoin(childSucceeded, child);

                    if (stub.allChildrenJoined()) 
                    {
                        log.trace("response WorflowReturn create joined");
                        wr = WorkflowReturn.createJoined();
                    }

                    break;
                } 
                else
                {
                    log.trace("response WorflowReturn null");
                    wr = WorkflowReturn.createNull("Workflow is not forked.");
                    break;                       
                }
                
            case FULLY_JOINED_MESSAGE:
                log.trace("FULLY_JOINED_MESSAGE");
                if (stub.isFullyForked())
                {
                    log.trace("response WorflowReturn fully joined");
                    wr = stub.workflowFullyJoined();
                }
                else 
                {
                    log.trace("response WorflowReturn null");
                    wr = WorkflowReturn.createNull("Workflow is not fully forked.");
                }
                
                break;
    
            // Timing-out and timed-out both require isTimingOut, so a workflow that has already
            // moved on gets a null return instead of an error.
            case TIMING_OUT_MESSAGE:
                log.trace("TIMING_OUT_MESSAGE");
                if (stub.isTimingOut())
                {
                    log.trace("response WorflowReturn timing out");
                    wr = stub.workflowTimingOut(timeOutMinutesReduction);
                }
                else
                {
                    log.trace("response WorflowReturn null");
                    wr = WorkflowReturn.createNull("Workflow is not waiting for an event or for a join.");
                }
                
                break;
                
            case TIMED_OUT_MESSAGE:
                log.trace("TIMED_OUT_MESSAGE");
                if (stub.isTimingOut()) 
                {
                    log.trace("response WorflowReturn timed out");
                    wr = stub.workflowTimedOut();
                }
                else 
                {
                    log.trace("response WorflowReturn null");
                    wr = WorkflowReturn.createNull("Workflow is not waiting for an event or for a join.");
                }
                
                break;
                
            case EVENT_MESSAGE:
            case INLINE_EVENT_MESSAGE:
                log.trace("EVENT_MESSAGE");
                log.trace("response WorflowReturn event");
                wr = stub.workflowEvent(this.eventNumber, this.data);

                break;
            
            // Control and token messages have no case here and throw when applied as a workflow
            // message.
            default:
                throw new RuntimeException("Unknown message type.");
        }
        log.trace("processMessageType(WorkflowStub stub) - exit");
        return wr;
    }

    /**
     * Set the OID of this message.
     */
    public void setMessageOID(BigDecimal oid)
    {
        messageOID = oid;
    }
    
    public void setEventNumber(int eventNumber)
    {
    	this.eventNumber = eventNumber;
    }

}
