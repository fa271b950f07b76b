/*
 * Reports an ERROR for each bean whose integer, read through the supplied visitor, falls outside
 * an inclusive range.
 */
package com.evvalio.standardinfrastructure.ruleengine;

import com.evvalio.standardinfrastructure.configbeans.ConfigBean;
import com.evvalio.standardinfrastructure.configbeans.VersionBeanHelper;
import com.evvalio.standardinfrastructure.configmechanisms.BeanLocator;

import java.util.Vector;

/**
 * verifies a value
 *
 */
public class RangeValidRule extends RuleBase implements Rule {

	private int minRange;
	private int maxRange;
	private IntVisitor visitor;

	public RangeValidRule(String name, IntVisitor visitor, int from, int to) {
		super(name);
		this.visitor = visitor;
		// The bounds may be given in either order; they are arranged so that minRange never
		// exceeds maxRange. Example: from 10 and to 1 give 1..10.
		if (to > from){
			this.maxRange = to;
			this.minRange = from;
		} else {
			this.maxRange = from;
			this.minRange = to;
		}
	}


	public void check(ConfigBean[] beans, BeanLocator beanStore,
			Vector listOfViolations, String[] ruleNames) {
		if (toBeIgonored(ruleNames)) {
			return;
		}
		for (int i = 0; i != beans.length; i++) {
			ConfigBean bean = (ConfigBean) beans[i];
			int value = visitor.visit(bean);
			// Both bounds are allowed values. With 1..10, the value 10 passes while 11 and 0 fail,
			// and equal bounds accept exactly one value.
			if (value> maxRange || value < minRange){
				listOfViolations.add(new RuleViolation(
						RuleViolation.ERROR, bean.getCommand(),
						VersionBeanHelper.createVersionBean(bean),
						VersionBeanHelper.createVersionBean(bean),
						"Value:" + value + " is not within range:" + minRange + " to " + maxRange));
			}
		}

	}
}
