/*
 * Sends each DestinationQuery call either over IIOP or straight to a servant in the same ORB,
 * choosing per attempt with Util.isLocal. In the remote branch, arguments are marshalled into a
 * request from _request, sent with _invoke, and the reply is read and then released in a finally
 * block. In the local branch, _servant_preinvoke obtains the servant, and arguments, results and
 * thrown exceptions are copied through the ORB so the call keeps pass-by-value behaviour;
 * _servant_postinvoke closes the call. A declared application exception arrives as a repository id
 * followed by a marshalled value, which is matched against the expected ids and rethrown typed,
 * while an unmatched id becomes UnexpectedException. The static Class fields start empty, are
 * filled lazily on first use, and are shared by every instance.
 */
package com.evvalio.stdsds.ejb.destinationquery;

import java.rmi.UnexpectedException;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.ejb.Handle;
import javax.ejb.RemoveException;
import javax.rmi.CORBA.Stub;
import javax.rmi.CORBA.Util;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;

// Stub for the DestinationQuery remote bean
public class _DestinationQuery_Stub extends Stub implements DestinationQuery
{
    /**
     * Repository ids of the interfaces this reference supports, with the most derived interface
     * first, then EJBObject, then the business interface; the ORB reads them through _ids when
     * checking what the object can be narrowed to.
     */
    private static final String[] _type_ids = {
        "RMI:com.evvalio.stdsds.ejb.destinationquery.DestinationQuery:0000000000000000",
        "RMI:javax.ejb.EJBObject:0000000000000000",
        "RMI:com.evvalio.stdsds.ejb.destinationquery.DestinationQueryBusiness:0000000000000000"
    };

    /**
     * Returns the shared static array itself rather than a copy, so callers must not write into
     * it.
     */
    public String[] _ids ()
    {
        return _type_ids;
    }

    /**
     * Each of these Class caches is null until the first call that needs it assigns the result of
     * classForName; the assignment is unsynchronized, so two threads may both look a name up, and
     * both then store the Class found for that name.
     */
    static Class ejbHomeClass;
    static Class ejbObjectClass;
    static Class removeExceptionClass;
    static Class handleClass;
    static Class userClass;
    static Class destinationIdArrayClass;
    static Class accessViolationClass;
    static Class sdsExceptionClass;
    static Class businessClass;
    static Class destinationIdClass;
    static Class destinationDetailsClass;
    static Class invalidDestinationClass;
    static Class stringClass;
    static Class stagedPackageArrayClass;
    static Class invalidCardIdClass;

