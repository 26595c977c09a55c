/*
 * Drives the schedule wizard's .do mappings for Sample with a demo logon. One test finishes a
 * run-now schedule and waits for its PDF to appear in the application's file tree. The other
 * stores a daily schedule in the server's time zone, moves the session's time zone two hours east
 * through SessionScopeManager and checks the hour that the restarted wizard shows.
 */
package com.ralnoro.apps.citation.controller.action.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralnoro.apps.citation.WebApplication;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.view.beans.report.ScheduleWizardFormBean;

import java.io.File;
import java.util.GregorianCalendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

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
        // Interval 1 with no other schedule fields reaches the summary page, as the forwarded JSP
        // shows.
        assertEquals("/scheduleWizardSummary.jsp", app.serve("POST", "/scheduleWizardSummary.do", session, "interval", "1").getForwardedUrl());
        app.serve("POST", "/scheduleWizardFinish.do", session, "archiveMaximum", "10");
        File pdf = new File(app.root(), "WEB-INF/data/content/sbipdav/BIP Tree/ReportStudio/Shared/Reports/Sample.srx(Report)Batch,Print.pdf");
        // Polls every 500 ms up to 120 times, about a minute, because the PDF can appear after the
        // finish request returns; the assertion after the loop fails if the file never appears.
        for (int i = 0; i < 120 && !pdf.exists(); i++) Thread.sleep(500);
        assertTrue(pdf + " is missing", pdf.exists());
    }

    @Test
    public void aDailyScheduleAt23ReopenedByAUserTwoHoursEastOfTheServerShowsHour1() throws Exception {
        String sample = "SBIP://METASERVER/BIP Tree/ReportStudio/Shared/Reports/Sample.srx(Report)";
        HttpSession session = app.logon("demo", "demo123");
        SessionScopeManager ssm = SessionScopeManager.getSessionScopeManager(session);
        ssm.setTimeZone(TimeZone.getDefault()); // scheduled in the server's time zone
        app.serve("GET", "/startScheduleWizard.do", session, "REPORT_ID", sample);
        // The schedule runs every day at 23:00 in the server's zone, from the start date to the
        // end date.
        app.serve("POST", "/scheduleWizardSummary.do", session, "interval", "3", "hour", "23", "minute", "0", "dailyInterval", "1",
                "startDatePicker", "Jan 1, 2027", "endDateSetting", "1", "endDatePicker", "Dec 31, 2027");
        app.serve("POST", "/scheduleWizardFinish.do", session, "archiveMaximum", "10");

        // the user's time zone (as the preferences set it) is now two hours east of the server's
        int serverOffset = TimeZone.getDefault().getOffset(new GregorianCalendar(2027, 0, 1, 12, 0).getTimeInMillis());
        // The offset is taken at noon on the schedule's start day, so the server zone's daylight
        // rule for that date applies; for example, a server at UTC+1 gives a fixed UTC+3 zone.
        // 23:00 plus two hours wraps past midnight to 1:00, which the form shows as hour 1 and
        // minute 0 with no padding.
        ssm.setTimeZone(new SimpleTimeZone(serverOffset + 2 * 60 * 60 * 1000, "TwoHoursEast"));
        app.serve("GET", "/startScheduleWizard.do", session, "REPORT_ID", sample);
        ScheduleWizardFormBean wizard = (ScheduleWizardFormBean) session.getAttribute("scheduleWizardForm");
        assertEquals("1:0", wizard.getHour() + ":" + wizard.getMinute());
    }
}
