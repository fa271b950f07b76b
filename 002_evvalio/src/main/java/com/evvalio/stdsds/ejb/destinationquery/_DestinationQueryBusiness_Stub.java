/*
 * Client-side proxy for the DestinationQueryBusiness remote interface, turning each of its three
 * query calls into either an IIOP request or a direct call on a servant in the same ORB. Each
 * method first asks Util.isLocal; the remote path writes the arguments to a request stream,
 * invokes it and reads back either the result or an exception identified by a repository id
 * string, while the local path hands copied arguments to the servant and copies the result back.
 * The static Class fields are caches shared by all methods and filled on first use. Both paths
 * retry by calling the same method again when the ORB signals that the request must be resent or
 * that the servant cannot be used.
 */
package com.evvalio.stdsds.ejb.destinationquery;

import com.evvalio.stdsds.ejb.common.DestinationId;
import com.evvalio.stdsds.ejb.common.StagedPackage;
import com.evvalio.stdsds.ejb.common.User;

import java.rmi.Remote;
import java.rmi.UnexpectedException;

import javax.rmi.CORBA.Stub;
import javax.rmi.CORBA.Util;

import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CORBA_2_3.portable.InputStream;
import org.omg.CORBA_2_3.portable.OutputStream;

public class _DestinationQueryBusiness_Stub extends Stub implements DestinationQueryBusiness, Remote {

    
    /**
     * Repository id that _ids reports for this stub; the ORB matches it against the target
     * object's type, so it must stay identical to the id the server side registers.
     */
    private static final String[] typeIds = {
            "RMI:com.evvalio.stdsds.ejb.destinationquery.DestinationQueryBusiness:0000000000000000"
    };

    /**
     * Returns the shared static array itself, so every stub hands out the same instance.
     */
    public String[] _ids() {
        return typeIds;
    }

    /**
     * Each Class field below starts as null and is assigned by a conditional expression at its
     * first use. Later calls reuse the cached value instead of calling Class.forName again.
     */
    static Class userClass;
    static Class destinationIdArrayClass;
    static Class accessViolationClass;
    static Class sdsExceptionClass;
    static Class destinationQueryBusinessClass;
    static Class destinationIdClass;
    static Class destinationDetailsClass;
    static Class invalidDestinationClass;
    static Class stringClass;
    static Class stagedPackageArrayClass;
    static Class invalidCardIdClass;
    
    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError so the lookup can sit
     * inside the conditional expressions without a throws clause. Only the message is kept, not
     * the cause.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch(ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }
    
    
    
