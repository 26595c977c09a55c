package com.ralnoro.apps.citation.controller.action.report;

import static org.junit.Assert.assertTrue;

import com.ralnoro.apps.citation.WebApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpSession;

import org.junit.ClassRule;
import org.junit.Test;

/**
 * A distribution of SalesByRegion.srx through the schedule wizard's and the recipient rules' Struts mappings: the two
 * recipients of the recipient list REGIONS (one for each region, the West one's address edited in the edit recipient
 * dialog) each get a mail, at a mail server of the test's own.
 */
public class ScheduleDistributionTest {

    private static final StringBuffer MAIL = new StringBuffer();
    private static final ServerSocket SMTP = smtp();

    @ClassRule
    public static WebApplication app = new WebApplication();

    @Test
    public void distributionMailsEachOfTwoRecipients() throws Exception {
        HttpSession session = app.logon("webadmin", "webadmin1");
        app.serve("GET", "/startScheduleWizard.do", session, "REPORT_ID",
                "SBIP://METASERVER/BIP Tree/ReportStudio/Shared/Reports/SalesByRegion.srx(Report)", "SCHEDULE_SOURCE", "burst");
        app.serve("POST", "/scheduleWizardDestination.do", session, "interval", "1");
        app.serve("GET", "/scheduleRecipientRules.do", session, "dialogCommand", "openDialog");
        app.serve("POST", "/scheduleEditRecipient.do", session, "dialogCommand", "openDialog", "recipientAction", "RECIPIENT_UPDATE", "recipientKey", "1");
        app.serve("POST", "/scheduleEditRecipient.do", session, "dialogCommand", "okDialog", "emailContent", "western.region.chief@localhost", "channelContent", "");
        app.serve("POST", "/scheduleRecipientRules.do", session, "dialogCommand", "okDialog", "sectionIndex", "0",
                "divideOnGroupBreak", "on", "groupBreakIndex", "0", "selectedColumnNames", "Region", "expirationLength", "90");
        app.serve("POST", "/scheduleWizardSummary.do", session, "outputType", "1", "fromAddress", "webadmin@localhost");
        app.serve("POST", "/scheduleWizardFinish.do", session);
        String[] recipients = { "east.manager@localhost", "western.region.chief@localhost" };
        for (int i = 0; i < 120 && MAIL.indexOf("RCPT TO:<" + recipients[1] + ">") < 0; i++) Thread.sleep(500);
        for (String to : recipients) assertTrue(MAIL.toString(), MAIL.indexOf("RCPT TO:<" + to + ">") >= 0);
    }

    /** A mail server on this machine for the test (the web application's Email.Port): it keeps what the client said. */
    private static ServerSocket smtp() {
        try {
            ServerSocket server = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
            System.setProperty("Email.Port", String.valueOf(server.getLocalPort()));
            Thread t = new Thread(() -> receive(server));
            t.setDaemon(true);
            t.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void receive(ServerSocket server) {
        try {
            while (true) {
                try (Socket s = server.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
                    Writer out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.ISO_8859_1);
                    out.write("220 test\r\n");
                    out.flush();
                    boolean data = false;
                    for (String line; (line = in.readLine()) != null;) {
                        MAIL.append(line).append('\n');
                        String reply = "250 ok";
                        if (data) {
                            if (!line.equals(".")) continue;
                            data = false;
                        } else if (line.toUpperCase().startsWith("DATA")) {
                            data = true;
                            reply = "354 go on";
                        } else if (line.toUpperCase().startsWith("QUIT")) {
                            reply = "221 bye";
                        }
                        out.write(reply + "\r\n");
                        out.flush();
                    }
                }
            }
        } catch (IOException closed) {
            // the test is over
        }
    }
}
