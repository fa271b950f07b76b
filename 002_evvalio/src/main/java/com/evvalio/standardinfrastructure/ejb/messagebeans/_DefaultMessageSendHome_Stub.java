/*
 * Acts as the client-side proxy for the DefaultMessageSendHome home interface over CORBA. Each
 * method first asks Util.isLocal whether the target object lives in this ORB. If it does not, the
 * method marshals a request with _request and _invoke and decodes the reply. If it does, the
 * method calls the servant directly between _servant_preinvoke and _servant_postinvoke, copying
 * arguments, results and exceptions with Util.copyObject. Remote application exceptions come back
 * as a repository id string followed by the exception value, and CORBA system exceptions are
 * converted through Util.mapSystemException. The static Class fields at the end are lazily filled
 * caches shared by every method.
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

import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;
import org.omg.CORBA_2_3.portable.InputStream;

/**
 * Declares no instance fields, so every call goes through the delegate inherited from ObjectImpl
 * and reuses only the static caches below.
 */
public class _DefaultMessageSendHome_Stub extends Stub implements DefaultMessageSendHome {
    /**
     * Repository ids of the interfaces this reference supports, with the most derived interface
     * first and EJBHome after it.
     */
    private static final String _type_ids[] = {"RMI:com.evvalio.standardinfrastructure.ejb.messagebeans.DefaultMessageSendHome:0000000000000000", "RMI:javax.ejb.EJBHome:0000000000000000"};

    /**
     * Returns the shared static array itself rather than a copy, so a caller that writes into it
     * changes the ids for every instance.
     */
    public String[] _ids() {
        return _type_ids;
    }

