/*
 * JAXB adapter that maps the words Binary, Key and DataSetRef to Integer codes 0, 1 and 2 and
 * back, through SecurityDataTypeConverter; unknown text unmarshals to -1.
 */
package com.evvalio.affinaconfig.standardinfrastructure.jaxb.impl;

import com.evvalio.affinaconfig.standardinfrastructure.utils.SecurityDataTypeConverter;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class SecurityDataTypeConverterXmlAdapterImpl extends XmlAdapter<String, Integer>{

	@Override
	public Integer unmarshal(String value) {
		return SecurityDataTypeConverter.parse(value);
	}

	@Override
	public String marshal(Integer value) {
		return SecurityDataTypeConverter.print(value);
	}

}
