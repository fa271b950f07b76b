/*
 * Client-side RMI-IIOP stub for the MessageDrivenCoordinator remote interface. Each operation
 * either marshals a CORBA request through the ORB and unmarshals the reply, or, when the target is
 * colocated, calls the servant directly between _servant_preinvoke and _servant_postinvoke and
 * copies results and exceptions so that callers still get pass-by-value behaviour. The Class
 * objects passed to the streams are resolved lazily by loadClass and cached in static fields
 * shared by all methods and instances. Remote application exceptions are recognised by the
 * repository ID at the head of the reply and rebuilt as the matching Java exception. Unknown IDs
 * become UnexpectedException, and CORBA system exceptions are turned into RemoteException
 * subclasses by Util.
 */
package com.evvalio.standardinfrastructure.ejb.messagebeans;

import javax.rmi.CORBA.Util;

/**
 * javax.rmi.CORBA.Stub supplies the ORB plumbing used by every method here (_request, _invoke,
 * _releaseReply, _servant_preinvoke, _servant_postinvoke and _orb), so each interface method only
 * has to write its arguments and read its result or exception in the order the remote side
 * expects.
 */
public class _MessageDrivenCoordinator_Stub extends javax.rmi.CORBA.Stub
        implements com.evvalio.standardinfrastructure.ejb.messagebeans.MessageDrivenCoordinator
{
    
    /**
     * Repository IDs reported by _ids, with the most derived interface first, followed by
     * EJBObject and MessageDrivenLocator. ObjectImpl._is_a checks a requested type against this
     * list, so a reference held by this stub can be narrowed to any of these three interfaces.
     */
    private static final String[] _type_ids = {
            "RMI:com.evvalio.standardinfrastructure.ejb.messagebeans.MessageDrivenCoordinator:0000000000000000",
                    "RMI:javax.ejb.EJBObject:0000000000000000",
                    "RMI:com.evvalio.standardinfrastructure.ejb.messagebeans.MessageDrivenLocator:0000000000000000"
    };
    
    /**
     * Each Class field below starts null and is filled on first use by the inline "field != null ?
     * field : (field = loadClass(...))" expressions. There is no locking, so two threads may both
     * call loadClass on first use, and each of them stores the Class returned by Class.forName.
     */
    static Class ejbHomeClass;
    static Class ejbObjectClass;
    static Class removeExceptionClass;
    static Class handleClass;
    static Class stringClass;
    static Class messageDrivenClass;
    static Class messageDrivenExceptionClass;
    static Class messageDrivenCoordinatorClass;
    static Class messageDrivenPropertiesArrayClass;
    static Class containerPropertiesClass;
    
    /**
     * Returns the shared static array itself rather than a copy, so callers must treat it as
     * read-only, or the _is_a checks of every stub of this type would change.
     */
    public String[] _ids ()
            { return _type_ids; }

    /**
     * Resolves a class by name through Class.forName, using the loader of this stub class. The
     * checked ClassNotFoundException is rethrown as NoClassDefFoundError, which keeps only the
     * message, so the caching expressions can call this inline without a try block.
     */
    static Class loadClass( String className ){
        try{
            return Class.forName( className );
        }
        catch( java.lang.ClassNotFoundException e ){
            // Because an Error is thrown, a missing class escapes every catch in the callers
            // except the Throwable catch of the local path, where it is copied and passed to
            // Util.wrapException.
            throw new java.lang.NoClassDefFoundError( e.getMessage() );
        }
    }
    
    // Type-specific operations
    
    public com.evvalio.standardinfrastructure.ejb.messagebeans.ContainerProperties getContainerProperties ()  throws com.evvalio.standardinfrastructure.ejb.messagebeans.MessageDrivenException, java.rmi.RemoteException
    {
        // Each call is retried when the ORB asks for remarshalling or no local servant is available
        while (true) {
            // Util.isLocal is true when the target servant lives in the same ORB. In that case the
            // else branch calls it directly instead of sending a request.
            if (!Util.isLocal (this)) {
                org.omg.CORBA_2_3.portable.InputStream in = null;
                try {
                    try {
                        // The second argument of _request (true) asks for a reply. This getter
                        // writes no arguments, so the request is sent as soon as it is created.
                        org.omg.CORBA.portable.OutputStream out = _request ("getContainerProperties", true);
                        in = (org.omg.CORBA_2_3.portable.InputStream)_invoke (out);
                        // ContainerProperties travels by value, so the reply is read with
                        // read_value and the cached Class tells the stream which type to rebuild.
                        com.evvalio.standardinfrastructure.ejb.messagebeans.ContainerProperties $result = (com.evvalio.standardinfrastructure.ejb.messagebeans.ContainerProperties)in.read_value (containerPropertiesClass != null ? containerPropertiesClass : (containerPropertiesClass = loadClass( "com.evvalio.standardinfrastructure.ejb.messagebeans.ContainerProperties")));
                        return $result;
                    } catch (org.omg.CORBA.portable.ApplicationException $ax) {
                        in = (org.omg.CORBA_2_3.portable.InputStream)$ax.getInputStream ();
                        // The stream of an ApplicationException starts with the exception's
                        // repository ID. That string must be read before the exception body, and
                        // comparing it picks which Java exception to rebuild.
                        String _id = in.read_string ();
                        // Under the Java-to-IDL mapping, a trailing "Exception" in the Java name
                        // becomes "Ex" in the IDL ID. Only this ID is rebuilt as the declared
                        // MessageDrivenException; any other ID is reported as UnexpectedException
                        // carrying that ID.
                        if (_id.equals ("IDL:com/evvalio/standardinfrastructure/ejb/messagebeans/MessageDrivenEx:1.0"))
                            throw (com.evvalio.standardinfrastructure.ejb.messagebeans.MessageDrivenException)in.read_value (messageDrivenExceptionClass != null ? messageDrivenExceptionClass : (messageDrivenExceptionClass = loadClass( "com.evvalio.standardinfrastructure.ejb.messagebeans.MessageDrivenException")));
                        else
                            throw new java.rmi.UnexpectedException (_id);
                    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                        // continue leaves through the finally block, so the old reply is released
                        // before the loop builds a fresh request.
                        continue;
                    } finally {
                        // This runs on every exit from the inner try: return, throw and continue.
                        // If _invoke failed before a reply arrived, in is still null here.
                        _releaseReply (in);
                    }
                } catch (org.omg.CORBA.SystemException $sx) {
                    // Util.mapSystemException returns a RemoteException subclass matching the
                    // CORBA system exception. It is thrown here so that callers only see the
                    // exceptions declared by the interface.
                    throw Util.mapSystemException ($sx);
                }
            } else {
                // The operation name and the expected servant type go to the ORB. Operations
                // declared on MessageDrivenCoordinator pass that interface, while those inherited
                // from EJBObject pass EJBObject. A null result means the servant cannot be used
                // locally right now.
                org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke ("getContainerProperties", messageDrivenCoordinatorClass != null ? messageDrivenCoordinatorClass : (messageDrivenCoordinatorClass = loadClass( "com.evvalio.standardinfrastructure.ejb.messagebeans.MessageDrivenCoordinator")));
                if (_so == null)
                    continue;
                try {
                    // Direct Java call on the colocated servant, with no marshalling.
                    com.evvalio.standardinfrastructure.ejb.messagebeans.ContainerProperties $result = ((com.evvalio.standardinfrastructure.ejb.messagebeans.MessageDrivenCoordinator)_so.servant).getContainerProperties ();
                    // Util.copyObject keeps the caller away from the servant's own object, as the
                    // remote path would, so later changes on either side do not reach the other.
                    $result = (com.evvalio.standardinfrastructure.ejb.messagebeans.ContainerProperties)Util.copyObject ($result, _orb ());
                    return $result;
                } catch (Throwable $ex) {
                    // The exception is copied for the same reason as results. The declared
                    // MessageDrivenException is rethrown as its copy, and anything else goes
                    // through Util.wrapException, which returns a RemoteException to throw.
                    Throwable $exCopy = (Throwable)Util.copyObject ($ex, _orb ());
                    if ($exCopy instanceof com.evvalio.standardinfrastructure.ejb.messagebeans.MessageDrivenException)
                        throw (com.evvalio.standardinfrastructure.ejb.messagebeans.MessageDrivenException)$exCopy;
                    throw Util.wrapException ($exCopy);
                } finally {
                    // Every successful _servant_preinvoke must be paired with this call. When _so
                    // is null the loop continues before the try, so postinvoke is never called
                    // with null.
                    _servant_postinvoke (_so);
                }
            }
        }
    }
    
    
    // Type-specific operations
    
    public javax.ejb.EJBHome getEJBHome ()  throws java.rmi.RemoteException
    {
        // Same request, retry and local-call loop as getContainerProperties, for the getEJBHome
        // method inherited from EJBObject.
        while (true) {
            if (!Util.isLocal (this)) {
                org.omg.CORBA.portable.InputStream in = null;
                try {
                    try {
                        // "_get_EJBHome" is the IDL attribute-getter name that the Java-to-IDL
                        // mapping gives to getEJBHome.
                        org.omg.CORBA.portable.OutputStream out = _request ("_get_EJBHome", true);
                        in = _invoke (out);
                        // EJBHome is a remote interface, so it arrives as an object reference, and
                        // read_Object uses the Class to build a stub of that type.
                        javax.ejb.EJBHome $result = (javax.ejb.EJBHome)in.read_Object (ejbHomeClass != null ? ejbHomeClass : (ejbHomeClass = loadClass( "javax.ejb.EJBHome")));
                        return $result;
                    } catch (org.omg.CORBA.portable.ApplicationException $ax) {
                        in = $ax.getInputStream ();
                        // getEJBHome declares no application exceptions, so every ID read here
                        // ends up as UnexpectedException.
                        String _id = in.read_string ();
                        throw new java.rmi.UnexpectedException (_id);
                    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                        continue;
                    } finally {
                        _releaseReply (in);
                    }
                } catch (org.omg.CORBA.SystemException $sx) {
                    throw Util.mapSystemException ($sx);
                }
            } else {
                // The expected servant type is EJBObject because this method is inherited from it.
                org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke ("_get_EJBHome", ejbObjectClass != null ? ejbObjectClass : (ejbObjectClass = loadClass( "javax.ejb.EJBObject")));
                if (_so == null)
                    continue;
                try {
                    javax.ejb.EJBHome $result = ((javax.ejb.EJBObject)_so.servant).getEJBHome ();
                    $result = (javax.ejb.EJBHome)Util.copyObject ($result, _orb ());
                    return $result;
                } catch (Throwable $ex) {
                    Throwable $exCopy = (Throwable)Util.copyObject ($ex, _orb ());
                    throw Util.wrapException ($exCopy);
                } finally {
                    _servant_postinvoke (_so);
                }
            }
        }
    }
    
    
    // Type-specific operations
    
    public javax.ejb.Handle getHandle ()  throws java.rmi.RemoteException
    {
        while (true) {
            if (!Util.isLocal (this)) {
                org.omg.CORBA_2_3.portable.InputStream in = null;
                try {
                    try {
                        // "_get_handle" is the attribute-getter name for getHandle. The lowercase
                        // h follows the IDL mapping of the Java property name.
                        org.omg.CORBA.portable.OutputStream out = _request ("_get_handle", true);
                        in = (org.omg.CORBA_2_3.portable.InputStream)_invoke (out);
                        // Handle is read as an abstract interface, so the reply may carry either
                        // an object reference or a serialized value, and the stream decides which
                        // to rebuild.
                        javax.ejb.Handle $result = (javax.ejb.Handle)in.read_abstract_interface (handleClass != null ? handleClass : (handleClass = loadClass( "javax.ejb.Handle")));
                        return $result;
                    } catch (org.omg.CORBA.portable.ApplicationException $ax) {
                        in = (org.omg.CORBA_2_3.portable.InputStream)$ax.getInputStream ();
                        String _id = in.read_string ();
                        // No exceptions are declared, so any ID is unexpected.
                        throw new java.rmi.UnexpectedException (_id);
                    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                        continue;
                    } finally {
                        _releaseReply (in);
                    }
                } catch (org.omg.CORBA.SystemException $sx) {
                    throw Util.mapSystemException ($sx);
                }
            } else {
                // Like getEJBHome, this inherited method preinvokes against EJBObject.
                org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke ("_get_handle", ejbObjectClass != null ? ejbObjectClass : (ejbObjectClass = loadClass( "javax.ejb.EJBObject")));
                if (_so == null)
                    continue;
                try {
                    javax.ejb.Handle $result = ((javax.ejb.EJBObject)_so.servant).getHandle ();
                    $result = (javax.ejb.Handle)Util.copyObject ($result, _orb ());
                    return $result;
                } catch (Throwable $ex) {
                    Throwable $exCopy = (Throwable)Util.copyObject ($ex, _orb ());
                    throw Util.wrapException ($exCopy);
                } finally {
                    _servant_postinvoke (_so);
                }
            }
        }
    }
    
    
    // Type-specific operations
    
    public com.evvalio.standardinfrastructure.ejb.messagebeans.MessageDrivenProperties[] getMessageDrivenBeanProperties ()  throws com.evvalio.standardinfrastructure.ejb.messagebeans.MessageDrivenException, java.rmi.RemoteException
    {
        while (true) {
            if (!Util.isLocal (this)) {
                org.omg.CORBA_2_3.portable.InputStream in = null;
                try {
                    try {
                        org.omg.CORBA.portable.OutputStream out = _request ("getMessageDrivenBeanProperties", true);
                        in = (org.omg.CORBA_2_3.portable.InputStream)_invoke (out);
                        // The class name uses the JVM binary form for an array of
                        // MessageDrivenProperties, so Class.forName returns the array class and
                        // the whole array is read as a single value.
                        com.evvalio.standardinfrastructure.ejb.messagebeans.MessageDrivenProperties $result[] = (com.evvalio.standardinfrastructure.ejb.messagebeans.MessageDrivenProperties[])in.read_value (messageDrivenPropertiesArrayClass != null ? messageDrivenPropertiesArrayClass : (messageDrivenPropertiesArrayClass = loadClass( "[Lcom.evvalio.standardinfrastructure.ejb.messagebeans.MessageDrivenProperties;")));
                        return $result;
                    } catch (org.omg.CORBA.portable.ApplicationException $ax) {
                        in = (org.omg.CORBA_2_3.portable.InputStream)$ax.getInputStream ();
                        String _id = in.read_string ();
                        // Same ID test as getContainerProperties, because this method also
                        // declares MessageDrivenException.
                        if (_id.equals ("IDL:com/evvalio/standardinfrastructure/ejb/messagebeans/MessageDrivenEx:1.0"))
                            throw (com.evvalio.standardinfrastructure.ejb.messagebeans.MessageDrivenException)in.read_value (messageDrivenExceptionClass != null ? messageDrivenExceptionClass : (messageDrivenExceptionClass = loadClass( "com.evvalio.standardinfrastructure.ejb.messagebeans.MessageDrivenException")));
                        else
                            throw new java.rmi.UnexpectedException (_id);
                    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                        continue;
                    } finally {
                        _releaseReply (in);
                    }
                } catch (org.omg.CORBA.SystemException $sx) {
                    throw Util.mapSystemException ($sx);
                }
            } else {
                // Declared on MessageDrivenCoordinator, so that interface is the expected servant
                // type.
                org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke ("getMessageDrivenBeanProperties", messageDrivenCoordinatorClass != null ? messageDrivenCoordinatorClass : (messageDrivenCoordinatorClass = loadClass( "com.evvalio.standardinfrastructure.ejb.messagebeans.MessageDrivenCoordinator")));
                if (_so == null)
                    continue;
                try {
                    com.evvalio.standardinfrastructure.ejb.messagebeans.MessageDrivenProperties $result[] = ((com.evvalio.standardinfrastructure.ejb.messagebeans.MessageDrivenCoordinator)_so.servant).getMessageDrivenBeanProperties ();
                    // The returned array is copied as a whole, so the caller cannot change the
                    // servant's array or its elements through it.
                    $result = (com.evvalio.standardinfrastructure.ejb.messagebeans.MessageDrivenProperties[])Util.copyObject ($result, _orb ());
                    return $result;
                } catch (Throwable $ex) {
                    Throwable $exCopy = (Throwable)Util.copyObject ($ex, _orb ());
                    if ($exCopy instanceof com.evvalio.standardinfrastructure.ejb.messagebeans.MessageDrivenException)
                        throw (com.evvalio.standardinfrastructure.ejb.messagebeans.MessageDrivenException)$exCopy;
                    throw Util.wrapException ($exCopy);
                } finally {
                    _servant_postinvoke (_so);
                }
            }
        }
    }
    
    
    // Type-specific operations
    
    public Object getPrimaryKey ()  throws java.rmi.RemoteException
    {
        // getPrimaryKey returns an arbitrary Object, so its result travels as a CORBA any rather
        // than a typed value.
        while (true) {
            if (!Util.isLocal (this)) {
                org.omg.CORBA.portable.InputStream in = null;
                try {
                    try {
                        // "_get_primaryKey" is the attribute-getter name for getPrimaryKey.
                        org.omg.CORBA.portable.OutputStream out = _request ("_get_primaryKey", true);
                        in = _invoke (out);
                        // Util.readAny reads the any and returns its content as a Java object. The
                        // type of that object depends on what the server put in.
                        Object $result = Util.readAny (in);
                        return $result;
                    } catch (org.omg.CORBA.portable.ApplicationException $ax) {
                        in = $ax.getInputStream ();
                        String _id = in.read_string ();
                        throw new java.rmi.UnexpectedException (_id);
                    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                        continue;
                    } finally {
                        _releaseReply (in);
                    }
                } catch (org.omg.CORBA.SystemException $sx) {
                    throw Util.mapSystemException ($sx);
                }
            } else {
                // This inherited method preinvokes against EJBObject.
                org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke ("_get_primaryKey", ejbObjectClass != null ? ejbObjectClass : (ejbObjectClass = loadClass( "javax.ejb.EJBObject")));
                if (_so == null)
                    continue;
                try {
                    Object $result = ((javax.ejb.EJBObject)_so.servant).getPrimaryKey ();
                    $result = (Object)Util.copyObject ($result, _orb ());
                    return $result;
                } catch (Throwable $ex) {
                    Throwable $exCopy = (Throwable)Util.copyObject ($ex, _orb ());
                    throw Util.wrapException ($exCopy);
                } finally {
                    _servant_postinvoke (_so);
                }
            }
        }
    }
    
    
    // Type-specific operations
    
    public boolean isIdentical (javax.ejb.EJBObject object)  throws java.rmi.RemoteException
    {
        // isIdentical is the only inherited method here that takes an argument. It must be written
        // after _request and before _invoke.
        while (true) {
            if (!Util.isLocal (this)) {
                org.omg.CORBA.portable.InputStream in = null;
                try {
                    try {
                        org.omg.CORBA.portable.OutputStream out = _request ("isIdentical", true);
                        // The argument is an EJBObject, so it is written as a remote object
                        // reference and the server compares identities, not state.
                        Util.writeRemoteObject (out, object);
                        in = _invoke (out);
                        // The reply body is a single boolean. It is not reached when an
                        // ApplicationException or RemarshalException is thrown instead.
                        boolean $result = in.read_boolean ();
                        return $result;
                    } catch (org.omg.CORBA.portable.ApplicationException $ax) {
                        in = $ax.getInputStream ();
                        String _id = in.read_string ();
                        throw new java.rmi.UnexpectedException (_id);
                    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                        continue;
                    } finally {
                        _releaseReply (in);
                    }
                } catch (org.omg.CORBA.SystemException $sx) {
                    throw Util.mapSystemException ($sx);
                }
            } else {
                org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke ("isIdentical", ejbObjectClass != null ? ejbObjectClass : (ejbObjectClass = loadClass( "javax.ejb.EJBObject")));
                if (_so == null)
                    continue;
                try {
                    // On the local path the argument is copied before the servant sees it. The
                    // boolean result is a primitive, so it needs no copy afterwards.
                    javax.ejb.EJBObject objectCopy = (javax.ejb.EJBObject)Util.copyObject (object, _orb ());
                    boolean $result = ((javax.ejb.EJBObject)_so.servant).isIdentical (objectCopy);
                    return $result;
                } catch (Throwable $ex) {
                    Throwable $exCopy = (Throwable)Util.copyObject ($ex, _orb ());
                    throw Util.wrapException ($exCopy);
                } finally {
                    _servant_postinvoke (_so);
                }
            }
        }
    }
    
    
    // Type-specific operations
    
    public com.evvalio.standardinfrastructure.ejb.messagebeans.MessageDriven locateMessageDrivenBean (java.lang.String name)  throws com.evvalio.standardinfrastructure.ejb.messagebeans.MessageDrivenException, java.rmi.RemoteException
    {
        // Takes a bean name and returns the located MessageDriven reference, or the declared
        // MessageDrivenException.
        while (true) {
            if (!Util.isLocal (this)) {
                org.omg.CORBA_2_3.portable.InputStream in = null;
                try {
                    try {
                        // The cast to the CORBA_2_3 output stream is needed because write_value is
                        // only available on that stream type.
                        org.omg.CORBA_2_3.portable.OutputStream out = (org.omg.CORBA_2_3.portable.OutputStream)_request ("locateMessageDrivenBean", true);
                        // In RMI-IIOP a String parameter is sent as a value type, so it is written
                        // with write_value and the cached String class.
                        out.write_value (name, stringClass != null ? stringClass : (stringClass = loadClass( "java.lang.String")));
                        in = (org.omg.CORBA_2_3.portable.InputStream)_invoke (out);
                        // MessageDriven comes back as an object reference, so read_Object builds a
                        // stub of that interface.
                        com.evvalio.standardinfrastructure.ejb.messagebeans.MessageDriven $result = (com.evvalio.standardinfrastructure.ejb.messagebeans.MessageDriven)in.read_Object (messageDrivenClass != null ? messageDrivenClass : (messageDrivenClass = loadClass( "com.evvalio.standardinfrastructure.ejb.messagebeans.MessageDriven")));
                        return $result;
                    } catch (org.omg.CORBA.portable.ApplicationException $ax) {
                        in = (org.omg.CORBA_2_3.portable.InputStream)$ax.getInputStream ();
                        String _id = in.read_string ();
                        // Same ID test as the other coordinator methods. Only
                        // MessageDrivenException is rebuilt from the stream.
                        if (_id.equals ("IDL:com/evvalio/standardinfrastructure/ejb/messagebeans/MessageDrivenEx:1.0"))
                            throw (com.evvalio.standardinfrastructure.ejb.messagebeans.MessageDrivenException)in.read_value (messageDrivenExceptionClass != null ? messageDrivenExceptionClass : (messageDrivenExceptionClass = loadClass( "com.evvalio.standardinfrastructure.ejb.messagebeans.MessageDrivenException")));
                        else
                            throw new java.rmi.UnexpectedException (_id);
                    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                        continue;
                    } finally {
                        _releaseReply (in);
                    }
                } catch (org.omg.CORBA.SystemException $sx) {
                    throw Util.mapSystemException ($sx);
                }
            } else {
                org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke ("locateMessageDrivenBean", messageDrivenCoordinatorClass != null ? messageDrivenCoordinatorClass : (messageDrivenCoordinatorClass = loadClass( "com.evvalio.standardinfrastructure.ejb.messagebeans.MessageDrivenCoordinator")));
                if (_so == null)
                    continue;
                try {
                    // name is passed without copyObject, because a String cannot be changed by the
                    // servant.
                    com.evvalio.standardinfrastructure.ejb.messagebeans.MessageDriven $result = ((com.evvalio.standardinfrastructure.ejb.messagebeans.MessageDrivenCoordinator)_so.servant).locateMessageDrivenBean (name);
                    // The returned reference is copied for the caller, as on the other local
                    // paths.
                    $result = (com.evvalio.standardinfrastructure.ejb.messagebeans.MessageDriven)Util.copyObject ($result, _orb ());
                    return $result;
                } catch (Throwable $ex) {
                    Throwable $exCopy = (Throwable)Util.copyObject ($ex, _orb ());
                    if ($exCopy instanceof com.evvalio.standardinfrastructure.ejb.messagebeans.MessageDrivenException)
                        throw (com.evvalio.standardinfrastructure.ejb.messagebeans.MessageDrivenException)$exCopy;
                    throw Util.wrapException ($exCopy);
                } finally {
                    _servant_postinvoke (_so);
                }
            }
        }
    }
    
    
    // Type-specific operations
    
    public void remove ()  throws java.rmi.RemoteException, javax.ejb.RemoveException
    {
        // remove has no result, so a normal reply needs no reading, while RemoveException must
        // still be recognised from the exception ID.
        while (true) {
            if (!Util.isLocal (this)) {
                org.omg.CORBA_2_3.portable.InputStream in = null;
                try {
                    try {
                        org.omg.CORBA.portable.OutputStream out = _request ("remove", true);
                        // The reply stream from _invoke is not kept, so on success in stays null
                        // when the finally block runs.
                        _invoke (out);
                        return;
                    } catch (org.omg.CORBA.portable.ApplicationException $ax) {
                        in = (org.omg.CORBA_2_3.portable.InputStream)$ax.getInputStream ();
                        String _id = in.read_string ();
                        // "RemoveEx" is the mapped IDL ID of javax.ejb.RemoveException. That ID is
                        // rebuilt as the declared exception, and anything else becomes
                        // UnexpectedException.
                        if (_id.equals ("IDL:javax/ejb/RemoveEx:1.0"))
                            throw (javax.ejb.RemoveException)in.read_value (removeExceptionClass != null ? removeExceptionClass : (removeExceptionClass = loadClass( "javax.ejb.RemoveException")));
                        else
                            throw new java.rmi.UnexpectedException (_id);
                    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
                        continue;
                    } finally {
                        _releaseReply (in);
                    }
                } catch (org.omg.CORBA.SystemException $sx) {
                    throw Util.mapSystemException ($sx);
                }
            } else {
                // This inherited method preinvokes against EJBObject.
                org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke ("remove", ejbObjectClass != null ? ejbObjectClass : (ejbObjectClass = loadClass( "javax.ejb.EJBObject")));
                if (_so == null)
                    continue;
                try {
                    ((javax.ejb.EJBObject)_so.servant).remove ();
                    // Nothing is returned, so only exceptions need copying on this path.
                    return;
                } catch (Throwable $ex) {
                    Throwable $exCopy = (Throwable)Util.copyObject ($ex, _orb ());
                    // RemoveException is the only checked application exception remove declares,
                    // so only its copy is rethrown as is, and all other throwables are wrapped as
                    // RemoteException.
                    if ($exCopy instanceof javax.ejb.RemoveException)
                        throw (javax.ejb.RemoveException)$exCopy;
                    throw Util.wrapException ($exCopy);
                } finally {
                    _servant_postinvoke (_so);
                }
            }
        }
    }
    
    
}
