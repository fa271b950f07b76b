package com.evvalio.standardinfrastructure.ruleengine;

import com.evvalio.standardinfrastructure.configbeans.ConfigBean;
import com.evvalio.standardinfrastructure.configbeans.VersionBean;
import com.evvalio.standardinfrastructure.configbeans.VersionBeanHelper;
import com.evvalio.standardinfrastructure.configbeans.VersionHeaderBean;
import com.evvalio.standardinfrastructure.configmechanisms.BeanLocator;

import java.util.Vector;

/**
 * Does all the Bean's referenced within an object exist in the BeanStore.
 * The selection of references is achieved via a visitor object and also whether a 
 * reference needed to be live.
 */
public class VersionBeansExistRule extends RuleBase implements Rule
{
	/**
	 * Visitor used to retrieve and navigate the version beans under test
	 */
	VersionBeanVisitor visitor;

	/**
	 * Create rule
	 * @param name of rule
	 * @param visitor to navigate ConfigBeans and extract VersionBeans 
	 */
	public VersionBeansExistRule(String name, VersionBeanVisitor visitor)
	{
		super(name);
		this.visitor = visitor;
	}

	/**
	 * Check whether all the Beans referenced in listOfBeans exist in beanStore
	 * @param listOfBeans to be checked
	 * @param beanStore to be used for lookup
	 * @param listOfViolations storing the violations found
	 * @param wildcards rule names used to decide whether this rule is ignored
	 */
	@Override
	public void check(ConfigBean listOfBeans[], BeanLocator beanStore, Vector listOfViolations, String wildcards[])
	{
		if (toBeIgonored(wildcards))
			return;
		// Loop runs until a != length, so listOfBeans must be non-null; an empty array adds no
		// violations.
		for (int a=0; a!=listOfBeans.length;a++)
		{
			ConfigBean bean = listOfBeans[a];
			// Computed once per referencing bean; only a LIVE referencing bean requires its
			// references to be LIVE as well.
			boolean needsToBeLiveStatus = isProductionStatusLive(bean);

			VersionBean list[] = visitor.visit(bean);
			for (int i=0; i!=list.length; i++)
			{
				VersionBean beanToFind = list[i];
				// A null entry from the visitor is reported as a violation rather than looked up,
				// so locateOne never receives a null reference.
				if (beanToFind == null)
				{
					listOfViolations.add(new RuleViolation(RuleViolation.ERROR, VersionHeaderBean.CMD_CREATE, beanToFind, VersionBeanHelper.createVersionBean(bean), "Bean to find is null referenced in" + VersionBeanHelper.createVersionBean(bean)));
				}
				else
				{
					// Missing references are reported here with the referencing bean as context;
					// locateOne may also record its own violations in the same list.
					ConfigBean foundBean = locateOne(beanStore, bean, beanToFind, listOfViolations);
					if (foundBean == null)
					{
						listOfViolations.add(new RuleViolation(RuleViolation.ERROR, VersionHeaderBean.CMD_CREATE, beanToFind, VersionBeanHelper.createVersionBean(bean), "Unable to find " + beanToFind + " referenced in " + VersionBeanHelper.createVersionBean(bean)));
					}
					else if (needsToBeLiveStatus && !isProductionStatusLive(foundBean))
					{
						// Uses the referencing bean's command, unlike the other two violations
						// which pass 1.
						listOfViolations.add(new RuleViolation(RuleViolation.ERROR, bean.getCommand(), beanToFind, VersionBeanHelper.createVersionBean(bean), "Production status in " + beanToFind + " needs to be live because production status of " + VersionBeanHelper.createVersionBean(bean) + " is live"));
					}
				}
			}
		}
		
	}

	/**
	 * Is a ConfigBean in production status LIVE ?
	 * @param bean input
	 * @return true( status is LIVE) else false
	 */
	private static boolean isProductionStatusLive(ConfigBean bean)
	{
		// A null bean or null header counts as not LIVE, so neither can demand or satisfy the
		// live-status requirement.
		if (bean != null && bean.getHeader() != null && bean.getHeader().getProductionStatus() == VersionHeaderBean.STATUS_LIVE) 
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
}
