/*
 * Checks how DPResultGenerator answers a submitted delivery package according to the business
 * product named in stub-config.xml. Each test builds a submission for client 7 with a fresh
 * package id and reads the returned result. A passing product gives success with the configured
 * production data and operation results, a failing one gives its configured error code with no
 * data, and an unlisted product is refused.
 */
package com.evvalio.stdsds.ejb.destinationsubmit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evvalio.stdsds.ejb.common.PackageId;
import com.evvalio.stdsds.ejb.destinationdelivery.DeliveryPackageResult;

import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

class DPResultGeneratorTest {

    /**
     * JUnit creates a new test instance per method, so each test gets its own generator reading
     * the configuration.
     */
    private final DPResultGenerator generator = new DPResultGenerator(config());

    /**
     * Resolves the resource next to this class and turns its URL into a file-system path; a
     * missing resource (a null URL) or a bad URI surfaces as IllegalStateException.
     */
    private static String config() {
        try {
            return Paths.get(DPResultGeneratorTest.class.getResource("stub-config.xml").toURI()).toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A new PackageId per call lets the first test check the result carries that exact object.
     */
    private static SubmitDeliveryPackage submit(String product) {
        CreateDeliveryPackage p = new CreateDeliveryPackage();
        p.businessProduct = product;
        p.packageId = new PackageId();
        SubmitDeliveryPackage s = new SubmitDeliveryPackage();
        s.client = 7;
        s.deliveryPackage = p;
        return s;
    }

    @Test
    void passingProductGivesConfiguredProductionDataAndOperationResults() {
        SubmitDeliveryPackage s = submit("Gold");
        long before = System.currentTimeMillis();
        DeliveryPackageResult r = generator.generateDeliveryPackageReturn(s);

        assertTrue(r.successful);
        assertEquals(7, r.client);
        // Identity, not equality: the result must hold the submitted package's own id object.
        assertSame(((CreateDeliveryPackage) s.deliveryPackage).packageId, r.packageId);
        assertEquals(3, r.resultData.length);
        assertEquals("PAN", r.resultData[0].name);
        assertEquals("5413330000000019", r.resultData[0].value);
        assertEquals("2812", r.resultData[1].value);
        assertEquals("CardSerial", r.resultData[2].name);
        // CardSerial is filled at generation time from the clock in milliseconds, so it cannot be
        // earlier than the time taken just before the call.
        assertTrue(Long.parseLong((String) r.resultData[2].value) >= before);
        assertEquals(1, r.operationResults.length);
        assertEquals("OP1", r.operationResults[0].operationId);
        // Matched exactly as configured, including the double space.
        assertEquals("Operation Successful : AID  A0000000041010", r.operationResults[0].resultMessage);
    }

    @Test
    void failingProductGivesConfiguredErrorCode() {
        DeliveryPackageResult r = generator.generateDeliveryPackageReturn(submit("Rejected"));

        assertFalse(r.successful);
        assertEquals(4711L, r.resultCode);
        // A failed result carries neither production data nor operation results.
        assertNull(r.resultData);
        assertNull(r.operationResults);
    }

    @Test
    void unknownProductIsAConfigurationError() {
        IllegalStateException e = assertThrows(IllegalStateException.class,
                () -> generator.generateDeliveryPackageReturn(submit("Platinum")));
        assertTrue(e.getMessage().contains("Unrecognised BusinessProduct 'Platinum'"));
    }
}
