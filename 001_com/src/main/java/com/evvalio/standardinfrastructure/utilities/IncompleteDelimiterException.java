/*
 * Checked exception whose public position field holds the int given at construction.
 */
package com.evvalio.standardinfrastructure.utilities;

class IncompleteDelimiterException extends Exception
{
	public int position;

	public IncompleteDelimiterException(int position)
	{
		this.position = position;
	}
}
