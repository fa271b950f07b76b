package com.evvalio.standardinfrastructure.utilities;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Reads and writes a line-based file in which "[key]" lines start sections, ">name" lines start
 * entries, and the lines after a name up to the next "[" or ">" line hold its value.
 */
public class NamePairReader
{
	//***************************************************************************************************
	// Return a string without trailing whitespace
	//***************************************************************************************************
	private static String removeTrailingWhiteSpace(String line)
	{
		int count = line.length() - 1;
		if (count < 0)
		{
			return line;
		}

		// The count > 0 test stops at index 0, so the first character is always kept; for example
		// " " stays " " while "ab  " becomes "ab".
		while (Character.isWhitespace(line.charAt(count)) && count > 0)
		{
			count--;
		}

		return line.substring(0, count + 1);
	}

	//***************************************************************************************************
	// Read the next line of the configuration file, or null at the end of the file.
	// REMOVE ALL TRAILING WHITESPACE FROM ALL LINES
	//***************************************************************************************************
	private static String getLine(BufferedReader buffer)
	{
		String line = null;

		try
		{
			line = buffer.readLine();

			if (line == null)
			{
				return null;
			}
		}
		catch (IOException e)
		{
			// Read failures surface as unchecked exceptions, so callers are not forced to declare
			// IOException.
			throw new RuntimeException(e.getMessage());
		}

		// Remove trailing whitespace
		line = removeTrailingWhiteSpace(line);

		// At this point, line has no trailing whitespace
		return line;
	}

	//***************************************************************************************************
	// This writes a new key to the file, replacing its previous contents.
	//***************************************************************************************************
	public static void addKey(String filename, String key)
	{
		try
		{
			// Overwrite the file
			FileWriter fileWriter = new FileWriter(filename);

			// We're going to use a buffered writer
			BufferedWriter out = new BufferedWriter(fileWriter);

			// Write out the new key here
			String line = "[" + key + "]";
			// The file is truncated by the writer, so every existing key and entry is lost and
			// only this key line remains, with no line break after it.
			out.write(line);
			out.close();
		}
		catch (Exception e)
		{
			throw new RuntimeException(e.getMessage());
		}
	}

	//***************************************************************************************************
	// This writes names and values out to the file, under the specified key.
	// Assume that all these names and values are new, and not currently in the file.
	// The key is always written out, whether or not it is already in the file.
	// This DOES NOT OPTIMISE THE FILE, nor remove duplicates!!!
	//***************************************************************************************************
	public static void Write(String filename, String key, String[] names, String[] values, boolean append)
	{
		// names and values are paired by index; values must be at least as long as names, or an
		// ArrayIndexOutOfBoundsException becomes a RuntimeException.
		try
		{
			// Open the file, appending to the end if requested
			FileWriter fileWriter = new FileWriter(filename, append);

			// We're going to use a buffered writer
			BufferedWriter out = new BufferedWriter(fileWriter);

			// We write out the key first
			String line = "[" + key + "]";
			out.write(line);
			out.newLine();

			// Iterate through all the names and values to be added
			for (int x = 0; x < names.length; x++)
			{
				// Add the name
				line = ">" + names[x];
				out.write(line);
				out.newLine();

				// Add the value
				out.write(values[x]);
				out.newLine();
			}

			out.close();
		}

		catch (Exception e)
		{
			throw new RuntimeException(e.getMessage());
		}
	}

