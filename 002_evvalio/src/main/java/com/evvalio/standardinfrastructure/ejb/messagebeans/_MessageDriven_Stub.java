/*
 * Acts as the client-side proxy for the MessageDriven remote EJB interface over RMI-IIOP, either
 * by marshalling a CORBA request or by calling a co-located servant directly. Each business method
 * loops: when Util.isLocal reports a remote object it builds a request with _request, sends it
 * with _invoke, reads the typed reply and releases the reply stream. Otherwise it asks
 * _servant_preinvoke for the local servant, calls it, copies results and exceptions through the
 * ORB, and finishes with _servant_postinvoke. Declared application exceptions are recognised by
 * repository id and rethrown, other ids become UnexpectedException, and CORBA system exceptions
 * are mapped to RemoteException types. Class objects needed for marshalling are loaded on first
 * use through class$ and cached in static fields.
 */
package com.evvalio.standardinfrastructure.ejb.messagebeans;

import java.rmi.UnexpectedException;

import javax.rmi.CORBA.Util;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.RemarshalException;

/**
 * RMI-IIOP client stub for the MessageDriven remote interface.
 */
public class _MessageDriven_Stub extends javax.rmi.CORBA.Stub implements com.evvalio.standardinfrastructure.ejb.messagebeans.MessageDriven
{
  
  /**
   * Repository ids reported by _ids, with the MessageDriven id first and then the EJBObject id it
   * extends; the ORB matches a reference's type against these when checking or narrowing it.
   */
  private final static String[] _type_ids = {
        "RMI:com.evvalio.standardinfrastructure.ejb.messagebeans.MessageDriven:0000000000000000",
        "RMI:javax.ejb.EJBObject:0000000000000000"
	};
	
	/**
	 * Returns the shared static array itself, so a caller that writes into it changes the ids seen
	 * by every stub instance.
	 */
	public String[] _ids()
  {
    return _type_ids;
  }

	/**
	 * The body is empty, so a new stub has no delegate; the ORB or a connect call must attach one
	 * before any method below can send or find a servant.
	 */
	public _MessageDriven_Stub()
	{
	}

  public javax.ejb.EJBHome getEJBHome() throws java.rmi.RemoteException
  {
    // The loop repeats only after a RemarshalException or when no local servant is handed out;
    // every other path returns or throws.
    while (true) {
      // Util.isLocal is checked again on each pass, so a retry can switch between the remote and
      // co-located paths.
      if (!Util.isLocal (this)) {
        org.omg.CORBA.portable.InputStream   _is = null;
        try {
          // The second argument asks for a reply; "_get_EJBHome" is the attribute-accessor
          // operation name under which the getEJBHome property travels.
          org.omg.CORBA.portable.OutputStream  _os = _request( "_get_EJBHome", true);
          _is = ((org.omg.CORBA.portable.ObjectImpl)this)._invoke(_os);
          // Passing the EJBHome class to read_Object lets the ORB return a reference already
          // usable as that type; the class is loaded via class$ and cached on the first call.
          return (javax.ejb.EJBHome) _is.read_Object (class$javax$ejb$EJBHome == null ? (_MessageDriven_Stub.class$javax$ejb$EJBHome = _MessageDriven_Stub.class$( "javax.ejb.EJBHome")) : _MessageDriven_Stub.class$javax$ejb$EJBHome);
        } catch (RemarshalException _exRem) {
          // retry the request
        } catch (ApplicationException _exApp) {
          try {
            // The exception stream starts with the repository id. getEJBHome declares no
            // application exception, so whatever id arrives is reported as an UnexpectedException
            // whose message is that id.
            _is = _exApp.getInputStream();
            String _exId = _is.read_string();
            throw new UnexpectedException(_exId);
          } catch (SystemException _sysEx) {
            // A SystemException raised while reading the exception id is mapped the same way as
            // one raised by the call itself.
            throw Util.mapSystemException (_sysEx);
          }
        } catch (SystemException _sysEx) {
          throw Util.mapSystemException (_sysEx);
        } finally {
          // Runs on return, retry and throw alike; after a remarshal or a failed _invoke, _is is
          // still null here.
          _releaseReply (_is);
        }
      } else {
        // Asks for the co-located servant, naming EJBObject as the expected type because
        // getEJBHome is declared there.
        org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke( "_get_EJBHome", class$javax$ejb$EJBObject == null ? (_MessageDriven_Stub.class$javax$ejb$EJBObject = _MessageDriven_Stub.class$( "javax.ejb.EJBObject")) : _MessageDriven_Stub.class$javax$ejb$EJBObject);
        // A null ServantObject means a local call is not possible on this pass, so the loop starts
        // over and re-evaluates isLocal.
        if (_so == null)
           continue;
        try {  
          javax.ejb.EJBHome _return = ((javax.ejb.EJBObject) _so.servant).getEJBHome();
          // Copying the result through the ORB gives the caller the by-value semantics a remote
          // call would give, instead of sharing the servant's object.
          return (javax.ejb.EJBHome)Util.copyObject(_return, _orb());
        } catch (java.lang.Throwable _ex) {
          // Any throwable from the servant is copied first and then converted by
          // Util.wrapException, since this method declares only RemoteException.
          throw Util.wrapException((java.lang.Throwable) Util.copyObject(_ex, _orb()));
        } finally {
          // Pairs with the _servant_preinvoke above, whether the servant returned or threw.
          _servant_postinvoke(_so);
        }
      }
    }
  }

