/*
 * Drives the batch program's argument handling through its call order: CommandLineParser turns an
 * argument array or a config stream into Arguments, BatchValidator.trimArguments trims them,
 * validate returns a ValidatorStatus, and getWithDefaultValues fills in what was left out. Each
 * test builds a new validator. The config-file test merges command-line Arguments into file
 * Arguments to show which side wins.
 */
package com.ralnoro.report.render.batch.commandline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The argument handling of the batch program (BatchExecution.execute): parse, trim, validate, fill in defaults. */
public class BatchValidatorTest {

    /**
     * Sign-on options appended after each command; the password is quoted so its space stays in
     * one argument, and the quotes are expected to be gone afterwards.
     */
    private static final String[] SIGN_IN = { "-u", "sasdemo", "-pw", "\"pw 1\"", "-repository", "Foundation", "-host", "localhost", "-port", "8561" };

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void runCommandLineIsAcceptedWithDefaults() throws Exception {
        BatchValidator v = new BatchValidator();
        // The command is given in capitals and expected back as "run"; "-other" is not a known
        // option and is expected to be gone after trimming.
        Arguments a = v.trimArguments(CommandLineParser.parse(join(new String[] { "RUN", "-url", "SBIP://Foundation/r.srx", "-other", "x" }, SIGN_IN)));
        ValidatorStatus s = v.validate(a);
        assertTrue(s.getStatus() + " " + s.getOffendingObject(), s.isValid());
        // Fills defaults into a in place; nopdf and imagelocation, not given above, are expected
        // to come from here.
        v.getWithDefaultValues(a);
        assertEquals("run", a.getCommand().getName());
        // The value given with -u is looked up under USERNAME's precedence name.
        assertEquals("sasdemo", a.getOption(BatchValidator.USERNAME.getPrecedenceName()).getValue());
        assertEquals("pw 1", a.getOption("password").getValue());
        assertEquals("false", a.getOption("nopdf").getValue());
        assertEquals("images/table/", a.getOption("imagelocation").getValue());
        assertNull(a.getOption("other"));
    }

    @Test
    public void invalidCommandLinesAreRefused() throws Exception {
        String missing = new File(tmp.getRoot(), "none.srx").getPath();
        // Without -pw, "password" is expected as the offending object.
        refused(Valid.ERROR_MISSING, "password", "run", "-url", "u", "-u", "a", "-repository", "r", "-host", "h", "-port", "1");
        // -url and -metadatakey together are refused as mutually exclusive.
        refused(Valid.ERROR_MUTUALEXLUSIVE, null, join(new String[] { "run", "-url", "u", "-metadatakey", "k" }, SIGN_IN));
        refused(Valid.ERROR_MISSING, null, join(new String[] { "run" }, SIGN_IN));
        // Two values after -url break the single-value rule.
        refused(Valid.ERROR_SINGLEVALUE, null, join(new String[] { "run", "-url", "u1", "u2" }, SIGN_IN));
        // The temporary folder is empty, so this -file path cannot exist, and the path itself is
        // expected as the offending object.
        refused(Valid.ERROR_INPUTFILE_NOTFOUND, missing, join(new String[] { "run", "-file", missing }, SIGN_IN));
        // extract with only -url is expected to name outputfile as missing.
        refused(Valid.ERROR_MISSING, "outputfile", join(new String[] { "extract", "-url", "u" }, SIGN_IN));
        refused(Valid.ERROR_MISSING, null, join(new String[] { "print", "-url", "u" }, SIGN_IN));
    }

    @Test
    public void configFileOptionsGiveWayToTheCommandLine() throws Exception {
        BatchValidator v = new BatchValidator();
        // A line starting with # is expected to be skipped, and "nopdf=" with no value is expected
        // to read as "true".
        byte[] file = "# batchgen.ini\nhost=filehost\nport=8561\nnopdf=\n".getBytes(StandardCharsets.UTF_8);
        Arguments fromFile = v.trimArguments(CommandLineParser.parse(new ByteArrayInputStream(file)));
        // The command line is merged into the file's arguments: -h is expected to land on host and
        // override filehost, while port keeps the file's value.
        fromFile.merge(v.trimArguments(CommandLineParser.parse(new String[] { "run", "-h", "cmdhost" })));
        assertEquals("run", fromFile.getCommand().getName());
        assertEquals("cmdhost", fromFile.getOption("host").getValue());
        assertEquals("8561", fromFile.getOption("port").getValue());
        assertEquals("true", fromFile.getOption("nopdf").getValue());
    }

    @Test(expected = CommandLineParseException.class)
    public void valueWithoutOptionIsRefused() throws Exception {
        // "stray" follows the command with no option before it.
        CommandLineParser.parse(new String[] { "run", "stray", "-url", "u" });
    }

    /**
     * Parses, trims and validates args with a new validator; the joined args head the failure
     * message, and the offending object is compared only when one is given.
     */
    private static void refused(Valid expected, Object offending, String... args) throws Exception {
        BatchValidator v = new BatchValidator();
        ValidatorStatus s = v.validate(v.trimArguments(CommandLineParser.parse(args)));
        assertEquals(String.join(" ", args), expected, s.getStatus());
        if (offending != null)
            assertEquals(offending, s.getOffendingObject());
    }

    private static String[] join(String[] a, String[] b) {
        // Concatenates a, then b, into a new array; the tests use it to put SIGN_IN after each
        // command.
        String[] r = new String[a.length + b.length];
        System.arraycopy(a, 0, r, 0, a.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }
}
