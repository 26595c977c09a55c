/*
 * Logs on, opens the new-from-template dialog, and lists the general templates so the manager
 * knows their keys. It then posts okDialog with a gallery key and checks the current open report:
 * its first section, its underlying model and the builder page.
 */
package com.ralnoro.apps.citation.controller.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralnoro.apps.citation.WebApplication;
import com.ralnoro.apps.citation.model.repository.adapter.reporttemplate.TemplateManager;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderGalleryLayoutDialogFormBean;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;

import java.util.Collections;
import java.util.List;

import javax.servlet.http.HttpSession;

import org.junit.ClassRule;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

/** A new report from the shipped general template through /newFromTemplate.do opens with the template's section. */
public class NewFromTemplateActionTest {

    @ClassRule
    public static WebApplication app = new WebApplication();

    @Test
    public void generalTemplateMakesTheCurrentReportWithItsTable() throws Exception {
        HttpSession session = app.logon("demo", "demo123");
        MockHttpServletRequest open = app.request("GET", "/newFromTemplate.do", session);
        open.addParameter("dialogCommand", "openDialog");
        // Opening the dialog puts its form bean into the session, where the listing below reads
        // it.
        app.serve(open);
        // the page lists the general templates (the manager knows a template's key once listed)
        ((BuilderGalleryLayoutDialogFormBean) session.getAttribute("builderGalleryLayoutDialogForm"))
            .getTemplateList(SessionScopeManager.getSessionScopeManager(open), TemplateManager.GENERAL);
        MockHttpServletRequest ok = app.request("POST", "/newFromTemplate.do", session);
        ok.addParameter("dialogCommand", "okDialog");
        // The key must be one that the listing above produced; otherwise the manager would not
        // know it.
        ok.addParameter("galleryKey", "G|Listingsrx");
        app.serve(ok);
        // The action stores its result code as a request attribute.
        assertEquals(CitationAction.RC_SUCCESS, ok.getAttribute(CitationAction.RESULT_CODE_KEY));
        CitationSection section = OpenReportManager.getCurrentOpenReport(SessionScopeManager.getSessionScopeManager(ok))
                .getCitationReport().getSection(0);
        // The template's section holds exactly one visual element, and its class name contains
        // "Table".
        assertEquals(1, section.getVisualElementCount());
        assertTrue(section.getVisualElement(0).getClass().getSimpleName(), section.getVisualElement(0).getClass().getSimpleName().contains("Table"));
        // the report's own model holds that section alone (the builder's empty first one is gone), and the builder opens it
        List romSections = OpenReportManager.getCurrentOpenReport(SessionScopeManager.getSessionScopeManager(ok))
                .getCitationReport().getROM().getView().getSections();
        // The model's view holds only the template's section, compared with the section that the
        // wrapper returns.
        assertEquals(Collections.singletonList(section.getSection()), romSections);
        assertEquals(200, app.serve("GET", "/openRBCurrent.do", session).getStatus());
    }
}
