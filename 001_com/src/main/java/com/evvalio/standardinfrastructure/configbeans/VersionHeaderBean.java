package com.evvalio.standardinfrastructure.configbeans;

/**
 * This object contains information related to the version data of a configuration bean 
 * within the system regardless of it's type
 * 
 *
 */
//Not immutable

public class VersionHeaderBean implements CloneableBean {

	/**
	 * One of the CMD_ values below. MergeHelper throws for anything else, including CMD_VIEW.
	 */
	private int command;
	//COMMANDS
	/**
	 * Command to view a configuration item
	 */
	public static final int CMD_VIEW = 0;
	/**
	 * Command to create a new configuration item
	 */
	public static final int CMD_CREATE = 1;
	/**
	 * Command to edit an existing item in the environment. (Only le releases). 
	 * This command bypasses the ownership model imposed by a configuration Trail
	 */
	public static final int CMD_EMERGENCY_EDIT = 2;
	/**
	 * Command to modify information fields of a configuration item
	 */
	public static final int CMD_MODIFY_INFO_FIELDS = 3;
	/**
	 * Command to discontinue a configuration bean. This is equivalent to removing
	 * the configuration bean from the live vessels.
	 */
	public static final int CMD_DISCONTINUE_EXISTING = 4;

	//COMMANDS AS STRINGS
	/**
	 * Command to view a configuration item
	 */
	public static final String VIEW = "view";
	/**
	 * Command to create a new configuration item
	 */
	public static final String CREATE = "create";
	/**
	 * Command to edit an existing item in the environment. (Only le releases). 
	 * This command bypasses the ownership model imposed by a configuration Trail
	 */
	public static final String EMERGENCY_EDIT = "emergencyEdit";
	/**
	 * Command to modify information fields of a configuration item
	 */
	public static final String MODIFY_INFO_FIELDS = "modifyInfoFields";
	/**
	 * Command to discontinue a configuration bean. This is equivalent to removing
	 * the configuration bean from the live vessels.
	 */
	public static final String DISCONTINUE_EXISTING = "discontinueExisting";
	
	private String scopeName;
	private String areaName;
	
	private String id;
	private String version;
	
	private int productionStatus = 0;
	/**
	 * Production status for test (Deprecated)
	 */
	public static int STATUS_TEST = 0;	//debug
	/**
	 * Production status for live (Deprecated)
	 */
	public static int STATUS_LIVE = 1;	//live
	/**
	 * Production status for discontinued (Deprecated)
	 */
	public static int STATUS_DISCONTINUED = 2;	//DISCONTINUED
	
	//library or tag can have be of type test, live or discontinued
	//Features of these versionings are they are never deleted from the database.
	//This makes for inconsistencies in the versionable nature of library and critical when reading in a tag bean
	//and refrencing back to a library
	//mightbe worth looking into flexible versionable beans vs. non flexible....
	/**
	 * Static final string for test
	 */
	public static final String TEST = "test";
	/**
	 * Static final string for live
	 */
	public static final String LIVE = "live";
	/**
	 * Static final string for discontinued
	 */
	public static final String DISCONTINUED = "discontinued";
	
	/**
	 * The info fields start empty rather than null, but the setters accept null.
	 */
	private String name="";
	private String description="";
	private String owner="";
	private String notes="";
	
	//the configuration version that the command refers to
	private VersionBean configuration;
	
	private String order;
	
	/**
	 * Returns the order key in an enumeration of a trail. Only utilised
	 * if the ConfigBean is part of an enumeration. 
	 * @return the order key
	 */
	public String getOrder() {
		return order;
	}

	public void setOrder(String aOrder) {
		order = aOrder;
	}
	
	/**
	 * Returns the command of this version header.
	 * @return the command of this version header
	 * @see #CMD_VIEW
	 * @see #CMD_CREATE
	 * @see #CMD_EMERGENCY_EDIT
	 * @see #CMD_MODIFY_INFO_FIELDS
	 * @see #CMD_DISCONTINUE_EXISTING
	 */
	public int getCommand() {
		return command;
	}
	
	/**
	 * Sets the command for this header
	 * @param aCommand the command for this header
	 * @see #getCommand()
	 */
	public void setCommand(int aCommand) {
		command = aCommand;
	}	

