package com.evvalio.standardinfrastructure.utilities;

class UndefinedKeywordException extends Exception
{
  public UndefinedKeywordException(String exception)
  {
    super(exception);
  }
  /**
   * Never assigned by this constructor.
   */
  public int position;  // The character position in the given line
}
