/*
 * Strips carriage-return bytes from each file under a starting path whose name ends in .standard,
 * .sh or .properties. main takes the first argument, or the current directory when there is none.
 * enter recurses through directories and hands each matching file to removeSplChr. That method
 * copies the file into a sibling named with a trailing underscore, then deletes the original and
 * renames the copy into its place.
 */
package com.evvalio.standardinfrastructure.deploy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

class DelSplChrs
{
	public static void main( String[] args ) throws Exception
	{
		if ( args.length != 0 )
			new DelSplChrs( args[ 0 ] );
		else
			new DelSplChrs( "." );
	}

	public DelSplChrs( String path ) throws Exception
	{
		enter( new File( path ) );
	}

	private void enter( File f ) throws Exception
	{
		if ( f.isFile() && 
			( f.toString().endsWith( ".standard" ) || f.toString().endsWith( ".sh" ) || f.toString().endsWith( ".properties" ) ) )
		{
			System.out.println( "Working on file : " + 
				f.getParent() + System.getProperty( "file.separator" ) + f.getName() );
			removeSplChr( f );
			return;
		}
		
		// list gives null for anything that is not a directory, such as a file with another
		// extension, which ends that branch of the recursion.
		String as[ ] = f.list( );
		if( as == null )
			return;

		for( int i = 0; i < as.length; enter( new File( f, as[ i++ ] ) ) );
	}
	
	private void removeSplChr( File f )
	{
		try
		{
			File f1 = new File( f + "_" );
			FileInputStream fr = new FileInputStream( f );
			FileOutputStream fw = new FileOutputStream( f1 );
			int i;
			// copy every byte except carriage returns
			while( ( i = fr.read() ) != -1 )
				if ( i != 13 )
					fw.write( i );
	  		fr.close();
	  		fw.close();
	  		f.delete();
	  		f1.renameTo( f );
		}
		catch ( Exception e )
		{
			System.out.println( "Unable to remove special characters from the file " + 
				f.getParent() + System.getProperty( "file.separator" ) + f.getName() );
		}
	}
}
