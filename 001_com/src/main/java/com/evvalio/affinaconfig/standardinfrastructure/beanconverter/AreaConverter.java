/*
 * Converts AreaBean objects to and from XMLArea through the generic JAXB converter, copying fields
 * with XMLUtilities.setObject because the version header is off, and validating marshalled output
 * against Area.xsd.
 */
package com.evvalio.affinaconfig.standardinfrastructure.beanconverter;

import com.evvalio.affinaconfig.generated.XMLArea;
import com.evvalio.standardinfrastructure.configbeans.AreaBean;
import com.evvalio.standardinfrastructure.configmechanisms.BeanConverter;

public class AreaConverter extends Jaxb2BeanConverter<AreaBean,XMLArea> implements
		BeanConverter {
	
	public AreaConverter() {
		super(AreaBean.class,XMLArea.class,false,AreaConverter.class.getResource("/com/evvalio/affinaconfig/standardinfrastructure/xsd/Area.xsd"));
	}

}
