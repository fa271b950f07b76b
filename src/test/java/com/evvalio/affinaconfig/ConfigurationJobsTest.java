/*
 * Runs the configuration jobs end to end against MariaDB. A sample store is imported once, under a
 * scope name unique to this run. Each test then reads that data back, exports it, layers more
 * imports on top of it, or expects an import to be refused. Every import goes through importStore,
 * which builds ImportConfig from the location of the shipped Spring config and the database user
 * settings. Refused imports go through importRefused, which captures standard output. All tests
 * share the imported scope and the JVM's system properties, so CheckRules is cleared after each
 * test and the importer's own settings after the last one.
 */
package com.evvalio.affinaconfig;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evvalio.affinaconfig.standardinfrastructure.BaseExport;
import com.evvalio.affinaconfig.standardinfrastructure.ConfigTypeRegistryHelper;
import com.evvalio.affinaconfig.standardinfrastructure.ImportConfig;
import com.evvalio.affinaconfig.standardinfrastructure.ImportConfigException;
import com.evvalio.standardinfrastructure.configbeans.ConfigBean;
import com.evvalio.standardinfrastructure.configbeans.DataSetBean;
import com.evvalio.standardinfrastructure.configbeans.VersionBean;
import com.evvalio.standardinfrastructure.configbeans.VersionHeaderBean;
import com.evvalio.standardinfrastructure.configmechanisms.ConfigTypeRegistry;
import com.evvalio.standardinfrastructure.configmechanisms.FileBeanStore;
import com.evvalio.standardinfrastructure.configmechanisms.VersionableDbStore;
import com.evvalio.standardinfrastructure.database.MariaDbContext;
import com.evvalio.standardinfrastructure.database.SessionManagerNonTx;
import com.evvalio.standardinfrastructure.multiissuer.Area;
import com.evvalio.standardinfrastructure.multiissuer.DataSet;
import com.evvalio.standardinfrastructure.multiissuer.DataSetElements;
import com.evvalio.standardinfrastructure.multiissuer.Scope;
import com.evvalio.standardinfrastructure.multiissuer.ScopeNotFoundException;
import com.evvalio.standardinfrastructure.versioning.Configuration;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Iterator;

import org.eclipse.persistence.sessions.UnitOfWork;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The configuration jobs against MariaDB: import, export, versioning commands and rule checks. */
class ConfigurationJobsTest {

	/**
	 * Current time in base 36, upper-cased, so names built from it differ between runs started in
	 * different milliseconds and cannot meet rows left in the database by earlier runs.
	 */
	private static final String RUN = Long.toString(System.currentTimeMillis(), 36).toUpperCase();
	/**
	 * The "I" prefix keeps this scope apart from the "X" + RUN scope that the rules test
	 * deliberately never creates.
	 */
	private static final String SCOPE = "I" + RUN;

	@BeforeAll
	static void importSampleStore(@TempDir Path dir) throws Exception {
		// The context must be loaded before the import, because the import and every test use its
		// database sessions.
		MariaDbContext.load();
		importStore(SampleStore.copy(dir, SCOPE));
	}

	/** ImportConfig leaves its settings as system properties; other tests in this JVM must not see them. */
	@AfterAll
	static void clearImportSettings() {
		for (String name : new String[] { "validateDataGathering", "DataGathering.Logging", "enableEmergencyEdit",
				"ImportCommit", "DTDPath", "Workflow.InsideContainer" }) {
			// clearProperty is a no-op for names that were never set, so the list can name every
			// setting the importer may leave behind.
			System.clearProperty(name);
		}
	}

	@AfterEach
	void release() {
		// Only the rules test sets CheckRules; clearing it here keeps later imports from running
		// the rule checks.
		System.clearProperty("CheckRules");
		SessionManagerNonTx.release();
	}

