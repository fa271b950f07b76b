package com.evvalio.standardinfrastructure.distributedworkflow;

import com.evvalio.standardinfrastructure.database.SessionManagerNonTx;
import com.evvalio.standardinfrastructure.systemlogging.Message;

import java.util.Iterator;

import org.eclipse.persistence.sessions.UnitOfWork;

/**
 * This class if responsible for un-parking parked workflow stubs, and
 * housekeeping long-running stubs.
 */
public class WorkflowHousekeeper implements Runnable
{
	/**
	 * Wait time in milliseconds, derived from sweepMinutes: 60 minutes gives 3,600,000.
	 */
	private int housekeepInterval;
	private int sweepMinutes;

	private static WorkflowHousekeeper instance = null;

	/**
	 * This flag is read by the housekeeper thread and written by others without synchronization.
	 */
	private boolean isRunning = false;
	private Object sweepLock = new Object();

	private WorkflowHousekeeper(int sweepIntervalInMinutes)
	{
		housekeepInterval = sweepIntervalInMinutes * 60 * 1000;

		sweepMinutes = sweepIntervalInMinutes;
	}

	public static WorkflowHousekeeper instance()
	{
		// Double-checked lazy creation of the single housekeeper.
		if (instance == null)
		{
			synchronized (WorkflowHousekeeper.class)
			{
				if (instance == null)
				{
					int housekeepInterval = Integer.getInteger(
							"Workflow.Housekeeper.SweepIntervalInMinutes", 60);

					// A zero or negative system property falls back to the default of 60 minutes.
					if (housekeepInterval <= 0)
						housekeepInterval = 60;

					instance = new WorkflowHousekeeper(housekeepInterval);
				}
			}
		}
		
		return instance;
	}

	@Override
	public void run()
	{
		// The thread does nothing unless prepareStart was called before startProcessing.
		if (isRunning())
		{
			unParkAllParkedStubs();

			// Will stay in this loop until the housekeeper is shut down.
			while (isRunning())
			{
				// Sleep for the given interval
				synchronized (sweepLock)
				{
					try
					{
						// Waits for a full interval before each sweep; prepareShutdown wakes it
						// early so that it can exit.
						sweepLock.wait(housekeepInterval);

						// Do the actual housekeeping.
						if (isRunning())
						{
							houseKeep();
						}
					}
					catch (InterruptedException ie)
					{
						// Interruption stops the loop just as a shutdown would.
						isRunning = false;
					}
				}
			}
		}
	}

	/**
	 * Used to start processing stuff of all the parked stubs once the engine is
	 * up and running again.
	 */
	public void unParkAllParkedStubs()
	{
		if (WorkflowServices.isTracingOn())
			Message.trace("Housekeeper retrying parked workflows");

		UnitOfWork uow = SessionManagerNonTx.getUnitOfWork();

		try
		{
			Iterator stubs = WorkflowFinder.getParkedStubs(uow,
					WorkflowServices.getServiceName());

			while (stubs.hasNext())
			{
				WorkflowStub stub = (WorkflowStub) stubs.next();
				WorkflowServices.resumeStub(uow, stub);
			}

			if (WorkflowServices.isTracingOn())
				Message.trace("Housekeeper retrying done");

		}
		finally
		{
			// The session is released even when resuming a stub throws.
			SessionManagerNonTx.release();
		}
	}

	private void houseKeep()
	{
		if (WorkflowServices.isTracingOn())
			Message.trace("Housekeeper sweeping");

		UnitOfWork uow = SessionManagerNonTx.getUnitOfWork();

		try
		{
			Iterator stubs = WorkflowFinder.getTimingOutStubs(uow,
					WorkflowServices.getServiceName());

			// Browse through all the timing out stubs and generate the message
			// object.
			// After creating the message, send it to the engine.
			while (stubs.hasNext())
			{
				WorkflowStub stub = (WorkflowStub) stubs.next();
				// The sweep interval is passed so that the timing-out message can reflect how much
				// time has passed.
				WorkflowMessage message = WorkflowMessage.createTimingOut(stub,
						sweepMinutes);

				if (WorkflowServices.isTracingOn())
					Message.trace("Housekeeper timing down "
							+ stub.getPrimaryKey());

				WorkflowEngineBean.sendNonBusinessMessage(message);
			}

			if (WorkflowServices.isTracingOn())
				Message.trace("Housekeeper sweeping done");
		}
		finally
		{
			SessionManagerNonTx.release();
		}
	}

	public void startProcessing()
	{
		Message.trace("Housekeeper started, sweeping every " + sweepMinutes
				+ " minute(s).");
		// Create a new thread for ourselves and run it.
		Thread thread = new Thread(this);
		thread.setName("DWE Housekeeper");
		thread.start();
	}

	public void prepareStart()
	{
		isRunning = true;
	}

	public void prepareShutdown()
	{
		// The flag is cleared before notify, so the woken thread sees it and skips the sweep.
		isRunning = false;
		synchronized (sweepLock)
		{
			// Only the housekeeper thread waits on this lock, so notify is enough to wake it.
			sweepLock.notify();
		}
	}

	public void stopProcessing()
	{

	}

	public boolean isRunning()
	{
		return isRunning;
	}

}
