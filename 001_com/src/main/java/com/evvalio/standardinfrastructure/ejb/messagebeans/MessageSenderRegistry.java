/*
 * Keeps one process-wide list of MessageSender objects so they can be closed together and their
 * statistics reported per destination. The single instance registers itself with the statistics
 * gatherer when the class is loaded. getMessageStatistics asks each sender for its current stats
 * and groups them by destination name. It then writes one block per destination with summed
 * counters and the average of the senders' rates. closeAllSenders closes every sender and empties
 * the list.
 */
package com.evvalio.standardinfrastructure.ejb.messagebeans;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class MessageSenderRegistry implements MessageStatistics
{
  private static MessageSenderRegistry instance = new MessageSenderRegistry();
  /**
   * Vector methods are synchronized, so add and remove need no extra lock; the blocks that iterate
   * lock the Vector so it cannot change while they walk it.
   */
  private Vector registry = null;
  
  public static MessageSenderRegistry getInstance()
  {
    return instance;
  }

  private MessageSenderRegistry() 
  {
    registry = new Vector();
    MessageStatisticsGatherer.getInstance().add(this);
  }
  
  public void add(MessageSender messageSender)
  {
    registry.add(messageSender);
  }
  
  public void remove(MessageSender messageSender)
  {
    registry.remove(messageSender);
  }
  
  public synchronized void closeAllSenders()
  {
	synchronized(registry)
	{
	Iterator iter = registry.iterator();
	if(iter != null && iter.hasNext())
	{
		while(iter.hasNext())
		{
			MessageSender sender = (MessageSender)iter.next();
			// closeAll closes the connection rather than returning it to the pool and clears
			// hasBeenSetUp, so a sender used afterwards sets itself up again.
			sender.closeAll();
		}
	}
	registry.removeAllElements();
	}
  }

  public String getMessageStatistics()
  {
	StringBuffer concatString = new StringBuffer("");
	synchronized(registry)
	{
	  Iterator iter = registry.iterator();
	  // Returns null when no senders are registered, which leaves the result as an empty string.
	  Iterator groupIterator = groupMessageStats(iter);
	  if(groupIterator != null && groupIterator.hasNext())
	  {
		  while(groupIterator.hasNext())
		  {
			  ArrayList group = (ArrayList)groupIterator.next();
			  Iterator destStats = group.iterator();
			  if(destStats != null && destStats.hasNext())
			  {
				  String destination = null;
				  int noSenders = 0;
				  int noMessagesPending = 0;
				  int noMessageSent = 0;
				  double messageRate = 0;
				  double totalMessageRate = 0;
				  StringBuffer sessions = new StringBuffer();
				  while(destStats.hasNext())
				  {
					  MessageSendStats stats = (MessageSendStats)destStats.next();
					  if(destination == null)
						  destination = stats.destination;
					  if(stats.session != null)
						  sessions.append(stats.session);
					  noSenders++;
					  noMessagesPending += stats.messagesPending;
					  noMessageSent += stats.messagesSent;
					  totalMessageRate += stats.messageSentRate;
				  }
				  DecimalFormat df = new DecimalFormat("########.00");
				  concatString.append("\t\tMessageSenders to Destination\t\t\t" + destination + "\n\n");
				  concatString.append(sessions.toString());
				  concatString.append("\t\tNo Message Senders\t\t\t"+noSenders+"\n");
				  concatString.append("\t\tMessages Pending\t\t"+noMessagesPending+"\n");
				  concatString.append("\t\tMessages Sent\t\t\t"+noMessageSent+"\n");
				  // Averages rather than sums the rates, so senders at 4.00 and 2.00 m/min print
				  // 3.00; noSenders is at least one because every group holds its first element.
				  concatString.append("\t\tSent Messages Rate (m/min)\t"+df.format(totalMessageRate / noSenders)+"\n");
			  }
		  }
	  }
	}
	return (concatString.toString());
  }
  
  private Iterator groupMessageStats(Iterator iter)
  {
	HashMap groupMap = null;
	if(iter != null && iter.hasNext())
	{
		groupMap = new HashMap();
		while(iter.hasNext())
		{
		  MessageSender messageSender = (MessageSender)iter.next();
		  MessageSendStats messageSendStats = messageSender.getMessageSendStats();
		  // Groups are keyed by destination name; HashMap.values() has no set order, so
		  // destination blocks print in no fixed order.
		  ArrayList group = (ArrayList)groupMap.get(messageSendStats.destination);
		  if(group != null)
			  group.add(messageSendStats);
		  else
		  {
			  ArrayList newGroup = new ArrayList();
			  newGroup.add(messageSendStats);
			  groupMap.put(messageSendStats.destination,newGroup);
		  }
		}
	}
	if(groupMap != null)
		return groupMap.values().iterator();
	return null;
  }
}