	/** ImportConfig.run() as the program calls it, with the shipped conf/import-spring-config.xml. */
	static void importStore(Path store) throws Exception {
		// Two getParent calls go from the XML file, past conf, to its parent directory. For
		// example, a resource at /work/classes/conf/import-spring-config.xml gives the root
		// /work/classes.
		String root = Paths.get(ImportConfig.class.getResource("/conf/import-spring-config.xml").toURI())
				.getParent().getParent().toString();
		// The same user name is passed twice. It defaults to "affina", as does the password,
		// unless the affina.db.* system properties override it.
		String user = System.getProperty("affina.db.user", "affina");
		new ImportConfig(root, user, user, System.getProperty("affina.db.password", "affina"), "pma",
				store.toFile()).run();
	}

	@Test
	void importConfigStoresScopeAreaConfigurationAndDataSet() throws Exception {
		UnitOfWork uow = SessionManagerNonTx.getUnitOfWork();
		Scope scope = Scope.locate(uow, SCOPE);
		assertEquals("CONF", Area.locate(uow, scope, "CONF").getName());
		assertEquals("Base configuration",
				Configuration.locate(uow, "BASE", "1", scope).constructConfigBean().getHeader().getName());
		DataSet dataSet = DataSet.locate(uow, SCOPE + "_BLACKLIST");
		// The exported data set holds AB1 and ZZ9, so "AB12 3CD" counts as blacklisted while "AC12
		// 3CD" does not.
		assertTrue(DataSet.isPostCodeBlackListed(uow, dataSet.getDataElement(), "AB12 3CD"));
		assertFalse(DataSet.isPostCodeBlackListed(uow, dataSet.getDataElement(), "AC12 3CD"));
		// The asserts expect that with false, "ZZ99" is found through the stored "ZZ9", and that
		// with true only "ZZ9" itself is found.
		assertTrue(DataSet.isPresent(uow, dataSet, "ZZ99", false));
		assertTrue(DataSet.isPresent(uow, dataSet, "ZZ9", true));
		assertFalse(DataSet.isPresent(uow, dataSet, "ZZ99", true));
		Iterator elements = DataSetElements.locateAll(uow);
		DataSetElements element;
		// Scans all data set elements until one belongs to this data set. If none matches, the
		// iterator runs out and next() throws, which fails the test.
		do {
			element = (DataSetElements) elements.next();
		} while (!dataSet.getPrimaryKey().equals(element.getDataSetId().getPrimaryKey()));
		VersionHeaderBean header = element.constructConfigBean().getHeader();
		assertEquals(dataSet.getDataElement(), header.getId());
		assertEquals(SCOPE, header.getScopeName());
	}

	@Test
	void exportOfOneScopeWritesItsBeansBackAsCreates(@TempDir Path dir) throws Exception {
		// The type registry is filled from the database before the export runs.
		ConfigTypeRegistryHelper.setUpRegistry(SessionManagerNonTx.getUnitOfWork(), ConfigTypeRegistry.getInstance());
		String out = dir.toString();
		// The export writes into the same directory that the second FileBeanStore reads back at
		// the next step.
		new BaseExport(new String[] { "-Xworkspace=" + out, "-Xscope=" + SCOPE }).export(new FileBeanStore(out));

		FileBeanStore exported = new FileBeanStore(out);
		// Only the scope named in -Xscope is exported, so exactly one Scope bean is expected.
		assertEquals(1, exported.locateAll("Scope").length);
		assertEquals("CONF", exported.locate(SCOPE, "Area")[0].getId());
		ConfigBean base = exported.locateOne(new VersionBean(SCOPE, "BASE", "1", "Configuration"));
		// Exported beans carry the create command, so importing them again creates them rather
		// than changing existing rows.
		assertEquals(VersionHeaderBean.CMD_CREATE, base.getCommand());
		DataSetBean dataSet = (DataSetBean) exported.locateAll("DataSet")[0];
		String[] values = { dataSet.getDataSetData()[0].getValue(), dataSet.getDataSetData()[1].getValue() };
		Arrays.sort(values); // the elements come back from the database in no set order
		assertArrayEquals(new String[] { "AB1", "ZZ9" }, values);
	}

