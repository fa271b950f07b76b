/*
 * Client-side CORBA stub for the DestinationDelivery remote interface. Each method either calls a
 * servant living in the same ORB directly or marshals the call over IIOP, inside a loop that
 * retries on a null servant or a RemarshalException. On the local path, _servant_preinvoke obtains
 * the servant and _servant_postinvoke in finally releases it, while Util.copyObject(s) copies
 * arguments, results and exceptions to keep pass-by-value semantics. On the IIOP path, arguments
 * are written to a request stream in parameter order, the reply is read, and the stream is
 * released. Declared application exceptions are matched by repository id and rethrown as their
 * Java types, CORBA system exceptions are mapped to RemoteException, and Class objects are loaded
 * lazily into static fields shared by all instances.
 */
package com.evvalio.stdsds.ejb.destinationdelivery;

import com.evvalio.stdsds.ejb.common.DestinationId;
import com.evvalio.stdsds.ejb.common.User;
import com.evvalio.stdsds.ejb.exception.AccessViolationException;
import com.evvalio.stdsds.ejb.exception.DeliveryException;
import com.evvalio.stdsds.ejb.exception.InvalidClientIdException;
import com.evvalio.stdsds.ejb.exception.InvalidDestinationException;
import com.evvalio.stdsds.ejb.exception.SdsException;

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

/**
 * Implements the business method plus the EJBObject methods; the inherited Stub supplies _request,
 * _invoke, _releaseReply, _servant_preinvoke, _servant_postinvoke and _orb used throughout.
 */
public class _DestinationDelivery_Stub extends Stub implements com.evvalio.stdsds.ejb.destinationdelivery.DestinationDelivery
{
	
	/**
	 * Repository ids returned by _ids(), with the remote interface first followed by the other
	 * interfaces this reference also supports.
	 */
	private static final String[] _type_ids = {
		"RMI:com.evvalio.stdsds.ejb.destinationdelivery.DestinationDelivery:0000000000000000",
		"RMI:javax.ejb.EJBObject:0000000000000000",
		"RMI:com.evvalio.stdsds.ejb.destinationdelivery.DestinationDeliveryBusiness:0000000000000000"
	};

