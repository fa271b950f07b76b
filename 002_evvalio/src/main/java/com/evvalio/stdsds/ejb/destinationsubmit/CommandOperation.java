/*
 * Single command operation, described by a type code, an identifier, four header bytes, expected
 * and actual lengths, an optional image and a tag name.
 */
package com.evvalio.stdsds.ejb.destinationsubmit;

public class CommandOperation extends Operation
{
	/**
	 * Command type codes run from 0 to 18 with no gaps, and INVALID_CMD is the highest; a new code
	 * needs a value that no other code uses.
	 */
	public static final int GENERAL_CMD    =0;
	public static final int DELETE_CMD     =1;
	public static final int GETDATA_CMD    =2;
	public static final int GETSTATUS_CMD  =3;
	public static final int INSTALL_CMD    =4;
	public static final int LOAD_CMD	         =5;
	public static final int PINUNBLOCK_CMD =6;
	public static final int PUTDATA_CMD    =7;
	public static final int PUTKEY_CMD     =8;
	public static final int SELECT_CMD     =9;
	public static final int SETSTATUS_CMD  = 10;
	public static final int INITIALIZEUPDATE_CMD = 11;
	public static final int EXTAUTHENTICATE_CMD = 12;
	public static final int PREDELETE_CMD = 13;
	public static final int PERSO_VERIFY_CMD = 14;
	public static final int STORE_DATA_CMD = 15;
	public static final int APPEND_RECORD_CMD = 16;
	public static final int PUTPIN_CMD	= 17;
	public static final int INVALID_CMD = 18;
	
	static final long serialVersionUID = 8313174087682370182L;
	
	public int commandType;
	public int commandId;
	public byte cla;
	public byte instruction;
	public byte param1;
	public byte param2;
	public int lengthExpected;
	public int dataLength;
	public BuildableImage image;
	public String tagname;
}
