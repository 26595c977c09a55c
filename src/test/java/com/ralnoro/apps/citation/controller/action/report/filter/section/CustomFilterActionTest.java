/*
 * Drives the report viewer's custom filter dialogs from end to end through the shared
 * WebApplication, and every test logs on to a session of its own. The usual path opens Sample with
 * rsAM=url, then opens the filter manager and the custom filter dialog, and posts the dialog's OK.
 * It then reads the new filter's ID from the FilterManagerForm in the session, posts that ID back
 * to the filter manager as applied, and draws the viewer again with rsAM=curr so the page text can
 * be searched. Dialog state lives in session attributes (filterManagerForm, editFilterForm,
 * activePromptProcessor), so every request of a test goes to the same session in the order shown.
 * Three private helpers shorten this path: one adds a Referer header, one builds a Product filter
 * and returns its description with the filtered page, and one applies a Region = East filter and
 * returns its ID.
 */
package com.ralnoro.apps.citation.controller.action.report.filter.section;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralnoro.apps.citation.WebApplication;
import com.ralnoro.apps.citation.view.beans.filterrank.section.FilterManagerForm;
import com.ralnoro.apps.citation.view.beans.filterrank.section.relational.EditFilterForm;
import com.ralnoro.apps.citation.view.beans.reportmanagement.PromptProcessor;

import java.io.StringWriter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpSession;

import org.apache.struts.Globals;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.junit.ClassRule;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/** A custom filter with no value is refused with the form's own message; Region = East made in /customFilter.do and applied in
 * /filterManager.do keeps East's rows and stays applied; combined in
 * /combineFilters.do with Product = Chairs by OR, the West chairs too; a filter on Region that prompts, kept in
 * /promptManager.do, is asked in the viewer and its answer filters the rows; Product contains, matches a pattern, is
 * between two values and is not missing, made with the fields the custom filter page posts, keep their rows and are
 * described in the filter manager; an applied filter edited from East to West shows West's rows; the values offered for an applied filter being edited
 * are all the item's values, not those its own filter keeps. */
public class CustomFilterActionTest {

    /**
     * A static class rule, so one WebApplication is set up once around all tests of the class; the
     * tests are kept apart only by the separate sessions that logon returns.
     */
    @ClassRule
    public static WebApplication app = new WebApplication();

    @Test
    public void regionEastFilterKeepsEastsRows() throws Exception {
        // The returned session carries every later request and holds the dialog forms the
        // assertions read.
        HttpSession session = app.logon("demo", "demo123");
        // Opens Sample through its rsRID path; the filter dialogs that follow act on this report,
        // and later viewer requests reach it again with rsAM=curr.
        app.serve("GET", "/openRV.do", session, "rsAM", "url",
            "rsRID", "SBIP://Foundation/BIP Tree/ReportStudio/Shared/Reports/Sample.srx(Report)");
        // The filter manager is opened before the custom filter dialog, as the page flow does it,
        // so the new filter is added to the manager's form.
        app.serve("GET", "/filterManager.do", session, "dialogCommand", "openDialog");
        app.serve("GET", "/customFilter.do", session, "dialogCommand", "openDialog");
        // No filteredDataItemId is posted, so the filter stays on the dialog's default data item;
        // the chosen value is sent in selectedUnformattedValues.
        app.serve("POST", "/customFilter.do", session, "dialogCommand", "okDialog", "name", "EastOnly",
            "operator", "OPERATOR_EQUAL", "selectedUnformattedValues", "East");
        // Read after the OK: the new filter is at index 0 because it is the only one this session
        // has made.
        FilterManagerForm filters = (FilterManagerForm) session.getAttribute("filterManagerForm");
        // The manager's OK takes the filters to apply as a list of IDs in appliedCustomFilterIds.
        app.serve("POST", "/filterManager.do", session, "dialogCommand", "okDialog",
            "appliedCustomFilterIds", filters.getCustomFilterId(0));
        // Built with app.request so that rsAM=curr can be added before serving; it draws the
        // report already open in this session again.
        MockHttpServletRequest view = app.request("GET", "/openRV.do", session);
        view.addParameter("rsAM", "curr");
        app.serve(view);
        // app.page reads the page the viewer drew from the session the request used.
        String page = app.page(view.getSession());
        // The page is the assertion message, so a failure prints what was shown; 20250 must appear
        // and West must not.
        assertTrue(page, page.contains("East") && page.contains("20250") && !page.contains("West"));
    }

