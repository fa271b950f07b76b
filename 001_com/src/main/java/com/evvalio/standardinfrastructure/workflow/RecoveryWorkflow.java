/*
 * Resubmits to the engine each workflow that a registered finder reports as pending, in one pass
 * over the finder table. An error from one finder is logged and the loop goes on to the next
 * finder; the pass ends in END_STATE either way.
 */
package com.evvalio.standardinfrastructure.workflow;

import java.math.BigDecimal;
import java.util.Hashtable;
import java.util.Iterator;

class RecoveryWorkflow implements Workflow {
  public static final int START_STATE = 1;
  public static final int END_STATE = 2;
  private int _state = START_STATE;
  private Hashtable _finders = null;
  private WorkflowEngine _engine = null;
  private Workflow _parent = null;

  RecoveryWorkflow(
      Hashtable finders,
      WorkflowEngine engine) {
    _finders = finders;
    _engine = engine;
  }

  public boolean awaitingEvent() {
    return false;
  }

  public void moveToNextState() throws WorkflowException {
    Workflow[] workflows = null;
    WorkflowFinder finder = null;
    try {
      Iterator iter = _finders.values().iterator();
      while (iter.hasNext()) {
        try {
          finder = ((WorkflowFinder) iter.next());
          workflows = finder.findPendingWorkflows();
          // A null array from a finder throws here and is logged like any other error from that
          // finder.
          if (workflows.length > 0) {
            if (WorkflowUtilities.traceOn) {
              // The trace names only the first workflow's class as the type of all of them.
              WorkflowUtilities.trace("Recovering "+workflows.length+" workflows of type: "+workflows[0].getClass().getName());
            }
          }
          for (int i = 0; i < workflows.length; i++) {
            _engine.processWorkflow(workflows[i]);
          }
        } catch (Throwable e) {
          WorkflowUtilities.error("Error occurred in recovery with finder: "+finder.getClass().getName(), e);
        }
      }
    } finally {
      // Set in finally, so even an error escaping the loop leaves this workflow complete.
      _state = END_STATE;
    }
  }

  public String[] getRequiredResources() {
    return new String[0];
  }

  public boolean isComplete() {
    return _state == END_STATE;
  }

  public BigDecimal getPrimaryKey() {
    return null;
  }

  public long getPriority() {
    return URGENT_PRIORITY;
  }

  public void processEvent(
      int eventId,
      Object message) {

  }

  public void setParentWorkflow(Workflow parent) throws WorkflowException {
    this._parent = parent;
  }

  public Workflow getParentWorkflow() throws WorkflowException {
    return this._parent;
  }
}
