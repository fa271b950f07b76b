/*
 * Declares the operations the engine calls on each workflow, along with the shared event ids and
 * priorities.
 */
package com.evvalio.standardinfrastructure.workflow;

import java.math.BigDecimal;

public interface Workflow {
  static public int EVENT_TIME_OUT_NOTIFICATION = 0x0001;
  static public int CHILD_WORKFLOW_COMPLETED = 0x0002;
  static public int STATE_TRANSITION_FAILED = 0x0003;
  /**
   * Built-in events use 1 to 3; ids from 0x0200, which is 512, upward are left for application
   * events.
   */
  static public int USER_BASE_EVENT_ID = 0x0200;

  static public long URGENT_PRIORITY = 10;
  static public long NORMAL_PRIORITY = 100;

  public boolean awaitingEvent();
  public void moveToNextState() throws WorkflowException;
  public String[] getRequiredResources();
  public boolean isComplete();
  public BigDecimal getPrimaryKey();
  public long getPriority();
  public void processEvent(int eventId, Object message);
  public void setParentWorkflow(Workflow parent) throws WorkflowException;
  public Workflow getParentWorkflow() throws WorkflowException;
}
