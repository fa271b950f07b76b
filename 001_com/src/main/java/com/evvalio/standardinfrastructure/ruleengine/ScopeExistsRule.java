/*
 * Checks that the scope each bean refers to can be found through the bean locator. When it cannot,
 * an ERROR is reported with a create-scope remedy.
 */
package com.evvalio.standardinfrastructure.ruleengine;

import com.evvalio.standardinfrastructure.configbeans.ConfigBean;
import com.evvalio.standardinfrastructure.configbeans.VersionBean;
import com.evvalio.standardinfrastructure.configbeans.VersionBeanHelper;
import com.evvalio.standardinfrastructure.configbeans.VersionHeaderBean;
import com.evvalio.standardinfrastructure.configmechanisms.BeanLocator;

import java.util.Vector;

public class ScopeExistsRule extends RuleBase implements Rule {


	public ScopeExistsRule() {
		super(RuleNames.SCOPE);
	}

	public void check(ConfigBean[] beans, BeanLocator beanStore,
			Vector listOfViolations, String[] ruleNames) {
		if (toBeIgonored(ruleNames)) {
			return;
		}
		for (int i = 0; i != beans.length; i++) {
			ConfigBean bean = beans[i];
			VersionBean scope = VersionBeanHelper
					.createScopeVersionBean(bean);
			// Beans without a scope reference give null and are skipped. If locateOne has already
			// recorded a lookup exception, this adds a second violation for the same bean.
			if (scope != null && locateOne(beanStore, bean, scope, listOfViolations) == null) {
				listOfViolations.add(new RuleViolation(
						RuleViolation.ERROR,
						VersionHeaderBean.CMD_CREATE,
						scope,
						VersionBeanHelper
								.createVersionBean(bean),
						"Unable to find Scope name:" + bean.getScopeName()));
			}
		}
	}

}
