/*
 * Follows the viewer and builder menus from the markup the generator writes to the Struts mapping
 * that each item finally serves. menus runs the five menu generators into a mock page and parses
 * the JSON of each registerPopupMenu call into a map keyed by the button the menu attaches to.
 * item searches that tree by text. target reads the scripts folder to resolve an item's javascript
 * call to the address its function passes on first, and serve then requests that address in the
 * same session. Each test logs on, opens a sample report in the viewer or builder, and checks the
 * resulting form bean or forwarded page.
 */
package com.ralnoro.apps.citation.view.contentgeneration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ralnoro.apps.citation.WebApplication;
import com.ralnoro.apps.citation.model.rom2.CitationText;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.view.beans.DataItemsPaneFormBean;
import com.ralnoro.apps.citation.view.beans.DefineFormatFormBean;
import com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderLayoutGrid;
import com.ralnoro.apps.citation.view.beans.reportbuilder.ReportBuilderFormBean;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.apps.citation.view.beans.reportmanagement.PromptProcessor;

import java.io.File;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpSession;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockPageContext;

/** The menu bar that the viewer and builder pages draw (jsp/menuBar.jspf): its items lead, through the page scripts, to their Struts mappings. */
public class MenuBarTest {

    @ClassRule
    public static WebApplication app = new WebApplication();

    /**
     * Repository prefix of the sample reports; each use appends a report name and its (Report)
     * suffix.
     */
    private static final String REPORTS = "SBIP://Foundation/BIP Tree/ReportStudio/Shared/Reports/";

    /** The menus that the page of the session's open report draws, as registerPopupMenu gets them, by their button. */
    private static JSONObject menus(HttpSession session) throws Exception {
        // The request carries the session, so the generators work from that session's open report
        // when deciding what to draw and enable.
        MockPageContext page = new MockPageContext(app.context(), app.request("GET", "/jsp/viewReport.jsp", session), new MockHttpServletResponse());
        // The file menu comes back as an object that is written to the page, while the other four
        // menus write to the page's writer themselves.
        MenuRibbonContentGenerator.createFileMenu((MockHttpServletRequest) page.getRequest(), (MockHttpServletResponse) page.getResponse()).write(page.getOut());
        MenuRibbonContentGenerator.createEditMenu(page, page.getOut());
        MenuRibbonContentGenerator.createViewMenu(page, page.getOut());
        MenuRibbonContentGenerator.createInsertMenu(page, page.getOut());
        MenuRibbonContentGenerator.createDataMenu(page, page.getOut());
        // Without this flush the buffered page output would not yet be in the response body that
        // the pattern reads.
        page.getOut().flush();
        JSONObject menus = new JSONObject();
        // The lazy group stops at the first ");</script>", so each menu's registration is captured
        // on its own.
        Matcher menu = Pattern.compile("registerPopupMenu\\((.*?)\\);</script>").matcher(((MockHttpServletResponse) page.getResponse()).getContentAsString());
        while (menu.find()) {
            // Turns the escaped closing tags "<\/" back into "</" before the text is parsed as a
            // JSON object.
            JSONObject model = new JSONObject(menu.group(1).replace("<\\/", "</"));
            // Keyed by the element of the first attachment, such as citationFileButton, with the
            // menu's item array as the value.
            menus.put(model.getJSONArray("attachments").getJSONObject(0).getString("element"), model.getJSONArray("items"));
        }
        return menus;
    }

