/*
 * Imports configuration beans from a BeanStore into each configuration type's database store. The
 * static importWithConfigRules walks the registered types in registry order, with BatchBureau and
 * DirectBureau moved to the end. For each type it reads that type's beans, optionally runs the
 * rule engine and forces the create command, then orders the beans by their same-type dependencies
 * through repeated addLevel calls before applying them to the type's DbStore. Any failure becomes
 * an error RuleViolation and ends the walk. The instance also holds a UnitOfWork; the import
 * itself never touches it, so the caller decides whether to call commit or rollback afterwards.
 */
package com.evvalio.affinaconfig.standardinfrastructure;

import com.evvalio.standardinfrastructure.configbeans.ConfigBean;
import com.evvalio.standardinfrastructure.configbeans.DuplicateVersionException;
import com.evvalio.standardinfrastructure.configbeans.IllegalConstructionException;
import com.evvalio.standardinfrastructure.configbeans.VersionBean;
import com.evvalio.standardinfrastructure.configbeans.VersionBeanHelper;
import com.evvalio.standardinfrastructure.configbeans.VersionHeaderBean;
import com.evvalio.standardinfrastructure.configmechanisms.BeanLocator;
import com.evvalio.standardinfrastructure.configmechanisms.BeanStore;
import com.evvalio.standardinfrastructure.configmechanisms.ConfigType;
import com.evvalio.standardinfrastructure.configmechanisms.ConfigTypeDependency;
import com.evvalio.standardinfrastructure.configmechanisms.ConfigTypeRegistry;
import com.evvalio.standardinfrastructure.configmechanisms.ConfigTypeRegistryDbStore;
import com.evvalio.standardinfrastructure.configmechanisms.DbStore;
import com.evvalio.standardinfrastructure.multiissuer.AreaNotFoundException;
import com.evvalio.standardinfrastructure.multiissuer.ScopeNotFoundException;
import com.evvalio.standardinfrastructure.ruleengine.RuleEngine;
import com.evvalio.standardinfrastructure.ruleengine.RuleViolation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.eclipse.persistence.sessions.UnitOfWork;

public class BaseImport {

	private static Logger log = Logger.getLogger(BaseImport.class);
	protected BeanLocator locator;
	protected RuleEngine ruleEngine;
	protected UnitOfWork uow;

	/**
	 * @param uow
	 * @param ruleEngine
	 */
	public BaseImport(final UnitOfWork uow, final RuleEngine ruleEngine) {
		this.uow = uow;
		this.ruleEngine = ruleEngine;
		// The locator is handed to the rule engine on each check; it is built here and cannot be
		// replaced through this constructor.
		locator = new ConfigTypeRegistryDbStore();
	}

	/**
	 * Imports with config rules
	 *
	 * @param fbs
	 * @return
	 */
	public Vector importWithConfigRules(final BeanStore fbs, final ImportCommitter committer) {
		BaseImport.log.trace("importWithConfigRules() - enter");
		// Both the rule-check flag and the view-as-create flag come from the committer, which is
		// asked for nothing else here.
		final Vector ruleViolations = importWithConfigRules(ruleEngine, fbs, locator, committer.shallRuleCheck(),
				committer.allowViewCommandAsCreate());
		BaseImport.log.trace("importWithConfigRules() - exit");
		return ruleViolations;
	}

