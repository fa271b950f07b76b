/*
 * Image tree node that groups child images, each of which may be a leaf or another composite.
 */
package com.evvalio.stdsds.ejb.destinationsubmit;

public class CompositeBuildableImage extends BuildableImage
{
	static final long serialVersionUID = -1268933399818778462L;
	public BuildableImage[] images;
}
