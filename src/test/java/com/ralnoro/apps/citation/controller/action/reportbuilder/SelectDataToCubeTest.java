package com.ralnoro.apps.citation.controller.action.reportbuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralnoro.apps.citation.WebApplication;

import javax.servlet.http.HttpSession;

import org.apache.struts.Globals;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

import org.junit.ClassRule;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

/** Select Data of the sample's list table to the OLAP information map SALES Cube: the viewer draws its rows. */
public class SelectDataToCubeTest {

    @ClassRule
    public static WebApplication app = new WebApplication();

    @Test
    public void sampleSelectedToSalesCubeShowsTheRegionsRevenue() throws Exception {
        HttpSession session = app.logon("demo", "demo123");
        app.serve("GET", "/openRV.do", session, "rsAM", "url",
                "rsRID", "SBIP://Foundation/BIP Tree/ReportStudio/Shared/Reports/Sample.srx(Report)");
        app.serve("GET", "/openRBCurrent.do", session);
        app.serve("GET", "/builderSelectDataDialog.do", session, "dialogCommand", "openDialog");
        app.serve("GET", "/changeDataSourcePropertiesDialog.do", session, "dialogCommand", "openDialog");
        app.serve("POST", "/changeDataSourcePropertiesDialog.do", session, "dialogCommand", "okDialog",
                "dataSourceLocation", "SBIP://Foundation/BIP Tree/ReportStudio/Shared/Data Sources/SALES Cube(InformationMap)");
        app.serve("POST", "/builderSelectDataDialog.do", session, "dialogCommand", "okDialog", "completeVisualElementsChecked", "true",
                "selectedMapItemIds", "Region", "selectedResultItemIds", "", "selectedDataItemDisplayNames", "Region",
                "selectedMapItemIds", "Revenue", "selectedResultItemIds", "", "selectedDataItemDisplayNames", "Revenue");
        app.serve("GET", "/openRV.do", session, "rsAM", "curr");
        String page = app.page(session);
        // the list table becomes a crosstab of Revenue by Region, as the wizard makes it on the cube
        assertTrue(page, page.contains("rowHeader\">East</th><td class=\"data\">50370<")
                && page.contains("rowHeader\">West</th><td class=\"data\">62160<"));
    }

    @Test
    public void changeToListTableOfTheCubesCrosstabIsRefusedAndTheViewerDrawsTheCrosstab() throws Exception {
        HttpSession session = app.logon("demo", "demo123");
        app.serve("GET", "/openRV.do", session, "rsAM", "url",
                "rsRID", "SBIP://Foundation/BIP Tree/ReportStudio/Shared/Reports/Sample.srx(Report)");
        app.serve("GET", "/openRBCurrent.do", session);
        app.serve("GET", "/builderSelectDataDialog.do", session, "dialogCommand", "openDialog");
        app.serve("GET", "/changeDataSourcePropertiesDialog.do", session, "dialogCommand", "openDialog");
        app.serve("POST", "/changeDataSourcePropertiesDialog.do", session, "dialogCommand", "okDialog",
                "dataSourceLocation", "SBIP://Foundation/BIP Tree/ReportStudio/Shared/Data Sources/SALES Cube(InformationMap)");
        app.serve("POST", "/builderSelectDataDialog.do", session, "dialogCommand", "okDialog", "completeVisualElementsChecked", "true",
                "selectedMapItemIds", "Region", "selectedResultItemIds", "", "selectedDataItemDisplayNames", "Region",
                "selectedMapItemIds", "Revenue", "selectedResultItemIds", "", "selectedDataItemDisplayNames", "Revenue");
        // the layout grid's Change to List Table (as Edit > Change Table To > List Table) of the OLAP section's crosstab
        MockHttpServletRequest change = app.request("GET", "/builderChangeTableType.do", session);
        change.addParameter("wrsTableType", "LIST_TYPE");
        change.addParameter("index", "0");
        assertEquals("/reportBuilder.do", app.serve(change).getForwardedUrl());
        assertEquals("error.change.table.list.not.allowed.txt",
                ((ActionMessage) ((ActionMessages) change.getAttribute(Globals.ERROR_KEY)).get().next()).getKey());
        app.serve("GET", "/openRV.do", session, "rsAM", "curr");
        String page = app.page(session);
        assertTrue(page, page.contains("rowHeader\">East</th><td class=\"data\">50370<")
                && page.contains("rowHeader\">West</th><td class=\"data\">62160<"));
    }
}
