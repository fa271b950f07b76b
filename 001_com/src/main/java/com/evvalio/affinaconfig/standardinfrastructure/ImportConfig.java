/*
 * Imports a pma or sds configuration into the database. run first checks the mode and file, then
 * loads a Spring context from affinaRoot/conf. It fetches the data source and session manager
 * beans by name through AppConfig and gives each its username and password. It sets import-control
 * system properties, then builds the importer by reflection and calls importConfig or
 * importSDSConfig with the config file path. Any failure ends as an ImportConfigException.
 */
package com.evvalio.affinaconfig.standardinfrastructure;

import com.evvalio.standardinfrastructure.appconfig.AppConfig;
import com.evvalio.standardinfrastructure.database.AffinaTOPLinkSessionManager;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import org.apache.log4j.Logger;
import org.springframework.context.support.FileSystemXmlApplicationContext;

/**
 * Imports a pma or sds configuration file.
 */
public class ImportConfig {
	/** Logger for this class */
	private static final Logger log = Logger.getLogger(ImportConfig.class);
	private final String affinaRoot;
	private final String pmaUsername;
	private final String sdsUsername;
	private final String affinaPassword;
	private final String		 pmaOrSds;
	private final File			 configFile;

	// Return codes
	public static final int SUCCESS = 0;
	public static final int NO_FILE_PATH = 1;
	public static final int NO_FILE = 2;
	public static final int NO_CARDBROKERNAME_IN_FCS = 3;
	public static final int VIOLATIONS = 4;
	public static final int FAILED_DG = 5;

	public ImportConfig(String affinaRoot, String pmaUsername, String sdsUsername,
						String affinaPassword, String pmaOrSds, File configFile) {
		this.affinaRoot = affinaRoot;
		this.pmaUsername = pmaUsername;
		this.sdsUsername = sdsUsername;
		this.affinaPassword = affinaPassword;
		// The mode is normalized once so run can compare it exactly; for example " PMA " becomes
		// "pma". A null mode throws NullPointerException here, before any check in run.
		this.pmaOrSds = pmaOrSds.trim().toLowerCase();
		this.configFile = configFile;
	}

	public void run() throws ImportConfigException {
		// Check parameters are valid
		final boolean pma = pmaOrSds.equals("pma");
		final boolean sds = pmaOrSds.equals("sds");
		if (!pma && !sds) {
			throw new ImportConfigException("pmaOrSds must be either: pma or sds");
		}
		if (!configFile.exists()) {
			throw new ImportConfigException("Config file not found: " + configFile);
		}
		log.debug("Importing " + pmaOrSds + " config file: " + configFile);

		// Load Spring app config with local overrides
		File springConfigFile = new File(affinaRoot, "conf/import-spring-config.xml");
		log.trace("Loading spring config file: " + springConfigFile);
		new FileSystemXmlApplicationContext("file:///" + springConfigFile);
		log.trace("Spring config file loaded OK.");

		// Inject username/password from this class into the appropriate beans:
		//  dataSource, AffinaTOPLinkSessionManager
		log.trace("Getting data source instances...");
		// The data sources are typed as Object and set up by reflection, so callMethod must find
		// setUser(String) and setPassword(String) declared on the bean's own class.
		Object pmaDataSource = AppConfig.getBean("dataSource_pma");
		callMethod(pmaDataSource, "setUser", pmaUsername);
		callMethod(pmaDataSource, "setPassword", affinaPassword);
		Object sdsDataSource = AppConfig.getBean("dataSource_sds");
		callMethod(sdsDataSource, "setUser", sdsUsername);
		callMethod(sdsDataSource, "setPassword", affinaPassword);

		log.trace("Getting Session Manager instances...");
		// Both session managers get credentials and are initialized, whatever the mode; initialize
		// runs only after setUser and setPassword.
		AffinaTOPLinkSessionManager pmaSessionManager = (AffinaTOPLinkSessionManager)
			AppConfig.getBean("sessionManager_pma");
		pmaSessionManager.setUser(pmaUsername);
		pmaSessionManager.setPassword(affinaPassword);
		pmaSessionManager.initialize();
		AffinaTOPLinkSessionManager sdsSessionManager = (AffinaTOPLinkSessionManager)
			AppConfig.getBean("sessionManager_sds");
		sdsSessionManager.setUser(sdsUsername);
		sdsSessionManager.setPassword(affinaPassword);
		sdsSessionManager.initialize();

		// Finally, using reflection, invoke the appropriate config import method with the appropriate session manager
		final AffinaTOPLinkSessionManager sessionManager = pma? pmaSessionManager : sdsSessionManager;

		// Import settings read through system properties
		System.setProperty("validateDataGathering", "false");
		System.setProperty("DataGathering.Logging", "true");
		System.setProperty("enableEmergencyEdit", "true");
		System.setProperty("ImportCommit", "ifNoViolations");
		System.setProperty("DTDPath", affinaRoot + "/pma/data/dtd");

		try {
			// The importer is built from its class name, so that class needs a no-argument
			// constructor.
			Object importer =
				callConstructor("com.evvalio.affinaconfig.AffinaConfigImport");
			System.setProperty("Workflow.InsideContainer", "false");
			final String configDir = configFile.getPath();
			callMethod(importer, "setSessionManager", sessionManager);

			log.trace("invoking importer for " + pmaOrSds);
			String method = pma? "importConfig" : "importSDSConfig";
			Object retVal = callMethod(importer, method, configDir);
			// Only an Integer equal to 0 counts as success. A null, another type, or a value such
			// as 4 gives a message like "Error code is 4".
			if ((retVal instanceof Integer) && ((Integer)retVal).intValue() == 0) {
				log.debug("Importing " + pmaOrSds + " configuration complete.");
			} else {
				String errMsg = "Importing " + pmaOrSds + " configuration failed";
				throw new ImportConfigException(errMsg + ". Error code is " + retVal);
			}
		} catch (Exception x) {
			String errMsg = "Importing " + pmaOrSds + " configuration failed";
			log.error(errMsg, x);
			throw new ImportConfigException(errMsg, x);
		}
	}

	/**
	 * The method is looked up by the runtime classes of the arguments. A String argument matches
	 * only a parameter declared as String, not Object or an interface. getDeclaredMethod also
	 * ignores inherited methods.
	 */
	private static Object callMethod(Object obj, String methodName, Object... params)
		throws ImportConfigException
	{
		Class[] classParams = new Class[params.length];
		// This loop runs outside the try, so a null argument raises NullPointerException rather
		// than ImportConfigException.
		for (int i=0; i<params.length; i++) classParams[i] = params[i].getClass();
		Object retVal = null;
		try {
			Method method = obj.getClass().getDeclaredMethod(methodName, classParams);
			// The invoked method's return value is passed back as is, or null for a void method.
			retVal = method.invoke(obj, params);
		} catch (Exception x) {
			String errMsg = "Error calling method '" + methodName + "' by reflection";
			log.error(errMsg, x);
			throw new ImportConfigException(errMsg, x);
		}
		return retVal;
	}

	private static Object callConstructor(String className) throws ImportConfigException
	{
		try {
			Class cls = Class.forName(className);
			// With no parameter types, getDeclaredConstructor picks the no-argument constructor.
			// Any lookup, access or construction failure is logged and rethrown as
			// ImportConfigException.
			Constructor cons = cls.getDeclaredConstructor();
			return cons.newInstance();
		} catch (Exception x) {
			String errMsg = "Error calling constructor for class '" + className + "' by reflection";
			log.error(errMsg, x);
			throw new ImportConfigException(errMsg, x);
		}
	}
}
