/*
 * A client-side RMI-IIOP proxy for a remote bean: it offers the EJBObject operations plus a send
 * call that takes a DeliveryPackage and an int. Each method loops. If Util.isLocal reports a
 * servant in the same ORB, the method gets it through _servant_preinvoke and copies arguments,
 * results and exceptions with Util.copyObject. Otherwise it marshals a request by operation name,
 * invokes it and unmarshals the reply. A RemarshalException restarts the loop. An
 * ApplicationException is turned into a declared exception by its repository id, or else into
 * UnexpectedException. The static Class fields are filled lazily and shared by all instances.
 */
package com.evvalio.sds.bureaudestination;

import java.rmi.UnexpectedException;

import javax.ejb.EJBObject;
import javax.rmi.CORBA.Util;

import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;

public class _PackageSender_Stub extends javax.rmi.CORBA.Stub implements com.evvalio.sds.bureaudestination.PackageSender {
  /**
   * Returned as-is by _ids; the ORB checks these repository ids when it tests whether this
   * reference supports a requested interface.
   */
  private static final String[] _type_ids = {"RMI:com.evvalio.sds.bureaudestination.PackageSender:0000000000000000", "RMI:javax.ejb.EJBObject:0000000000000000", "RMI:com.evvalio.sds.bureaudestination.PackageSenderBusiness:0000000000000000"};

  /**
   * Lazy Class caches, null until a method first needs them; concurrent first calls may each run
   * lookupClass and store the same result.
   */
  static java.lang.Class ejbHomeClass;
  static java.lang.Class ejbObjectClass;
  static java.lang.Class removeExceptionClass;
  static java.lang.Class handleClass;
  static java.lang.Class deliveryPackageClass;
  static java.lang.Class packageSendExceptionClass;
  static java.lang.Class packageSenderBusinessClass;


  public String[] _ids() {
    return _type_ids;
  }

  /**
   * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, keeping only
   * its message, so the inline cache ternaries need no try blocks.
   */
  static java.lang.Class lookupClass(java.lang.String str) {
    try {
      return java.lang.Class.forName(str);
    } catch (java.lang.ClassNotFoundException e) {
      throw new java.lang.NoClassDefFoundError(e.getMessage());
    }
  }

  public javax.ejb.EJBHome getEJBHome() throws java.rmi.RemoteException {
  while (true) {
    if (Util.isLocal(this)) {
      // A null ServantObject means the local servant can't take this call, so the loop runs again
      // and rechecks Util.isLocal, which may now send it remotely.
      ServantObject so = _servant_preinvoke("_get_EJBHome", ejbObjectClass != null ? ejbObjectClass : (ejbObjectClass = lookupClass("javax.ejb.EJBObject")));
      // no local servant available: retry the call
      if (so == null)
        continue;
      try {
        // The servant's result is copied through the ORB so the caller gets the same value
        // semantics as a remote call rather than a shared reference.
        return (javax.ejb.EJBHome) Util.copyObject(((EJBObject)so.servant).getEJBHome(), _orb());
      } catch (java.lang.Throwable ex) {
        // The thrown exception is copied too before wrapping, so no object graph from the servant
        // side reaches the caller.
        java.lang.Throwable exCopy = (java.lang.Throwable) Util.copyObject(ex, _orb());
        throw Util.wrapException(exCopy);
      } finally {
        // Paired with _servant_preinvoke and run on return and on throw alike, so every servant
        // acquired is released.
        _servant_postinvoke(so);
      }
    } else {
      InputStream $in = null;
      try {
        try {
          // The true flag marks a call that expects a reply.
          OutputStream $out = _request("_get_EJBHome", true);
          $in = _invoke($out);
          // The EJBHome class lets the stream narrow the returned reference to that interface.
          return (javax.ejb.EJBHome) $in.read_Object(ejbHomeClass != null ? ejbHomeClass : (ejbHomeClass = lookupClass("javax.ejb.EJBHome")));
        } catch (ApplicationException ex) {
          // This operation declares no application exception, so every repository id read here
          // ends as an UnexpectedException carrying that id.
          $in = ex.getInputStream();
          java.lang.String id = $in.read_string();
          throw new UnexpectedException(id);
        } catch (RemarshalException ex) {
          // The ORB asked for the request to be sent again, so the whole loop repeats, including
          // the local-or-remote choice.
          continue;
        } finally {
          _releaseReply($in);
        }
      } catch (org.omg.CORBA.SystemException ex) {
        // CORBA system exceptions are mapped to their java.rmi RemoteException equivalents.
        throw Util.mapSystemException(ex);
      }
    } // end if
  } // end while
  } // end getEJBHome

