package com.evvalio.standardinfrastructure.distributedworkflow;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.Vector;

import org.eclipse.persistence.sessions.UnitOfWork;

/**
 * An object of this type should be returned by a workflow when it has 
 * finished processing a message.
 */
public abstract class WorkflowReturn
{
	private String resource = null;
	
	/**
	 * The instance that represents a successful workflow step.
	 */
	private static WorkflowReturn succeeded = new SucceededWorkflowReturn();
	/**
	 * The instance that represents that a workflow has completed successfully.
	 */
	private static WorkflowReturn completed = new CompletedWorkflowReturn();
	/**
	 * The instance that represents that a workflow has failed.
	 */
	private static WorkflowReturn failed = new FailedWorkflowReturn();
	/**
	 * The instance that represents a synchronized fork.
	 */
	private static WorkflowReturn joined = new JoinedWorkflowReturn();
	/**
	 * The instance that represents a valid timeout in a workflow.
	 */
	private static WorkflowReturn timedOut = new TimedOutWorkflowReturn();
	/**
	 * The unique instance for ListeningWorkflowReturn.
	 */
	private static WorkflowReturn listening = new ListeningWorkflowReturn(0);
	/**
	 * The unique instance for ForkedWorkflowReturn without a timeout.
	 */
	private static WorkflowReturn forked = new ForkedWorkflowReturn(0);
	/**
	 * The singleton instance that indicates that all forks have been sent.
	 */
	private static WorkflowReturn fullyForked = new FullyForkedWorkflowReturn(0);

	/**
	 * Creates a "succeeded" workflow return. This is a singleton (like "completed"). 
	 * This kind of workflow return causes the workflow message to be consumed. A new 
	 * message will be created so that the workflow can continue work if necessary.
	 * @return
	 */
	public static WorkflowReturn createSucceeded()
	{
		// Shared instance, so setResource on it is seen by every caller that receives "succeeded".
		return succeeded;
	}
	
	/**
	 * Creates a "completed" workflow return. For a normal finished workflow (the last
	 * step in the workflow). This kind of workflow return causes the workflow message 
	 * to be consumed. No new message will be created.
	 * @return
	 */
	public static WorkflowReturn createCompleted()
	{
		return completed;
	}
	
	/**
	 * Creates a "failed" workflow return. For a finished workflow that failed. 
	 * This kind of workflow return causes the workflow stub to be consumed.
	 * No new message will be created (though the WorkflowEngineBean creates 
	 * special alarms of type "WorkflowStep")
	 * @return
	 */
	public static WorkflowReturn createFailed()
	{
		return failed;
	}
	
	/**
	 * Unlike the no-argument overload this always builds a new object, so the description and
	 * throwable are not shared.
	 */
	public static WorkflowReturn createFailed(String description, Throwable throwable)
	{
		return new FailedWorkflowReturn(description, throwable);
	}
	
	/**
	 * Creates a "joined" workflow return. For a workflow that was forked in earlier steps 
	 * and is being joined in a later step. Only the last message processed for a stub 
	 * will actually end up performing the "join" functionality, all others will produce a
	 * "succeeded" workflow return.
	 * @return
	 */
	public static WorkflowReturn createJoined()
	{
		return joined;
	}

	/**
	 * Creates a "fully forked" workflow return. For a workflow that has sent out
	 * all forks but still needs to do synchronous joins. The stub will not have
	 * completed or failed state set. A new message will be created.
	 * @return
	 */	
	public static WorkflowReturn createFullyForked(int timeOutInMinutes)
	{
		// A zero timeout reuses the shared instance; any other value gets its own object, so the
		// shared ones must never be changed per call.
		if (timeOutInMinutes == 0)
			return fullyForked;
		return new FullyForkedWorkflowReturn(timeOutInMinutes);
	}
	
	/**
	 * Creates a "listening" workflow return. For a workflow that's waiting for 
	 * messages in a receive block. A new message will NOT be created. This kind
	 * of workflow return causes the current message to be consumed.
	 * @param timeOutInMinutes
	 * @return
	 */
	public static WorkflowReturn createListening(int timeOutInMinutes)
	{
		// Zero means no timeout and shares the single listening instance; other values build a new
		// return.
		if (timeOutInMinutes == 0)
			return listening;
		return new ListeningWorkflowReturn(timeOutInMinutes);
	}
	
	/**
	 * Creates a "forked" workflow return. For a workflow that still has to asynchronously 
	 * join back. A new message will NOT be created. This kind of workflow return 
	 * causes the current message to be consumed.
	 * @param timeOutInMinutes
	 * @return
	 */
	public static WorkflowReturn createForked(int timeOutInMinutes)
	{
		// Only the no-timeout forked return is shared; a timed fork gets its own object carrying
		// the minutes.
		if (timeOutInMinutes == 0)
			return forked;
		return new ForkedWorkflowReturn(timeOutInMinutes);
	}
	
	/**
	 * Creates a "parked" workflow return. For a workflow that should be paused, but
	 * this is temporary (like a synchronous resource has not be grabbed for example). 
	 * A new message will NOT be created. This kind of workflow return causes the 
	 * current message to be consumed.
	 * @param description
	 * @return
	 */
	public static WorkflowReturn createParked(String description)
	{
		// Passes a null throwable, so no alarm detail is carried.
		return createParked(description, null);
	}
	