    /**
     * Sends one User and returns the DestinationId array from the server, rethrowing
     * AccessViolationException or SdsException when the server reports them.
     */
    public com.evvalio.stdsds.ejb.common.DestinationId[] 
    queryAvailableDestinations(User user) 
        throws com.evvalio.stdsds.ejb.exception.AccessViolationException, 
               com.evvalio.stdsds.ejb.exception.SdsException,
               java.rmi.RemoteException {
        
        // Remote object: marshal the call over IIOP; otherwise invoke the colocated servant
        if(!Util.isLocal(this)) {
            // Declared outside the inner try so the finally block can release whichever stream was
            // last read: the normal reply, the exception reply, or still null when no reply
            // arrived.
            InputStream in = null;
            try {
                try {                    
                    // The true argument tells the ORB a reply is expected, so _invoke waits for
                    // it.
                    OutputStream out = (OutputStream) 
                        _request("queryAvailableDestinations", true);
                    // Arguments must be written in the same order and with the same classes that
                    // the server side reads them, or the reply fails to unmarshal.
                    out.write_value(user, userClass != null ? userClass :
                        (userClass = classForName("com.evvalio.stdsds.ejb.common.User")));
                    in = (InputStream) _invoke(out);
                    // Array classes need the JVM descriptor form with a leading bracket and a
                    // trailing semicolon, because Class.forName does not accept the source form
                    // with brackets.
                    return (com.evvalio.stdsds.ejb.common.DestinationId[]) 
                        in.read_value(destinationIdArrayClass != null ? destinationIdArrayClass :
                        (destinationIdArrayClass = classForName("[Lcom.evvalio.stdsds.ejb.common.DestinationId;")));
                } catch(ApplicationException ae) {
                    in = (InputStream) ae.getInputStream();
                    // An exception reply starts with the exception's repository id, followed by
                    // the exception value itself, which is read only once the id has been matched.
                    String _id = in.read_string();
                    // Ids are compared as exact strings against what the server writes; a mismatch
                    // in spelling or version skips the typed exception and falls through to
                    // UnexpectedException.
                    if(_id.equals("IDL:com/evvalio/stdsds/ejb/_exception/AccessViolationEx:1.0"))
                        throw (com.evvalio.stdsds.ejb.exception.AccessViolationException)
                        in.read_value(
                            accessViolationClass != null ? accessViolationClass :
                                (accessViolationClass = classForName("com.evvalio.stdsds.ejb.exception.AccessViolationException")));
                    if(_id.equals("IDL:com/evvalio/stdsds/ejb/_exception/SdsEx:1.0"))
                        throw (com.evvalio.stdsds.ejb.exception.SdsException)
                            in.read_value(
                                sdsExceptionClass != null ? sdsExceptionClass :
                                    (sdsExceptionClass = classForName("com.evvalio.stdsds.ejb.exception.SdsException")));
                    // Any id not declared by this method becomes an UnexpectedException whose
                    // message is that id.
                    throw new UnexpectedException(_id);
                }
            } catch(SystemException se) {
                    // CORBA system exceptions such as communication or marshalling failures are
                    // converted into the RMI exception form, so callers see a RemoteException
                    // subtype.
                    throw Util.mapSystemException(se);
            } catch(RemarshalException re) {
                    // the request has to be sent again
                    return queryAvailableDestinations(user); 
            } finally {
                    // Runs on every exit, including the retry branch, so the stream is returned
                    // before any resend.
                    _releaseReply(in);
            }
        } else { 
            // Asks the ORB for the colocated servant; the Class argument names the interface the
            // servant must implement for this operation.
            org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("queryAvailableDestinations",
                destinationQueryBusinessClass != null ? destinationQueryBusinessClass :
                    (destinationQueryBusinessClass = classForName("com.evvalio.stdsds.ejb.destinationquery.DestinationQueryBusiness")));
            // A null result means the servant cannot be used locally right now. Calling the method
            // again repeats the Util.isLocal check, so the call may take the remote path instead.
            if(_so == null)
                   return queryAvailableDestinations(user);                   
            try
            {                    
                // The argument is copied through the ORB so the servant gets its own copy, keeping
                // the same pass-by-value behaviour as a remote call; changes the servant makes
                // never reach the caller's object.
                User userCopy = (User) Util.copyObject(user, _orb());
                // The result is copied as well, so the caller cannot share state with the servant.
                return (com.evvalio.stdsds.ejb.common.DestinationId[]) Util.copyObject(((DestinationQueryBusiness)_so.servant).queryAvailableDestinations(userCopy), _orb());
            } catch(Throwable ex) {
                // The exception is copied before it is rethrown. The instanceof checks below also
                // match subclasses, so a subclass of a declared exception is rethrown as that
                // type.
                Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
                if(exCopy instanceof com.evvalio.stdsds.ejb.exception.AccessViolationException)
                        throw (com.evvalio.stdsds.ejb.exception.AccessViolationException)exCopy;
                if(exCopy instanceof com.evvalio.stdsds.ejb.exception.SdsException)
                        throw (com.evvalio.stdsds.ejb.exception.SdsException)exCopy;
                // Anything not declared, including runtime exceptions and errors, is handed to
                // Util.wrapException, which returns the client-side form that is then thrown.
                throw Util.wrapException(exCopy);
            } finally {
                    // Must pair with _servant_preinvoke on every path, which is why it sits in
                    // finally.
                    _servant_postinvoke(_so);
            }
        }
    }
    