    /**
     * Follows the redirects that the dialogs' OK buttons answer with, so each request carries the
     * Referer of the page it was sent from.
     */
    @Test
    public void aNewFiltersOkReturnsToTheManagerAsItStandsAndTheManagersOkToTheFilteredReport() throws Exception {
        HttpSession session = app.logon("demo", "demo123");
        app.serve("GET", "/openRV.do", session, "rsAM", "url",
            "rsRID", "SBIP://Foundation/BIP Tree/ReportStudio/Shared/Reports/Sample.srx(Report)");
        // The manager is opened from the viewer, given as the Referer openRV.do?rsAM=curr.
        serve("GET", "/filterManager.do", session, "http://localhost/openRV.do?rsAM=curr", "dialogCommand", "openDialog");
        serve("GET", "/customFilter.do", session, "http://localhost/filterManager.do?dialogCommand=openDialog", "dialogCommand", "openDialog");
        // The custom filter's OK is sent from its own dialog page.
        MockHttpServletResponse ok = serve("POST", "/customFilter.do", session, "http://localhost/customFilter.do?dialogCommand=openDialog",
            "dialogCommand", "okDialog", "name", "EastOnly", "operator", "OPERATOR_EQUAL", "selectedUnformattedValues", "East");
        // The OK sends the browser back to the filter manager's JSP, not to the viewer.
        assertEquals("/jsp/filterManager.jsp", ok.getRedirectedUrl());
        FilterManagerForm filters = (FilterManagerForm) session.getAttribute("filterManagerForm");
        // Returning to the manager adds no copy: the manager's form holds exactly the one new
        // filter.
        assertEquals(1, filters.getCustomFilterCount());
        ok = serve("POST", "/filterManager.do", session, "http://localhost/jsp/filterManager.jsp",
            "dialogCommand", "okDialog", "appliedCustomFilterIds", filters.getCustomFilterId(0));
        // The manager's OK redirects to the page it was opened from, which is the viewer URL given
        // as its Referer when it was opened.
        assertTrue(ok.getRedirectedUrl(), ok.getRedirectedUrl().endsWith("/openRV.do?rsAM=curr"));
        MockHttpServletRequest view = app.request("GET", "/openRV.do", session);
        view.addParameter("rsAM", "curr");
        app.serve(view);
        String page = app.page(view.getSession());
        assertTrue(page, page.contains("East") && !page.contains("West"));
    }

    /** Serves the request as a browser sends it from the page (its Referer). */
    private static MockHttpServletResponse serve(String method, String path, HttpSession session, String referer, String... parameters) throws Exception {
        // app.request ties the request to the session without serving it, so the header can be set
        // before serving.
        MockHttpServletRequest request = app.request(method, path, session);
        request.addHeader("Referer", referer);
        // parameters holds name, value pairs; the bound i + 1 < length drops a trailing name that
        // has no value, so 5 arguments give 2 parameters.
        for (int i = 0; i + 1 < parameters.length; i += 2) request.addParameter(parameters[i], parameters[i + 1]);
        // The response is returned so that callers can check getRedirectedUrl.
        return app.serve(request);
    }

    /**
     * The first OK posts no selectedUnformattedValues and must be refused; the second one supplies
     * East.
     */
    @Test
    public void filterWithNoValueIsRefusedAndOneAddedThenOkStaysApplied() throws Exception {
        HttpSession session = app.logon("demo", "demo123");
        app.serve("GET", "/openRV.do", session, "rsAM", "url",
            "rsRID", "SBIP://Foundation/BIP Tree/ReportStudio/Shared/Reports/Sample.srx(Report)");
        app.serve("GET", "/filterManager.do", session, "dialogCommand", "openDialog");
        app.serve("GET", "/customFilter.do", session, "dialogCommand", "openDialog");
        // Built by hand rather than through app.serve so that the request itself, with the errors
        // set on it, can still be read after serving.
        MockHttpServletRequest noValue = app.request("POST", "/customFilter.do", session);
        noValue.addParameter("dialogCommand", "okDialog");
        noValue.addParameter("name", "NoValue");
        noValue.addParameter("operator", "OPERATOR_EQUAL");
        app.serve(noValue);
        // Struts keeps validation errors as ActionMessages in the request attribute under
        // Globals.ERROR_KEY.
        ActionMessages errors = (ActionMessages) noValue.getAttribute(Globals.ERROR_KEY);
        // Only the first message is checked, and its key must be the one for a missing filter
        // value.
        assertEquals("error.no.filter.value.selected.txt", ((ActionMessage) errors.get().next()).getKey());
        app.serve("POST", "/customFilter.do", session, "dialogCommand", "okDialog", "name", "EastOnly",
            "operator", "OPERATOR_EQUAL", "selectedUnformattedValues", "East");
        // OK posts the filters the filter manager's page shows applied
        FilterManagerForm filters = (FilterManagerForm) session.getAttribute("filterManagerForm");
        // Only one filter exists, so the refused post added none.
        assertEquals(1, filters.getCustomFilterCount());
        // A new filter already counts as applied before the manager's OK is posted.
        assertTrue(filters.isCustomFilterApplied(0));
        app.serve("POST", "/filterManager.do", session, "dialogCommand", "okDialog", "appliedCustomFilterIds", filters.getCustomFilterId(0));
        // Reopening the manager must keep the filter applied and not reset it.
        app.serve("GET", "/filterManager.do", session, "dialogCommand", "openDialog");
        assertTrue(((FilterManagerForm) session.getAttribute("filterManagerForm")).isCustomFilterApplied(0));
        MockHttpServletRequest view = app.request("GET", "/openRV.do", session);
        view.addParameter("rsAM", "curr");
        app.serve(view);
        String page = app.page(view.getSession());
        assertTrue(page, page.contains("East") && !page.contains("West"));
    }

