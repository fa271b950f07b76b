/*
 * Checks one string field per bean, read through the visitor, against a maximum length. A null
 * value is a WARNING and an over-long value is an ERROR.
 */
package com.evvalio.standardinfrastructure.ruleengine;

import com.evvalio.standardinfrastructure.configbeans.ConfigBean;
import com.evvalio.standardinfrastructure.configbeans.VersionBeanHelper;
import com.evvalio.standardinfrastructure.configmechanisms.BeanLocator;

import java.util.Vector;

public class StringValidRule extends RuleBase implements Rule {

	private int maxLength;
	private StringVisitor visitor;

	public StringValidRule(String name, StringVisitor visitor, int maxLength) {
		super(name);
		this.visitor = visitor;
		this.maxLength = maxLength;
	}

	public void check(ConfigBean[] beans, BeanLocator beanStore,
			Vector listOfViolations, String[] ruleNames) {
		if (toBeIgonored(ruleNames)) {
			return;
		}
		for (int i = 0; i != beans.length; i++) {
			ConfigBean bean = beans[i];
			String value = visitor.visit(bean);
			if (value == null) {
				listOfViolations.add(new RuleViolation(
						RuleViolation.WARNING, bean.getCommand(),
						VersionBeanHelper.createVersionBean(bean),
						VersionBeanHelper.createVersionBean(bean),
						"Value is null for field:" + this.getName()));

			} else {
				// A length equal to maxLength passes. The message quotes at most the first 12
				// characters. Example: maxLength 5 and a 16-character value give "Value:" plus 12
				// characters, then "... is too long for field:" and the rule name.
				if (value.length() > maxLength) {
					listOfViolations.add(new RuleViolation(
							RuleViolation.ERROR, bean.getCommand(),
							VersionBeanHelper.createVersionBean(bean),
							VersionBeanHelper.createVersionBean(bean),
							"Value:" + value.substring(0, Math.min(12, value.length()))
									+ "... is too long for field:"
									+ this.getName()));

				}
			}
		}
	}
}