    /**
     * Sends a User and a DestinationId and returns the details for that destination. The server
     * may report InvalidDestinationException, AccessViolationException or SdsException.
     */
    public com.evvalio.stdsds.ejb.common.DestinationDetails 
    queryDestination(User user, DestinationId destId) 
    throws com.evvalio.stdsds.ejb.exception.InvalidDestinationException, 
           com.evvalio.stdsds.ejb.exception.AccessViolationException, 
           com.evvalio.stdsds.ejb.exception.SdsException,
           java.rmi.RemoteException {
        if(!Util.isLocal(this)) {
            InputStream in = null;
            try {
                try {                    
                    OutputStream out = (OutputStream) 
                        _request("queryDestination", true);
                    out.write_value(user, userClass != null ? userClass :
                        (userClass = classForName("com.evvalio.stdsds.ejb.common.User")));
                    // Written after the user, matching the order of the interface parameters.
                    out.write_value(destId, destinationIdClass != null ? destinationIdClass :
                        (destinationIdClass = classForName("com.evvalio.stdsds.ejb.common.DestinationId")));
                    in = (InputStream) _invoke(out);
                    return (com.evvalio.stdsds.ejb.common.DestinationDetails)
                        in.read_value(destinationDetailsClass != null ? destinationDetailsClass :
                            (destinationDetailsClass = classForName("com.evvalio.stdsds.ejb.common.DestinationDetails")));
                } catch(ApplicationException ae) {
                    in = (InputStream) ae.getInputStream();
                    String _id = in.read_string();
                    // Checked in the same order as the throws clause; since ids are compared
                    // exactly, the order only affects how many comparisons run.
                    if(_id.equals("IDL:com/evvalio/stdsds/ejb/_exception/InvalidDestinationEx:1.0"))
                        throw (com.evvalio.stdsds.ejb.exception.InvalidDestinationException)
                        in.read_value(
                            invalidDestinationClass != null ? invalidDestinationClass :
                                (invalidDestinationClass = classForName("com.evvalio.stdsds.ejb.exception.InvalidDestinationException")));
                    if(_id.equals("IDL:com/evvalio/stdsds/ejb/_exception/AccessViolationEx:1.0"))
                        throw (com.evvalio.stdsds.ejb.exception.AccessViolationException)
                        in.read_value(
                            accessViolationClass != null ? accessViolationClass :
                                (accessViolationClass = classForName("com.evvalio.stdsds.ejb.exception.AccessViolationException")));
                    if(_id.equals("IDL:com/evvalio/stdsds/ejb/_exception/SdsEx:1.0"))
                        throw (com.evvalio.stdsds.ejb.exception.SdsException)
                            in.read_value(
                                sdsExceptionClass != null ? sdsExceptionClass :
                                    (sdsExceptionClass = classForName("com.evvalio.stdsds.ejb.exception.SdsException")));
                    throw new UnexpectedException(_id);
                }
            } catch(SystemException se) {
                    throw Util.mapSystemException(se);
            } catch(RemarshalException re) {
                    // Resend after a RemarshalException; the finally block has already released
                    // the stream by the time the new call reads a reply.
                    return queryDestination(user, destId); 
            } finally {
                    _releaseReply(in);
            }
        } else { 
            org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("queryDestination",
                destinationQueryBusinessClass != null ? destinationQueryBusinessClass :
                    (destinationQueryBusinessClass = classForName("com.evvalio.stdsds.ejb.destinationquery.DestinationQueryBusiness")));
            if(_so == null)
                return queryDestination(user, destId);
            try
            {                    
                // Copying both arguments in one Util.copyObjects call keeps any object the two
                // arguments share as a single shared object in the copies. Copying them one by one
                // would split it into two.
                Object[] copyArray = Util.copyObjects(new Object[]{user,destId}, _orb()); 
                User userCopy = (User)copyArray[0];
                DestinationId destCopy = (DestinationId)copyArray[1];
                return (com.evvalio.stdsds.ejb.common.DestinationDetails) Util.copyObject(((DestinationQueryBusiness)_so.servant).queryDestination(userCopy,destCopy), _orb());
            } catch(Throwable ex) {
                Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
                if(exCopy instanceof com.evvalio.stdsds.ejb.exception.InvalidDestinationException)
                        throw (com.evvalio.stdsds.ejb.exception.InvalidDestinationException)exCopy;
                if(exCopy instanceof com.evvalio.stdsds.ejb.exception.AccessViolationException)
                        throw (com.evvalio.stdsds.ejb.exception.AccessViolationException)exCopy;
                if(exCopy instanceof com.evvalio.stdsds.ejb.exception.SdsException)
                        throw (com.evvalio.stdsds.ejb.exception.SdsException)exCopy;
                throw Util.wrapException(exCopy);
            } finally {
                    _servant_postinvoke(_so);
            }
        }
    }
    
