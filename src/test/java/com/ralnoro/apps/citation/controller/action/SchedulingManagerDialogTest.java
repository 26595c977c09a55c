/*
 * Tests the scheduling manager dialog on schedules made beforehand with the schedule wizard. Each
 * test runs the wizard's steps in order (start, then summary or destination and recipient rules,
 * then finish), so the state the wizard keeps in the session builds up across the posts. It then
 * opens the manager, applies a refresh, and reads the SchedulingManagerFormBean stored in the
 * session under schedulingManagerForm. A delete is applied next, and the count that the form reads
 * from the session must drop to zero.
 */
package com.ralnoro.apps.citation.controller.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralnoro.apps.citation.WebApplication;
import com.ralnoro.apps.citation.view.beans.SchedulingManagerFormBean;

import javax.servlet.http.HttpSession;

import org.junit.ClassRule;
import org.junit.Test;

/**
 * The scheduling manager through its Struts mapping: it lists a daily schedule of the sample report (in words, with its start and end dates), then deletes it;
 * it lists the one schedule of a report distributed twice, then deletes it.
 */
public class SchedulingManagerDialogTest {

    /**
     * The first test also posts SAMPLE as urlToDelete, so it must equal the report URL the manager
     * lists.
     */
    private static final String SAMPLE = "SBIP://METASERVER/BIP Tree/ReportStudio/Shared/Reports/Sample.srx(Report)";
    private static final String REGIONS = "SBIP://METASERVER/BIP Tree/ReportStudio/Shared/Reports/SalesByRegion.srx(Report)";

    @ClassRule
    public static WebApplication app = new WebApplication();

    @Test
    public void managerListsThenDeletesASchedule() throws Exception {
        HttpSession session = app.logon("demo", "demo123");
        app.serve("GET", "/startScheduleWizard.do", session, "REPORT_ID", SAMPLE);
        // The start and end picker values are the dates the schedule's description must repeat
        // below: "starting Jan 1, 2027, until Dec 31, 2027".
        app.serve("POST", "/scheduleWizardSummary.do", session, "interval", "3", "hour", "3", "minute", "0", "dailyInterval", "1",
                "startDatePicker", "Jan 1, 2027", "endDateSetting", "1", "endDatePicker", "Dec 31, 2027");
        // The finish step saves the schedule built up by the earlier steps in this session.
        app.serve("POST", "/scheduleWizardFinish.do", session, "archiveMaximum", "10");

        app.serve("GET", "/schedulingManagerDialog.do", session, "dialogCommand", "openDialog");
        // The refresh is applied before the form is read, so the list includes the schedule just
        // finished.
        app.serve("POST", "/schedulingManagerDialog.do", session, "dialogCommand", "applyDialog", "applyCommand", "APPLY_COMMAND_REFRESH");
        SchedulingManagerFormBean manager = (SchedulingManagerFormBean) session.getAttribute("schedulingManagerForm");
        assertEquals(1, manager.getNumberofScheduled());
        assertEquals(SAMPLE, manager.getReportUrl(0));
        // The whole description is passed as the assert message, so a failure shows the text that
        // came back.
        assertTrue(manager.getScheduledTimestamp(0), manager.getScheduledTimestamp(0).startsWith("Every day, starting "));
        assertTrue(manager.getScheduledTimestamp(0), manager.getScheduledTimestamp(0).contains("starting Jan 1, 2027, until Dec 31, 2027"));

        // The form is fetched from the session again after the delete, so the count below reflects
        // the state after it.
        app.serve("POST", "/schedulingManagerDialog.do", session, "dialogCommand", "applyDialog", "applyCommand", "APPLY_COMMAND_DELETE", "urlToDelete", SAMPLE);
        assertEquals(0, ((SchedulingManagerFormBean) session.getAttribute("schedulingManagerForm")).getNumberofScheduled());
    }

    @Test
    public void managerDeletesADistributionsSchedule() throws Exception {
        HttpSession session = app.logon("webadmin", "webadmin1");
        for (int i = 0; i < 2; i++) { // the second distribution of the report changes the first one's definition and schedule
            app.serve("GET", "/startScheduleWizard.do", session, "REPORT_ID", REGIONS, "SCHEDULE_SOURCE", "burst");
            app.serve("POST", "/scheduleWizardDestination.do", session, "interval", "3", "hour", "3", "minute", "0", "dailyInterval", "1");
            app.serve("GET", "/scheduleRecipientRules.do", session, "dialogCommand", "openDialog");
            // The recipient rules divide the first section at its first group break on the Region
            // column. The dialog is opened with a GET before its OK post.
            app.serve("POST", "/scheduleRecipientRules.do", session, "dialogCommand", "okDialog", "sectionIndex", "0",
                    "divideOnGroupBreak", "on", "groupBreakIndex", "0", "selectedColumnNames", "Region", "expirationLength", "90");
            // The summary step carries the distribution's sender address, and the finish step then
            // saves it.
            app.serve("POST", "/scheduleWizardSummary.do", session, "outputType", "1", "fromAddress", "webadmin@localhost");
            app.serve("POST", "/scheduleWizardFinish.do", session);
        }

        app.serve("GET", "/schedulingManagerDialog.do", session, "dialogCommand", "openDialog");
        app.serve("POST", "/schedulingManagerDialog.do", session, "dialogCommand", "applyDialog", "applyCommand", "APPLY_COMMAND_REFRESH");
        SchedulingManagerFormBean manager = (SchedulingManagerFormBean) session.getAttribute("schedulingManagerForm");
        // Two distributions of the same report still give one listed schedule, because the second
        // one changes the first.
        assertEquals(1, manager.getNumberofScheduled());
        assertEquals(REGIONS, manager.getReportUrl(0));

        // Here the delete is keyed by the listed entry's own URL from getUrl(0), not by
        // getReportUrl(0) as in the first test.
        app.serve("POST", "/schedulingManagerDialog.do", session, "dialogCommand", "applyDialog", "applyCommand", "APPLY_COMMAND_DELETE",
                "urlToDelete", manager.getUrl(0).toUrlStr());
        assertEquals(0, ((SchedulingManagerFormBean) session.getAttribute("schedulingManagerForm")).getNumberofScheduled());
    }
}
