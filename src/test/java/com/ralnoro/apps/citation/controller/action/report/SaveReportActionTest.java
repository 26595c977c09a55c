package com.ralnoro.apps.citation.controller.action.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralnoro.apps.citation.WebApplication;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.models.Section;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.models.xml.XML;

import java.io.File;
import java.util.List;

import javax.servlet.http.HttpSession;

import org.apache.struts.Globals;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.junit.ClassRule;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

/** Save as from the report builder, through the Struts mappings of the builder and of /saveReport.do. */
public class SaveReportActionTest {

    @ClassRule
    public static WebApplication app = new WebApplication();

    private static final String SHARED_REPORTS = "WEB-INF/data/content/sbipdav/BIP Tree/ReportStudio/Shared/Reports/";

    @Test
    public void aGraphAndASectionAddedInTheBuilderAreReadBackFromTheReportSavedUnderANewName() throws Exception {
        HttpSession session = app.logon("demo", "demo123");
        app.serve("GET", "/openRBNew.do", session);
        app.serve("POST", "/builderAddLayout.do", session, "type", "Bar_Graph");
        app.serve("GET", "/builderNewSectionDialog.do", session, "dialogCommand", "openDialog");
        app.serve("POST", "/builderNewSectionDialog.do", session, "dialogCommand", "okDialog", "sectionName", "Second");
        app.serve("GET", "/saveReport.do", session);
        app.serve("POST", "/saveReport.do", session, "dialogCommand", "okDialog", "reportName", "Built");

        SASReport saved = (SASReport) XML.readReport(new File(app.root(), SHARED_REPORTS + "Built.srx(Report)"));
        List<?> sections = saved.getView().getSections();
        assertEquals(2, sections.size());
        assertEquals("Second", ((Section) sections.get(1)).getLabel());
        assertTrue(((Section) sections.get(0)).getBody().getVisualElements().get(0) instanceof Graph);
    }

    @Test
    public void anEmptyNameIsRefused() throws Exception {
        HttpSession session = app.logon("demo", "demo123");
        app.serve("GET", "/openRBNew.do", session);
        app.serve("GET", "/saveReport.do", session);
        MockHttpServletRequest request = app.request("POST", "/saveReport.do", session);
        request.addParameter("dialogCommand", "okDialog");
        request.addParameter("reportName", " ");
        assertEquals("/jsp/saveReport.jsp", app.serve(request).getForwardedUrl());
        ActionMessages errors = (ActionMessages) request.getAttribute(Globals.ERROR_KEY);
        assertEquals("error.save.reportName.required.txt", ((ActionMessage) errors.get("reportName").next()).getKey());
        assertFalse(new File(app.root(), SHARED_REPORTS + " .srx(Report)").exists());
    }
}