  // interface methods
  public javax.ejb.Handle getHandle() throws java.rmi.RemoteException
  {
    while (true) {
      if (!Util.isLocal (this)) {
        org.omg.CORBA_2_3.portable.InputStream   _is = null;
        try {
          org.omg.CORBA.portable.OutputStream  _os = _request( "_get_handle", true);
          // The stream is cast to the CORBA 2.3 input stream because read_abstract_interface
          // exists only there.
          _is = (org.omg.CORBA_2_3.portable.InputStream) ((org.omg.CORBA.portable.ObjectImpl)this)._invoke(_os);
          // Reading Handle as an abstract interface lets the reply carry either an object
          // reference or a serialized value.
          return (javax.ejb.Handle) _is.read_abstract_interface(class$javax$ejb$Handle == null ? (_MessageDriven_Stub.class$javax$ejb$Handle = _MessageDriven_Stub.class$( "javax.ejb.Handle")) : _MessageDriven_Stub.class$javax$ejb$Handle);
        } catch (RemarshalException _exRem) {
          // retry the request
        } catch (ApplicationException _exApp) {
          try {
            _is = (org.omg.CORBA_2_3.portable.InputStream) _exApp.getInputStream();
            String _exId = _is.read_string();
            throw new UnexpectedException(_exId);
          } catch (SystemException _sysEx) {
            throw Util.mapSystemException (_sysEx);
          }
        } catch (SystemException _sysEx) {
          throw Util.mapSystemException (_sysEx);
        } finally {
          _releaseReply (_is);
        }
      } else {
        // Same local path as getEJBHome, under the "_get_handle" operation name.
        org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke( "_get_handle", class$javax$ejb$EJBObject == null ? (_MessageDriven_Stub.class$javax$ejb$EJBObject = _MessageDriven_Stub.class$( "javax.ejb.EJBObject")) : _MessageDriven_Stub.class$javax$ejb$EJBObject);
        if (_so == null)
           continue;
        try {  
          javax.ejb.Handle _return = ((javax.ejb.EJBObject) _so.servant).getHandle();
          return (javax.ejb.Handle)Util.copyObject(_return, _orb());
        } catch (java.lang.Throwable _ex) {
          throw Util.wrapException((java.lang.Throwable) Util.copyObject(_ex, _orb()));
        } finally {
          _servant_postinvoke(_so);
        }
      }
    }
  }

