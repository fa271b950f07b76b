package com.evvalio.standardinfrastructure.workflow;

/**
 * Interface used to wrap resource objects so that resource
 * management can be supported in workflow chain instances.
 */
public interface WorkflowResource
{
  // Constant to indicate there is no restriction on concurrent
  // requests for a resource.
    public final static int UNLIMITED_CONCURRENT_REQUESTS = -1;

  // Name of the resource.

    /**
     * The resource name is used to match up with requirements
     * specified by workflow instances (@see
     * Workflow.getRequiredResources ()).
     */
    public String getName ();

  // Registration of listeners.

    /**
     * Setup a resource availability listener.
     *
     * @param eListener_ This is the delegate. Note on a listener is
     * entered once multiple requests don't matter.
     *
     * @return Returns true if a request can currently be made, false
     * if not.
     */
    public boolean addResourceAvailabilityListener (ResourceAvailabilityListener eListener_);

    /**
     * Removes the specified delegate.  Does nothing if delegate is
     * not installed.
     *
     * @param eListener_ This is the delegate. Note on a listener is
     * entered once multiple requests don't matter.
     */
    public void removeResourceAvailabilityListener (ResourceAvailabilityListener eListener_);

  // Limits on concurrent use of workflow.

    /**
     * Retrieves the maximum number of concurrent workflow instances
     * allowed to access this resource.
     *
     */
    public int getMaxConcurrent ();

} // interface