    /**
     * Turns the checked ClassNotFoundException into an Error so the lazy cache initializers inside
     * the method bodies can stay plain expressions.
     */
    static Class classForName(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    public _DefaultMessageSendHome_Stub() {
    }

    public DefaultMessageSend create() throws java.rmi.RemoteException, javax.ejb.CreateException {
        // The loop has no normal exit; each pass either returns, throws, or continues to retry
        // after a remarshal request or an unavailable local servant.
        while (true) {
            if (!Util.isLocal(this)) {
                InputStream in = null;
                try {
                    // The true flag asks for a reply; create sends no arguments, so the request is
                    // invoked as soon as it is built.
                    OutputStream out = (OutputStream) this._request("create", true);
                    in = (InputStream) _invoke(out);
                    // The reply carries an object reference, which read_Object narrows to the
                    // DefaultMessageSend type. The Class is loaded on first use and cached, and
                    // concurrent first calls at worst both run Class.forName.
                    DefaultMessageSend result = (DefaultMessageSend) (DefaultMessageSend) in.read_Object((defaultMessageSendClass == null ? (defaultMessageSendClass = _DefaultMessageSendHome_Stub.classForName("com.evvalio.standardinfrastructure.ejb.messagebeans.DefaultMessageSend")) : defaultMessageSendClass));
                    return result;
                } catch (ApplicationException ex) {
                    try {
                        in = (InputStream) ex.getInputStream();
                        // The exception stream starts with the repository id, and the exception
                        // body follows it in the same stream.
                        String id = in.read_string();
                        // Only the CreateException id is decoded into a typed exception; any other
                        // id, such as one from a server-side runtime failure, becomes an
                        // UnexpectedException carrying that id.
                        if (id.equals("IDL:javax/ejb/CreateEx:1.0"))
                            throw ((CreateException) in.read_value((createExceptionClass == null ? (createExceptionClass = _DefaultMessageSendHome_Stub.classForName("javax.ejb.CreateException")) : createExceptionClass)));
                        else
                            throw new UnexpectedException(id);
                    } catch (SystemException sysEx) {
                        // A system error raised while reading the exception body is converted the
                        // same way as one raised by the call itself.
                        throw Util.mapSystemException(sysEx);
                    }
                } catch (RemarshalException ex) {
                    // The ORB signals with RemarshalException that the request must be sent again,
                    // so the loop builds a fresh request.
                    continue;
                } catch (SystemException ex) {
                    throw Util.mapSystemException(ex);
                } finally {
                    // Runs on every exit path. At this point in may still be null if _request or
                    // _invoke failed before a reply stream was assigned.
                    this._releaseReply(in);
                }
            } else {
                // The local path checks the servant against DefaultMessageSendHome because create
                // is declared there; the methods inherited from EJBHome pass the EJBHome class
                // instead.
                ServantObject so = _servant_preinvoke("create", (defaultMessageSendHomeClass == null ? (defaultMessageSendHomeClass = _DefaultMessageSendHome_Stub.classForName("com.evvalio.standardinfrastructure.ejb.messagebeans.DefaultMessageSendHome")) : defaultMessageSendHomeClass));
                // A null result means the servant cannot be used in-process for this call, so the
                // loop starts over and re-evaluates isLocal.
                if (so == null)
                    continue;
                try {
                    try {
                        // The result is passed through the ORB copy so the caller gets the same
                        // by-value behaviour as on the remote path.
                        DefaultMessageSend result = (DefaultMessageSend) Util.copyObject(((DefaultMessageSendHome) so.servant).create(), _orb());
                        return result;
                    } catch (Throwable ex) {
                        // The thrown object is copied before its type is tested, so a declared
                        // CreateException reaches the caller as a copy. Any other throwable is
                        // converted by Util.wrapException.
                        Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
                        if (exCopy instanceof CreateException)
                            throw ((CreateException) exCopy);
                        throw Util.wrapException(exCopy);
                    }
                } finally {
                    // Every non-null preinvoke must be paired with this call, which is why it sits
                    // in a finally block that also covers the rethrow paths.
                    _servant_postinvoke(so);
                }
            }
        }
    }

    public EJBMetaData getEJBMetaData() throws java.rmi.RemoteException {
        while (true) {
            if (!Util.isLocal(this)) {
                InputStream in = null;
                try {
                    OutputStream out = (OutputStream) this._request("_get_EJBMetaData", true);
                    in = (InputStream) _invoke(out);
                    // EJBMetaData travels as a serializable value, not as a remote reference, so
                    // it is read with read_value.
                    EJBMetaData result = (EJBMetaData) in.read_value((ejbMetaDataClass == null ? (ejbMetaDataClass = _DefaultMessageSendHome_Stub.classForName("javax.ejb.EJBMetaData")) : ejbMetaDataClass));
                    return result;
                } catch (ApplicationException ex) {
                    try {
                        in = (InputStream) ex.getInputStream();
                        String id = in.read_string();
                        // getEJBMetaData declares no application exception, so every id received
                        // here becomes an UnexpectedException.
                        throw new UnexpectedException(id);
                    } catch (SystemException sysEx) {
                        throw Util.mapSystemException(sysEx);
                    }
                } catch (RemarshalException ex) {
                    continue;
                } catch (SystemException ex) {
                    throw Util.mapSystemException(ex);
                } finally {
                    this._releaseReply(in);
                }
            } else {
                // The local servant is looked up as EJBHome because this operation is inherited
                // from that interface.
                ServantObject so = _servant_preinvoke("_get_EJBMetaData", (ejbHomeClass == null ? (ejbHomeClass = _DefaultMessageSendHome_Stub.classForName("javax.ejb.EJBHome")) : ejbHomeClass));
                if (so == null)
                    continue;
                try {
                    try {
                        EJBMetaData result = (EJBMetaData) Util.copyObject(((EJBHome) so.servant).getEJBMetaData(), _orb());
                        return result;
                    } catch (Throwable ex) {
                        Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
                        throw Util.wrapException(exCopy);
                    }
                } finally {
                    _servant_postinvoke(so);
                }
            }
        }
    }

    public HomeHandle getHomeHandle() throws java.rmi.RemoteException {
        while (true) {
            if (!Util.isLocal(this)) {
                InputStream in = null;
                try {
                    OutputStream out = (OutputStream) this._request("_get_homeHandle", true);
                    in = (InputStream) _invoke(out);
                    // read_abstract_interface accepts the handle whether the server sent it as an
                    // object reference or as a value.
                    HomeHandle result = (HomeHandle) in.read_abstract_interface((homeHandleClass == null ? (homeHandleClass = _DefaultMessageSendHome_Stub.classForName("javax.ejb.HomeHandle")) : homeHandleClass));
                    return result;
                } catch (ApplicationException ex) {
                    try {
                        in = (InputStream) ex.getInputStream();
                        String id = in.read_string();
                        throw new UnexpectedException(id);
                    } catch (SystemException sysEx) {
                        throw Util.mapSystemException(sysEx);
                    }
                } catch (RemarshalException ex) {
                    continue;
                } catch (SystemException ex) {
                    throw Util.mapSystemException(ex);
                } finally {
                    this._releaseReply(in);
                }
            } else {
                ServantObject so = _servant_preinvoke("_get_homeHandle", (ejbHomeClass == null ? (ejbHomeClass = _DefaultMessageSendHome_Stub.classForName("javax.ejb.EJBHome")) : ejbHomeClass));
                if (so == null)
                    continue;
                try {
                    try {
                        HomeHandle result = (HomeHandle) Util.copyObject(((EJBHome) so.servant).getHomeHandle(), _orb());
                        return result;
                    } catch (Throwable ex) {
                        Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
                        throw Util.wrapException(exCopy);
                    }
                } finally {
                    _servant_postinvoke(so);
                }
            }
        }
    }

    public void remove(Object obj) throws java.rmi.RemoteException, javax.ejb.RemoveException {
        while (true) {
            if (!Util.isLocal(this)) {
                InputStream in = null;
                try {
                    // The operation name embeds the parameter type so the server can tell the two
                    // remove overloads apart.
                    OutputStream out = (OutputStream) this._request("remove__java_lang_Object", true);
                    // Object may hold anything, so the argument is written as a CORBA any that
                    // carries its own type code.
                    Util.writeAny(out, obj);
                    // The reply has no body, so on success in stays null and the finally block
                    // releases null.
                    _invoke(out);
                    return;
                } catch (ApplicationException ex) {
                    try {
                        in = (InputStream) ex.getInputStream();
                        String id = in.read_string();
                        if (id.equals("IDL:javax/ejb/RemoveEx:1.0"))
                            throw ((RemoveException) in.read_value((removeExceptionClass == null ? (removeExceptionClass = _DefaultMessageSendHome_Stub.classForName("javax.ejb.RemoveException")) : removeExceptionClass)));
                        else
                            throw new UnexpectedException(id);
                    } catch (SystemException sysEx) {
                        throw Util.mapSystemException(sysEx);
                    }
                } catch (RemarshalException ex) {
                    continue;
                } catch (SystemException ex) {
                    throw Util.mapSystemException(ex);
                } finally {
                    this._releaseReply(in);
                }
            } else {
                ServantObject so = _servant_preinvoke("remove__java_lang_Object", (ejbHomeClass == null ? (ejbHomeClass = _DefaultMessageSendHome_Stub.classForName("javax.ejb.EJBHome")) : ejbHomeClass));
                if (so == null)
                    continue;
                try {
                    try {
                        // The argument is copied before the servant sees it, so changes the
                        // servant makes do not reach the caller's object.
                        Object objCopy = Util.copyObject(obj, _orb());
                        ((EJBHome) so.servant).remove(objCopy);
                    } catch (Throwable ex) {
                        Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
                        if (exCopy instanceof RemoveException)
                            throw ((RemoveException) exCopy);
                        throw Util.wrapException(exCopy);
                    }
                } finally {
                    _servant_postinvoke(so);
                }
                // Reached only after the local remove completed without throwing and the servant
                // was released.
                return;
            }
        }
    }

    public void remove(Handle handle) throws java.rmi.RemoteException, javax.ejb.RemoveException {
        while (true) {
            if (!Util.isLocal(this)) {
                InputStream in = null;
                try {
                    OutputStream out = (OutputStream) this._request("remove__javax_ejb_Handle", true);
                    // Handle is written as an abstract interface, matching the way getHomeHandle
                    // reads its handle result.
                    Util.writeAbstractObject(out, handle);
                    _invoke(out);
                    return;
                } catch (ApplicationException ex) {
                    try {
                        in = (InputStream) ex.getInputStream();
                        String id = in.read_string();
                        if (id.equals("IDL:javax/ejb/RemoveEx:1.0"))
                            throw ((RemoveException) in.read_value((removeExceptionClass == null ? (removeExceptionClass = _DefaultMessageSendHome_Stub.classForName("javax.ejb.RemoveException")) : removeExceptionClass)));
                        else
                            throw new UnexpectedException(id);
                    } catch (SystemException sysEx) {
                        throw Util.mapSystemException(sysEx);
                    }
                } catch (RemarshalException ex) {
                    continue;
                } catch (SystemException ex) {
                    throw Util.mapSystemException(ex);
                } finally {
                    this._releaseReply(in);
                }
            } else {
                ServantObject so = _servant_preinvoke("remove__javax_ejb_Handle", (ejbHomeClass == null ? (ejbHomeClass = _DefaultMessageSendHome_Stub.classForName("javax.ejb.EJBHome")) : ejbHomeClass));
                if (so == null)
                    continue;
                try {
                    try {
                        // The copy keeps the caller's handle separate from the one the servant
                        // receives, matching the remote path.
                        Handle handleCopy = (Handle) Util.copyObject(handle, _orb());
                        ((EJBHome) so.servant).remove(handleCopy);
                    } catch (Throwable ex) {
                        Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
                        if (exCopy instanceof RemoveException)
                            throw ((RemoveException) exCopy);
                        throw Util.wrapException(exCopy);
                    }
                } finally {
                    _servant_postinvoke(so);
                }
                return;
            }
        }
    }

    /**
     * These lazily loaded Class caches are shared by all instances and filled by the conditional
     * expressions in the methods. ejbHomeClass serves the four local calls that target EJBHome
     * operations.
     */
    static Class removeExceptionClass;

    static Class ejbHomeClass;

    static Class ejbMetaDataClass;

    static Class homeHandleClass;

    static Class defaultMessageSendClass;

    static Class createExceptionClass;

    static Class defaultMessageSendHomeClass;

}
