package com.ralnoro.apps.citation.controller.action.report;

import static org.junit.Assert.assertTrue;

import com.ralnoro.apps.citation.WebApplication;
import com.ralnoro.report.MailSink;

import javax.servlet.http.HttpSession;

import org.junit.ClassRule;
import org.junit.Test;

/**
 * A distribution of SalesByRegion.srx through the schedule wizard's and the recipient rules' Struts mappings: the two
 * recipients of the recipient list REGIONS (one for each region, the West one's address edited in the edit recipient
 * dialog) each get a mail, at a mail server of the test's own.
 */
public class ScheduleDistributionTest {

    /**
     * Declared before the class rule, so the mail sink starts and Email.Port is set before the
     * application starts.
     */
    private static final MailSink SMTP = smtp();

    /** The web application's mail server (its Email.Port), started before the application. */
    private static MailSink smtp() {
        try {
            MailSink sink = new MailSink();
            // The application sends its mail to the port this sink listens on.
            System.setProperty("Email.Port", String.valueOf(sink.port()));
            return sink;
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @ClassRule
    public static WebApplication app = new WebApplication();

    @Test
    public void distributionMailsEachOfTwoRecipients() throws Exception {
        HttpSession session = app.logon("webadmin", "webadmin1");
        app.serve("GET", "/startScheduleWizard.do", session, "REPORT_ID",
                "SBIP://METASERVER/BIP Tree/ReportStudio/Shared/Reports/SalesByRegion.srx(Report)", "SCHEDULE_SOURCE", "burst");
        app.serve("POST", "/scheduleWizardDestination.do", session, "interval", "1");
        app.serve("GET", "/scheduleRecipientRules.do", session, "dialogCommand", "openDialog");
        // Opens the recipient with key 1 for update. The OK below replaces its email address.
        app.serve("POST", "/scheduleEditRecipient.do", session, "dialogCommand", "openDialog", "recipientAction", "RECIPIENT_UPDATE", "recipientKey", "1");
        app.serve("POST", "/scheduleEditRecipient.do", session, "dialogCommand", "okDialog", "emailContent", "western.region.chief@localhost", "channelContent", "");
        app.serve("POST", "/scheduleRecipientRules.do", session, "dialogCommand", "okDialog", "sectionIndex", "0",
                "divideOnGroupBreak", "on", "groupBreakIndex", "0", "selectedColumnNames", "Region", "expirationLength", "90");
        app.serve("POST", "/scheduleWizardSummary.do", session, "outputType", "1", "fromAddress", "webadmin@localhost");
        app.serve("POST", "/scheduleWizardFinish.do", session);
        String[] recipients = { "east.manager@localhost", "western.region.chief@localhost" };
        // The mails can arrive after the finish returns. The loop waits up to 120 × 500 ms = 60 s
        // for the edited recipient, then both recipients are checked.
        for (int i = 0; i < 120 && !SMTP.log().contains("RCPT TO:<" + recipients[1] + ">"); i++) Thread.sleep(500);
        for (String to : recipients) assertTrue(SMTP.log(), SMTP.log().contains("RCPT TO:<" + to + ">"));
    }
}
