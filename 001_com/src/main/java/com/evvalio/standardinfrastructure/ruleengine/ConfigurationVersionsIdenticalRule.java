/*
 * Requires every bean that has a header to carry the same configuration version. The first such
 * bean's version is the reference, and each later bean that differs is reported, citing the
 * reference as the source.
 */
package com.evvalio.standardinfrastructure.ruleengine;

import com.evvalio.standardinfrastructure.configbeans.ConfigBean;
import com.evvalio.standardinfrastructure.configbeans.VersionBean;
import com.evvalio.standardinfrastructure.configbeans.VersionBeanHelper;
import com.evvalio.standardinfrastructure.configmechanisms.BeanLocator;

import java.util.Vector;

public class ConfigurationVersionsIdenticalRule extends RuleBase implements
		Rule {

	
	public ConfigurationVersionsIdenticalRule() {
		super(RuleNames.CONFIGURATION_VERSIONS_IDENTICAL);
	}


	public void check(ConfigBean[] beans, BeanLocator beanStore,
			Vector listOfViolations, String[] ruleNames) {
		if (toBeIgonored(ruleNames)) {
			return;
		}
		VersionBean configVersion = null;
		for (int i = 0; i != beans.length; i++) {
			ConfigBean bean = (ConfigBean) beans[i];
			if (bean.getHeader() != null) {
				// If the first header's configuration is null, the reference stays unset and the
				// next header bean becomes the reference. Example: versions A, A, B give one
				// violation, for the third bean.
				if (configVersion == null) {
					configVersion = bean.getHeader().getConfiguration();
				} else if (!configVersion.equals(bean.getHeader()
						.getConfiguration())) {
					System.out.println("rule violation has occurred");
					listOfViolations.add(new RuleViolation(
							RuleViolation.ERROR, bean.getCommand(),
							VersionBeanHelper.createVersionBean(bean),
							configVersion,
							"Beans have different Configuration versions"));
				}
			}
		}
	}

}
