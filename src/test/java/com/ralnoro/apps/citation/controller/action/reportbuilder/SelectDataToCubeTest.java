/*
 * Tests Select Data on Sample.srx when its data source is changed to the OLAP information map
 * SALES Cube. The tests check the region rows and revenue cells the viewer then draws. Each test
 * works in one session: it opens the sample in the viewer and then in the builder, and calls
 * select. select changes the data source and posts OK with two items, draws the viewer's page and
 * then returns to the builder. The same holds when the section is first linked by an OK, when the
 * source goes back to SALES and again to the cube, and when a change of the cube's crosstab to a
 * list table is refused.
 */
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

    /**
     * One application for the whole class, applied once around all its tests by JUnit.
     */
    @ClassRule
    public static WebApplication app = new WebApplication();

    /**
     * Empty result item ids mark both items as new to the table.
     */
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

    /**
     * The sample is first OKed with its four items unchanged; selecting the cube afterwards must
     * still draw the same region sums.
     */
    @Test
    public void sampleLinkedByAnOkThenSelectedToSalesCubeShowsTheRegionsRevenue() throws Exception {
        HttpSession session = openSampleInBuilder();
        // OK with nothing changed links the section's elements to its data
        app.serve("GET", "/builderSelectDataDialog.do", session, "dialogCommand", "openDialog");
        app.serve("POST", "/builderSelectDataDialog.do", session, "dialogCommand", "okDialog", "completeVisualElementsChecked", "true",
                "selectedMapItemIds", "Region", "selectedResultItemIds", "Region", "selectedDataItemDisplayNames", "Region",
                "selectedMapItemIds", "Product", "selectedResultItemIds", "Product", "selectedDataItemDisplayNames", "Product",
                "selectedMapItemIds", "Units", "selectedResultItemIds", "Units", "selectedDataItemDisplayNames", "Units",
                "selectedMapItemIds", "Revenue", "selectedResultItemIds", "Revenue", "selectedDataItemDisplayNames", "Revenue");
        String page = select("SALES Cube", "Region", "Revenue", session);
        assertTrue(page, page.contains("rowHeader\">East</th><td class=\"data\">50370<")
                && page.contains("rowHeader\">West</th><td class=\"data\">62160<"));
    }

    /**
     * Switching from the cube to SALES with other items, and then back to the cube, draws the data
     * of each source in turn.
     */
    @Test
    public void sampleSelectedToSalesCubeAndBackToSalesShowsTheSalesRows() throws Exception {
        HttpSession session = openSampleInBuilder();
        select("SALES Cube", "Region", "Revenue", session);
        // the cube's sums by region are those of SALES: other items show which data the table draws
        String page = select("SALES", "Product", "Units", session);
        assertTrue(page, page.contains("rowHeader\">Chairs</th><td class=\"data\">349<") && !page.contains("Category 1"));
        page = select("SALES Cube", "Region", "Revenue", session);
        assertTrue(page, page.contains("rowHeader\">West</th><td class=\"data\">62160<"));
    }

    /**
     * The builder refuses to change the cube's crosstab to a list table, forwarding back to the
     * builder with an error, and the viewer still draws the crosstab.
     */
    @Test
    public void changeToListTableOfTheCubesCrosstabIsRefusedAndTheViewerDrawsTheCrosstab() throws Exception {
        HttpSession session = openSampleInBuilder();
        select("SALES Cube", "Region", "Revenue", session);
        // the layout grid's Change to List Table (as Edit > Change Table To > List Table) of the OLAP section's crosstab
        MockHttpServletRequest change = app.request("GET", "/builderChangeTableType.do", session);
        change.addParameter("wrsTableType", "LIST_TYPE");
        change.addParameter("index", "0");
        // The refusal forwards to the builder page instead of changing the table.
        assertEquals("/reportBuilder.do", app.serve(change).getForwardedUrl());
        assertEquals("error.change.table.list.not.allowed.txt",
                ((ActionMessage) ((ActionMessages) change.getAttribute(Globals.ERROR_KEY)).get().next()).getKey());
        app.serve("GET", "/openRV.do", session, "rsAM", "curr");
        String page = app.page(session);
        assertTrue(page, page.contains("rowHeader\">East</th><td class=\"data\">50370<")
                && page.contains("rowHeader\">West</th><td class=\"data\">62160<"));
    }

    /**
     * Logs on and opens Sample.srx in the viewer and then in the builder; answers the session.
     */
    private HttpSession openSampleInBuilder() throws Exception {
        HttpSession session = app.logon("demo", "demo123");
        app.serve("GET", "/openRV.do", session, "rsAM", "url",
                "rsRID", "SBIP://Foundation/BIP Tree/ReportStudio/Shared/Reports/Sample.srx(Report)");
        app.serve("GET", "/openRBCurrent.do", session);
        return session;
    }

    /** Select Data's change of the data source to the information map, with the two items; answers the viewer's page. */
    private String select(String map, String item1, String item2, HttpSession session) throws Exception {
        // The dialog is opened first, then the data source dialog within it, then the data source
        // is set before Select Data's OK.
        app.serve("GET", "/builderSelectDataDialog.do", session, "dialogCommand", "openDialog");
        app.serve("GET", "/changeDataSourcePropertiesDialog.do", session, "dialogCommand", "openDialog");
        app.serve("POST", "/changeDataSourcePropertiesDialog.do", session, "dialogCommand", "okDialog",
                "dataSourceLocation", "SBIP://Foundation/BIP Tree/ReportStudio/Shared/Data Sources/" + map + "(InformationMap)");
        // Each item gets an empty result item id, so both are new to the table.
        app.serve("POST", "/builderSelectDataDialog.do", session, "dialogCommand", "okDialog", "completeVisualElementsChecked", "true",
                "selectedMapItemIds", item1, "selectedResultItemIds", "", "selectedDataItemDisplayNames", item1,
                "selectedMapItemIds", item2, "selectedResultItemIds", "", "selectedDataItemDisplayNames", item2);
        app.serve("GET", "/openRV.do", session, "rsAM", "curr");
        String page = app.page(session);
        // Opens the builder again after the viewer draws, so the next select or builder action
        // starts from the builder as openSampleInBuilder leaves it.
        app.serve("GET", "/openRBCurrent.do", session);
        return page;
    }
}
