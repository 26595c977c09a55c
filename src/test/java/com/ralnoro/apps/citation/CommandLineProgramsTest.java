/*
 * Runs command-line programs through their main methods and checks what they print. FileXfer and
 * ExamineFile get a list of -D system properties and run through ProgramRun.run, which returns the
 * exit code and output. The other programs run in this JVM through the private run helper, which
 * sends System.out and System.err into one UTF-8 buffer and restores both afterwards. The upload
 * test depends on order: the transfer must finish before ExamineFile lists the folder that now
 * holds the uploaded file.
 */
package com.ralnoro.apps.citation;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ralnoro.apps.citation.config.BuildDataFactory;
import com.ralnoro.apps.citation.model.repository.FileXfer;
import com.ralnoro.apps.citation.model.repository.adapter.ExamineFile;
import com.ralnoro.apps.citation.model.pfs.TrivialLogger;
import com.ralnoro.apps.citation.util.CitationException;
import com.ralnoro.apps.citation.util.LogImpl;
import com.ralnoro.report.ProgramRun;

/** The programs of 002, run through their main methods with the console captured. */
public class CommandLineProgramsTest {

    /**
     * Each test gets a fresh root folder that is deleted after it. The upload test keeps both its
     * local folder and the repository copy from ProgramRun.repository under that root.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** FileXfer and ExamineFile run in their own JVMs on a copy of the repository content; the metadata stand-in keeps its objects between them. */
    @Test
    public void fileXferUploadsAFolderThatExamineFileThenLists() throws Exception {
        File local = tmp.newFolder("local");
        // A single file in the local folder, so transferring the whole folder should report
        // exactly one file transferred and none left over.
        Files.write(new File(local, "notes.txt").toPath(), "hello".getBytes("UTF-8"));
        List<String> props = ProgramRun.repository(tmp.getRoot());
        props.addAll(Arrays.asList("-Dwrs.productLegalName=Citation",
                "-Ddevel.omr_host=localhost", "-Ddevel.omr_port=8561", "-Ddevel.omr_repository=Foundation", "-Ddevel.omr_user=webadmin",
                "-Ddevel.omr_password=webadmin1", "-Ddevel.secure.userid=webadmin", "-Ddevel.secure.password=webadmin1",
                "-Ddevel.metadata.domain=DefaultAuth", "-Dcitation.default.devel.credential.userid=demo",
                "-Dcitation.default.devel.credential.pw=demo123", "-Dcitation.default.devel.credential.domain=DefaultAuth"));
        // A copy, so the transfer-only properties never reach ExamineFile, which later gets the
        // shared list plus only its own URL.
        List<String> xfer = new ArrayList<>(props);
        xfer.addAll(Arrays.asList("-Dcitation.xfer.localdir=" + local, "-Dcitation.xfer.xferEntireDir=true",
                "-Dcitation.xfer.repositorydir=/BIP Tree/ReportStudio/Shared/Uploads"));
        ProgramRun r = ProgramRun.run(xfer, FileXfer.class);
        // The message is the whole output, so a failure shows what the program printed; the run
        // must exit with 0 and print both counts.
        assertTrue(r.out, r.code == 0 && r.out.contains("Files not transferred: 0") && r.out.contains("Files transferred: 1"));
        props.add("-Dcitation.repository.ExamineFile.url=SBIP://Foundation/BIP Tree/ReportStudio/Shared(Folder)");
        // Listing from Shared must reach into its subfolders: the new Uploads file and the Reports
        // sample that was already in the repository.
        r = ProgramRun.run(props, ExamineFile.class);
        assertTrue(r.out, r.out.contains("url[SBIP://METASERVER/BIP Tree/ReportStudio/Shared/Uploads/notes.txt(Report)]"));
        assertTrue(r.out, r.out.contains("url[SBIP://METASERVER/BIP Tree/ReportStudio/Shared/Reports/Sample.srx(Report)]"));
    }

    @Test
    public void buildDataFactoryPrintsItsProviderAndSummary() throws Exception {
        String out = run(() -> BuildDataFactory.main(new String[0]));
        assertTrue(out, out.contains("class com.ralnoro.apps.citation.config.BuildDataImpl"));
        assertTrue(out, out.contains("(No build date)"));
    }

    @Test
    public void trivialLoggerPrintsOnlyTheLevelsAboveItsPriority() throws Exception {
        String out = run(() -> TrivialLogger.main(new String[0]));
        for (String line : new String[] { "Unit Testing [DEBUG] debug message", "Unit Testing [FATAL] fatal message",
                "Unit Testing [INFO ] goodbye" })
            assertTrue(out, out.contains(line));
        assertFalse(out, out.contains("log level is currently"));
    }

    @Test
    public void citationExceptionPrintsTheChainFromItsRootCause() throws Exception {
        // The chain is printed starting at the root cause, with each wrapping exception after the
        // one it wraps.
        String out = run(() -> CitationException.main(new String[0]));
        int root = out.indexOf("Root Cause:   java.lang.IllegalStateException: foo2");
        int middle = out.indexOf("Which Caused: com.ralnoro.apps.citation.util.CitationException: bar");
        int top = out.indexOf("Which Caused: java.lang.NullPointerException: npe3");
        // indexOf gives -1 for a missing line, so this one check needs all three lines present and
        // in order; if the middle line is missing, root < -1 fails.
        assertTrue(out, root >= 0 && root < middle && middle < top);
    }

    @Test
    public void logImplNumbersNestedArraysAndLists() throws Exception {
        String out = run(() -> LogImpl.main(new String[0]));
        // Each nesting level is indented by two more spaces and numbered from 1 again; a null
        // element prints as the word null.
        assertTrue(out, out.contains("  1. \n    1. foo\n    2. bar\n    3. null\n    4. fubar\n"));
        // An object that cannot be formatted is logged as this bracketed error text and does not
        // stop the program.
        assertTrue(out, out.contains("[Error processing object class com.ralnoro.apps.citation.util.LogImpl$testClass in log]"));
    }

    /**
     * Lets a lambda call main methods that declare checked exceptions, which Runnable does not
     * allow.
     */
    interface Program { void run() throws Exception; }

    private static String run(Program p) throws Exception {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        PrintStream oldOut = System.out, oldErr = System.err;
        // Autoflush is on, and err shares this stream with out, so interleaved output keeps the
        // order in which it was printed.
        PrintStream capture = new PrintStream(buf, true, "UTF-8");
        System.setOut(capture);
        System.setErr(capture);
        try {
            p.run();
        } finally {
            System.setOut(oldOut);
            System.setErr(oldErr);
        }
        // Decoded with the same charset the PrintStream used for encoding.
        return buf.toString("UTF-8");
    }
}
