package com.evvalio.standardinfrastructure.workflow;

/**
 * This interface is implemented to be informed when the availability of resources changes.
 */
public interface ResourceAvailabilityListener {
  /***
   * Called when the availability of a resource changes. It gives the listener the opportunity to initiate
   * any work required to check whether a workflow can utilise that resource.
   */
  void availabilityChanged(boolean inUse);
}
