package com.evvalio.standardinfrastructure.configbeans;

/**
 * Interface used to ensure all config beans implement cloning consistently.
 */
public interface CloneableBean extends Cloneable {
		  /**
		   * Made public so callers can clone through the interface without reflection.
		   */
		  public Object clone() throws CloneNotSupportedException;
}
