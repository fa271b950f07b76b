/*
 * Client-side RMI-IIOP stub for the DestinationQueryHome remote interface: each method forwards
 * one home operation either over the ORB or straight to a servant in the same process. Each method
 * loops until it returns or throws. When the target is remote, it marshals a request by operation
 * name, reads the typed reply, maps declared application exceptions by repository ID, retries on
 * RemarshalException and turns CORBA system exceptions into RemoteException. When the target is
 * local, it borrows the servant through _servant_preinvoke and copies arguments, results and
 * exceptions through the ORB to keep pass-by-value semantics. Static Class fields, filled lazily
 * by _loadClass, cache the types these paths need.
 */
package com.evvalio.stdsds.ejb.destinationquery;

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

import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;
import org.omg.CORBA_2_3.portable.InputStream;

/**
 * Extends javax.rmi.CORBA.Stub, so the request, invoke and servant calls used below come from
 * ObjectImpl and act on the delegate bound to this stub.
 */
public class _DestinationQueryHome_Stub extends Stub implements DestinationQueryHome {
    /**
     * Repository IDs reported by _ids, most derived first, so the ORB can check that a remote
     * object supports DestinationQueryHome and its EJBHome parent.
     */
    private static final String[] _type_ids = {
        "RMI:com.evvalio.stdsds.ejb.destinationquery.DestinationQueryHome:0000000000000000",
        "RMI:javax.ejb.EJBHome:0000000000000000"
    };

    /**
     * Returns the shared array itself rather than a copy, so callers must not modify it.
     */
    @Override
    public String[] _ids() {
        return _type_ids;
    }

    /**
     * Creates a bean through the home; the loop re-runs the whole call after a remarshal or when
     * the local servant cannot be obtained.
     */
    @Override
    public DestinationQuery create() throws RemoteException, CreateException {
        DestinationQuery _result;
        while (true) {
            // Util.isLocal is re-evaluated on every pass, so a retry can move the call between the
            // remote and the local path.
            if (!Util.isLocal(this)) {
                InputStream in = null;
                try {
                    try {
                        in = (InputStream) _invoke(_request("create", true));
                        // Loads the remote interface class once and caches it in a static field;
                        // the lazy assignment has no locking, but concurrent loads yield the same
                        // Class from Class.forName.
                        Class _cls = destinationQueryClass != null ? destinationQueryClass : (destinationQueryClass = _loadClass("com.evvalio.stdsds.ejb.destinationquery.DestinationQuery"));
                        // read_Object with a class returns a narrowed object reference to the
                        // created bean rather than a copied value.
                        _result = (DestinationQuery) in.read_Object(_cls);
                        return _result;
                    } catch (ApplicationException _exception) {
                        in = (InputStream) _exception.getInputStream();
                        // The reply body of a user exception starts with its repository ID, which
                        // selects how the rest of the stream is read.
                        String _exception_id = in.read_string();
                        // Only this ID maps to the declared CreateException, which is read as a
                        // value type; any other ID becomes UnexpectedException carrying that ID.
                        if (_exception_id.equals("IDL:javax/ejb/CreateEx:1.0")) {
                            Class _cls = createExceptionClass != null ? createExceptionClass : (createExceptionClass = _loadClass("javax.ejb.CreateException"));
                            throw (CreateException) in.read_value(_cls);
                        } else {
                            throw new UnexpectedException(_exception_id);
                        }
                    } catch (RemarshalException _exception) {
                        // retry the request
                    }
                } catch (SystemException _exception) {
                    // Converts the CORBA failure into a RemoteException subclass so callers see
                    // only the Java RMI exception model.
                    throw Util.mapSystemException(_exception);
                } finally {
                    // Runs on return and on throw, releasing whichever reply or exception stream
                    // was read; in stays null if the invoke failed before producing one.
                    _releaseReply(in);
                }
            } else {
                // Asks the delegate for the co-located servant expected to implement
                // DestinationQueryHome; the operation name matches the remote path's.
                ServantObject _so = _servant_preinvoke("create", destinationQueryHomeClass != null ? destinationQueryHomeClass : (destinationQueryHomeClass = _loadClass("com.evvalio.stdsds.ejb.destinationquery.DestinationQueryHome")));
                // A null servant means the local call cannot proceed now, so the loop starts over
                // and re-checks locality.
                if (_so == null) {
                    continue;
                }
                try {
                    // The returned reference is copied through the ORB so the caller gets the same
                    // semantics as a remote reply.
                    _result = (DestinationQuery) Util.copyObject(((DestinationQueryHome) _so.servant).create(), _orb());
                    return _result;
                } catch (Throwable _ex) {
                    // Exceptions are copied too, so the caller never holds the servant's own
                    // exception object.
                    Throwable _exception = (Throwable) Util.copyObject(_ex, _orb());
                    if (_exception instanceof CreateException) {
                        throw (CreateException) _exception;
                    }
                    // Anything that is not the declared exception is wrapped by
                    // Util.wrapException, which rethrows RuntimeExceptions and Errors and converts
                    // the rest into a RemoteException form.
                    throw Util.wrapException(_exception);
                } finally {
                    // Always hands the servant back to the delegate, even when the call threw.
                    _servant_postinvoke(_so);
                }
            }
        }
    }

