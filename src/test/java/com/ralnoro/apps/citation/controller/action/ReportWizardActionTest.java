/*
 * Drives the report wizard from end to end through the shared WebApplication rule, posting each
 * step's fields as the wizard pages would, then opens the finished report in the viewer and checks
 * the rendered page. The steps are served in order (start, step 1, then a POST to each next step's
 * mapping) because each step builds on what the earlier ones left in the session's
 * "reportWizardForm" bean. The data source comes either from the user's preferences, set on the
 * start request before it is served, or from the wizard's change-data-source dialog. The private
 * view helper reopens the current report for the page checks.
 */
package com.ralnoro.apps.citation.controller.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralnoro.apps.citation.WebApplication;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.view.beans.ReportWizardFormBean;

import javax.servlet.http.HttpSession;

import org.apache.struts.util.LabelValueBean;
import org.junit.ClassRule;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

/** The report wizard (/startWizard.do, /reportWizardStep1.do ... /reportWizardStep6.do) makes a report of Region and Revenue, also grouped by Region;
 * its revenue is summed by region, or averaged when /builderAggregationDetailDialog.do says so. */
public class ReportWizardActionTest {

    /**
     * One application serves every test in the class; each test keeps apart from the others by
     * logging on to a session of its own.
     */
    @ClassRule
    public static WebApplication app = new WebApplication();

    @Test
    public void wizardMakesAReportOfTwoItemsWithTheirRows() throws Exception {
        HttpSession session = app.logon("demo", "demo123");
        // The start request is built but not served yet, so the preferred data source set next is
        // already in place when /startWizard.do runs.
        MockHttpServletRequest start = app.request("GET", "/startWizard.do", session);
        // the user's data source for new reports, as the preferences page sets it
        SessionScopeManager.getSessionScopeManager(start).getUserPreferences()
            .setDataSourcePreferred("SBIP://Foundation/BIP Tree/ReportStudio/Shared/Data Sources/SALES(InformationMap)");
        assertEquals("/reportWizardStep1.do", app.serve(start).getRedirectedUrl());
        assertEquals("/jsp/reportWizardStep1.jsp", app.serve("GET", "/reportWizardStep1.do", session).getForwardedUrl());
        // Each selected item is posted as a triple of map item id, empty result item id and
        // display name; the order of the triples makes Region item 0 and Revenue item 1, the
        // indexes that sort[n] and showTableItem[n] use in later steps.
        app.serve("POST", "/reportWizardStep2.do", session,
            "selectedMapItemIds", "Region", "selectedResultItemIds", "", "selectedDataItemDisplayNames", "Region",
            "selectedMapItemIds", "Revenue", "selectedResultItemIds", "", "selectedDataItemDisplayNames", "Revenue");
        // Sort settings are indexed like the selected items, so sort[0] sorts Region descending.
        app.serve("POST", "/reportWizardStep3.do", session, "sort[0]", "SORT_DESCENDING");
        app.serve("POST", "/reportWizardStep4.do", session);
        // A list table is chosen with both items, indexes 0 and 1, shown.
        app.serve("POST", "/reportWizardStep5.do", session, "showTableChecked", "true", "tableType", "LIST_TYPE",
            "showTableItem[0]", "true", "showTableItem[1]", "true");
        assertEquals("/jsp/reportWizardFinish.jsp",
            app.serve("POST", "/reportWizardStep6.do", session, "headerText", "Revenue by region").getForwardedUrl());

        // rsAM=curr opens the report the wizard just finished, the session's current one; app.page
        // then returns what the viewer rendered into that session.
        MockHttpServletRequest view = app.request("GET", "/openRV.do", session);
        view.addParameter("rsAM", "curr");
        app.serve(view);
        String page = app.page(view.getSession());
        // The page must hold the header text from step 6 and a region, and must not hold Chairs,
        // so only the two chosen items' data is expected.
        assertTrue(page, page.contains("Revenue by region") && page.contains("West") && !page.contains("Chairs"));
    }

    @Test
    public void recoveryFromTheWizardReopensANewReportInTheWizard() throws Exception {
        HttpSession session = app.logon("demo", "demo123");
        app.serve("GET", "/startWizard.do", session);
        app.serve("GET", "/reportWizardStep1.do", session);
        // Recovery while the wizard is open forwards to a new report in the wizard, not back to
        // the step that was left.
        assertEquals("/openRW.do?rsAM=new", app.serve("GET", "/transactionRecovery.do", session).getForwardedUrl());
    }

