/*
 * JAXB adapter that maps the words test, live and discontinued to their Integer status codes and
 * back, through ProductionStatusConverter; unknown text unmarshals to -1.
 */
package com.evvalio.affinaconfig.standardinfrastructure.jaxb.impl;

import com.evvalio.affinaconfig.standardinfrastructure.utils.ProductionStatusConverter;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class ProductionStatusConverterXmlAdapterImpl extends XmlAdapter<String, Integer>{

	@Override
	public Integer unmarshal(String value) {
		return ProductionStatusConverter.parse(value);
	}

	@Override
	public String marshal(Integer value) {
		return ProductionStatusConverter.print(value);
	}

}
