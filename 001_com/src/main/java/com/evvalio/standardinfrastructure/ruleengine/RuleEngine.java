/*
 * Holds rule lists keyed by bean classification, plus one list that sees every bean, and runs them
 * over a batch of beans. checkRules visits the registered configuration types in registry order
 * and gives each type's list only the beans of that classification. It then runs the all-beans
 * list on the whole batch. All violations collect in one returned vector.
 */
package com.evvalio.standardinfrastructure.ruleengine;

import com.evvalio.standardinfrastructure.configbeans.ConfigBean;
import com.evvalio.standardinfrastructure.configmechanisms.BeanLocator;
import com.evvalio.standardinfrastructure.configmechanisms.ConfigBeanHelper;
import com.evvalio.standardinfrastructure.configmechanisms.ConfigType;
import com.evvalio.standardinfrastructure.configmechanisms.ConfigTypeRegistry;

import java.util.HashMap;
import java.util.Vector;

import org.apache.log4j.Logger;

public class RuleEngine {

	private static Logger logger = Logger.getLogger(RuleEngine.class.getName());

	/**
	 * Maps each classification to its RuleList; the all-beans list is stored here too, under a
	 * fixed key.
	 */
	private HashMap rules = new HashMap();

	private static final String ALL_BEANS_RULE_CHECK = "All rules to be checked";
	
	public RuleEngine() {
		// Seeding the all-beans list here lets addRule with a null classification cast and use it
		// without a null check.
		rules.put(ALL_BEANS_RULE_CHECK, new RuleList(ALL_BEANS_RULE_CHECK));
	}

	public Vector checkRules(ConfigBean[] beansToCheck, BeanLocator beanStore, String[] ruleNames) {
		logger.trace("Enter checkRules(..)");
		ConfigType[] configTypes = ConfigTypeRegistry.getInstance()
				.retrieveInOrder();

		Vector ruleViolations = new Vector();
		for (int i = 0; i < configTypes.length; i++) {
			ConfigType type = configTypes[i];
			logger.debug("Checking Type: " + type.getClassification());
			RuleList ruleList = (RuleList) rules.get(type.getClassification());
			if (ruleList != null) {
				ConfigBean[] beansOfType = ConfigBeanHelper.getBeansOfType(
						beansToCheck, type.getClassification());
				// Types with no matching beans are skipped, so their rules never receive an empty
				// array.
				if (beansOfType.length != 0) {
					logger.debug("Check rule list per type");
					ruleList.check(beansOfType, beanStore, ruleViolations, ruleNames);
				}
			}
		}
		RuleList ruleList = (RuleList)rules.get(ALL_BEANS_RULE_CHECK);
		if ( ruleList != null) {
			logger.debug("Check rule list all beans");
			ruleList.check(beansToCheck, beanStore, ruleViolations, ruleNames);
		} 
		logger.trace("Exit checkRules(..)");
		return ruleViolations;

	}

	public void addRule(Rule rule, String classification) {
		logger.trace("Enter addRule(..)");
		if (classification == null) {
			logger.trace("classification == null");
			((RuleList) rules.get(ALL_BEANS_RULE_CHECK)).addRule(rule);
			return;
		}
		if (rules.get(classification) == null) {
			rules.put(classification, new RuleList(classification));
		}
		((RuleList) rules.get(classification)).addRule(rule);		
		logger.trace("Exit addRule(..)");
	}
}
