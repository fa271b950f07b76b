/*
 * Raised with the attribute name when a change to a versioned object is attempted.
 */
package com.evvalio.standardinfrastructure.versioning;

public class VersionedOffException extends Exception
{
  public VersionedOffException(String attributeToMutate)
  {
    super("Attempt to mutate attribute of versioned object: " + attributeToMutate);
  }
}
