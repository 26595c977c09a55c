/*
 * Drives the command-line intake of three programs by building their runtime configuration objects
 * directly and calling initialize with an argument array. Every configuration shares the object
 * from OutputManagementConfiguration.getInstance and gets a fresh file handler. The config helper
 * writes a small properties file whose path is passed with -c. initialize runs with System.out and
 * System.err captured into the out and err fields, so a test can check the usage text after a
 * refusal. An accepted line returns true, help returns false, and a refused line throws
 * OutputManagementException.
 */
package com.ralnoro.report.output.management;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ralnoro.report.output.management.configuration.OutputManagementConfiguration;
import com.ralnoro.report.output.management.configuration.OutputManagementConfigurationFileHandler;
import com.ralnoro.report.output.management.configuration.OutputManagementConfigurationInterface;
import com.ralnoro.report.output.management.distributiongenerator.DistributionGeneratorExecutionArguments;
import com.ralnoro.report.output.management.distributiongenerator.DistributionGeneratorRuntimeConfiguration;

/**
 * The command-line intake of the programs outputgen (OutputGenerator), burstsetgen (BurstSetGenerator) and
 * distributiongen (DistributionGenerator), built the way their main methods build it.
 */
public class CommandLineProgramsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Taken from getInstance and handed to every configuration object this class builds, so
     * settings are read through this one object.
     */
    private final OutputManagementConfigurationInterface conf = OutputManagementConfiguration.getInstance();
    private String out, err;

    @Test
    public void outputGeneratorTakesInABatchRun() throws Exception {
        OutputGeneratorRuntimeConfiguration rc = outputgen();
        // -a selects batch mode, and -ch and -ps take comma lists; the space after the comma in
        // "a, b" is trimmed. After -n no PDF output is requested, and -v DEBUG is stored in lower
        // case as the log level.
        assertTrue(initialize(rc, "-a", "-s", "SBIP://Foundation/r.srx", "-sxf", "unused.xml", "-c", config(), "-ch", "a, b", "-n",
                "-ps", "East,West", "-u", "sasdemo", "-pw", "secret", "-v", "DEBUG"));
        OutputExecutionArgumentsInterface a = rc.getExecutionArguments();
        assertTrue(a.isBatchMode());
        assertEquals("SBIP://Foundation/r.srx", a.getSource());
        assertArrayEquals(new String[] { "a", "b" }, a.getChannelNames());
        assertArrayEquals(new String[] { "East", "West" }, a.getPromptSets());
        assertFalse(a.isPdfOutputRequested());
        // The metadata server name comes from the -c file, while -u puts the user name into the
        // same settings.
        assertEquals("omrhost", rc.getString("MetadataServer.Name"));
        assertEquals("sasdemo", rc.getString("MetadataServer.User.Name"));
        assertEquals("debug", rc.getString("Log.Level"));
        // Validating the accepted batch arguments must not throw.
        rc.validateBatchArguments();
    }

    @Test
    public void missingRequiredOptionIsRefusedWithTheUsage() throws Exception {
        String cfg = config();
        // Each line leaves out an option that the accepted lines elsewhere in this class carry,
        // and the refusal must show that program's own usage line.
        refused(outputgen(), "outputgen.exe", "-a", "-sxf", "x.xml", "-c", cfg);
        refused(burstsetgen(), "burstsetgen.exe", "-sxf", "x.xml", "-c", cfg);
        refused(new DistributionGeneratorRuntimeConfiguration(fileHandler(), conf), "distributiongen.exe", "-c", cfg, "-ri", "r");
    }

    @Test
    public void invalidOptionsAreRefused() throws Exception {
        String cfg = config();
        // Apart from the flaw noted beside it, every line is a valid batch run, so the refusal
        // must come from that single flaw.
        String[][] lines = {
            { "-a", "-s", "r", "-sxf", "x", "-c", cfg, "-u", "sasdemo" },       // user without password
            { "-a", "-s", "r", "-sxf", "x", "-c", cfg, "-pw", "secret" },       // password without user
            { "-a", "-s", "r", "-sxf", "x", "-c", cfg, "-v", "loud" },          // no such log level
            { "-a", "-e", "-s", "r", "-sxf", "x", "-c", cfg },                  // two modes
            { "-a", "-s", "r", "-sxf", "x", "-c", cfg, "-zz" },                 // unknown option
            { "-a", "-s", "r", "-sxf", "x", "-c", cfg, "-ch" } };               // option without its value
        for (String[] line : lines)
            refused(outputgen(), "outputgen.exe", line);
    }

    @Test
    public void helpStopsBeforeAnythingRuns() throws Exception {
        // -? ends intake with false and prints the usage to standard output, including the long
        // form of -sxf.
        assertFalse(initialize(outputgen(), "-a", "-?"));
        assertTrue(out, out.contains("outputgen.exe") && out.contains("--spring-xml-file"));
    }

    @Test
    public void burstRunReadsItsOwnOptions() throws Exception {
        OutputGeneratorRuntimeConfiguration rc = outputgen();
        // -b makes it a burst run and -t a test run; -ca keeps the channel age as the text 7, and
        // -ms sets the mail server name in the settings.
        assertTrue(initialize(rc, "-b", "-s", "r", "-sxf", "x", "-c", config(), "-t", "-ca", "7", "-ms", "smtp.local"));
        OutputExecutionArgumentsInterface a = rc.getExecutionArguments();
        assertFalse(a.isBatchMode());
        assertTrue(a.isTestRun());
        assertEquals("7", a.getChannelAge());
        assertEquals("smtp.local", rc.getString("MailServer.Name"));
    }

    @Test
    public void burstSetGeneratorReadsSectionLevelAndName() throws Exception {
        BurstSetGeneratorRuntimeConfiguration rc = burstsetgen();
        // -rs must be an integer, and -gl accepts ALL, which maps to the handler's constant; -f
        // both names the burst set and forces overriding one of that name.
        assertTrue(initialize(rc, "-s", "r", "-sxf", "x", "-c", config(), "-rs", "2", "-gl", "ALL", "-f", "sales"));
        BurstSetExecutionArgumentsInterface a = rc.getExecutionArguments();
        assertEquals(2, a.getReportSection());
        assertEquals(BurstSetGeneratorCommandLineHandler.ALL_GROUPBREAK_LEVELS, a.getGroupBreakLevel());
        assertEquals("sales", a.getBurstSetName());
        assertTrue(a.isForceBurstSetOverride());
        // A section that is not a number and a level word other than ALL are both refused.
        refused(burstsetgen(), "burstsetgen.exe", "-s", "r", "-sxf", "x", "-c", config(), "-rs", "x2");
        refused(burstsetgen(), "burstsetgen.exe", "-s", "r", "-sxf", "x", "-c", config(), "-gl", "top");
    }

    @Test
    public void distributionGeneratorReadsItsOptions() throws Exception {
        DistributionGeneratorRuntimeConfiguration rc = new DistributionGeneratorRuntimeConfiguration(fileHandler(), conf);
        // The empty entry between the two commas of -gbc is dropped and the surrounding spaces are
        // trimmed, giving two categories.
        assertTrue(initialize(rc, "-c", config(), "-sxf", "x", "-ri", "SBIP://Foundation/r.srx", "-fmt", "gif", "-gbc", "Region,, Product",
                "-fa", "me@example.com", "-ms", "Sales"));
        assertEquals("smtp.example.com", rc.getString("MailServer.Name"));   // -ms is the subject here, not the mail server
        DistributionGeneratorExecutionArguments a = rc.getExecutionArguments();
        assertEquals("SBIP://Foundation/r.srx", a.getReportIdentifier());
        // gif is neither pdf nor html, so no report format is set at intake.
        assertNull(a.getReportFormat());   // not pdf or html: left for the distribution file
        assertArrayEquals(new String[] { "Region", "Product" }, a.getGroupBreakCategories());
        rc.validateDistributionArguments();
        // A distribution file given with -df that does not exist is refused at intake.
        refused(new DistributionGeneratorRuntimeConfiguration(fileHandler(), conf), "distributiongen.exe",
                "-c", config(), "-sxf", "x", "-df", new File(tmp.getRoot(), "none.xml").getPath());
    }

    private OutputGeneratorRuntimeConfiguration outputgen() {
        // Each call builds a new configuration with its own Spring-based handler, so no test
        // reuses one that has already parsed arguments.
        return new OutputGeneratorRuntimeConfiguration(fileHandler(), conf, new SpringBasedConfigurationHandler(conf, new DefaultApplicationContextFactory()));
    }

    private BurstSetGeneratorRuntimeConfiguration burstsetgen() {
        return new BurstSetGeneratorRuntimeConfiguration(fileHandler(), conf, new SpringBasedConfigurationHandler(conf, new DefaultApplicationContextFactory()));
    }

    private OutputManagementConfigurationFileHandler fileHandler() {
        return new OutputManagementConfigurationFileHandler(new SystemConsoleWriter(), conf);
    }

    private String config() throws Exception {
        File f = tmp.newFile();
        Files.write(f.toPath(), ("MetadataServer.Name=omrhost\nMetadataServer.Port=8561\nMetadataServer.Repository=Foundation\n"
                + "MailServer.Name=smtp.example.com\nMailServer.Port=25\n").getBytes(StandardCharsets.UTF_8));
        return f.getPath();
    }

    /** Runs initialize with System.out and System.err captured into out and err. */
    private boolean initialize(AbstractRuntimeConfiguration rc, String... args) throws Exception {
        PrintStream oldOut = System.out, oldErr = System.err;
        ByteArrayOutputStream o = new ByteArrayOutputStream(), e = new ByteArrayOutputStream();
        System.setOut(new PrintStream(o, true, "UTF-8"));
        System.setErr(new PrintStream(e, true, "UTF-8"));
        try {
            // The finally block restores both streams and fills out and err even when initialize
            // throws, so refused can read err afterwards.
            return rc.initialize(args);
        } finally {
            System.setOut(oldOut);
            System.setErr(oldErr);
            out = o.toString("UTF-8");
            err = e.toString("UTF-8");
        }
    }

    private void refused(AbstractRuntimeConfiguration rc, String usage, String... args) throws Exception {
        try {
            initialize(rc, args);
            fail("accepted " + String.join(" ", args));
        } catch (OutputManagementException e) {
            // The refusal must show both its reason and the program's usage line on standard
            // error. fail throws AssertionError, which this catch does not take, so an accepted
            // line still fails the test.
            assertTrue(err, err.contains(e.getMessage()) && err.contains("usage: " + usage));
        }
    }

    @Test
    public void burstRunReadsItsPromptSets() throws Exception {
        OutputGeneratorRuntimeConfiguration rc = outputgen();
        // Prompt sets are read in burst mode as well as in batch mode.
        assertTrue(initialize(rc, "-b", "-s", "r", "-sxf", "x", "-c", config(), "-ps", "East,West"));
        assertArrayEquals(new String[] { "East", "West" }, rc.getExecutionArguments().getPromptSets());
    }
}