	/**
	 * Imports with config rules
	 *
	 * @param ruleEngine
	 * @param beanStore
	 * @param locator
	 * @param checkRules
	 * @param allowViewCommandAsCreate
	 * @return
	 */
	public static Vector importWithConfigRules(final RuleEngine ruleEngine, final BeanStore beanStore,
			final BeanLocator locator, final boolean checkRules, final boolean allowViewCommandAsCreate) {
		BaseImport.log.trace("importWithConfigRules(RuleEngine, BeanStore, BeanLocator, boolean, boolean) - enter");
		final ConfigType[] configTypesInOrder = ConfigTypeRegistry.getInstance().retrieveInOrder();

		final ConfigType[] ctArr = rearrangeConfigTypes(configTypesInOrder);

		// Collects rule-check results and error violations alike. Rule results never stop the
		// import; only errors cause the break.
		Vector violations = new Vector();

		for (int i = 0; i < ctArr.length; i++) {
			final ConfigType type = ctArr[i];
			final DbStore dbStore = type.getDbStore();

			ConfigBean[] cbArr;
			try {
				cbArr = beanStore.locateAll(type.getClassification());

				// Do rule checking
				if (checkRules) {
					BaseImport.log.trace("Check Rules");
					// The rule engine sees the beans as read, before any command is forced to
					// create.
					violations.addAll(ruleEngine.checkRules(cbArr, locator, new String[0]));
				}

				// Only beans that have a header are changed; the others keep whatever command they
				// had.
				if (allowViewCommandAsCreate) {
					for (int j = 0; j != cbArr.length; j++) {
						if (cbArr[j].getHeader() != null) {
							cbArr[j].getHeader().setCommand(VersionHeaderBean.CMD_CREATE);
						}
					}
				}

			} catch (final AreaNotFoundException e) {
				BaseImport.log.error("Area missing", e);
				violations.add(new RuleViolation(RuleViolation.ERROR, VersionHeaderBean.CMD_CREATE, null, null, e
						.getMessage()));
				// Leaves the type loop: types after this one are neither read nor applied, while
				// earlier types have already been applied to their stores.
				break;
			} catch (final IllegalConstructionException e) {
				BaseImport.log.error("IllegalConstructionException", e);
				violations.add(new RuleViolation(RuleViolation.ERROR, VersionHeaderBean.CMD_CREATE, null, null, e
						.getMessage()));
				break;
			} catch (final ScopeNotFoundException e) {
				BaseImport.log.error("Scope missing", e);
				violations.add(new RuleViolation(RuleViolation.ERROR, VersionHeaderBean.CMD_CREATE, null, null, e
						.getMessage()));
				BaseImport.log.error("Error 1c" + e.getMessage());
				break;
			} catch (final Exception ex) {
				BaseImport.log.error("An error occurred during import", ex);
				violations.add(new RuleViolation(RuleViolation.ERROR, VersionHeaderBean.CMD_CREATE, null, null, ex
						.getMessage()));
				break;
			}

			// Copied into an ArrayList because the list from Arrays.asList has a fixed size, and
			// removeAll below needs to remove from it.
			final ArrayList allCbs = new ArrayList(Arrays.asList(cbArr));
			final ArrayList orderedCbs = new ArrayList();

			// Beans are ordered in levels so that a bean is applied after the same-type beans it
			// depends on. The loop ends when all are placed or after three rounds that placed
			// nothing; beans still unplaced then, such as in a dependency cycle, are reported as a
			// violation and the import stops.
			int noNewDepsCounter = 0;
			// Example with same-type beans where C depends on B and B depends on A: round one
			// places A, round two B, round three C, giving the order A, B, C. A bean whose
			// same-type dependency is not among the incoming beans can never be placed and ends up
			// in the unresolved count.
			do {
				final ArrayList newDeps = addLevel(orderedCbs, allCbs);
				if (newDeps.size() == 0) {
					noNewDepsCounter++;
				}
				allCbs.removeAll(newDeps);
				orderedCbs.addAll(newDeps);
			} while ((allCbs.size() != 0) && (noNewDepsCounter < 3));
			// Reports how many beans were left; none of this type's beans are applied and no later
			// type is processed.
			if (allCbs.size() != 0) {
				BaseImport.log.error("Unresolved dependencies for " + allCbs.size() + " beans of type "
						+ type.getClassification());
				violations.add(new RuleViolation(RuleViolation.ERROR, VersionHeaderBean.CMD_CREATE, null, null, "Unresolved dependencies for "
						+ allCbs.size() + " beans of type " + type.getClassification()));
				break;
			}
			try {
				// An empty type skips apply entirely.
				if (cbArr.length > 0) {
					BaseImport.log.trace("Apply beans");
					// Applies the beans in dependency order, not in the order the source store
					// returned them.
					dbStore.apply((ConfigBean[]) orderedCbs.toArray(new ConfigBean[orderedCbs.size()]));
				}
			} catch (final DuplicateVersionException e) {
				BaseImport.log.error("Duplicate version", e);
				violations.add(new RuleViolation(RuleViolation.ERROR, VersionHeaderBean.CMD_CREATE, null, null, e
						.getMessage()));
				break;
			} catch (final IllegalConstructionException e) {
				BaseImport.log.error("Illegal construction", e);
				violations.add(new RuleViolation(RuleViolation.ERROR, VersionHeaderBean.CMD_CREATE, null, null, e
						.getMessage()));
				break;
			} catch (final Exception objEx) {
				BaseImport.log.error("Error occurred during import", objEx);
				violations.add(new RuleViolation(RuleViolation.ERROR, VersionHeaderBean.CMD_CREATE, null, null, objEx
						.getMessage()));
				break;
			}
		}
		BaseImport.log.trace("importWithConfigRules(RuleEngine, BeanStore, BeanLocator, boolean, boolean) - exit");
		return violations;
	}

	/**
	 * It's a method for commiting in db
	 */
	protected void commit() {
		BaseImport.log.trace("committing...");
		uow.commit();
		BaseImport.log.trace("committed uow for import");
	}

