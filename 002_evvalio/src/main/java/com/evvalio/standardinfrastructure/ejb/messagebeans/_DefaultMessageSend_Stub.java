/*
 * Client-side proxy that lets callers invoke a DefaultMessageSend bean, and its EJBObject methods,
 * over RMI-IIOP. Every method runs the same retry loop. When Util.isLocal says the target lives in
 * this ORB, it borrows the servant through _servant_preinvoke, calls it directly, copies
 * arguments, results and exceptions with Util.copyObject(s) to keep pass-by-value behaviour, and
 * always releases it with _servant_postinvoke. Otherwise it marshals the arguments into a request,
 * calls _invoke, and unmarshals either the reply or an application exception identified by its
 * repository id. The static Class fields are a lazily filled cache shared by all methods.
 */
package com.evvalio.standardinfrastructure.ejb.messagebeans;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.util.Properties;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.ejb.Handle;
import javax.ejb.RemoveException;
import javax.rmi.CORBA.Stub;
import javax.rmi.CORBA.Util;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA.portable.ServantObject;

/**
 * Implements DefaultMessageSend so callers can use this object wherever the remote interface is
 * expected, while the Stub base class supplies the ORB delegate used by _request, _invoke and the
 * servant calls.
 */
public class _DefaultMessageSend_Stub extends Stub implements DefaultMessageSend {
	/**
	 * Repository ids of the interfaces this reference supports, most-derived first, then
	 * EJBObject. The ORB compares these when narrowing a reference to this type.
	 */
	private static final String[] _type_ids = {
			"RMI:com.evvalio.standardinfrastructure.ejb.messagebeans.DefaultMessageSend:0000000000000000",
			"RMI:javax.ejb.EJBObject:0000000000000000" };

	/**
	 * Returns the shared static array itself rather than a copy, so callers must not modify the
	 * result.
	 */
	public String[] _ids() {
		return _type_ids;
	}

	/**
	 * Lazily cached Class for EJBHome. It stays null until first use, then the inline ternary
	 * stores it. If two threads race, both store the same Class object.
	 */
	static Class CL$javax$ejb$EJBHome$;

	/**
	 * Loads a class by name and converts the checked ClassNotFoundException into
	 * NoClassDefFoundError, so the lazy cache expressions can call it inline without a try block.
	 */
	static Class class$(String s) {
		try {
			return Class.forName(s);
		} catch (ClassNotFoundException _ex) {
			throw new NoClassDefFoundError(_ex.getMessage());
		}
	}

	/**
	 * Further lazily filled Class caches that follow the same null-then-store pattern. Each is
	 * only passed to the ORB as the expected type when reading or writing values, or to
	 * _servant_preinvoke.
	 */
	static Class CL$javax$ejb$EJBObject$;
	static Class CL$javax$ejb$Handle$;
	static Class CL$javax$ejb$RemoveException$;
	static Class CL$java$lang$String$;
	/**
	 * Holds the MessageDrivenException class that class$ loads, used to unmarshal that exception
	 * from a reply.
	 */
	static Class CL$com$platform7$standardinfrastructure$ejb$messagebeans$MessageDrivenException$;
	/**
	 * Holds the DefaultMessageSend class, passed to _servant_preinvoke as the expected servant
	 * type for the business methods.
	 */
	static Class CL$com$platform7$standardinfrastructure$ejb$messagebeans$DefaultMessageSend$;
	static Class CL$java$util$Properties$;

