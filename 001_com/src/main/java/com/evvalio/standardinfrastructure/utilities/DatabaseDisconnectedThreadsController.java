package com.evvalio.standardinfrastructure.utilities;

import java.util.Vector;

/**
 * Implemented class to check whether database is up or down.
 * This class will queue up the threads if database is disconnected
 * and it will wake them up after database reconnection.
 */

public class DatabaseDisconnectedThreadsController
{
	/**
	 *  Counter variable to hold the number of sleeping threads
	 */
	static int numberOfSleepingThreads;
	
	/**
	 * Vector containing all the thread objects of sleeping threads
	 */
	static Vector threadObjects = new Vector(100, 30); //Logically starting from 0

	/**
	 * Thread sleep time before waking all the sleepy ones
	 */
	static int sleepBeforeWakeUpTime = 0;

	/**
	 * Adds a thread to vector threadObjects.
	 */
	public synchronized void addThread(Thread currentThread) throws InterruptedException
	{
		// The thread given is stored as passed. wait() always parks the caller, so this is
		// expected to be Thread.currentThread().
		threadObjects.add(currentThread);
		numberOfSleepingThreads ++;
		waitForResourcesToBeFree();
	}

	/**
	 * Used to make the thread to wait for resources to be free.
	 */
	private void waitForResourcesToBeFree() throws InterruptedException
	{
		try{
			// The thread is woken by interrupt from notifyAllThreads, not by notify. That wake-up
			// reaches the caller as InterruptedException.
			wait();
		}catch(IllegalMonitorStateException e){
			System.out.println(" inside IllegalMonitorStateException " + e.getMessage());
		}
	}
	
	/**
	 * Notify all to wake up from sleep
	 */
	public void notifyAllThreads(){
		// This method is not synchronized, so it can run while addThread is adding to the Vector.
		// Vector locks each call, but not the loop as a whole.
		try{
			// always takes the head of the vector, as each woken thread is removed
			int i = 0;
			while (i<threadObjects.size()){
				Thread newThread  = (Thread) threadObjects.elementAt(i);
				newThread.interrupt();
				numberOfSleepingThreads --;
				System.out.println(" number of sleeping threads = " + numberOfSleepingThreads);
				// i is never incremented. Removing index 0 on every pass empties the vector from
				// the front.
				threadObjects.remove(i);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}	
}