	//***************************************************************************************************
	// This reads the specified CONFIGURATION FILE for the value lines under key:name until EITHER it
	// encounters a new key [foo] OR a new name >bar.
	//***************************************************************************************************
	public static Vector ReadMultipleLines(String filename, String key, String name) throws FileNotFoundException
	{
		Vector values = new Vector();

                // Open the file
		FileReader fileReader = new FileReader(filename);

                // Now wrap it in a usable object.
		BufferedReader in = new BufferedReader(fileReader);

		// Try and read the value from the file
		try
		{
			// This is the key to read from
			String line = null;
			// Keys are matched by exact, case-sensitive equality after trailing whitespace is
			// removed from both the key and the line; the first matching section wins.
			String key_to_find = "[" + removeTrailingWhiteSpace(key) + "]";

			// Search through all the lines in the file to find the key
			while (true)
			{
				line = getLine(in);
				if (line == null)
				{
					in.close();
					throw new RuntimeException("Key : " + key + " not found in " + filename);
				}
				else
				{
					if (line.equals(key_to_find))
					{
						break;
					}
				}
			}

			String name_to_find = ">" + removeTrailingWhiteSpace(name);

			// Search until we find the name
			while (true)
			{
				line = getLine(in);
				// The search for the name stops at the next "[" line, so a name is only found
				// inside the key's own section.
				if (line == null || line.startsWith("["))
				{
					in.close();
					throw new RuntimeException("Name : " + name + " not found in " + filename);
				}
				else
				{
					if (line.equals(name_to_find))
					{
						break;
					}
				}
			}

			// Read the value
			while (true)
			{
				line = getLine(in);
				if (line == null)
				{
					break;
				}
				else if (!line.startsWith(">") && !line.startsWith("["))
				{
					// Each value line is kept as a separate element with its trailing whitespace
					// removed; an entry with no value lines gives an empty vector.
					values.add(line);
				}
				else
				{
					break;
				}
			}

			// Close the file
			in.close();

			return values;
		}
		catch (IOException e)
		{
			throw new RuntimeException(e.getMessage());
		}
	}

	//***************************************************************************************************
	// This reads the specified CONFIGURATION FILE for the value under key:name until EITHER it
	//                                            encounters a new key [foo] OR a new name >bar.
	//***************************************************************************************************
	public static String Read(String filename, String key, String name)
	{
                // The result stays empty when the name has no value lines before the next name,
                // key or end of file.
                String value = "";

		// Open the file
            FileReader fileReader;
            try {

		fileReader = new FileReader(filename);

            }
            catch(FileNotFoundException fe)
            {
                throw new RuntimeException("File not found : " + filename);
            }

                // Now wrap it in a usable object.
		BufferedReader in = new BufferedReader(fileReader);

		// Try and read the value from the file
		try
		{
			// This is the key to read from
			String line = null;
			String key_to_find = "[" + removeTrailingWhiteSpace(key) + "]";

			// Search through all the lines in the file to find the key
			while (true)
			{
				line = getLine(in);
				if (line == null)
				{
					in.close();
					throw new RuntimeException("Key : " + key + " not found in " + filename);
				}
				else
				{
					if (line.equals(key_to_find))
					{
						break;
					}
				}
			}

			String name_to_find = ">" + removeTrailingWhiteSpace(name);

			// Search until we find the name
			while (true)
			{
				line = getLine(in);
				if (line == null || line.startsWith("["))
				{
					in.close();
					throw new RuntimeException("Name : " + name + " not found in " + filename);
				}
				else
				{
					if (line.equals(name_to_find))
					{
						break;
					}
				}
			}

			// Read the value
			while (true)
			{
				line = getLine(in);
				if (line == null)
				{
					break;
				}
				else if (!line.startsWith(">") && !line.startsWith("["))
				{
					// Several value lines are joined with no separator; for example "ab" and "cd"
					// give "abcd".
					value += line;
				}
				else
				{
					break;
				}
			}

			// Close the file
			in.close();

			return value;
		}
		catch (IOException e)
		{
			throw new RuntimeException(e.getMessage());
		}
	}

