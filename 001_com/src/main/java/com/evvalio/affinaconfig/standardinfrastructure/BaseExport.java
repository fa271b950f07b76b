/*
 * Copies configuration beans out of each configuration type's database store, either into a
 * supplied BeanStore or back to the caller for a fixed set of types. The command-line constructor
 * fills dir, classification, scope, area and the create flag from "label=value" arguments.
 * export() then turns the classification field into a list of types and calls
 * exportWithConfigRules once per type, using the stored scope and flag. exportForNKAM ignores all
 * those fields and gathers four named types through exportWithConfigRulesForNKAM, which returns
 * the beans instead of storing them.
 */
package com.evvalio.affinaconfig.standardinfrastructure;

import com.evvalio.standardinfrastructure.configbeans.ConfigBean;
import com.evvalio.standardinfrastructure.configbeans.IllegalConstructionException;
import com.evvalio.standardinfrastructure.configmechanisms.BeanStore;
import com.evvalio.standardinfrastructure.configmechanisms.ConfigType;
import com.evvalio.standardinfrastructure.configmechanisms.ConfigTypeRegistry;
import com.evvalio.standardinfrastructure.configmechanisms.DbStore;
import com.evvalio.standardinfrastructure.multiissuer.AreaNotFoundException;
import com.evvalio.standardinfrastructure.multiissuer.ScopeNotFoundException;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

public class BaseExport {

	private static final Logger log = Logger.getLogger(BaseExport.class);

	private static final String CMD_LINE_ARG_LABEL_WORKSPACE = "-Xworkspace"; //$NON-NLS-1$
	private static final String CMD_LINE_ARG_LABEL_CLASS = "-Xclassification"; //$NON-NLS-1$
	private static final String CMD_LINE_ARG_LABEL_SCOPE = "-Xscope"; //$NON-NLS-1$
	private static final String CMD_LINE_ARG_LABEL_AREA = "-Xarea"; //$NON-NLS-1$
	private static final String CMD_LINE_ARG_LABEL_CREATE = "-Xcreate"; //$NON-NLS-1$
	/**
	 * Starts as true, so headers get command 1 unless "-Xcreate" is given; Boolean.valueOf makes
	 * any value other than "true" (case ignored) turn it off.
	 */
	protected boolean exportWithCmdCreate = true;
	/**
	 * Set only from "-Xworkspace"; the constructor refuses arguments that leave it null, and
	 * export uses it only in its log line.
	 */
	protected String dir = null;
	protected String classification = null;
	protected String scope = null;
	protected String area = null;

	/**
	 *
	 * @param beanStore
	 * @param scopeName
	 * @param classification
	 * @param exportWithCreateCommand
	 * @throws IllegalConstructionException
	 * @throws ScopeNotFoundException
	 * @throws AreaNotFoundException
	 */
	public void exportWithConfigRules(final BeanStore beanStore, final String scopeName,
			final String classification, final boolean exportWithCreateCommand) throws IllegalConstructionException,
					ScopeNotFoundException, AreaNotFoundException {
		BaseExport.log.trace("Enter exportWithConfigRules()");

		final ConfigType type = ConfigTypeRegistry.getInstance().retrieve(classification);
		final DbStore dbStore = type.getDbStore();
		// A null or empty scope selects every bean of the classification; any other value
		// restricts the lookup to that scope.
		ConfigBean[] cbArr = null;

// Filter criteria check
		if ((scopeName != null) && !scopeName.equals("")) {
			cbArr = dbStore.locate(scopeName, classification);
		} else {
			cbArr = dbStore.locateAll(classification);
		}

		// Beans are changed in place before they are stored; a bean with no header is passed on
		// unchanged.
		if (exportWithCreateCommand) {
			for (int i = 0; i != cbArr.length; i++) {
				if (cbArr[i].getHeader() != null) {
					cbArr[i].getHeader().setCommand(1);
				}
			}
		}

		// All beans of this classification go to the target store in one call, after the command
		// change.
		beanStore.applyBeans(cbArr);

		BaseExport.log.trace("Exit exportWithConfigRules()");
	}

	/**
	 *
	 * @param classification
	 * @throws IllegalConstructionException
	 * @throws ScopeNotFoundException
	 * @throws AreaNotFoundException
	 */
	public ConfigBean[] exportWithConfigRulesForNKAM(final String classification) throws IllegalConstructionException,
	ScopeNotFoundException, AreaNotFoundException {
		BaseExport.log.trace("Enter exportWithConfigRulesForNKAM()");
		final ConfigType type = ConfigTypeRegistry.getInstance().retrieve(classification);
		final DbStore dbStore = type.getDbStore();
		// No scope filter and no flag here: every bean of the type is fetched, and every header
		// present is set to command 1.
		final ConfigBean[] cbArr = dbStore.locateAll(classification);

		for (int i = 0; i != cbArr.length; i++) {
			if (cbArr[i].getHeader() != null) {
				cbArr[i].getHeader().setCommand(1);
			}
		}
		BaseExport.log.trace("Exit exportWithConfigRulesForNKAM()");
		return cbArr;
	}

