/*
 * Converts a VersionBean to and from comma-separated text in the order classification, scope, id,
 * version, both as an ObjectConverter and through static parse and print.
 */
package com.evvalio.affinaconfig.standardinfrastructure.utils;

import com.evvalio.standardinfrastructure.configbeans.VersionBean;

public class VersionableConverter implements ObjectConverter{

    public static final String SEPARATOR =",";
	private static final String CLASSIFICATION = "classification";
	private static final String SCOPE = "scope";
	private static final String ID = "id";
	private static final String VERSION = "version";

	public String[] getObjectTypes() {
		return new String[]{VersionBean.class.getName()};
	}

	public Object convertString(String input)throws ConversionException{
		return parse(input);
	}
	public String convertObject(Object input)throws ConversionException{
		if (!(input instanceof VersionBean)){
			throw new ConversionException(this,input);
		}else{
			return print((VersionBean)input);
		}
	}

	//format: classification,scope,id,version

	public static VersionBean parse(String versionString)throws ConversionException{
		if(versionString==null){
			// Null text gives a bean whose four fields are all empty.
			return new VersionBean("","","","");
		}
		// The text is split through StringArrayConverter, which drops empty fields, so a value
		// such as "a,,c,d" yields three parts and is rejected.
		String[] version = StringArrayConverter.parse(versionString);
		if (version.length!=4){
			throw new ConversionException(new VersionableConverter(),versionString);
		}
		// The first text field, which print writes from getClassification, is passed as the
		// constructor's last argument; for example, "c,s,i,v" becomes new
		// VersionBean("s","i","v","c").
		return new VersionBean(version[1],version[2],version[3],version[0]);
	}


	/**
	 * Fields are joined with SEPARATOR; a field that contains a comma, or is empty, will not parse
	 * back into four parts.
	 */
	public static String print(VersionBean versionBean){
		String s = "";
		s+= versionBean.getClassification()+SEPARATOR;
		s+= versionBean.getScopeName()+SEPARATOR;
		s+= versionBean.getId()+SEPARATOR;
		s+= versionBean.getVersion();
		return s;
	}

}
