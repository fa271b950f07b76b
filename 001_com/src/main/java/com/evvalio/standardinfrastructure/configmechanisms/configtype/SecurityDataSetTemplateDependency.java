/*
 * Reports the template a security data set uses as its single dependant, classified
 * "SecurityDataSetTemplate".
 */
package com.evvalio.standardinfrastructure.configmechanisms.configtype;

import com.evvalio.standardinfrastructure.configbeans.ConfigBean;
import com.evvalio.standardinfrastructure.configbeans.SecurityDataSetBean;
import com.evvalio.standardinfrastructure.configbeans.VersionBean;
import com.evvalio.standardinfrastructure.configmechanisms.ConfigTypeDependency;

public class SecurityDataSetTemplateDependency
 implements ConfigTypeDependency
{
	public VersionBean[] getDependants(ConfigBean config)
	{
		// Other config types yield an empty array. A security data set always yields exactly one
		// entry, its template as returned.
		if (!(config instanceof SecurityDataSetBean)) {
			return new VersionBean[0];
		}

		SecurityDataSetBean secBean = (SecurityDataSetBean) config;
		return new VersionBean[] { secBean.getTemplate() };
	}

	public String getDependantClassification()
	{
		return "SecurityDataSetTemplate";
	}
}
