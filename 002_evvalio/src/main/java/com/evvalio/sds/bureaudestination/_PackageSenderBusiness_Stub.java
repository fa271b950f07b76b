/*
 * Sends a DeliveryPackage and an int to a PackageSenderBusiness over RMI-IIOP, or calls the
 * servant directly when Util.isLocal reports it lives in the same ORB. The remote path marshals
 * both arguments into a request and maps an application exception reply back to
 * PackageSendException or UnexpectedException. The local path passes the package and any thrown
 * exception through Util.copyObject. Both paths sit in one loop, so a remarshal or an unavailable
 * local servant restarts the whole call.
 */
package com.evvalio.sds.bureaudestination;

import com.evvalio.sds.bureaudestination.exception.PackageSendException;
import com.evvalio.sds.deliverypackage.DeliveryPackage;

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

public class _PackageSenderBusiness_Stub
        extends Stub
        implements PackageSenderBusiness, Remote
{
    
    /**
     * Repository ids returned by _ids(); the CORBA runtime uses them to check the remote object's
     * type.
     */
    private static final String _type_ids[] = {
            "RMI:com.evvalio.sds.bureaudestination.PackageSenderBusiness:0000000000000000"
    };

    public _PackageSenderBusiness_Stub()
    {
    }

    public String[] _ids()
    {
        return _type_ids;
    }

    public void send(DeliveryPackage deliveryPackage, int value)
            throws PackageSendException, RemoteException
    {
    // Retry until the call completes; a remarshal request or a missing local servant restarts it
    while(true)
    {
    // Chooses between marshalling a request and calling the servant in-process; it is re-checked
    // on every pass of the loop.
    if(!Util.isLocal(this))
    {
    InputStream in = null;
    try {
    // Passing true asks for a reply, so _invoke waits until the server answers or raises an
    // exception.
    OutputStream out = (OutputStream)_request("send", true);
    out.write_value(deliveryPackage, class$com$platform7$sds$deliverypackage$DeliveryPackage != null ? class$com$platform7$sds$deliverypackage$DeliveryPackage : (class$com$platform7$sds$deliverypackage$DeliveryPackage = class$("com.evvalio.sds.deliverypackage.DeliveryPackage")));
    // The int travels as a CORBA long, which is 32 bits.
    out.write_long(value);
    _invoke(out);
    return;
    } catch(ApplicationException ex1)
    {
    try
    {
        in = (InputStream)ex1.getInputStream();
        // The exception reply begins with the repository id of the exception that was thrown.
        String id = in.read_string();
        if(id.equals("IDL:com/evvalio/sds/bureaudestination/_exception/PackageSendEx:1.0"))
        throw (PackageSendException)in.read_value(class$com$platform7$sds$bureaudestination$exception$PackageSendException != null ? class$com$platform7$sds$bureaudestination$exception$PackageSendException : (class$com$platform7$sds$bureaudestination$exception$PackageSendException = class$("com.evvalio.sds.bureaudestination.exception.PackageSendException")));
        // Any id other than the expected one becomes an UnexpectedException that carries the id.
        throw new UnexpectedException(id);
    } catch(SystemException ex)
    {
        throw Util.mapSystemException(ex);
    }
    }
    catch(RemarshalException ex)
    {
    // RemarshalException asks for the request to be sent again, for example after a location
    // forward, so the loop builds it anew.
    continue;
    }
    catch(SystemException ex)
    {
    // Util.mapSystemException turns a CORBA system error into a RemoteException subclass.
    throw Util.mapSystemException(ex);
    }
    finally
    {
    // On a normal return in is still null, because only the application-exception branch assigns
    // it.
    _releaseReply(in);
    }
    }
    ServantObject so = _servant_preinvoke("send", class$com$platform7$sds$bureaudestination$PackageSenderBusiness != null ? class$com$platform7$sds$bureaudestination$PackageSenderBusiness : (class$com$platform7$sds$bureaudestination$PackageSenderBusiness = class$("com.evvalio.sds.bureaudestination.PackageSenderBusiness")));
    // A null result means the servant can't be used locally right now, so the loop starts again
    // and checks isLocal once more.
    if(so == null)
        continue;
        try
        {
        // The servant gets the result of Util.copyObject rather than the caller's object.
        com.evvalio.sds.deliverypackage.DeliveryPackage dp = (com.evvalio.sds.deliverypackage.DeliveryPackage)Util.copyObject(deliveryPackage, _orb());
        ((PackageSenderBusiness)so.servant).send(dp, value);
        return;
        } catch(Throwable ex2)
        {
        // The thrown exception is copied the same way; only PackageSendException is rethrown as
        // itself, and anything else is wrapped by Util.wrapException.
        Throwable ex = (Throwable)Util.copyObject(ex2, _orb());
        if(ex instanceof PackageSendException)
            throw (PackageSendException)ex;
        throw Util.wrapException(ex);
        }
        finally
        {
        // This runs on every exit from the try block, so each _servant_preinvoke is matched by a
        // release.
        _servant_postinvoke(so);
        }
    }
    }

    static Class class$com$platform7$sds$bureaudestination$exception$PackageSendException;

    /**
     * Loads a class by name for the cached static Class fields; a missing class surfaces as
     * NoClassDefFoundError.
     */
    static Class class$(String name) {
        try {
            return Class.forName(name);
        }
        catch (ClassNotFoundException exception) {
            throw new NoClassDefFoundError(exception.getMessage());
        }
    }

    static Class class$com$platform7$sds$bureaudestination$PackageSenderBusiness;

    static Class class$com$platform7$sds$deliverypackage$DeliveryPackage;
}
