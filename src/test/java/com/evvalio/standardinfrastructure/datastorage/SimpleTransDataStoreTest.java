/*
 * Runs SimpleTransDataStore.main and checks that the only thing it prints is the element it stored
 * and read back.
 */
package com.evvalio.standardinfrastructure.datastorage;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class SimpleTransDataStoreTest {

    @Test
    void mainStoresAndReadsBackAnElement() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        System.setOut(new PrintStream(out, true));
        try {
            SimpleTransDataStore.main(new String[0]);
        } finally {
            System.setOut(stdout);
        }

        // assertEquals on the trimmed output means main must print exactly this line and nothing
        // else.
        assertEquals("Element:Element (name: name, encoding: String, value = value)",
                out.toString().trim());
    }
}
