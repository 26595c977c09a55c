/*
 * Exercises the file-system content provider on a JUnit temporary folder. It covers storing,
 * listing, updating, copying and deleting entries, the exceptions raised for conflicts and missing
 * names, and copying from one provider into another. Each test builds its own provider over a
 * folder, with or without a trailing separator on the root. All content goes through the write and
 * read helpers, which close the streams the provider hands out.
 */
package com.ralnoro.report.repository;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The repository's local-file content provider, on a temp folder. */
public class ContentProviderFSTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void storesListsReadsAndDeletesAFile() throws Exception {
        // Here the root path ends with "/", while the next test passes it without one, so both
        // root forms are used.
        ContentProviderFS fs = new ContentProviderFS(null, tmp.getRoot().getPath() + "/", "", "");
        fs.createDirectory("reports/2024");
        write(fs.add("reports/2024/a.srx"), "<Report/>");
        assertTrue(fs.isDirectory("reports/2024") && !fs.isDirectory("reports/2024/a.srx"));
        List l = fs.list("reports/2024");
        assertEquals(1, l.size());
        ContentDirectoryHeaderEntry e = (ContentDirectoryHeaderEntry) l.get(0);
        assertEquals("a.srx", e.getName());
        assertEquals(ContentDirectoryHeaderEntry.ISFILE, e.getType());
        // 9 is the UTF-8 byte length of "<Report/>", which is nine ASCII characters.
        assertEquals(9, e.getSize());
        write(fs.update("reports/2024/a.srx"), "<Report name='b'/>");
        assertEquals("<Report name='b'/>", read(fs.get("reports/2024/a.srx")));
        // Copying the "reports" directory takes its subtree along, so the updated file reappears
        // at "copy/2024/a.srx".
        fs.copyTo("reports", "copy");
        assertEquals("<Report name='b'/>", read(fs.get("copy/2024/a.srx")));
        fs.deleteTree("reports");
        assertFalse(fs.exists("reports"));
    }

    @Test
    public void conflictsAndMissingNamesAreRefused() throws Exception {
        ContentProviderFS fs = new ContentProviderFS(null, tmp.getRoot().getPath(), "", "");
        write(fs.add("a.srx"), "x");
        fs.createDirectory("d");
        // Each row pairs the exception class that is expected with a step that should raise it.
        // Running the steps in a loop checks every refusal, even after an earlier one has been
        // caught.
        Object[][] cases = {
            { ContentAlreadyExistsException.class, (Step) () -> fs.add("a.srx") },
            { ContentException.class, (Step) () -> fs.createDirectory("d") },
            { ContentNameNotFoundException.class, (Step) () -> fs.delete("none.srx") },
            { ContentNameNotFoundException.class, (Step) () -> fs.list("none") },
            { ContentNameNotFoundException.class, (Step) () -> fs.copyTo("none", "other") },
            { IllegalArgumentException.class, (Step) () -> fs.get("SBIP://Foundation/a.srx") } };
        for (Object[] c : cases) {
            try {
                ((Step) c[1]).run();
                // fail throws an AssertionError, which is not an Exception, so a step that raises
                // nothing escapes the catch below instead of passing as a refusal.
                fail("no " + c[0]);
            } catch (Exception ex) {
                assertTrue(ex.toString(), ((Class<?>) c[0]).isInstance(ex));
            }
        }
        assertArrayEquals(new byte[0], fs.get("none.srx").readAllBytes());   // a missing file reads as empty
    }

    @Test
    public void copiesIntoTheDestinationProvider() throws Exception {
        ContentProviderFS src = new ContentProviderFS(null, tmp.newFolder("src").getPath(), "", "");
        ContentProviderFS dest = new ContentProviderFS(null, tmp.newFolder("dest").getPath(), "", "");
        write(src.add("a.srx"), "x");
        // The four-argument copyTo writes the entry under its new name into dest, and the last
        // assertion checks that the name was not created in the source.
        src.copyTo("a.srx", dest, "b.srx");
        assertEquals("x", read(dest.get("b.srx")));
        assertFalse(src.exists("b.srx"));
    }

    private interface Step {
        void run() throws Exception;
    }

    /**
     * Closes the stream right after writing, so the file is complete before it is listed, read or
     * copied.
     */
    private static void write(OutputStream out, String s) throws Exception {
        out.write(s.getBytes(StandardCharsets.UTF_8));
        out.close();
    }

    /**
     * try-with-resources closes the provider's stream even when reading fails.
     */
    private static String read(InputStream in) throws Exception {
        try (InputStream i = in) {
            return new String(i.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