	@Test
	void headerCommandsAddVersionsAndChangeProductionStatus(@TempDir Path dir) throws Exception {
		String[] commands = { "discontinueExisting", "modifyInfoFields", "emergencyEdit" };
		String[] statuses = { "discontinued", "live", "live" };
		// Store "a" creates versions 1 to 3 of NEXT with status test. Store "b" then applies one
		// header command to each version: v1 discontinueExisting/discontinued, v2
		// modifyInfoFields/live, v3 emergencyEdit/live.
		for (int v = 1; v <= 3; v++) {
			SampleStore.configuration(dir.resolve("a"), SCOPE, "NEXT", "" + v, "create", "test");
			SampleStore.configuration(dir.resolve("b"), SCOPE, "NEXT", "" + v, commands[v - 1], statuses[v - 1]);
		}
		importStore(dir.resolve("a"));
		importStore(dir.resolve("b"));

		VersionableDbStore store = new VersionableDbStore();
		store.setUnitOfWork(SessionManagerNonTx.getUnitOfWork());
		// An empty version string asks for the whole trail, and the trail is expected newest
		// first: trail[0] is version 3 and trail[2] is version 1, which "b" discontinued.
		ConfigBean[] trail = store.locateTrail(new VersionBean(SCOPE, "NEXT", "", "Configuration"));
		assertEquals(3, trail.length);
		assertEquals("3", trail[0].getVersion());
		assertEquals(VersionHeaderBean.STATUS_LIVE, trail[0].getHeader().getProductionStatus());
		assertEquals(VersionHeaderBean.STATUS_LIVE, trail[1].getHeader().getProductionStatus());
		assertEquals(VersionHeaderBean.STATUS_DISCONTINUED, trail[2].getHeader().getProductionStatus());
	}

	@Test
	void rulesReportAMissingScopeAndTheCommitIsRefused(@TempDir Path dir) throws Exception {
		String missing = "X" + RUN;
		SampleStore.configuration(dir, missing, "LOST", "1", "create", "test");
		// Turns on the rule checks for this import only; release() clears the setting afterwards.
		System.setProperty("CheckRules", "yes");
		String printed = importRefused(dir);
		assertTrue(printed.contains("Unable to find Scope name:" + missing), printed);
		// The refused import must not create the missing scope as a side effect.
		assertThrows(ScopeNotFoundException.class, () -> Scope.locate(SessionManagerNonTx.getUnitOfWork(), missing));
	}

	@Test
	void anUnknownCommandRefusesTheWholeImport(@TempDir Path dir) throws Exception {
		SampleStore.configuration(dir, SCOPE, "ODD", "1", "create", "test");
		SampleStore.configuration(dir, SCOPE, "ODD", "2", "replace", "test");
		// Version 1 uses a valid create and "replace" is an unknown command. Version 1 is still
		// absent afterwards, which shows that one bad bean refuses the whole import and not just
		// that bean.
		assertTrue(importRefused(dir).contains("Unknown command type:0"));
		assertNull(Configuration.locate(SessionManagerNonTx.getUnitOfWork(), "ODD", "1",
				Scope.locate(SessionManagerNonTx.getUnitOfWork(), SCOPE)));
	}

	/** Runs an import that must be refused and returns what it printed. */
	private static String importRefused(Path store) {
		// System.out is swapped out to capture what the importer prints. The finally block
		// restores it even when the assertions fail.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			ImportConfigException e = assertThrows(ImportConfigException.class, () -> importStore(store));
			// The refusal is shown by the text of the cause, which must end with the VIOLATIONS
			// error code.
			assertTrue(String.valueOf(e.getCause()).endsWith("Error code is " + ImportConfig.VIOLATIONS));
		} finally {
			System.setOut(out);
		}
		return printed.toString();
	}
}