	/**
	 * Takes no arguments and returns nothing, so the remote path sends an empty request and
	 * ignores the reply body. It declares no application exceptions.
	 */
	public void closeMessageing() throws RemoteException {
		while (true) {
			// Re-evaluated on every pass of the loop, so a retry can switch between the local and
			// remote paths.
			if (Util.isLocal(this)) {
				ServantObject servantobject = _servant_preinvoke(
						"closeMessageing",
						(CL$com$platform7$standardinfrastructure$ejb$messagebeans$DefaultMessageSend$ == null ? (CL$com$platform7$standardinfrastructure$ejb$messagebeans$DefaultMessageSend$ = class$("com.evvalio.standardinfrastructure.ejb.messagebeans.DefaultMessageSend")) : CL$com$platform7$standardinfrastructure$ejb$messagebeans$DefaultMessageSend$));
				// A null servant means the ORB declined local dispatch. The if is then skipped and
				// the loop repeats, checking isLocal again.
				if (servantobject != null)
					try {
						((DefaultMessageSend) servantobject.servant)
								.closeMessageing();
						return;
					} catch (Throwable throwable) {
						// The servant's exception is copied through the ORB so the caller never
						// holds the servant's own object. wrapException then turns it into the
						// matching client-side exception.
						Throwable throwable1 = (Throwable) Util
								.copyObject(throwable, _orb());
						throw Util.wrapException(throwable1);
					} finally {
						// Must run for each non-null preinvoke result, including when the servant
						// throws, so the borrowed servant is always released.
						_servant_postinvoke(servantobject);
					}

			} else {
				// Starts as null so the finally block passes null to _releaseReply when no reply
				// stream was obtained.
				InputStream inputstream = null;
				try {
					try {
						// The true flag asks for a response, so _invoke waits for the server's
						// reply or exception.
						OutputStream outputstream = _request(
								"closeMessageing", true);
						_invoke(outputstream);
						return;
					} catch (ApplicationException applicationexception) {
						// The ApplicationException's stream is positioned at the exception's
						// repository id. No application exception is declared here, so any id
						// becomes an UnexpectedException whose message is that id.
						inputstream = applicationexception.getInputStream();
						String s = inputstream.read_string();
						throw new UnexpectedException(s);
					} catch (RemarshalException remarshalexception) {
						// the request has to be sent again
					}
				} catch (SystemException systemexception) {
					// Converts CORBA system exceptions, such as communication failures, into
					// RemoteException subclasses as the RMI-IIOP mapping requires.
					throw Util.mapSystemException(systemexception);
				} finally {
					// Releases the reply stream on every exit, whether the call returned, threw,
					// or is about to loop for a remarshal.
					_releaseReply(inputstream);
				}
			}
		}
	}

	/**
	 * Reads the home as an IDL attribute through the "_get_EJBHome" operation. The local result is
	 * copied, and the remote result is unmarshalled as an object reference.
	 */
	public EJBHome getEJBHome() throws RemoteException {
		while (true) {
			if (Util.isLocal(this)) {
				ServantObject servantobject = _servant_preinvoke(
						"_get_EJBHome",
						(CL$javax$ejb$EJBObject$ == null ? (CL$javax$ejb$EJBObject$ = class$("javax.ejb.EJBObject"))
								: CL$javax$ejb$EJBObject$));
				if (servantobject != null)
					try {
						EJBHome ejbhome = ((EJBObject) servantobject.servant)
								.getEJBHome();
						// The home reference is copied so the caller and the servant do not share
						// one object.
						return (EJBHome) Util.copyObject(ejbhome, _orb());
					} catch (Throwable throwable) {
						Throwable throwable1 = (Throwable) Util
								.copyObject(throwable, _orb());
						throw Util.wrapException(throwable1);
					} finally {
						_servant_postinvoke(servantobject);
					}

			} else {
				InputStream inputstream = null;
				try {
					try {
						OutputStream outputstream = _request("_get_EJBHome",
								true);
						inputstream = _invoke(outputstream);
						// read_Object takes EJBHome as the expected class so the returned
						// reference can be cast to EJBHome.
						EJBHome ejbhome = (EJBHome) inputstream
								.read_Object((CL$javax$ejb$EJBHome$ == null ? (CL$javax$ejb$EJBHome$ = class$("javax.ejb.EJBHome"))
										: CL$javax$ejb$EJBHome$));
						return ejbhome;
					} catch (ApplicationException applicationexception) {
						inputstream = applicationexception.getInputStream();
						String s = inputstream.read_string();
						throw new UnexpectedException(s);
					} catch (RemarshalException remarshalexception) {
						// the request has to be sent again
					}
				} catch (SystemException systemexception) {
					throw Util.mapSystemException(systemexception);
				} finally {
					_releaseReply(inputstream);
				}
			}
		}
	}

