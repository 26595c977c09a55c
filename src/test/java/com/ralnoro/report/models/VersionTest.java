/*
 * Checks the printed and string forms of Version. main's output is captured by swapping System.out
 * for a UTF-8 buffer, restoring the old stream in finally, then searching the text for each
 * labelled line.
 */
package com.ralnoro.report.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class VersionTest {

    @Test
    public void mainPrintsTheVersionInformation() throws Exception {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        PrintStream old = System.out;
        System.setOut(new PrintStream(buf, true, "UTF-8"));
        try {
            Version.main(new String[0]);
        } finally {
            System.setOut(old);
        }
        String out = buf.toString("UTF-8");
        for (String line : new String[] { "Major Version: 1", "Minor Version: 0", "Micro Version: 0",
                "Build Date: 20020116", "Build Number: 1", "Extra Information: " })
            assertTrue(out, out.contains(line));
    }

    @Test
    public void versionStringsPadTheBuildNumber() {
        // The build number 1 is padded to three digits as 001, and the full version inserts the
        // micro version as the third part.
        assertEquals("1.0.20020116.001", Version.getVersion());
        assertEquals("1.0.0.20020116.001", Version.getFullVersion());
    }
}
