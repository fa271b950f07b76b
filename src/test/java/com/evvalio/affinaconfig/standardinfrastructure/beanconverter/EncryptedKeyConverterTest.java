/*
 * Generates a key, turns it into an encrypted key bean, writes it to XML with
 * EncryptedKeyConverter and reads it back, checking that usages, type, component, size and value
 * all match.
 */
package com.evvalio.affinaconfig.standardinfrastructure.beanconverter;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.evvalio.securecrypto.Algorithm;
import com.evvalio.securecrypto.KeyUsage;
import com.evvalio.securecrypto.Usage;
import com.evvalio.standardinfrastructure.configbeans.EncryptedKeyBean;
import com.evvalio.standardinfrastructure.configbeans.VersionHeaderBean;
import com.evvalio.standardinfrastructure.security.AffinaSCI;
import com.evvalio.standardinfrastructure.security.AffinaSCITest;
import com.evvalio.standardinfrastructure.security.EncryptedKey;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.jupiter.api.Test;

class EncryptedKeyConverterTest {

    @Test
    void writesKeyXmlAndReadsItBack() throws Exception {
        // AffinaSCITest.masterKey is called before any key is generated, as the other key tests
        // here also do.
        AffinaSCITest.masterKey();
        KeyUsage[] usages = { new KeyUsage(Algorithm.TDES_ALL, Usage.KEK), new KeyUsage(Algorithm.DES_ALL, Usage.MAC) };
        // A 192-bit key with two usages, so the usage array round trip covers more than one entry
        // and keeps their order.
        EncryptedKeyBean bean = new EncryptedKey(new AffinaSCI().generateKey(usages, 192)).constructConfigBean();
        // Only scope, id and version are set on the header; the other header fields keep their
        // defaults.
        VersionHeaderBean header = new VersionHeaderBean();
        header.setScopeName("issuer");
        header.setId("transportKey");
        header.setVersion("1");
        bean.setHeader(header);
        EncryptedKeyConverter converter = new EncryptedKeyConverter();
        ByteArrayOutputStream xml = new ByteArrayOutputStream();

        converter.constructObject(bean, xml);
        EncryptedKeyBean read = (EncryptedKeyBean) converter.constructBean(
                new ByteArrayInputStream(xml.toByteArray()), "EncryptedKey");

        assertArrayEquals(bean.getKeyUsage(), read.getKeyUsage());
        assertEquals(bean.getKeyType(), read.getKeyType());
        assertEquals(bean.getComponent(), read.getComponent());
        // The size is checked against the literal 192 requested, not only against the bean that
        // was written.
        assertEquals(192, read.getKeySize());
        assertArrayEquals(bean.getKeyValue(), read.getKeyValue());
    }
}
