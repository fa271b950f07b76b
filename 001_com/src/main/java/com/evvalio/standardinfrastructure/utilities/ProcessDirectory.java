/*
 * Rewrites text files in place, replacing each delimiter-wrapped keyword with a value read from a
 * keyword=value file. The constructor does the whole run. It stores the delimiter and loads the
 * keywords into static state that substitute reads. It then picks either one named file or the
 * entries of a directory, optionally filtered by extension, and for each regular file writes
 * substituted lines to a ".out" file that then takes over the original name. The original is
 * renamed to a ".bak" backup or to a ".temp" hold file that is deleted afterwards, and a failure
 * while processing lines prints a message and ends the process.
 */
package com.evvalio.standardinfrastructure.utilities;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.StringTokenizer;

class ProcessDirectory
{
    /**
     * Output goes to standard output only when the debug field is set; the constructor sets it
     * before loading keywords, so that message also obeys it.
     */
    public void debug(String output)
    {
        if(debug)
            System.out.println(output);
    }
    /**
     * Throws IllegalArgumentException when the path is not a directory; with a null filter every
     * entry is returned, subdirectories included, as bare names relative to the directory.
     */
    public String[] list_directory(String directory,
                                   FilenameFilter filter) throws IOException
    {
	File dir = new File(directory);
	if (!dir.isDirectory())
      	    throw new IllegalArgumentException("list_directory: no such directory");

	File cwd = dir;       // Specify the directory
       
	String[ ] entries;      // An array of filenames
	if (filter == null) entries = cwd.list();  // List files w/ no filter
	else entries = cwd.list(filter);           // List files w/ filter
	return entries;		                   // Return the list of filenames
    }
    private boolean debug = false;
    private boolean backup = false;

    /**
     * Shared by all instances, so a recursive constructor call reloads the same file into the same
     * table; entries are never removed.
     */
    private static Hashtable keywords = new Hashtable();

    /**
     * Each line is split at "=" and both sides are trimmed, so "name = Bob" maps name to Bob, and
     * a later line with the same name replaces the earlier value. A blank line or one without "="
     * makes nextToken fail, which is reported as an invalid configuration file; for "a=b=c" the
     * value is only "b".
     */
    private void setUpKeywords(String fileName) throws Exception
    {
        FileInputStream in;
        DataInputStream dis;
        BufferedReader datainfile;
        File keywordFile = new File(fileName);
        if(!keywordFile.exists() || !keywordFile.isFile())
        {
            throw new Exception("Invalid keyword file :- " + fileName);
        }
        try
        {
            in = new FileInputStream(keywordFile);
            dis = new DataInputStream(in);
            datainfile = new BufferedReader(new InputStreamReader(dis));
            String line = null;
            while((line = datainfile.readLine()) != null)
            {
                StringTokenizer token = new StringTokenizer(line, "=");
                String name = token.nextToken();
                name = name.trim();
                String property = token.nextToken();
                property = property.trim();
                keywords.put(name, property);
            }
            in.close();
        }
        catch(Exception exc)
        {
            throw new Exception("Invalid configuration file " + fileName);
        }
        debug("Read in keyword file");
    }

    /**
     * Static, so the value set by the most recent constructor applies to every substitute call.
     */
    private static String delimiter = "%";
    /**
     * Replaces only the first occurrence: Replace("a-b-c", "-", "+") gives "a+b-c"; with no match
     * the line is returned unchanged.
     */
    public static String Replace(String line, String findString, String repString)
    {
        StringBuffer newstring = new StringBuffer();
        int position = 0;

        if( (position = line.indexOf(findString)) != -1 )
        {
            newstring.append(line.substring(0, position));
            newstring.append(repString);
            position += findString.length();
            newstring.append(line.substring(position, line.length()));
            return newstring.toString();
        }
        newstring.append(line);
        return newstring.toString();
    }

