/*
 * Command-line entry point: it parses flags, takes the last argument as the keyword file, and runs
 * one ProcessDirectory over the chosen directory or file. Printing usage always exits the process
 * with status 0.
 */
package com.evvalio.standardinfrastructure.utilities;

import java.io.IOException;

public class Replacer
{

    /**
     * print out usage
     */
    public static void usage()
    {
        System.out.println();
        System.out.println("Usage: java Replacer {-v -r -b} "
                           + "[-delimiter  delimiter] [-e extension] [-sd starting directory] [-f singleFile] [keyword file]");
        System.out.println("Options:");
        System.out.println("    -v    generate verbose output on standard output");
        System.out.println("    -r    recursively replace all files in subdirectories");
        System.out.println("    -b    create a backup of replaced file(s)");
        System.out.println("Example 1:  java Replacer -r -b -d % -sd c:/updatedir keywords.txt");
        System.out.println("Example 2:  java Replacer -v -f updateFile keywords.txt");
        System.out.println("\nDefault delimiter is %");
        System.out.println("Keyword file must be provided with entries of the form keyword=value");
        System.out.println("Target file must contain entries of the form %keyword% for replacement");
        System.out.println(" ");
        System.exit(0);
    }

    public static void main(String[] args) throws java.io.IOException
    {
        String directory = null;
		String extension = null;
        boolean dodirs = false;
        boolean debug = false;
        boolean backup = false;
        String delimiter = "%";
        String singleFile = null;
        int i = 0;
        // Fewer than three arguments, such as "-v keys.txt", only prints usage.
        if(args.length <= 2)
        {
            usage();
        }
        // Options that take a value advance i past it and print usage if it is missing;
        // unrecognised arguments are ignored, which lets the keyword file sit at the end.
        for(i = 0;i < args.length;i ++)
        {
            if(args[i].equals("-e"))
            {
                if( (++ i) >= args.length)
                {
                    usage();
                }
                extension = args[i];
            }

            if(args[i].equals("-sd"))
            {
                if( (++ i) >= args.length)
                {
                    usage();
                }
                else
                {
                    directory = args[i];
                }
            }
            if(args[i].equals("-delimiter"))
            {
                if( (++ i) >= args.length)
                {
                    usage();
                }
                else
                {
                    delimiter = args[i];
                }
            }
            if(args[i].equals("-r"))
                dodirs = true;
            if(args[i].equals("-v"))
                debug = true;

            if(args[i].equals("-b"))
                backup = true;
            if(args[i].equals("-f"))
            {
                if( (++ i) >= args.length)
                    usage();
                else
                {
                    singleFile = args[i];
                }
            }
        }
        if(delimiter == null)
        {
            usage();
        }
        if(directory == null)
        {
            // Used when -sd is absent; ProcessDirectory ignores the directory when -f names a
            // file.
            directory = System.getProperty("user.dir");
        }
        // The loop leaves i equal to args.length, so args[i - 1] is the last argument, e.g.
        // "keys.txt" in "-r -b keys.txt".
        String keywordFile = args[i - 1];
        try
        {
            new ProcessDirectory(directory, extension, args[i - 1], singleFile, delimiter, dodirs, debug, backup);
        }
        catch(Exception exc)
        {
            // Failures such as an invalid keyword file are printed, and main then returns
            // normally.
            System.out.println("Exception thrown during substitution " + exc.toString());
        }
    }
}
