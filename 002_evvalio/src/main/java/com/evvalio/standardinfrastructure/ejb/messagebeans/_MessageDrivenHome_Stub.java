/*
 * A client-side CORBA stub for the MessageDrivenHome remote interface: each call to create,
 * getEJBMetaData, getHomeHandle or the two remove overloads is either sent as an IIOP request or
 * passed to a servant in the same virtual machine. Every method uses the same retry loop.
 * Util.isLocal picks the path on each pass. The static Class fields are shared caches that every
 * method fills lazily through loadClass.
 */
package com.evvalio.standardinfrastructure.ejb.messagebeans;

import java.rmi.RemoteException;
import java.rmi.UnexpectedException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;
import javax.ejb.EJBMetaData;
import javax.ejb.Handle;
import javax.ejb.HomeHandle;
import javax.ejb.RemoveException;
import javax.rmi.CORBA.Stub;
import javax.rmi.CORBA.Util;

public class _MessageDrivenHome_Stub extends Stub implements MessageDrivenHome {

	/**
	 * Repository ids the stub reports through _ids: the interface's own id first, then EJBHome's,
	 * so the ORB treats this object as both types.
	 */
	private static final String[] _type_ids = new String[] { "RMI:com.evvalio.standardinfrastructure.ejb.messagebeans.MessageDrivenHome:0000000000000000", "RMI:javax.ejb.EJBHome:0000000000000000" };


	public String[] _ids() {

		// Returns the shared static array itself, so a caller that changes an element changes it
		// for every instance.
		return _type_ids;
	}


	/**
	 * Class caches, null until first use; each call site tests for null and assigns inline, so two
	 * threads racing only repeat the Class.forName lookup.
	 */
	static Class removeExceptionClass;
	static Class ejbHomeClass;
	static Class ejbMetaDataClass;

	static Class homeHandleClass;
	static Class messageDrivenClass;
	static Class createExceptionClass;

	static Class messageDrivenHomeClass;