    @Test
    public void wizardGroupBreakWithoutPageBreaksShowsEachRegionsRows() throws Exception {
        HttpSession session = app.logon("demo", "demo123");
        MockHttpServletRequest start = app.request("GET", "/startWizard.do", session);
        SessionScopeManager.getSessionScopeManager(start).getUserPreferences()
            .setDataSourcePreferred("SBIP://Foundation/BIP Tree/ReportStudio/Shared/Data Sources/SALES(InformationMap)");
        app.serve(start);
        app.serve("GET", "/reportWizardStep1.do", session);
        app.serve("POST", "/reportWizardStep2.do", session,
            "selectedMapItemIds", "Region", "selectedResultItemIds", "", "selectedDataItemDisplayNames", "Region",
            "selectedMapItemIds", "Revenue", "selectedResultItemIds", "", "selectedDataItemDisplayNames", "Revenue");
        app.serve("POST", "/reportWizardStep3.do", session, "sort[0]", "SORT_NONE", "sort[1]", "SORT_NONE");
        // The wizard form is read from the session so that the break is one of the values it
        // offers at step 4, taken from the first entry, instead of an identifier written out here.
        ReportWizardFormBean wizard = (ReportWizardFormBean) session.getAttribute("reportWizardForm");
        String region = ((LabelValueBean) wizard.getBreakValues().iterator().next()).getValue();
        app.serve("POST", "/reportWizardStep4.do", session, "groupBreakIdentifier[0]", region);
        app.serve("POST", "/reportWizardStep5.do", session, "showTableChecked", "true", "tableType", "LIST_TYPE",
            "showTableItem[0]", "true", "showTableItem[1]", "true");
        app.serve("POST", "/reportWizardStep6.do", session, "headerText", "Revenue by region");

        MockHttpServletRequest view = app.request("GET", "/openRV.do", session);
        view.addParameter("rsAM", "curr");
        app.serve(view);
        String page = app.page(view.getSession());
        // 50370 and 62160 are region totals; 14400, a single row's Revenue, must not appear, so
        // the break shows summed rows per region.
        assertTrue(page, page.contains("50370") && page.contains("62160") && !page.contains("14400"));
    }

    @Test
    public void wizardOnTheChosenSourceSumsRevenueByRegionAndTheAggregationDialogAveragesIt() throws Exception {
        HttpSession session = app.logon("demo", "demo123");
        app.serve("GET", "/startWizard.do", session);
        app.serve("GET", "/reportWizardStep1.do", session);
        // step 1's change link
        app.serve("GET", "/wizardChangeDataSourceDialog.do", session, "dialogCommand", "openDialog");
        // The dialog's OK posts the data source location directly, in place of the preferences set
        // up by the other tests.
        app.serve("POST", "/wizardChangeDataSourceDialog.do", session, "dialogCommand", "okDialog",
            "dataSourceLocation", "SBIP://Foundation/BIP Tree/ReportStudio/Shared/Data Sources/SALES(InformationMap)");
        app.serve("POST", "/reportWizardStep2.do", session,
            "selectedMapItemIds", "Region", "selectedResultItemIds", "", "selectedDataItemDisplayNames", "Region",
            "selectedMapItemIds", "Revenue", "selectedResultItemIds", "", "selectedDataItemDisplayNames", "Revenue");
        // Steps 3 and 4 are posted without fields, so no sort and no group break are chosen.
        app.serve("POST", "/reportWizardStep3.do", session);
        app.serve("POST", "/reportWizardStep4.do", session);
        app.serve("POST", "/reportWizardStep5.do", session, "showTableChecked", "true", "tableType", "LIST_TYPE",
            "showTableItem[0]", "true", "showTableItem[1]", "true");
        app.serve("POST", "/reportWizardStep6.do", session, "headerText", "Revenue by region");
        String summed = view(session);
        assertTrue(summed, summed.contains("50370") && summed.contains("62160") && !summed.contains("14400"));
        // The report is opened in the builder before its aggregation dialog, which works on the
        // builder's current report.
        app.serve("GET", "/openRBCurrent.do", session);
        app.serve("GET", "/builderAggregationDetailDialog.do", session, "dialogCommand", "openDialog");
        // itemCategoryTypes[0] keeps Region (item 0) as the group and measureAggregationTypes[1]
        // switches Revenue (item 1) to an average.
        app.serve("POST", "/builderAggregationDetailDialog.do", session, "dialogCommand", "okDialog", "groupType", "summary",
            "itemCategoryTypes[0]", "group", "measureAggregationTypes[1]", "Avg");
        String averaged = view(session);
        // 16790 and 20720 are exactly a third of the summed 50370 and 62160, and the sum itself
        // must be gone.
        assertTrue(averaged, averaged.contains("16790") && averaged.contains("20720") && !averaged.contains("50370"));
    }

    @Test
    public void aGroupBreakThatCannotBeSetKeepsTheWizardOnItsStep() throws Exception {
        HttpSession session = app.logon("demo", "demo123");
        MockHttpServletRequest start = app.request("GET", "/startWizard.do", session);
        SessionScopeManager.getSessionScopeManager(start).getUserPreferences()
            .setDataSourcePreferred("SBIP://Foundation/BIP Tree/ReportStudio/Shared/Data Sources/SALES(InformationMap)");
        app.serve(start);
        app.serve("GET", "/reportWizardStep1.do", session);
        // Only Region is selected, so Revenue is not an item of the report's section.
        app.serve("POST", "/reportWizardStep2.do", session,
            "selectedMapItemIds", "Region", "selectedResultItemIds", "", "selectedDataItemDisplayNames", "Region");
        app.serve("POST", "/reportWizardStep3.do", session);
        // a break on an item that the section does not hold
        assertEquals("/jsp/reportWizardStep3.jsp",
            app.serve("POST", "/reportWizardStep4.do", session, "groupBreakIdentifier[0]", "Revenue").getForwardedUrl());
    }

    /**
     * Opens the current report in the viewer and returns the rendered page, as the first test does
     * inline.
     */
    private static String view(HttpSession session) throws Exception {
        MockHttpServletRequest view = app.request("GET", "/openRV.do", session);
        view.addParameter("rsAM", "curr");
        app.serve(view);
        return app.page(view.getSession());
    }
}
