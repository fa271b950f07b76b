/*
 * Runs the query proxy against the SDS server reached through naming, with the data set in system
 * properties. sds.destinations gives scope:id pairs, sds.stagedPackages gives scope:id:package
 * triples, and sds.serviceNames with ServiceName picks the service to use. One test queries
 * through the factory proxy, then checks that the bare name fails while the server serves only B
 * and works again once that restriction is lifted.
 */
package com.evvalio.stdsds.ejb.destinationquery;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.evvalio.stdsds.ejb.common.DestinationId;
import com.evvalio.stdsds.ejb.common.StagedPackage;
import com.evvalio.stdsds.ejb.common.User;
import com.evvalio.stdsds.ejb.exception.DelegateException;
import com.evvalio.stdsds.ejb.exception.InvalidDestinationException;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Runs against the SDS server stand-in that the WebSphere naming stand-in serves (README, Stand-ins). */
class DestinationQueryBeanProxyTest {

    @AfterEach
    void clearProperties() {
        for (String name : new String[] { "sds.destinations", "sds.stagedPackages", "sds.serviceNames", "ServiceName" }) {
            System.clearProperty(name);
        }
    }

    @Test
    void queriesTheSdsServiceThatServiceNameNames() throws Exception {
        System.setProperty("sds.destinations", "ACME:BUREAU1,ACME:BUREAU2");
        // BUREAU1 holds PKG1 and BUREAU2 holds PKG2, so a query on the second destination finds
        // exactly one package.
        System.setProperty("sds.stagedPackages", "ACME:BUREAU1:PKG1,ACME:BUREAU2:PKG2");
        System.setProperty("sds.serviceNames", "B");
        System.setProperty("ServiceName", "B");
        DestinationQueryDelegate query = new DestinationQueryBeanProxyFactory().createQueryProxy();
        User user = new User();

        DestinationId[] destinations = query.queryAvailableDestinations(user);
        assertEquals(2, destinations.length);
        // Destinations come back in the order listed, the first one being ACME:BUREAU1.
        assertEquals("ACME:BUREAU1", destinations[0].scope + ":" + destinations[0].id);
        assertEquals("BUREAU2", query.queryDestination(user, destinations[1]).destination);
        StagedPackage[] staged = query.queryStagedPackages(user, destinations[1], "card-7");
        assertEquals(1, staged.length);
        assertEquals("PKG2", staged[0].packageId.id);
        DestinationId unknown = new DestinationId();
        unknown.scope = "ACME";
        unknown.id = "NOWHERE";
        // An unlisted destination raises InvalidDestinationException rather than returning an
        // empty result.
        assertThrows(InvalidDestinationException.class, () -> query.queryDestination(user, unknown));

        // ServiceName unset: the bare name sds/DestinationQuery, not bound while the server is service B only
        System.clearProperty("ServiceName");
        DelegateException notFound = assertThrows(DelegateException.class,
                () -> new DestinationQueryBeanProxy().queryAvailableDestinations(user));
        assertEquals("Unable to find the DestinationQueryBean", notFound.getMessage());
        // With the service restriction lifted the bare name is bound again, and a new proxy sees
        // both destinations.
        System.clearProperty("sds.serviceNames");
        assertEquals(2, new DestinationQueryBeanProxy().queryAvailableDestinations(user).length);
    }
}
