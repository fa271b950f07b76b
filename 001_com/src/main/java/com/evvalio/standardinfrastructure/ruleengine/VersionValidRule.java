package com.evvalio.standardinfrastructure.ruleengine;

import com.evvalio.standardinfrastructure.configbeans.ConfigBean;
import com.evvalio.standardinfrastructure.configbeans.VersionBean;
import com.evvalio.standardinfrastructure.configbeans.VersionBeanHelper;
import com.evvalio.standardinfrastructure.configbeans.VersionHeaderBean;
import com.evvalio.standardinfrastructure.configmechanisms.BeanLocator;

import java.util.Vector;

/**
 * This class validates a version of a {@link com.evvalio.standardinfrastructure.configbeans.VersionBean} in use.
 */
public class VersionValidRule extends RuleBase implements Rule
{
	/**
	 * Construct and initialise rule
	 */
	public VersionValidRule()
	{
		super("version");
	}

	/** Check whether version is outdated. 
	 *  Check whether there are already newer versions in beanStore. 
	 *  If true then add all newer violations into listOfViolations 
	 */
	@Override
	public void check(ConfigBean listOfBeans[], BeanLocator beanStore, Vector listOfViolations, String wildcards[])
	{
		if (toBeIgonored(wildcards))
			return;
		
		for (int a=0; a!=listOfBeans.length; a++)
		{
			ConfigBean bean = listOfBeans[a];
			VersionBean beanToFind = VersionBeanHelper.createVersionBean(bean);
			
			// add only
			if (bean.getCommand() == VersionHeaderBean.CMD_CREATE)
			{
				// find all versions with the same ID
				ConfigBean list[] = locateTrail(beanStore, bean, beanToFind, listOfViolations);
				
				// if there are any later versions already stored, add an error to the listOfViolations
				int index = 0;
				
				// Walks from the last entry backwards, so index only points at this bean once it
				// is reached; entries after it are compared while index is still 0.
				for (int i=list.length-1; i>=0; i--)
				{
					if (bean == list[i]) index = i;
					// A later stored entry whose command is not 1 means a newer version already
					// exists, so this add is rejected.
					if (i > index && list[i].getCommand() != VersionHeaderBean.CMD_CREATE)
					{
						listOfViolations.add(new RuleViolation(RuleViolation.ERROR, bean.getCommand(), VersionBeanHelper.createVersionBean(list[i]), VersionBeanHelper.createVersionBean(bean), "Unable to create:" + VersionBeanHelper.createVersionBean(bean) + " there is already a later version:" + VersionBeanHelper.createVersionBean(list[i])));
					}
				}
			}
			else
			{
				// make sure we can find the bean for editing
				ConfigBean found = locateOne(beanStore, bean, beanToFind, listOfViolations);
				// Any command other than 1 is treated as an edit and requires the exact version to
				// already exist.
				if (found == null) listOfViolations.add(new RuleViolation(RuleViolation.ERROR, VersionHeaderBean.CMD_CREATE, beanToFind, VersionBeanHelper.createVersionBean(bean), "Unable to find " + beanToFind + " for editing"));
					
			}
		}
	}
}
