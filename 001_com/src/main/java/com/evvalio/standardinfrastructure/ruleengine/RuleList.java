/*
 * Runs its rules in insertion order over the same beans and the same violation list.
 */
package com.evvalio.standardinfrastructure.ruleengine;

import com.evvalio.standardinfrastructure.configbeans.ConfigBean;
import com.evvalio.standardinfrastructure.configmechanisms.BeanLocator;

import java.util.Vector;

public class RuleList extends RuleBase implements Rule {

	Vector list = new Vector();
	
	public RuleList(String name) {
		super(name);
	}

	public void addRule(Rule rule) {
		list.add(rule);
	}

	public void check(ConfigBean[] beans, BeanLocator beanStore,
			Vector listOfViolations, String[] ruleNames) {
		// When the filter is empty or names this list, every member must run, so the filter is
		// replaced by an empty one. Otherwise the filter is passed on and each member filters
		// itself by its own name.
		if (!toBeIgonored(ruleNames)) {
			ruleNames = new String[0];
		}
		for (int i = 0; i != list.size(); i++) {
			Rule rule = (Rule)list.get(i);
			rule.check(beans, beanStore, listOfViolations, ruleNames);
		}
	}

}
