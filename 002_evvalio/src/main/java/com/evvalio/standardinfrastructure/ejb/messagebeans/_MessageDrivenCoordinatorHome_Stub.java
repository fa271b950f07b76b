/*
 * Client stub that lets callers invoke the coordinator home interface over RMI-IIOP. Each method
 * runs the same retry loop: when the target is remote it marshals a request, reads the typed
 * reply, and turns CORBA errors into Java RMI exceptions. When the target lives in the same ORB it
 * calls the servant directly and copies arguments, results and exceptions to keep by-value
 * semantics. The class fields cache Class objects that are loaded lazily through _loadClass on
 * first use and then reused.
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

public class _MessageDrivenCoordinatorHome_Stub extends Stub
  implements MessageDrivenCoordinatorHome
{
  /**
   * CORBA repository ids this stub answers to, with the most derived interface first; the ORB uses
   * them for type checks and narrowing.
   */
  private static final String[] _type_ids = { "RMI:com.evvalio.standardinfrastructure.ejb.messagebeans.MessageDrivenCoordinatorHome:0000000000000000", "RMI:javax.ejb.EJBHome:0000000000000000" };
  /**
   * Class cache fields start null and are filled on first use by the inline ternaries below. There
   * is no locking, so two threads' first calls may each load the class and store it.
   */
  static Class _removeex_class;
  static Class _ejbhome_class;
  static Class _ejbmetadata_class;
  static Class _homehandle_class;
  static Class _messagedrivencoordinator_class;
  static Class _createex_class;
  static Class _messagedrivencoordinatorhome_class;

  /**
   * Returns the shared array itself rather than a copy.
   */
  public String[] _ids()
  {
    return _type_ids;
  }

  /**
   * Converts ClassNotFoundException into NoClassDefFoundError so stub methods need not declare a
   * checked exception for a missing class.
   */
  static Class _loadClass(String name)
  {
    try
    {
      return Class.forName(name);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  public MessageDrivenCoordinator create()
    throws CreateException, RemoteException
  {
    // The loop exists only for retries: a RemarshalException on the remote path, or a null servant
    // on the local path, falls through and re-runs the isLocal check.
    while (true)
    {
      if (!Util.isLocal(this))
      {
        InputStream in = null;
        try
        {
          // Passing true asks for a reply, since create returns a value.
          OutputStream out = _request("create", true);
          in = (InputStream)_invoke(out);
          // read_Object is used because the result is a remote object reference, not a serialized
          // value.
          MessageDrivenCoordinator result = (MessageDrivenCoordinator)in.read_Object(_messagedrivencoordinator_class == null ? (_messagedrivencoordinator_class = _loadClass("com.evvalio.standardinfrastructure.ejb.messagebeans.MessageDrivenCoordinator")) : _messagedrivencoordinator_class);
          return result;
        }
        catch (ApplicationException ex)
        {
          in = (InputStream)ex.getInputStream();
          // A user exception reply starts with the exception's repository id, so it must be read
          // before the body can be decoded as the matching type.
          String id = in.read_string();
          if (id.equals("IDL:javax/ejb/CreateEx:1.0"))
            throw ((CreateException)in.read_value(_createex_class == null ? (_createex_class = _loadClass("javax.ejb.CreateException")) : _createex_class));
          // Any id other than the declared CreateException is reported as UnexpectedException
          // carrying that id.
          throw new UnexpectedException(id);
        }
        catch (RemarshalException ex)
        {
          // the request is sent again
        }
        catch (SystemException ex)
        {
          // Maps a CORBA system exception to its RemoteException equivalent.
          throw Util.mapSystemException(ex);
        }
        finally
        {
          // Runs on success, on error and on retry, so every reply stream is handed back to the
          // ORB.
          _releaseReply(in);
        }
      }
      else
      {
        ServantObject servantObject = _servant_preinvoke("create", _messagedrivencoordinatorhome_class == null ? (_messagedrivencoordinatorhome_class = _loadClass("com.evvalio.standardinfrastructure.ejb.messagebeans.MessageDrivenCoordinatorHome")) : _messagedrivencoordinatorhome_class);
        // A null servant means a direct local call is not possible this time, so the loop starts
        // over and may take the remote path.
        if (servantObject == null)
          continue;
        try
        {
          MessageDrivenCoordinator result = ((MessageDrivenCoordinatorHome)servantObject.servant).create();
          // The result is copied so the caller never shares state with the servant, as it would
          // not across a real remote call.
          return (MessageDrivenCoordinator)Util.copyObject(result, _orb());
        }
        catch (Throwable ex)
        {
          // Exceptions are copied before the type check, so a declared CreateException reaches the
          // caller as a copy.
          Throwable copy = (Throwable)Util.copyObject(ex, _orb());
          if ((copy instanceof CreateException))
            throw ((CreateException)copy);
          // Any undeclared throwable is turned into its client-side form by Util.wrapException.
          throw Util.wrapException(copy);
        }
        finally
        {
          // Always paired with the preinvoke above, even when the servant throws.
          _servant_postinvoke(servantObject);
        }
      }
    }
  }

  public EJBMetaData getEJBMetaData()
    throws RemoteException
  {
    while (true)
    {
      if (!Util.isLocal(this))
      {
        InputStream in = null;
        try
        {
          // Getter operations travel as _get_ plus the property name rather than as the Java
          // method name.
          OutputStream out = _request("_get_EJBMetaData", true);
          in = (InputStream)_invoke(out);
          // EJBMetaData travels as a serialized value, hence read_value rather than read_Object.
          EJBMetaData result = (EJBMetaData)in.read_value(_ejbmetadata_class == null ? (_ejbmetadata_class = _loadClass("javax.ejb.EJBMetaData")) : _ejbmetadata_class);
          return result;
        }
        catch (ApplicationException ex)
        {
          in = (InputStream)ex.getInputStream();
          String id = in.read_string();
          // getEJBMetaData declares no application exception, so every user exception id ends up
          // here.
          throw new UnexpectedException(id);
        }
        catch (RemarshalException ex)
        {
          // the request is sent again
        }
        catch (SystemException ex)
        {
          throw Util.mapSystemException(ex);
        }
        finally
        {
          _releaseReply(in);
        }
      }
      else
      {
        // The servant is checked against EJBHome because this operation is inherited from that
        // interface.
        ServantObject servantObject = _servant_preinvoke("_get_EJBMetaData", _ejbhome_class == null ? (_ejbhome_class = _loadClass("javax.ejb.EJBHome")) : _ejbhome_class);
        if (servantObject == null)
          continue;
        try
        {
          EJBMetaData result = ((EJBHome)servantObject.servant).getEJBMetaData();
          return (EJBMetaData)Util.copyObject(result, _orb());
        }
        catch (Throwable ex)
        {
          throw Util.wrapException((Throwable)Util.copyObject(ex, _orb()));
        }
        finally
        {
          _servant_postinvoke(servantObject);
        }
      }
    }
  }

  public HomeHandle getHomeHandle()
    throws RemoteException
  {
    while (true)
    {
      if (!Util.isLocal(this))
      {
        InputStream in = null;
        try
        {
          OutputStream out = _request("_get_homeHandle", true);
          in = (InputStream)_invoke(out);
          // read_abstract_interface is needed because a HomeHandle may arrive either as an object
          // reference or as a value.
          HomeHandle result = (HomeHandle)in.read_abstract_interface(_homehandle_class == null ? (_homehandle_class = _loadClass("javax.ejb.HomeHandle")) : _homehandle_class);
          return result;
        }
        catch (ApplicationException ex)
        {
          in = (InputStream)ex.getInputStream();
          String id = in.read_string();
          throw new UnexpectedException(id);
        }
        catch (RemarshalException ex)
        {
          // the request is sent again
        }
        catch (SystemException ex)
        {
          throw Util.mapSystemException(ex);
        }
        finally
        {
          _releaseReply(in);
        }
      }
      else
      {
        ServantObject servantObject = _servant_preinvoke("_get_homeHandle", _ejbhome_class == null ? (_ejbhome_class = _loadClass("javax.ejb.EJBHome")) : _ejbhome_class);
        if (servantObject == null)
          continue;
        try
        {
          HomeHandle result = ((EJBHome)servantObject.servant).getHomeHandle();
          return (HomeHandle)Util.copyObject(result, _orb());
        }
        catch (Throwable ex)
        {
          throw Util.wrapException((Throwable)Util.copyObject(ex, _orb()));
        }
        finally
        {
          _servant_postinvoke(servantObject);
        }
      }
    }
  }

  /**
   * The two remove overloads are told apart on the wire by the type-mangled operation names
   * remove__java_lang_Object and remove__javax_ejb_Handle.
   */
  public void remove(Object primaryKey)
    throws RemoteException, RemoveException
  {
    while (true)
    {
      if (!Util.isLocal(this))
      {
        InputStream in = null;
        try
        {
          OutputStream out = _request("remove__java_lang_Object", true);
          // writeAny is used because the key's static type is Object, so its runtime type must
          // travel with it.
          Util.writeAny(out, primaryKey);
          _invoke(out);
          return;
        }
        catch (ApplicationException ex)
        {
          in = (InputStream)ex.getInputStream();
          String id = in.read_string();
          // Only the RemoveException id is decoded into a typed exception; other ids become
          // UnexpectedException.
          if (id.equals("IDL:javax/ejb/RemoveEx:1.0"))
            throw ((RemoveException)in.read_value(_removeex_class == null ? (_removeex_class = _loadClass("javax.ejb.RemoveException")) : _removeex_class));
          throw new UnexpectedException(id);
        }
        catch (RemarshalException ex)
        {
          // the request is sent again
        }
        catch (SystemException ex)
        {
          throw Util.mapSystemException(ex);
        }
        finally
        {
          _releaseReply(in);
        }
      }
      else
      {
        ServantObject servantObject = _servant_preinvoke("remove__java_lang_Object", _ejbhome_class == null ? (_ejbhome_class = _loadClass("javax.ejb.EJBHome")) : _ejbhome_class);
        if (servantObject == null)
          continue;
        try
        {
          // The key is copied before the call so the servant cannot change the caller's object.
          Object keyCopy = Util.copyObject(primaryKey, _orb());
          ((EJBHome)servantObject.servant).remove(keyCopy);
          return;
        }
        catch (Throwable ex)
        {
          Throwable copy = (Throwable)Util.copyObject(ex, _orb());
          if ((copy instanceof RemoveException))
            throw ((RemoveException)copy);
          throw Util.wrapException(copy);
        }
        finally
        {
          _servant_postinvoke(servantObject);
        }
      }
    }
  }

  public void remove(Handle handle)
    throws RemoteException, RemoveException
  {
    while (true)
    {
      if (!Util.isLocal(this))
      {
        InputStream in = null;
        try
        {
          OutputStream out = _request("remove__javax_ejb_Handle", true);
          // writeAbstractObject lets the handle be sent either as a reference or as a value,
          // matching how it is read back.
          Util.writeAbstractObject(out, handle);
          _invoke(out);
          return;
        }
        catch (ApplicationException ex)
        {
          in = (InputStream)ex.getInputStream();
          String id = in.read_string();
          if (id.equals("IDL:javax/ejb/RemoveEx:1.0"))
            throw ((RemoveException)in.read_value(_removeex_class == null ? (_removeex_class = _loadClass("javax.ejb.RemoveException")) : _removeex_class));
          throw new UnexpectedException(id);
        }
        catch (RemarshalException ex)
        {
          // the request is sent again
        }
        catch (SystemException ex)
        {
          throw Util.mapSystemException(ex);
        }
        finally
        {
          _releaseReply(in);
        }
      }
      else
      {
        ServantObject servantObject = _servant_preinvoke("remove__javax_ejb_Handle", _ejbhome_class == null ? (_ejbhome_class = _loadClass("javax.ejb.EJBHome")) : _ejbhome_class);
        if (servantObject == null)
          continue;
        try
        {
          // The handle is copied before the call, as the key is in the other overload.
          Handle handleCopy = (Handle)Util.copyObject(handle, _orb());
          ((EJBHome)servantObject.servant).remove(handleCopy);
          return;
        }
        catch (Throwable ex)
        {
          Throwable copy = (Throwable)Util.copyObject(ex, _orb());
          // Only a copied RemoveException is rethrown as is; any other throwable goes through
          // Util.wrapException.
          if ((copy instanceof RemoveException))
            throw ((RemoveException)copy);
          throw Util.wrapException(copy);
        }
        finally
        {
          _servant_postinvoke(servantObject);
        }
      }
    }
  }
}