	/**
	 * Generate config file
	 *
	 * @throws IllegalConstructionException
	 * @throws AreaNotFoundException
	 * @throws ScopeNotFoundException
	 */
	public void export(final BeanStore beanStore) throws IllegalConstructionException, ScopeNotFoundException,
	AreaNotFoundException {
		BaseExport.log.trace("export(BeanStore beanStore) - enter");

		BaseExport.log.info("Exporting scope: " + scope + ", area:" + area + ", from:" + dir + ", for type[s]:" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				+ classification);

		// Export
		ArrayList classesAL = new ArrayList();
		// With no classification given, every registered type is exported, in the order the
		// registry returns them.
		if ((classification == null) || classification.equals("")) {
			final ConfigType[] typesArr = ConfigTypeRegistry.getInstance().retrieveInOrder();
			for (int i = 0; i < typesArr.length; i++) {
				classesAL.add(typesArr[i].getClassification());
			}

		} else {
			if (classification != null) {
				// Splits on commas, and StringTokenizer skips empty tokens: "A,,B" yields "A" and
				// "B", and "," alone yields nothing, so nothing is exported.
				final StringTokenizer parser = new StringTokenizer(classification, ",");
				while (parser.hasMoreTokens()) {
					final String val = parser.nextToken();
					classesAL.add(val);
				}
			}
		}

		for (int i = 0; i < classesAL.size(); i++) {
			// Trimming lets "A, B" select "B" rather than " B".
			final String type = ((String) classesAL.get(i)).trim();
			// An exception from one type propagates and stops the loop, so later types are not
			// exported.
			exportWithConfigRules(beanStore, scope, type, exportWithCmdCreate);
		}
		BaseExport.log.trace("export(BeanStore beanStore) - exit");
	}

	/**
	 * Generate NKAM config files
	 *
	 * @return
	 * @throws IllegalConstructionException
	 * @throws AreaNotFoundException
	 * @throws ScopeNotFoundException
	 */
	public List<ConfigBean[]> exportForNKAM() throws IllegalConstructionException, ScopeNotFoundException,
	AreaNotFoundException {
		BaseExport.log.trace("exportForNKAM() - enter");

		List<ConfigBean[]> alConfig = new ArrayList<ConfigBean[]>();
		// Export
		ArrayList classesAL = new ArrayList();

		// The four types are fetched in this order, and the returned list keeps that order, one
		// array per type.
		classesAL.add("PMAProduct");
		classesAL.add("SecurityDataSetTemplate");
		classesAL.add("SecurityDataSet");
		classesAL.add("EncryptedKey");

		for (int i = 0; i < classesAL.size(); i++) {
			final String type = ((String) classesAL.get(i)).trim();
			ConfigBean[] obj = exportWithConfigRulesForNKAM(type);
			if (obj != null) {
				alConfig.add(obj);
			}
		}
		BaseExport.log.trace("exportForNKAM() - exit");
		return alConfig;
	}

	public BaseExport() {

	}

	/**
	 *
	 * @param args
	 * @throws Exception
	 */
	public BaseExport(final String[] args) throws Exception {
		for (int i = 0; i < args.length; i++) {
			String label = ""; //$NON-NLS-1$
			String value = ""; //$NON-NLS-1$

			if (args[i] != null) {
				// A non-null argument needs an "="; without one indexOf gives -1 and substring
				// throws StringIndexOutOfBoundsException. Only the first "=" splits, so
				// "-Xscope=a=b" gives label "-Xscope" and value "a=b".
				final int pos = args[i].indexOf("=");

				label = args[i].substring(0, pos);
				value = args[i].substring(pos + 1);
			}

			// A null argument leaves label empty and matches nothing; unknown labels are ignored,
			// and a repeated label keeps its last value.
			if (label.equals(BaseExport.CMD_LINE_ARG_LABEL_WORKSPACE)) {
				dir = value;
			} else if (label.equals(BaseExport.CMD_LINE_ARG_LABEL_CLASS)) {
				classification = value;
			} else if (label.equals(BaseExport.CMD_LINE_ARG_LABEL_SCOPE)) {
				scope = value;
			} else if (label.equals(BaseExport.CMD_LINE_ARG_LABEL_AREA)) {
				area = value;
			} else if (label.equals(BaseExport.CMD_LINE_ARG_LABEL_CREATE)) {
				exportWithCmdCreate = Boolean.valueOf(value);
			}
		}

		// Only the workspace is required; a missing scope, area or classification just means "all"
		// later.
		if (dir == null) {
			throw new Exception("Exception in Export.main: workspace or area parameters not supplied");
		}
	}

	public boolean getExportWithCreateCommand() {
		return exportWithCmdCreate;
	}

}
