/*
 * Declares two no-argument operations, initialise and invalidate, that implementers provide.
 */
package com.evvalio.standardinfrastructure.database;

public interface AffinaReferenceDataCacheSynchronisation {
	public void initialise();
	public void invalidate();
}