    /**
     * Two filters, Region = East and Product = Chairs, are made and applied, then joined with OR
     * from the combine dialog.
     */
    @Test
    public void combinedFilterEastOrChairsKeepsTheirRows() throws Exception {
        HttpSession session = app.logon("demo", "demo123");
        app.serve("GET", "/openRV.do", session, "rsAM", "url",
            "rsRID", "SBIP://Foundation/BIP Tree/ReportStudio/Shared/Reports/Sample.srx(Report)");
        app.serve("GET", "/filterManager.do", session, "dialogCommand", "openDialog");
        app.serve("GET", "/customFilter.do", session, "dialogCommand", "openDialog");
        app.serve("POST", "/customFilter.do", session, "dialogCommand", "okDialog", "name", "EastOnly",
            "operator", "OPERATOR_EQUAL", "selectedUnformattedValues", "East");
        // Reopened for the second filter within the same manager session.
        app.serve("GET", "/customFilter.do", session, "dialogCommand", "openDialog");
        // applyDialog with CF_CMD_CHANGE_DATA_ITEM switches the dialog's filtered item to Product
        // before the OK; the first filter kept the default item.
        app.serve("POST", "/customFilter.do", session, "dialogCommand", "applyDialog", "CfCmdKey", "CF_CMD_CHANGE_DATA_ITEM",
            "filteredDataItemId", "Product");
        app.serve("POST", "/customFilter.do", session, "dialogCommand", "okDialog", "name", "Chairs",
            "operator", "OPERATOR_EQUAL", "selectedUnformattedValues", "Chairs");
        FilterManagerForm filters = (FilterManagerForm) session.getAttribute("filterManagerForm");
        // Repeating appliedCustomFilterIds sends both IDs in one list.
        app.serve("POST", "/filterManager.do", session, "dialogCommand", "okDialog",
            "appliedCustomFilterIds", filters.getCustomFilterId(0), "appliedCustomFilterIds", filters.getCustomFilterId(1));
        app.serve("GET", "/filterManager.do", session, "dialogCommand", "openDialog");
        // The combine dialog is reached from the manager, so the manager is reopened first.
        app.serve("GET", "/combineFilters.do", session, "dialogCommand", "openDialog");
        // combinationDescriptor names each filter in brackets by the name it was given and joins
        // them with OR.
        app.serve("POST", "/combineFilters.do", session, "dialogCommand", "okDialog", "combinationDescriptor", "[EastOnly] OR [Chairs]");
        // The form is read again after combining, and both filters are posted as applied once
        // more.
        filters = (FilterManagerForm) session.getAttribute("filterManagerForm");
        app.serve("POST", "/filterManager.do", session, "dialogCommand", "okDialog",
            "appliedCustomFilterIds", filters.getCustomFilterId(0), "appliedCustomFilterIds", filters.getCustomFilterId(1));
        MockHttpServletRequest view = app.request("GET", "/openRV.do", session);
        view.addParameter("rsAM", "curr");
        app.serve(view);
        String page = app.page(view.getSession());
        assertTrue(page, page.contains("20250") && page.contains("11760") && !page.contains("27000"));
    }