    /**
     * Turns the checked ClassNotFoundException into a NoClassDefFoundError carrying the exception
     * message, so the lookup can sit inline inside the conditional expressions below without a try
     * block; a missing class surfaces as an Error at first use.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    // This method is inherited from the EJBObject interface
    public EJBHome getEJBHome() throws java.rmi.RemoteException {
        // The loop exists only for retries: a RemarshalException or a null servant restarts the
        // call, and because the locality test is repeated on each pass, a retried call may switch
        // between the local and remote branches.
        while (true) {
            // Util.isLocal reports whether the servant behind this reference lives in the same
            // ORB, which allows the direct call below instead of marshalling.
            if (!Util.isLocal(this)) {
                InputStream in = null;
                try {
                    try {
                        in = (InputStream) _invoke(_request("_get_EJBHome", true));
                        // read_Object with the EJBHome class reads an object reference from the
                        // reply and returns it already narrowed to that type.
                        return (EJBHome)in.read_Object(ejbHomeClass != null ? ejbHomeClass : (ejbHomeClass = classForName("javax.ejb.EJBHome")));
                    } catch (ApplicationException ex) {
                        in = ex.getInputStream();
                        // An application-exception reply starts with the repository id of the
                        // thrown exception; getEJBHome declares no application exceptions, so
                        // whatever id arrives is reported as an UnexpectedException carrying that
                        // id.
                        String id = in.read_string();
                        throw new UnexpectedException(id);
                    }
                } catch (RemarshalException ex) {
                    // RemarshalException is the ORB's request to send the call again, for example
                    // after a location forward, so the loop builds a fresh request from scratch
                    // rather than reusing the old stream.
                    continue;
                } catch (SystemException ex) {
                    // Converts the CORBA system exception into the matching
                    // java.rmi.RemoteException or unchecked exception, so callers only deal with
                    // RMI types.
                    throw Util.mapSystemException(ex);
                } finally {
                    // Runs on success, failure and retry alike, handing the reply stream back to
                    // the ORB before the method returns or loops.
                    _releaseReply(in);
                }
            } else { // This ejb bean is located locally
                // The class passed here is the interface the servant must implement for a direct
                // call; a null result means the servant cannot be used locally at this moment, and
                // the loop then retries.
                ServantObject servantObj = _servant_preinvoke("_get_EJBHome", ejbObjectClass != null ? ejbObjectClass : (ejbObjectClass = classForName("javax.ejb.EJBObject")));
                if (servantObj == null)
                    continue;
                try {
                    // The returned home is copied through the ORB so the caller gets the same kind
                    // of object it would get from a remote call.
                    return (EJBHome)Util.copyObject(((EJBObject)servantObj.servant).getEJBHome(), _orb());
                } catch (Throwable ex) {
                    // The throwable is copied first so the caller never holds the bean's own
                    // exception instance; wrapException then rethrows unchecked types and wraps
                    // others in a RemoteException.
                    Throwable realThrowable = (Throwable)Util.copyObject(ex, _orb());
                    throw Util.wrapException(realThrowable);
                } finally {
                    // Every successful _servant_preinvoke must be paired with this call, and the
                    // finally block makes sure it runs whether the servant returns or throws.
                    _servant_postinvoke(servantObj);
                }
            }
        }
    }

    // This method is inherited from the EJBObject interface
    public Handle getHandle() throws java.rmi.RemoteException {
        while (true) {
            if (!Util.isLocal(this)) {
                // The CORBA_2_3 stream type is needed because read_abstract_interface exists only
                // on that version of the stream.
                org.omg.CORBA_2_3.portable.InputStream in = null;
                try {
                    try {
                        in = (org.omg.CORBA_2_3.portable.InputStream) _invoke(_request("_get_handle", true));
                        // Handle is read as an abstract interface, so the reply may carry it
                        // either as an object reference or as a serialized value, and the stream
                        // decides which from the data.
                        return (Handle)in.read_abstract_interface(handleClass != null ? handleClass : (handleClass = classForName("javax.ejb.Handle")));
                    } catch (ApplicationException ex) {
                        in = (org.omg.CORBA_2_3.portable.InputStream) ex.getInputStream();
                        String id = in.read_string();
                        throw new UnexpectedException(id);
                    }
                } catch (RemarshalException ex) {
                    continue;
                } catch (SystemException ex) {
                    throw Util.mapSystemException(ex);
                } finally {
                    _releaseReply(in);
                }
            } else {
                // Local path for getHandle, checking the servant against EJBObject just as the
                // other inherited methods do.
                ServantObject servantObj = _servant_preinvoke("_get_handle", ejbObjectClass != null ? ejbObjectClass : (ejbObjectClass = classForName("javax.ejb.EJBObject")));
                if (servantObj == null)
                    continue;
                try {
                    // The handle is copied before it is returned, so local callers receive their
                    // own instance.
                    return (Handle)Util.copyObject(((EJBObject)servantObj.servant).getHandle(), _orb());
                } catch (Throwable ex) {
                    Throwable realThrowable = (Throwable)Util.copyObject(ex, _orb());
                    throw Util.wrapException(realThrowable);
                } finally {
                    _servant_postinvoke(servantObj);
                }
            }
        }
    }

    // This method is inherited from the EJBObject interface
    public Object getPrimaryKey() throws java.rmi.RemoteException {
        while (true) {
            if (!Util.isLocal(this)) {
                InputStream in = null;
                try {
                    try {
                        in = (InputStream) _invoke(_request("_get_primaryKey", true));
                        // The primary key's type is not fixed by the interface, so it travels as a
                        // CORBA any, and Util.readAny turns it back into a Java object.
                        return Util.readAny(in);
                    } catch (ApplicationException ex) {
                        in = ex.getInputStream();
                        String id = in.read_string();
                        throw new UnexpectedException(id);
                    }
                } catch (RemarshalException ex) {
                    continue;
                } catch (SystemException ex) {
                    throw Util.mapSystemException(ex);
                } finally {
                    _releaseReply(in);
                }
            } else {
                ServantObject servantObj = _servant_preinvoke("_get_primaryKey", ejbObjectClass != null ? ejbObjectClass : (ejbObjectClass = classForName("javax.ejb.EJBObject")));
                if (servantObj == null)
                    continue;
                try {
                    // The key object is copied, so changes the caller makes to it cannot reach the
                    // bean's own key.
                    return Util.copyObject(((EJBObject)servantObj.servant).getPrimaryKey(), _orb());
                } catch (Throwable ex) {
                    Throwable realThrowable = (Throwable)Util.copyObject(ex, _orb());
                    throw Util.wrapException(realThrowable);
                } finally {
                    _servant_postinvoke(servantObj);
                }
            }
        }
    }

    // This method is inherited from the EJBObject interface
    public boolean isIdentical(EJBObject ejbObject) throws java.rmi.RemoteException {
        while (true) {
            if (!Util.isLocal(this)) {
                InputStream in = null;
                try {
                    try {
                        // The second argument to _request asks for a reply; isIdentical needs it
                        // to read the boolean result.
                        OutputStream out = _request("isIdentical", true);
                        // The argument is written as an object reference rather than by value, so
                        // the server compares the identity of the referenced bean and not a copy
                        // of its state.
                        Util.writeRemoteObject(out, ejbObject);
                        in = (InputStream) _invoke(out);
                        // The reply body holds only the boolean result.
                        return in.read_boolean();
                    } catch (ApplicationException ex) {
                        in = ex.getInputStream();
                        String id = in.read_string();
                        throw new UnexpectedException(id);
                    }
                } catch (RemarshalException ex) {
                    continue;
                } catch (SystemException ex) {
                    throw Util.mapSystemException(ex);
                } finally {
                    _releaseReply(in);
                }
            } else {
                // Local path for isIdentical, checked against the EJBObject interface.
                ServantObject servantObj = _servant_preinvoke("isIdentical", ejbObjectClass != null ? ejbObjectClass : (ejbObjectClass = classForName("javax.ejb.EJBObject")));
                if (servantObj == null)
                    continue;
                try {
                    // The argument reference is copied or connected through the ORB before the
                    // servant sees it, matching what the remote branch would deliver.
                    ejbObject = (EJBObject)Util.copyObject(ejbObject, _orb());
                    return ((EJBObject)servantObj.servant).isIdentical(ejbObject);
                } catch (Throwable ex) {
                    Throwable realThrowable = (Throwable)Util.copyObject(ex, _orb());
                    throw Util.wrapException(realThrowable);
                } finally {
                    _servant_postinvoke(servantObj);
                }
            }
        }
    }

    // This method is inherited from the EJBObject interface
    public void remove() throws java.rmi.RemoteException, javax.ejb.RemoveException {
        while (true) {
            if (!Util.isLocal(this)) {
                // A CORBA_2_3 stream is used here because decoding RemoveException needs
                // read_value.
                org.omg.CORBA_2_3.portable.InputStream in = null;
                try {
                    try {
                        // The reply of a void call is not read, so no reply stream is kept
                        _invoke(_request("remove", true));
                        return;
                    } catch (ApplicationException ex) {
                        in = (org.omg.CORBA_2_3.portable.InputStream) ex.getInputStream();
                        String id = in.read_string();
                        // RemoveException is the only declared exception, so only this exact id
                        // causes the following value to be read and thrown as a RemoveException;
                        // any other id becomes UnexpectedException.
                        if (id.equals("IDL:javax/ejb/RemoveEx:1.0"))
                            throw (RemoveException)in.read_value(removeExceptionClass != null ? removeExceptionClass : (removeExceptionClass = classForName("javax.ejb.RemoveException")));
                        throw new UnexpectedException(id);
                    }
                } catch (RemarshalException ex) {
                    continue;
                } catch (SystemException ex) {
                    throw Util.mapSystemException(ex);
                } finally {
                    _releaseReply(in);
                }
            } else {
                // Local path for remove; the servant's remove runs directly and has no result to
                // copy.
                ServantObject servantObj = _servant_preinvoke("remove", ejbObjectClass != null ? ejbObjectClass : (ejbObjectClass = classForName("javax.ejb.EJBObject")));
                if (servantObj == null)
                    continue;
                try {
                    ((EJBObject)servantObj.servant).remove();
                    return;
                } catch (Throwable ex) {
                    Throwable realThrowable = (Throwable)Util.copyObject(ex, _orb());
                    // After copying, a RemoveException is rethrown unwrapped so local callers see
                    // the same checked type as remote ones, while all other throwables go through
                    // wrapException.
                    if (realThrowable instanceof RemoveException)
                        throw (RemoveException)realThrowable;
                    throw Util.wrapException(realThrowable);
                } finally {
                    _servant_postinvoke(servantObj);
                }
            }
        }
    }

    // Declared by DestinationQueryBusiness
    public com.evvalio.stdsds.ejb.common.DestinationId[] queryAvailableDestinations(com.evvalio.stdsds.ejb.common.User user) throws com.evvalio.stdsds.ejb.exception.AccessViolationException, com.evvalio.stdsds.ejb.exception.SdsException, java.rmi.RemoteException {
        while (true) {
            if (!Util.isLocal(this)) {
                org.omg.CORBA_2_3.portable.InputStream in = null;
                try {
                    try {
                        // The request stream is cast to the CORBA_2_3 type because write_value,
                        // which marshals the argument as a serialized value rather than a
                        // reference, is only declared there.
                        org.omg.CORBA_2_3.portable.OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream) _request("queryAvailableDestinations", true);
                        // The class argument gives the declared type of the parameter, which the
                        // stream uses when writing the value and its type information.
                        out.write_value(user, userClass != null ? userClass : (userClass = classForName("com.evvalio.stdsds.ejb.common.User")));
                        in = (org.omg.CORBA_2_3.portable.InputStream) _invoke(out);
                        // The reply holds the result array as a single value; the class name uses
                        // the JVM's array notation so classForName can load the array type of
                        // DestinationId.
                        return (com.evvalio.stdsds.ejb.common.DestinationId[])in.read_value(destinationIdArrayClass != null ? destinationIdArrayClass : (destinationIdArrayClass = classForName("[Lcom.evvalio.stdsds.ejb.common.DestinationId;")));
                    } catch (ApplicationException ex) {
                        in = (org.omg.CORBA_2_3.portable.InputStream) ex.getInputStream();
                        String id = in.read_string();
                        // Each known id is compared in turn with the id from the reply, and a
                        // match causes the value that follows to be read as that exception type
                        // and thrown.
                        if (id.equals("IDL:com/evvalio/stdsds/ejb/_exception/AccessViolationEx:1.0"))
                            throw (com.evvalio.stdsds.ejb.exception.AccessViolationException)in.read_value(accessViolationClass != null ? accessViolationClass : (accessViolationClass = classForName("com.evvalio.stdsds.ejb.exception.AccessViolationException")));
                        if (id.equals("IDL:com/evvalio/stdsds/ejb/_exception/SdsEx:1.0"))
                            throw (com.evvalio.stdsds.ejb.exception.SdsException)in.read_value(sdsExceptionClass != null ? sdsExceptionClass : (sdsExceptionClass = classForName("com.evvalio.stdsds.ejb.exception.SdsException")));
                        // An id matching none of the declared exceptions cannot be rebuilt as a
                        // typed exception, so only its id is reported.
                        throw new UnexpectedException(id);
                    }
                } catch (RemarshalException ex) {
                    continue;
                } catch (SystemException ex) {
                    throw Util.mapSystemException(ex);
                } finally {
                    _releaseReply(in);
                }
            } else {
                // Business calls check the servant against DestinationQueryBusiness rather than
                // EJBObject, because that interface declares these methods.
                ServantObject servantObj = _servant_preinvoke("queryAvailableDestinations", businessClass != null ? businessClass : (businessClass = classForName("com.evvalio.stdsds.ejb.destinationquery.DestinationQueryBusiness")));
                if (servantObj == null)
                    continue;
                try {
                    // The user argument is copied before the servant sees it, so the bean cannot
                    // change the caller's object or keep a reference to it.
                    user = (com.evvalio.stdsds.ejb.common.User)Util.copyObject(user, _orb());
                    Object $result = ((com.evvalio.stdsds.ejb.destinationquery.DestinationQueryBusiness)servantObj.servant).queryAvailableDestinations(user);
                    // The result array is copied too, so the caller and the bean do not share the
                    // returned elements.
                    return (com.evvalio.stdsds.ejb.common.DestinationId[])Util.copyObject($result, _orb());
                } catch (Throwable ex) {
                    Throwable realThrowable = (Throwable)Util.copyObject(ex, _orb());
                    // The instanceof tests run in the order of the throws clause and the first
                    // match wins, so any exception type that is a subtype of another listed type
                    // must be tested before its supertype to keep its own type.
                    if (realThrowable instanceof com.evvalio.stdsds.ejb.exception.AccessViolationException)
                        throw (com.evvalio.stdsds.ejb.exception.AccessViolationException)realThrowable;
                    if (realThrowable instanceof com.evvalio.stdsds.ejb.exception.SdsException)
                        throw (com.evvalio.stdsds.ejb.exception.SdsException)realThrowable;
                    // Anything not declared, including runtime errors thrown by the bean, is
                    // passed to wrapException, which rethrows unchecked types and wraps the rest
                    // in a RemoteException.
                    throw Util.wrapException(realThrowable);
                } finally {
                    _servant_postinvoke(servantObj);
                }
            }
        }
    }

    // Declared by DestinationQueryBusiness
    public com.evvalio.stdsds.ejb.common.DestinationDetails queryDestination(com.evvalio.stdsds.ejb.common.User user, com.evvalio.stdsds.ejb.common.DestinationId destId) throws com.evvalio.stdsds.ejb.exception.InvalidDestinationException, com.evvalio.stdsds.ejb.exception.AccessViolationException, com.evvalio.stdsds.ejb.exception.SdsException, java.rmi.RemoteException {
        while (true) {
            if (!Util.isLocal(this)) {
                org.omg.CORBA_2_3.portable.InputStream in = null;
                try {
                    try {
                        // Both arguments are written into the same request, in parameter order,
                        // and the server reads them back in that order.
                        org.omg.CORBA_2_3.portable.OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream) _request("queryDestination", true);
                        out.write_value(user, userClass != null ? userClass : (userClass = classForName("com.evvalio.stdsds.ejb.common.User")));
                        // destId is marshalled by value with its declared class, in the same way
                        // as the user.
                        out.write_value(destId, destinationIdClass != null ? destinationIdClass : (destinationIdClass = classForName("com.evvalio.stdsds.ejb.common.DestinationId")));
                        in = (org.omg.CORBA_2_3.portable.InputStream) _invoke(out);
                        // The single result value is read with the declared DestinationDetails
                        // class.
                        return (com.evvalio.stdsds.ejb.common.DestinationDetails)in.read_value(destinationDetailsClass != null ? destinationDetailsClass : (destinationDetailsClass = classForName("com.evvalio.stdsds.ejb.common.DestinationDetails")));
                    } catch (ApplicationException ex) {
                        in = (org.omg.CORBA_2_3.portable.InputStream) ex.getInputStream();
                        String id = in.read_string();
                        // InvalidDestinationException is tested before the more general
                        // exceptions, following the declared throws order.
                        if (id.equals("IDL:com/evvalio/stdsds/ejb/_exception/InvalidDestinationEx:1.0"))
                            throw (com.evvalio.stdsds.ejb.exception.InvalidDestinationException)in.read_value(invalidDestinationClass != null ? invalidDestinationClass : (invalidDestinationClass = classForName("com.evvalio.stdsds.ejb.exception.InvalidDestinationException")));
                        if (id.equals("IDL:com/evvalio/stdsds/ejb/_exception/AccessViolationEx:1.0"))
                            throw (com.evvalio.stdsds.ejb.exception.AccessViolationException)in.read_value(accessViolationClass != null ? accessViolationClass : (accessViolationClass = classForName("com.evvalio.stdsds.ejb.exception.AccessViolationException")));
                        if (id.equals("IDL:com/evvalio/stdsds/ejb/_exception/SdsEx:1.0"))
                            throw (com.evvalio.stdsds.ejb.exception.SdsException)in.read_value(sdsExceptionClass != null ? sdsExceptionClass : (sdsExceptionClass = classForName("com.evvalio.stdsds.ejb.exception.SdsException")));
                        throw new UnexpectedException(id);
                    }
                } catch (RemarshalException ex) {
                    continue;
                } catch (SystemException ex) {
                    throw Util.mapSystemException(ex);
                } finally {
                    _releaseReply(in);
                }
            } else {
                // Local path for queryDestination, checked against the business interface.
                ServantObject servantObj = _servant_preinvoke("queryDestination", businessClass != null ? businessClass : (businessClass = classForName("com.evvalio.stdsds.ejb.destinationquery.DestinationQueryBusiness")));
                if (servantObj == null)
                    continue;
                try {
                    // Both arguments are copied in one copyObjects call, which keeps object
                    // sharing between them intact: if user and destId refer to a common object,
                    // the copies still refer to one common copy.
                    Object[] copiedValues = Util.copyObjects(new Object[] {user, destId}, _orb());
                    user = (com.evvalio.stdsds.ejb.common.User)copiedValues[0];
                    destId = (com.evvalio.stdsds.ejb.common.DestinationId)copiedValues[1];

                    Object $result = ((com.evvalio.stdsds.ejb.destinationquery.DestinationQueryBusiness)servantObj.servant).queryDestination(user, destId);
                    // The details returned by the bean are copied before they reach the caller.
                    return (com.evvalio.stdsds.ejb.common.DestinationDetails)Util.copyObject($result, _orb());
                } catch (Throwable ex) {
                    Throwable realThrowable = (Throwable)Util.copyObject(ex, _orb());
                    // Same rule as the remote branch: the checks follow the throws clause, and
                    // anything unmatched falls through to wrapException.
                    if (realThrowable instanceof com.evvalio.stdsds.ejb.exception.InvalidDestinationException)
                        throw (com.evvalio.stdsds.ejb.exception.InvalidDestinationException)realThrowable;
                    if (realThrowable instanceof com.evvalio.stdsds.ejb.exception.AccessViolationException)
                        throw (com.evvalio.stdsds.ejb.exception.AccessViolationException)realThrowable;
                    if (realThrowable instanceof com.evvalio.stdsds.ejb.exception.SdsException)
                        throw (com.evvalio.stdsds.ejb.exception.SdsException)realThrowable;
                    throw Util.wrapException(realThrowable);
                } finally {
                    _servant_postinvoke(servantObj);
                }
            }
        }
    }

    // Declared by DestinationQueryBusiness
    public com.evvalio.stdsds.ejb.common.StagedPackage[] queryStagedPackages(com.evvalio.stdsds.ejb.common.User user, com.evvalio.stdsds.ejb.common.DestinationId destId, java.lang.String cardId) throws com.evvalio.stdsds.ejb.exception.InvalidDestinationException, com.evvalio.stdsds.ejb.exception.InvalidCardIdException, com.evvalio.stdsds.ejb.exception.AccessViolationException, com.evvalio.stdsds.ejb.exception.SdsException, java.rmi.RemoteException {
        while (true) {
            if (!Util.isLocal(this)) {
                org.omg.CORBA_2_3.portable.InputStream in = null;
                try {
                    try {
                        // A third argument, the card id string, is marshalled after the user and
                        // the destination.
                        org.omg.CORBA_2_3.portable.OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream) _request("queryStagedPackages", true);
                        out.write_value(user, userClass != null ? userClass : (userClass = classForName("com.evvalio.stdsds.ejb.common.User")));
                        out.write_value(destId, destinationIdClass != null ? destinationIdClass : (destinationIdClass = classForName("com.evvalio.stdsds.ejb.common.DestinationId")));
                        // The String is written as a value with the String class, so a null cardId
                        // can be sent as a null value and not cause a failure in the stream.
                        out.write_value(cardId, stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")));
                        in = (org.omg.CORBA_2_3.portable.InputStream) _invoke(out);
                        // The result is read as one StagedPackage array value, using JVM array
                        // notation for its class.
                        return (com.evvalio.stdsds.ejb.common.StagedPackage[])in.read_value(stagedPackageArrayClass != null ? stagedPackageArrayClass : (stagedPackageArrayClass = classForName("[Lcom.evvalio.stdsds.ejb.common.StagedPackage;")));
                    } catch (ApplicationException ex) {
                        in = (org.omg.CORBA_2_3.portable.InputStream) ex.getInputStream();
                        String id = in.read_string();
                        if (id.equals("IDL:com/evvalio/stdsds/ejb/_exception/InvalidDestinationEx:1.0"))
                            throw (com.evvalio.stdsds.ejb.exception.InvalidDestinationException)in.read_value(invalidDestinationClass != null ? invalidDestinationClass : (invalidDestinationClass = classForName("com.evvalio.stdsds.ejb.exception.InvalidDestinationException")));
                        // InvalidCardIdException is specific to this method; it is checked after
                        // the destination id and before the more general access and service
                        // exceptions.
                        if (id.equals("IDL:com/evvalio/stdsds/ejb/_exception/InvalidCardIdEx:1.0"))
                            throw (com.evvalio.stdsds.ejb.exception.InvalidCardIdException)in.read_value(invalidCardIdClass != null ? invalidCardIdClass : (invalidCardIdClass = classForName("com.evvalio.stdsds.ejb.exception.InvalidCardIdException")));
                        if (id.equals("IDL:com/evvalio/stdsds/ejb/_exception/AccessViolationEx:1.0"))
                            throw (com.evvalio.stdsds.ejb.exception.AccessViolationException)in.read_value(accessViolationClass != null ? accessViolationClass : (accessViolationClass = classForName("com.evvalio.stdsds.ejb.exception.AccessViolationException")));
                        if (id.equals("IDL:com/evvalio/stdsds/ejb/_exception/SdsEx:1.0"))
                            throw (com.evvalio.stdsds.ejb.exception.SdsException)in.read_value(sdsExceptionClass != null ? sdsExceptionClass : (sdsExceptionClass = classForName("com.evvalio.stdsds.ejb.exception.SdsException")));
                        throw new UnexpectedException(id);
                    }
                } catch (RemarshalException ex) {
                    continue;
                } catch (SystemException ex) {
                    throw Util.mapSystemException(ex);
                } finally {
                    _releaseReply(in);
                }
            } else {
                // Local path for queryStagedPackages, again requiring the servant to implement the
                // business interface.
                ServantObject servantObj = _servant_preinvoke("queryStagedPackages", businessClass != null ? businessClass : (businessClass = classForName("com.evvalio.stdsds.ejb.destinationquery.DestinationQueryBusiness")));
                if (servantObj == null)
                    continue;
                try {
                    // All three arguments are copied together to keep any sharing between them,
                    // then unpacked by position, so the array order must match the parameter
                    // order.
                    Object[] copiedValues = Util.copyObjects(new Object[] {user, destId, cardId}, _orb());
                    user = (com.evvalio.stdsds.ejb.common.User)copiedValues[0];
                    destId = (com.evvalio.stdsds.ejb.common.DestinationId)copiedValues[1];
                    cardId = (java.lang.String)copiedValues[2];

                    Object $result = ((com.evvalio.stdsds.ejb.destinationquery.DestinationQueryBusiness)servantObj.servant).queryStagedPackages(user, destId, cardId);
                    // The returned array is copied before it is handed back to the caller.
                    return (com.evvalio.stdsds.ejb.common.StagedPackage[])Util.copyObject($result, _orb());
                } catch (Throwable ex) {
                    Throwable realThrowable = (Throwable)Util.copyObject(ex, _orb());
                    // Four declared exceptions are tested in the order of the throws clause, and
                    // each matching copy is rethrown with its own type.
                    if (realThrowable instanceof com.evvalio.stdsds.ejb.exception.InvalidDestinationException)
                        throw (com.evvalio.stdsds.ejb.exception.InvalidDestinationException)realThrowable;
                    if (realThrowable instanceof com.evvalio.stdsds.ejb.exception.InvalidCardIdException)
                        throw (com.evvalio.stdsds.ejb.exception.InvalidCardIdException)realThrowable;
                    if (realThrowable instanceof com.evvalio.stdsds.ejb.exception.AccessViolationException)
                        throw (com.evvalio.stdsds.ejb.exception.AccessViolationException)realThrowable;
                    if (realThrowable instanceof com.evvalio.stdsds.ejb.exception.SdsException)
                        throw (com.evvalio.stdsds.ejb.exception.SdsException)realThrowable;
                    // Throwables that match no declared type reach the caller through
                    // wrapException, as in the other methods.
                    throw Util.wrapException(realThrowable);
                } finally {
                    _servant_postinvoke(servantObj);
                }
            }
        }
    }
}
