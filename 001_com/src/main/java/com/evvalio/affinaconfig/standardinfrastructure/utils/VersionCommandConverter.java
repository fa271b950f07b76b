/*
 * Maps version command words to the codes 0 to 4 and back. Both directions default to view. parse
 * returns CMD_VIEW (0) for view and for any unknown word, and print returns view for 0 and for any
 * unknown code, so nothing is reported or thrown.
 */
package com.evvalio.affinaconfig.standardinfrastructure.utils;

public class VersionCommandConverter {

	public static final int CMD_VIEW = 0;
	public static final int CMD_CREATE = 1;
	public static final int CMD_EMERGENCY_EDIT = 2;
	public static final int CMD_MODIFY_INFO_FIELDS = 3;
	public static final int CMD_DISCONTINUE_EXISTING = 4;
	
	
	public static final String VIEW = "view";
	public static final String CREATE = "create";
	public static final String EMERGENCY_EDIT = "emergencyEdit";
	public static final String MODIFY_INFO_FIELDS = "modifyInfoFields";
	public static final String DISCONTINUE_EXISTING = "discontinueExisting";
	
	public static int parse(String text){
		// Starting at CMD_VIEW means view needs no branch. Matching is exact, so "Create" yields
		// 0. Null text throws NullPointerException.
		int value = 0;
		if (text.equals(CREATE)){
			value = CMD_CREATE;
		}else if (text.equals(EMERGENCY_EDIT)){
			value = CMD_EMERGENCY_EDIT;
		}else if (text.equals(MODIFY_INFO_FIELDS)){
			value = CMD_MODIFY_INFO_FIELDS;
		}else if (text.equals(DISCONTINUE_EXISTING)){
			value = CMD_DISCONTINUE_EXISTING;
		}
		return value;
	}
	
	public static String print(int cmd){
		// Starting at VIEW makes any unlisted code print as view; for example, 9 prints as view.
		String value = VIEW;
		if (cmd==CMD_CREATE){
			value = CREATE;
		}else if (cmd==CMD_EMERGENCY_EDIT){
			value = EMERGENCY_EDIT;
		}else if (cmd==CMD_MODIFY_INFO_FIELDS){
			value = MODIFY_INFO_FIELDS;
		}else if (cmd==CMD_DISCONTINUE_EXISTING){
			value = DISCONTINUE_EXISTING;
		}
		return value;
	}
	
}