    /**
     * Works left to right: the text before the opening delimiter is kept, the name up to the next
     * delimiter is looked up and its value appended, and the rest of the line goes to a recursive
     * call, so inserted values are never rescanned. With "%", name=Bob and "Hi %name%!", the
     * opening delimiter is at 3 and the closing one at 8. The name is "Hi %name%!".substring(4, 8)
     * = "name", and the result is "Hi Bob!".
     */
    public static String substitute(String line) throws IncompleteDelimiterException , UndefinedKeywordException
    {
        String restOfLine = null;
        int position = 0;
        StringBuffer newstring = new StringBuffer();
        int insertPosition = 0;

		/*
           Find first occurence of delimiter
		*/
        if( (insertPosition = line.indexOf(delimiter)) != -1 )
        {
            newstring.append(line.substring(0, insertPosition));
            restOfLine = line.substring(insertPosition + 1);
            /*
               Find second occurence of delimiter
			*/
            if( (position = restOfLine.indexOf(delimiter)) == -1 )
            {
                // The exception carries the index of the unmatched opening delimiter, e.g. 3 for
                // "Hi %name".
                throw new IncompleteDelimiterException(insertPosition);
            }
            // Converts the index found in restOfLine back to an index in line.
            position += (insertPosition) + 1;
            String keyword = line.substring(insertPosition + 1, position);

            String keywordvalue = (String)keywords.get(keyword);
            // A name missing from the table stops substitution with an exception; this includes
            // the empty name in "%%", since trimmed non-empty tokens are the only keys the loader
            // stores.
            if(keywordvalue == null)
            {
                throw new UndefinedKeywordException("The keyword " + keyword +
                                                    " does not exist in the keywords file");
            }
            newstring.append(keywordvalue);
            // Skips the closing delimiter before recursing on the remainder.
            position ++;
            newstring.append(substitute(line.substring(position, line.length())));
            return newstring.toString();
        }
        newstring.append(line);
        return newstring.toString();
    }
    // True if a specific file name is specified
    private boolean singleFile = false;

