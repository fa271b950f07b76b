/*
 * Wraps byte arrays in the GZIP format and unwraps them again, entirely in memory, with each
 * IOException rethrown unchecked.
 */
package com.evvalio.standardinfrastructure.utilities;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Utility class to compress and de-compress byte arrays.
 */
public class CompressionUtils
{
  /**
   * Compress.
   *
   * @return byte array of the compressed byte array.
   */
  public static byte[] compress(byte[] str)
  {
    // A null or zero-length input is returned as the same reference, so neither method ever
    // produces a GZIP header for empty data.
    if (str == null || str.length == 0)
    {
      return str;
    }
    try
    {
      ByteArrayOutputStream out = new ByteArrayOutputStream(1024);
      GZIPOutputStream gzip = new GZIPOutputStream(out);
      gzip.write(str);
      // Closing the GZIP stream first flushes the remaining deflated data and writes the trailer;
      // reading the buffer before this would give a truncated stream.
      gzip.close();
      return out.toByteArray();
    }
    catch (IOException e)
    {
      e.printStackTrace(System.err);
      throw new RuntimeException(e);
    }
  }

  /**
   * Decompress.
   *
   * @return byte array of the de-compressed byte array.
   */
  public static byte[] decompress(byte[] str)
  {
    if (str == null || str.length == 0)
    {
      return str;
    }
    try
    {
      ByteArrayOutputStream output = new ByteArrayOutputStream(1024);
      // Input without a GZIP header fails here with a ZipException, which ends up wrapped in the
      // RuntimeException below.
      GZIPInputStream gis = new GZIPInputStream(new ByteArrayInputStream(str));
      try
      {
        byte[] tempBuffer = new byte[1024];
        int bytesRead = 0;

        // Reads at most 1024 bytes per pass until read returns -1; for example, 2500 decompressed
        // bytes arrive as 1024, 1024 and 452.
        while (true)
        {
          bytesRead = gis.read(tempBuffer, 0, tempBuffer.length);

          if (bytesRead != -1)
            output.write(tempBuffer, 0, bytesRead);
          else
            break;
        }


      }
      finally
      {
        // The stream is closed even when a read fails part way, and only then does the exception
        // reach the outer catch.
        gis.close();
      }
      return output.toByteArray();
    }
    catch (IOException e)
    {
      e.printStackTrace(System.err);
      throw new RuntimeException(e);
    }
  }
}