  public javax.ejb.Handle getHandle() throws java.rmi.RemoteException {
  while (true) {
    if (Util.isLocal(this)) {
      ServantObject so = _servant_preinvoke("_get_handle", ejbObjectClass != null ? ejbObjectClass : (ejbObjectClass = lookupClass("javax.ejb.EJBObject")));
      if (so == null)
        continue;
      try {
        return (javax.ejb.Handle) Util.copyObject(((EJBObject)so.servant).getHandle(), _orb());
      } catch (java.lang.Throwable ex) {
        java.lang.Throwable exCopy = (java.lang.Throwable) Util.copyObject(ex, _orb());
        throw Util.wrapException(exCopy);
      } finally {
        _servant_postinvoke(so);
      }
    } else {
      org.omg.CORBA_2_3.portable.InputStream $in = null;
      try {
        try {
          OutputStream $out = _request("_get_handle", true);
          // The CORBA_2_3 stream type is needed for read_abstract_interface below.
          $in = (org.omg.CORBA_2_3.portable.InputStream)_invoke($out);
          // A Handle is read as an abstract interface because the reply may carry either an object
          // reference or a value.
          return (javax.ejb.Handle) $in.read_abstract_interface(handleClass != null ? handleClass : (handleClass = lookupClass("javax.ejb.Handle")));
        } catch (ApplicationException ex) {
          $in = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
          java.lang.String id = $in.read_string();
          throw new UnexpectedException(id);
        } catch (RemarshalException ex) {
          continue;
        } finally {
          _releaseReply($in);
        }
      } catch (org.omg.CORBA.SystemException ex) {
        throw Util.mapSystemException(ex);
      }
    } // end if
  } // end while
  } // end getHandle

  public java.lang.Object getPrimaryKey() throws java.rmi.RemoteException {
  while (true) {
    if (Util.isLocal(this)) {
      ServantObject so = _servant_preinvoke("_get_primaryKey", ejbObjectClass != null ? ejbObjectClass : (ejbObjectClass = lookupClass("javax.ejb.EJBObject")));
      if (so == null)
        continue;
      try {
        return (java.lang.Object) Util.copyObject(((EJBObject)so.servant).getPrimaryKey(), _orb());
      } catch (java.lang.Throwable ex) {
        java.lang.Throwable exCopy = (java.lang.Throwable) Util.copyObject(ex, _orb());
        throw Util.wrapException(exCopy);
      } finally {
        _servant_postinvoke(so);
      }
    } else {
      InputStream $in = null;
      try {
        try {
          OutputStream $out = _request("_get_primaryKey", true);
          $in = _invoke($out);
          // The primary key's type is not fixed, so it arrives as a CORBA any and Util.readAny
          // rebuilds the Java object.
          return (java.lang.Object) Util.readAny($in);
        } catch (ApplicationException ex) {
          $in = ex.getInputStream();
          java.lang.String id = $in.read_string();
          throw new UnexpectedException(id);
        } catch (RemarshalException ex) {
          continue;
        } finally {
          _releaseReply($in);
        }
      } catch (org.omg.CORBA.SystemException ex) {
        throw Util.mapSystemException(ex);
      }
    } // end if
  } // end while
  } // end getPrimaryKey

  public boolean isIdentical(javax.ejb.EJBObject object) throws java.rmi.RemoteException {
  while (true) {
    if (Util.isLocal(this)) {
      ServantObject so = _servant_preinvoke("isIdentical", ejbObjectClass != null ? ejbObjectClass : (ejbObjectClass = lookupClass("javax.ejb.EJBObject")));
      if (so == null)
        continue;
      try {
        // The argument is copied before the local servant sees it, so the servant cannot change
        // the caller's object.
        javax.ejb.EJBObject objectCopy = (javax.ejb.EJBObject) Util.copyObject(object, _orb());
        return ((EJBObject)so.servant).isIdentical(objectCopy);
      } catch (java.lang.Throwable ex) {
        java.lang.Throwable exCopy = (java.lang.Throwable) Util.copyObject(ex, _orb());
        throw Util.wrapException(exCopy);
      } finally {
        _servant_postinvoke(so);
      }
    } else {
      InputStream $in = null;
      try {
        try {
          OutputStream $out = _request("isIdentical", true);
          // The EJBObject argument is written as a remote object reference, not by value.
          Util.writeRemoteObject($out, object);
          $in = _invoke($out);
          return $in.read_boolean();
        } catch (ApplicationException ex) {
          $in = ex.getInputStream();
          java.lang.String id = $in.read_string();
          throw new UnexpectedException(id);
        } catch (RemarshalException ex) {
          continue;
        } finally {
          _releaseReply($in);
        }
      } catch (org.omg.CORBA.SystemException ex) {
        throw Util.mapSystemException(ex);
      }
    } // end if
  } // end while
  } // end isIdentical