    /**
     * Remote read of the EJBHome metadata attribute, hence the _get_ prefix on the operation name.
     */
    @Override
    public EJBMetaData getEJBMetaData() throws RemoteException {
        EJBMetaData _result;
        while (true) {
            if (!Util.isLocal(this)) {
                InputStream in = null;
                try {
                    try {
                        in = (InputStream) _invoke(_request("_get_EJBMetaData", true));
                        Class _cls = ejbMetaDataClass != null ? ejbMetaDataClass : (ejbMetaDataClass = _loadClass("javax.ejb.EJBMetaData"));
                        // The metadata arrives as a serialized value type, not as an object
                        // reference.
                        _result = (EJBMetaData) in.read_value(_cls);
                        return _result;
                    } catch (ApplicationException _exception) {
                        in = (InputStream) _exception.getInputStream();
                        String _exception_id = in.read_string();
                        // This operation declares no application exceptions, so every user
                        // exception ID becomes UnexpectedException.
                        throw new UnexpectedException(_exception_id);
                    } catch (RemarshalException _exception) {
                        // retry the request
                    }
                } catch (SystemException _exception) {
                    throw Util.mapSystemException(_exception);
                } finally {
                    _releaseReply(in);
                }
            } else {
                // Unlike create, the local servant is looked up as EJBHome, because this operation
                // belongs to the parent interface.
                ServantObject _so = _servant_preinvoke("_get_EJBMetaData", ejbHomeClass != null ? ejbHomeClass : (ejbHomeClass = _loadClass("javax.ejb.EJBHome")));
                if (_so == null) {
                    continue;
                }
                try {
                    _result = (EJBMetaData) Util.copyObject(((EJBHome) _so.servant).getEJBMetaData(), _orb());
                    return _result;
                } catch (Throwable _ex) {
                    Throwable _exception = (Throwable) Util.copyObject(_ex, _orb());
                    // With no checked application exception to pass through, every failure from
                    // the servant goes through wrapException.
                    throw Util.wrapException(_exception);
                } finally {
                    _servant_postinvoke(_so);
                }
            }
        }
    }

    /**
     * Same shape as getEJBMetaData, but for the home handle attribute.
     */
    @Override
    public HomeHandle getHomeHandle() throws RemoteException {
        HomeHandle _result;
        while (true) {
            if (!Util.isLocal(this)) {
                InputStream in = null;
                try {
                    try {
                        in = (InputStream) _invoke(_request("_get_homeHandle", true));
                        Class _cls = homeHandleClass != null ? homeHandleClass : (homeHandleClass = _loadClass("javax.ejb.HomeHandle"));
                        // HomeHandle is read as an abstract interface, so the reply may carry
                        // either an object reference or a value.
                        _result = (HomeHandle) in.read_abstract_interface(_cls);
                        return _result;
                    } catch (ApplicationException _exception) {
                        in = (InputStream) _exception.getInputStream();
                        String _exception_id = in.read_string();
                        throw new UnexpectedException(_exception_id);
                    } catch (RemarshalException _exception) {
                        // retry the request
                    }
                } catch (SystemException _exception) {
                    throw Util.mapSystemException(_exception);
                } finally {
                    _releaseReply(in);
                }
            } else {
                ServantObject _so = _servant_preinvoke("_get_homeHandle", ejbHomeClass != null ? ejbHomeClass : (ejbHomeClass = _loadClass("javax.ejb.EJBHome")));
                if (_so == null) {
                    continue;
                }
                try {
                    // The handle from the servant is copied before return, matching what a remote
                    // caller would receive.
                    _result = (HomeHandle) Util.copyObject(((EJBHome) _so.servant).getHomeHandle(), _orb());
                    return _result;
                } catch (Throwable _ex) {
                    Throwable _exception = (Throwable) Util.copyObject(_ex, _orb());
                    throw Util.wrapException(_exception);
                } finally {
                    _servant_postinvoke(_so);
                }
            }
        }
    }

