/*
 * Tests the shared KeyCache instance, which keeps pools of pregenerated RSA key pairs filled by a
 * producer thread named KeyPool. Each test starts the cache with prepareStart and then
 * startProcessing, and ends it with prepareShutdown in a finally block, because the instance and
 * its producer outlive a single test. Pairs taken from the cache are checked by signing with the
 * protected key and verifying with the authentic key through AffinaSCI.
 */
package com.evvalio.standardinfrastructure.distributedworkflow;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evvalio.securecrypto.Algorithm;
import com.evvalio.securecrypto.KeyPair;
import com.evvalio.securecrypto.KeyUsage;
import com.evvalio.securecrypto.PadMode;
import com.evvalio.securecrypto.SCIKeyFactory;
import com.evvalio.securecrypto.Usage;
import com.evvalio.securecrypto.generickeyvalue.SCIHashAlgorithm;
import com.evvalio.securecrypto.generickeyvalue.SCIHashParams;
import com.evvalio.securecrypto.generickeyvalue.SCIKey;
import com.evvalio.standardinfrastructure.security.AffinaSCI;
import com.evvalio.standardinfrastructure.security.AffinaSCITest;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collection;
import java.util.Map;

import org.junit.jupiter.api.Test;

public class KeyCacheTest {

    /** Each of the two pools (640 bits, exponents 3 and 1) hands out a pair that signs and verifies. */
    @Test
    void bothPoolsHandOutPairsThatSignAndVerify() throws Exception {
        AffinaSCITest.masterKey();
        KeyCache cache = KeyCache.instance();
        // prepareStart must come before startProcessing; the finally block shuts the cache down
        // even when an assertion fails.
        cache.prepareStart();
        cache.startProcessing();
        try {
            AffinaSCI sci = new AffinaSCI();
            SCIHashParams sha1 = new SCIHashParams(SCIHashAlgorithm.SHA1, null);
            PadMode pkcs1 = new PadMode("PKCS1");
            byte[] message = "card data".getBytes("US-ASCII");
            for (byte exponent : new byte[] { 3, 1 }) {
                // The exponent is passed as a byte array, here a single byte, together with the
                // usage and the size in bits.
                KeyPair pair = cache.getKeyPair(new KeyUsage(Algorithm.RSA_ALL, Usage.BDK), 640, new byte[] { exponent });
                // The protected key signs and the authentic key verifies, so each half is turned
                // into an SCIKey through the key factory.
                SCIKey privateKey = SCIKeyFactory.getInstance().createSCIKeyValue(pair.getProtectedKey());
                SCIKey publicKey = SCIKeyFactory.getInstance().createSCIKeyValue(pair.getAuthenticKey());

                byte[] signature = sci.signMessage(message, sha1, pkcs1, privateKey);

                assertTrue(sci.verifyMessageSignature(message, sha1, pkcs1, publicKey, signature));
                // One changed letter in the message must make the same signature fail, showing
                // that verify checks the content and not just the format.
                assertFalse(sci.verifyMessageSignature("card date".getBytes("US-ASCII"), sha1, pkcs1, publicKey, signature));
            }
        } finally {
            cache.prepareShutdown();
        }
    }

    /** Attributes with no pool, asked for just after a pair is taken from a full pool (the producer refilling it), still get a pair. */
    @Test
    void newAttributesAskedWhileTheProducerRefillsGetAPair() throws Exception {
        AffinaSCITest.masterKey();
        for (Thread producer : Thread.getAllStackTraces().keySet()) {
            if (producer.getName().equals("KeyPool")) {
                producer.join(); // an earlier test's producer, so that one producer fills the pools
            }
        }
        KeyCache cache = KeyCache.instance();
        cache.prepareStart();
        cache.startProcessing();
        try {
            // The private pools map is read by reflection, so the test can wait until every pool
            // reports isFull before it takes a pair.
            Field field = KeyCache.class.getDeclaredField("pools");
            field.setAccessible(true);
            Collection<?> pools = ((Map<?, ?>) field.get(cache)).values();
            // Fails if the pools are not all full within 120 seconds, polling every 100
            // milliseconds.
            assertTimeoutPreemptively(Duration.ofSeconds(120), () -> {
                while (!pools.stream().allMatch(pool -> ((KeyPool) pool).isFull())) {
                    Thread.sleep(100);
                }
            });

            // Taking a pair from a full pool sets the producer refilling it, which is the moment
            // the next request has to compete with.
            assertNotNull(cache.getKeyPair(new KeyUsage(Algorithm.RSA_ALL, Usage.BDK), 640, new byte[] { 3 }));

            // Neither SIGN usage, 1024 bits nor this three-byte exponent matches a pool; the
            // request must still return a pair within 20 seconds while the producer refills.
            assertNotNull(assertTimeoutPreemptively(Duration.ofSeconds(20),
                    () -> cache.getKeyPair(new KeyUsage(Algorithm.RSA_ALL, Usage.SIGN), 1024, new byte[] { 1, 0, 1 })));
        } finally {
            cache.prepareShutdown();
        }
    }
}
