package com.evvalio.standardinfrastructure.security;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.evvalio.securecrypto.Algorithm;
import com.evvalio.securecrypto.CipherMode;
import com.evvalio.securecrypto.EncDec;
import com.evvalio.securecrypto.KeyUsage;
import com.evvalio.securecrypto.SecureCryptoException;
import com.evvalio.securecrypto.Usage;
import com.evvalio.securecrypto.generickeyvalue.SCIKey;
import com.evvalio.standardinfrastructure.utilities.ByteArrayUtilities;
import com.evvalio.standardinfrastructure.utilities.ParkWorkflowException;

import java.security.SecureRandom;
import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class AffinaSCITest {

    /**
     * TDES data-encryption key usage, shared by the other security test classes.
     */
    static final KeyUsage[] DEK = { new KeyUsage(Algorithm.TDES_ALL, Usage.DEK) };

    /** The software module's master key: a fresh one per test run, unless already set. */
    @BeforeAll
    public static void masterKey() {
        // Set only when absent. A key given on the command line wins, and later calls from other
        // test classes keep the first key.
        if (System.getProperty("securecrypto.masterKey") == null) {
            // 24 random bytes, fresh for each JVM.
            byte[] key = new byte[24];
            new SecureRandom().nextBytes(key);
            System.setProperty("securecrypto.masterKey", ByteArrayUtilities.stringify_nospaces(key));
        }
    }

    @Test
    void generatedKeyEnciphersAndDeciphersAndHasItsCheckValue() throws Exception {
        AffinaSCI sci = new AffinaSCI();
        SCIKey key = sci.generateKey(DEK, 128);
        // 16 bytes is a whole number of 8-byte TDES blocks; the IV is one block.
        byte[] clear = "sixteen byte msg".getBytes("US-ASCII");
        byte[] iv = sci.generateRandom(8);

        byte[] enciphered = sci.cipherImage(clear, EncDec.encrypt, key, CipherMode.CBC, iv);

        assertFalse(Arrays.equals(clear, enciphered));
        assertArrayEquals(clear, sci.cipherImage(enciphered, EncDec.decrypt, key, CipherMode.CBC, iv));
        // The check value is the first 3 bytes of an all-zero block enciphered under the key in
        // ECB mode.
        byte[] zerosUnderKey = sci.cipherImage(new byte[8], EncDec.encrypt, key, CipherMode.ECB, null);
        assertArrayEquals(Arrays.copyOf(zerosUnderKey, 3), sci.calculateKeyCheckValue(key));
    }

    @Test
    void badInputParksTheWorkflowAndAMissingFunctionIsRethrown() throws Exception {
        AffinaSCI sci = new AffinaSCI();
        SCIKey key = sci.generateKey(DEK, 128);

        // 5 bytes is not a whole block; bad input parks the workflow instead of failing it
        // outright.
        assertThrows(ParkWorkflowException.class, () -> sci.cipherImage(new byte[5], EncDec.encrypt, key));
        SecureCryptoException x = assertThrows(SecureCryptoException.class,
                () -> sci.generateSdaSignature(new byte[2], new byte[8], key));
        // The failure is marked as one that a retry will not cure.
        assertFalse(x.retryMightWork());
    }
}
