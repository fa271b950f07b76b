/*
 * Gives message statistics as text; MessageSender and MessageSenderRegistry implement it.
 */
package com.evvalio.standardinfrastructure.ejb.messagebeans;

public interface MessageStatistics
{
  public String getMessageStatistics();
}