	/**
	 * Fetches the handle through the "_get_handle" attribute operation. Handle is an abstract
	 * interface, so the reply may be either an object reference or a value.
	 */
	public Handle getHandle() throws RemoteException {
		while (true) {
			if (Util.isLocal(this)) {
				ServantObject servantobject = _servant_preinvoke(
						"_get_handle",
						(CL$javax$ejb$EJBObject$ == null ? (CL$javax$ejb$EJBObject$ = class$("javax.ejb.EJBObject"))
								: CL$javax$ejb$EJBObject$));
				if (servantobject != null)
					try {
						Handle handle = ((EJBObject) servantobject.servant)
								.getHandle();
						return (Handle) Util.copyObject(handle, _orb());
					} catch (Throwable throwable) {
						Throwable throwable1 = (Throwable) Util
								.copyObject(throwable, _orb());
						throw Util.wrapException(throwable1);
					} finally {
						_servant_postinvoke(servantobject);
					}

			} else {
				// A CORBA_2_3 stream type is needed because read_abstract_interface and read_value
				// exist only on the 2.3 stream classes.
				org.omg.CORBA_2_3.portable.InputStream inputstream = null;
				try {
					try {
						OutputStream outputstream = _request("_get_handle",
								true);
						inputstream = (org.omg.CORBA_2_3.portable.InputStream) _invoke(outputstream);
						// read_abstract_interface first reads a flag that says whether a reference
						// or a value follows, then decodes whichever form was sent.
						Handle handle = (Handle) inputstream
								.read_abstract_interface((CL$javax$ejb$Handle$ == null ? (CL$javax$ejb$Handle$ = class$("javax.ejb.Handle"))
										: CL$javax$ejb$Handle$));
						return handle;
					} catch (ApplicationException applicationexception) {
						inputstream = (org.omg.CORBA_2_3.portable.InputStream) applicationexception
								.getInputStream();
						String s = inputstream.read_string();
						throw new UnexpectedException(s);
					} catch (RemarshalException remarshalexception) {
						// the request has to be sent again
					}
				} catch (SystemException systemexception) {
					throw Util.mapSystemException(systemexception);
				} finally {
					_releaseReply(inputstream);
				}
			}
		}
	}

	/**
	 * The primary key can be any type, so it travels as a CORBA any and is decoded with
	 * Util.readAny rather than with a fixed class.
	 */
	public Object getPrimaryKey() throws RemoteException {
		while (true) {
			if (Util.isLocal(this)) {
				ServantObject servantobject = _servant_preinvoke(
						"_get_primaryKey",
						(CL$javax$ejb$EJBObject$ == null ? (CL$javax$ejb$EJBObject$ = class$("javax.ejb.EJBObject"))
								: CL$javax$ejb$EJBObject$));
				if (servantobject != null)
					try {
						Object obj = ((EJBObject) servantobject.servant)
								.getPrimaryKey();
						// The key is copied so a mutable key object returned by the servant is not
						// shared with the caller.
						return Util.copyObject(obj, _orb());
					} catch (Throwable throwable) {
						Throwable throwable1 = (Throwable) Util
								.copyObject(throwable, _orb());
						throw Util.wrapException(throwable1);
					} finally {
						_servant_postinvoke(servantobject);
					}

			} else {
				InputStream inputstream = null;
				try {
					try {
						OutputStream outputstream = _request(
								"_get_primaryKey", true);
						inputstream = _invoke(outputstream);
						Object obj1 = Util.readAny(inputstream);
						return obj1;
					} catch (ApplicationException applicationexception) {
						inputstream = applicationexception.getInputStream();
						String s = inputstream.read_string();
						throw new UnexpectedException(s);
					} catch (RemarshalException remarshalexception) {
						// the request has to be sent again
					}
				} catch (SystemException systemexception) {
					throw Util.mapSystemException(systemexception);
				} finally {
					_releaseReply(inputstream);
				}
			}
		}
	}

