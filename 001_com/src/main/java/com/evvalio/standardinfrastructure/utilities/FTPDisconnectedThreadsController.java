/*
 * Parks calling threads until a later call releases them: addThread records a thread in a
 * class-wide list and blocks the caller in wait() on this instance, and notifyAllThreads empties
 * that list front to back, interrupting each recorded thread so that its wait ends with
 * InterruptedException.
 */
package com.evvalio.standardinfrastructure.utilities;

import com.evvalio.standardinfrastructure.systemlogging.Message;

import java.util.Vector;

public class FTPDisconnectedThreadsController
{
	// ---------------------------------------------- StaticData

	/**
	* The array of all waiting threads
	*/
	static Vector threadObjects = new Vector( 100, 30 );

	/**
	 * Count of recorded threads not yet released; it rises in addThread and falls once per thread
	 * in notifyAllThreads.
	 */
	static int numberOfSleepingThreads;
	static int sleepBeforeWakeUpTime = 0;
	// ---------------------------------------------- Methods
	public  synchronized void addThread( Thread currentThread ) throws InterruptedException
	{
		threadObjects.add( currentThread );
		numberOfSleepingThreads++;
		waitForResourcesToBeFree();
	}

	private void waitForResourcesToBeFree() throws InterruptedException
	{
		try
		{
			wait();
		}
			catch( java.lang.IllegalMonitorStateException ex )
		{
			Message.trace("inside IllegalMonitorException in FTPDisconnectedThreadsController ");
		}
	}

	public void notifyAllThreads()
	{
		try
		{
		  Thread newThread;
		// The handled thread is removed each time, so the index stays at the front
		for ( int i = 0; i < threadObjects.size(); )
			{
				newThread = (Thread)threadObjects.elementAt( i );
				// Because release is by interrupt rather than notify(), this method holds no lock,
				// and the waiter leaves addThread through InterruptedException.
				newThread.interrupt();
				numberOfSleepingThreads--;
 				Message.trace(" number of sleeping threads = " + numberOfSleepingThreads );

				threadObjects.remove( i );
			    try
				{
					Thread.currentThread();
					// Pause in milliseconds between releases; with the default of zero the threads
					// are released back to back.
					Thread.sleep( sleepBeforeWakeUpTime );
			    }
			    catch( InterruptedException ex )
				{

					 Message.trace("inside InterruptedException in FTPDisconnectedThreadsController ");
				}
			    catch (java.lang.IllegalMonitorStateException ex)
			    {

					 Message.trace("inside IllegalMonitorException in FTPDisconnectedThreadsController ");
			     }
			}
		}
		catch ( Exception ex )
		{
			ex.printStackTrace();
		}
	}
}
