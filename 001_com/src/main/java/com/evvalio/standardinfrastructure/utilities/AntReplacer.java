package com.evvalio.standardinfrastructure.utilities;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Properties;
import java.util.StringTokenizer;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.taskdefs.Replace;

/**
 * Custom ant task.
 */
public class AntReplacer extends Replace
{

  /**
   * Read the property file.
   *
   * @param propertyFile file holding name=value lines
   * @return the properties read from the file
   * @throws org.apache.tools.ant.BuildException
   */
  public Properties getProperties(File propertyFile) throws BuildException
  {
    // This is a hand-rolled parser, not Properties.load, so escapes and line continuations are not
    // handled.
    Properties properties = new Properties();
    FileInputStream in = null;
    try
    {
      in = new FileInputStream(propertyFile);
      BufferedReader datainfile = new BufferedReader(new InputStreamReader(new DataInputStream(in)));
      String line;
      while ((line = datainfile.readLine()) != null)
      {
        //remove leading and trailing blanks
        line = line.trim();
        //have we got a comment?
        if (!(line.startsWith("#")))
        {
          //break line up into its name and value pairs and add them to the properties object
          StringTokenizer token = new StringTokenizer(line, "=");
          // A line must split into exactly two non-empty parts around '='. "a=b=c", "a=" and "=b"
          // are all skipped, and blank lines give zero tokens. The tokenizer merges repeated '=',
          // so "a==b" still counts as two tokens.
          if (token.countTokens() == 2)
          {
            String name = token.nextToken().trim();
            String value = token.nextToken().trim();
            // If a name repeats, the later line replaces the earlier value.
            properties.put(name, value);
          }
        }
      }
    }
    catch (FileNotFoundException e)
    {
      //couldn't find the property file
      String message = "Property file (" + propertyFile.getPath() + ") not found.";
      System.err.println(message);
      throw new BuildException(message);
    }
    catch (Exception e)
    {
      //generic - out by catch all.
      String message = "Property file (" + propertyFile.getPath() + ") cannot be loaded.";
      System.err.println(message);
      throw new BuildException(message, e);
    }
    finally
    {
      // A close failure throws from finally. That replaces any BuildException already thrown and
      // also stops a successful read from returning.
      try
      {
        if (in != null)
        {
          in.close();
        }
      }
      catch (IOException e1)
      {
        e1.printStackTrace();
        throw new BuildException(e1.getMessage());
      }
    }
    return properties;
  }
}