	/**
	 * Turns the checked ClassNotFoundException into NoClassDefFoundError, an Error, so the ternary
	 * call sites need no try block.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}


	public MessageDriven create() throws CreateException, RemoteException {

        // The loop repeats only after a RemarshalException or a null ServantObject; every other
        // path returns or throws.
        while (true) {
            if (!Util.isLocal(this)) {
				org.omg.CORBA_2_3.portable.InputStream _in = null;
		        try {
	                // The true flag asks for a reply, which _invoke waits for and returns as the
	                // input stream.
	                org.omg.CORBA.portable.OutputStream _out = _request ("create", true);
                    _in = (org.omg.CORBA_2_3.portable.InputStream)_invoke (_out);
					// read_Object is given the MessageDriven class so the reference it reads comes
					// back as that stub type, ready for the cast.
					MessageDriven _result = (MessageDriven)_in.read_Object(messageDrivenClass != null ? messageDrivenClass : (messageDrivenClass = loadClass("com.evvalio.standardinfrastructure.ejb.messagebeans.MessageDriven")));
					return _result;
		        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
					try {
						_in = (org.omg.CORBA_2_3.portable.InputStream)_ex.getInputStream ();
						String _id = _in.read_string ();
						if (_id.equals ("IDL:javax/ejb/CreateEx:1.0")) throw (javax.ejb.CreateException)_in.read_value(createExceptionClass != null ? createExceptionClass : (createExceptionClass = loadClass("javax.ejb.CreateException")));
						else throw new UnexpectedException (_id);
					} catch (org.omg.CORBA.SystemException _sysEx) {
						// A transport failure while the exception body is read surfaces as the
						// mapped RemoteException instead of the application error.
						throw Util.mapSystemException (_sysEx);
					}
		        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
		            // The ORB asks for the request to be sent again, for example after a forward,
		            // so the loop starts over and re-checks isLocal.
		            continue;
		        } catch (org.omg.CORBA.SystemException _ex) {
		            throw Util.mapSystemException (_ex);
		        } finally {
		            // Runs on every exit; _in is still null if _invoke failed before a reply
		            // stream was assigned.
		            _releaseReply (_in);
		        } 
			} else {
	            // The expected type is checked against the servant; a null result means it cannot
	            // be called in process, so the loop retries.
	            org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke ("create", messageDrivenHomeClass != null ? messageDrivenHomeClass : (messageDrivenHomeClass = loadClass("com.evvalio.standardinfrastructure.ejb.messagebeans.MessageDrivenHome")));
	            if (_so == null) 
	            	continue;
	            try {
					MessageDriven result;
					try {
						MessageDrivenHome _localServant = (MessageDrivenHome)_so.servant;
						// Copying the result through the ORB keeps remote by-value semantics, so
						// the caller never shares mutable state with the servant.
						result = (MessageDriven)Util.copyObject(_localServant.create(), _orb());
					} catch (Throwable ex) {
						// The exception is copied for the same reason; a CreateException is
						// rethrown as declared, and anything else goes through Util.wrapException
						// to become the exception a remote caller would see.
						Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
						if (exCopy instanceof CreateException)
							throw (CreateException)exCopy;
						throw Util.wrapException(exCopy);
					}
					return result;
	            } finally {
	                // Each successful _servant_preinvoke must be paired with this call, even when
	                // the servant throws.
	                _servant_postinvoke (_so);
	            }
	        }
	    } 
    } 


	public EJBMetaData getEJBMetaData() throws RemoteException {

        while (true) {
            if (!Util.isLocal(this)) {
				org.omg.CORBA_2_3.portable.InputStream _in = null;
		        try {
	                // The operation name follows the IDL getter form for the EJBMetaData property,
	                // not the Java method name.
	                org.omg.CORBA.portable.OutputStream _out = _request ("_get_EJBMetaData", true);
                    _in = (org.omg.CORBA_2_3.portable.InputStream)_invoke (_out);
					// EJBMetaData is read as a value type, so a copy comes back, not a remote
					// reference.
					EJBMetaData _result = (EJBMetaData)_in.read_value(ejbMetaDataClass != null ? ejbMetaDataClass : (ejbMetaDataClass = loadClass("javax.ejb.EJBMetaData")));
					return _result;
		        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
					try {
						_in = (org.omg.CORBA_2_3.portable.InputStream)_ex.getInputStream ();
						String _id = _in.read_string ();
						// This method declares no application exceptions, so every user exception
						// id becomes UnexpectedException.
						throw new UnexpectedException (_id);
					} catch (org.omg.CORBA.SystemException _sysEx) {
						throw Util.mapSystemException (_sysEx);
					}
		        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
		            continue;
		        } catch (org.omg.CORBA.SystemException _ex) {
		            throw Util.mapSystemException (_ex);
		        } finally {
		            _releaseReply (_in);
		        } 
			} else {
	            // The type check uses EJBHome because this method is inherited from that
	            // interface; create checks MessageDrivenHome instead.
	            org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke ("_get_EJBMetaData", ejbHomeClass != null ? ejbHomeClass : (ejbHomeClass = loadClass("javax.ejb.EJBHome")));
	            if (_so == null) 
	            	continue;
	            try {
					EJBMetaData result;
					try {
						EJBHome _localServant = (EJBHome)_so.servant;
						result = (EJBMetaData)Util.copyObject(_localServant.getEJBMetaData(), _orb());
					} catch (Throwable ex) {
						Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
						throw Util.wrapException(exCopy);
					}
					return result;
	            } finally {
	                _servant_postinvoke (_so);
	            }
	        }
	    } 
    } 


	public HomeHandle getHomeHandle() throws RemoteException {

        while (true) {
            if (!Util.isLocal(this)) {
				org.omg.CORBA_2_3.portable.InputStream _in = null;
		        try {
	                org.omg.CORBA.portable.OutputStream _out = _request ("_get_homeHandle", true);
                    _in = (org.omg.CORBA_2_3.portable.InputStream)_invoke (_out);
					// A HomeHandle is an abstract interface, so the reply may hold either a
					// reference or a value; read_abstract_interface accepts both.
					HomeHandle _result = (HomeHandle)_in.read_abstract_interface(homeHandleClass != null ? homeHandleClass : (homeHandleClass = loadClass("javax.ejb.HomeHandle")));
					return _result;
		        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
					try {
						_in = (org.omg.CORBA_2_3.portable.InputStream)_ex.getInputStream ();
						String _id = _in.read_string ();
						throw new UnexpectedException (_id);
					} catch (org.omg.CORBA.SystemException _sysEx) {
						throw Util.mapSystemException (_sysEx);
					}
		        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
		            continue;
		        } catch (org.omg.CORBA.SystemException _ex) {
		            throw Util.mapSystemException (_ex);
		        } finally {
		            _releaseReply (_in);
		        } 
			} else {
	            org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke ("_get_homeHandle", ejbHomeClass != null ? ejbHomeClass : (ejbHomeClass = loadClass("javax.ejb.EJBHome")));
	            if (_so == null) 
	            	continue;
	            try {
					HomeHandle result;
					try {
						EJBHome _localServant = (EJBHome)_so.servant;
						result = (HomeHandle)Util.copyObject(_localServant.getHomeHandle(), _orb());
					} catch (Throwable ex) {
						Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
						throw Util.wrapException(exCopy);
					}
					return result;
	            } finally {
	                _servant_postinvoke (_so);
	            }
	        }
	    } 
    } 


	public void remove(Object primaryKey) throws RemoteException, RemoveException {

        while (true) {
            if (!Util.isLocal(this)) {
				org.omg.CORBA_2_3.portable.InputStream _in = null;
		        try {
	                // Overloaded remove methods get the parameter type appended to the operation
	                // name so the server can tell them apart.
	                org.omg.CORBA.portable.OutputStream _out = _request ("remove__java_lang_Object", true);
					// writeAny encodes the key's runtime type along with its value, since the
					// declared type is only Object.
					Util.writeAny(_out, primaryKey);
                    // The method returns nothing, so the reply stream is not read and _in stays
                    // null for the finally block.
                    _invoke (_out);
                    return;
		        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
					try {
						_in = (org.omg.CORBA_2_3.portable.InputStream)_ex.getInputStream ();
						String _id = _in.read_string ();
						// Mirrors create: only the RemoveException id is turned back into that
						// type.
						if (_id.equals ("IDL:javax/ejb/RemoveEx:1.0")) throw (javax.ejb.RemoveException)_in.read_value(removeExceptionClass != null ? removeExceptionClass : (removeExceptionClass = loadClass("javax.ejb.RemoveException")));
						else throw new UnexpectedException (_id);
					} catch (org.omg.CORBA.SystemException _sysEx) {
						throw Util.mapSystemException (_sysEx);
					}
		        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
		            continue;
		        } catch (org.omg.CORBA.SystemException _ex) {
		            throw Util.mapSystemException (_ex);
		        } finally {
		            _releaseReply (_in);
		        } 
			} else {
	            org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke ("remove__java_lang_Object", ejbHomeClass != null ? ejbHomeClass : (ejbHomeClass = loadClass("javax.ejb.EJBHome")));
	            if (_so == null) 
	            	continue;
	            try {
					try {
						EJBHome _localServant = (EJBHome)_so.servant;
						// The key is copied before the servant sees it, so the servant cannot
						// change the caller's object.
						_localServant.remove(Util.copyObject(primaryKey, _orb()));
					} catch (Throwable ex) {
						Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
						if (exCopy instanceof RemoveException)
							throw (RemoveException)exCopy;
						throw Util.wrapException(exCopy);
					}
					return;
	            } finally {
	                _servant_postinvoke (_so);
	            }
	        }
	    } 
    } 


	public void remove(Handle handle) throws RemoteException, RemoveException {

        while (true) {
            if (!Util.isLocal(this)) {
				org.omg.CORBA_2_3.portable.InputStream _in = null;
		        try {
	                org.omg.CORBA.portable.OutputStream _out = _request ("remove__javax_ejb_Handle", true);
					// The handle goes out as an abstract interface, matching how getHomeHandle
					// reads its result.
					Util.writeAbstractObject(_out, handle);
                    _invoke (_out);
                    return;
		        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
					try {
						_in = (org.omg.CORBA_2_3.portable.InputStream)_ex.getInputStream ();
						String _id = _in.read_string ();
						if (_id.equals ("IDL:javax/ejb/RemoveEx:1.0")) throw (javax.ejb.RemoveException)_in.read_value(removeExceptionClass != null ? removeExceptionClass : (removeExceptionClass = loadClass("javax.ejb.RemoveException")));
						else throw new UnexpectedException (_id);
					} catch (org.omg.CORBA.SystemException _sysEx) {
						throw Util.mapSystemException (_sysEx);
					}
		        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
		            continue;
		        } catch (org.omg.CORBA.SystemException _ex) {
		            throw Util.mapSystemException (_ex);
		        } finally {
		            _releaseReply (_in);
		        } 
			} else {
	            org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke ("remove__javax_ejb_Handle", ejbHomeClass != null ? ejbHomeClass : (ejbHomeClass = loadClass("javax.ejb.EJBHome")));
	            if (_so == null) 
	            	continue;
	            try {
					try {
						EJBHome _localServant = (EJBHome)_so.servant;
						// The copy is cast back to Handle so the Handle overload of remove is
						// chosen, not the Object one.
						_localServant.remove((Handle)Util.copyObject(handle, _orb()));
					} catch (Throwable ex) {
						Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
						if (exCopy instanceof RemoveException)
							throw (RemoveException)exCopy;
						throw Util.wrapException(exCopy);
					}
					return;
	            } finally {
	                _servant_postinvoke (_so);
	            }
	        }
	    } 
    } 

}
