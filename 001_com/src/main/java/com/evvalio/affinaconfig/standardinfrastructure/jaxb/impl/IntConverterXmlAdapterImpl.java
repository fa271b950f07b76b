/*
 * JAXB adapter that maps XML text to Integer values and back, delegating both directions to
 * IntConverter's parse and print.
 */
package com.evvalio.affinaconfig.standardinfrastructure.jaxb.impl;

import com.evvalio.affinaconfig.standardinfrastructure.utils.IntConverter;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class IntConverterXmlAdapterImpl extends XmlAdapter<String, Integer>{

	@Override
	public Integer unmarshal(String value) {
		return IntConverter.parse(value);
	}

	@Override
	public String marshal(Integer value) {
		return IntConverter.print(value);
	}

}
