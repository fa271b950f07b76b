package com.evvalio.standardinfrastructure.workflow;

/**
 * This class specifies a list of global names to be used as
 * components of the resource identifiers in specifying which resources
 * the workflow chain has to acquire in order to proceed to the next
 * state.
 */
public interface WorkflowResourceNames
{
  // Inbuilt resource names.

  public static final String THREAD_POOL_RESOURCE_NAME =
      "ThreadPool";

  /**
   * These names must match the values that workflows return from getRequiredResources.
   */
  public static final String DB_CONNECTION_RESOURCE_NAME =
      "DBConnection";

} // interface
