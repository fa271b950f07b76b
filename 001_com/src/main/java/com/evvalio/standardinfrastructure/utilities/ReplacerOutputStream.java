/*
 * Output stream wrapper that, for array writes, inserts a carriage return before each line feed
 * when the AffinaHostIsWindows system property is "true" in any letter case. The property is read
 * once, when the class loads. Single-byte writes pass through unchanged, and flush and close go
 * straight to the wrapped stream.
 */
package com.evvalio.standardinfrastructure.utilities;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.log4j.Logger;

/**
 * An OutputStream that translates Unix line endings to Windows line
 * endings if required.
 */
public class ReplacerOutputStream extends OutputStream
{
	private static final Logger log = Logger.getLogger(ReplacerOutputStream.class);
	
	private static final boolean AFFINA_HOST_IS_WINDOWS;
	static
	{
        String affinaHostIsWindows = System.getProperty("AffinaHostIsWindows");
        // A missing property is logged as an error and treated as false.
        if (affinaHostIsWindows == null) log.error("AffinaHostIsWindows property has not been set.");
		AFFINA_HOST_IS_WINDOWS = "true".equalsIgnoreCase(affinaHostIsWindows);
		log.debug("AFFINA_HOST_IS_WINDOWS = " + AFFINA_HOST_IS_WINDOWS);
	}
	private final OutputStream out;
	public ReplacerOutputStream(OutputStream out) { this.out = out; }
	private ReplacerOutputStream() { this.out = null; }
	
	public void write(int b) throws IOException { out.write(b); }
	public void write(byte[] b) throws IOException { out.write(replace(b,0,b.length)); }
	public void write(byte[] b, int off, int len) throws IOException
	{
		byte[] replaced = replace(b,off,len);
		out.write(replaced, 0, replaced.length);
	}
	public void flush() throws IOException { out.flush(); }
	public void close() throws IOException { out.close(); }
	
	/**
	 * The first pass counts line feeds to size the result exactly. "a\nb" becomes the four bytes
	 * "a\r\nb" when the property is true and is copied unchanged otherwise.
	 */
	private static byte[] replace(byte[] bytes, int off, int len)
	{
		int replacementsToMake = 0;
		for (int i=0; i<len; i++)
		{
			if (bytes[off + i] == '\n') ++replacementsToMake;
		}
		if (!AFFINA_HOST_IS_WINDOWS) replacementsToMake = 0;
		byte[] replaced = new byte[len+replacementsToMake];
		int pos = 0;
		for (int i=0; i<len; i++)
		{
			byte b = bytes[off + i];
			if (b == '\n' && AFFINA_HOST_IS_WINDOWS) replaced[pos++] = '\r';
			replaced[pos++] = b;
		}
		return replaced;
	}
}
