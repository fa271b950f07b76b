/*
 * Checks each bean that refers to an area. The area must have both an id and a scope name, and it
 * must be found through the bean locator. Otherwise an ERROR violation is added to the shared
 * list. The check is skipped when a non-empty filter omits the area rule name.
 */
package com.evvalio.standardinfrastructure.ruleengine;

import com.evvalio.standardinfrastructure.configbeans.AreaBean;
import com.evvalio.standardinfrastructure.configbeans.ConfigBean;
import com.evvalio.standardinfrastructure.configbeans.VersionBean;
import com.evvalio.standardinfrastructure.configbeans.VersionBeanHelper;
import com.evvalio.standardinfrastructure.configbeans.VersionHeaderBean;
import com.evvalio.standardinfrastructure.configmechanisms.BeanLocator;

import java.util.Vector;

public class AreaExistsRule extends RuleBase implements Rule {



	public AreaExistsRule() {
		super(RuleNames.AREA);
	}


	public void check(ConfigBean[] beans, BeanLocator beanStore,
			Vector listOfViolations, String[] ruleNames) {
		if (toBeIgonored(ruleNames)) {
			return;
		}
		for (int i = 0; i != beans.length; i++) {
			ConfigBean bean = beans[i];
			VersionBean area = VersionBeanHelper
					.createAreaVersionBean(bean);
			// A bean with no area reference yields null and is skipped. An area lacking an id or a
			// scope cannot be looked up, so it is reported here rather than searched for.
			if (area != null && (area.getId() == null || area.getScopeName() == null)) {
				listOfViolations.add(new RuleViolation(
						RuleViolation.ERROR,
						VersionHeaderBean.CMD_CREATE,
						area,
						area,
						"Area not specified properly in:"
								+ VersionBeanHelper
										.createVersionBean(bean)));
			} else if (area != null && locateOne(beanStore, bean, area, listOfViolations) == null && (!(bean instanceof AreaBean) || !bean.getHeader().getAreaName().equals(bean.getId()))){
				listOfViolations.add(new RuleViolation(
						RuleViolation.ERROR,
						VersionHeaderBean.CMD_CREATE,
						area,
						VersionBeanHelper.createVersionBean(bean),
						"Unable to find Area name:" + bean.getHeader().getAreaName() + " in scope name:" + bean.getScopeName()));
			}
		}
	}

}
