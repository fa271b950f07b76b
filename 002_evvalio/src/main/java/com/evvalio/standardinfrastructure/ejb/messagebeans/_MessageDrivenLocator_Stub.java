/*
 * Client-side RMI-IIOP stub for MessageDrivenLocator. If the target is remote,
 * locateMessageDrivenBean sends the bean name as a CORBA request and reads back a MessageDriven
 * reference. If the target lives in the same ORB, it calls the servant directly and passes the
 * result and any exception through Util.copyObject. The static Class fields are filled lazily by
 * classForName on first use and are shared by every stub instance.
 */
package com.evvalio.standardinfrastructure.ejb.messagebeans;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;

import javax.rmi.CORBA.Stub;
import javax.rmi.CORBA.Util;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;
import org.omg.CORBA_2_3.portable.InputStream;
import org.omg.CORBA_2_3.portable.OutputStream;

public class _MessageDrivenLocator_Stub extends Stub implements com.evvalio.standardinfrastructure.ejb.messagebeans.MessageDrivenLocator, Remote {

   public String[] _ids() {
      return _type_ids;
   }

   /**
    * The loop repeats only after a RemarshalException or when no local servant is obtained; every
    * other path returns or throws.
    */
   public MessageDriven locateMessageDrivenBean(String bean) throws com.evvalio.standardinfrastructure.ejb.messagebeans.MessageDrivenException, RemoteException {
      while (true) {
         // Locality is checked on each pass, so a retried call may take the other path.
         if (!Util.isLocal(this)) {
            InputStream _in = null;
            try {
               try {
                  OutputStream _out = (OutputStream) _request("locateMessageDrivenBean", true);
                  // The assignment inside the conditional caches the resolved class, so
                  // classForName runs only while the field is still null.
                  _out.write_value(bean, (stringClass != null) ? stringClass : (stringClass = classForName("java.lang.String")));
                  _in = (InputStream)_invoke(_out);
                  MessageDriven _result = (MessageDriven)_in.read_Object((messageDrivenClass != null) ? messageDrivenClass : (messageDrivenClass = classForName("com.evvalio.standardinfrastructure.ejb.messagebeans.MessageDriven")));
                  return _result;
               } catch(ApplicationException _ax) {
                  _in = (InputStream)_ax.getInputStream();
                  // The reply of an application exception begins with its repository id, which
                  // decides which exception type is read next.
                  String id = _in.read_string();
                  if (id.equals("IDL:com/evvalio/standardinfrastructure/ejb/messagebeans/MessageDrivenEx:1.0")) {
                     throw (com.evvalio.standardinfrastructure.ejb.messagebeans.MessageDrivenException)_in.read_value((messageDrivenExceptionClass != null) ? messageDrivenExceptionClass : (messageDrivenExceptionClass = classForName("com.evvalio.standardinfrastructure.ejb.messagebeans.MessageDrivenException")));
                  } else {
                     // Any id other than the MessageDrivenException one surfaces as
                     // UnexpectedException carrying that id.
                     throw new UnexpectedException(id);
                  }
               } catch(RemarshalException _rx) {
                  // fall through and retry the request
               } finally {
                  // Runs on success, on a thrown exception and on remarshal alike; _in is still
                  // null if _request or _invoke failed before a reply arrived.
                  this._releaseReply(_in);
               }
            } catch(SystemException _sx) {
               // CORBA system exceptions reach the caller as RemoteException through
               // mapSystemException.
               throw Util.mapSystemException(_sx);
            }
         } else {
            ServantObject _so = _servant_preinvoke("locateMessageDrivenBean", (messageDrivenLocatorClass != null) ? messageDrivenLocatorClass : (messageDrivenLocatorClass = classForName("com.evvalio.standardinfrastructure.ejb.messagebeans.MessageDrivenLocator")));
            if (_so != null) {
               try {
                  // Copying the result keeps by-value semantics, so the caller never shares the
                  // servant's own object.
                  MessageDriven _result = (MessageDriven)Util.copyObject(((com.evvalio.standardinfrastructure.ejb.messagebeans.MessageDrivenLocator)_so.servant).locateMessageDrivenBean(bean), _orb());
                  return _result;
               } catch(Throwable _ex) {
                  // The exception is copied as well; only MessageDrivenException is rethrown as
                  // itself, and everything else goes through Util.wrapException.
                  Throwable _exCopy = (Throwable)Util.copyObject(_ex, _orb());
                  if (_exCopy instanceof com.evvalio.standardinfrastructure.ejb.messagebeans.MessageDrivenException) {
                     throw (com.evvalio.standardinfrastructure.ejb.messagebeans.MessageDrivenException)_exCopy;
                  } else {
                     throw Util.wrapException(_exCopy);
                  }
               } finally {
                  // Pairs with the successful _servant_preinvoke and runs whether the servant call
                  // returned or threw.
                  _servant_postinvoke(_so);
               }
            }
            // no servant available: check again
         }
      }
   }

   /**
    * Single repository id returned by _ids.
    */
   private final static java.lang.String[] _type_ids = {
      "RMI:com.evvalio.standardinfrastructure.ejb.messagebeans.MessageDrivenLocator:0000000000000000",
   };

   static Class stringClass;
   static Class messageDrivenClass;
   static Class messageDrivenExceptionClass;
   static Class messageDrivenLocatorClass;

   /**
    * Turns a missing class into NoClassDefFoundError, which is unchecked, so callers need no try
    * block.
    */
   static Class classForName(String cn) {
      try {
         return Class.forName(cn);
      } catch(ClassNotFoundException cnf) {
         throw new NoClassDefFoundError(cnf.getMessage());
      }
   }

}