  /**
   * Unlike the inherited EJBObject methods, this method is declared on MessageDriven and has its
   * own checked exception, MessageDrivenException.
   */
  public MessageDrivenProperties getMessageProperties() throws MessageDrivenException, java.rmi.RemoteException
  {
    while (true) {
      if (!Util.isLocal (this)) {
        org.omg.CORBA_2_3.portable.InputStream   _is = null;
        try {
          org.omg.CORBA.portable.OutputStream  _os = _request( "getMessageProperties", true);
          _is = (org.omg.CORBA_2_3.portable.InputStream) ((org.omg.CORBA.portable.ObjectImpl)this)._invoke(_os);
          // The properties object is read with read_value, so it arrives as a value copy rather
          // than a remote reference.
          return (com.evvalio.standardinfrastructure.ejb.messagebeans.MessageDrivenProperties) _is.read_value(class$com$platform7$standardinfrastructure$ejb$messagebeans$MessageDrivenProperties == null ? (_MessageDriven_Stub.class$com$platform7$standardinfrastructure$ejb$messagebeans$MessageDrivenProperties = _MessageDriven_Stub.class$( "com.evvalio.standardinfrastructure.ejb.messagebeans.MessageDrivenProperties")) : _MessageDriven_Stub.class$com$platform7$standardinfrastructure$ejb$messagebeans$MessageDrivenProperties);
        } catch (RemarshalException _exRem) {
          // retry the request
        } catch (ApplicationException _exApp) {
          try {
            _is = (org.omg.CORBA_2_3.portable.InputStream) _exApp.getInputStream();
            String _exId = _is.read_string();
            // Only this exact repository id is unmarshalled and thrown as the declared
            // MessageDrivenException; any other id becomes an UnexpectedException carrying that
            // id.
            if (_exId.equals ("IDL:com/evvalio/standardinfrastructure/ejb/messagebeans/MessageDrivenEx:1.0"))
              throw (com.evvalio.standardinfrastructure.ejb.messagebeans.MessageDrivenException) _is.read_value (class$com$platform7$standardinfrastructure$ejb$messagebeans$MessageDrivenException == null ? (_MessageDriven_Stub.class$com$platform7$standardinfrastructure$ejb$messagebeans$MessageDrivenException = _MessageDriven_Stub.class$( "com.evvalio.standardinfrastructure.ejb.messagebeans.MessageDrivenException")) : _MessageDriven_Stub.class$com$platform7$standardinfrastructure$ejb$messagebeans$MessageDrivenException);
            else
              throw new UnexpectedException(_exId);
          } catch (SystemException _sysEx) {
            throw Util.mapSystemException (_sysEx);
          }
        } catch (SystemException _sysEx) {
          throw Util.mapSystemException (_sysEx);
        } finally {
          _releaseReply (_is);
        }
      } else {
        // MessageDriven is the expected servant type here, since getMessageProperties is declared
        // on MessageDriven rather than EJBObject.
        org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke( "getMessageProperties", class$com$platform7$standardinfrastructure$ejb$messagebeans$MessageDriven == null ? (_MessageDriven_Stub.class$com$platform7$standardinfrastructure$ejb$messagebeans$MessageDriven = _MessageDriven_Stub.class$( "com.evvalio.standardinfrastructure.ejb.messagebeans.MessageDriven")) : _MessageDriven_Stub.class$com$platform7$standardinfrastructure$ejb$messagebeans$MessageDriven);
        if (_so == null)
           continue;
        try {  
          com.evvalio.standardinfrastructure.ejb.messagebeans.MessageDrivenProperties _return = ((com.evvalio.standardinfrastructure.ejb.messagebeans.MessageDriven) _so.servant).getMessageProperties();
          return (com.evvalio.standardinfrastructure.ejb.messagebeans.MessageDrivenProperties)Util.copyObject(_return, _orb());
        } catch (java.lang.Throwable _ex) {
          // The throwable is copied before its type is tested, so a declared
          // MessageDrivenException reaches the caller as a copy and anything else is wrapped.
          _ex = (java.lang.Throwable)Util.copyObject(_ex, _orb());
          if (_ex instanceof com.evvalio.standardinfrastructure.ejb.messagebeans.MessageDrivenException)
            throw (com.evvalio.standardinfrastructure.ejb.messagebeans.MessageDrivenException)_ex;
          throw Util.wrapException(_ex);
        } finally {
          _servant_postinvoke(_so);
        }
      }
    }
  }

