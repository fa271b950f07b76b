package com.evvalio.standardinfrastructure.distributedworkflow;

import static org.junit.jupiter.api.Assertions.assertFalse;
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

import org.junit.jupiter.api.Test;

public class KeyCacheTest {

    /** Each of the two pools (640 bits, exponents 3 and 1) hands out a pair that signs and verifies. */
    @Test
    void bothPoolsHandOutPairsThatSignAndVerify() throws Exception {
        AffinaSCITest.masterKey();
        KeyCache cache = KeyCache.instance();
        cache.prepareStart();
        cache.startProcessing();
        try {
            AffinaSCI sci = new AffinaSCI();
            SCIHashParams sha1 = new SCIHashParams(SCIHashAlgorithm.SHA1, null);
            PadMode pkcs1 = new PadMode("PKCS1");
            byte[] message = "card data".getBytes("US-ASCII");
            for (byte exponent : new byte[] { 3, 1 }) {
                KeyPair pair = cache.getKeyPair(new KeyUsage(Algorithm.RSA_ALL, Usage.BDK), 640, new byte[] { exponent });
                SCIKey privateKey = SCIKeyFactory.getInstance().createSCIKeyValue(pair.getProtectedKey());
                SCIKey publicKey = SCIKeyFactory.getInstance().createSCIKeyValue(pair.getAuthenticKey());

                byte[] signature = sci.signMessage(message, sha1, pkcs1, privateKey);

                assertTrue(sci.verifyMessageSignature(message, sha1, pkcs1, publicKey, signature));
                assertFalse(sci.verifyMessageSignature("card date".getBytes("US-ASCII"), sha1, pkcs1, publicKey, signature));
            }
        } finally {
            cache.prepareShutdown();
        }
    }
}
