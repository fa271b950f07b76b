package com.evvalio.standardinfrastructure.database;

import com.evvalio.standardinfrastructure.systemlogging.Message;
import com.evvalio.standardinfrastructure.utilities.NamePairReader;

import java.io.FileNotFoundException;
import java.util.Vector;

import org.eclipse.persistence.sessions.Project;

public class DatabaseProject {
	
	private static final String READ_ONLY_FILE_NAME = "ReadOnlyFileName";

	private Project project;
	
	private DatabaseProject(Project toplinkProject) {
		this.project = toplinkProject;
		
		// The read-only class list is read from the ReadOnlyFileName file each time a project is
		// built.
		Vector readOnlyClasses = getReadOnlyClasses();
		// Check for Read Only classes and apply if they exist.
		project.setDefaultReadOnlyClasses(readOnlyClasses);
	}
	
	Project getProject() {
		return project;
	}

/**
 * Create Affina's proprietary / optimised version of a TopLink Project.
 * This method is called per connection information in order to create
 * Affina optimisations in a stateless fashion.
 * 
 * @param creator A class where you specify the TopLink tables, constraints, etc.
 * @return An optimised DatabaseProject
 * @see com.evvalio.standardinfrastructure.database.DatabaseProject
 */	
	public static DatabaseProject makeDatabaseProject(TOPLinkProjectCreator creator) {
		return new DatabaseProject(creator.create());
	}
	
	// Loads the classes listed in the read only classes file named by the ReadOnlyFileName property
	private Vector getReadOnlyClasses()
	{
		// An empty vector is returned when the property is unset or the file is missing.
		Vector readOnlyClasses = new Vector();
		// read the names of read only classes from the property file.
		String filename = System.getProperty(READ_ONLY_FILE_NAME);
		
		if (filename == null)
			return readOnlyClasses;

		Vector values = new Vector();
		
		try
		{
			values = NamePairReader.ReadMultipleLines(filename,"ReadOnlyClasses","ReadOnlyClasses");
		}catch(FileNotFoundException ex)
		{
			Message.event("Read only property file '"+filename+"' not found.");
			return readOnlyClasses;
		}
		
		Message.event("Loading Read Only Classes from : "+filename);		
		
			// The loop sits inside the try, so the first class name that fails to load stops the
			// loop. Classes loaded before it are kept and the remaining names are skipped.
			try{
				for(int x = 0 ; x < values.size();x++)
				{
					String s = (String)values.elementAt(x);
					Class c = Class.forName(s);
					readOnlyClasses.add(c);
				}		
			}catch(ClassNotFoundException ex)
			{
				Message.alarm("Class not found whilst trying to load Read Only Toplink Files : "+ex.getMessage());	
			}		

		return readOnlyClasses;
	}
}
