/*
 * Sends deliverPackagesRequest either over CORBA streams to a remote object or straight to a
 * servant in the same ORB, and returns its boolean result. The remote path writes the arguments to
 * a request stream, invokes it and reads the reply. Application errors come back as a repository
 * id followed by a value, and are rethrown as the matching checked exception. The local path
 * copies the arguments and any thrown exception through the ORB, so caller and servant never share
 * mutable objects. The static Class fields are filled on first use and shared by all stub
 * instances.
 */
package com.evvalio.stdsds.ejb.destinationdelivery;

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

public class _DestinationDeliveryBusiness_Stub
	extends Stub
	implements com.evvalio.stdsds.ejb.destinationdelivery.DestinationDeliveryBusiness, Remote {

	/**
	 * Repository ids returned by _ids(); the ORB uses them to match this stub to the remote
	 * object's interface.
	 */
	private static final String[] _type_ids = new String[] {
		"RMI:com.evvalio.stdsds.ejb.destinationdelivery.DestinationDeliveryBusiness:0000000000000000"
	};

	/**
	 * Each cached Class is filled on first use through loadClass; without locking, concurrent
	 * first calls may both load it, and each gets the same Class back.
	 */
	static Class userClass;
	static Class destinationIdClass;
	static Class stringClass;
	static Class invalidDestinationExceptionClass;
	static Class invalidClientIdExceptionClass;
	static Class deliveryExceptionClass;
	static Class accessViolationExceptionClass;
	static Class sdsExceptionClass;
	static Class destinationDeliveryBusinessClass;

	public String[] _ids() { return _type_ids; }

	/**
	 * Turns the checked ClassNotFoundException into an Error, so the marshalling expressions that
	 * call this need no extra throws clause.
	 */
	static Class loadClass(String str) {
		try {
			return Class.forName(str);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

	public boolean deliverPackagesRequest(int clientId, com.evvalio.stdsds.ejb.common.User user, com.evvalio.stdsds.ejb.common.DestinationId destinationId, String referenceNumber, int packageCount) throws com.evvalio.stdsds.ejb.exception.InvalidDestinationException, com.evvalio.stdsds.ejb.exception.InvalidClientIdException, com.evvalio.stdsds.ejb.exception.DeliveryException, com.evvalio.stdsds.ejb.exception.AccessViolationException, com.evvalio.stdsds.ejb.exception.SdsException, RemoteException{
		// The loop restarts the call after a RemarshalException, or when no local servant could be
		// obtained, and checks isLocal again on each pass.
		while(true) {
			if(!Util.isLocal(this)) {
				InputStream _in = null;
				try {
					try {
						// The true argument asks for a reply, which is needed to read the boolean
						// result.
						OutputStream _out = (OutputStream)_request("deliverPackagesRequest", true);
						// The write order clientId, user, destinationId, referenceNumber,
						// packageCount must match the order the server reads. write_long writes a
						// 32-bit IDL long, the same size as a Java int.
						_out.write_long(clientId);
						_out.write_value(user, userClass != null ? userClass : (userClass = loadClass("com.evvalio.stdsds.ejb.common.User")));
						_out.write_value(destinationId, destinationIdClass != null ? destinationIdClass : (destinationIdClass = loadClass("com.evvalio.stdsds.ejb.common.DestinationId")));
						_out.write_value(referenceNumber, stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")));
						_out.write_long(packageCount);
						_in = (InputStream)_invoke(_out);
						boolean _result = _in.read_boolean();
						return _result;
					} catch(ApplicationException _ex) {
						_in = (InputStream)_ex.getInputStream();
						// An application exception reply starts with the repository id string, and
						// the exception value follows it on the same stream.
						String _id = _in.read_string();
						if(_id.equals("IDL:com/evvalio/stdsds/ejb/_exception/InvalidDestinationEx:1.0"))
							throw (com.evvalio.stdsds.ejb.exception.InvalidDestinationException)_in.read_value(invalidDestinationExceptionClass != null ? invalidDestinationExceptionClass : (invalidDestinationExceptionClass = loadClass("com.evvalio.stdsds.ejb.exception.InvalidDestinationException")));
						if(_id.equals("IDL:com/evvalio/stdsds/ejb/_exception/InvalidClientIdEx:1.0"))
							throw (com.evvalio.stdsds.ejb.exception.InvalidClientIdException)_in.read_value(invalidClientIdExceptionClass != null ? invalidClientIdExceptionClass : (invalidClientIdExceptionClass = loadClass("com.evvalio.stdsds.ejb.exception.InvalidClientIdException")));
						if(_id.equals("IDL:com/evvalio/stdsds/ejb/_exception/DeliveryEx:1.0"))
							throw (com.evvalio.stdsds.ejb.exception.DeliveryException)_in.read_value(deliveryExceptionClass != null ? deliveryExceptionClass : (deliveryExceptionClass = loadClass("com.evvalio.stdsds.ejb.exception.DeliveryException")));
						if(_id.equals("IDL:com/evvalio/stdsds/ejb/_exception/AccessViolationEx:1.0"))
							throw (com.evvalio.stdsds.ejb.exception.AccessViolationException)_in.read_value(accessViolationExceptionClass != null ? accessViolationExceptionClass : (accessViolationExceptionClass = loadClass("com.evvalio.stdsds.ejb.exception.AccessViolationException")));
						if(_id.equals("IDL:com/evvalio/stdsds/ejb/_exception/SdsEx:1.0"))
							throw (com.evvalio.stdsds.ejb.exception.SdsException)_in.read_value(sdsExceptionClass != null ? sdsExceptionClass : (sdsExceptionClass = loadClass("com.evvalio.stdsds.ejb.exception.SdsException")));
						// Any id that matches none of the five above is reported as
						// UnexpectedException carrying that id.
						throw new UnexpectedException(_id);
					} catch(RemarshalException _rx) {
						// retry the request on the next loop pass
					}
				} catch(SystemException _sx) {
					// CORBA system exceptions are mapped to their RemoteException form before they
					// leave the stub.
					throw Util.mapSystemException(_sx);
				} finally {
					// Runs on return, on throw and on retry; _in is still null if the failure came
					// before any reply.
					_releaseReply(_in);
				}
			} else {
				ServantObject _so = _servant_preinvoke("deliverPackagesRequest", destinationDeliveryBusinessClass != null ? destinationDeliveryBusinessClass : (destinationDeliveryBusinessClass = loadClass("com.evvalio.stdsds.ejb.destinationdelivery.DestinationDeliveryBusiness")));
				// A null servant means the local call cannot go ahead, so the loop tries again.
				if(_so == null)
					continue;
				boolean _result;
				try {
					// The three object arguments are copied in one call, so references shared
					// among them stay shared in the copies. The ints are passed as they are.
					Object[] _args = Util.copyObjects(new Object[] {user, destinationId, referenceNumber}, _orb());
					com.evvalio.stdsds.ejb.common.User _u = (com.evvalio.stdsds.ejb.common.User)_args[0];
					com.evvalio.stdsds.ejb.common.DestinationId _u_0 = (com.evvalio.stdsds.ejb.common.DestinationId)_args[1];
					String _u_1 = (String)_args[2];
					_result = ((DestinationDeliveryBusiness)_so.servant).deliverPackagesRequest(clientId, _u, _u_0, _u_1, packageCount);
				} catch(Throwable _ex) {
					// The thrown exception is copied too, so the caller cannot reach the servant's
					// objects through it.
					Throwable _exception = (Throwable)Util.copyObject(_ex, _orb());
					if(_exception instanceof com.evvalio.stdsds.ejb.exception.InvalidDestinationException)
						throw (com.evvalio.stdsds.ejb.exception.InvalidDestinationException)_exception;
					if(_exception instanceof com.evvalio.stdsds.ejb.exception.InvalidClientIdException)
						throw (com.evvalio.stdsds.ejb.exception.InvalidClientIdException)_exception;
					if(_exception instanceof com.evvalio.stdsds.ejb.exception.DeliveryException)
						throw (com.evvalio.stdsds.ejb.exception.DeliveryException)_exception;
					if(_exception instanceof com.evvalio.stdsds.ejb.exception.AccessViolationException)
						throw (com.evvalio.stdsds.ejb.exception.AccessViolationException)_exception;
					if(_exception instanceof com.evvalio.stdsds.ejb.exception.SdsException)
						throw (com.evvalio.stdsds.ejb.exception.SdsException)_exception;
					// Anything that is not one of the declared checked exceptions is converted by
					// Util.wrapException.
					throw Util.wrapException(_exception);
				} finally {
					// Each successful _servant_preinvoke must be paired with this call, even when
					// the servant throws.
					_servant_postinvoke(_so);
				}
				return _result;
			}
		}
	}
}
