/*
 * Gathers MessageStatistics objects in one shared registry and prints a combined report of them to
 * standard output every poll period, on whatever thread runs it, until stop is called. add and
 * remove take effect only once setGathering has been called. They share the instance lock with the
 * report loop, so the registry is never changed while a report is being built.
 */
package com.evvalio.standardinfrastructure.ejb.messagebeans;

import com.evvalio.standardinfrastructure.systemlogging.Message;

import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

public class MessageStatisticsGatherer implements Runnable
{
	/**
	 * Created eagerly; the constructor is private, so getInstance always returns this one object.
	 */
	private static MessageStatisticsGatherer instance = new MessageStatisticsGatherer();
	private Vector registry = null;
	/**
	 * In seconds; run multiplies it by 1000, so the default 60 gives a 60000 ms sleep between
	 * reports.
	 */
	private int pollRate = 60;
	/**
	 * Only printed in the report header; run makes no other use of it.
	 */
	private int threshold = 10;
	private boolean quit = false;
	private boolean gathering = false;
	private String lastString = null;
	public static final String MONITOR_MESSAGING = "monitorMessaging";
	public static final String MONITOR_MESSAGING_POLLRATE = "monitorMessagingPollRate";
	public static final String MONITOR_MESSAGING_THRESHOLD = "monitorMessagingThreshold";

	public static MessageStatisticsGatherer getInstance()
	{
		return instance;
	}

	public void setPollRate(int pollRate)
	{
		this.pollRate = pollRate;
	}

	public int getPollRate()
	{
		return pollRate;
	}

	public void setThreshold(int threshold)
	{
		this.threshold = threshold;
	}

	public int getThreshold()
	{
		return threshold;
	}

	private MessageStatisticsGatherer()
	{
		registry = new Vector();
	}

	public synchronized void add(MessageStatistics messageStats)
	{
		// Until setGathering is called, statistics passed here are dropped without notice.
		if (gathering)
		{
			registry.add(messageStats);
		}
	}

	public synchronized void remove(MessageStatistics messageStats)
	{
		if (gathering)
		{
			registry.remove(messageStats);
		}
	}

	public void setGathering()
	{
		gathering = true;
	}

	public void run()
	{
		// quit is read only here, so after stop the thread finishes its current sleep and report
		// before it exits; an interrupt only ends the sleep early.
		while (!quit)
		{
			try
			{
				Thread.currentThread().sleep(pollRate * 1000);
			}
			catch (InterruptedException ite)
			{
			}
			StringBuffer buffer = new StringBuffer();
			synchronized(this)
			{
				Iterator iterator = registry.iterator();
				if (iterator != null && iterator.hasNext())
				{
					long currentTimestamp = System.currentTimeMillis();
					Date currentDate = new Date(currentTimestamp);

					buffer.append("\n");
					buffer.append("\t\tMessageDrivenBean Statistics\n");
					buffer.append("\t\t==========================================\n");
					buffer.append("\t\tTime\t\t" + currentDate + "\n");
					buffer.append("\t\tPoll Rate\t\t" + pollRate + "\n");
					buffer.append("\t\tPoll Threshold\t\t" + threshold + "\n");
					buffer.append("\t\t------------------------------------------\n");
					while (iterator.hasNext())
					{
						MessageStatistics stat = (MessageStatistics) iterator.next();
						// A failing statistic is logged and its separator is still written, so one
						// bad entry does not abort the report.
						try
						{
							buffer.append(stat.getMessageStatistics());
						}
						catch (Throwable thr)
						{
							Message.error("Got an exception from a MessageStatistics", thr);
						}
						buffer.append("\t\t------------------------------------------\n");
					}
					// only print when the statistics changed since the last poll
					if (lastString == null || !lastString.equals(buffer.toString()))
						System.out.println(buffer.toString());
					lastString = buffer.toString();
				}
			}
		}
	}

	public void stop()
	{
		quit = true;
	}

}
