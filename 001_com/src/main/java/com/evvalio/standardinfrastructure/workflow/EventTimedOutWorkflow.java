/*
 * Runs one pass over the time-out finders and, for each workflow they report, queues an
 * EventDeliveryWorkflow that delivers EVENT_TIME_OUT_NOTIFICATION to it through the engine. The
 * target class name, and so the target finder, is taken from the first result of each finder and
 * used for all of that finder's results. After the pass, whether it succeeded or not, this
 * workflow is complete.
 */
package com.evvalio.standardinfrastructure.workflow;

import java.math.BigDecimal;
import java.util.Hashtable;
import java.util.Iterator;

class EventTimedOutWorkflow implements Workflow {
  public static final int START_STATE = 1;
  public static final int END_STATE = 2;
  private int _state = START_STATE;
  private Hashtable _finders = null;
  private Hashtable _timeOutFinders = null;
  private WorkflowEngine _engine = null;
  private Workflow _parent = null;

  EventTimedOutWorkflow(
      Hashtable finders,
      Hashtable timeOutFinders,
      WorkflowEngine engine) {
    _finders = finders;
    _timeOutFinders = timeOutFinders;
    _engine = engine;
  }

  public boolean awaitingEvent() {
    return false;
  }

  public void moveToNextState() throws WorkflowException {
    String workflowClassName = null;
    Workflow[] workflows = null;
    WorkflowEventTimedOutFinder finder = null;
    try {
      Iterator iter = _timeOutFinders.values().iterator();
      while (iter.hasNext()) {
        try {
          finder = (WorkflowEventTimedOutFinder)  iter.next();
          workflows = finder.findEventTimedOutWorkflows();
          if (workflows.length > 0) {
            Workflow workflow = workflows[0];
            // A proxy names its target class in _class; otherwise the object's own runtime class
            // is used.
            if (workflow instanceof WorkflowRequestProxy) {
              WorkflowRequestProxy proxy = (WorkflowRequestProxy) workflow;
              workflow = proxy._request;
              workflowClassName = proxy._class;
            } else {
              workflowClassName = workflow.getClass().getName();
            }
            WorkflowFinder workflowFinder = (WorkflowFinder) _finders.get(workflowClassName);

            if (WorkflowUtilities.traceOn) {
              WorkflowUtilities.trace("Expiring "+workflows.length+" workflows of type: "+workflowClassName);
            }
            // Each element's primary key becomes the delivery key as text, so 42 becomes "42".
            for (int i = 0; i < workflows.length; i++) {
              _engine.processWorkflow(
                  new EventDeliveryWorkflow(
                  _engine,
                  workflowFinder,
                  workflowClassName,
                  workflows[i].getPrimaryKey().toString(),
                  Workflow.EVENT_TIME_OUT_NOTIFICATION));
            }
          }
        } catch (Throwable e) {
          // A failure in one finder is swallowed, and reported only when tracing is on, so the
          // remaining finders still run.
          if (WorkflowUtilities.traceOn) {
            WorkflowUtilities.trace("Error occurred in workflow event timed out with finder: "+finder.getClass().getName() + " Exception: " + e.toString() + " Message: " + e.getMessage());
          }
        }
      }
    } finally {
      // Set in finally so the engine sees this pass as complete even after an error.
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

  /**
   * Uses NORMAL_PRIORITY, 100, where RecoveryWorkflow and EventDeliveryWorkflow use
   * URGENT_PRIORITY, 10.
   */
  public long getPriority() {
    return NORMAL_PRIORITY;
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
