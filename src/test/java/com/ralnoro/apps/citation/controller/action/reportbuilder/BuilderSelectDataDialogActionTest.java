/*
 * Tests the builder's Select Data dialog through its Struts mappings on a shared web application,
 * then reads the viewer's page to check the table's rows, columns and header names. Each test logs
 * on, opens Sample.srx in the viewer by its URL, and then calls okAndView once or more. okAndView
 * opens the dialog, posts OK with the listed items and redraws the current report. The session
 * carries the open report from call to call, so each OK works on the table the previous one left.
 */
package com.ralnoro.apps.citation.controller.action.reportbuilder;

import static org.junit.Assert.assertTrue;

import com.ralnoro.apps.citation.WebApplication;

import javax.servlet.http.HttpSession;

import org.junit.ClassRule;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

/** OK in /builderSelectDataDialog.do keeps the sample's table with its rows, a data item added there (Year) adds a column, and a
 * rename shows in the table's header. */
public class BuilderSelectDataDialogActionTest {

    /**
     * One application for the whole class, applied once around all its tests by JUnit; each test
     * gets its own session from logon.
     */
    @ClassRule
    public static WebApplication app = new WebApplication();

    /**
     * Answers the viewer's page after OK with the given items, in the given order.
     */
    private static String okAndView(HttpSession session, String... items) throws Exception {
        // The dialog is opened with a GET before OK is posted, as the page does.
        app.serve("GET", "/builderSelectDataDialog.do", session, "dialogCommand", "openDialog");
        MockHttpServletRequest ok = app.request("POST", "/builderSelectDataDialog.do", session);
        ok.addParameter("dialogCommand", "okDialog");
        ok.addParameter("completeVisualElementsChecked", "true"); // as the page posts it: new items go to the table
        for (String item : items) { // an item, or item=its new name
            // "Region=Area" splits to [Region, Area], giving id Region and name Area; "Units"
            // splits to [Units], so index length - 1 = 0 gives Units as both id and name.
            String[] idAndName = item.split("=");
            // The three lists are filled in step, so position i in each names the same item; an
            // item keeps its id as both map and result item id.
            ok.addParameter("selectedMapItemIds", idAndName[0]);
            ok.addParameter("selectedResultItemIds", idAndName[0]);
            ok.addParameter("selectedDataItemDisplayNames", idAndName[idAndName.length - 1]);
        }
        app.serve(ok);
        // rsAM=curr redraws the report already open in the session instead of opening one by URL.
        MockHttpServletRequest view = app.request("GET", "/openRV.do", session);
        view.addParameter("rsAM", "curr");
        app.serve(view);
        return app.page(view.getSession());
    }

    @Test
    public void okKeepsTheTableAndAnAddedItemAddsAColumn() throws Exception {
        HttpSession session = app.logon("demo", "demo123");
        app.serve("GET", "/openRV.do", session, "rsAM", "url",
            "rsRID", "SBIP://Foundation/BIP Tree/ReportStudio/Shared/Reports/Sample.srx(Report)");
        String same = okAndView(session, "Region", "Product", "Units", "Revenue");
        // OK with the sample's own four items: the known row values stay and no Year cell appears.
        assertTrue(same, same.contains("14400") && same.contains("27000") && !same.contains(">2023<"));
        // Year is listed between Product and Units, so the table gets a Year column with its 2023
        // cells while the old rows remain.
        String withYear = okAndView(session, "Region", "Product", "Year", "Units", "Revenue");
        assertTrue(withYear, withYear.contains("Year") && withYear.contains(">2023<") && withYear.contains("14400"));
    }

    @Test
    public void aRenameShowsInTheTablesHeader() throws Exception {
        HttpSession session = app.logon("demo", "demo123");
        app.serve("GET", "/openRV.do", session, "rsAM", "url",
            "rsRID", "SBIP://Foundation/BIP Tree/ReportStudio/Shared/Reports/Sample.srx(Report)");
        String area = okAndView(session, "Region=Area", "Product", "Units", "Revenue");
        assertTrue(area, area.contains(">Area<") && !area.contains(">Region<"));
        // The second rename acts on the table the first one left: Zone replaces Area and the rows
        // stay.
        String zone = okAndView(session, "Region=Zone", "Product", "Units", "Revenue");
        assertTrue(zone, zone.contains(">Zone<") && !zone.contains(">Area<") && zone.contains("14400"));
    }

    @Test
    public void okWithoutAnItemDropsItsColumn() throws Exception {
        HttpSession session = app.logon("demo", "demo123");
        app.serve("GET", "/openRV.do", session, "rsAM", "url",
            "rsRID", "SBIP://Foundation/BIP Tree/ReportStudio/Shared/Reports/Sample.srx(Report)");
        // Opens the builder on the report the viewer has open before the dialog is used.
        app.serve("GET", "/openRBCurrent.do", session);
        String noUnits = okAndView(session, "Region", "Product", "Revenue");
        assertTrue(noUnits, noUnits.contains(">Product<") && noUnits.contains("14400") && !noUnits.contains(">Units<")
            && !noUnits.contains("Category"));
        // a second removal, once the section's elements are linked
        String noProduct = okAndView(session, "Region", "Revenue");
        // The Product column goes too, and no placeholder category rows take the table's place.
        assertTrue(noProduct, noProduct.contains(">Region<") && noProduct.contains("14400") && !noProduct.contains("Chairs")
            && !noProduct.contains("Category"));
    }
}
