/*
 * Exercises WRSCommandOptionsParser in both directions: built from options, it writes the options
 * part of a command line, and built from a line, it reads the options back. The round-trip tests
 * rely on WRSCommandOptions equality, so every field that is set must survive writing and reading.
 * Malformed values fall back rather than fail. An empty line, or options with neither batch nor
 * burst set, are refused with exceptions.
 */
package com.ralnoro.report.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class WRSCommandOptionsParserTest {

    @Test
    public void batchJobCommandLineRoundTrips() {
        WRSCommandOptions o = new WRSCommandOptions();
        o.setBatch(true);
        o.setGeneratePDF(false);
        o.setJfjobFQID_reportID("SBIP://Foundation/My Folder/Sales.srx");
        o.setPromptSetName("East region");
        o.setChannel("news");
        o.setChannelAgeInDays(7);
        o.setScheduledItemEntityKey("A5000001.JF000001");
        // The written options follow a program word, as they would on a full command line.
        String line = "wrs" + new WRSCommandOptionsParser(o).toOptionsPortionOfCommandLine();
        // Channel age, prompt set and scheduled item must all read back unchanged for the objects
        // to compare equal.
        assertEquals(o, new WRSCommandOptionsParser(line).getOptions());
    }

    @Test
    public void flagsAndValuesAreRead() {
        WRSCommandOptions expected = new WRSCommandOptions();
        expected.setBurst(true);
        expected.setGeneratePDF(true);
        expected.setJfjobFQID_reportID("a b");
        expected.setChannelAgeInDays(-1);   // not a number
        expected.setPromptSetName("");      // no closing quote: as if given without a value
        assertEquals(expected, new WRSCommandOptionsParser("x --burst --source \"a b\" --channel-age 7d --prompt-sets \"open").getOptions());
    }

    @Test
    public void burstJobLeavesOutTheBatchOptions() {
        WRSCommandOptions o = new WRSCommandOptions();
        o.setBurst(true);
        o.setJfjobFQID_reportID("r1");
        o.setChannel("news");
        String line = new WRSCommandOptionsParser(o).toOptionsPortionOfCommandLine();
        // With burst set, batch-only options are expected to be left out, even though a channel
        // was set.
        assertFalse(line, line.contains("--batch") || line.contains("--no-pdf") || line.contains("--channels"));
        WRSCommandOptions p = new WRSCommandOptionsParser(line).getOptions();
        assertTrue(p.isBurst());
        assertEquals("r1", p.getJfjobFQID_reportID());
    }

    @Test(expected = IllegalStateException.class)
    public void emptyCommandLineIsRefused() {
        // Refused at construction, before any option is read.
        new WRSCommandOptionsParser("");
    }

    @Test(expected = IllegalArgumentException.class)
    public void optionsWithoutBatchOrBurstAreRefused() {
        // Writing is refused when neither batch nor burst is set.
        new WRSCommandOptionsParser(new WRSCommandOptions()).toOptionsPortionOfCommandLine();
    }
}
