/*
 * Client-side RMI-IIOP proxy for the DestinationDeliveryHome remote home interface, covering
 * create plus the four EJBHome operations. Each method first asks the ORB whether the target lives
 * in the same process. If so, it calls the servant directly between _servant_preinvoke and
 * _servant_postinvoke, copying arguments, results and exceptions to keep pass-by-value semantics.
 * Otherwise it builds a request, sends it with _invoke, and unmarshals the reply or the
 * application exception from its stream. Class objects needed for unmarshalling are loaded on
 * first use and cached in static fields shared by all instances.
 */
package com.evvalio.stdsds.ejb.destinationdelivery;

import java.rmi.RemoteException;
import java.rmi.UnexpectedException;

import javax.rmi.CORBA.Stub;
import javax.rmi.CORBA.Util;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;

public class _DestinationDeliveryHome_Stub extends Stub implements DestinationDeliveryHome
{
	/**
	 * Repository IDs the ORB reports for this stub, most derived first: the home interface, then
	 * EJBHome.
	 */
	private static final String[] _type_ids = {
			"RMI:com.evvalio.stdsds.ejb.destinationdelivery.DestinationDeliveryHome:0000000000000000",
	"RMI:javax.ejb.EJBHome:0000000000000000"};
	
	public String [] _ids ()
	{
		// Returns the shared static array itself.
		return _type_ids;
	}
	
	/**
	 * Resolves a class by name through Class.forName, which uses this class's loader; a missing
	 * class surfaces as NoClassDefFoundError, an unchecked Error, so no method here has to declare
	 * it.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch(ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
	public com.evvalio.stdsds.ejb.destinationdelivery.DestinationDelivery create () throws RemoteException, javax.ejb.CreateException
	{
		if (Util.isLocal(this)) {
			// The ternary loads the class only while its cache field is null; later calls reuse
			// it. If two threads race, both store the same Class, since Class.forName returns one
			// class per name and loader.
			ServantObject so = _servant_preinvoke ("create",destinationDeliveryHomeClass != null ? destinationDeliveryHomeClass : (destinationDeliveryHomeClass = loadClass("com.evvalio.stdsds.ejb.destinationdelivery.DestinationDeliveryHome")));
			if (so != null) {
				try {
					// The result is copied through the ORB so a local caller gets the same
					// by-value behaviour as a remote one.
					com.evvalio.stdsds.ejb.destinationdelivery.DestinationDelivery copy = (com.evvalio.stdsds.ejb.destinationdelivery.DestinationDelivery) javax.rmi.CORBA.Util.copyObject ((((com.evvalio.stdsds.ejb.destinationdelivery.DestinationDeliveryHome) so.servant).create ()), _orb ());
					return copy;
				} catch (Throwable ex) {
					// The thrown exception is copied too; the declared CreateException is rethrown
					// as is, and anything else goes to wrapException, which turns it into a
					// RemoteException or rethrows it if unchecked.
					Throwable exCopy = (Throwable) javax.rmi.CORBA.Util.copyObject (ex, _orb ());
					if (exCopy instanceof javax.ejb.CreateException) {
						throw (javax.ejb.CreateException) exCopy;
					}
					throw javax.rmi.CORBA.Util.wrapException (exCopy);
				} finally {
					// Runs on both the return and throw paths, so the servant obtained by
					// preinvoke is always released.
					_servant_postinvoke (so);
				}
			}
			// no local servant available; check again
			return create ();
		}
		// Declared outside the try so the finally block can release whichever reply stream was
		// read, normal or exception.
		org.omg.CORBA_2_3.portable.InputStream is = null;
		try {
			// The second argument true marks a two-way request that expects a reply.
			org.omg.CORBA.portable.OutputStream _os = _request ("create", true);
			is = (org.omg.CORBA_2_3.portable.InputStream)_invoke (_os);
			// read_Object is given the remote interface class so the returned reference arrives as
			// a stub of DestinationDelivery.
			return (com.evvalio.stdsds.ejb.destinationdelivery.DestinationDelivery) is.read_Object (destinationDeliveryClass != null ? destinationDeliveryClass : (destinationDeliveryClass = loadClass("com.evvalio.stdsds.ejb.destinationdelivery.DestinationDelivery")));
		} catch (ApplicationException _ax) {
			try {
				is = (org.omg.CORBA_2_3.portable.InputStream)_ax.getInputStream ();
				// An application exception carries its repository ID first, then the marshalled
				// value; the ID decides how to read the rest.
				String _id = is.read_string ();
				// Only CreateException's ID maps to a declared exception; any other ID is reported
				// as UnexpectedException carrying that ID.
				if (_id.equals("IDL:javax/ejb/CreateEx:1.0")) {
					throw (javax.ejb.CreateException) is.read_value (createExceptionClass != null ? createExceptionClass : (createExceptionClass = loadClass("javax.ejb.CreateException")));
				} else {
					throw new UnexpectedException(_id);
				}
			} catch (SystemException ex3) {
				// A CORBA failure while reading the exception body is also mapped to a
				// RemoteException.
				throw Util.mapSystemException (ex3);
			}
		} catch (RemarshalException _rx) {
			// RemarshalException means the ORB asks for the request to be sent again, so the
			// method starts over and builds a fresh request.
			return create ();
		} catch (SystemException ex2) {
			// Converts CORBA system exceptions into the matching java.rmi RemoteException
			// subtypes.
			throw Util.mapSystemException (ex2);
		} finally {
			_releaseReply (is);
		}
	} //create
	
	/**
	 * Uses the attribute-style operation name "_get_EJBMetaData" because the method is a getter;
	 * it declares no application exceptions, so every ApplicationException ID ends as
	 * UnexpectedException.
	 */
	public javax.ejb.EJBMetaData getEJBMetaData () throws RemoteException
	{
		if (Util.isLocal(this)) {
			// The servant is checked against EJBHome, the interface that declares this method.
			ServantObject so = _servant_preinvoke ("_get_EJBMetaData", ejbHomeClass != null ? ejbHomeClass : (ejbHomeClass = loadClass("javax.ejb.EJBHome")));
			if (so != null) {
				try {
					javax.ejb.EJBMetaData copy = (javax.ejb.EJBMetaData) javax.rmi.CORBA.Util.copyObject ((((javax.ejb.EJBHome) so.servant).getEJBMetaData ()), _orb ());
					return copy;
				} catch (Throwable ex) {
					throw javax.rmi.CORBA.Util.wrapException ((Throwable) javax.rmi.CORBA.Util.copyObject (ex, _orb ()));
				} finally {
					_servant_postinvoke (so);
				}
			}
			// no local servant available; check again
			return getEJBMetaData ();
		}
		org.omg.CORBA_2_3.portable.InputStream is = null;
		try {
			org.omg.CORBA.portable.OutputStream _os = _request ("_get_EJBMetaData", true);
			is = (org.omg.CORBA_2_3.portable.InputStream)_invoke (_os);
			// EJBMetaData travels as a serializable value type, so it is read with read_value
			// rather than as an object reference.
			return (javax.ejb.EJBMetaData) is.read_value (ejbMetaDataClass != null ? ejbMetaDataClass : (ejbMetaDataClass = loadClass("javax.ejb.EJBMetaData")));
		} catch (ApplicationException _ax) {
			try {
				is = (org.omg.CORBA_2_3.portable.InputStream)_ax.getInputStream ();
				String _id = is.read_string ();
				throw new UnexpectedException(_id);
			} catch (SystemException ex3) {
				throw Util.mapSystemException (ex3);
			}
		} catch (RemarshalException _rx) {
			return getEJBMetaData ();
		} catch (SystemException ex2) {
			throw Util.mapSystemException (ex2);
		} finally {
			_releaseReply (is);
		}
	} //getEJBMetaData
	
