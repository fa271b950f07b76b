package com.evvalio.standardinfrastructure.utilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class NamePairReaderTest {

    @Test
    void writesReplacesAndReadsValuesUnderTheirKeys(@TempDir Path dir) throws Exception {
        String file = dir.resolve("pairs.txt").toString();
        NamePairReader.Write(file, "A", new String[] { "x", "y" }, new String[] { "1", "2" }, false);
        // This Write passes true and adds section B after A; the reads below show that A survives.
        NamePairReader.Write(file, "B", new String[] { "x" }, new String[] { "3" }, true);

        assertTrue(NamePairReader.Replace(file, "A", "x", "one"));

        assertEquals("one", NamePairReader.Read(file, "A", "x"));
        assertEquals(Arrays.asList("2"), NamePairReader.ReadMultipleLines(file, "A", "y"));
        assertEquals("3", NamePairReader.Read(file, "B", "x"));
    }

    @Test
    void replaceOfANameMissingFromItsSectionLeavesTheNextSectionAlone(@TempDir Path dir) {
        String file = dir.resolve("pairs.txt").toString();
        NamePairReader.Write(file, "A", new String[] { "x" }, new String[] { "1" }, false);
        NamePairReader.Write(file, "B", new String[] { "z" }, new String[] { "2" }, true);

        // Returns false because z is not in section A, yet z is added there; B's own z stays
        // untouched.
        assertFalse(NamePairReader.Replace(file, "A", "z", "new"));

        assertEquals("new", NamePairReader.Read(file, "A", "z"));
        assertEquals("2", NamePairReader.Read(file, "B", "z"));
    }
}
