package com.evvalio.standardinfrastructure.jms;

import java.io.BufferedReader;
import java.io.PrintStream;

/**
 * Basic class for a client for testing JMS queues.
 */
public abstract class TestClient
         extends Messenger
{

    protected final static String HELP_CMD = "help";

    protected final static String QUIT_CMD = "quit";

    protected final static String EXIT_CMD = "exit";


    /**
     * Does general command processing for all clients
     *
     * @param task
     *            The command line
     * @param extraHelp
     *            descriptions for additional commands.
     * @return true for a quit command, false otherwise
     */
    protected boolean doTask(
            String task,
            String[] extraHelp )
    {
        boolean done = false;
        // Commands are matched case-insensitively; task must not be null.
        if ( task.equalsIgnoreCase( EXIT_CMD ) || task.equalsIgnoreCase( QUIT_CMD ) )
        {
            done = true;
        }
        else
        {
            if ( task.equalsIgnoreCase( HELP_CMD ) )
            {
                System.out.println( "Valid commands are:" );
                System.out.println( EXIT_CMD + " [to quit]" );
                System.out.println( QUIT_CMD + " [to quit]" );
                System.out.println( HELP_CMD + " [for this message]" );
                // extraHelp must not be null when help is asked for.
                for ( int i = 0; i < extraHelp.length; ++i )
                {
                    System.out.println( extraHelp[i] );
                }
            }
            else
            {
                System.out.println( "Invalid or bad command given" );
            }
        }
        return done;
    }


    /**
     * Gets a string piece of data, using desc as a prompt. First looks in system properties using
     * desc as the key, then prompts the user.
     *
     * @param desc
     *            Data description identify information, prompts query
     * @param out
     *            Write here to publish
     * @param in
     *            Read here to get input
     * @return data entered by user
     * @exception Exception
     */
    protected static String getData( String desc,
                                     PrintStream out,
                                     BufferedReader in )
                           throws Exception
    {
        // A property set to blanks is echoed but still prompts, because the loop tests the trimmed
        // value.
        String s = System.getProperty( desc, "" );
        if ( s.length() > 0 )
        {
            out.println( "* Property " + desc + " = " + s );
        }
        while ( s.trim().equals( "" ) )
        {
            out.print( desc + "? :" );
            // readLine returns null at end of input, which makes the next trim throw
            // NullPointerException.
            s = in.readLine();
        }
        return s;
    }
}
