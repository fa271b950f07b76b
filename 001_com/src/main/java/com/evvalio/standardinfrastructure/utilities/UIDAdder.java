/*
 * Walker implementation that edits writable Java source files in place, inserting a
 * serialVersionUID field after the opening brace of each public class declaration. The value is
 * computed with ObjectStreamClass from the class already loadable under the package name plus the
 * file's base name, not from the source text. The whole file is read into memory, the new text is
 * built in a StringWriter, and the file is overwritten once at the end.
 */
package com.evvalio.standardinfrastructure.utilities;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectStreamClass;
import java.io.StringWriter;
import java.util.ArrayList;

class UIDAdder implements Walker
{
    public void walkTo(String pkgName, File file)
    throws FileNotFoundException, IOException, ClassNotFoundException
    {
        // Files that are read-only or not ending in ".java" are skipped silently.
        if (!file.canWrite())
        {
            return;
        }

        if (!file.getName().endsWith(".java"))
        {
            return;
        }

        System.out.println("Processing file: " + file);

        ArrayList input = new ArrayList();
        String line;
        FileReader fileReader = new FileReader(file);
        BufferedReader inReader =   new BufferedReader(fileReader);
        line = inReader.readLine();
        while ( line != null )
        {
            input.add(line);
            line = inReader.readLine();
        }
        fileReader.close();
        inReader.close();
        System.out.println("read in file: " + file.getName());

        String[] lines = (String[])((String[]) input.toArray(new String[0]));

        // The new content is built in memory, and the file is rewritten only once it is
        // complete.
        StringWriter stringWriter = new StringWriter();
        BufferedWriter outWriter =  new BufferedWriter(stringWriter);

        boolean foundDef  = false;
        for (int lp=0; lp<lines.length; ++lp)
        {
            line = lines[lp];
            outWriter.write(line);
            outWriter.newLine();

            // Any line containing both substrings "public" and "class" arms the flag; the next
            // line containing "{", possibly the same one, gets the field after it.
            if (contains( line, "public" ) &&
                contains( line, "class" ))
            {
                foundDef = true;
            }
            if (foundDef && contains(line,"{"))
            {
                outWriter.write("  // the serialVersionUID definition prevents serialization problems");
                outWriter.newLine();
                outWriter.write( "  public static final long serialVersionUID = " +
                                         computeSerialVerUID( getClass(pkgName,file.getName()) ) +
                                         "L;" );
                outWriter.newLine();
                outWriter.newLine();

                // Disarming the flag limits insertion to one field per matched declaration.
                foundDef = false;
            }
        }
        // Closing the BufferedWriter flushes its buffer into the StringWriter; without it,
        // toString could miss the buffered text.
        outWriter.close();
        FileWriter fileWriter = new FileWriter(file);
        fileWriter.write(stringWriter.toString());
        fileWriter.close();
    }

    private boolean contains(String main, String sub )
    {
        return main.indexOf(sub) != -1;
    }
    /**
     * The class must be serializable, since ObjectStreamClass.lookup returns null otherwise.
     */
    private long computeSerialVerUID( Class klass )
    {
        ObjectStreamClass osc =
            ObjectStreamClass.lookup(klass);
        return osc.getSerialVersionUID();
    }
    /**
     * The class name ends at the first dot, so pkg "a.b" and "Foo.java" give "a.b.Foo";
     * Class.forName also initialises that class.
     */
    private Class getClass(String pkg, String fileName)
            throws ClassNotFoundException
    {
        int index = fileName.indexOf(".");
        if (index ==  -1)
        {
            throw new IllegalArgumentException("Cannot find .java in " + fileName);
        }
        else
        {
            String className = fileName.substring(0, index);
            String fullClassName = pkg + "." + className;
            System.out.println("Full class name = " + fullClassName );
            return Class.forName(fullClassName);
        }
    }
}