	/**
	 * Compares this bean with another EJBObject, evaluated on the server side.
	 */
	public boolean isIdentical(EJBObject ejbobject) throws RemoteException {
		while (true) {
			if (Util.isLocal(this)) {
				ServantObject servantobject = _servant_preinvoke(
						"isIdentical",
						(CL$javax$ejb$EJBObject$ == null ? (CL$javax$ejb$EJBObject$ = class$("javax.ejb.EJBObject"))
								: CL$javax$ejb$EJBObject$));
				if (servantobject != null)
					try {
						// The argument is copied before the servant sees it, matching what remote
						// marshalling would deliver.
						EJBObject ejbobject1 = (EJBObject) Util.copyObject(
								ejbobject, _orb());
						boolean flag = ((EJBObject) servantobject.servant)
								.isIdentical(ejbobject1);
						return flag;
					} catch (Throwable throwable) {
						Throwable throwable1 = (Throwable) Util
								.copyObject(throwable, _orb());
						throw Util.wrapException(throwable1);
					} finally {
						_servant_postinvoke(servantobject);
					}

			} else {
				InputStream inputstream = null;
				try {
					try {
						OutputStream outputstream = _request("isIdentical",
								true);
						// Written as a remote object reference, so the server receives a reference
						// to ejbobject rather than a serialized copy.
						Util.writeRemoteObject(outputstream, ejbobject);
						inputstream = _invoke(outputstream);
						// The reply body is a single boolean.
						boolean flag1 = inputstream.read_boolean();
						return flag1;
					} catch (ApplicationException applicationexception) {
						inputstream = applicationexception.getInputStream();
						String s = inputstream.read_string();
						throw new UnexpectedException(s);
					} catch (RemarshalException remarshalexception) {
						// the request has to be sent again
					}
				} catch (SystemException systemexception) {
					throw Util.mapSystemException(systemexception);
				} finally {
					_releaseReply(inputstream);
				}
			}
		}
	}

	/**
	 * Removes the bean. Unlike the other EJBObject methods, it declares the checked
	 * RemoveException, so both paths must pass that exception through instead of wrapping it.
	 */
	public void remove() throws RemoteException, RemoveException {
		while (true) {
			if (Util.isLocal(this)) {
				ServantObject servantobject = _servant_preinvoke(
						"remove",
						(CL$javax$ejb$EJBObject$ == null ? (CL$javax$ejb$EJBObject$ = class$("javax.ejb.EJBObject"))
								: CL$javax$ejb$EJBObject$));
				if (servantobject != null)
					try {
						((EJBObject) servantobject.servant).remove();
						return;
					} catch (Throwable throwable) {
						Throwable throwable1 = (Throwable) Util
								.copyObject(throwable, _orb());
						// A copied RemoveException is rethrown as-is. Any other throwable goes to
						// wrapException.
						if (throwable1 instanceof RemoveException)
							throw (RemoveException) throwable1;
						throw Util.wrapException(throwable1);
					} finally {
						_servant_postinvoke(servantobject);
					}

			} else {
				org.omg.CORBA_2_3.portable.InputStream inputstream = null;
				try {
					try {
						OutputStream outputstream = _request("remove", true);
						_invoke(outputstream);
						return;
					} catch (ApplicationException applicationexception) {
						inputstream = (org.omg.CORBA_2_3.portable.InputStream) applicationexception
								.getInputStream();
						String s = inputstream.read_string();
						// Only this repository id is mapped back to RemoveException, which is then
						// read from the same stream as a value. Any other id ends in
						// UnexpectedException.
						if (s.equals("IDL:javax/ejb/RemoveEx:1.0"))
							throw (RemoveException) inputstream
									.read_value((CL$javax$ejb$RemoveException$ == null ? (CL$javax$ejb$RemoveException$ = class$("javax.ejb.RemoveException"))
											: CL$javax$ejb$RemoveException$));
						throw new UnexpectedException(s);
					} catch (RemarshalException remarshalexception) {
						// the request has to be sent again
					}
				} catch (SystemException systemexception) {
					throw Util.mapSystemException(systemexception);
				} finally {
					_releaseReply(inputstream);
				}
			}
		}
	}