    /**
     * Sends a User, a DestinationId and a card id string and returns the staged packages. It adds
     * InvalidCardIdException to the exceptions of queryDestination.
     */
    public StagedPackage[] 
    queryStagedPackages(User user, DestinationId destId, String cardId) 
    throws com.evvalio.stdsds.ejb.exception.InvalidDestinationException, 
           com.evvalio.stdsds.ejb.exception.InvalidCardIdException, 
           com.evvalio.stdsds.ejb.exception.AccessViolationException, 
           com.evvalio.stdsds.ejb.exception.SdsException,
           java.rmi.RemoteException {
        if(!Util.isLocal(this)) {
            InputStream in = null;
            try {
                try {                    
                    OutputStream out = (OutputStream) 
                        _request("queryStagedPackages", true);
                    out.write_value(user, userClass != null ? userClass :
                        (userClass = classForName("com.evvalio.stdsds.ejb.common.User")));
                    out.write_value(destId, destinationIdClass != null ? destinationIdClass :
                        (destinationIdClass = classForName("com.evvalio.stdsds.ejb.common.DestinationId")));
                    // The String is marshalled as a value like the other arguments, so a null card
                    // id can be sent.
                    out.write_value(cardId, stringClass != null ? stringClass :
                        (stringClass = classForName("java.lang.String")));
                    in = (InputStream) _invoke(out);
                    return (StagedPackage[]) in.read_value(stagedPackageArrayClass != null ? stagedPackageArrayClass :
                        (stagedPackageArrayClass = classForName("[Lcom.evvalio.stdsds.ejb.common.StagedPackage;")));
                } catch(ApplicationException ae) {
                    in = (InputStream) ae.getInputStream();
                    String _id = in.read_string();
                    if(_id.equals("IDL:com/evvalio/stdsds/ejb/_exception/InvalidDestinationEx:1.0"))
                        throw (com.evvalio.stdsds.ejb.exception.InvalidDestinationException)
                        in.read_value(
                            invalidDestinationClass != null ? invalidDestinationClass :
                                (invalidDestinationClass = classForName("com.evvalio.stdsds.ejb.exception.InvalidDestinationException")));
                    // Reached only when the id is not InvalidDestinationEx; each branch either
                    // throws or falls through to the next comparison.
                    if(_id.equals("IDL:com/evvalio/stdsds/ejb/_exception/InvalidCardIdEx:1.0"))
                        throw (com.evvalio.stdsds.ejb.exception.InvalidCardIdException)
                        in.read_value(
                            invalidCardIdClass != null ? invalidCardIdClass :
                                (invalidCardIdClass = classForName("com.evvalio.stdsds.ejb.exception.InvalidCardIdException")));
                    if(_id.equals("IDL:com/evvalio/stdsds/ejb/_exception/AccessViolationEx:1.0"))
                        throw (com.evvalio.stdsds.ejb.exception.AccessViolationException)
                        in.read_value(
                            accessViolationClass != null ? accessViolationClass :
                                (accessViolationClass = classForName("com.evvalio.stdsds.ejb.exception.AccessViolationException")));
                    if(_id.equals("IDL:com/evvalio/stdsds/ejb/_exception/SdsEx:1.0"))
                        throw (com.evvalio.stdsds.ejb.exception.SdsException)
                            in.read_value(
                                sdsExceptionClass != null ? sdsExceptionClass :
                                    (sdsExceptionClass = classForName("com.evvalio.stdsds.ejb.exception.SdsException")));
                    throw new UnexpectedException(_id);
                }
            } catch(SystemException se) {
                    throw Util.mapSystemException(se);
            } catch(RemarshalException re) {
                    return queryStagedPackages(user, destId, cardId); 
            } finally {
                    _releaseReply(in);
            }
        } else { 
            org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("queryStagedPackages",
                destinationQueryBusinessClass != null ? destinationQueryBusinessClass :
                    (destinationQueryBusinessClass = classForName("com.evvalio.stdsds.ejb.destinationquery.DestinationQueryBusiness")));
            if(_so == null)
                return queryStagedPackages(user, destId, cardId);
            try
            {                    
                // The three copies come back in the order given here, so the indexes below depend
                // on this array's order.
                Object[] copyArray = Util.copyObjects(new Object[]{user,destId,cardId}, _orb()); 
                User userCopy = (User)copyArray[0];
                DestinationId destCopy = (DestinationId)copyArray[1];
                String cardIdCopy = (String) copyArray[2]; 
                return (StagedPackage[]) Util.copyObject(((DestinationQueryBusiness)_so.servant).queryStagedPackages(userCopy,destCopy, cardIdCopy), _orb());
            } catch(Throwable ex) {
                Throwable exCopy = (Throwable) Util.copyObject(ex, _orb());
                if(exCopy instanceof com.evvalio.stdsds.ejb.exception.InvalidDestinationException)
                        throw (com.evvalio.stdsds.ejb.exception.InvalidDestinationException)exCopy;
                if(exCopy instanceof com.evvalio.stdsds.ejb.exception.InvalidCardIdException)
                        throw (com.evvalio.stdsds.ejb.exception.InvalidCardIdException)exCopy;
                if(exCopy instanceof com.evvalio.stdsds.ejb.exception.AccessViolationException)
                    throw (com.evvalio.stdsds.ejb.exception.AccessViolationException)exCopy;
                if(exCopy instanceof com.evvalio.stdsds.ejb.exception.SdsException)
                    throw (com.evvalio.stdsds.ejb.exception.SdsException)exCopy;
                // If this line is reached, exCopy matched none of the four declared exception
                // types.
                throw Util.wrapException(exCopy);
            } finally {
                    _servant_postinvoke(_so);
            }
        }
    }
    
    
}
