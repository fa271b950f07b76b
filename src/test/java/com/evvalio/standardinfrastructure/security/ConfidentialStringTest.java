package com.evvalio.standardinfrastructure.security;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.evvalio.securecrypto.EncDec;
import com.evvalio.securecrypto.generickeyvalue.SCIKey;
import com.evvalio.standardinfrastructure.database.MariaDbContext;
import com.evvalio.standardinfrastructure.utilities.AffinaSCILocator;
import com.evvalio.standardinfrastructure.utilities.ByteArrayUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ConfidentialStringTest {

    @BeforeAll
    static void setUp() {
        AffinaSCITest.masterKey();
        MariaDbContext.load();
    }

    @Test
    void getValueGivesTheClearSliceAsHex() throws Exception {
        AffinaSCI sci = AffinaSCILocator.locate();
        SCIKey transportKey = sci.generateKey(AffinaSCITest.DEK, 128);
        // 16 clear bytes, with the wanted value at offset 3 for 5 bytes.
        byte[] clear = ByteArrayUtilities.byteify_nospaces("00000041424344450000000000000000");
        String encrypted = ByteArrayUtilities.stringify_nospaces(sci.cipherImage(clear, EncDec.encrypt, transportKey));

        // Offset 3 and length 5: getValue gives bytes 3 to 7 of the deciphered value as 10 hex
        // digits.
        ConfidentialString value = new ConfidentialString(encrypted, transportKey, 3, 5, null);

        assertEquals("4142434445", value.getValue());
    }
}
