/*
 * The constructor ignores its byte array and prints one fixed message to standard output.
 */
package com.evvalio.sce.kmsclient;

public class SCEKeyReader {
    public SCEKeyReader(byte[] value ) throws SCEKeyReaderException {
         System.out.println("File unused as IAIK depencency is removed ");
  }
}
