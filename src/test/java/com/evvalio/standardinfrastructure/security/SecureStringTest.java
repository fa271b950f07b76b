package com.evvalio.standardinfrastructure.security;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.evvalio.securecrypto.EncDec;
import com.evvalio.securecrypto.generickeyvalue.SCIKey;
import com.evvalio.standardinfrastructure.utilities.AffinaSCILocator;
import com.evvalio.standardinfrastructure.utilities.ByteArrayUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SecureStringTest {

    @BeforeAll
    static void masterKey() {
        AffinaSCITest.masterKey();
    }

    @Test
    void reEncryptMovesTheValueToTheNewKey() throws Exception {
        AffinaSCI sci = AffinaSCILocator.locate();
        // A 128-bit key moved to a 192-bit one, so re-encryption is checked across key lengths.
        SCIKey oldKey = sci.generateKey(AffinaSCITest.DEK, 128);
        SCIKey newKey = sci.generateKey(AffinaSCITest.DEK, 192);
        // One 8-byte block.
        byte[] clear = ByteArrayUtilities.byteify_nospaces("0412345678FFFFFF");
        String encrypted = ByteArrayUtilities.stringify_nospaces(sci.cipherImage(clear, EncDec.encrypt, oldKey));

        SecureString moved = new SecureString(encrypted, oldKey, 0, 8, null).reEncrypt(newKey);

        // The new key object itself is kept.
        assertSame(newKey, moved.getTransportKey());
        // The same clear value under another key gives other cipher text. Deciphering with the new
        // key must give back the original bytes.
        assertNotEquals(encrypted, moved.getEncryptedValue());
        byte[] movedBytes = ByteArrayUtilities.byteify_nospaces(moved.getEncryptedValue());
        assertArrayEquals(clear, sci.cipherImage(movedBytes, EncDec.decrypt, newKey));
    }
}