	/**
	 * Sends a serializable payload with an int and a String, and returns the String reply. The
	 * operation name encodes the parameter types so the server can tell this overload apart from
	 * the two others.
	 */
	public String sendMessage(Serializable serializable, int i, String s)
			throws MessageDrivenException, RemoteException {
		while (true) {
			if (Util.isLocal(this)) {
				ServantObject servantobject = _servant_preinvoke(
						"sendMessage__java_io_Serializable__long__CORBA_WStringValue",
						(CL$com$platform7$standardinfrastructure$ejb$messagebeans$DefaultMessageSend$ == null ? (CL$com$platform7$standardinfrastructure$ejb$messagebeans$DefaultMessageSend$ = class$("com.evvalio.standardinfrastructure.ejb.messagebeans.DefaultMessageSend")) : CL$com$platform7$standardinfrastructure$ejb$messagebeans$DefaultMessageSend$));
				if (servantobject != null)
					try {
						// The object arguments are copied together in one copyObjects call so
						// references shared between them stay shared after copying. The int is a
						// primitive and needs no copy.
						Object aobj[] = { serializable, s };
						aobj = Util.copyObjects(aobj, _orb());
						serializable = (Serializable) aobj[0];
						s = (String) aobj[1];
						String s1 = ((DefaultMessageSend) servantobject.servant)
								.sendMessage(serializable, i, s);
						return s1;
					} catch (Throwable throwable) {
						Throwable throwable1 = (Throwable) Util
								.copyObject(throwable, _orb());
						// MessageDrivenException is declared, so a copied instance is rethrown
						// unchanged. Anything else is wrapped.
						if (throwable1 instanceof MessageDrivenException)
							throw (MessageDrivenException) throwable1;
						throw Util.wrapException(throwable1);
					} finally {
						_servant_postinvoke(servantobject);
					}

			} else {
				org.omg.CORBA_2_3.portable.InputStream inputstream = null;
				try {
					try {
						// Cast to the CORBA_2_3 stream because write_value, used for the String,
						// exists only there.
						org.omg.CORBA_2_3.portable.OutputStream outputstream = (org.omg.CORBA_2_3.portable.OutputStream) _request(
								"sendMessage__java_io_Serializable__long__CORBA_WStringValue",
								true);
						// The payload's declared type is only Serializable, so it is written as an
						// any that carries its runtime type for the receiver.
						Util.writeAny(outputstream, serializable);
						// A CORBA IDL long is 32 bits, which matches a Java int, so i is sent
						// without change.
						outputstream.write_long(i);
						// The String is sent as a value type, not a plain IDL string, which lets a
						// null s be transmitted.
						outputstream
								.write_value(
										s,
										(CL$java$lang$String$ == null ? (CL$java$lang$String$ = class$("java.lang.String"))
												: CL$java$lang$String$));
						inputstream = (org.omg.CORBA_2_3.portable.InputStream) _invoke(outputstream);
						// The reply is likewise a String value type, so it may be null.
						String s2 = (String) inputstream
								.read_value((CL$java$lang$String$ == null ? (CL$java$lang$String$ = class$("java.lang.String"))
										: CL$java$lang$String$));
						return s2;
					} catch (ApplicationException applicationexception) {
						inputstream = (org.omg.CORBA_2_3.portable.InputStream) applicationexception
								.getInputStream();
						String s1 = inputstream.read_string();
						// The repository id is compared exactly. A match is unmarshalled as
						// MessageDrivenException, and every other id becomes an
						// UnexpectedException carrying that id.
						if (s1
								.equals("IDL:com/evvalio/standardinfrastructure/ejb/messagebeans/MessageDrivenEx:1.0"))
							throw (MessageDrivenException) inputstream
									.read_value((CL$com$platform7$standardinfrastructure$ejb$messagebeans$MessageDrivenException$ == null ? (CL$com$platform7$standardinfrastructure$ejb$messagebeans$MessageDrivenException$ = class$("com.evvalio.standardinfrastructure.ejb.messagebeans.MessageDrivenException"))
											: CL$com$platform7$standardinfrastructure$ejb$messagebeans$MessageDrivenException$));
						throw new UnexpectedException(s1);
					} catch (RemarshalException remarshalexception) {
						// the request has to be sent again
					}
				} catch (SystemException systemexception) {
					throw Util.mapSystemException(systemexception);
				} finally {
					_releaseReply(inputstream);
				}
			}
		}
	}

