/*
 * Holds a class name, taken from an object or given directly; a null object leaves the type null.
 */
package com.evvalio.affinaconfig.standardinfrastructure.utils;

public class ObjectType {
	protected String type;

	public ObjectType(Object object){
		if (object == null){
			type = null;
		}else{
			type = object.getClass().getName();
		}
	}

	public ObjectType(String type){
		this.type = type;
	}
	public String getType(){
		return type;
	}

}
