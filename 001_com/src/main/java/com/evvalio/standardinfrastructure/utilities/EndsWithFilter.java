package com.evvalio.standardinfrastructure.utilities;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the files whose names end with the given extension.
 */
public class EndsWithFilter implements FilenameFilter {
	private String ending;

	public EndsWithFilter(String ending) {
		this.ending = ending;
	}

	public boolean accept(File dir, String name) {
		// The match is case-sensitive and dir is ignored, so ".XML" does not match a name ending
		// in ".xml".
		return name.endsWith(ending);
	}
}
