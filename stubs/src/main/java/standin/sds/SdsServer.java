/*
 * Stand-in for the SDS server (another program, which drives the personalisation bureaus) as its
 * clients reach it: the session beans DestinationQuery and DestinationDelivery through their homes.
 * Written from this project's callers, DestinationQueryBeanProxy and DestinationDeliveryBeanProxy;
 * com.ibm.websphere.naming.WsnInitialContextFactory hands out the homes.
 *
 * The server knows the destinations listed in the system property sds.destinations as
 * "scope:id,scope:id,..."; any other destination gives InvalidDestinationException. The packages
 * staged at a destination are those listed in sds.stagedPackages as "scope:id:package,..." and
 * those named by earlier deliverPackagesRequest calls in this JVM (the group as the package id).
 * It keeps no card per package, so queryStagedPackages lists a destination's packages whatever the
 * card; user, client and priority are not checked.
 *
 * Homes and beans are dynamic proxies of the EJB interfaces serving only the members the proxies
 * call (create() and the business methods); any other member throws UnsupportedOperationException.
 */
package standin.sds;

import com.evvalio.stdsds.ejb.common.DestinationDetails;
import com.evvalio.stdsds.ejb.common.DestinationId;
import com.evvalio.stdsds.ejb.common.PackageId;
import com.evvalio.stdsds.ejb.common.StagedPackage;
import com.evvalio.stdsds.ejb.common.User;
import com.evvalio.stdsds.ejb.exception.InvalidDestinationException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

public class SdsServer {

    /** "scope:id:group" of every deliverPackagesRequest so far. */
    private static final List<String> requested = new ArrayList<String>();

    private final Class<?> beanType;

    private SdsServer(Class<?> beanType) {
        this.beanType = beanType;
    }

    /** A home of homeType whose create() gives a bean of beanType. */
    public static Object home(Class<?> homeType, Class<?> beanType) {
        return serve(homeType, new SdsServer(beanType));
    }

    public Object create() {
        return serve(beanType, this);
    }

    public DestinationId[] queryAvailableDestinations(User user) {
        List<DestinationId> destinations = new ArrayList<DestinationId>();
        for (String entry : entries("sds.destinations")) {
            // The limit of 2 keeps colons inside the id, and an entry with no colon gets an empty
            // id.
            String[] fields = entry.split(":", 2);
            DestinationId destination = new DestinationId();
            destination.scope = fields[0];
            destination.id = fields.length > 1 ? fields[1] : "";
            destinations.add(destination);
        }
        return destinations.toArray(new DestinationId[destinations.size()]);
    }

    public DestinationDetails queryDestination(User user, DestinationId destination) throws InvalidDestinationException {
        DestinationDetails details = new DestinationDetails();
        details.destination = known(destination).id;
        return details;
    }

    public StagedPackage[] queryStagedPackages(User user, DestinationId destination, String card) throws InvalidDestinationException {
        known(destination);
        List<String> staged = entries("sds.stagedPackages");
        synchronized (requested) {
            staged.addAll(requested);
        }
        List<StagedPackage> packages = new ArrayList<StagedPackage>();
        for (String entry : staged) {
            // The limit of 3 keeps colons inside the package id, and an entry with fewer than
            // three fields is skipped.
            String[] fields = entry.split(":", 3);
            if (fields.length == 3 && fields[0].equals(destination.scope) && fields[1].equals(destination.id)) {
                StagedPackage staging = new StagedPackage();
                staging.packageId = new PackageId();
                staging.packageId.scope = fields[0];
                staging.packageId.id = fields[2];
                packages.add(staging);
            }
        }
        return packages.toArray(new StagedPackage[packages.size()]);
    }

    public boolean deliverPackagesRequest(int client, User user, DestinationId destination, String group, int priority)
            throws InvalidDestinationException {
        known(destination);
        synchronized (requested) {
            requested.add(destination.scope + ":" + destination.id + ":" + group);
        }
        return true;
    }

    private DestinationId known(DestinationId destination) throws InvalidDestinationException {
        for (DestinationId known : queryAvailableDestinations(null)) {
            if (destination != null && known.scope.equals(destination.scope) && known.id.equals(destination.id)) {
                return known;
            }
        }
        throw new InvalidDestinationException("Unknown destination "
                + (destination == null ? null : destination.scope + ":" + destination.id));
    }

    private static List<String> entries(String property) {
        List<String> entries = new ArrayList<String>();
        for (String entry : System.getProperty(property, "").split(",")) {
            if (entry.trim().length() > 0) {
                entries.add(entry.trim());
            }
        }
        return entries;
    }

    private static Object serve(Class<?> type, final Object target) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
            try {
                return target.getClass().getMethod(method.getName(), method.getParameterTypes()).invoke(target, args);
            } catch (NoSuchMethodException e) {
                throw new UnsupportedOperationException(method.toString());
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        });
    }
}
