package com.evvalio.standardinfrastructure.workflow;

import java.math.BigDecimal;

// Proxy does not care if the Workflow implements the
// comparable, it is the problem of comparable class.
class WorkflowRequestProxy extends WorkflowProxy implements Workflow
{

  // Members.

    // The wrapped workflow request; only held when no finder is given.
    Workflow _request = null;

  // Methods.

    // Constructs a new request proxy.
      WorkflowRequestProxy (
          Workflow request_,
          WorkflowFinder finder_,
          WorkflowEngine engine_)
        {
          // The super call reads every value from the request at once, so request_ must not be
          // null.
          super (
              request_.getPriority (),
              request_.isComplete (),
              request_.awaitingEvent (),
              request_.getClass ().getName (),
              request_.getPrimaryKey (),
              request_.getRequiredResources (),
              finder_,
              engine_
          );

          // Use reference if available.
          if (finder_ == null)
            _request = request_;

          // Note: Subclasses will assume that if a finder is specified
          // a primary key is present.
          else if (this._primaryKey == null)
            throw new RuntimeException(
                "Application error: A finder is specified but the primary key is null.");
        } // Constructor

    // Basically a proxy method. If the request has awaiting event,
    // then, if continuously true, the dispatcher dispatcher will
    // try to process it over and over again.
      public boolean awaitingEvent ()
        { return _request.awaitingEvent (); }

    // Alerts the component to move to the next state.
      public void moveToNextState () throws WorkflowException
        { _request.moveToNextState (); }

    // Retrieves an array of required resources.
      public String[] getRequiredResources ()
        { return _request.getRequiredResources (); }

    // Specifies the component's completion state.  If true the workflow
    // component will be unscheduled.
      public boolean isComplete ()
        {
          // Without a held request the proxy reports itself as complete.
          if (_request == null)
            return true;
          else
            return _request.isComplete ();
        }

    // Primary Key retrieval. Returns null or the primary key if it was
    // passed on the constructor.
      public BigDecimal getPrimaryKey ()
        { return this._primaryKey; }

    // Retrieves the workflow component's priority so that it may
    // be sorted in the dispatcher.  Not the internal proxy does not
    // retrieve the priority. It gets that from workflow.
      public long getPriority ()
        { return _request.getPriority (); }

    /**
     * As with the other forwarding methods, this call dereferences _request, which is set only
     * when no finder was given.
     */
    public void processEvent (int reason_, Object data_)
      { _request.processEvent (reason_, data_); }

  // Releases the tokens.
    private void releaseTokens ()
      {
        // _tokens must be non-null here; the loop fails if it was never set or was already
        // released.
        for (int i = 0; i < _tokens.length; i ++)
          _tokens[i].release ();
        // Clearing the array keeps a second call from freeing the same tokens twice.
        _tokens = null;
      }

  // Called when a state change has completed.
    void stateTransitionComplete ()
      {
        // Free the tokens for the next transition source.
        releaseTokens ();

        // Notify the engine.
        _engine.stateTransitionComplete (this);
      }

  // Called by the dispatcher.
    void stateTransitionFailed ()
      {
          // Send the aborted event (3) to the held request.
          if (_request != null)
          _request.processEvent (3, null);

        // Free the tokens for the next transition source.
        releaseTokens ();

        // Notify the engine.
        _engine.stateTransitionFailed (this);
      }

  // Set the parent workflow. This doesnt really make sense in the case of chain workflows, where
  // there is not real parent or child relationship. However, if you have a real implementation
  // of a workflow using a proxy class, then subclasses will need to override this.
    public void setParentWorkflow (Workflow parent_)
    throws WorkflowException
      {
        // This forwards to the held request, so it needs a request held without a finder.
        _request.setParentWorkflow (parent_);
      }

    // Matching getter. Parent may be null.
      public Workflow getParentWorkflow ()
      throws WorkflowException
        {
          // The parent comes from the held request, and the proxy keeps no copy of it.
          return _request.getParentWorkflow (); 
        }

} // class
