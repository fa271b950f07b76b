/*
 * Stand-in for WebSphere's naming client, the InitialContextFactory that reaches the name server of
 * a WebSphere server at the provider URL (e.g. iiop://localhost:2809). Written from this project's
 * callers, the SDS query and delivery proxies. No name server is behind it: each context is a small
 * in-process one that keeps the environment it is given (the provider URL included) and holds the
 * homes of the SDS server stand-in (standin.sds.SdsServer) under the names the proxies look up:
 * sds/DestinationQuery and sds/DestinationDelivery with each name listed in the system property
 * sds.serviceNames (comma-separated) appended, as the proxies append their ServiceName; an empty
 * entry, or the property unset, gives the bare names. Any other name gives NameNotFoundException.
 */
package com.ibm.websphere.naming;

import com.evvalio.stdsds.ejb.destinationdelivery.DestinationDelivery;
import com.evvalio.stdsds.ejb.destinationdelivery.DestinationDeliveryHome;
import com.evvalio.stdsds.ejb.destinationquery.DestinationQuery;
import com.evvalio.stdsds.ejb.destinationquery.DestinationQueryHome;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;

import org.apache.activemq.jndi.ReadOnlyContext;

import standin.sds.SdsServer;

public class WsnInitialContextFactory implements InitialContextFactory {

    public Context getInitialContext(Hashtable<?, ?> environment) throws NamingException {
        Map<String, Object> bindings = new HashMap<String, Object>();
        // The -1 limit keeps empty entries, so an unset property or a trailing comma, as in "a,",
        // also binds the bare names.
        for (String serviceName : System.getProperty("sds.serviceNames", "").split(",", -1)) {
            bindings.put("sds/DestinationQuery" + serviceName.trim(), SdsServer.home(DestinationQueryHome.class, DestinationQuery.class));
            bindings.put("sds/DestinationDelivery" + serviceName.trim(), SdsServer.home(DestinationDeliveryHome.class, DestinationDelivery.class));
        }
        return new ReadOnlyContext(environment, bindings);
    }
}
