/*
 * Builds one DbStore over several file-backed stores, each rooted at the base directory joined to
 * one listed entry. A semicolon-separated list is split into a collection; then each entry gets
 * its own FileDbStore, which is wrapped together with the stores built so far. A null or empty
 * list raises IllegalConstructionException.
 */
package com.evvalio.standardinfrastructure.configmechanisms;

import com.evvalio.standardinfrastructure.configbeans.IllegalConstructionException;

import java.util.Collection;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

public class MultipleFileDbStore {

	
	public static DbStore makeMultipleFileDbStore(String directory, String seperatedDirectoryList) throws IllegalConstructionException {
		Vector vect = new Vector();
		// StringTokenizer skips empty tokens, so "a;;b" yields "a" and "b", and an empty string
		// yields nothing, which the overload below rejects.
		StringTokenizer tokenizer = new StringTokenizer(seperatedDirectoryList, ";", false);
		while (tokenizer.hasMoreElements()) {
			vect.add(tokenizer.nextToken());
		}
		return makeMultipleFileDbStore(directory, vect);		
	}
	
	// Each further directory is aggregated with the stores built so far.
	public static DbStore makeMultipleFileDbStore(String directory, Collection listOfDirectories) throws IllegalConstructionException {
		if (listOfDirectories == null || listOfDirectories.size() < 1) {
			throw new IllegalConstructionException("Unable to create MultipleFileDbStore when no directories are specified");		
		}
		FileDbStore store = null;
		DbStore previousStore = null;
		for (Iterator iter = listOfDirectories.iterator(); iter.hasNext();) {
			// The entry is appended with no separator: "/data/" plus "x" gives "/data/x". The
			// FileBeanStore constructor creates any missing directories.
			store = new FileDbStore(new FileBeanStore(directory + iter.next()));
			if (previousStore == null) {
				previousStore = store;
			} else {
				// For entries a, b, c the result is AggregateDbStore(c, AggregateDbStore(b, a)),
				// with the newest store always the first argument.
				previousStore = new AggregateDbStore(store, previousStore);
			}
		}
		return previousStore;
	}
}