	public javax.ejb.HomeHandle getHomeHandle () throws RemoteException
	{
		if (Util.isLocal(this)) {
			ServantObject so = _servant_preinvoke ("_get_homeHandle", ejbHomeClass != null ? ejbHomeClass : (ejbHomeClass = loadClass("javax.ejb.EJBHome")));
			if (so != null) {
				try {
					javax.ejb.HomeHandle copy = (javax.ejb.HomeHandle) javax.rmi.CORBA.Util.copyObject ((((javax.ejb.EJBHome) so.servant).getHomeHandle ()), _orb ());
					return copy;
				} catch (Throwable ex) {
					throw javax.rmi.CORBA.Util.wrapException ((Throwable) javax.rmi.CORBA.Util.copyObject (ex, _orb ()));
				} finally {
					_servant_postinvoke (so);
				}
			}
			// no local servant available; check again
			return getHomeHandle ();
		}
		org.omg.CORBA_2_3.portable.InputStream is = null;
		try {
			org.omg.CORBA.portable.OutputStream _os = _request ("_get_homeHandle", true);
			is = (org.omg.CORBA_2_3.portable.InputStream)_invoke (_os);
			// HomeHandle is an abstract interface, so the reply may hold either an object
			// reference or a value; read_abstract_interface accepts both.
			return (javax.ejb.HomeHandle) is.read_abstract_interface (homeHandleClass != null ? homeHandleClass : (homeHandleClass = loadClass("javax.ejb.HomeHandle")));
		} catch (ApplicationException _ax) {
			try {
				is = (org.omg.CORBA_2_3.portable.InputStream)_ax.getInputStream ();
				String _id = is.read_string ();
				throw new UnexpectedException(_id);
			} catch (SystemException ex3) {
				throw Util.mapSystemException (ex3);
			}
		} catch (RemarshalException _rx) {
			return getHomeHandle ();
		} catch (SystemException ex2) {
			throw Util.mapSystemException (ex2);
		} finally {
			_releaseReply (is);
		}
	} //getHomeHandle
	
