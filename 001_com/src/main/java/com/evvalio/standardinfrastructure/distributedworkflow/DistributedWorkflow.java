package com.evvalio.standardinfrastructure.distributedworkflow;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * The key interface to implement in order to derive from the base distributed 
 * workflow implementation.
 */ 
public interface DistributedWorkflow{

    /**
     * Message received for workflow.
     * <br><b>NOTE: </b> The <code>workflowMessage</code> method should be used as the entry point for messages
     * communicated from outside the workflow system. 
     * @param wData All data required by workflow logic and workflow
     * @return A class that represents what should be done with the workflow
     */
    WorkflowReturn workflowMessage (WorkflowData wData);

    /**
     * All child workflows have completed.
     * @param wData All data required by workflow logic and workflow
     * @return A class that represents what should be done with the workflow
     */
    WorkflowReturn workflowFullyJoined (WorkflowData wData);

    /**
     * A child workflow has finished. The success parameter indicates whether
     * it completed successfully.
     * @param wData All data required by workflow logic and workflow
     * @return A class that represents what should be done with the workflow
     */
    WorkflowReturn workflowJoin (WorkflowData wData, boolean success, WorkflowData readOnlyWData);

    /**
     * The workflow has been listening for an event and it has timed out
     * @param wData All data required by workflow logic and workflow
     * @return A class that represents what should be done with the workflow
     */
    WorkflowReturn workflowTimedOut (WorkflowData wData);

    /**
     * An event has been received for the workflow.
     * @param wData All data required by workflow logic and workflow
     * @return A class that represents what should be done with the workflow
     */
    WorkflowReturn workflowEvent (WorkflowData wData, int eventType, Serializable eventData);
    
    /**
     * @return The logging context to be used for this event.
     */
    String getLoggingContext(WorkflowData wData);
    
    /**
     * This profiling context can be used to 
     * group the results of several different
     * worklow instances within one profile.
     * Generally is is more useful not to use
     * any operator IDs or any specific reference
     * IDs to consolidate according to workflow type
     * and result.
     * @return the key to use to store the profiling data.
     */
    String getProfilingContext(WorkflowData wData);
    
    /**
     * Optimistic Locking will only be applied to this 
     * stub if shouldLockWorkflow returns true.
     * @return true if locking is to be applied to this workflow.
     */ 
    Boolean shouldLockWorkflow();
    
    /**
     * @return the id used to track this workflow.
     */
    public String getTrackingId();

	/**
	 * Gives the workflow the identifier of the stub that persists it.
	 */
	void setWorkflowStubOID(BigDecimal oid);
}
