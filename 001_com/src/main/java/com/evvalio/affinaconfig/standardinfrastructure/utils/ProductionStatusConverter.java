/*
 * Maps production status words to the status codes defined on VersionHeaderBean, and back. Both
 * directions match exactly, so case matters. Unmatched values are reported on standard output
 * rather than thrown, and the caller still receives a sentinel result.
 */
package com.evvalio.affinaconfig.standardinfrastructure.utils;

import com.evvalio.standardinfrastructure.configbeans.VersionHeaderBean;

public class ProductionStatusConverter {

	/**
	 * These codes copy VersionHeaderBean's constants, so values parsed here compare equal to that
	 * bean's statuses.
	 */
	public static final int STATUS_TEST = VersionHeaderBean.STATUS_TEST;
	public static final int STATUS_LIVE = VersionHeaderBean.STATUS_LIVE;
	public static final int STATUS_DISCONTINUED = VersionHeaderBean.STATUS_DISCONTINUED;
	
	public static final String TEST = "test";
	public static final String LIVE = "live";
	public static final String DISCONTINUED = "discontinued";
	
	
	public static int parse(String text){
		// -1 marks no match; for example, "Live" stays -1 and triggers the printed message. Text
		// must not be null, because equals is called on it.
		int value = -1;
		if (text.equals(TEST)){
			value = STATUS_TEST;
		}else if (text.equals(LIVE)){
			value = STATUS_LIVE;
		}else if (text.equals(DISCONTINUED)){
			value = STATUS_DISCONTINUED;
		}
		if (value==-1){
			System.out.println("Exception in ProductionStatusConverter: Incorrect value entered-"+text);
		}
		return value;
	}
	public static String print(int status){
		// Empty text marks an unknown code; it is returned to the caller after the message is
		// printed.
		String value = "";
		if (status==STATUS_TEST){
			value = TEST;
		}else if (status==STATUS_LIVE){
			value = LIVE;
		}else if (status==STATUS_DISCONTINUED){
			value = DISCONTINUED;
		}
		if (value.equals("")){
			System.out.println("Exception in ProductionStatusConverter: Incorrect value converted-"+status);
		}
		return value;
	}
	
}
