package com.evvalio.standardinfrastructure.workflow;

/**
 * This specifies an exceptional instance in which resource of a
 * given type does not exist.
 */
public class WorkflowResourceException extends RuntimeException
{
  /**
   * Constructs a new resource exception.
   */
  public WorkflowResourceException (
      String name_)
    {
      // The message holds the name of the resource that is missing.
      super (name_);
    }

} // class
