/*
 * Runs Replacer.main end to end on temporary files: each test writes files holding %k%
 * placeholders and a keyword file "k = v", passes a directory and the keyword file, then reads the
 * files back. It expects every placeholder rewritten in place and each line ending turned into
 * CRLF.
 */
package com.evvalio.standardinfrastructure.utilities;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ReplacerTest {

    @Test
    void replacesKeywordsInTheDirectoryAndItsSubdirectories(@TempDir Path tmp) throws Exception {
        Path dir = Files.createDirectory(tmp.resolve("conf"));
        Path top = dir.resolve("a.txt");
        // Only the first test passes -r, and it expects this nested file to be rewritten as well
        // as the top-level one.
        Path nested = Files.createDirectory(dir.resolve("sub")).resolve("b.txt");
        Path keywords = tmp.resolve("kw.txt");
        Files.write(top, "x=%k%\n".getBytes(StandardCharsets.US_ASCII));
        // Two placeholders on one line check that every occurrence is replaced, not just the
        // first.
        Files.write(nested, "y=%k% %k%\n".getBytes(StandardCharsets.US_ASCII));
        Files.write(keywords, "k = v\n".getBytes(StandardCharsets.US_ASCII));

        Replacer.main(new String[] { "-r", "-sd", dir.toString(), keywords.toString() });

        // The input ended in "\n" but the rewritten file ends in "\r\n".
        assertEquals("x=v\r\n", new String(Files.readAllBytes(top), StandardCharsets.US_ASCII));
        assertEquals("y=v v\r\n", new String(Files.readAllBytes(nested), StandardCharsets.US_ASCII));
    }

    @Test
    void aFileEndingInTheOutputExtensionAndItsNamesakeAreBothKept(@TempDir Path tmp) throws Exception {
        Path dir = Files.createDirectory(tmp.resolve("d"));
        Path keywords = tmp.resolve("kw.txt");
        Files.write(dir.resolve("x.txt"), "T %k%\n".getBytes(StandardCharsets.US_ASCII));
        // A file already ending in .out sits beside x.txt; both must come through with their own
        // text, neither overwriting the other.
        Files.write(dir.resolve("x.out"), "O %k%\n".getBytes(StandardCharsets.US_ASCII));
        Files.write(keywords, "k = v\n".getBytes(StandardCharsets.US_ASCII));

        Replacer.main(new String[] { "-sd", dir.toString(), keywords.toString() });

        assertEquals("T v\r\n", new String(Files.readAllBytes(dir.resolve("x.txt")), StandardCharsets.US_ASCII));
        assertEquals("O v\r\n", new String(Files.readAllBytes(dir.resolve("x.out")), StandardCharsets.US_ASCII));
    }
}
