/*
 * Callback that takes a package name and a file; UIDAdder implements it to edit Java sources.
 */
package com.evvalio.standardinfrastructure.utilities;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

interface Walker
{
    void walkTo(String pkgName, File file)
            throws FileNotFoundException, IOException, ClassNotFoundException;
}