    /**
     * A prompted filter is made without a fixed value, kept by the prompt manager and answered
     * with West in the viewer, although its default is East.
     */
    @Test
    public void promptedRegionFilterIsAskedInTheViewer() throws Exception {
        HttpSession session = app.logon("demo", "demo123");
        app.serve("GET", "/openRV.do", session, "rsAM", "url",
            "rsRID", "SBIP://Foundation/BIP Tree/ReportStudio/Shared/Reports/Sample.srx(Report)");
        app.serve("GET", "/filterManager.do", session, "dialogCommand", "openDialog");
        app.serve("GET", "/customFilter.do", session, "dialogCommand", "openDialog");
        // prompted=true with manual entry takes the place of selectedUnformattedValues: Region is
        // asked for, and East is only the default answer.
        app.serve("POST", "/customFilter.do", session, "dialogCommand", "okDialog", "name", "RegionPrompt",
            "operator", "OPERATOR_EQUAL", "prompted", "true", "promptType", "PROMPT_TYPE_MANUAL_ENTRY",
            "promptLabel", "Region", "defaultPromptValue", "East");
        FilterManagerForm filters = (FilterManagerForm) session.getAttribute("filterManagerForm");
        // The ID is kept here because it is posted only after the prompt manager has run.
        String filterId = filters.getCustomFilterId(0);
        // The prompt manager is opened and OK'd with no changes, so it keeps the prompt as it was
        // made.
        app.serve("GET", "/promptManager.do", session, "dialogCommand", "openDialog");
        app.serve("POST", "/promptManager.do", session, "dialogCommand", "okDialog");
        app.serve("POST", "/filterManager.do", session, "dialogCommand", "okDialog", "appliedCustomFilterIds", filterId);
        // With a prompt to answer, the viewer forwards to the prompt page instead of drawing the
        // report.
        assertEquals("/jsp/drawPrompts.jsp", app.serve("GET", "/openRV.do", session, "rsAM", "curr").getForwardedUrl());
        // The mock server only records the forward, so the prompt page is drawn here into a
        // StringWriter through the session's activePromptProcessor.
        StringWriter html = new StringWriter();
        ((PromptProcessor) session.getAttribute("activePromptProcessor")).getPromptRenderingAgent()
            .write(html, app.request("GET", "/jsp/drawPrompts.jsp", session), new MockHttpServletResponse());
        // Captures the name attribute of the first text input, which is the field the answer must
        // be posted under.
        Matcher field = Pattern.compile("<input type=\"text\"[^>]* name=\"([^\"]+)\"").matcher(html.toString());
        // Fails with the drawn HTML as its message if no text field was found.
        assertTrue(html.toString(), field.find());
        // The answer West goes to the prompt control action under the drawn field's name, and the
        // commit that follows runs the report with that answer.
        app.serve("POST", "/viewReportPromptControl.do", session, field.group(1), "West");
        app.serve("POST", "/viewReportPromptsCommit.do", session);
        MockHttpServletRequest view = app.request("GET", "/openRV.do", session);
        view.addParameter("rsAM", "curr");
        app.serve(view);
        String page = app.page(view.getSession());
        assertTrue(page, page.contains("27000") && !page.contains("East"));
    }

    /** A new Product filter of Sample, posted with the fields of the custom filter page: its text in the filter manager,
     * a line break and the report with the filter applied. */
    private static String rowsWithProductFilter(HttpSession session, String... fields) throws Exception {
        // Opens Sample again, so the helper also works on a session that has already used the
        // dialogs, as the between test's session has.
        app.serve("GET", "/openRV.do", session, "rsAM", "url",
            "rsRID", "SBIP://Foundation/BIP Tree/ReportStudio/Shared/Reports/Sample.srx(Report)");
        app.serve("GET", "/filterManager.do", session, "dialogCommand", "openDialog");
        app.serve("GET", "/customFilter.do", session, "dialogCommand", "openDialog");
        // Switches the filter to Product before the caller's fields are posted.
        app.serve("POST", "/customFilter.do", session, "dialogCommand", "applyDialog", "CfCmdKey", "CF_CMD_CHANGE_DATA_ITEM",
            "filteredDataItemId", "Product");
        // fields are posted unchanged, so callers must include dialogCommand=okDialog themselves.
        app.serve("POST", "/customFilter.do", session, fields);
        FilterManagerForm filters = (FilterManagerForm) session.getAttribute("filterManagerForm");
        // Read before the manager's OK and in Locale.US so the English wording the tests expect is
        // used; index 0 assumes this is the session's first filter.
        String text = filters.getCustomFilterExpressionDescription(0, java.util.Locale.US);
        app.serve("POST", "/filterManager.do", session, "dialogCommand", "okDialog", "appliedCustomFilterIds", filters.getCustomFilterId(0));
        MockHttpServletRequest view = app.request("GET", "/openRV.do", session);
        view.addParameter("rsAM", "curr");
        app.serve(view);
        // The newline splits the description from the page, so callers test the description with
        // startsWith and the rows with contains.
        return text + "\n" + app.page(view.getSession());
    }