	/**
	 * Keeps every other type in its registry order and appends BatchBureau then DirectBureau. For
	 * example, [A, DirectBureau, B, BatchBureau] becomes [A, B, BatchBureau, DirectBureau]. If
	 * either name occurs twice, only its last occurrence is kept.
	 */
	private static ConfigType[] rearrangeConfigTypes(final ConfigType[] configTypes) {
		int indexOfBatchBureau = -1;
		int indexOfDirectBureau = -1;
		final ArrayList orderedCTs = new ArrayList(configTypes.length);
		for (int i = 0; i < configTypes.length; i++) {
			final String classification = configTypes[i].getClassification();
			if (classification.equals("BatchBureau")) {
				indexOfBatchBureau = i;
			} else {
				if (classification.equals("DirectBureau")) {
					indexOfDirectBureau = i;
				} else {
					orderedCTs.add(configTypes[i]);
				}
			}
		}
		if (indexOfBatchBureau != -1) {
			orderedCTs.add(configTypes[indexOfBatchBureau]);
		}
		if (indexOfDirectBureau != -1) {
			orderedCTs.add(configTypes[indexOfDirectBureau]);
		}

		return (ConfigType[]) orderedCTs.toArray(new ConfigType[orderedCTs.size()]);
	}

	/**
	 * It's a method for rolling back data in db
	 */
	protected void rollback() {
		BaseImport.log.trace("rollback...");
		// release() ends the UnitOfWork without committing it, which discards its pending changes.
		uow.release();
		BaseImport.log.trace("rollback uow for import");
	}

	/**
	 * Adds a new level to previous one
	 *
	 * @param dependencies
	 * @param dependents
	 * @return
	 */
	private static ArrayList addLevel(final ArrayList dependencies, final ArrayList dependents) {
		// pre: higher levels are contained within dependencies ArrayList

		log.trace("1`");
		final ArrayList newDeps = new ArrayList();
		// First level: a bean qualifies only if none of its dependencies share its classification.
		// Dependencies on other classifications never hold a bean back.
		if (dependencies.size() == 0) {
			for (int x = 0; x < dependents.size(); x++) {
				final ConfigType beanType = ConfigTypeRegistry.getInstance().retrieve(
						((ConfigBean) dependents.get(x)).getClassification());

				final ConfigTypeDependency[] dependencyTypes = beanType.getDependsOn();

				boolean noDependencies = true;

				for (int y = 0; y < dependencyTypes.length; y++) {
					final VersionBean[] beans = dependencyTypes[y].getDependants((ConfigBean) dependents.get(x));
					for (int z = 0; z < beans.length; z++) {
						// This break only leaves the inner loop; the flag is already false, so the
						// remaining dependency types cannot change the outcome.
						if (beans[z].getClassification().equals(((ConfigBean) dependents.get(x)).getClassification())) {
							noDependencies = false;
							break;
						}
					}
				}

				if (noDependencies) {
					newDeps.add(dependents.get(x));
				}
			}
		} else {

			// Later levels: a bean qualifies when each same-type dependency matches a bean already
			// placed. Beans placed in this same call are not yet in dependencies, so a chain
			// advances one link per call.
			for (int x = 0; x < dependents.size(); x++) {
				final ConfigType beanType = ConfigTypeRegistry.getInstance().retrieve(
						((ConfigBean) dependents.get(x)).getClassification());
				final ConfigTypeDependency[] dependencyTypes = beanType.getDependsOn();
				boolean allDependenciesResolved = true;

				for (int y = 0; y < dependencyTypes.length; y++) {
					final VersionBean[] beans = dependencyTypes[y].getDependants((ConfigBean) dependents.get(x));
					// Every dependency type must have all its same-type dependencies resolved.
					for (int z = 0; z < beans.length; z++) {
						if (beans[z].getClassification().equals(((ConfigBean) dependents.get(x)).getClassification())) {
							boolean singleDepResolved = false;
							for (int w = 0; w < dependencies.size(); w++) {
								final ConfigBean confBean = (ConfigBean) dependencies.get(w);
								// The match compares a VersionBean built from the placed bean with
								// the dependency's VersionBean, using equals.
								if (VersionBeanHelper.createVersionBean(confBean).equals(beans[z])) {
									singleDepResolved = true;
									break;
								}
							}
							// Combined with AND over every same-type dependency, so a single
							// unmatched dependency keeps the bean for a later round.
							allDependenciesResolved = allDependenciesResolved && singleDepResolved;
						}
					}
				}
				if (allDependenciesResolved) {
					newDeps.add(dependents.get(x));
				}
			}

		}

		return newDeps;
	}

}
