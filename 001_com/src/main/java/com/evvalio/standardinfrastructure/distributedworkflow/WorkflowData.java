package com.evvalio.standardinfrastructure.distributedworkflow;

import java.io.Serializable;
import java.math.BigDecimal;

/**
	 * For internal use only - interface definition for the read-only workflow data object 
	 * 
	 */
    public interface WorkflowData {
    	/**
    	 * Get a reference to the workflow - be careful this is a live reference to the data in the DB and changes may cause all sorts of issues.
    	 * 
    	 * @return DistributedWorkflow the workflow
    	 */
    	public DistributedWorkflow getWorkflow();
    	
    	/**
    	 * Get the primary key for this workflow - could be useful for logging
    	 * 
    	 * @return BigDecimal the primary key for the workflow
    	 */
    	public BigDecimal getPrimaryKey();
    	
    	/**
    	 * Does this workflow has a parent workflow?
    	 * 
    	 * @return boolean indication of whether this workflow has a parent
    	 */
    	public boolean hasParent();
    	
    	/**
    	 * Get the parent workflow - note workflows should treat the information in here as read only since it may be stale, check
    	 * lock version before doing anything with it
    	 * 
    	 * @return WorkflowData the parent workflow - as a read only object
    	 */
    	public WorkflowData getReadOnlyParentData();
    	
    	/**
    	 * Is this workflow complete?
    	 * 
    	 * @return boolean indication of whether it is complete
    	 */
    	public boolean isComplete();
    	
    	/**
    	 * Is this workflow waiting for an event?
    	 * 
    	 * @return boolean indication of whether this workflow is listening
    	 */
    	public boolean isListening();

    	/**
    	 * Has this workflow any forked but not yet fully joined children workflows
    	 * 
    	 * @return boolean indication of whether this workflow has forked any children which have not been fully joined
    	 */
    	public boolean isForked();
    	
    	/**
    	 * Have all children forked by this workflow been fully joined children workflow
    	 * 
    	 * @return boolean indication of whether this workflow is completely joined
    	 */
    	public boolean isFullyForked();
    	
    	/**
    	 * Is this workflow timing out
    	 * 
    	 * @return boolean indication of whether this workflow is timing out
    	 */
    	public boolean isTimingOut();
    	
    	/**
    	 * Does this workflow currently have some processing left to do
    	 * 
    	 * @return boolean indicating whether the workflow has processing left to do
    	 */
    	public boolean isParked();

    	/**
    	 * Is this workflow suspended
    	 * 
    	 * @return boolean indicating whether the workflow has been suspended
    	 */
    	public boolean isSuspended();
    	
   	/**
    	 * Get the type of node which will be allowed to process this workflow
    	 * 
    	 * @return String the type of node which is allowed to process this workflow
    	 */
    	public String getNodeType();
    	
    	/**
    	 * Get the priority of this workflow - the workflow list will be ordered by this
    	 * 
    	 * @return int the priority
    	 */
    	public int getPriority();
    	
    	/**
    	 * Number of children this workflow has forked, to compare with the joined count.
    	 */
    	public int getForkedChildrenCount();
    	
    	/**
    	 * Number of forked children that have joined back. It should not exceed the forked count.
    	 */
    	public int getJoinedChildrenCount();
    	
    	/**
    	 * Timeout set for this workflow, in minutes.
    	 */
    	public int getTimeOutInMinutes();
    	
    	/**
    	 * Text to include in log output so entries can be traced back to this workflow.
    	 */
    	public String getLoggingContext();
    	
    	/**
    	 * Tell the workflow to fork a new child with the specified head stub, and begin processing
    	 * 
    	 * @param headStub the head stub for the workflow
    	 */
     	public void forkChild(DistributedWorkflow headStub);
    	
     	
    	/**
    	 * Tell the workflow to spawn a new workflow with the specified head stub, and begin processing
    	 * 
    	 * @param headStub the head stub for the workflow
    	 */
    	public void spawnWorkflow(DistributedWorkflow headStub);
    	
    	/**
    	 * Send an event message targetted at a specific workflow.  If you don't know the primary key of the workflow which should be
    	 * notified the messaging system will find the relevant set of workflows for you with provide an object, also the 
    	 * message will not be sequenced relative to other messages - it will be immediate.
    	 * 
    	 * Note that this message is sent in Workflow's 'unit of work' so will not be received until the parent workflow completes
    	 * sucessfully, this prevents processing an event which may need to be 'rolled back'
    	 * 
    	 * @param bizObjectPrimaryKey the returnTo of the business object - if null resolver will be used
    	 * @param eventType the type of event 
    	 * @param event the event data
    	 */ 
    	public void sendEvent(BigDecimal bizObjectPrimaryKey, int eventType, Serializable event);
    	
    	/**
    	 * Send an event message targetted at a specific workflow.  If you don't know the primary key of the workflow which should be
    	 * notified the messaging system will find the relevant set of workflows for you with provide an object.
    	 * 
    	 * @param bizObjectPrimaryKey the returnTo of the business object - if null resolver will be used
    	 * @param eventType the type of event 
    	 * @param event the event data
    	 */ 
    	public void sendInlineEvent(BigDecimal bizObjectPrimaryKey, int eventType, Serializable event);
    	
    	/**
    	 * Identifier used to match messages to this workflow.
    	 */
    	public String getCorrelationID();
 	 }
