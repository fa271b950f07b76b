package com.evvalio.affinaconfig;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Iterator;
import java.util.stream.Stream;

/**
 * The sample configuration file store of src/test/resources/configstore (scope ACME, area CONF,
 * configuration BASE 1, data set ACME_BLACKLIST), copied with ACME renamed so that every test
 * imports its own scope and data set.
 */
public final class SampleStore {

	/**
	 * Copies every regular file, renaming ACME in both the relative path and the contents.
	 * Directories are created as the files are written. Returns dir.
	 */
	public static Path copy(Path dir, String scope) throws Exception {
		Path from = Paths.get(SampleStore.class.getResource("/configstore").toURI());
		try (Stream<Path> files = Files.walk(from)) {
			for (Iterator<Path> it = files.filter(Files::isRegularFile).iterator(); it.hasNext();) {
				Path file = it.next();
				// A plain text replace: every ACME substring is renamed, wherever it occurs.
				String xml = new String(Files.readAllBytes(file), UTF_8).replace("ACME", scope);
				write(dir, from.relativize(file).toString().replace("ACME", scope), xml);
			}
		}
		return dir;
	}

	public static void write(Path store, String path, String xml) throws Exception {
		Path file = store.resolve(path);
		// Creates any missing parent directories, so nested store paths can be written directly.
		Files.createDirectories(file.getParent());
		Files.write(file, xml.getBytes(UTF_8));
	}

	/** A Configuration file of area CONF; command and status are the XML words. */
	public static void configuration(Path store, String scope, String id, String version, String command,
			String status) throws Exception {
		// The file goes to scope/Configuration/id/version.xml. The Configuration reference has
		// empty fields, and Created uses day-month-year.
		write(store, scope + "/Configuration/" + id + "/" + version + ".xml",
				"<ConfigurationBean><Header Command=\"" + command + "\" ScopeName=\"" + scope
						+ "\" AreaName=\"CONF\" Id=\"" + id + "\" Version=\"" + version + "\" ProductionStatus=\"" + status
						+ "\" Name=\"" + id + "\" Description=\"d\" Owner=\"o\" Notes=\"n\"><Configuration><Version"
						+ " ScopeName=\"\" Id=\"\" Version=\"\" Classification=\"Configuration\"/></Configuration></Header>"
						+ "<Created>01-03-2026</Created></ConfigurationBean>");
	}
}
