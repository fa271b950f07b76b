/*
 * Starts the application's container extensions when the servlet container initialises this
 * servlet, and shuts them down on destroy. init starts messaging and publishes a node-derived id
 * as two system properties. It then copies every servlet context init parameter into system
 * properties, and loads, initialises and starts the classes named in the extensionNames property.
 * The id is cached in a static field shared by getEngineId and getSdsClientId, so both return the
 * same number.
 */
package com.evvalio.standardinfrastructure.websphere;

import com.evvalio.cxf.ContainerExtension;
import com.evvalio.cxf.ContainerExtensionException;
import com.evvalio.standardinfrastructure.database.SessionManagerNonTx;
import com.evvalio.standardinfrastructure.systemlogging.Message;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

import org.apache.log4j.Logger;

/**
 * This class is a simple extension of the HttpServlet utility. On start-up it loads
 * system properties from the servlet context and starts the configured container extensions.
 */
public class ContainerExtensionServlet extends HttpServlet {
	private static final Logger log = Logger.getLogger(ContainerExtensionServlet.class);

	/**
	 * Zero means not yet computed; if the lookup in getWasID fails it stays zero and is tried
	 * again on the next call.
	 */
	private static int wasId = 0;
	private ContainerExtension[] extensions;

	@Override
	public void init() throws ServletException {
		try {
			Message.start();
			int engineId = getEngineId();
			log.info("WORKFLOW_ENGINE_ID... = " + engineId);
			System.setProperty("WORKFLOW_ENGINE_ID", Integer.toString(engineId));
			int sdsClientId = getSdsClientId();
			log.info("SDSClientID.......... = " + sdsClientId);
			System.setProperty("SDSClientID", Integer.toString(sdsClientId));
			// Must run before fillContainerExtensions, since extensionNames may itself arrive as a
			// context init parameter.
			this.setSystemProperties();
			fillContainerExtensions();
			startContainerExtensions(getExtensionClassNames());
		} catch (Exception x) {
			log.error("Error during init", x);
			throw new ServletException(x.toString());
		}

	}

	/**
	 * Each class is loaded by name, built with its no-argument constructor and initialised at
	 * once, so all extensions are initialised before any is started; any failure reaches init and
	 * becomes a ServletException.
	 */
	private void fillContainerExtensions() throws ClassNotFoundException, InstantiationException,
			IllegalAccessException, ContainerExtensionException {
		Vector names = getExtensionClassNames();
		extensions = new ContainerExtension[names.size()];
		for (int i = 0; i < names.size(); i++) {
			String className = (String)names.elementAt(i);
			Class clazz = Class.forName(className);
			ContainerExtension newExtension = (ContainerExtension)clazz
					.newInstance();
			extensions[i] = newExtension;
			newExtension.initialise();
		}
	}

	private void startContainerExtensions(Vector names) throws ContainerExtensionException {
		for (int i = 0; i < names.size(); i++) {
			extensions[i].containerStarted();
		}
	}

	private Vector getExtensionClassNames() {
		Vector names;
		String extensionNameStr = System.getProperty("extensionNames");
		// With no extensionNames property the list is empty and no extensions are loaded.
		if (extensionNameStr == null) {
			names = new Vector(1);
		} else {
			// StringTokenizer drops empty tokens and keeps spaces, so "a.B,,c.D" gives two names
			// and " c.D" keeps its leading space.
			StringTokenizer token = new StringTokenizer(extensionNameStr, ",");
			names = new Vector(token.countTokens());
			while (token.hasMoreElements()) {
				Object nextElement = token.nextElement();
				names.addElement(nextElement);
			}
		}
		return names;
	}

	private void setSystemProperties() {
		ServletContext config = getServletContext();
		Enumeration paramsEnum = config.getInitParameterNames();
		log.debug("");
		log.debug("Loading system properties from container extension servlet");
		log.debug("==========================================================");
		log.debug("");
		while (paramsEnum.hasMoreElements()) {
			String propName = (String)paramsEnum.nextElement();
			String propValue = config.getInitParameter(propName);
			System.setProperty(propName, propValue);
			String loggedValue = propValue;
			// A property whose name contains PASSWORD in any case is still set, but its value is
			// logged masked.
			if (propName.toUpperCase().contains("PASSWORD")) {
				loggedValue = "(not displayed)";
			}
			log.debug(propName + "=" + loggedValue);
		}
		log.debug("");
	}

	public synchronized static int getEngineId() {
		return getWasID();
	}

	public synchronized static int getSdsClientId() {
		return getWasID();
	}

	/**
	 * Computes once, and then caches, an id derived from the application server process and node names.
	 */
	private static int getWasID() {
		// Reached only through the synchronized static getters, so the check and the assignment
		// run under the class lock.
		if (wasId == 0) {
			try {
				WebsphereAdmin admin = new WebsphereAdmin();
				String nodeName = admin.getThisNode();
				String appserverName = admin.getThisProcess();
				StringBuffer wasIDBuffer = new StringBuffer();
				wasIDBuffer.append(appserverName);
				wasIDBuffer.append(":");
				wasIDBuffer.append(nodeName);
				// The id is the hashCode of "process:node", such as "server1:node01", and may be
				// negative.
				wasId = wasIDBuffer.toString().hashCode();
			} catch (Exception x) {
				log.error("Error during getWasID", x);
			}
			log.info("\nTHE ID OF THIS NODE IS = " + wasId);
		}
		return wasId;
	}

	@Override
	public void destroy() {
		try {
			// Extensions shut down in reverse start order; an exception from one ends the loop,
			// but the session release below still runs.
			for (int i = extensions.length - 1; i >= 0; i--) {
				extensions[i].shutDown();
			}
		} catch (ContainerExtensionException x) {
			log.error("Error in destroy()", x);
		}
		log.trace("ContainerExtensionServlet:Closing all the DB sessions");
		SessionManagerNonTx.release();
	}
}
