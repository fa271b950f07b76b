package com.evvalio.standardinfrastructure.workflow;

/**
 * This interface provides an indirect means for <code>WorkflowEngine</code>
 * to call back the workflow, in a new <code>UnitOfWork</code>, to handle
 * any exception that may have occured while processing the workflow. 
 */
public interface WorkflowForceFailureFinder 
{
	/**
	 * Called for the failed workflow in a new unit of work, so that it can handle the exception.
	 */
	void forcedFailure(Workflow workflow) throws WorkflowException;
}
