/*
 * Runs the report programs end to end, each in a separate JVM through ProgramRun. The runs work on
 * a copy of the repository data in the JUnit temporary folder, so a test can edit reports or leave
 * outputs without touching the source tree. When a test keeps the system properties from
 * repository for a second run, both runs share the copied content and metadata store. Results are
 * judged by the exit code, the combined output text, and the files the programs write under data.
 * In chained runs, what the first run produces, such as a prompt file or a distribution
 * definition, is the second run's input.
 */
package com.ralnoro.report.output.management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ralnoro.report.MailSink;
import com.ralnoro.report.ProgramRun;
import com.ralnoro.report.output.management.distributiongenerator.DistributionGenerator;

/** The programs of 007 through their main classes, each in its own JVM on a copy of the repository content. */
public class OutputProgramsTest {

    /**
     * Repository path of the sample report; other tests reach sibling reports by replacing
     * Sample.srx within it.
     */
    private static final String SAMPLE = "SBIP://Foundation/BIP Tree/ReportStudio/Shared/Reports/Sample.srx(Report)";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void extractWritesThePromptValuesOfTheReport() throws Exception {
        File prompts = new File(tmp.getRoot(), "prompts.xml");
        // --extract writes the report's prompt values into the file named by -pf.
        ProgramRun r = ProgramRun.run(ProgramRun.repository(tmp.getRoot()), OutputGenerator.class, "--extract",
                "-sxf", "conf/outputgen-spring.xml", "-u", "demo", "-pw", "demo123", "-s", SAMPLE, "-pf", prompts.getPath());
        // The program's output serves as the assertion message, so a failing run shows what it
        // printed.
        assertEquals(r.out, 0, r.code);
        assertTrue(r.out, new String(Files.readAllBytes(prompts.toPath()), StandardCharsets.UTF_8).contains("<ReportParameters"));
    }

    /** The extracted file carries the prompt's value and its item's ID; the batch run reads them back, here with West set. */
    @Test
    public void batchRunWithExtractedPromptValuesRendersTheRowsOfTheValueSet() throws Exception {
        List<String> props = ProgramRun.repository(tmp.getRoot());
        String report = SAMPLE.replace("Sample.srx", "PromptedSales.srx");
        File prompts = new File(tmp.getRoot(), "prompts.xml");
        ProgramRun r = ProgramRun.run(props, OutputGenerator.class, "--extract", "-sxf", "conf/outputgen-spring.xml", "-u", "demo",
                "-pw", "demo123", "-s", report, "-pf", prompts.getPath());
        assertEquals(r.out, 0, r.code);
        String xml = new String(Files.readAllBytes(prompts.toPath()), StandardCharsets.UTF_8);
        // Changes the extracted East value to West in place, so the batch run reads the edited
        // prompt file.
        Files.write(prompts.toPath(), xml.replace("value=\"East\"/></PromptValue>", "value=\"West\"/></PromptValue>").getBytes(StandardCharsets.UTF_8));
        r = ProgramRun.run(props, OutputGenerator.class, "--batch", "-sxf", "conf/outputgen-spring.xml", "-u", "demo", "-pw", "demo123",
                "-s", report, "-pf", prompts.getPath());
        assertEquals(r.out, 0, r.code);
        // Batch output lands beside the report in the copied content, named with the report name,
        // then Batch, then the page name.
        String page = new String(Files.readAllBytes(new File(tmp.getRoot(),
                "data/content/sbipdav/BIP Tree/ReportStudio/Shared/Reports/PromptedSales.srx(Report)Batch,UniquePage1.html").toPath()), StandardCharsets.UTF_8);
        // Only the rows of the West value set may appear on the page.
        assertTrue(page, page.contains("West") && !page.contains("East"));
    }