    @Test
    public void containsAndPatternFiltersKeepTheirRowsAndReadInTheManager() throws Exception {
        HttpSession session = app.logon("demo", "demo123");
        // contains takes its text from userDefinedValues, typed by the user, and not from the
        // item's list of values.
        String page = rowsWithProductFilter(session, "dialogCommand", "okDialog", "name", "Abl", "operator", "contains", "userDefinedValues", "abl");
        assertTrue(page, page.startsWith("Product contains \"abl\"\n") && page.contains("20250") && page.contains("23400") && !page.contains("14400"));
        // the page's pattern: * for many characters, as an edited filter shows it
        session = app.logon("demo", "demo123");
        // A session logged on again, so this filter is again index 0; the test then expects the
        // typed * to read back as % in the description, with 11760 kept and 20250 dropped.
        page = rowsWithProductFilter(session, "dialogCommand", "okDialog", "name", "Ch", "operator", "like", "userDefinedValues", "Ch*");
        assertTrue(page, page.startsWith("Product matches the pattern \"Ch%\"\n") && page.contains("11760") && !page.contains("20250"));
    }

    @Test
    public void aPatternsLiteralPercentReadsBackAsTyped() throws Exception {
        HttpSession session = app.logon("demo", "demo123");
        // A typed 50% is posted as the pattern; the text and page the helper returns are not
        // checked here.
        rowsWithProductFilter(session, "dialogCommand", "okDialog", "name", "Pct", "operator", "like", "userDefinedValues", "50%");
        app.serve("GET", "/filterManager.do", session, "dialogCommand", "openDialog");
        // index=0 opens the existing filter for editing and fills editFilterForm from it.
        app.serve("GET", "/customFilter.do", session, "dialogCommand", "openDialog", "index", "0");
        // The typed 50% must come back unchanged as the edit form's first user-defined value.
        assertEquals("50%", ((EditFilterForm) session.getAttribute("editFilterForm")).getUserDefinedValuesAsList().get(0));
    }

    @Test
    public void betweenWithoutItsMaximumIsRefusedAndWithBothKeepsItsRows() throws Exception {
        HttpSession session = app.logon("demo", "demo123");
        app.serve("GET", "/openRV.do", session, "rsAM", "url",
            "rsRID", "SBIP://Foundation/BIP Tree/ReportStudio/Shared/Reports/Sample.srx(Report)");
        app.serve("GET", "/filterManager.do", session, "dialogCommand", "openDialog");
        app.serve("GET", "/customFilter.do", session, "dialogCommand", "openDialog");
        MockHttpServletRequest noMax = app.request("POST", "/customFilter.do", session);
        noMax.addParameter("dialogCommand", "okDialog");
        // Only the minimum is posted and no name, and the whole post is refused with the key for
        // missing required information.
        noMax.addParameter("operator", "OPERATOR_BETWEEN");
        noMax.addParameter("selectedUnformattedMinValue", "A");
        app.serve(noMax);
        ActionMessages errors = (ActionMessages) noMax.getAttribute(Globals.ERROR_KEY);
        assertEquals("error.filter.rank.not.all.required.info.specified.txt", ((ActionMessage) errors.get().next()).getKey());
        // Same session: the refused post added no filter, so the helper's index 0 is the new AtoD
        // filter, whose two ends go in selectedUnformattedMinValue and
        // selectedUnformattedMaxValue.
        String page = rowsWithProductFilter(session, "dialogCommand", "okDialog", "name", "AtoD", "operator", "OPERATOR_BETWEEN",
            "selectedUnformattedMinValue", "A", "selectedUnformattedMaxValue", "D");
        assertTrue(page, page.startsWith("Product is between \"A\" and \"D\"\n") && page.contains("15720") && !page.contains("27000"));
    }

