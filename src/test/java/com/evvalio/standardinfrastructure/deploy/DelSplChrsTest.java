/*
 * Runs DelSplChrs.main on a directory tree and checks that it removes carriage returns from files
 * whose names match and leaves other files untouched.
 */
package com.evvalio.standardinfrastructure.deploy;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DelSplChrsTest {

    @Test
    void stripsCarriageReturnsFromMatchingFilesOnly(@TempDir Path dir) throws Exception {
        // The script sits in a subdirectory, so the test also shows that the tool walks below the
        // directory it is given.
        Path sub = Files.createDirectory(dir.resolve("sub"));
        Path script = sub.resolve("run.sh");
        Path text = dir.resolve("notes.txt");
        Files.write(script, "echo a\r\necho b\r\n".getBytes(StandardCharsets.US_ASCII));
        Files.write(text, "a\r\n".getBytes(StandardCharsets.US_ASCII));

        DelSplChrs.main(new String[] { dir.toString() });

        assertEquals("echo a\necho b\n", new String(Files.readAllBytes(script), StandardCharsets.US_ASCII));
        // The text file keeps its CRLF: its name does not match, so it is not rewritten.
        assertEquals("a\r\n", new String(Files.readAllBytes(text), StandardCharsets.US_ASCII));
    }
}