  public Object getPrimaryKey() throws java.rmi.RemoteException
  {
    while (true) {
      if (!Util.isLocal (this)) {
        org.omg.CORBA.portable.InputStream   _is = null;
        try {
          org.omg.CORBA.portable.OutputStream  _os = _request( "_get_primaryKey", true);
          _is = ((org.omg.CORBA.portable.ObjectImpl)this)._invoke(_os);
          // Util.readAny reads a self-describing any, so the primary key's concrete type travels
          // with the reply.
          return Util.readAny(_is);
        } catch (RemarshalException _exRem) {
          // retry the request
        } catch (ApplicationException _exApp) {
          try {
            _is = _exApp.getInputStream();
            String _exId = _is.read_string();
            throw new UnexpectedException(_exId);
          } catch (SystemException _sysEx) {
            throw Util.mapSystemException (_sysEx);
          }
        } catch (SystemException _sysEx) {
          throw Util.mapSystemException (_sysEx);
        } finally {
          _releaseReply (_is);
        }
      } else {
        org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke( "_get_primaryKey", class$javax$ejb$EJBObject == null ? (_MessageDriven_Stub.class$javax$ejb$EJBObject = _MessageDriven_Stub.class$( "javax.ejb.EJBObject")) : _MessageDriven_Stub.class$javax$ejb$EJBObject);
        if (_so == null)
           continue;
        try {  
          Object _return = ((javax.ejb.EJBObject) _so.servant).getPrimaryKey();
          return (Object)Util.copyObject(_return, _orb());
        } catch (java.lang.Throwable _ex) {
          throw Util.wrapException((java.lang.Throwable) Util.copyObject(_ex, _orb()));
        } finally {
          _servant_postinvoke(_so);
        }
      }
    }
  }

  /**
   * Compares this bean with another EJBObject. The argument is written as a remote reference
   * remotely and copied locally.
   */
  public boolean isIdentical(javax.ejb.EJBObject javax_ejb_EJBObject) throws java.rmi.RemoteException
  {
    while (true) {
      if (!Util.isLocal (this)) {
        org.omg.CORBA.portable.InputStream   _is = null;
        try {
          org.omg.CORBA.portable.OutputStream  _os = _request( "isIdentical", true);
          // Util.writeRemoteObject sends the argument as an object reference, so the server
          // compares against a reference to the same object, not a serialized copy.
          Util.writeRemoteObject(_os,javax_ejb_EJBObject);
          _is = ((org.omg.CORBA.portable.ObjectImpl)this)._invoke(_os);
          // The whole reply body is a single boolean.
          return (boolean) _is.read_boolean();
        } catch (RemarshalException _exRem) {
          // retry the request
        } catch (ApplicationException _exApp) {
          try {
            _is = _exApp.getInputStream();
            String _exId = _is.read_string();
            throw new UnexpectedException(_exId);
          } catch (SystemException _sysEx) {
            throw Util.mapSystemException (_sysEx);
          }
        } catch (SystemException _sysEx) {
          throw Util.mapSystemException (_sysEx);
        } finally {
          _releaseReply (_is);
        }
      } else {
        org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke( "isIdentical", class$javax$ejb$EJBObject == null ? (_MessageDriven_Stub.class$javax$ejb$EJBObject = _MessageDriven_Stub.class$( "javax.ejb.EJBObject")) : _MessageDriven_Stub.class$javax$ejb$EJBObject);
        if (_so == null)
           continue;
        try {  
          // The argument is copied through the ORB before the servant sees it, matching the
          // isolation of the remote call.
          javax.ejb.EJBObject a_javax_ejb_EJBObject = (javax.ejb.EJBObject)Util.copyObject(javax_ejb_EJBObject, _orb());
          return ((javax.ejb.EJBObject) _so.servant).isIdentical(a_javax_ejb_EJBObject);
        } catch (java.lang.Throwable _ex) {
          throw Util.wrapException((java.lang.Throwable) Util.copyObject(_ex, _orb()));
        } finally {
          _servant_postinvoke(_so);
        }
      }
    }
  }

