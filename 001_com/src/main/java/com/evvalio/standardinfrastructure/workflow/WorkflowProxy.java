package com.evvalio.standardinfrastructure.workflow;

import java.math.BigDecimal;

/**
 * Holds the persisted state of a dispatched workflow, the class name, primary key, finder and
 * engine, so that the workflow can be reloaded later.
 */
class WorkflowProxy
{
  // Restore persisted state of the proxy, not the workflow itself.
  int _noRetries = 0;
  /**
   * A value of -1 marks a priority that was never set; the default constructor leaves it at -1.
   */
  long _priority = -1;
  long _timePriority = -1;
  boolean _complete = false;
  boolean _awaitingEvent = false;
  String[] _resources = null;
  BigDecimal _primaryKey = null;
  String _class = null;
  WorkflowFinder _finder = null;
  WorkflowEngine _engine = null;
  /**
   * Tokens stay null until the dispatcher attaches them, and are cleared again when a transition
   * ends.
   */
  WorkflowResourceToken[] _tokens = null;

  /**
   * Default constructor.
   */
  WorkflowProxy() {}

  /**
   * Constructs a new workflow proxy.
   *
   * @param priority_ Priority set by Event may be used for engine
   * or for further dispatcher thinking.
   *
   * @param complete_ Completion state set by event may be retrieved
   * using getter method.
   *
   * @param awaitingEvent_ Event waiting state of the workflow.
   *
   * @param workflowClass_ The class name of the workflow instance.
   * Used during reloading to create a blank workflow object which
   * will later have its persisted state loaded.
   *
   * @param primaryKey_ The primary key of the workflow instance.
   * For reload a workflow class we need the key.
   *
   * @param resources_ The array of resources that this workflow
   * will agree to use during it's next state change.
   * Used by the dispatcher to defer the change until required
   * resources are available.
   *
   * @param finder_ The finder used to re-instantiate the workflow later.
   *
   * @param engine_ The engine notified of state transitions.
   */
  WorkflowProxy (
      long priority_,
      boolean complete_,
      boolean awaitingEvent_,
      String workflowClass_,
      BigDecimal primaryKey_,
      String[] resources_,
      WorkflowFinder finder_,
      WorkflowEngine engine_)
    {
      _priority = priority_;
      _complete = complete_;
      _awaitingEvent = awaitingEvent_;
      _class = workflowClass_;
      _primaryKey = primaryKey_;
      _resources = resources_;
      _finder = finder_;
      _engine = engine_;
    }

}
