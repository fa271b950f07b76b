/*
 * Serializable base for image trees that holds only a name; the leaf and composite subclasses add
 * the content.
 */
package com.evvalio.stdsds.ejb.destinationsubmit;

import java.io.Serializable;

public class BuildableImage implements Serializable
{
	static final long serialVersionUID = -6770848869770035960L;
	public String name;


}
