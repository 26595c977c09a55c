package com.ralnoro.apps.citation;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import com.ralnoro.apps.citation.config.BuildDataFactory;
import com.ralnoro.apps.citation.model.pfs.TrivialLogger;
import com.ralnoro.apps.citation.util.CitationException;
import com.ralnoro.apps.citation.util.LogImpl;

/** The programs of 002, run through their main methods with the console captured. */
public class CommandLineProgramsTest {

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
        String out = run(() -> CitationException.main(new String[0]));
        int root = out.indexOf("Root Cause:   java.lang.IllegalStateException: foo2");
        int middle = out.indexOf("Which Caused: com.ralnoro.apps.citation.util.CitationException: bar");
        int top = out.indexOf("Which Caused: java.lang.NullPointerException: npe3");
        assertTrue(out, root >= 0 && root < middle && middle < top);
    }

    @Test
    public void logImplNumbersNestedArraysAndLists() throws Exception {
        String out = run(() -> LogImpl.main(new String[0]));
        assertTrue(out, out.contains("  1. \n    1. foo\n    2. bar\n    3. null\n    4. fubar\n"));
        assertTrue(out, out.contains("[Error processing object class com.ralnoro.apps.citation.util.LogImpl$testClass in log]"));
    }

    interface Program { void run() throws Exception; }

    private static String run(Program p) throws Exception {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        PrintStream oldOut = System.out, oldErr = System.err;
        PrintStream capture = new PrintStream(buf, true, "UTF-8");
        System.setOut(capture);
        System.setErr(capture);
        try {
            p.run();
        } finally {
            System.setOut(oldOut);
            System.setErr(oldErr);
        }
        return buf.toString("UTF-8");
    }
}
