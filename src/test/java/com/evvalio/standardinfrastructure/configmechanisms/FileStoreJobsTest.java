/*
 * Exercises FileBeanStore and the layered MultipleFileDbStore on copies of the sample store in a
 * temporary directory. Before each test the sample is copied with scope ACME, and the type
 * registry is set up over a FileDbStore that wraps the copy, so registry lookups read the copied
 * files. The layering test builds two layer directories from that store and checks how the newer
 * layer's beans merge over the older layer's.
 */
package com.evvalio.standardinfrastructure.configmechanisms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evvalio.affinaconfig.SampleStore;
import com.evvalio.affinaconfig.standardinfrastructure.ConfigTypeRegistryHelper;
import com.evvalio.standardinfrastructure.configbeans.ConfigBean;
import com.evvalio.standardinfrastructure.configbeans.DataSetBean;
import com.evvalio.standardinfrastructure.configbeans.IllegalConstructionException;
import com.evvalio.standardinfrastructure.configbeans.VersionBean;
import com.evvalio.standardinfrastructure.configbeans.VersionHeaderBean;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The file bean store without a database: read, write, layering and the name escaping check. */
class FileStoreJobsTest {

	@TempDir
	Path dir;

	@BeforeEach
	void registry() throws Exception {
		// Set before any store is built, so every store in these tests sees the same host setting.
		System.setProperty("AffinaHostIsWindows", "false");
		FileBeanStore sample = new FileBeanStore(SampleStore.copy(dir.resolve("sample"), "ACME").toString());
		ConfigTypeRegistryHelper.setUpRegistry(ConfigTypeRegistry.getInstance(), new FileDbStore(sample));
	}

	@Test
	void layeredFileStoresMergeANewerDiscontinueOverTheCopiedStore() throws Exception {
		// The Scope type's store is the FileDbStore over the sample copy, set up in registry().
		DbStore sample = ConfigTypeRegistry.getInstance().retrieve("Scope").getDbStore();
		FileBeanStore older = new FileBeanStore(dir.resolve("layers/a").toString());
		for (ConfigType type : ConfigTypeRegistry.getInstance().retrieveInOrder()) {
			// Copies every bean of the sample into layer a, one classification at a time, in the
			// registry's order.
			older.applyBeans(sample.locateAll(type.getClassification()));
		}
		// Layer b holds only a newer BASE 1 configuration whose command discontinues the existing
		// one; its name is just BASE.
		SampleStore.configuration(dir.resolve("layers/b"), "ACME", "BASE", "1", "discontinueExisting", "discontinued");

		// The base path ends with a separator, and the layer names a and b are joined by a
		// semicolon, older first as the assertions below assume.
		DbStore layered = MultipleFileDbStore.makeMultipleFileDbStore(dir.resolve("layers") + "/", "a;b");
		ConfigBean[] configurations = layered.locateAll("Configuration");
		// The two BASE files merge into one configuration: the name comes from layer a and the
		// production status from layer b.
		assertEquals(1, configurations.length);
		assertEquals("Base configuration", configurations[0].getHeader().getName());
		assertEquals(VersionHeaderBean.STATUS_DISCONTINUED, configurations[0].getHeader().getProductionStatus());
		// Beans that only layer a has, such as the data set and the area, are still found through
		// the layered store.
		DataSetBean dataSet = (DataSetBean) layered.locateOne(new VersionBean("ACME", "ACME_BLACKLIST", "0", "DataSet"));
		assertEquals("ZZ9", dataSet.getDataSetData()[1].getValue());
		assertEquals("CONF", layered.locate("ACME", "Area")[0].getId());
	}

	@Test
	void aHeaderWithoutItsConfigurationPartIsRefused() throws Exception {
		// The header is self-closing, so it has no Configuration element naming its owning
		// configuration.
		SampleStore.write(dir.resolve("broken"), "ACME/Configuration/BASE/1.xml",
				"<ConfigurationBean><Header Command=\"create\" ScopeName=\"ACME\" AreaName=\"CONF\" Id=\"BASE\""
						+ " Version=\"1\"/><Created>01-03-2026</Created></ConfigurationBean>");
		FileBeanStore broken = new FileBeanStore(dir.resolve("broken").toString());
		// The refusal comes when locateAll parses the file, not when the store is built.
		assertThrows(IllegalConstructionException.class, () -> broken.locateAll("Configuration"));
	}

	@Test
	void mainPrintsEachNameEncodedAndDecodedBack() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			FileBeanStore.main(new String[] { "a/b:c" });
		} finally {
			System.setOut(out);
		}
		// The encoded and decoded forms are printed on one line, separated by a full stop and a
		// space.
		assertTrue(printed.toString().contains("encode(arg[0])=a&forwardb&colonc. decode(encoded(arg[0]))=a/b:c"));
	}
}
