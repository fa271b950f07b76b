/*
 * Hands out the objects of a fixed array to one caller at a time. getPooledObject blocks until a
 * slot is free, marks the lowest free slot in use and returns its object; returnToPool clears the
 * slot and wakes waiters. After close, waiting callers wake, and every call gets null.
 */
package com.evvalio.standardinfrastructure.ejb.messagebeans;

import com.evvalio.standardinfrastructure.systemlogging.Message;

public class Pool
{
	private Object[] pooledObjects;
	private boolean[] inUse;
	private boolean quit;
	private int capacity;
	private static final int NONE_AVAILABLE = -1;

	public Pool(Object[] objects)
	{
		capacity = objects.length;
		inUse = new boolean[capacity];
		pooledObjects = objects;
	}

	public Object getPooledObject()
	{
		int chosen = NONE_AVAILABLE;
		synchronized(this)
		{
			while (!quit && chosen == NONE_AVAILABLE)
			{
				for (int i = 0; i < capacity && chosen == NONE_AVAILABLE; i++)
					if (!inUse[i])
						chosen = i;
				if (chosen == NONE_AVAILABLE)
					try
					{
						// An interrupt is logged and waiting resumes.
						wait();
					}
					catch (InterruptedException ite)
					{
						Message.error("Interrupted exception in pool" + ite.toString());
					}
			}
			if (chosen != NONE_AVAILABLE)
				inUse[chosen] = true;
		}
		if (chosen != NONE_AVAILABLE)
		{
			return pooledObjects[chosen];
		}
		else
		{
			Message.error("Invalid index in pool");
			return null;
		}
	}

	/**
	 * Matches by identity (==), not equals; an object not held in this array throws.
	 */
	private int findIndexInPool(Object obj) throws Exception
	{
		for (int i = 0; i < pooledObjects.length; i++)
		{
			Object poolObject = pooledObjects[i];
			if (obj == poolObject)
				return i;
		}
		throw new Exception("Object not found in pool");
	}

	public void returnToPool(Object po) throws Exception
	{
		int id = findIndexInPool(po);
		returnToPool(po, id);
	}

	public void returnToPool(Object po, int id) throws Exception
	{
		synchronized(this)
		{
			inUse[id] = false;
			notifyAll();
		}
	}

	public void close()
	{
		synchronized(this)
		{
			quit = true;
			notifyAll();
		}
	}

}