    /**
     * When sFile is not null only that file is processed and dir and ext are ignored; otherwise
     * every entry of dir that passes the filter is visited. Each call rereads the keyword file and
     * resets the shared delimiter.
     */
    public ProcessDirectory(String dir, String ext, String keywordfile,
                            String sFile, String delimiter, boolean dosubdirs, boolean debug,
                            boolean backup) throws java.io.IOException , Exception
    {
        this.debug = debug;
        ProcessDirectory.delimiter = delimiter;
        setUpKeywords(keywordfile);
        FilenameFilter filter = null;
        String directory = null;
        FileInputStream in = null;
        FileOutputStream out = null;
        File testfile = null;
        File backupfile = null;
        File outfile = null;
        File tempfile = null;
        File WorkingDirectory = null;
        // Backup names already claimed in this directory, mapped to the entry that claimed them; a
        // fresh table is made per constructor call, so it covers one directory only.
        Hashtable backupsMade = new Hashtable();
    	String[] entries;  // Array that holds the names of the files
        if(sFile != null)
        {
            // Do it for a specific file
            File destination = new File(sFile);
            entries = new String[1];
            entries[0] = destination.getName();
            // getParentFile is null for a bare name, and new File(null, name) then resolves
            // against the working directory.
            WorkingDirectory = destination.getParentFile();
            singleFile = true;
        }
        else
        {
            if(ext != null)
            {
                filter = new EndsWithFilter(ext);
            }
            // Get filenames that match filter
            entries = list_directory(dir, filter);
            WorkingDirectory = new File(dir);
        }
        for (int i=0; i<entries.length; i++)
        {
            debug(entries[i]);
        }
        for (int i=0; i<entries.length; i++)
        {
            int lineno = 0;
            try
            {
                testfile = new File(WorkingDirectory, entries[i]);
            }
            catch(Throwable e)
            {
                System.out.println("Error opening file: " + entries[i]);
                // A failure building the File ends the process with status 1.
                System.exit(1);
            }
            if(testfile.isFile())
            {
                in = new FileInputStream(testfile);
                StringBuffer newfilename = new StringBuffer();
                StringBuffer backupname = new StringBuffer();
                StringBuffer holdfilename = new StringBuffer();
                int position;
                // The base name ends at the first dot, so "report.v2.txt" gives base "report".
                if( (position = (entries[i].indexOf('.'))) == -1 )
                    position = entries[i].length();
                {
                    newfilename.append(entries[i].substring(0, position));
                    newfilename.append(".out");
                    // If "report.out" already exists, the output becomes "report.out.out", so the
                    // existing "report.out" is not truncated.
                    if(new File(WorkingDirectory, newfilename.toString()).exists())
                        newfilename.append(".out");
                    holdfilename.append(entries[i].substring(0, position));
                    holdfilename.append(".temp");
                    if(backup)
                    {
                        backupname.append(entries[i].substring(0, position));
                        backupname.append(".bak");
                        // When two entries share a base, such as "report.txt" then "report.csv",
                        // the second gets "report.csv.bak" instead of reusing "report.bak".
                        if(backupsMade.put(backupname.toString(), entries[i]) != null)
                        {
                            backupname.setLength(0);
                            backupname.append(entries[i]).append(".bak");
                        }
                    }
                }
                // The output is opened before the loop; a name with no dot uses the whole name
                // as its base.
                out = new FileOutputStream(new File(WorkingDirectory, newfilename.toString()));
                if(backup)
                    backupfile = new File(WorkingDirectory, backupname.toString());
                outfile = new File(WorkingDirectory, newfilename.toString());
                File holdfile = new File(WorkingDirectory, holdfilename.toString());
                DataInputStream dis = new DataInputStream(in);
                BufferedReader datainfile = new BufferedReader(new InputStreamReader(dis));
                // Set up flows for output file
                DataOutputStream dataoutfile = new DataOutputStream(out);
                String line;

                // Counts from 1 and advances after each written line, so an error message reports
                // the 1-based number of the line being processed.
                lineno = 1;
                try
                {
                    debug("Processing " + testfile);
                    while((line = datainfile.readLine()) != null)
                    {
                        String substitutedLine = substitute(line);
                        // Each line is substituted a second time for writing and ends with CRLF.
                        // The text is encoded with the platform charset used for reading.
                        dataoutfile.write((substitute(line) + "\r\n").getBytes());
                        lineno ++ ;
                        debug("<" + line);
                        debug(">" + substitutedLine);
                    }
                    // Both streams are closed before the renames, which act on the files
                    // themselves.
                    in.close();
                    out.close();
                    // Stale backup and hold files from an earlier run are removed so the renames
                    // below have free targets.
                    if(backup && backupfile.exists())
                    {
                        backupfile.delete();
                    }
                    if(holdfile.exists())
                        holdfile.delete();
                    // tempfile keeps the original path, so once the original is moved aside the
                    // output takes its exact name.
                    tempfile = testfile;
                    if(backup)
                    {
                        testfile.renameTo(backupfile);
                    }
                    else
                    {
                        testfile.renameTo(holdfile);
                    }
                    outfile.renameTo(tempfile);
                    // In backup mode the hold file no longer exists here; otherwise this removes
                    // the moved-aside original.
                    holdfile.delete();
                }
                catch(UndefinedKeywordException kex)
                {
                    System.out.println(kex.toString() + ", Found in " + testfile +
                                       " on line " + lineno);
                    System.exit(1);
                }
                catch(IncompleteDelimiterException iex)
                {
                    System.out.println("Incomplete delimiter found in file " + testfile +
                                       ", on line " + lineno);
                    System.exit(1);
                }
                catch(IOException e)
                {
                    System.out.println("I/O Error");
                    System.exit(1);
                }
                catch(Throwable thr)
                {
                    System.out.println("Critical failure >" + thr + " exiting");
                    System.exit(1);
                }
            }
            else
            {
                // Only non-files reach this branch. With -r, it recurses with the same options.
                if(dosubdirs)
                {
                System.out.println("Processing directory: " + WorkingDirectory + File.separator + entries[i]);
                new ProcessDirectory(WorkingDirectory + File.separator + entries[i], ext, keywordfile,
                                     sFile, delimiter, dosubdirs, debug, backup);
                }
            }
        }
    }
}