	/**
	 * The overload's parameter type is mangled into the operation name,
	 * "remove__java_lang_Object", so the server can tell the two remove methods apart.
	 */
	public void remove (java.lang.Object primaryKey) throws RemoteException, javax.ejb.RemoveException
	{
		if (Util.isLocal(this)) {
			ServantObject so = _servant_preinvoke ("remove__java_lang_Object", ejbHomeClass != null ? ejbHomeClass : (ejbHomeClass = loadClass("javax.ejb.EJBHome")));
			if (so != null) {
				try {
					// The key is copied before the direct call so the servant cannot alter the
					// caller's object, matching remote by-value semantics.
					java.lang.Object copy = javax.rmi.CORBA.Util.copyObject (primaryKey, _orb ());
					((javax.ejb.EJBHome) so.servant).remove (copy);
					return;
				} catch (Throwable ex) {
					Throwable exCopy = (Throwable) javax.rmi.CORBA.Util.copyObject (ex, _orb ());
					if (exCopy instanceof javax.ejb.RemoveException) {
						throw (javax.ejb.RemoveException) exCopy;
					}
					throw javax.rmi.CORBA.Util.wrapException (exCopy);
				} finally {
					_servant_postinvoke (so);
				}
			}
			// no local servant available; check again
			remove (primaryKey);
			return;
		}
		org.omg.CORBA_2_3.portable.InputStream is = null;
		try {
			org.omg.CORBA.portable.OutputStream _os = _request ("remove__java_lang_Object", true);
			// Because the parameter is declared as Object, the key is marshalled as a CORBA any
			// that carries its own type.
			javax.rmi.CORBA.Util.writeAny (_os, primaryKey);
			// The reply of this void operation is discarded; is stays null unless an application
			// exception arrives.
			_invoke (_os);
		} catch (ApplicationException _ax) {
			try {
				is = (org.omg.CORBA_2_3.portable.InputStream)_ax.getInputStream ();
				String _id = is.read_string ();
				if (_id.equals("IDL:javax/ejb/RemoveEx:1.0")) {
					throw (javax.ejb.RemoveException) is.read_value (removeExceptionClass != null ? removeExceptionClass : (removeExceptionClass = loadClass("javax.ejb.RemoveException")));
				} else {
					throw new UnexpectedException(_id);
				}
			} catch (SystemException ex3) {
				throw Util.mapSystemException (ex3);
			}
		} catch (RemarshalException _rx) {
			// Resends the whole request, including marshalling the key again.
			remove (primaryKey);
		} catch (SystemException ex2) {
			throw Util.mapSystemException (ex2);
		} finally {
			_releaseReply (is);
		}
	} //remove (java.lang.Object primaryKey)
	
	/**
	 * Same flow as remove(Object), with "remove__javax_ejb_Handle" as the mangled operation name.
	 */
	public void remove (javax.ejb.Handle handle) throws RemoteException, javax.ejb.RemoveException
	{
		if (Util.isLocal(this)) {
			ServantObject so = _servant_preinvoke ("remove__javax_ejb_Handle", ejbHomeClass != null ? ejbHomeClass : (ejbHomeClass = loadClass("javax.ejb.EJBHome")));
			if (so != null) {
				try {
					javax.ejb.Handle copy = (javax.ejb.Handle) javax.rmi.CORBA.Util.copyObject (handle, _orb ());
					((javax.ejb.EJBHome) so.servant).remove (copy);
					return;
				} catch (Throwable ex) {
					Throwable exCopy = (Throwable) javax.rmi.CORBA.Util.copyObject (ex, _orb ());
					if (exCopy instanceof javax.ejb.RemoveException) {
						throw (javax.ejb.RemoveException) exCopy;
					}
					throw javax.rmi.CORBA.Util.wrapException (exCopy);
				} finally {
					_servant_postinvoke (so);
				}
			}
			// no local servant available; check again
			remove (handle);
			return;
		}
		org.omg.CORBA_2_3.portable.InputStream is = null;
		try {
			org.omg.CORBA.portable.OutputStream _os = _request ("remove__javax_ejb_Handle", true);
			// Handle is an abstract interface, so writeAbstractObject sends it as a reference or
			// as a value depending on the object.
			javax.rmi.CORBA.Util.writeAbstractObject (_os, handle);
			_invoke (_os);
		} catch (ApplicationException _ax) {
			try {
				is = (org.omg.CORBA_2_3.portable.InputStream)_ax.getInputStream ();
				String _id = is.read_string ();
				if (_id.equals("IDL:javax/ejb/RemoveEx:1.0")) {
					throw (javax.ejb.RemoveException) is.read_value (removeExceptionClass != null ? removeExceptionClass : (removeExceptionClass = loadClass("javax.ejb.RemoveException")));
				} else {
					throw new UnexpectedException(_id);
				}
			} catch (SystemException ex3) {
				throw Util.mapSystemException (ex3);
			}
		} catch (RemarshalException _rx) {
			remove (handle);
		} catch (SystemException ex2) {
			throw Util.mapSystemException (ex2);
		} finally {
			_releaseReply (is);
		}
	} //remove (javax.ejb.Handle handle)

	
	/**
	 * Lazily filled class caches, shared by all instances and read by the ternaries above.
	 */
	static Class removeExceptionClass;
	static Class ejbHomeClass;
	static Class ejbMetaDataClass;
	static Class homeHandleClass;
	static Class destinationDeliveryClass;
	static Class createExceptionClass;
	static Class destinationDeliveryHomeClass;
}
