/*
 * Operation record for one application, with its identifier, a type code, an image, a sequence
 * number, a parent operation id and recovery operations, plus a multi-line text form for logging.
 */
package com.evvalio.stdsds.ejb.destinationsubmit;

import com.evvalio.standardinfrastructure.utilities.ByteArrayUtilities;

public class APMOperation extends Operation {
	
	static final long serialVersionUID = -4305320613981987961L;

	public String aid;
	public String parentOperationId;
	public int apmOperationType;
	public String dllName;
	public BuildableImage image;
	public int sequence ;
	public Operation[] recoveryOperations;
	public String toString() {
		
		// toString needs image to be a BuildableImageLeaf: a null image or a
		// CompositeBuildableImage makes this cast or the read of img.image throw, so only log
		// operations backed by a leaf.
		BuildableImageLeaf img =  (BuildableImageLeaf)image;
		StringBuffer sb = new StringBuffer("APMOperation:");
		sb.append("\naid:").append(aid);
		sb.append("\nid: ").append(operationId);
		sb.append("\nimage:").append(ByteArrayUtilities.stringify(img.image));
		sb.append("\ntype:").append(apmOperationType);
		sb.append("\nparent").append(parentOperationId);
		sb.append("\nsequence").append(sequence);
		return sb.toString();
	}
}
