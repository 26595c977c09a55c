package com.ralnoro.apps.citation.controller.action.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralnoro.apps.citation.WebApplication;

import java.io.File;

import javax.servlet.http.HttpSession;

import org.junit.ClassRule;
import org.junit.Test;

/** The schedule wizard through its Struts mappings: a run-now schedule of the sample report. */
public class ScheduleWizardRunNowTest {

    @ClassRule
    public static WebApplication app = new WebApplication();

    @Test
    public void runNowLeavesTheBatchOutputInTheRepositoryBesideTheReport() throws Exception {
        HttpSession session = app.logon("demo", "demo123");
        app.serve("GET", "/startScheduleWizard.do", session, "REPORT_ID", "SBIP://METASERVER/BIP Tree/ReportStudio/Shared/Reports/Sample.srx(Report)");
        assertEquals("/scheduleWizardSummary.jsp", app.serve("POST", "/scheduleWizardSummary.do", session, "interval", "1").getForwardedUrl());
        app.serve("POST", "/scheduleWizardFinish.do", session, "archiveMaximum", "10");
        File pdf = new File(app.root(), "WEB-INF/data/content/sbipdav/BIP Tree/ReportStudio/Shared/Reports/Sample.srx(Report)Batch,Print.pdf");
        for (int i = 0; i < 120 && !pdf.exists(); i++) Thread.sleep(500);
        assertTrue(pdf + " is missing", pdf.exists());
    }
}
