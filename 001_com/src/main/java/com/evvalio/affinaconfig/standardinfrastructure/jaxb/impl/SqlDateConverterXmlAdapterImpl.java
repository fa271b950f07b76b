/*
 * JAXB adapter that converts between dd-MM-yyyy text and java.sql.Date through SqlDateConverter;
 * null or empty text unmarshals to the current time.
 */
package com.evvalio.affinaconfig.standardinfrastructure.jaxb.impl;

import com.evvalio.affinaconfig.standardinfrastructure.utils.SqlDateConverter;

import java.sql.Date;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class SqlDateConverterXmlAdapterImpl extends XmlAdapter<String, Date>{

	@Override
	public Date unmarshal(String value) {
		return SqlDateConverter.parse(value);
	}

	@Override
	public String marshal(Date value) {
		return SqlDateConverter.print(value);
	}

}
