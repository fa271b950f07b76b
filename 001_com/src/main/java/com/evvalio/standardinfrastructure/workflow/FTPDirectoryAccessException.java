package com.evvalio.standardinfrastructure.workflow;

/**
 * The reason is kept in a public field as well as in the exception message.
 */
public class FTPDirectoryAccessException extends Exception {
  /**
   * The reason given for the failure.
   */
  public String _reason = null;

  /**
   * Constructor for the FTPDirectoryAccessException object
   */
  public FTPDirectoryAccessException() { }

  /**
   * Constructor for the FTPDirectoryAccessException object
   *
   * @param reason  the reason for the failure, also used as the message
   */
  public FTPDirectoryAccessException(String reason) {
    super(reason);
    _reason = reason;
  }
}
