/*
 * Leaf of an image tree, holding the raw image bytes together with their fragment sets.
 */
package com.evvalio.stdsds.ejb.destinationsubmit;

public class BuildableImageLeaf extends BuildableImage
{
	static final long serialVersionUID = 6062978158091409875L;
	public byte[] image;
	public FragmentSet[] fragmentSets;
}
