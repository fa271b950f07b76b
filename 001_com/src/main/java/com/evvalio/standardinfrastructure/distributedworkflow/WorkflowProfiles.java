/*
 * Holds one shared registry of WorkflowProfile objects keyed by string, creating each one on first
 * request. getInstance builds the singleton lazily under a class lock, and getProfile tries an
 * unlocked lookup first, then checks again under a lock on the map before creating.
 */
package com.evvalio.standardinfrastructure.distributedworkflow;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public class WorkflowProfiles
{
	private static WorkflowProfiles instance = null;
	private ConcurrentHashMap profiles = null;
	
	public static WorkflowProfiles getInstance()
	{
		synchronized (WorkflowProfiles.class)
		{
			if (WorkflowProfiles.instance == null)
				WorkflowProfiles.instance = new WorkflowProfiles();
		}
		
		return instance;
	}
	
	private WorkflowProfiles()
	{
		clearProfiles();
	}
	
	public WorkflowProfile getProfile(String key)
	{
		if (profiles.containsKey(key))
			return (WorkflowProfile) profiles.get(key);
		
		synchronized (profiles)
		{
			// Checks again because another thread may have added the key while this one waited for
			// the lock.
			if (profiles.containsKey(key))
				return (WorkflowProfile) profiles.get(key);
			WorkflowProfile profile = new WorkflowProfile(key);
			profiles.put(key, profile);
			return profile;
		}
	}
	
	public void clearProfiles()
	{
		// Swaps in a new empty map, so iterators already returned by getProfiles keep walking the
		// old one.
		profiles = new ConcurrentHashMap();
	}
	
	public Iterator getProfiles()
	{
		return profiles.values().iterator();
	}
}