	/**
	 *	deliverPackagesRequest
	 */
	public boolean deliverPackagesRequest(int clientId,User user,DestinationId destinationId,String packageReference,int requestConfirmations) 
		throws InvalidDestinationException,InvalidClientIdException,DeliveryException,AccessViolationException,SdsException,RemoteException
	{
		// The loop exists only for retries; every other path returns or throws.
		while (true) {
			// True means the target servant is in this ORB, so the call can skip marshalling
			// entirely.
			if (Util.isLocal(this)) {
			
				// *** local communication
				//
				ServantObject so = _servant_preinvoke("deliverPackagesRequest", destinationDeliveryBusinessClass==null?destinationDeliveryBusinessClass=loadClass("com.evvalio.stdsds.ejb.destinationdelivery.DestinationDeliveryBusiness"):destinationDeliveryBusinessClass);
				// A null servant means the local call can't proceed now; the retry re-evaluates
				// Util.isLocal and may take the IIOP branch instead.
				if (so == null) {
					continue; // retry request
				}
				
				try {
					
					// Only the object arguments are copied, because clientId and
					// requestConfirmations are primitives and already pass by value; copying them
					// in one copyObjects call keeps any sharing among them, so two arguments
					// referring to one object still do after copying.
					Object[] objects = {user,destinationId,packageReference};
					// The servant gets its own instances, so changes it makes never show up in the
					// caller's objects, as with a real remote call.
					objects = Util.copyObjects(objects,_orb());
					user = (User)objects[0];
					destinationId = (DestinationId)objects[1];
					packageReference = (String)objects[2];

					
					// The boolean result needs no copying because primitives return by value.
					return ((DestinationDeliveryBusiness)so.servant).deliverPackagesRequest(clientId,user,destinationId,packageReference,requestConfirmations);
					
				}
				catch (Throwable ex) {
					// The exception is copied too, so the caller never shares an instance with the
					// servant.
					Throwable exCopy = (Throwable) Util.copyObject(ex,_orb());
					// The first matching instanceof wins, so a type tested earlier takes
					// precedence over any supertype tested later in the chain.
					if (exCopy instanceof InvalidDestinationException) {
						throw (InvalidDestinationException)exCopy;
					} else if (exCopy instanceof InvalidClientIdException) {
						throw (InvalidClientIdException)exCopy;
					} else if (exCopy instanceof DeliveryException) {
						throw (DeliveryException)exCopy;
					} else if (exCopy instanceof AccessViolationException) {
						throw (AccessViolationException)exCopy;
					} else if (exCopy instanceof SdsException) {
						throw (SdsException)exCopy;
					}
					// Anything undeclared, including runtime exceptions and errors, is converted
					// by Util.wrapException into a RemoteException.
					throw Util.wrapException(exCopy);
					
				}
				finally {
					// Runs on every exit, return or throw, to release the servant obtained by
					// _servant_preinvoke.
					_servant_postinvoke(so);	
				}
				
			}
			else {
				// *** IIOP communication
				//
				InputStream in = null;
				try {
															
					// true asks for a reply; the operation name must match what the server side
					// dispatches on.
					OutputStream out = (OutputStream)_request("deliverPackagesRequest",true);
					
					// Write order must match the order the server reads: clientId, user,
					// destinationId, packageReference, requestConfirmations; write_long carries a
					// 32-bit value, matching Java int.
					out.write_long(clientId); //int
					// write_value marshals the object as a valuetype together with its class, so
					// the receiver can rebuild an instance of it.
					out.write_value(user,userClass==null?userClass=loadClass("com.evvalio.stdsds.ejb.common.User"):userClass);
					out.write_value(destinationId,destinationIdClass==null?destinationIdClass=loadClass("com.evvalio.stdsds.ejb.common.DestinationId"):destinationIdClass);
					out.write_value(packageReference,stringClass==null?stringClass=loadClass("java.lang.String"):stringClass);
					out.write_long(requestConfirmations); //int
					
					in = (InputStream)_invoke(out);
					// The reply body holds just the boolean result.
					return in.read_boolean(); //boolean
					
				}
				catch (ApplicationException ex) {
					in = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
					// An application exception reply starts with a repository id, which decides
					// the class the rest of the stream is unmarshalled as.
					String repId = in.read_string();
					if (repId.equals("IDL:com/evvalio/stdsds/ejb/_exception/InvalidDestinationEx:1.0")) {
						throw (InvalidDestinationException)in.read_value(invalidDestinationExceptionClass==null?invalidDestinationExceptionClass=loadClass("com.evvalio.stdsds.ejb.exception.InvalidDestinationException"):invalidDestinationExceptionClass);
					} else if (repId.equals("IDL:com/evvalio/stdsds/ejb/_exception/InvalidClientIdEx:1.0")) {
						throw (InvalidClientIdException)in.read_value(invalidClientIdExceptionClass==null?invalidClientIdExceptionClass=loadClass("com.evvalio.stdsds.ejb.exception.InvalidClientIdException"):invalidClientIdExceptionClass);
					} else if (repId.equals("IDL:com/evvalio/stdsds/ejb/_exception/DeliveryEx:1.0")) {
						throw (DeliveryException)in.read_value(deliveryExceptionClass==null?deliveryExceptionClass=loadClass("com.evvalio.stdsds.ejb.exception.DeliveryException"):deliveryExceptionClass);
					} else if (repId.equals("IDL:com/evvalio/stdsds/ejb/_exception/AccessViolationEx:1.0")) {
						throw (AccessViolationException)in.read_value(accessViolationExceptionClass==null?accessViolationExceptionClass=loadClass("com.evvalio.stdsds.ejb.exception.AccessViolationException"):accessViolationExceptionClass);
					} else if (repId.equals("IDL:com/evvalio/stdsds/ejb/_exception/SdsEx:1.0")) {
						throw (SdsException)in.read_value(sdsExceptionClass==null?sdsExceptionClass=loadClass("com.evvalio.stdsds.ejb.exception.SdsException"):sdsExceptionClass);
					}
					// An id not in this list is an exception the interface doesn't declare,
					// surfaced as UnexpectedException carrying the id.
					throw new UnexpectedException(repId);
					
				}
				catch (RemarshalException ex) {
                    // RemarshalException means the request must be sent again, so the loop
                    // rebuilds and resends the whole request.
                    continue;
				}
				catch (SystemException ex) {
					// CORBA system exceptions are turned into RemoteException subclasses by
					// Util.mapSystemException.
					throw Util.mapSystemException(ex);
				}
				finally {
					// Releases the reply on every exit; in is still null when no reply stream was
					// obtained.
					_releaseReply(in);
				}
				
			}
			
		}
		
	}
	
	
	// Type strings for this class and its superclases
	public String[] _ids() { return _type_ids; }
	
	/**
	 * Class cache filled on first use by the inline null checks that call loadClass; the fields
	 * are static, so every stub instance shares them.
	 */
	private static Class ejbHomeClass;
	private static Class ejbObjectClass;
	private static Class removeExceptionClass;
	private static Class handleClass;
	private static Class userClass;
	private static Class destinationIdClass;
	private static Class stringClass;
	private static Class invalidDestinationExceptionClass;
	private static Class invalidClientIdExceptionClass;
	private static Class deliveryExceptionClass;
	private static Class accessViolationExceptionClass;
	private static Class sdsExceptionClass;
	private static Class destinationDeliveryBusinessClass;
	
