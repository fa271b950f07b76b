package com.evvalio.standardinfrastructure.database;

import org.eclipse.persistence.sessions.Project;

/**
 * Must be implemented by classes which provide a Project for TOPLink.
 */
public interface TOPLinkProjectCreator {
	
	/**
	 * Return a newly created TOPLink Project
	 */
	public Project create();

}