	/**
	 * Same flow as the three-argument overload, with a Properties argument appended. The arguments
	 * are marshalled in declaration order, which the server must read back in the same order.
	 */
	public String sendMessage(Serializable serializable, int i, String s,
			Properties properties) throws MessageDrivenException,
			RemoteException {
		while (true) {
			if (Util.isLocal(this)) {
				ServantObject servantobject = _servant_preinvoke(
						"sendMessage__java_io_Serializable__long__CORBA_WStringValue__java_util_Properties",
						(CL$com$platform7$standardinfrastructure$ejb$messagebeans$DefaultMessageSend$ == null ? (CL$com$platform7$standardinfrastructure$ejb$messagebeans$DefaultMessageSend$ = class$("com.evvalio.standardinfrastructure.ejb.messagebeans.DefaultMessageSend")) : CL$com$platform7$standardinfrastructure$ejb$messagebeans$DefaultMessageSend$));
				if (servantobject != null)
					try {
						// properties joins the batch copy, so the servant receives its own
						// Properties object and cannot change the caller's.
						Object aobj[] = { serializable, s, properties };
						aobj = Util.copyObjects(aobj, _orb());
						serializable = (Serializable) aobj[0];
						s = (String) aobj[1];
						properties = (Properties) aobj[2];
						String s1 = ((DefaultMessageSend) servantobject.servant)
								.sendMessage(serializable, i, s, properties);
						return s1;
					} catch (Throwable throwable) {
						Throwable throwable1 = (Throwable) Util
								.copyObject(throwable, _orb());
						if (throwable1 instanceof MessageDrivenException)
							throw (MessageDrivenException) throwable1;
						throw Util.wrapException(throwable1);
					} finally {
						_servant_postinvoke(servantobject);
					}

			} else {
				org.omg.CORBA_2_3.portable.InputStream inputstream = null;
				try {
					try {
						org.omg.CORBA_2_3.portable.OutputStream outputstream = (org.omg.CORBA_2_3.portable.OutputStream) _request(
								"sendMessage__java_io_Serializable__long__CORBA_WStringValue__java_util_Properties",
								true);
						Util.writeAny(outputstream, serializable);
						outputstream.write_long(i);
						outputstream
								.write_value(
										s,
										(CL$java$lang$String$ == null ? (CL$java$lang$String$ = class$("java.lang.String"))
												: CL$java$lang$String$));
						// Properties is sent as a serialized value type after the String, and may
						// be null.
						outputstream
								.write_value(
										properties,
										(CL$java$util$Properties$ == null ? (CL$java$util$Properties$ = class$("java.util.Properties"))
												: CL$java$util$Properties$));
						inputstream = (org.omg.CORBA_2_3.portable.InputStream) _invoke(outputstream);
						String s2 = (String) inputstream
								.read_value((CL$java$lang$String$ == null ? (CL$java$lang$String$ = class$("java.lang.String"))
										: CL$java$lang$String$));
						return s2;
					} catch (ApplicationException applicationexception) {
						inputstream = (org.omg.CORBA_2_3.portable.InputStream) applicationexception
								.getInputStream();
						String s1 = inputstream.read_string();
						if (s1
								.equals("IDL:com/evvalio/standardinfrastructure/ejb/messagebeans/MessageDrivenEx:1.0"))
							throw (MessageDrivenException) inputstream
									.read_value((CL$com$platform7$standardinfrastructure$ejb$messagebeans$MessageDrivenException$ == null ? (CL$com$platform7$standardinfrastructure$ejb$messagebeans$MessageDrivenException$ = class$("com.evvalio.standardinfrastructure.ejb.messagebeans.MessageDrivenException"))
											: CL$com$platform7$standardinfrastructure$ejb$messagebeans$MessageDrivenException$));
						throw new UnexpectedException(s1);
					} catch (RemarshalException remarshalexception) {
						// the request has to be sent again
					}
				} catch (SystemException systemexception) {
					throw Util.mapSystemException(systemexception);
				} finally {
					_releaseReply(inputstream);
				}
			}
		}
	}

