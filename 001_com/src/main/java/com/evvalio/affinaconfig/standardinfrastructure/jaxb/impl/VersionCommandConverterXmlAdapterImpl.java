/*
 * JAXB adapter that maps version command words such as create or emergencyEdit to Integer codes
 * and back, through VersionCommandConverter; unknown words and codes fall back to view (0).
 */
package com.evvalio.affinaconfig.standardinfrastructure.jaxb.impl;

import com.evvalio.affinaconfig.standardinfrastructure.utils.VersionCommandConverter;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class VersionCommandConverterXmlAdapterImpl extends XmlAdapter<String, Integer>{


	@Override
	public String marshal(Integer value) {
		return VersionCommandConverter.print(value);
	}

	@Override
	public Integer unmarshal(String value) {
		return VersionCommandConverter.parse(value);
	}

}