    @Test
    public void aProductAboveATypedValueKeepsTheTablesRows() throws Exception {
        HttpSession session = app.logon("demo", "demo123");
        // Greater-than takes what it compares against from the value field rather than from
        // selectedUnformattedValues; only the page is checked here, not the description.
        String page = rowsWithProductFilter(session, "dialogCommand", "okDialog", "name", "AfterD", "operator", "OPERATOR_GREATER_THAN", "value", "D");
        assertTrue(page, page.contains("20250") && page.contains("23400") && !page.contains("14400"));
    }

    @Test
    public void notMissingKeepsAllRowsAndReadsAsSuch() throws Exception {
        HttpSession session = app.logon("demo", "demo123");
        // NOT_MISSING is posted with no value field at all.
        String page = rowsWithProductFilter(session, "dialogCommand", "okDialog", "name", "AnyProduct", "operator", "NOT_MISSING");
        assertTrue(page, page.startsWith("Product is not missing\n") && page.contains("14400") && page.contains("27000"));
    }

    /** Sample with a new filter EastOnly (Region = East) applied from the filter manager: the filter's ID. */
    private static String sampleWithEastOnlyApplied(HttpSession session) throws Exception {
        app.serve("GET", "/openRV.do", session, "rsAM", "url",
            "rsRID", "SBIP://Foundation/BIP Tree/ReportStudio/Shared/Reports/Sample.srx(Report)");
        app.serve("GET", "/filterManager.do", session, "dialogCommand", "openDialog");
        app.serve("GET", "/customFilter.do", session, "dialogCommand", "openDialog");
        app.serve("POST", "/customFilter.do", session, "dialogCommand", "okDialog", "name", "EastOnly",
            "operator", "OPERATOR_EQUAL", "selectedUnformattedValues", "East");
        // Index 0 because the caller passes a session that has made no filter yet.
        String id = ((FilterManagerForm) session.getAttribute("filterManagerForm")).getCustomFilterId(0);
        app.serve("POST", "/filterManager.do", session, "dialogCommand", "okDialog", "appliedCustomFilterIds", id);
        // The ID lets callers apply the same filter again after editing it.
        return id;
    }

    @Test
    public void editingAnAppliedFilterChangesTheShownRows() throws Exception {
        HttpSession session = app.logon("demo", "demo123");
        String id = sampleWithEastOnlyApplied(session);
        // The viewer is drawn once with the filter before the edit, so the edit acts on a filter
        // already in use.
        app.serve("GET", "/openRV.do", session, "rsAM", "curr");
        // the applied filter edited in place: East becomes West
        app.serve("GET", "/filterManager.do", session, "dialogCommand", "openDialog");
        // index=0 opens the applied filter for editing instead of a blank one.
        app.serve("GET", "/customFilter.do", session, "dialogCommand", "openDialog", "index", "0");
        // Same name with a new value, so the edit replaces East with West in that filter.
        app.serve("POST", "/customFilter.do", session, "dialogCommand", "okDialog", "name", "EastOnly",
            "operator", "OPERATOR_EQUAL", "selectedUnformattedValues", "West");
        // Applied again with the ID taken before the edit, which must therefore still name the
        // filter.
        app.serve("POST", "/filterManager.do", session, "dialogCommand", "okDialog", "appliedCustomFilterIds", id);
        app.serve("GET", "/openRV.do", session, "rsAM", "curr");
        // app.page(session) reads the page that the last openRV.do drew.
        String page = app.page(session);
        assertTrue(page, page.contains("27000") && !page.contains("East"));
    }

    @Test
    public void theValuesOfAnAppliedFilterBeingEditedAreAllTheItemsValues() throws Exception {
        HttpSession session = app.logon("demo", "demo123");
        sampleWithEastOnlyApplied(session);
        app.serve("GET", "/filterManager.do", session, "dialogCommand", "openDialog");
        app.serve("GET", "/customFilter.do", session, "dialogCommand", "openDialog", "index", "0");
        // CF_CMD_LOAD_FILTER_VALUES fills the dialog's value choices for the filtered item.
        app.serve("POST", "/customFilter.do", session, "dialogCommand", "applyDialog", "CfCmdKey", "CF_CMD_LOAD_FILTER_VALUES");
        EditFilterForm form = (EditFilterForm) session.getAttribute("editFilterForm");
        // Two choices, with West second, although the filter being edited keeps only East.
        assertEquals(2, form.getUnformattedFilterValueChoiceCount());
        assertEquals("West", form.getUnformattedFilterValueChoice(1));
    }
}