    /** The item of the menu's items (or of their cascades) with the text. */
    private static JSONObject item(JSONArray items, String text) {
        // Depth first: an item's own text is checked before its cascade, so the first match in
        // document order wins, and null is answered when nothing matches.
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            if (text.equals(item.optString("text"))) return item;
            JSONObject inner = item.has("items") ? item(item.getJSONArray("items"), text) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    private static String scripts() throws Exception {
        String scripts = "";
        // Joins every file of the application's scripts folder, read as UTF-8, into one string for
        // the pattern searches of target and the tests.
        for (File script : new File(app.root(), "scripts").listFiles()) scripts += new String(Files.readAllBytes(script.toPath()), "UTF-8");
        return scripts;
    }

    /** Checks that the scripts define each function that the menus call once, and answers the address that the function's first call goes to. */
    private static String target(JSONObject menus, String button, String text) throws Exception {
        String scripts = scripts();
        // Captures every handler name in the serialized menus, for example
        // showEmptyDataFromDataMenu from "showEmptyDataFromDataMenu(false)"; dotted names match
        // too.
        Matcher call = Pattern.compile("javascript\":\"([\\w.]+)\\(").matcher(menus.toString());
        int calls = 0;
        for (; call.find(); calls++) {
            // A definition is the name preceded by "function ", "var ", ", " or a newline and
            // followed by " = " or "("; because the second find must fail, each called function
            // has to be defined exactly once across all scripts.
            Matcher definition = Pattern.compile("(function |var |, |\\n)" + Pattern.quote(call.group(1)) + "( = |\\()").matcher(scripts);
            assertTrue(call.group(1), definition.find() && !definition.find());
        }
        // Requiring more than ten handler calls keeps the check from passing when the parse finds
        // almost no menus.
        assertTrue(calls > 10);
        JSONObject item = item(menus.getJSONArray(button), text);
        // getBoolean throws when the key is missing, so the item looked up here must carry a
        // disabled flag, and it must be false.
        assertFalse(item.toString(), item.getBoolean("disabled"));
        // Drops the argument list to keep the bare function name.
        String function = item.getString("javascript").replaceAll("\\(.*", "");
        // Matches the function's definition and captures the quoted first argument of the first
        // call in its body, for example "openPrintOptions.do?dialogCommand=openDialog" for Print.
        Matcher target = Pattern.compile("function " + Pattern.quote(function) + "\\([^)]*\\) \\{\\s*\\w+\\(\"([^\"]+)\"").matcher(scripts);
        assertTrue(function, target.find());
        return target.group(1);
    }

    /** Serves the address (relative to the application) in the session. */
    private static MockHttpServletResponse serve(HttpSession session, String address) throws Exception {
        // Splits at "?" and then on "&" and "=", so each query parameter needs a non-empty value
        // that holds neither "=" nor "&", otherwise split leaves no second element.
        String[] pathAndQuery = address.split("\\?");
        // The leading slash turns the menu's relative address into an application path.
        MockHttpServletRequest request = app.request("GET", "/" + pathAndQuery[0], session);
        if (pathAndQuery.length > 1) for (String parameter : pathAndQuery[1].split("&")) request.addParameter(parameter.split("=")[0], parameter.split("=")[1]);
        return app.serve(request);
    }

    @Test
    public void theViewerPageOfSampleHoldsTheFileMenuWhosePrintOpensThePrintOptions() throws Exception {
        HttpSession session = app.logon("demo", "demo123");
        // Opens Sample in the viewer; the forward to viewReport.jsp is the page whose menus are
        // generated next.
        assertEquals("/jsp/viewReport.jsp", app.serve("GET", "/openRV.do", session, "rsAM", "url", "rsRID", REPORTS + "Sample.srx(Report)").getForwardedUrl());
        // The viewer page must include menuBar.jspf, otherwise the generated menus would not be
        // the ones it shows.
        assertTrue(new String(Files.readAllBytes(new File(app.root(), "jsp/viewReport.jsp").toPath()), "UTF-8").contains("<%@ include file=\"/jsp/menuBar.jspf\" %>"));
        JSONObject menus = menus(session);
        // The viewer draws no Edit or Insert menu, so those buttons are absent from the map.
        assertFalse(menus.toString(), menus.has("citationEditButton") || menus.has("citationInsertButton"));
        String print = target(menus, "citationFileButton", "Print");
        assertEquals("openPrintOptions.do?dialogCommand=openDialog", print);
        // Serving the resolved address in the same session forwards to the print options dialog
        // page.
        assertEquals("/jsp/openPrintOptions.jsp", serve(session, print).getForwardedUrl());
    }

    @Test
    public void theBuildersInsertTextAddsATextElementToSample() throws Exception {
        HttpSession session = app.logon("demo", "demo123");
        // Opens Sample in the builder, which leaves the reportBuilderForm bean that is read below
        // in the session.
        app.serve("GET", "/openRBUrl.do", session, "rsRID", REPORTS + "Sample.srx(Report)");
        JSONObject menus = menus(session);
        // No element has been selected yet, and Properties is drawn disabled.
        assertTrue(item(menus.getJSONArray("citationEditButton"), "Properties").getBoolean("disabled"));
        String text = target(menus, "citationInsertButton", "Text");
        assertEquals("builderAddLayout.do?type=Text", text);
        serve(session, text);
        // Index 1 is checked because Sample's list table already sits at index 0 of the current
        // section, as the grid markup in the next test shows.
        assertTrue(((ReportBuilderFormBean) session.getAttribute("reportBuilderForm")).getCurrentSection().getVisualElement(1) instanceof CitationText);
    }

    @Test
    public void theBuildersTotalsIsEnabledForTheTableSelectedInTheGridAndOpensItsDialog() throws Exception {
        HttpSession session = app.logon("demo", "demo123");
        app.serve("GET", "/openRBUrl.do", session, "rsRID", REPORTS + "Sample.srx(Report)");
        // a click on Sample's table in the grid sends the page's form with its index as the selection
        ReportBuilderFormBean builder = (ReportBuilderFormBean) session.getAttribute("reportBuilderForm");
        // The grid markup ties index 0 to the list table, the index that the page's form then
        // posts as the selection.
        assertTrue(BuilderLayoutGrid.toHtml("", builder.getCurrentSection()).contains("onclick=\"cwSelectElement(0)\">List table"));
        app.serve("POST", "/reportBuilder.do", session, "layoutSelectedElements", "0");
        // The bean keeps the posted selection as the string "0".
        assertEquals("0", builder.getLayoutSelectedElements());
        // the page sets cwSelectedElement before its menus are written, whose script enables by their handles the items that serve it
        String page = new String(Files.readAllBytes(new File(app.root(), "jsp/reportBuilder.jsp").toPath()), "UTF-8");
        // The selection object must be set before the menus are included, or their enabling script
        // would run with nothing selected.
        assertTrue(page.indexOf("cwSelectedElement = {") < page.indexOf("<%@ include file=\"/jsp/menuBar.jspf\" %>"));
        JSONObject menus = menus(session);
        JSONObject totals = item(menus.getJSONArray("citationDataButton"), "Totals");
        // Looks up the item's handle in the scripts to read the element kind it serves; Totals
        // must serve a table.
        Matcher kind = Pattern.compile(totals.getString("handle") + ": \"(\\w+)\"").matcher(scripts());
        assertTrue(totals.toString(), totals.getBoolean("disabled") && kind.find() && kind.group(1).equals("table"));
        // On the server side the item is still drawn disabled, since the browser script enables
        // it; the flag is cleared here to mimic that, because target rejects a disabled item.
        totals.put("disabled", false);
        String dialog = target(menus, "citationDataButton", "Totals");
        // The dialog address is given index=0, the table selected above.
        assertEquals("/jsp/openViewModeTotals.jsp", serve(session, dialog + "&index=0").getForwardedUrl());
    }

    @Test
    public void theBuildersDataItemsPaneLeadsRevenueToTheFormatDialog() throws Exception {
        HttpSession session = app.logon("demo", "demo123");
        app.serve("GET", "/openRBUrl.do", session, "rsRID", REPORTS + "Sample.srx(Report)");
        // the side pane (sidePanes.jspf) links each item that the pane's form bean finds formattable to the format dialog
        SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(session);
        DataItemsPaneFormBean pane = new DataItemsPaneFormBean();
        // The pane is initialised from the session's current open report, which is Sample as
        // opened in the builder.
        pane.initialize(smgr, OpenReportManager.getCurrentOpenReport(smgr));
        // Index 3 of the selected data items is formattable and index 0 is not; the dialog opened
        // below confirms that index 3 is Revenue.
        assertTrue(pane.isSelectedDataItemFormatableAt(3));
        assertFalse(pane.isSelectedDataItemFormatableAt(0));
        // The page text is checked literally, so the link that the side pane builds has the same
        // form as the address served below.
        assertTrue(new String(Files.readAllBytes(new File(app.root(), "jsp/sidePanes.jspf").toPath()), "UTF-8")
                .contains("if (dataItemsPane.isSelectedDataItemFormatableAt(n)) { %><li><a href=\"<%= request.getContextPath() %>/defineFormat.do?dialogCommand=openDialog&amp;index=<%= n %>&amp;formatType=<%= dataItemsPane.getSelectedDataItem(n).getFormatType() %>\">"));
        assertEquals("/jsp/defineFormat.jsp", serve(session, "defineFormat.do?dialogCommand=openDialog&index=3&formatType=" + pane.getSelectedDataItem(3).getFormatType()).getForwardedUrl());
        assertEquals("Revenue", ((DefineFormatFormBean) session.getAttribute("defineFormatForm")).getItemName());
    }

    @Test
    public void showEmptyDataOnSalesMapSetsTheSectionsFlagAndTheDataMenuThenShowsItUnchecked() throws Exception {
        HttpSession session = app.logon("demo", "demo123");
        // SalesMap opens in the viewer with empty data shown, so its menu item starts checked.
        app.serve("GET", "/openRV.do", session, "rsAM", "url", "rsRID", REPORTS + "SalesMap.srx(Report)");
        JSONObject menus = menus(session);
        JSONObject checked = item(menus.getJSONArray("citationDataButton"), "Show Empty Data");
        // A checked item's handler asks for the opposite state, false.
        assertEquals("showEmptyDataFromDataMenu(false)", checked.getString("javascript"));
        String command = target(menus, "citationDataButton", "Show Empty Data");
        // The address ends at "showEmptyData=", and the value false is appended to it below.
        assertEquals("processReportCommandEmptyResponse.do?reportCommand=showEmptyData&showEmptyData=", command);
        serve(session, command + "false");
        // Turning empty data off marks the current section as excluding empty data.
        assertTrue(OpenReportManager.getCurrentOpenReport(SessionScopeManager.getSessionScopeManager(session)).getCurrentCitationSection().isEmptyDataExcluded());
        // Regenerating the menus after the change draws the item unchecked, and its handler now
        // asks for true.
        JSONObject unchecked = item(menus(session).getJSONArray("citationDataButton"), "Show Empty Data");
        assertEquals("showEmptyDataFromDataMenu(true)", unchecked.getString("javascript"));
        // cwWriteMenu draws the item's state image from the theme's image folder: a check mark, then the empty gutter
        assertEquals("wrs_Check_Box_Checked.svg", checked.getString("image"));
        assertEquals("wrs_gutter.svg", unchecked.getString("image"));
        // The check mark image must exist in the default theme's images folder.
        assertTrue(new File(app.root(), "themes/default/images/wrs_Check_Box_Checked.svg").isFile());
    }

    /** Commits the prompt page's text field (the prompt Region) with the value and shows the report, as the commit's forward does. */
    private static void answerPrompt(HttpSession session, String value) throws Exception {
        // Renders the prompt page with the session's active prompt processor to learn the
        // generated name of its text field, posts the value under that name, and then reopens the
        // current report in the viewer.
        StringWriter html = new StringWriter();
        ((PromptProcessor) session.getAttribute("activePromptProcessor")).getPromptRenderingAgent()
                .write(html, app.request("GET", "/jsp/drawPrompts.jsp", session), new MockHttpServletResponse());
        Matcher field = Pattern.compile("<input type=\"text\"[^>]* name=\"([^\"]+)\"").matcher(html.toString());
        assertTrue(html.toString(), field.find());
        app.serve("POST", "/viewReportPromptsCommit.do", session, field.group(1), value);
        app.serve("GET", "/openRV.do", session, "rsAM", "curr");
    }

    @Test
    public void theViewMenusShowFiltersShowsTheFilterInformation() throws Exception {
        HttpSession session = app.logon("demo", "demo123");
        // PromptedSales asks for a Region before it runs, and East is the answer throughout.
        app.serve("GET", "/openRV.do", session, "rsAM", "url", "rsRID", REPORTS + "PromptedSales.srx(Report)");
        answerPrompt(session, "East");
        // the section's elements linked in the builder show the section's filters above them
        app.serve("GET", "/openRBCurrent.do", session);
        // After the section is synchronized in the builder and the viewer reopens, the prompt is
        // answered again before the page is checked.
        app.serve("GET", "/reportBuilder.do", session, "BUILD_REPORT_CMD", "SYNCHRONIZE_CURRENT_SECTION_KEY");
        app.serve("GET", "/openRV.do", session, "rsAM", "curr");
        answerPrompt(session, "East");
        // The page text is passed as the failure message, and it must show the filter line.
        assertTrue(app.page(session), app.page(session).contains("Region is equal to East"));
        // The item is checked, so its handler asks to hide the filters.
        assertEquals("appliedFiltersFromViewMenu(false)", item(menus(session).getJSONArray("citationViewButton"), "Show Filters").getString("javascript"));
        // appliedFiltersFromViewMenu sends the report properties dialog with its check box set as asked
        assertTrue(scripts().contains("function appliedFiltersFromViewMenu(show) {\n   cwChangeReportProperties(function(fields) { fields[\"displayFilterInfoChecked\"].checked = show; });"));
        // Opening and then confirming the dialog with no displayFilterInfoChecked parameter turns
        // the filter display off, as the next page check shows.
        app.serve("GET", "/reportPropertiesDialog.do", session, "dialogCommand", "openDialog");
        app.serve("POST", "/reportPropertiesDialog.do", session, "dialogCommand", "okDialog");
        app.serve("GET", "/openRV.do", session, "rsAM", "curr");
        assertFalse(app.page(session), app.page(session).contains("Region is equal to East"));
        assertEquals("appliedFiltersFromViewMenu(true)", item(menus(session).getJSONArray("citationViewButton"), "Show Filters").getString("javascript"));
        app.serve("GET", "/reportPropertiesDialog.do", session, "dialogCommand", "openDialog");
        // Posting the check box as true, together with a filter text colour, turns the display
        // back on.
        app.serve("POST", "/reportPropertiesDialog.do", session, "dialogCommand", "okDialog", "displayFilterInfoChecked", "true", "filterTextColor", "#000000");
        app.serve("GET", "/openRV.do", session, "rsAM", "curr");
        assertTrue(app.page(session), app.page(session).contains("Region is equal to East"));
    }
}
