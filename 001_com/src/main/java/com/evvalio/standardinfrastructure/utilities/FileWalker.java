package com.evvalio.standardinfrastructure.utilities;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Recursively visits every file below a directory, building a dotted package name from the
 * subdirectory names.
 */
class FileWalker
{
	public FileWalker()
	{
	}

	/**
	 Walk the given directory recursively and pass every file found to the walker.
	 @param pkgName the package name for files in currDir; the names of
	 subdirectories are appended to it when recursing.
	 @param currDir the name of the directory to walk
	 @param walker the walker used to process each file
	 @exception NotADirectoryException if currDir is not a directory
	 @exception ClassNotFoundException if the supplied class is not valid
	 @exception IOException if there is an error reading or writing a file
	 */
	public void walk(String pkgName, File currDir, Walker walker) throws
    NotADirectoryException, FileNotFoundException, IOException, ClassNotFoundException
	{

		// Make sure we've got a directory
		if (!currDir.isDirectory())
		{
			throw new NotADirectoryException(currDir + " is not a directory");
		}

		// For each entry in the directory currently being scanned
		String[] files = currDir.list();
		// Throws NullPointerException if the directory cannot be listed, because list() then
		// returns null.
		for (int lp = 0; lp < files.length; lp++)
		{
			String currentName = files[lp];
			File current = new File(currDir.getCanonicalPath(), currentName);

			// if it's a directory, recurse & process it's contents
			if (current.isDirectory())
			{
				// For example, pkgName "com" and subdirectory "a" give "com.a" for the files
				// inside it.
				walk(pkgName + "." + currentName, current, walker);
			} else
			{
				// It's a normal file, so process it.
				walker.walkTo(pkgName, current);
			}
		}
	} // eof walk()

}
