/*
 * Checked exception, with an optional message, that the key reader constructor declares.
 */
package com.evvalio.sce.kmsclient;

public class SCEKeyReaderException extends Exception
{
  public SCEKeyReaderException()
  {
    super();
  }

  public SCEKeyReaderException(String e)
  {
    super(e);
  }
}