    /**
     * Removes a bean by primary key; the operation name carries the parameter type because EJBHome
     * overloads remove.
     */
    @Override
    public void remove(Object _arg0) throws RemoteException, RemoveException {
        while (true) {
            if (!Util.isLocal(this)) {
                InputStream in = null;
                try {
                    try {
                        OutputStream out = _request("remove__java_lang_Object", true);
                        // writeAny marshals the key as a CORBA any, since its runtime type is not
                        // fixed by the signature.
                        Util.writeAny(out, _arg0);
                        // The reply is not read on success, so in stays null and the finally block
                        // releases nothing.
                        _invoke(out);
                        return;
                    } catch (ApplicationException _exception) {
                        in = (InputStream) _exception.getInputStream();
                        String _exception_id = in.read_string();
                        // RemoveException is the only declared user exception; any other ID
                        // becomes UnexpectedException.
                        if (_exception_id.equals("IDL:javax/ejb/RemoveEx:1.0")) {
                            Class _cls = removeExceptionClass != null ? removeExceptionClass : (removeExceptionClass = _loadClass("javax.ejb.RemoveException"));
                            throw (RemoveException) in.read_value(_cls);
                        } else {
                            throw new UnexpectedException(_exception_id);
                        }
                    } catch (RemarshalException _exception) {
                        // retry the request
                    }
                } catch (SystemException _exception) {
                    throw Util.mapSystemException(_exception);
                } finally {
                    _releaseReply(in);
                }
            } else {
                ServantObject _so = _servant_preinvoke("remove__java_lang_Object", ejbHomeClass != null ? ejbHomeClass : (ejbHomeClass = _loadClass("javax.ejb.EJBHome")));
                if (_so == null) {
                    continue;
                }
                try {
                    // The key is copied before the servant sees it, so the servant cannot alter
                    // the caller's object.
                    Object _arg0_copy = Util.copyObject(_arg0, _orb());
                    ((EJBHome) _so.servant).remove(_arg0_copy);
                    return;
                } catch (Throwable _ex) {
                    Throwable _exception = (Throwable) Util.copyObject(_ex, _orb());
                    if (_exception instanceof RemoveException) {
                        throw (RemoveException) _exception;
                    }
                    throw Util.wrapException(_exception);
                } finally {
                    _servant_postinvoke(_so);
                }
            }
        }
    }

    /**
     * Overload that removes a bean by its Handle, named apart on the wire from the primary-key
     * form.
     */
    @Override
    public void remove(Handle _arg0) throws RemoteException, RemoveException {
        while (true) {
            if (!Util.isLocal(this)) {
                InputStream in = null;
                try {
                    try {
                        OutputStream out = _request("remove__javax_ejb_Handle", true);
                        // The handle is written as an abstract interface, matching how HomeHandle
                        // is read in getHomeHandle.
                        Util.writeAbstractObject(out, _arg0);
                        _invoke(out);
                        return;
                    } catch (ApplicationException _exception) {
                        in = (InputStream) _exception.getInputStream();
                        String _exception_id = in.read_string();
                        if (_exception_id.equals("IDL:javax/ejb/RemoveEx:1.0")) {
                            Class _cls = removeExceptionClass != null ? removeExceptionClass : (removeExceptionClass = _loadClass("javax.ejb.RemoveException"));
                            throw (RemoveException) in.read_value(_cls);
                        } else {
                            throw new UnexpectedException(_exception_id);
                        }
                    } catch (RemarshalException _exception) {
                        // retry the request
                    }
                } catch (SystemException _exception) {
                    throw Util.mapSystemException(_exception);
                } finally {
                    _releaseReply(in);
                }
            } else {
                ServantObject _so = _servant_preinvoke("remove__javax_ejb_Handle", ejbHomeClass != null ? ejbHomeClass : (ejbHomeClass = _loadClass("javax.ejb.EJBHome")));
                if (_so == null) {
                    continue;
                }
                try {
                    // The handle copy is cast back to Handle because copyObject returns a plain
                    // Object.
                    Handle _arg0_copy = (Handle) Util.copyObject(_arg0, _orb());
                    ((EJBHome) _so.servant).remove(_arg0_copy);
                    return;
                } catch (Throwable _ex) {
                    Throwable _exception = (Throwable) Util.copyObject(_ex, _orb());
                    // A RemoveException from the servant is rethrown as the checked exception;
                    // everything else is wrapped.
                    if (_exception instanceof RemoveException) {
                        throw (RemoveException) _exception;
                    }
                    throw Util.wrapException(_exception);
                } finally {
                    _servant_postinvoke(_so);
                }
            }
        }
    }

    /**
     * Resolves a class by fully qualified name for the caches below.
     */
    static Class _loadClass(String _s) {
        try {
            return Class.forName(_s);
        } catch (ClassNotFoundException _ex) {
            // A missing class is turned into NoClassDefFoundError, an unchecked error, so callers
            // do not declare ClassNotFoundException.
            throw new NoClassDefFoundError(_ex.getMessage());
        }
    }

    /**
     * Lazily filled class caches; each stays null until the first call that needs it and is shared
     * by every stub instance.
     */
    static Class removeExceptionClass;
    static Class ejbHomeClass;
    static Class ejbMetaDataClass;
    static Class homeHandleClass;
    static Class destinationQueryClass;
    static Class createExceptionClass;
    static Class destinationQueryHomeClass;
}
