/*
 * Reads a password from standard input, runs it through the project creator's encryptPassword and
 * then its decryptPassword, and logs the encrypted form and whether the round trip gave back the
 * input, masking the clear text.
 */
package com.evvalio.standardinfrastructure.database;

import com.evvalio.standardinfrastructure.systemlogging.Message;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class PasswordUtilities
{
	public static void main(String[] args)
	{
		Message.trace("Enter password:");
		String clear = getInput();
		
		String encrypted = TOPLinkDeploymentOrDevelopmentProjectCreator.encryptPassword(clear);
		String back = TOPLinkDeploymentOrDevelopmentProjectCreator.decryptPassword(encrypted);
		
		// The clear text password is not written to the log
		Message.trace("Clear = ****");
		Message.trace("Encrypted = "+ encrypted);
		Message.trace("Back again = ****");
		// True only when decryptPassword exactly inverts encryptPassword for this input.
		Message.trace("Same = "+back.equals(clear));
	}

	private static String getInput()
	{
		try 
		   {
		     BufferedReader in = new BufferedReader(new InputStreamReader(System.in));

		     return in.readLine();

		    }
		    catch(IOException ex)
		    {
		    }
		    
		    // An IOException while reading yields an empty string, which is then encrypted like
		    // any other input.
		    return "";	
	}
}