	//***************************************************************************************************
	// This replaces the specified CONFIGURATION FILE's value under key:name until EITHER it
	// encounters a new key [foo] OR a new name >bar.
	// Returns false if file or key:name didn't exist (the pair is then added at the end of the key's
	// section, or appended under a new key), true if they did and were replaced.
	//***************************************************************************************************
	public static boolean Replace(String filename, String key, String name, String value)
	{
		// The contents of the file when Read from
		Vector contents = new Vector(40, 4);

		// Open the file read only
		FileReader fileReader;
		try
		{
			// Try to open the file
                        fileReader = new FileReader(filename);
		}
		catch (FileNotFoundException e)
		{
			try
			{
				// Create a new file
				new FileWriter(filename, false);

		                // Open the newly created file
	        	        fileReader = new FileReader(filename);
			}
			catch (Exception ee)
			{
				throw new RuntimeException("Unable to open file : " + filename);
			}
		}

                // Wrap the filereader in a buffered reader
		try
		{
	                // Create a buffered reader to read the file into
			BufferedReader in = new BufferedReader(fileReader);

			String line;

			// Read the file into the vector
			while ((line = getLine(in)) != null)
			{
				// The whole file is loaded into memory first, because the same file is about to be
				// truncated and rewritten.
				contents.addElement(new String(line));
			}

			// Close the file
			in.close();
		}
		catch (IOException e)
		{
			throw new RuntimeException("Problems reading file : " + filename);
		}

		try
		{
			// Now rewrite the vector out to the file
			FileWriter fileWriter = new FileWriter(filename, false);

			// We're going to use a buffered writer
			BufferedWriter out = new BufferedWriter(fileWriter);

			// Create an enumeration to enumerate through all the lines read in from the file
			Enumeration e = contents.elements();

			// This is the key to search for
			String line;
			String key_to_find = "[" + removeTrailingWhiteSpace(key) + "]";

			// Search for the key in the file
			while (true)
			{
				// If we get to the end, just append
				if (e.hasMoreElements())
				{
					// Get the next line from the vector
					line = e.nextElement().toString();

					// Write the line back out to the file
					out.write(line);
					out.newLine();
				}
				else
				{
					out.close();

					// Call write - we can set append because we know the file is closed
					Write(filename, key, new String[] {name}, new String[] {value}, true);
					return false;
				}

				// Stop once the key has been found
				if (line.equals(key_to_find))
				{
					break;
				}
			}

			String name_to_find = ">" + removeTrailingWhiteSpace(name);

			// Now search for the name we want to replace, within the key's section
			while (true)
			{
				line = e.hasMoreElements() ? e.nextElement().toString() : null;

				// If the section ends first, add the name and value at its end, then the rest
				if (line == null || line.startsWith("["))
				{
					out.write(name_to_find);
					out.newLine();
					out.write(value);
					out.newLine();
					for (; line != null; line = e.hasMoreElements() ? e.nextElement().toString() : null)
					{
						out.write(line);
						out.newLine();
					}
					out.close();
					return false;
				}

				// Write the line back out to the file
				out.write(line);
				out.newLine();

				// Stop once the name has been found
				if (line.equals(name_to_find))
				{
					break;
				}
			}

			// Skip the old value
			while (true)
			{
				// If we get to the end, write the new value as the last line
				if (e.hasMoreElements())
				{
					// Get the next line from the vector
					line = e.nextElement().toString();
				}
				else
				{
					// Write the new value out
					out.write(value);
					out.newLine();

					out.close();

					return true;
				}

				// Stop at the next name or key
				if (line.startsWith(">") || line.startsWith("["))
				{
					// Write the new value out
					out.write(value);
					out.newLine();

					break;
				}
			}

			// Write the rest of the file out
			while (true)
			{
				// Write the line back out to the file
				out.write(line);
				out.newLine();

				if (e.hasMoreElements())
				{
					// Get the next line from the vector
					line = e.nextElement().toString();
				}
				else
				{
					break;
				}
			}

			// Close the file
			out.flush();
			out.close();

			return true;
		}
		catch (IOException e)
		{
			throw new RuntimeException(e.getMessage());
		}
	}

	/**
	 * Creates test.txt in the working directory with three entries, then replaces the first value
	 * with the current date.
	 */
	public static void main(String[] args)
	{
		Write("test.txt", "TestKey", new String[] {"TestName", "TestName1", "TestName2"}, new String[] {"myold vale", "unafected value 1", "unaffected valeu 2"}, false);
		Replace("test.txt", "TestKey", "TestName", (new Date()).toString());
	}

	//***************************************************************************************************
	// This will return all keys specified in a file, as a vector
	//***************************************************************************************************
	public static Vector readAllKeys(String filename) throws FileNotFoundException
	{
		Vector vector = new Vector();
		FileReader fileReader;

		// Open the file
                fileReader = new FileReader(filename);

		// Now wrap it in a usable object.
		BufferedReader in = new BufferedReader(fileReader);

		// Try and read all the keys
		try
		{
			// The line currently being read
			String line;

			// Search through all the lines in the file and collect every key
			while (true)
			{
				line = getLine(in);

				// Also handle the case when we get to the end of the file
				// (Which can still be classified as a complete file)
				if (line == null)
				{
					// Close the file
					in.close();

					// Return the keys found
					return vector;
				}
				else if (line.startsWith("["))
				{
					// Get position of the closing bracket
					int i = line.indexOf("]");

					// Get key
					String s = removeTrailingWhiteSpace(line.substring(1,i));

					// Add to vector
					vector.add(s);
				}
			}
		}
		catch (IOException e)
		{
			throw new RuntimeException("Failed to extract keys from file : " + filename);
		}
	}
}