	/**
	 * Returns the top level scope
	 * @return the top level scope
	 */
	public String getScopeName() {
		return scopeName;
	}
	
	/**
	 * Sets the top level scope.
	 * @param aScopeName the top level scope
	 */
	public void setScopeName(String aScopeName) {
		scopeName = aScopeName;
	}
	
	/**
	 * Returns the name of the area to which this configuration bean belongs
	 * @return the area name
	 */
	public String getAreaName() {
		return areaName;
	}
	
	/**
	 * Sets the area name to which this configuration bean belongs
	 * @param aAreaName the area name
	 */
	public void setAreaName(String aAreaName) {
		areaName = aAreaName;
	}	
	
	/**
	 * Returns the id used to identify the bean within a trail.
	 * @return the id used to identify the bean within a trail.
	 */
	public String getId() {
		return id;
	}
	/**
	 * Sets the id used to identify the bean within a trail.
	 * @param aId the id used to identify the bean within a trail.
	 */
	public void setId(String aId) {
		id = aId;
	}	
		
	/**
	 * Returns the version number of this bean.
	 * @return the version number of this bean.
	 */
	public String getVersion() {
		return version;
	}
	/**
	 * Sets the version number of this bean.
	 * @param aVersion the version number of this bean.
	 */
	public void setVersion(String aVersion) {
		version = aVersion;
	}
	/**
	 * Gets the current production status (Deprecated)
	 * @return the current production status
	 */
	public int getProductionStatus() {
		return productionStatus;
	}
	/**
	 * Sets the current production status (Deprecated)
	 * @param aProductionStatus the current production status
	 */
	public void setProductionStatus(int aProductionStatus) {
		productionStatus = aProductionStatus;
	}
	
	/**
	 * Returns the name of the bean. This is a free text field.
	 * @return the name of the bean
	 */
	public String getName() {
		return name;
	}
	/**
	 * Sets the name of the bean.
	 * @param aName the name of the bean
	 */
	public void setName(String aName) {
		name = aName;
	}
	/**
	 * Returns the description of the bean. This is a free text field.
	 * @return the description of the bean.
	 */
	public String getDescription() {
		return description;
	}
	/**
	 * Sets the description of the bean. This is a free text field.
	 * @param aDescription the description of the bean
	 */
	public void setDescription(String aDescription) {
		description = aDescription;
	}
	
	/**
	 * Returns the user that created this version of the change.
	 * @return the user that created this version of the change
	 */
	public String getOwner() {
		return owner;
	}
	
	/**
	 * Sets the user that created this version of the change.
	 * @param aOwner the user that created this version of the change
	 */
	public void setOwner(String aOwner) {
		owner = aOwner;
	}
	
	/**
	 * Returns the notes for this version of the configuration bean. This is a free text field
	 * @return the notes for this version of the configuration bean.
	 */
	public String getNotes() {
		return notes;
	}
	/**
	 * Sets the notes for this version of the configuration bean. This is a free text field
	 * @param aNotes the notes
	 */
	public void setNotes(String aNotes) {
		notes = aNotes;
	}
	
	/**
	 * Returns the configuration bean being referred to by this version header.
	 * The command is executed against this configuration bean. Will be null
	 * if the command is CMD_CREATE
	 * @return the configuration bean being referred to by this version header
	 * @see VersionBean
	 */
	public VersionBean getConfiguration() {
		return configuration;
	}
	
	/**
	 * Sets the configuration bean being referred to by this version header.
	 * The command is executed against this configuration bean. Will be null
	 * if the command is CMD_CREATE
	 * @param aConfiguration the configuration bean being referred to
	 * @see VersionBean
	 */
	public void setConfiguration(VersionBean aConfiguration) {
		configuration = aConfiguration;
	}
	
	/**
	 * Standard clone method for cloning beans
	 */
	public Object clone() throws CloneNotSupportedException {
		// Strings are shared safely; only the configuration VersionBean needs its own copy, and it
		// is copied only when present.
		VersionHeaderBean clone = (VersionHeaderBean) super.clone();
		if (getConfiguration()!=null) {
			clone.setConfiguration((VersionBean)getConfiguration().clone());
		}
		return clone;
	}
}