  /**
   * Sends a JMS message to the bean; it declares java.lang.Exception, so any Exception type can
   * surface from it.
   */
  public void receivedMessage(javax.jms.Message message) throws Exception, java.rmi.RemoteException
  {
    while (true) {
      if (!Util.isLocal (this)) {
        org.omg.CORBA_2_3.portable.InputStream   _is = null;
        try {
          // Cast to the CORBA 2.3 output stream because write_value is defined there.
          org.omg.CORBA_2_3.portable.OutputStream  _os = (org.omg.CORBA_2_3.portable.OutputStream) _request( "receivedMessage", true);
          // The message goes out as a value and must be Serializable; a message that is not fails
          // with ClassCastException at this cast, before anything is sent.
          _os.write_value ((java.io.Serializable) message, class$javax$jms$Message == null ? (_MessageDriven_Stub.class$javax$jms$Message = _MessageDriven_Stub.class$( "javax.jms.Message")) : _MessageDriven_Stub.class$javax$jms$Message);
          ((org.omg.CORBA.portable.ObjectImpl)this)._invoke(_os);
          // A void operation has no reply data, so nothing is read and _is stays null for the
          // finally block.
          return;
        } catch (RemarshalException _exRem) {
          // retry the request
        } catch (ApplicationException _exApp) {
          try {
            _is = (org.omg.CORBA_2_3.portable.InputStream) _exApp.getInputStream();
            String _exId = _is.read_string();
            // Only this id is unmarshalled as java.lang.Exception and thrown; other ids become
            // UnexpectedException.
            if (_exId.equals ("IDL:java/lang/Ex:1.0"))
              throw (java.lang.Exception) _is.read_value (class$java$lang$Exception == null ? (_MessageDriven_Stub.class$java$lang$Exception = _MessageDriven_Stub.class$( "java.lang.Exception")) : _MessageDriven_Stub.class$java$lang$Exception);
            else
              throw new UnexpectedException(_exId);
          } catch (SystemException _sysEx) {
            throw Util.mapSystemException (_sysEx);
          }
        } catch (SystemException _sysEx) {
          throw Util.mapSystemException (_sysEx);
        } finally {
          _releaseReply (_is);
        }
      } else {
        org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke( "receivedMessage", class$com$platform7$standardinfrastructure$ejb$messagebeans$MessageDriven == null ? (_MessageDriven_Stub.class$com$platform7$standardinfrastructure$ejb$messagebeans$MessageDriven = _MessageDriven_Stub.class$( "com.evvalio.standardinfrastructure.ejb.messagebeans.MessageDriven")) : _MessageDriven_Stub.class$com$platform7$standardinfrastructure$ejb$messagebeans$MessageDriven);
        if (_so == null)
           continue;
        try {  
          // The message is copied so the servant cannot change the caller's instance.
          javax.jms.Message a_javax_jms_Message = (javax.jms.Message)Util.copyObject(message, _orb());
          ((com.evvalio.standardinfrastructure.ejb.messagebeans.MessageDriven) _so.servant).receivedMessage(a_javax_jms_Message);
          return;
        } catch (java.lang.Throwable _ex) {
          _ex = (java.lang.Throwable)Util.copyObject(_ex, _orb());
          // Because Exception is declared, every copied Exception, checked or unchecked, is
          // rethrown as is; only Errors and other non-Exception throwables are wrapped.
          if (_ex instanceof java.lang.Exception)
            throw (java.lang.Exception)_ex;
          throw Util.wrapException(_ex);
        } finally {
          _servant_postinvoke(_so);
        }
      }
    }
  }