  public void remove() throws java.rmi.RemoteException, javax.ejb.RemoveException {
  while (true) {
    if (Util.isLocal(this)) {
      ServantObject so = _servant_preinvoke("remove", ejbObjectClass != null ? ejbObjectClass : (ejbObjectClass = lookupClass("javax.ejb.EJBObject")));
      if (so == null)
        continue;
      try {
        ((EJBObject)so.servant).remove();
        return;
      } catch (java.lang.Throwable ex) {
        java.lang.Throwable exCopy = (java.lang.Throwable) Util.copyObject(ex, _orb());
        // RemoveException is declared by remove, so it is rethrown unwrapped; any other throwable
        // is wrapped by Util.wrapException.
        if (exCopy instanceof javax.ejb.RemoveException) {
          throw(javax.ejb.RemoveException)exCopy;
        }
        throw Util.wrapException(exCopy);
      } finally {
        _servant_postinvoke(so);
      }
    } else {
      org.omg.CORBA_2_3.portable.InputStream $in = null;
      try {
        try {
          OutputStream $out = _request("remove", true);
          _invoke($out);
          return;
        } catch (ApplicationException ex) {
          $in = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
          java.lang.String id = $in.read_string();
          // A match with the RemoveException repository id means the stream that follows holds
          // that exception as a value, which read_value rebuilds.
          if (id.equals("IDL:javax/ejb/RemoveEx:1.0")) {
            throw(javax.ejb.RemoveException)$in.read_value(removeExceptionClass != null ? removeExceptionClass : (removeExceptionClass = lookupClass("javax.ejb.RemoveException")));
          } else {
            throw new UnexpectedException(id);
          }
        } catch (RemarshalException ex) {
          continue;
        } finally {
          _releaseReply($in);
        }
      } catch (org.omg.CORBA.SystemException ex) {
        throw Util.mapSystemException(ex);
      }
    } // end if
  } // end while
  } // end remove

  public void send(com.evvalio.sds.deliverypackage.DeliveryPackage dp, int i) throws com.evvalio.sds.bureaudestination.exception.PackageSendException, java.rmi.RemoteException {
  while (true) {
    if (Util.isLocal(this)) {
      // Unlike the EJBObject operations, the local servant for send must be a
      // PackageSenderBusiness, so the cached class differs.
      ServantObject so = _servant_preinvoke("send", packageSenderBusinessClass != null ? packageSenderBusinessClass : (packageSenderBusinessClass = lookupClass("com.evvalio.sds.bureaudestination.PackageSenderBusiness")));
      if (so == null)
        continue;
      try {
        // The package is copied before the local call. If it were not, the servant could change
        // the caller's DeliveryPackage, which a remote call never could.
        com.evvalio.sds.deliverypackage.DeliveryPackage dpCopy = (com.evvalio.sds.deliverypackage.DeliveryPackage) Util.copyObject(dp, _orb());
        ((PackageSenderBusiness)so.servant).send(dpCopy, i);
        return;
      } catch (java.lang.Throwable ex) {
        java.lang.Throwable exCopy = (java.lang.Throwable) Util.copyObject(ex, _orb());
        // PackageSendException is declared by send and passes through unwrapped; everything else
        // is wrapped.
        if (exCopy instanceof com.evvalio.sds.bureaudestination.exception.PackageSendException) {
          throw(com.evvalio.sds.bureaudestination.exception.PackageSendException)exCopy;
        }
        throw Util.wrapException(exCopy);
      } finally {
        _servant_postinvoke(so);
      }
    } else {
      org.omg.CORBA_2_3.portable.InputStream $in = null;
      try {
        try {
          // The output stream is cast to CORBA_2_3 because write_value is defined only there.
          org.omg.CORBA_2_3.portable.OutputStream $out = (org.omg.CORBA_2_3.portable.OutputStream) _request("send", true);
          // The DeliveryPackage goes by value; its class tells the stream which type to marshal.
          $out.write_value(dp, deliveryPackageClass != null ? deliveryPackageClass : (deliveryPackageClass = lookupClass("com.evvalio.sds.deliverypackage.DeliveryPackage")));
          // A Java int is a 32-bit IDL long, so write_long carries i with no loss of range.
          $out.write_long(i);
          _invoke($out);
          return;
        } catch (ApplicationException ex) {
          $in = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
          java.lang.String id = $in.read_string();
          // Only this repository id is decoded as a PackageSendException; an unknown id becomes an
          // UnexpectedException.
          if (id.equals("IDL:com/evvalio/sds/bureaudestination/_exception/PackageSendEx:1.0")) {
            throw(com.evvalio.sds.bureaudestination.exception.PackageSendException)$in.read_value(packageSendExceptionClass != null ? packageSendExceptionClass : (packageSendExceptionClass = lookupClass("com.evvalio.sds.bureaudestination.exception.PackageSendException")));
          } else {
            throw new UnexpectedException(id);
          }
        } catch (RemarshalException ex) {
          continue;
        } finally {
          // Releases the reply stream on every exit from the inner try.
          _releaseReply($in);
        }
      } catch (org.omg.CORBA.SystemException ex) {
        throw Util.mapSystemException(ex);
      }
    } // end if
  } // end while
  } // end send
} // end class
