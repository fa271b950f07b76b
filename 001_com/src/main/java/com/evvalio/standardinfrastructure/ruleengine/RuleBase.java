/*
 * Gives rules a name, the filter test that decides whether a rule runs, and two lookup helpers
 * that turn locator exceptions into ERROR violations. Subclasses call toBeIgonored at the start of
 * check. They use locateOne or locateTrail so that a failed lookup is recorded against the source
 * bean instead of aborting the whole check.
 */
package com.evvalio.standardinfrastructure.ruleengine;

import com.evvalio.standardinfrastructure.configbeans.ConfigBean;
import com.evvalio.standardinfrastructure.configbeans.IllegalConstructionException;
import com.evvalio.standardinfrastructure.configbeans.VersionBean;
import com.evvalio.standardinfrastructure.configbeans.VersionBeanHelper;
import com.evvalio.standardinfrastructure.configmechanisms.BeanLocator;
import com.evvalio.standardinfrastructure.multiissuer.AreaNotFoundException;
import com.evvalio.standardinfrastructure.multiissuer.ScopeNotFoundException;

import java.util.Vector;

public abstract class RuleBase implements Rule {

	private String name;

	public RuleBase() {
		this.name = "";
	}

	public RuleBase(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public abstract void check(ConfigBean[] beans, BeanLocator beanStore,
			Vector listOfViolations, String[] ruleNames);

	/**
	 * A null or empty filter means the rule runs. Otherwise the rule runs only if its name equals
	 * some entry, and a null name always counts as ignored. Example: the filter {"area","scope"}
	 * keeps the area and scope rules and skips the configuration-versions rule.
	 */
	public boolean toBeIgonored(String[] ruleNames) {
		if (ruleNames == null || ruleNames.length == 0) {
			return false;
		}
		if (this.name == null) {
			return true;
		}
		for (int i = 0; i != ruleNames.length; i++) {
			if (this.name.equals(ruleNames[i])) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns whatever the locator returns. On a missing scope, a missing area or a construction
	 * failure, it records an ERROR violation that cites the source bean and returns null. A null
	 * result may therefore already have a violation behind it.
	 */
	static public ConfigBean locateOne(BeanLocator beanLocator,ConfigBean sourceBean, VersionBean beanToFind, Vector listOfViolations) {
		try {
			return beanLocator.locateOne(beanToFind);
		} catch (ScopeNotFoundException ex) {
			listOfViolations.add(new RuleViolation(
					RuleViolation.ERROR, sourceBean.getCommand(),
					VersionBeanHelper.createVersionBean(sourceBean),
					VersionBeanHelper.createVersionBean(sourceBean),
					"Scope:" + beanToFind.getScopeName() + " not found attempting to locate:" + beanToFind));
		} catch (AreaNotFoundException ex) {
			listOfViolations.add(new RuleViolation(
					RuleViolation.ERROR, sourceBean.getCommand(),
					VersionBeanHelper.createVersionBean(sourceBean),
					VersionBeanHelper.createVersionBean(sourceBean),
					"Area not found attempting to locate:" + beanToFind));
		} catch (IllegalConstructionException ex) {
			listOfViolations.add(new RuleViolation(
					RuleViolation.ERROR, sourceBean.getCommand(),
					VersionBeanHelper.createVersionBean(sourceBean),
					VersionBeanHelper.createVersionBean(sourceBean),
					"Internal Error: Unable to construct bean instance:" + beanToFind + " exception:" + ex.getMessage()));
		}
		return null;
	}


	/**
	 * Same exception handling as locateOne, but failures yield an empty array, so callers can loop
	 * over the result without a null check.
	 */
	static public ConfigBean[] locateTrail(BeanLocator beanLocator,ConfigBean sourceBean, VersionBean beanToFind, Vector listOfViolations) {
		try {
			return beanLocator.locateTrail(beanToFind);
		} catch (ScopeNotFoundException ex) {
			listOfViolations.add(new RuleViolation(
					RuleViolation.ERROR, sourceBean.getCommand(),
					VersionBeanHelper.createVersionBean(sourceBean),
					VersionBeanHelper.createVersionBean(sourceBean),
					"Scope:" + beanToFind.getScopeName() + " not found attempting to locate:" + beanToFind));
		} catch (AreaNotFoundException ex) {
			listOfViolations.add(new RuleViolation(
					RuleViolation.ERROR, sourceBean.getCommand(),
					VersionBeanHelper.createVersionBean(sourceBean),
					VersionBeanHelper.createVersionBean(sourceBean),
					"Area not found attempting to locate:" + beanToFind));
		} catch (IllegalConstructionException ex) {
			listOfViolations.add(new RuleViolation(
					RuleViolation.ERROR, sourceBean.getCommand(),
					VersionBeanHelper.createVersionBean(sourceBean),
					VersionBeanHelper.createVersionBean(sourceBean),
					"Internal Error: Unable to construct bean instance:" + beanToFind + " exception:" + ex.getMessage()));
		}
		return new ConfigBean[0];
	}

}
