/*
 * Runs the delivery proxy against the SDS server reached through naming, configured entirely by
 * system properties: sds.destinations lists the known destinations as scope:id pairs, and
 * sds.serviceNames, ServiceName and OperatorGui choose the service names involved. The properties
 * are cleared after each test so none leak into other tests.
 */
package com.evvalio.stdsds.ejb.destinationdelivery;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evvalio.stdsds.ejb.common.DestinationId;
import com.evvalio.stdsds.ejb.common.User;
import com.evvalio.stdsds.ejb.exception.DelegateException;
import com.evvalio.stdsds.ejb.exception.InvalidDestinationException;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Runs against the SDS server stand-in that the WebSphere naming stand-in serves (README, Stand-ins). */
class DestinationDeliveryBeanProxyTest {

    @AfterEach
    void clearProperties() {
        for (String name : new String[] { "sds.destinations", "sds.serviceNames", "ServiceName", "OperatorGui" }) {
            System.clearProperty(name);
        }
    }

    /**
     * Every destination here has scope ACME, so only the id decides whether it appears in
     * sds.destinations.
     */
    private static DestinationId destination(String id) {
        DestinationId destination = new DestinationId();
        destination.scope = "ACME";
        destination.id = id;
        return destination;
    }

    @Test
    void requestsDeliveryFromTheSdsServiceThatServiceNameNames() throws Exception {
        System.setProperty("sds.destinations", "ACME:BUREAU3,ACME:BUREAU4");
        DestinationDeliveryDelegate delivery = new DestinationDeliveryBeanProxyFactory().createDeliveryProxy();
        User user = new User();

        // Both listed destinations must be accepted; an id missing from the list must raise
        // InvalidDestinationException rather than return false.
        assertTrue(delivery.deliverPackagesRequest(1, user, destination("BUREAU3"), "PKG3", 5));
        assertTrue(delivery.deliverPackagesRequest(1, user, destination("BUREAU4"), "PKG4", 5));
        assertThrows(InvalidDestinationException.class,
                () -> delivery.deliverPackagesRequest(1, user, destination("NOWHERE"), "PKG5", 5));

        // OperatorGui: ServiceName is read again at the lookup
        DestinationDeliveryBeanProxy operatorGui = new DestinationDeliveryBeanProxy();
        System.setProperty("OperatorGui", "true");
        System.setProperty("ServiceName", "B");
        // The server is not yet serving service B, so the lookup fails and is reported as a
        // DelegateException with this message.
        DelegateException notFound = assertThrows(DelegateException.class,
                () -> operatorGui.deliverPackagesRequest(1, user, destination("BUREAU3"), "PKG6", 5));
        assertEquals("Unable to create DestinationDeliveryBean", notFound.getMessage());
        // Once sds.serviceNames names B, the same proxy instance succeeds, so a failed lookup is
        // not kept and the next call looks up again.
        System.setProperty("sds.serviceNames", "B");
        assertTrue(operatorGui.deliverPackagesRequest(1, user, destination("BUREAU3"), "PKG6", 5));
    }
}