	/**
	 * A missing class becomes NoClassDefFoundError, an Error, so no caller has to declare
	 * ClassNotFoundException.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		}
		catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}    
	}
	/**
	 *	getEJBHome method for a enterprise bean
	 */
	 public javax.ejb.EJBHome getEJBHome() throws RemoteException
	 {
		// Same local-or-IIOP retry pattern as deliverPackagesRequest, applied to the EJBObject
		// home attribute.
		while (true) {
	 	if( Util.isLocal(this) )
	 	{
			// *** local communication
			//
	 		ServantObject so = _servant_preinvoke("_get_EJBHome", ejbObjectClass==null?ejbObjectClass=loadClass("javax.ejb.EJBObject"):ejbObjectClass);
	 		if (so==null)
	 			continue;

			try
			{
				// The home reference is copied through the ORB like any other local result before
				// it is returned.
				return (javax.ejb.EJBHome)Util.copyObject(((javax.ejb.EJBObject)so.servant).getEJBHome(), _orb());
	 		}
			catch(Throwable ex)
			{
	 			Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
	 			// getEJBHome declares no application exceptions, so every throwable is wrapped.
	 			throw Util.wrapException(exCopy);
	 		}
			finally
			{
	 			_servant_postinvoke(so);
			}
	 	} 
		else
		{
			org.omg.CORBA.portable.InputStream in = null;
				// *** IIOP communication
				//
				try {
					// do the invocation and return the result
					in =  _invoke(_request("_get_EJBHome", true));
					// The reply holds an object reference, read and narrowed to the EJBHome class.
					return (javax.ejb.EJBHome)in.read_Object(ejbHomeClass==null?ejbHomeClass=loadClass("javax.ejb.EJBHome"):ejbHomeClass);
				}
				catch( ApplicationException ex )
				{
					in = ex.getInputStream();
					String id = in.read_string();
					// No application exception is declared here, so any id received is unexpected.
					throw new UnexpectedException(id);
				}
				catch( RemarshalException ex )
				{
						continue;
				}
				catch( SystemException ex )
				{
					throw Util.mapSystemException(ex);
				}
                finally
               	{
                    _releaseReply(in);
                }
		}
		}
	}
        
	/**
	 *	getHandle method for a enterprise bean
	 */
	 public javax.ejb.Handle getHandle() throws RemoteException
	 {
		while (true) {
	 	if (Util.isLocal(this))
	 	{
			// *** local communication
			//
	 		ServantObject so = _servant_preinvoke("_get_handle", ejbObjectClass==null?ejbObjectClass=loadClass("javax.ejb.EJBObject"):ejbObjectClass);
	 		if (so==null)
	 			continue;

			try
			{
				// The handle returned by the servant is copied before the caller sees it.
				return (javax.ejb.Handle)Util.copyObject(((javax.ejb.EJBObject)so.servant).getHandle(), _orb());
	 		}
			catch(Throwable ex)
			{
	 			Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
	 			throw Util.wrapException(exCopy);
	 		}
			finally
			{
	 			_servant_postinvoke(so);
			}
	 	} 
		else
		{
			InputStream in = null;
				// *** IIOP communication
				//
				try {
					// do the invocation and return the result
					in =  (InputStream)_invoke(_request("_get_handle", true));
					// Handle is an abstract interface, so it may arrive as an object reference or
					// as a value; read_abstract_interface accepts either form.
					return (javax.ejb.Handle)in.read_abstract_interface(handleClass==null?handleClass=loadClass("javax.ejb.Handle"):handleClass);
				}
				catch( ApplicationException ex )
				{
					in = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
					String id = in.read_string();
					throw new UnexpectedException(id);
				}
				catch( RemarshalException ex )
				{
						continue;
				}
				catch( SystemException ex )
				{
					throw Util.mapSystemException(ex);
				}
				finally
				{
					_releaseReply(in);
				}
		}
		}
	}
	
	
	/**
	 *	getPrimaryKey method for a enterprise bean
	 */
	public Object getPrimaryKey() throws RemoteException
	{
		while (true) {
		if (Util.isLocal(this)) {
			// *** local communication
			//
			ServantObject so = _servant_preinvoke("_get_primaryKey", ejbObjectClass==null?ejbObjectClass=loadClass("javax.ejb.EJBObject"):ejbObjectClass);
			if(so==null)
				continue;
			
			try
			{
				// The primary key is copied so the caller cannot change the servant's key object.
				return(Object) Util.copyObject(((javax.ejb.EJBObject)so.servant).getPrimaryKey(), _orb());
			}
			catch(Throwable ex)
			{
				Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
				throw Util.wrapException(exCopy);
			}
			finally
			{
				_servant_postinvoke(so);
			}
		} 
		else
		{
			org.omg.CORBA.portable.InputStream in = null;
				// *** IIOP communication
				//
				try {
					// do the invocation and return the result
					in = _invoke(_request("_get_primaryKey", true));
					// The primary key has no fixed type, so it travels as a CORBA any and
					// Util.readAny rebuilds the Java object.
					return Util.readAny(in);
				}
				catch( ApplicationException ex )
				{
					in = ex.getInputStream();
					String id = in.read_string();
					throw new UnexpectedException(id);
				}
				catch( RemarshalException ex )
				{
					continue;
				}
				catch( SystemException ex )
				{
					throw Util.mapSystemException(ex);
				}
				finally
				{
					_releaseReply(in);
				}
		}
		}
	}
	
