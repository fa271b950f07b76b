/*
 * Converts ScopeBean objects to and from XMLScope through the generic JAXB converter, copying
 * fields with XMLUtilities.setObject because the version header is off, and validating marshalled
 * output against Scope.xsd.
 */
package com.evvalio.affinaconfig.standardinfrastructure.beanconverter;

import com.evvalio.affinaconfig.generated.XMLScope;
import com.evvalio.standardinfrastructure.configbeans.ScopeBean;
import com.evvalio.standardinfrastructure.configmechanisms.BeanConverter;

public class ScopeConverter extends Jaxb2BeanConverter<ScopeBean,XMLScope> implements BeanConverter{

	public ScopeConverter(){
		super(ScopeBean.class,XMLScope.class,false,ScopeConverter.class.getResource("/com/evvalio/affinaconfig/standardinfrastructure/xsd/Scope.xsd"));
	}
}