  /**
   * Removes the bean. RemoveException is the only application exception it recognises besides the
   * RemoteException mapping.
   */
  public void remove() throws java.rmi.RemoteException, javax.ejb.RemoveException
  {
    while (true) {
      if (!Util.isLocal (this)) {
        org.omg.CORBA_2_3.portable.InputStream   _is = null;
        try {
          // No arguments are written; the request carries only the operation name.
          org.omg.CORBA.portable.OutputStream  _os = _request( "remove", true);
          ((org.omg.CORBA.portable.ObjectImpl)this)._invoke(_os);
          return;
        } catch (RemarshalException _exRem) {
          // retry the request
        } catch (ApplicationException _exApp) {
          try {
            _is = (org.omg.CORBA_2_3.portable.InputStream) _exApp.getInputStream();
            String _exId = _is.read_string();
            // A matching id is unmarshalled into the declared RemoveException; any other id
            // becomes UnexpectedException.
            if (_exId.equals ("IDL:javax/ejb/RemoveEx:1.0"))
              throw (javax.ejb.RemoveException) _is.read_value (class$javax$ejb$RemoveException == null ? (_MessageDriven_Stub.class$javax$ejb$RemoveException = _MessageDriven_Stub.class$( "javax.ejb.RemoveException")) : _MessageDriven_Stub.class$javax$ejb$RemoveException);
            else
              throw new UnexpectedException(_exId);
          } catch (SystemException _sysEx) {
            throw Util.mapSystemException (_sysEx);
          }
        } catch (SystemException _sysEx) {
          throw Util.mapSystemException (_sysEx);
        } finally {
          _releaseReply (_is);
        }
      } else {
        org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke( "remove", class$javax$ejb$EJBObject == null ? (_MessageDriven_Stub.class$javax$ejb$EJBObject = _MessageDriven_Stub.class$( "javax.ejb.EJBObject")) : _MessageDriven_Stub.class$javax$ejb$EJBObject);
        if (_so == null)
           continue;
        // There is no return value to copy here; only a thrown exception passes through the ORB
        // copy below.
        try {  
          ((javax.ejb.EJBObject) _so.servant).remove();
          return;
        } catch (java.lang.Throwable _ex) {
          _ex = (java.lang.Throwable)Util.copyObject(_ex, _orb());
          // A copied RemoveException is rethrown unchanged, and everything else goes through
          // Util.wrapException.
          if (_ex instanceof javax.ejb.RemoveException)
            throw (javax.ejb.RemoveException)_ex;
          throw Util.wrapException(_ex);
        } finally {
          _servant_postinvoke(_so);
        }
      }
    }
  }

  // HELPER METHODS: BEGIN
	static Class class$(String className)
			{
				// Loads the class by name with Class.forName from this class's context, so the
				// lookups fit inside the ternary expressions above without a try block.
				try
	  			{
	      	    return Class.forName(className);
	    	}
	    catch(ClassNotFoundException ex)
	      {
  	      // The checked ClassNotFoundException becomes an unchecked NoClassDefFoundError that
  	      // keeps only the original message, not the exception as its cause.
  	      throw new NoClassDefFoundError(ex.getMessage());
    	  }
			}
	// HELPER METHODS: END

  // VARIABLES: BEGIN
  static Class class$javax$ejb$EJBHome;
  /**
   * Lazy cache: each call site tests its field for null, calls class$ on first use and stores the
   * result. Without synchronization, concurrent first calls may each load the class and store the
   * same Class object.
   */
  static Class class$javax$ejb$EJBObject;
  static Class class$javax$ejb$RemoveException;
  static Class class$javax$ejb$Handle;
  /**
   * Used for reading MessageDrivenProperties values in getMessageProperties.
   */
  static Class class$com$platform7$standardinfrastructure$ejb$messagebeans$MessageDrivenProperties;
  /**
   * Used only when unmarshalling the declared exception of getMessageProperties.
   */
  static Class class$com$platform7$standardinfrastructure$ejb$messagebeans$MessageDrivenException;
  /**
   * Expected servant type for the two methods declared on MessageDriven itself.
   */
  static Class class$com$platform7$standardinfrastructure$ejb$messagebeans$MessageDriven;
  /**
   * Declared type passed to write_value when receivedMessage sends its argument.
   */
  static Class class$javax$jms$Message;
  /**
   * Used to unmarshal the declared Exception thrown by receivedMessage.
   */
  static Class class$java$lang$Exception;
  // VARIABLES: END
}