	/**
	 *	isIdentical method for a enterprise bean
	 */
	 public boolean isIdentical(javax.ejb.EJBObject other) throws RemoteException
	 {
		while (true) {
	 	 	if (Util.isLocal(this))
	 	{
			// *** local communication
			//
	 		ServantObject so = _servant_preinvoke("isIdentical", ejbObjectClass==null?ejbObjectClass=loadClass("javax.ejb.EJBObject"):ejbObjectClass);
	 		if (so==null)
					continue;
						
			try
			{
				// other is copied first, so the servant compares against its own copy rather than
				// the caller's object.
				javax.ejb.EJBObject otherCopy =
 		(javax.ejb.EJBObject)Util.copyObject(other, _orb());

				return ((javax.ejb.EJBObject)so.servant).isIdentical(otherCopy);
	 		}
			catch(Throwable ex)
			{
	 			Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
	 			throw Util.wrapException(exCopy);
	 		}
			finally
			{
	 			_servant_postinvoke(so);
			}
	 	} else
		{
			org.omg.CORBA.portable.InputStream in = null;
				// *** IIOP communication
				//
				try {
					// do the invocation and return the result
					org.omg.CORBA.portable.OutputStream _out = _request("isIdentical", true);
					// Util.writeRemoteObject writes other as an object reference, not as a value.
					Util.writeRemoteObject(_out, other);

					in =  _invoke(_out);
					// The reply body holds just the comparison result.
					return in.read_boolean();
				}
				catch( ApplicationException ex )
				{
					in = ex.getInputStream();
					String id = in.read_string();
					throw new UnexpectedException(id);
				}
				catch( RemarshalException ex )
				{
						continue;
				}
				catch( SystemException ex )
				{
					throw Util.mapSystemException(ex);
				}
				finally
				{
					_releaseReply(in);
				}
		}
		}
	}
        
	/**
	 *	remove method for a enterprise bean
	 */
	 public void remove() throws RemoteException, javax.ejb.RemoveException
	 {
		while (true) {
	 	if (Util.isLocal(this))
	 	{
			// *** local communication
			//
	 		ServantObject so = _servant_preinvoke("remove", ejbObjectClass==null?ejbObjectClass=loadClass("javax.ejb.EJBObject"):ejbObjectClass);
	 		if (so==null)
	 				continue;
					
			try
			{
	 			((javax.ejb.EJBObject)so.servant).remove();
	 			// remove returns nothing, so there is no result to copy back.
	 			return;
	 		}
			catch(Throwable ex)
			{
	 			Throwable exCopy = (Throwable)Util.copyObject(ex, _orb());
				// RemoveException is the only declared checked exception and is rethrown as is;
				// everything else is wrapped.
				if( exCopy instanceof javax.ejb.RemoveException)
	 				throw (javax.ejb.RemoveException)exCopy;
	 			throw Util.wrapException(exCopy);
	 		}
			finally
			{
	 			_servant_postinvoke(so);
			}
	 	} 
		else
		{
			InputStream in = null;
				// *** IIOP communication
				//
				try {
					// do the invocation
					_invoke(_request("remove", true));
					// The reply has no body, so the stream from _invoke isn't kept and in stays
					// null for the release in finally.
					return;
				}
				catch( ApplicationException ex )
				{
					in = (org.omg.CORBA_2_3.portable.InputStream)ex.getInputStream();
					String id = in.read_string();
				// A reply with this repository id is unmarshalled as RemoveException and rethrown.
				if(id.equals("IDL:javax/ejb/RemoveEx:1.0"))
					throw (javax.ejb.RemoveException)in.read_value(removeExceptionClass==null?removeExceptionClass=loadClass("javax.ejb.RemoveException"):removeExceptionClass);
					throw new UnexpectedException(id);					
				}
				catch( RemarshalException ex )
				{
						continue;
				}
				catch( SystemException ex )
				{
					throw Util.mapSystemException(ex);
				}
				finally
				{
					_releaseReply(in);
				}
		}
		}
	}
        
}