	/**
	 * Overload that takes two Strings, an int and a String, and returns the String reply. Its
	 * operation name differs from the other two overloads only by the encoded parameter types.
	 */
	public String sendMessage(String s, String s1, int i, String s2)
			throws MessageDrivenException, RemoteException {
		while (true) {
			if (Util.isLocal(this)) {
				ServantObject servantobject = _servant_preinvoke(
						"sendMessage__CORBA_WStringValue__CORBA_WStringValue__long__CORBA_WStringValue",
						(CL$com$platform7$standardinfrastructure$ejb$messagebeans$DefaultMessageSend$ == null ? (CL$com$platform7$standardinfrastructure$ejb$messagebeans$DefaultMessageSend$ = class$("com.evvalio.standardinfrastructure.ejb.messagebeans.DefaultMessageSend")) : CL$com$platform7$standardinfrastructure$ejb$messagebeans$DefaultMessageSend$));
				if (servantobject != null)
					try {
						// No argument copy here: every argument is either a String or an int, both
						// immutable, so passing them unchanged still gives pass-by-value
						// behaviour.
						String s3 = ((DefaultMessageSend) servantobject.servant)
								.sendMessage(s, s1, i, s2);
						return s3;
					} catch (Throwable throwable) {
						Throwable throwable1 = (Throwable) Util
								.copyObject(throwable, _orb());
						if (throwable1 instanceof MessageDrivenException)
							throw (MessageDrivenException) throwable1;
						throw Util.wrapException(throwable1);
					} finally {
						_servant_postinvoke(servantobject);
					}

			} else {
				org.omg.CORBA_2_3.portable.InputStream inputstream = null;
				try {
					try {
						org.omg.CORBA_2_3.portable.OutputStream outputstream = (org.omg.CORBA_2_3.portable.OutputStream) _request(
								"sendMessage__CORBA_WStringValue__CORBA_WStringValue__long__CORBA_WStringValue",
								true);
						// The arguments are written in parameter order: s, s1, i, then s2. Each
						// String travels as a nullable value type.
						outputstream
								.write_value(
										s,
										(CL$java$lang$String$ == null ? (CL$java$lang$String$ = class$("java.lang.String"))
												: CL$java$lang$String$));
						outputstream
								.write_value(
										s1,
										(CL$java$lang$String$ == null ? (CL$java$lang$String$ = class$("java.lang.String"))
												: CL$java$lang$String$));
						outputstream.write_long(i);
						outputstream
								.write_value(
										s2,
										(CL$java$lang$String$ == null ? (CL$java$lang$String$ = class$("java.lang.String"))
												: CL$java$lang$String$));
						inputstream = (org.omg.CORBA_2_3.portable.InputStream) _invoke(outputstream);
						String s4 = (String) inputstream
								.read_value((CL$java$lang$String$ == null ? (CL$java$lang$String$ = class$("java.lang.String"))
										: CL$java$lang$String$));
						return s4;
					} catch (ApplicationException applicationexception) {
						inputstream = (org.omg.CORBA_2_3.portable.InputStream) applicationexception
								.getInputStream();
						String s3 = inputstream.read_string();
						// As in the other overloads, only the MessageDrivenException id is turned
						// back into that exception. Any other id produces UnexpectedException.
						if (s3
								.equals("IDL:com/evvalio/standardinfrastructure/ejb/messagebeans/MessageDrivenEx:1.0"))
							throw (MessageDrivenException) inputstream
									.read_value((CL$com$platform7$standardinfrastructure$ejb$messagebeans$MessageDrivenException$ == null ? (CL$com$platform7$standardinfrastructure$ejb$messagebeans$MessageDrivenException$ = class$("com.evvalio.standardinfrastructure.ejb.messagebeans.MessageDrivenException"))
											: CL$com$platform7$standardinfrastructure$ejb$messagebeans$MessageDrivenException$));
						throw new UnexpectedException(s3);
					} catch (RemarshalException remarshalexception) {
						// the request has to be sent again
					}
				} catch (SystemException systemexception) {
					throw Util.mapSystemException(systemexception);
				} finally {
					_releaseReply(inputstream);
				}
			}
		}
	}
}
