/*
 * Session bean that finds message driven beans among the EJB references in its own JNDI
 * environment and hands their settings and instances to the container.
 * getMessageDrivenBeanProperties lists java:comp/env/ejb, keeps the names containing
 * MessageDriven, creates each bean through its home and collects its MessageDrivenProperties in
 * listing order. locateMessageDrivenBean creates a bean on demand by the same naming rule.
 * getContainerProperties builds the provider and pool settings from PropertyHelper. JNDI and
 * creation failures are logged and rethrown as MessageDrivenException.
 */
package com.evvalio.standardinfrastructure.ejb.messagebeans;

import com.evvalio.standardinfrastructure.ejb.utils.EJBHomeFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;

import org.apache.log4j.Logger;

public class MessageDrivenCoordinatorBean implements SessionBean, MessageDrivenLocator
{
	private static final Logger log = Logger.getLogger(MessageDrivenCoordinatorBean.class);

	private SessionContext	sessionContext = null;

	public MessageDrivenCoordinatorBean()
	{
	}

	public void ejbCreate()
	{
	}

	public void ejbRemove()
	{
	}

	public void ejbActivate()
	{
	}

	public void ejbPassivate()
	{
	}

	public void setSessionContext(SessionContext context)
	{
		sessionContext = context;
	}

	public MessageDrivenProperties[] getMessageDrivenBeanProperties() throws MessageDrivenException
	{
		try
		{
			Context ctx = new InitialContext();
			List<String> coll = new ArrayList<String>(10);
			// JNDI list returns only the names directly under java:comp/env/ejb; subcontexts are
			// not walked.
			getEJBRefJNDINames(ctx, "java:comp/env/ejb", coll);

			// With no matching references the array is empty, and the container then opens no
			// connections.
			MessageDrivenProperties[] props = new MessageDrivenProperties[coll.size()];

			for (int i = 0; i < coll.size(); i++)
			{
				String jndiName = (String)coll.get(i);
				// Each bean is created only to read its properties, and one failing bean fails the
				// whole call.
				MessageDriven mdb = createMessageDrivenBean(jndiName);
				MessageDrivenProperties prop = mdb.getMessageProperties();
				props[i] = prop;
			}

			return props;
		}
		catch (Exception x)
		{
			String errMsg = "Failed to retrieve Message Driven Beans properties from the coordinator bean";
			log.warn(errMsg, x);
			x.printStackTrace();
			throw new MessageDrivenException(errMsg + ": " + x);
		}
	}


	public MessageDriven locateMessageDrivenBean(String jndiName) throws MessageDrivenException
	{
		try
		{
			// A new bean is created on every call; nothing is cached here.
			MessageDriven md = createMessageDrivenBean(jndiName);
			log.debug("Successfully created message driven bean for " + jndiName);
			return md;
		}
		catch (Exception x)
		{
			log.warn("Failed to locate Message Driven Bean", x);
			throw new MessageDrivenException("Failed to locate Message Driven Bean" + x);
		}
	}


	private MessageDriven createMessageDrivenBean(String ejbRefName) throws MessageDrivenException
	{
		MessageDriven messageDrivenBean;

		try
		{
			// Listed names are relative to java:comp/env/ejb, so the prefix is added back:
			// OrderMessageDriven becomes ejb/OrderMessageDriven.
			String fullEjbRefName = "ejb/" + ejbRefName;
			MessageDrivenHome home = (MessageDrivenHome)
				EJBHomeFactory.getFactory().lookUpHome(MessageDrivenHome.class, fullEjbRefName);

			messageDrivenBean = home.create();
		}
		catch (Exception x)
		{
			log.warn("Failed to create message driven bean", x);
			x.printStackTrace();
			throw new MessageDrivenException(x.toString());
		}

		return messageDrivenBean;
	}


	public ContainerProperties getContainerProperties() throws MessageDrivenException
	{
		// Both values are read through PropertyHelper and trimmed of surrounding spaces.
		String sessionPoolClass	= getProperty("server_session_pool");
		String messageProviderClass	= getProperty("container_mq_provider");

		ContainerProperties props = new ContainerProperties(messageProviderClass, sessionPoolClass);

		return props;
	}


	private String getProperty(String propName) throws MessageDrivenException
	{
		Object value = PropertyHelper.getProperty(propName);
		// A null value fails at trim with NullPointerException, and a non-String value fails the
		// cast; neither is wrapped in MessageDrivenException.
		return ((String)value).trim();
	}


	/**
	* Collects the names of the EJB references that contain "MessageDriven".
	* @param ctx JNDI Subcontext where the EJB references can be found
	* @param in Subcontext name
	* @param fullNames Collection in which to place the reference names
	*/
	private void getEJBRefJNDINames(Context ctx, String in, Collection<String> fullNames) throws MessageDrivenException
	{
		try
		{
			NamingEnumeration ne = ctx.list(in);

			while (ne.hasMore())
			{
				NameClassPair	ncp = (NameClassPair)ne.next();
				String refName = ncp.getName();
				// Case-sensitive substring match: AuditMessageDrivenBean is kept,
				// auditmessagedriven is not.
				if (refName.indexOf("MessageDriven") != -1){
					fullNames.add(refName);
				}
			}
		}
		catch (Exception x)
		{
			String errMsg = "Exception getting the JNDI names of the EJB references";
			log.warn(errMsg, x);
			throw new MessageDrivenException(errMsg + ":" + x);
		}
	}
}