	/**
	 * Creates a "parked" workflow return. For a workflow that should be paused, but
	 * this is temporary (like a synchronous resource has not be grabbed for example). 
	 * A new message will NOT be created. This kind of workflow return causes the 
	 * current message to be consumed. If a throwable is passed to this method then
	 * it will end up in an AL alarm when the return is processed (in the WorkflowEngineBean)
	 * @param description
	 * @return
	 */
	public static WorkflowReturn createParked(String description, Throwable throwable)
	{
		return new ParkedWorkflowReturn(description, throwable);
	}

	/**
	 * Creates a "retrying" workflow return. For a workflow that should retry the current 
	 * workflow step after a specified pause. A new message will be created and stored in 
	 * the database. This kind of workflow return causes the current message to be consumed.
	 * @param retryPauseInMinutes
	 * @param description
	 * @return
	 */
	public static WorkflowReturn createRetrying(int retryPauseInMinutes, String description)
	{
		// Delegates with a null throwable; the pause in minutes is passed through unchanged.
		return createRetrying(retryPauseInMinutes, description, null);
	}
	
	/**
	 * Creates a "retrying" workflow return. For a workflow that should retry the current 
	 * workflow step after a specified pause. A new message will be created and stored in 
	 * the database. This kind of workflow return causes the current message to be consumed.
	 * If a throwable object is passed to this method then it will end up in an information
	 * alarm (by the WorkflowEngineBean) when the retry is processed.
	 * @param retryPauseInMinutes
	 * @param description
	 * @param throwable
	 * @return
	 */
	public static WorkflowReturn createRetrying(int retryPauseInMinutes, String description, Throwable throwable)
	{
		return new RetryWorkflowReturn(retryPauseInMinutes, description, throwable);
	}

	/**
	 * Creates a "timed out" workflow return.
	 * @return
	 */
	static WorkflowReturn createTimedOut()
	{
		return timedOut;
	}

	/**
	 * Creates a workflow return where no message is returned and no action has to be taken. 
	 * But some helpful text to display, describing the action that really was taken within 
	 * the workflow step.
	 * @param reason
	 * @return
	 */
	public static WorkflowReturn createNull(String reason)
	{
	    return new NullWorkflowReturn(reason);
	}
	
	/**
	 * Creates a workflow return where multiple messages were sent for the same (non-persistent)
	 * workflow stub. (Usually a multiple fork.)
	 * @param duplicateMessages list of WorkflowMessages that have the same (non-persistent)
	 * stub
	 * @return
	 */
	static WorkflowReturn createDuplicate(Iterator duplicateMessages)
	{
	    return new DuplicateWorkflowReturn(duplicateMessages);
	}

	protected WorkflowReturn()
	{
	}
	
	/**
	 * Mark the completed and failed state of the stub based on the workflow
	 * return and perform any other actions specific to the return type.
	 * @param stub
	 */
	void applyToStub(WorkflowStub stub)
	{
	    
	}

	/**
	 * Processes the result of processing a workflow, saving it to the database. 
	 * This includes adding the next messages to the database to be processed and 
	 * marking the stub as complete or failed.
	 * @param wm the message processed, which may or may not be persisted
	 * @param stub the stub managing the workflow in question
	 * @param pendingMessages a list of new messages to be processed
	 */
	void processReturn(UnitOfWork unitOfWork,
						WorkflowMessage wm, 
						WorkflowStub stub, 
						Vector pendingMessages)
	{
		// The pending messages are handed to the stub before the message is claimed, and the
		// transaction timestamp is set in the same step.
		stub.setNextMessages(pendingMessages.iterator());
		stub.setTransactionTimestamp();
		
		// mark the processed message as claimed
		if (claimMessage())
			WorkflowFinder.claimMessage(unitOfWork, wm.messageOID);
	}
	
	/**
	 * Gets a short descriptive string describing the current situation, for tracing purposes.
	 * Each message type returned by a workflow should have a unique message.
	 * 
	 * @return a string describing the situation.
	 */
	abstract String getDescription();
	
	/**
	 * Gets a short descriptive string describing the current situation, for tracing purposes.
	 * 
	 * @return a string describing the situation.
	 */
	String getDescription(BigDecimal stubOID)
	{
		// For example stubOID 42 gives "Workflow [42] " followed by the subclass description.
		return "Workflow [" + stubOID + "] " + getDescription();
	}
	
	/**
	 * Returns true if the given message has been persisted.
	 */
	boolean claimMessage(WorkflowMessage wm)
	{
		// Distinct from the no-argument claimMessage(): this overload checks persistence of a
		// particular message.
		return wm.isPersisted();
	}
	
	public void setResource(String resource)
	{
		this.resource = resource;
	}
	
	boolean hasResource()
	{
		// A resource counts as set only when non-null; an empty string still counts.
		return this.resource != null;
	}
	
	/**
	 * Returns true if messages with this type of workflow return value should automatically
	 * be consumed by the workflow processor. Default is true.
	 */
	boolean claimMessage()
	{
		return true;
	}
	
	String getResource()
	{
		return resource;
	}
}
