package com.evvalio.standardinfrastructure.workflow;

/**
 * Opaque object sent out by resources when a workflow requests
 * resources on dispatch.  The dispatch proxy tacks on these
 * resource tokens so that same resources may transition the tokens
 * later.
 */
class WorkflowResourceToken
{
  /**
   * A token always frees itself through the resource that issued it.
   */
  private WorkflowLimitedResource _resource = null;

  WorkflowResourceToken (
      WorkflowLimitedResource resource_)
    {
      super ();

      _resource = resource_;
    }

  /**
   * Each release returns this token to its resource, and the proxy clears its array afterwards.
   */
  void release ()
    { _resource.freeToken (this); }
}
