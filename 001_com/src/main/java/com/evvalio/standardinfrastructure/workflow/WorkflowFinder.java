package com.evvalio.standardinfrastructure.workflow;

/** 
 * This is an interface to allow a  workflow user to define workflow finders
 * that have several methods for finding workflow instances pending processing.<br>
 * Since the WorkflowEngine has no knowledge of the persistence mechanisms it uses
 * the workflow user has to provide it with functionality for find workflows in a
 * specific state.<br>
 * Notice that the finders assume that the workflow is in a certain state which explicitly
 * appears in the class definition of the workflow request. This eliminates situations where
 * there are workflow requests whose states are not explicitly mentioned in the class defn.
 *
 */
public interface WorkflowFinder 
{
	/**
	 * The key is passed as a string, which the dispatcher produces with the key's toString().
	 */
	Workflow findInstance(String primaryKey) throws WorkflowException;
	/**
	 * Returns workflows found in a pending state, for the engine to process.
	 */
	Workflow[] findPendingWorkflows() throws WorkflowException;
}