    @Test
    public void batchRunCachesTheReportOutputInTheRepository() throws Exception {
        ProgramRun r = ProgramRun.run(ProgramRun.repository(tmp.getRoot()), OutputGenerator.class, "--batch",
                "-sxf", "conf/outputgen-spring.xml", "-u", "demo", "-pw", "demo123", "-s", SAMPLE);
        assertEquals(r.out, 0, r.code);
        File reports = new File(tmp.getRoot(), "data/content/sbipdav/BIP Tree/ReportStudio/Shared/Reports");
        // The cached Index file points at the HTML page, and a non-empty PDF is cached beside it.
        assertTrue(new String(Files.readAllBytes(new File(reports, "Sample.srx(Report)Batch,Index").toPath()), StandardCharsets.UTF_8)
                .contains("contentLocation=\"UniquePage1.html\""));
        assertTrue(new File(reports, "Sample.srx(Report)Batch,Print.pdf").length() > 0);
        String page = new String(Files.readAllBytes(new File(reports, "Sample.srx(Report)Batch,UniquePage1.html").toPath()), StandardCharsets.UTF_8);
        assertTrue(page, page.contains("East") && page.contains("West"));
    }

    @Test
    public void distributionGeneratorCreatesTheDistributionOfTheReport() throws Exception {
        List<String> props = ProgramRun.repository(tmp.getRoot());
        ProgramRun r = ProgramRun.run(props, DistributionGenerator.class, "-sxf", "conf/outputgen-spring.xml", "-u", "demo",
                "-pw", "demo123", "-ri", SAMPLE, "-lib", "SALES", "-rl", "SALES", "-gbc", "Region", "-fmt", "pdf", "-fa", "demo@localhost");
        assertEquals(r.out, 0, r.code);
        // The definition is created under the METASERVER repository name rather than Foundation,
        // in a per-user folder, and the metadata store file in the temporary folder then records
        // that folder.
        assertTrue(r.out, r.out.contains("Created: SBIP://METASERVER/BIP Tree/ReportStudio/DistributionDefs/demo/Sample"));
        assertTrue(new String(Files.readAllBytes(new File(tmp.getRoot(), "metadata.xml").toPath()), StandardCharsets.UTF_8)
                .contains("Name=\"DistributionDefs\""));
    }

    @Test
    public void burstSetGeneratorCreatesTheTableOnceAndRefusesAnotherOfThatName() throws Exception {
        List<String> props = ProgramRun.repository(tmp.getRoot());
        // args[9] is the report path after -s, and the last argument names the burst set.
        String[] args = { "-sxf", "conf/outputgen-spring.xml", "-u", "demo", "-pw", "demo123", "-lib", "SALES", "-s", SAMPLE, "mybs" };
        ProgramRun r = ProgramRun.run(props, BurstSetGenerator.class, args);
        assertEquals(r.out, 0, r.code);
        assertTrue(r.out, r.out.contains("Burst set created: mybs"));
        // The table is written as MYBS.csv, in upper case, and starts with a header beginning
        // EMAIL,CHANNEL.
        assertTrue(new String(Files.readAllBytes(new File(tmp.getRoot(), "data/MYBS.csv").toPath()), StandardCharsets.UTF_8)
                .startsWith("EMAIL,CHANNEL"));
        // A second run with the same arguments on the same copy finds the table already there and
        // must fail with a nonzero code.
        r = ProgramRun.run(props, BurstSetGenerator.class, args);
        assertTrue(r.out, r.code != 0 && r.out.contains("The burst set source mybs exists already."));
        // Pointing -s at a report that does not exist gives a different refusal.
        args[9] = SAMPLE.replace("Sample.srx", "None.srx");
        r = ProgramRun.run(props, BurstSetGenerator.class, args);
        assertTrue(r.out, r.code != 0 && r.out.contains("None.srx(Report) is not a report."));
    }

