package com.evvalio.standardinfrastructure.database;

import com.evvalio.standardinfrastructure.systemlogging.Message;

import java.rmi.ServerException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.persistence.sessions.DatabaseLogin;
import org.eclipse.persistence.sessions.Session;
import org.eclipse.persistence.sessions.UnitOfWork;
import org.eclipse.persistence.sessions.factories.SessionManager;
import org.eclipse.persistence.sessions.server.ConnectionPool;
import org.eclipse.persistence.sessions.server.ServerSession;
import org.eclipse.persistence.tools.profiler.PerformanceProfiler;

/**
 * EJBTOPLinkProjectManager is designed to be used to initialise toplink for ejb
 * development
 * 
 */

public class EJBTOPLinkProjectManager {

	private String serverSessionName = null;
	private boolean profile = false;
	private Hashtable loggedIntoSessions = new Hashtable();
	
	private static EJBTOPLinkProjectManager instance = new EJBTOPLinkProjectManager();

	public static EJBTOPLinkProjectManager getInstance() {
		return instance;
	}

	public EJBTOPLinkProjectManager() {

	}

	/**
	 * In a collaborating class, use new() to create an instance of the
	 * TopLinkProjectManagerEJB Collaborating class should pass in the servername or
	 * indeed the actual tcontext of the database you wish to connect to.
	 * 
	 * @param sessionname name of session to use
	 * @param username The username used to log in
	 * @param password The password used to log in
	 */
    public EJBTOPLinkProjectManager(String sessionname, String username, String password) {

        // The check below reads this instance's own table, which a new instance starts empty, so
        // each new instance logs in again.
        serverSessionName = sessionname;

        ServerSession serverSession = this.getServerSessionFromSessionsXML(serverSessionName);
        
        // getServerSessionFromSessionsXML as shown always returns null, so this constructor always
        // throws here.
        if(serverSession == null){
        	throw new RuntimeException("ServerSessionName '"+serverSessionName+"' node not found in Session File");
        }
                
        //Ensure that we are not logged in already...
		if(loggedIntoSessions.get(serverSessionName) == null && loggedIntoSessions.get(serverSessionName) == null){
							
			DatabaseLogin login = serverSession.getLogin();
			login.setUserName(username);
			login.setPassword(password);
			
			serverSession.setReadConnectionPool(login);
			
			//TODO: Carfully consider this issue, e.i would all of our code work ok with having this set as true?
			serverSession.getSequencingControl().setShouldUseSeparateConnection(true);
			
			serverSession.getSequencingControl().setLogin(login);
			serverSession.setLogin(login);
			
			Map connectionPools = serverSession.getConnectionPools();
		    Iterator i = connectionPools.values().iterator();

		    while (i.hasNext()){
		    	ConnectionPool connectionPool = (ConnectionPool) i.next();
		    	
		    	// Every pool is given the same login object as the session, so pools share the
		    	// credentials set above.
		    	login = (DatabaseLogin) serverSession.getLogin();
		    	
		    	connectionPool.setLogin(serverSession.getLogin());
		    }
		    
		    //Profile the session if necessary...
		    if(profile){
		    	serverSession.setProfiler(new PerformanceProfiler(serverSession,false));
		    }
		    

			Message.trace("**** EJBTOPLinkProjectManager logging into " + serverSessionName + " now ****");

			//Now login...
			serverSession.login(username, password);
			

			// The session is recorded only after a successful login, so a failed login can be
			// tried again.
			loggedIntoSessions.put(serverSessionName, serverSessionName);
		}
    }

	/**
	 * return unit of work for a database connection
	 * 
	 * @return UnitOfWork The Unit of work to return to the client
	 * @exception ServerException
	 */
	public UnitOfWork getUnitOfWork() throws ServerException{
		// Uses the context class loader so the session is looked up from the caller's deployment.
		// Returns the active unit of work, if any.
		Session sesh = SessionManager.getManager().getSession(serverSessionName, Thread.currentThread().getContextClassLoader());

		UnitOfWork uow = sesh.getActiveUnitOfWork();
		
		return uow;
	}
	
	private ServerSession getServerSessionFromSessionsXML(String sessionName){
		ServerSession serverSession = null;	
		try
		{
			SessionManager manager;
		
			manager = SessionManager.getManager();

		}
		catch(Exception e){
			System.out.println("EJBTOPLinkProjectManager.getServerSessionFromSessionsXML() In exception "+e);
			e.printStackTrace(System.out);
		}
		catch(Throwable e){
		}		
		
		return serverSession;
	}
}
