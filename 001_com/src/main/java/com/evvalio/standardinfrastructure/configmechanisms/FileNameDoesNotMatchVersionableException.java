package com.evvalio.standardinfrastructure.configmechanisms;

import com.evvalio.standardinfrastructure.configbeans.IllegalConstructionException;
import com.evvalio.standardinfrastructure.configbeans.VersionBean;

/**
 * 
 * 
 * An exception that is thrown by the FileBeanStore when it locates a bean, but
 * it's actual name (that is stored internally in the bean), does not match the
 * name of the file in the repository.
 * 
 * @see com.evvalio.standardinfrastructure.configmechanisms.FileBeanStore
 */

public class FileNameDoesNotMatchVersionableException extends IllegalConstructionException {

	/** Identifies the ConfigBean location in the store */
	protected String[] fileName;

	/** The version of the bean that was read from the file */
	protected VersionBean bean;

	/**
	 * fileName must have at least four elements or building the message throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public FileNameDoesNotMatchVersionableException(String[] fileName, VersionBean bean) {
		super(
			"Filename:"
				+ fileName[0] + "/" 
				+ fileName[1] + "/" 
				+ fileName[2] + "/" 
				+ fileName[3] + " does not match bean version:" 
				+ bean);
		// The caller's array is kept by reference, not copied.
		this.fileName = fileName;
		this.bean = bean;
	}

	public String[] getFileName() {
		return fileName;
	}


	public VersionBean getVersionBean() {
		return bean;
	}
}
