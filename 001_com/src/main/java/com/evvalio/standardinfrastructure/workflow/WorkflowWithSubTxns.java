package com.evvalio.standardinfrastructure.workflow;

/**
 * A subcomponent that can return SUBTRANSACTION sequences as events for processing.
 */
public interface WorkflowWithSubTxns extends Workflow
{
    
  /**
   * Notify the workflow which state change involves subtransactions. If this is not
   * the case, the parent is ready to notify you again allow it to advance to next state.
   */
  public boolean subTxnsInNextStateChange ();

  /**
   * Notify the parent process of this sub transaction. The parent is responsible for validating.
   */
  public boolean processSubTxn (
      WorkflowWithSubTxns subWorkflow)
    throws WorkflowException;

} // interface
