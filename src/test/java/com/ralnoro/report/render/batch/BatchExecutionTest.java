/*
 * Runs BatchExecution in a separate JVM on a copied repository, with the deployment template added
 * as the PFS_TEMPLATE system property. The first test chains two runs on the same copy: extract
 * writes a list of report URLs, then run generates the report and caches its PDF. The second test
 * hands run a list file whose first entry names a missing folder, then checks the exit code and
 * that nothing was rendered.
 */
package com.ralnoro.report.render.batch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ralnoro.report.ProgramRun;

/** BatchExecution through its main class, in its own JVM on a copy of the repository content: extract, then run. */
public class BatchExecutionTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void extractListsTheReportAndRunGeneratesIt() throws Exception {
        List<String> props = ProgramRun.repository(tmp.getRoot());
        // repository returns a mutable list, so the extra property can be appended to it.
        props.add("-DPFS_TEMPLATE=conf/pfs-deployment-template.xml");
        String url = "SBIP://Foundation/BIP Tree/ReportStudio/Shared/Reports/Sample.srx(Report)";
        File list = new File(tmp.getRoot(), "list.txt");
        ProgramRun r = ProgramRun.run(props, BatchExecution.class, "extract", "-configfile", "conf/batchgen.ini", "-username", "demo",
                "-password", "demo123", "-url", url, "-outputfile", list.getPath());
        assertEquals(r.out, 0, r.code);
        assertTrue(new String(Files.readAllBytes(list.toPath()), StandardCharsets.UTF_8)
                .contains("URL1.report=SBIP://METASERVER/BIP Tree/ReportStudio/Shared/Reports/Sample.srx(Report)"));
        r = ProgramRun.run(props, BatchExecution.class, "run", "-configfile", "conf/batchgen.ini", "-username", "demo",
                "-password", "demo123", "-url", url);
        // Success is judged by both the exit code and the status line printed by the run.
        assertTrue(r.out, r.code == 0 && r.out.contains("Batch generation status: 0, 1"));
        assertTrue(new File(tmp.getRoot(), "data/content/sbipdav/BIP Tree/ReportStudio/Shared/Reports/Sample.srx(Report)Batch,Print.pdf").isFile());
    }

    @Test
    public void runOfAListWhoseFirstFolderIsMissingFailsAndRendersNothing() throws Exception {
        List<String> props = ProgramRun.repository(tmp.getRoot());
        props.add("-DPFS_TEMPLATE=conf/pfs-deployment-template.xml");
        File list = new File(tmp.getRoot(), "list.txt");
        Files.write(list.toPath(), ("URL1.directory=SBIP://Foundation/BIP Tree/ReportStudio/Shared/Missing\n"
                + "URL2.directory=SBIP://Foundation/BIP Tree/ReportStudio/Shared/Reports\n").getBytes(StandardCharsets.UTF_8));
        ProgramRun r = ProgramRun.run(props, BatchExecution.class, "run", "-configfile", "conf/batchgen.ini", "-username", "demo",
                "-password", "demo123", "-file", list.getPath());
        // The missing first folder gives exit code 3, and the second, valid folder is not rendered
        // either: no PDF appears for its sample report.
        assertEquals(r.out, 3, r.code);
        assertFalse(r.out, new File(tmp.getRoot(), "data/content/sbipdav/BIP Tree/ReportStudio/Shared/Reports/Sample.srx(Report)Batch,Print.pdf").isFile());
    }
}
