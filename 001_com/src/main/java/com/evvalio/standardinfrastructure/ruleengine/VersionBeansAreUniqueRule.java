/*
 * Reports an ERROR whenever two of the version beans that a bean refers to lie in the same trail,
 * as judged by isInSameTrail.
 */
package com.evvalio.standardinfrastructure.ruleengine;

import com.evvalio.standardinfrastructure.configbeans.ConfigBean;
import com.evvalio.standardinfrastructure.configbeans.VersionBean;
import com.evvalio.standardinfrastructure.configbeans.VersionBeanHelper;
import com.evvalio.standardinfrastructure.configmechanisms.BeanLocator;

import java.util.Vector;

/**
 * verifies that VersionBeans extracted from the config bean 
 * are appropriately unique.
 * 
 *
 */
public class VersionBeansAreUniqueRule extends RuleBase implements Rule {

	VersionBeanVisitor visitor;

	public VersionBeansAreUniqueRule(String name,VersionBeanVisitor visitor) {
		super(name);
		this.visitor = visitor;
	}

	public void check(ConfigBean[] beans, BeanLocator beanStore,Vector listOfViolations, String[] ruleNames) {
		if (toBeIgonored(ruleNames)) {
			return;
		}
		for (int i = 0; i != beans.length; i++) {
			ConfigBean bean = beans[i];
			// An empty or one-element array has no pairs and adds nothing.
			VersionBean[] beansToFind = visitor.visit(bean);
			for (int j = 0; j != beansToFind.length; j++) {
				// Starting k at j + 1 tests each unordered pair once, so n references give
				// n(n-1)/2 tests. Three references all in one trail therefore give three
				// violations, one per pair.
				for (int k = j + 1; k < beansToFind.length; k++) {
					if (beansToFind[j].isInSameTrail(beansToFind[k])) {
						listOfViolations
								.add(new RuleViolation(
										RuleViolation.ERROR, bean.getCommand(),
										VersionBeanHelper.createVersionBean(bean),
										VersionBeanHelper.createVersionBean(bean),
										"Version bean contains more than one references to items in the same trail: 1)"
												+ beansToFind[j]  + " 2)" + beansToFind[k] ));
					}
				}
			}
		}

	}

}
