/*
 * Contract for a check that appends its violations to the caller's vector and may skip itself
 * according to the ruleNames filter.
 */
package com.evvalio.standardinfrastructure.ruleengine;

import com.evvalio.standardinfrastructure.configbeans.ConfigBean;
import com.evvalio.standardinfrastructure.configmechanisms.BeanLocator;

import java.util.Vector;

public interface Rule {
	public String getName();
	public void check(ConfigBean[] beans, BeanLocator beanStore, Vector listOfViolations, String[] ruleNames);
}
