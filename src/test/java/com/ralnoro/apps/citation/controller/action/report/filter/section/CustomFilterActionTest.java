package com.ralnoro.apps.citation.controller.action.report.filter.section;

import static org.junit.Assert.assertTrue;

import com.ralnoro.apps.citation.WebApplication;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.view.beans.filterrank.section.FilterManagerForm;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;

import javax.servlet.http.HttpSession;

import org.junit.ClassRule;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

/** A custom filter Region = East made in /customFilter.do and applied in /filterManager.do keeps East's rows. */
public class CustomFilterActionTest {

    @ClassRule
    public static WebApplication app = new WebApplication();

    @Test
    public void regionEastFilterKeepsEastsRows() throws Exception {
        HttpSession session = app.logon("demo", "demo123");
        app.serve("GET", "/openRV.do", session, "rsAM", "url",
            "rsRID", "SBIP://Foundation/BIP Tree/ReportStudio/Shared/Reports/Sample.srx(Report)");
        app.serve("GET", "/filterManager.do", session, "dialogCommand", "openDialog");
        app.serve("GET", "/customFilter.do", session, "dialogCommand", "openDialog");
        app.serve("POST", "/customFilter.do", session, "dialogCommand", "okDialog", "name", "EastOnly",
            "operator", "OPERATOR_EQUAL", "selectedUnformattedValues", "East");
        FilterManagerForm filters = (FilterManagerForm) session.getAttribute("filterManagerForm");
        app.serve("POST", "/filterManager.do", session, "dialogCommand", "okDialog",
            "appliedCustomFilterIds", filters.getCustomFilterId(0));
        MockHttpServletRequest view = app.request("GET", "/openRV.do", session);
        view.addParameter("rsAM", "curr");
        app.serve(view);
        String page = OpenReportManager.getCurrentOpenReport(SessionScopeManager.getSessionScopeManager(view))
            .getPageContents().getPageContent();
        assertTrue(page, page.contains("East") && page.contains("20250") && !page.contains("West"));
    }
}
