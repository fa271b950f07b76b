package com.evvalio.standardinfrastructure.configbeans;

/**
 * This helper class is used to merge different versions of the same configuration bean
 * according to the command which the new bean carries. 
 * 
 *
 */

public class MergeHelper {
	
	/**
	 * The main method for merging beans
	 * @param newBean The new configuration bean
	 * @param oldBeanClone A clone of the most recent version of the configuration bean
	 * @return A merged version of the configuration bean according to the command of the new bean
	 * @throws IllegalConstructionException The merge is not possible
	 */
	public static ConfigBean merge(ConfigBean newBean,ConfigBean oldBeanClone) throws IllegalConstructionException {
		
		// A null new bean means no change, so the old clone is returned as it is, even if it is
		// also null.
		if (newBean==null) {
			//if there is no new bean that's fine. There is nothing to do
			return oldBeanClone;
		} else if (oldBeanClone==null) {
			throw new IllegalConstructionException("Problem merging config beans: " + VersionBeanHelper.createVersionBean(newBean) + " Old Bean is not allowed to be null");
		}//else continue
		
		// Every listed command either returns or throws, so a command outside these cases,
		// including CMD_VIEW, reaches the final throw.
		switch(newBean.getCommand()) {
		case VersionHeaderBean.CMD_CREATE:
			//illegal to try to create a new config bean when there is already an
			//older version of it.
			throw new IllegalConstructionException("Merge : New bean : "+ VersionBeanHelper.createVersionBean(newBean) + " already exists. Command cannot be created");
		case VersionHeaderBean.CMD_EMERGENCY_EDIT:
			//This command is fine. The new version replaces the older one
			return newBean;
		case VersionHeaderBean.CMD_MODIFY_INFO_FIELDS:
			//Here, only the info fields are changed. The command should behave the same as an emergency edit except
			//that the fields that hold the configuration data are not replaced.
			
			VersionHeaderBean oldHeader = oldBeanClone.getHeader();
			VersionHeaderBean newHeader = newBean.getHeader();
			// If either header is missing, nothing is copied, but the old clone is still returned
			// unchanged.
			if ((oldHeader!=null) && (newHeader!=null)) {
				oldHeader.setDescription(newHeader.getDescription());
				oldHeader.setName(newHeader.getName());
				oldHeader.setNotes(newHeader.getNotes());
				oldHeader.setOwner(newHeader.getOwner());
				oldHeader.setConfiguration(newHeader.getConfiguration());
				// The command is stamped on the old header so the result shows which operation
				// produced it.
				oldHeader.setCommand(VersionHeaderBean.CMD_MODIFY_INFO_FIELDS);
			}
			return oldBeanClone;
		case VersionHeaderBean.CMD_DISCONTINUE_EXISTING:
			VersionHeaderBean olderHeader = oldBeanClone.getHeader();
			// Only the status and command change; all other old data is kept.
			if (olderHeader!=null) {
				olderHeader.setProductionStatus(VersionHeaderBean.STATUS_DISCONTINUED);
				olderHeader.setCommand(VersionHeaderBean.CMD_DISCONTINUE_EXISTING);
			}
			return oldBeanClone;
		}
		//how did that happen? Throw an exception.
		throw new IllegalConstructionException("Merge : New bean command " + newBean.getCommand() + " unknown for : " + VersionBeanHelper.createVersionBean(newBean));
	}
	
}
