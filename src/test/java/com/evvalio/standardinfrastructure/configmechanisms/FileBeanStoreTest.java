/*
 * Runs FileBeanStore.main on a name holding each special character and checks the printed encoded
 * form and its decoding back to the original.
 */
package com.evvalio.standardinfrastructure.configmechanisms;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class FileBeanStoreTest {

    @Test
    void mainEncodesFileNamesAndDecodesThemBack() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        System.setOut(new PrintStream(out, true));
        try {
            FileBeanStore.main(new String[] { "a/b:c&d\\*" });
        } finally {
            System.setOut(stdout);
        }

        String printed = out.toString();
        // Each of / : & \ * becomes an &-word, and the printed line ends the encoded name with a
        // full stop.
        assertTrue(printed.contains("encode(arg[0])=a&forwardb&colonc&ampersandd&back&star."), printed);
        assertTrue(printed.contains("decode(encoded(arg[0]))=a/b:c&d\\*"), printed);
    }
}
