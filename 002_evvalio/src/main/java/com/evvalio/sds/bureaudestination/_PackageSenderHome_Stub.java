/*
 * Acts as the client-side RMI-IIOP proxy for the PackageSenderHome remote home interface. Each of
 * the six interface methods first asks Util.isLocal whether the target runs in this process. If
 * not, the method marshals its arguments into a CORBA request, invokes it and unmarshals the
 * reply, turning application and system exceptions into Java exceptions. If it does, the method
 * brackets a direct servant call with _servant_preinvoke and _servant_postinvoke and copies
 * arguments, results and exceptions through the ORB, so callers keep pass-by-value behaviour.
 * Class objects needed for unmarshalling are looked up on first use and cached in static fields.
 */
package com.evvalio.sds.bureaudestination;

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
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;
import org.omg.CORBA_2_3.portable.InputStream;
import org.omg.CORBA_2_3.portable.OutputStream;

/**
 * Gets its delegate and ORB plumbing from javax.rmi.CORBA.Stub, so the ObjectImpl methods called
 * below (_request, _invoke, _orb and the servant hooks) work once the ORB has connected this stub.
 */
public class _PackageSenderHome_Stub extends Stub
implements PackageSenderHome
{
    /**
     * Repository ids returned by _ids, which ObjectImpl uses to report the IDL types this
     * reference supports; the most derived interface comes first, followed by the inherited
     * EJBHome.
     */
    private static final String[] _type_ids = { "RMI:com.evvalio.sds.bureaudestination.PackageSenderHome:0000000000000000", "RMI:javax.ejb.EJBHome:0000000000000000" };
    /**
     * Holds the RemoveException class, which both remove methods need to unmarshal a declared
     * RemoveException; it stays null until the first such reply arrives.
     */
    static Class removeExceptionClass;
    /**
     * This field and the ones below cache Class objects. Each starts null, is filled by class$ the
     * first time a call site needs it, and is reused afterwards.
     */
    static Class class$javax$ejb$EJBHome;
    static Class class$javax$ejb$EJBMetaData;
    static Class class$javax$ejb$HomeHandle;
    static Class class$com$platform7$sds$bureaudestination$PackageSender;
    static Class class$javax$ejb$CreateException;
    static Class class$com$platform7$sds$bureaudestination$PackageSenderHome;
    static Class class$com$platform7$sds$bureaudestination$DirectBureau;
    
    /**
     * Required by ObjectImpl; returns the shared array itself, not a copy.
     */
    public String[] _ids()
    {
        return _PackageSenderHome_Stub._type_ids;
    }
    
    /**
     * Turns a ClassNotFoundException into the unchecked NoClassDefFoundError, so the inline lazy
     * lookups need no checked-exception handling.
     */
    static Class class$(final String name) {
        try {
            return Class.forName(name);
        }
        catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
    
    /**
     * No-argument create: returns a reference to a new PackageSender, or throws CreateException if
     * the server reports one.
     */
    public PackageSender create() throws RemoteException, CreateException {
        if (!Util.isLocal(this)) {
            InputStream inputStream = null;
            try {
                // "create__" is the mangled operation name the server dispatches on; true asks for
                // a reply, which _invoke returns as the input stream read below.
                inputStream = (InputStream)((ObjectImpl)this)._invoke(((ObjectImpl)this)._request("create__", true));
                // read_Object with the PackageSender class lets the ORB return a typed stub for
                // the remote object reference rather than a bare CORBA object.
                final PackageSender packageSender = (PackageSender)inputStream.read_Object((_PackageSenderHome_Stub.class$com$platform7$sds$bureaudestination$PackageSender == null) ? (_PackageSenderHome_Stub.class$com$platform7$sds$bureaudestination$PackageSender = class$("com.evvalio.sds.bureaudestination.PackageSender")) : _PackageSenderHome_Stub.class$com$platform7$sds$bureaudestination$PackageSender);
                return packageSender;
            }
            catch (ApplicationException ex) {
                try {
                    // The body of a user-exception reply starts with the exception's repository
                    // id, so that string is read before anything else.
                    inputStream = (InputStream)ex.getInputStream();
                    final String id = inputStream.read_string();
                    // CreateException is the only declared exception, so only this id is
                    // unmarshalled as a value. Any other id becomes an UnexpectedException whose
                    // message is that id.
                    if (id.equals("IDL:javax/ejb/CreateEx:1.0")) {
                        throw (CreateException)inputStream.read_value((_PackageSenderHome_Stub.class$javax$ejb$CreateException == null) ? (_PackageSenderHome_Stub.class$javax$ejb$CreateException = class$("javax.ejb.CreateException")) : _PackageSenderHome_Stub.class$javax$ejb$CreateException);
                    }
                    throw new UnexpectedException(id);
                }
                catch (SystemException systemEx) {
                    // A CORBA failure while reading the exception body is translated just like one
                    // from the call itself.
                    throw Util.mapSystemException(systemEx);
                }
            }
            catch (RemarshalException remarshalEx) {
                // the ORB asks for the request to be sent again
                return this.create();
            }
            catch (SystemException systemEx) {
                // Util.mapSystemException converts the CORBA system exception into the matching
                // java.rmi exception, so callers only ever see RemoteException subclasses.
                throw Util.mapSystemException(systemEx);
            }
            finally {
                ((ObjectImpl)this)._releaseReply(inputStream);
            }
        }
        // Collocated path: asks the ORB for the servant behind this reference, naming the
        // interface that declares the operation.
        final ServantObject servantObject = ((ObjectImpl)this)._servant_preinvoke("create__", (_PackageSenderHome_Stub.class$com$platform7$sds$bureaudestination$PackageSenderHome == null) ? (_PackageSenderHome_Stub.class$com$platform7$sds$bureaudestination$PackageSenderHome = class$("com.evvalio.sds.bureaudestination.PackageSenderHome")) : _PackageSenderHome_Stub.class$com$platform7$sds$bureaudestination$PackageSenderHome);
        // A null ServantObject means a local call cannot go ahead. The method then calls itself
        // again, which repeats the isLocal check from the start.
        if (servantObject == null) {
            return this.create();
        }
        try {
            // The result is copied through the ORB so the caller never shares an object with the
            // servant, matching what a remote call would give.
            return (PackageSender)Util.copyObject((Object)((PackageSenderHome)servantObject.servant).create(), ((ObjectImpl)this)._orb());
        }
        catch (Throwable thrown) {
            // Thrown exceptions are copied as well, so their state also passes by value.
            final Throwable copied = (Throwable)Util.copyObject((Object)thrown, ((ObjectImpl)this)._orb());
            if (copied instanceof CreateException) {
                // The declared CreateException is rethrown unchanged; anything else goes through
                // Util.wrapException to become the client-side form a remote call would have
                // produced.
                throw (CreateException)copied;
            }
            throw Util.wrapException(copied);
        }
        finally {
            ((ObjectImpl)this)._servant_postinvoke(servantObject);
        }
    }
    
    /**
     * Same flow as the no-argument create, but the DirectBureau argument has to be marshalled by
     * value into the request.
     */
    public PackageSender create(final DirectBureau directBureau) throws RemoteException, CreateException {
        if (!Util.isLocal(this)) {
            InputStream inputStream = null;
            try {
                final OutputStream request = (OutputStream)((ObjectImpl)this)._request("create__com_evvalio_sds_bureaudestination_DirectBureau", true);
                // write_value serialises directBureau as a value type, using its class to pick the
                // repository id written into the stream.
                request.write_value(directBureau, (_PackageSenderHome_Stub.class$com$platform7$sds$bureaudestination$DirectBureau == null) ? (_PackageSenderHome_Stub.class$com$platform7$sds$bureaudestination$DirectBureau = class$("com.evvalio.sds.bureaudestination.DirectBureau")) : _PackageSenderHome_Stub.class$com$platform7$sds$bureaudestination$DirectBureau);
                inputStream = (InputStream)((ObjectImpl)this)._invoke(request);
                final PackageSender packageSender = (PackageSender)inputStream.read_Object((_PackageSenderHome_Stub.class$com$platform7$sds$bureaudestination$PackageSender == null) ? (_PackageSenderHome_Stub.class$com$platform7$sds$bureaudestination$PackageSender = class$("com.evvalio.sds.bureaudestination.PackageSender")) : _PackageSenderHome_Stub.class$com$platform7$sds$bureaudestination$PackageSender);
                return packageSender;
            }
            catch (ApplicationException ex) {
                try {
                    inputStream = (InputStream)ex.getInputStream();
                    final String id = inputStream.read_string();
                    if (id.equals("IDL:javax/ejb/CreateEx:1.0")) {
                        throw (CreateException)inputStream.read_value((_PackageSenderHome_Stub.class$javax$ejb$CreateException == null) ? (_PackageSenderHome_Stub.class$javax$ejb$CreateException = class$("javax.ejb.CreateException")) : _PackageSenderHome_Stub.class$javax$ejb$CreateException);
                    }
                    throw new UnexpectedException(id);
                }
                catch (SystemException systemEx) {
                    throw Util.mapSystemException(systemEx);
                }
            }
            catch (RemarshalException remarshalEx) {
                // Retrying passes the same directBureau, so a fresh request is marshalled from
                // scratch.
                return this.create(directBureau);
            }
            catch (SystemException systemEx) {
                throw Util.mapSystemException(systemEx);
            }
            finally {
                ((ObjectImpl)this)._releaseReply(inputStream);
            }
        }
        final ServantObject servantObject = ((ObjectImpl)this)._servant_preinvoke("create__com_evvalio_sds_bureaudestination_DirectBureau", (_PackageSenderHome_Stub.class$com$platform7$sds$bureaudestination$PackageSenderHome == null) ? (_PackageSenderHome_Stub.class$com$platform7$sds$bureaudestination$PackageSenderHome = class$("com.evvalio.sds.bureaudestination.PackageSenderHome")) : _PackageSenderHome_Stub.class$com$platform7$sds$bureaudestination$PackageSenderHome);
        if (servantObject == null) {
            return this.create(directBureau);
        }
        try {
            // The argument is copied inside the try block, so changes the servant makes do not
            // reach the caller's object. A failure while copying is handled the same way as one
            // thrown by create.
            final DirectBureau directBureau2 = (DirectBureau)Util.copyObject((Object)directBureau, ((ObjectImpl)this)._orb());
            return (PackageSender)Util.copyObject((Object)((PackageSenderHome)servantObject.servant).create(directBureau2), ((ObjectImpl)this)._orb());
        }
        catch (Throwable thrown) {
            final Throwable copied = (Throwable)Util.copyObject((Object)thrown, ((ObjectImpl)this)._orb());
            if (copied instanceof CreateException) {
                throw (CreateException)copied;
            }
            throw Util.wrapException(copied);
        }
        finally {
            ((ObjectImpl)this)._servant_postinvoke(servantObject);
        }
    }
    
    /**
     * Remote form of the EJBHome metadata accessor; the request uses the attribute-getter
     * operation name "_get_EJBMetaData".
     */
    public EJBMetaData getEJBMetaData() throws RemoteException {
        if (!Util.isLocal(this)) {
            InputStream inputStream = null;
            try {
                inputStream = (InputStream)((ObjectImpl)this)._invoke(((ObjectImpl)this)._request("_get_EJBMetaData", true));
                // EJBMetaData travels as a serialised value, so read_value with the class is used
                // here rather than read_Object.
                final EJBMetaData ejbMetaData = (EJBMetaData)inputStream.read_value((_PackageSenderHome_Stub.class$javax$ejb$EJBMetaData == null) ? (_PackageSenderHome_Stub.class$javax$ejb$EJBMetaData = class$("javax.ejb.EJBMetaData")) : _PackageSenderHome_Stub.class$javax$ejb$EJBMetaData);
                return ejbMetaData;
            }
            catch (ApplicationException ex) {
                try {
                    inputStream = (InputStream)ex.getInputStream();
                    final String id = inputStream.read_string();
                    // getEJBMetaData declares no application exceptions, so any user-exception
                    // reply becomes an UnexpectedException carrying its id.
                    throw new UnexpectedException(id);
                }
                catch (SystemException systemEx) {
                    throw Util.mapSystemException(systemEx);
                }
            }
            catch (RemarshalException remarshalEx) {
                return this.getEJBMetaData();
            }
            catch (SystemException systemEx) {
                throw Util.mapSystemException(systemEx);
            }
            finally {
                ((ObjectImpl)this)._releaseReply(inputStream);
            }
        }
        // The expected type is EJBHome, not PackageSenderHome, because this operation is inherited
        // from EJBHome.
        final ServantObject servantObject = ((ObjectImpl)this)._servant_preinvoke("_get_EJBMetaData", (_PackageSenderHome_Stub.class$javax$ejb$EJBHome == null) ? (_PackageSenderHome_Stub.class$javax$ejb$EJBHome = class$("javax.ejb.EJBHome")) : _PackageSenderHome_Stub.class$javax$ejb$EJBHome);
        if (servantObject == null) {
            return this.getEJBMetaData();
        }
        try {
            return (EJBMetaData)Util.copyObject((Object)((EJBHome)servantObject.servant).getEJBMetaData(), ((ObjectImpl)this)._orb());
        }
        catch (Throwable thrown) {
            final Throwable copied = (Throwable)Util.copyObject((Object)thrown, ((ObjectImpl)this)._orb());
            throw Util.wrapException(copied);
        }
        finally {
            ((ObjectImpl)this)._servant_postinvoke(servantObject);
        }
    }
    
    /**
     * Returns a handle that can later be used to get this home again; it follows the same two-path
     * pattern as getEJBMetaData.
     */
    public HomeHandle getHomeHandle() throws RemoteException {
        if (!Util.isLocal(this)) {
            InputStream inputStream = null;
            try {
                inputStream = (InputStream)((ObjectImpl)this)._invoke(((ObjectImpl)this)._request("_get_homeHandle", true));
                // HomeHandle is read as an abstract interface, so the reply may carry either an
                // object reference or a serialised value.
                final HomeHandle homeHandle = (HomeHandle)inputStream.read_abstract_interface((_PackageSenderHome_Stub.class$javax$ejb$HomeHandle == null) ? (_PackageSenderHome_Stub.class$javax$ejb$HomeHandle = class$("javax.ejb.HomeHandle")) : _PackageSenderHome_Stub.class$javax$ejb$HomeHandle);
                return homeHandle;
            }
            catch (ApplicationException ex) {
                try {
                    inputStream = (InputStream)ex.getInputStream();
                    final String id = inputStream.read_string();
                    // No declared exceptions here either, so every user-exception id is reported
                    // through UnexpectedException.
                    throw new UnexpectedException(id);
                }
                catch (SystemException systemEx) {
                    throw Util.mapSystemException(systemEx);
                }
            }
            catch (RemarshalException remarshalEx) {
                return this.getHomeHandle();
            }
            catch (SystemException systemEx) {
                throw Util.mapSystemException(systemEx);
            }
            finally {
                ((ObjectImpl)this)._releaseReply(inputStream);
            }
        }
        // The servant is looked up against EJBHome because getHomeHandle is an inherited
        // operation.
        final ServantObject servantObject = ((ObjectImpl)this)._servant_preinvoke("_get_homeHandle", (_PackageSenderHome_Stub.class$javax$ejb$EJBHome == null) ? (_PackageSenderHome_Stub.class$javax$ejb$EJBHome = class$("javax.ejb.EJBHome")) : _PackageSenderHome_Stub.class$javax$ejb$EJBHome);
        if (servantObject == null) {
            return this.getHomeHandle();
        }
        try {
            return (HomeHandle)Util.copyObject((Object)((EJBHome)servantObject.servant).getHomeHandle(), ((ObjectImpl)this)._orb());
        }
        catch (Throwable thrown) {
            final Throwable copied = (Throwable)Util.copyObject((Object)thrown, ((ObjectImpl)this)._orb());
            throw Util.wrapException(copied);
        }
        finally {
            ((ObjectImpl)this)._servant_postinvoke(servantObject);
        }
    }
    
    /**
     * Removes an entity identified by a key of any type. There is no reply value, so the remote
     * path only checks the reply for exceptions.
     */
    public void remove(final Object o) throws RemoteException, RemoveException {
        if (!Util.isLocal(this)) {
            InputStream inputStream = null;
            try {
                final org.omg.CORBA.portable.OutputStream request = ((ObjectImpl)this)._request("remove__java_lang_Object", true);
                // The key is declared as Object, so writeAny encodes its runtime type together
                // with its value.
                Util.writeAny(request, o);
                ((ObjectImpl)this)._invoke(request);
            }
            catch (ApplicationException ex) {
                try {
                    inputStream = (InputStream)ex.getInputStream();
                    final String id = inputStream.read_string();
                    // RemoveException is the only exception id mapped to its own type; any other
                    // id becomes an UnexpectedException.
                    if (id.equals("IDL:javax/ejb/RemoveEx:1.0")) {
                        throw (RemoveException)inputStream.read_value((_PackageSenderHome_Stub.removeExceptionClass == null) ? (_PackageSenderHome_Stub.removeExceptionClass = class$("javax.ejb.RemoveException")) : _PackageSenderHome_Stub.removeExceptionClass);
                    }
                    throw new UnexpectedException(id);
                }
                catch (SystemException systemEx) {
                    throw Util.mapSystemException(systemEx);
                }
            }
            catch (RemarshalException remarshalEx) {
                // The method is void, so after the retry finishes, control passes through the
                // finally block to the return below.
                this.remove(o);
            }
            catch (SystemException systemEx) {
                throw Util.mapSystemException(systemEx);
            }
            finally {
                ((ObjectImpl)this)._releaseReply(inputStream);
            }
            // This return keeps the remote branch from falling into the collocated path.
            return;
        }
        final ServantObject servantObject = ((ObjectImpl)this)._servant_preinvoke("remove__java_lang_Object", (_PackageSenderHome_Stub.class$javax$ejb$EJBHome == null) ? (_PackageSenderHome_Stub.class$javax$ejb$EJBHome = class$("javax.ejb.EJBHome")) : _PackageSenderHome_Stub.class$javax$ejb$EJBHome);
        if (servantObject == null) {
            // No servant was available, so the method calls itself again and must return at once
            // rather than go on to use a null servantObject.
            this.remove(o);
            return;
        }
        try {
            ((EJBHome)servantObject.servant).remove(Util.copyObject(o, ((ObjectImpl)this)._orb()));
        }
        catch (Throwable thrown) {
            // Exceptions are copied before the check, so a RemoveException reaches the caller as a
            // copy, just as a remote call would deliver it.
            final Throwable copied = (Throwable)Util.copyObject((Object)thrown, ((ObjectImpl)this)._orb());
            if (copied instanceof RemoveException) {
                throw (RemoveException)copied;
            }
            throw Util.wrapException(copied);
        }
        finally {
            ((ObjectImpl)this)._servant_postinvoke(servantObject);
        }
    }
    
    /**
     * Removes the object that a Handle refers to; otherwise it matches remove(Object), with one
     * difference in how the argument is encoded.
     */
    public void remove(final Handle handle) throws RemoteException, RemoveException {
        if (!Util.isLocal(this)) {
            InputStream inputStream = null;
            try {
                final org.omg.CORBA.portable.OutputStream request = ((ObjectImpl)this)._request("remove__javax_ejb_Handle", true);
                // Handle is an abstract interface, so writeAbstractObject writes it either as an
                // object reference or as a value, depending on what it is at runtime.
                Util.writeAbstractObject(request, (Object)handle);
                ((ObjectImpl)this)._invoke(request);
            }
            catch (ApplicationException ex) {
                try {
                    inputStream = (InputStream)ex.getInputStream();
                    final String id = inputStream.read_string();
                    if (id.equals("IDL:javax/ejb/RemoveEx:1.0")) {
                        throw (RemoveException)inputStream.read_value((_PackageSenderHome_Stub.removeExceptionClass == null) ? (_PackageSenderHome_Stub.removeExceptionClass = class$("javax.ejb.RemoveException")) : _PackageSenderHome_Stub.removeExceptionClass);
                    }
                    throw new UnexpectedException(id);
                }
                catch (SystemException systemEx) {
                    throw Util.mapSystemException(systemEx);
                }
            }
            catch (RemarshalException remarshalEx) {
                // Retries with the same handle; like remove(Object), it then falls through to the
                // return after the finally block.
                this.remove(handle);
            }
            catch (SystemException systemEx) {
                throw Util.mapSystemException(systemEx);
            }
            finally {
                ((ObjectImpl)this)._releaseReply(inputStream);
            }
            return;
        }
        // The servant is looked up against EJBHome, where remove(Handle) is declared.
        final ServantObject servantObject = ((ObjectImpl)this)._servant_preinvoke("remove__javax_ejb_Handle", (_PackageSenderHome_Stub.class$javax$ejb$EJBHome == null) ? (_PackageSenderHome_Stub.class$javax$ejb$EJBHome = class$("javax.ejb.EJBHome")) : _PackageSenderHome_Stub.class$javax$ejb$EJBHome);
        if (servantObject == null) {
            this.remove(handle);
            return;
        }
        try {
            ((EJBHome)servantObject.servant).remove((Handle)Util.copyObject((Object)handle, ((ObjectImpl)this)._orb()));
        }
        catch (Throwable thrown) {
            // The copied exception keeps its runtime type, so the RemoveException check still
            // matches after copying.
            final Throwable copied = (Throwable)Util.copyObject((Object)thrown, ((ObjectImpl)this)._orb());
            if (copied instanceof RemoveException) {
                throw (RemoveException)copied;
            }
            throw Util.wrapException(copied);
        }
        finally {
            ((ObjectImpl)this)._servant_postinvoke(servantObject);
        }
    }
}
