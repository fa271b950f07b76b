package com.evvalio.standardinfrastructure.workflow;

import com.evvalio.standardinfrastructure.systemlogging.Message;

import java.math.BigDecimal;

import org.eclipse.persistence.sessions.UnitOfWork;

/**
 * This class is an abstraction of a workflow that has no knowledge of state beyond delivering
 * an event and removing itself from the workflow engine.
 */
public class EventDeliveryWorkflow implements Workflow {
  /**
   * The word used to represent the primary key property.
   */
  public static final String PRIMARY_KEY_PROPERTY_NAME = "primaryKey";

  /**
   * The name that will be used to store the state of the workflow.
   */
  public static final String STATE_PROPERTY_NAME = "_state";

  /**
   * The phases that can be achieved while the workflow is running.
   */
  public static final int START_STATE = 1;
  /**
   * The state moves from START_STATE to EVENT_PROCESSED to END_STATE, one step for each call to
   * moveToNextState.
   */
  public static final int EVENT_PROCESSED = 2;
  public static final int END_STATE = 3;

  /** The name of the class of the workflow that receives the event */
  String _className = null;
  /**
   * This property is used to persist the value of the primary key that represents
   * the workflow.
   */
  private BigDecimal primaryKey;
  /**
   * STATE_PROPERTY_NAME names this field in the persistence queries used by the finder.
   */
  private int _state = START_STATE;
  private String _key = null;
  private int _eventId = 0;
  private Workflow _parent = null;

  /**
   * Use of the following transient variables saves us creating a full tree of event delivery workflows.
   */
  transient WorkflowFinder _finder = null;
  /**
   * These fields are not persisted, and the finder sets them again after each load from the
   * database.
   */
  transient WorkflowEngine _engine = null;

  /**
   * Default constructor.
   */
  public EventDeliveryWorkflow() { }

  /**
   * Creates a workflow that delivers the given event to the workflow identified by the class name and key.
   */
  EventDeliveryWorkflow(
      WorkflowEngine engine,
      WorkflowFinder finder,
      String className,
      String key, int eventId) {

    if (WorkflowUtilities.traceOn) {
      WorkflowUtilities.trace("EventDeliveryWorkflow constructor entered.");
    }
    _finder = finder;
    _engine = engine;
    _className = className;
    _key = key;
    _eventId = eventId;

    if (WorkflowUtilities.traceOn) {
      WorkflowUtilities.trace("EventDeliveryWorkflow constructor exited.");
    }
  }

  public boolean awaitingEvent() {
    return false;
  }

  public int getState() {
    return _state;
  }

  /**
   * When the event delivery service is invoked the following processing is applied:-
   * 1. Move from the start state to the EVENT_PROCESSED state making the requested transformation
   * to the workflow. 2. Move from the EVENT_PROCESSED state to the completed state, removing this
   * request and notifying the parent.
   */
  public void moveToNextState() throws WorkflowException {
    Workflow workflow = null;
    try {
      switch (_state) {
        /** Call the referenced method to deliver the event */
        case START_STATE: {
          if (WorkflowUtilities.traceOn) {
            WorkflowUtilities.trace("EventDeliveryWorkflow.moveToNextState() attempting to deliver event.");
          }

          // The target workflow is locked before it is loaded, so the event is applied to the
          // latest stored copy.
          WorkflowEngine.instance().lockWorkflow(
              _className,
              _key);
          /** Perform the invocation */
          workflow = _finder.findInstance(_key);
          // The event carries no message, only its id.
          workflow.processEvent(_eventId, null);

          if (WorkflowUtilities.traceOn) {
            WorkflowUtilities.trace("EventDeliveryWorkflow.moveToNextState() event delivered.");
          }
          // If delivery throws, the state does not reach EVENT_PROCESSED, and the catch below ends
          // the workflow without delivering.
          _state = EVENT_PROCESSED;
        }
        break;

        /** The event has been delivered, remove this workflow from the engine */
        case EVENT_PROCESSED: {
          /** Lock on the workflow before retrieving it */
          WorkflowEngine.instance().lockWorkflow(
              _className,
              _key);

          /** Retrieve the latest copy of the workflow */
          workflow = _finder.findInstance(_key);

          /** Check to see if the workflow has completed and notify the parent */
          if (workflow.isComplete()) {
            // A completed target notifies its parent, while one still running is passed back to
            // the engine to run further.
            Workflow parentWorkflow;
            if ((parentWorkflow = workflow.getParentWorkflow()) != null) {
              if (WorkflowUtilities.traceOn) {
                WorkflowUtilities.trace("EventDeliveryWorkflow.moveToNextState() notifying parent of completion.");
              }

              /** Obtain the current unit of work */
              UnitOfWork unitOfWork = WorkflowTransaction.getUnitOfWork();

              /** Lock on parent */
              WorkflowEngine.instance().lockWorkflow(
                  parentWorkflow.getClass().getName(),
                  parentWorkflow.getPrimaryKey());

              /** Retrieve a copy of the parent in this unit of work */
              parentWorkflow = (Workflow) unitOfWork.refreshObject(parentWorkflow);

              /** Attach the refreshed parent */
              workflow.setParentWorkflow(parentWorkflow);

              /** Inform the parent of completion  */
              parentWorkflow.processEvent(CHILD_WORKFLOW_COMPLETED, workflow);

              /** Restart the parent if it's not completed */
              if (!parentWorkflow.awaitingEvent() && !parentWorkflow.isComplete()) {
                // The parent is run again only when it is neither waiting for an event nor
                // finished.
                WorkflowEngine.instance().processWorkflow(parentWorkflow);
              }
            }
          } else {
            _engine.processWorkflow(workflow);
          }
          if (WorkflowUtilities.traceOn) {
            WorkflowUtilities.trace("EventDeliveryWorkflow.moveToNextState() workflow completed.");
          }
          // This request is deleted from the store once delivery and notification are done, so
          // recovery will not find it again.
          WorkflowTransaction.deleteObject(this);
          _state = END_STATE;
          break;
        }
        case END_STATE: {
          /** Do nothing. */
        }
      }
    }
    catch (Throwable e) {
      // Workflow exceptions reach the caller with the state unchanged; any other failure raises an
      // alarm and ends this workflow.
      if (e instanceof WorkflowException) {
        throw (WorkflowException) e;
      }
      Message.alarm("EventDeliveryWorkflow", e);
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
    return primaryKey;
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