    /** DistributionGenerator defines the distribution of the by-group report, then --burst mails each region its page. */
    @Test
    public void burstMailsEachRecipientTheOutputOfItsRegion() throws Exception {
        List<String> props = ProgramRun.repository(tmp.getRoot());
        ProgramRun r = ProgramRun.run(props, DistributionGenerator.class, "-sxf", "conf/outputgen-spring.xml", "-u", "demo",
                "-pw", "demo123", "-ri", SAMPLE.replace("Sample.srx", "SalesByRegion.srx"), "-lib", "SALES", "-rl", "RECIPIENTS",
                "-gbc", "Region", "-fmt", "pdf", "-fa", "demo@localhost");
        assertEquals(r.out, 0, r.code);
        String mail;
        // The mail sink is open only around the burst run: its port is passed with -mp, and its
        // SMTP log is read before the sink closes.
        try (MailSink smtp = new MailSink()) {
            r = ProgramRun.run(props, OutputGenerator.class, "--burst", "-sxf", "conf/outputgen-spring.xml", "-u", "demo", "-pw",
                    "demo123", "-s", "SBIP://METASERVER/BIP Tree/ReportStudio/DistributionDefs/demo/SalesByRegion",
                    "-ms", "localhost", "-mp", String.valueOf(smtp.port()));
            mail = smtp.log();
        }
        assertEquals(r.out, 0, r.code);
        // Each recipient must appear as a RCPT TO envelope address in the SMTP log.
        for (String to : new String[] { "east.manager@localhost", "sales.east@localhost", "west.manager@localhost" })
            assertTrue(mail, mail.contains("RCPT TO:<" + to + ">"));
        // The PDF attachment is named after the report, and the sender is the address given with
        // -fa when the distribution was defined.
        assertTrue(mail, mail.contains("filename=SalesByRegion.pdf") && mail.contains("From: demo@localhost"));
    }

    /** A column whose width is not in pixels (here a percentage) still gets its table into the batch output. */
    @Test
    public void batchRunRendersATableWhoseColumnWidthIsAPercentage() throws Exception {
        List<String> props = ProgramRun.repository(tmp.getRoot());
        File reports = new File(tmp.getRoot(), "data/content/sbipdav/BIP Tree/ReportStudio/Shared/Reports");
        File sample = new File(reports, "Sample.srx(Report)");
        String xml = new String(Files.readAllBytes(sample.toPath()), StandardCharsets.UTF_8);
        // Gives the Region column of the copied report a percentage width before the batch run.
        Files.write(sample.toPath(), xml.replace("<Column variable=\"Region\"/>", "<Column variable=\"Region\" style:width=\"25%\"/>")
                .getBytes(StandardCharsets.UTF_8));
        ProgramRun r = ProgramRun.run(props, OutputGenerator.class, "--batch",
                "-sxf", "conf/outputgen-spring.xml", "-u", "demo", "-pw", "demo123", "-s", SAMPLE);
        assertEquals(r.out, 0, r.code);
        String page = new String(Files.readAllBytes(new File(reports, "Sample.srx(Report)Batch,UniquePage1.html").toPath()), StandardCharsets.UTF_8);
        assertTrue(page, page.contains("East") && page.contains("West"));
    }

    /** The by-group header's label of an item that its query no longer holds renders as "?" instead of failing the run. */
    @Test
    public void batchRunRendersTheLabelOfAnItemNotInTheQueryAsAQuestionMark() throws Exception {
        List<String> props = ProgramRun.repository(tmp.getRoot());
        File reports = new File(tmp.getRoot(), "data/content/sbipdav/BIP Tree/ReportStudio/Shared/Reports");
        File srx = new File(reports, "SalesByRegion.srx(Report)");
        String xml = new String(Files.readAllBytes(srx.toPath()), StandardCharsets.UTF_8);
        // Changes the label's item from Region to Territory, which the by-group query does not
        // hold.
        Files.write(srx.toPath(), xml.replace("<Expression item=\"VariableLabel\" data=\"ByGroupDS_1\">Region</Expression>",
                "<Expression item=\"VariableLabel\" data=\"ByGroupDS_1\">Territory</Expression>").getBytes(StandardCharsets.UTF_8));
        ProgramRun r = ProgramRun.run(props, OutputGenerator.class, "--batch", "-sxf", "conf/outputgen-spring.xml", "-u", "demo",
                "-pw", "demo123", "-s", SAMPLE.replace("Sample.srx", "SalesByRegion.srx"));
        assertEquals(r.out, 0, r.code);
        String page = new String(Files.readAllBytes(new File(reports, "SalesByRegion.srx(Report)Batch,UniquePage1.html").toPath()),
                StandardCharsets.UTF_8);
        // The missing label renders as ?, followed by the equals sign and the group value.
        assertTrue(page, page.contains("<span>?</span><span>= </span><span>East</span>"));
    }
}
