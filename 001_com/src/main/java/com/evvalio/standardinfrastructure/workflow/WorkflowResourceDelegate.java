package com.evvalio.standardinfrastructure.workflow;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Implementation of Workflow resource interface for specifying
 * inbuilt workflow resources.
 */
public class WorkflowResourceDelegate implements WorkflowResource
{

  // Delegate and aggregation.

    /**
     * The lock object used to synchronize access for multiple threads.
     */
    private Object _lock = new Object ();

    /**
     * The wrapped availability state.
     */
    private boolean _fAvailability = false;

    /**
     * The resource name matching a requieId in the component workflow.
     */
    private String _name = null;

    /**
     * The listener list.
     */
    private LinkedList _listeners = new LinkedList ();

  // Limits on number of concurrent reuests.

    /**
     * Defaults to unlimited.
     */
    private int _maxConcurrent = WorkflowResource.UNLIMITED_CONCURRENT_REQUESTS;

  // Instance Constructors.

  /**
   * Constructs a default object from the specified name.
   */
  public WorkflowResourceDelegate (
      String name_)
    {
      // Defaults leave the resource unavailable, with no limit on concurrent requests.
      super ();
      _name = name_;
    }

  /**
   * Constructs an object from the specified name and concurrency limit.
   */
  public WorkflowResourceDelegate (
      String name_,
      int maxConcurrent_)
    {
      super ();
      _name = name_;
      _maxConcurrent = maxConcurrent_;
    }

  /**
   * Constructs an object from the specified name and initial availability.
   */
  public WorkflowResourceDelegate (
      String name_,
      boolean fAvailability_)
    {
      // The initial availability is set directly, so no listener is notified for it.
      super ();
      _name = name_;
      _fAvailability = fAvailability_;
    }


  // Methods.

  // Bean type getters and setters.
    public String getName () { return _name; }
    public boolean getAvailability () { return _fAvailability; }
    /**
     * Listeners hear only of real changes; setting the same value again fires nothing.
     */
    public void setAvailability (boolean newState_)
     { availabilityChanged (newState_); }

  // Limits on concurrent use of workflow.
    public int getMaxConcurrent () { return _maxConcurrent; }

  // Set the listener.
    public boolean addResourceAvailabilityListener (ResourceAvailabilityListener eListener_)
      {
        // contains keeps each listener in the list at most once, so repeated adds are harmless.
        synchronized (_lock)
          {
            if (!_listeners.contains (eListener_))
              _listeners.addLast (eListener_);
          }
        // Availability is read outside _lock, so it may already be stale when the caller gets it.
        return _fAvailability;
      }

  // Remove the specified listener.
    public void removeResourceAvailabilityListener (ResourceAvailabilityListener eListener_)
      {
        synchronized (_lock)
          {
            if (_listeners.contains (eListener_))           
              _listeners.remove (eListener_);
          }
        return;
      }

  // Send change message if necessary.
    private void availabilityChanged (boolean newState_)
      {
        // _fAvailability is checked and written outside _lock, so two setters at once can both
        // fire.
        if (_fAvailability != newState_)
          {
            _fAvailability = newState_;
            fireAvailabilityChange (newState_);
          }
      }

  // Fire the message to everybody registered.
    private void fireAvailabilityChange (boolean newState_)
      {
        ResourceAvailabilityListener nextListener = null;
        // Listeners run while _lock is held, so a listener that adds or removes a listener from
        // another thread blocks until the loop ends.
        synchronized (_lock)
          {
            for (Iterator iter = _listeners.iterator (); iter.hasNext ();)
              {
                nextListener = (ResourceAvailabilityListener) iter.next ();
                nextListener.availabilityChanged (newState_);
              }
          }
      }

} // class
