/*
 * Builds the File, Edit, View, Insert and Data menus of the report page, and the scripts behind
 * its toolbar buttons, from the state of the current session. Each public method reads that state
 * anew through SessionScopeManager and OpenReportManager: the current open report, the report
 * session mode (0 is handled as edit, 1 as view) and whether the request is a prompt page, which
 * counts as viewing. From these flags and the user's capabilities it decides which items appear,
 * which are disabled, and which client-side JavaScript call each item runs. createFileMenu returns
 * its MainMenu to the caller, the other menu builders write theirs to the JspWriter, and the
 * tool-button methods return a JavaScript function name or expression, or null when the button
 * gets no action. The Open Recent cascade also emits an inline script that fills a
 * cwRecentlyUsedLinks array, whose slot numbers the menu actions pass back.
 */
package com.ralnoro.apps.citation.view.contentgeneration;

import com.ralnoro.apps.citation.controller.action.report.OpenReportTransactionAssembler;
import com.ralnoro.apps.citation.controller.action.report.ReportControllerAction;
import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.rom2.CitationReport;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.ReportStyleManager;
import com.ralnoro.apps.citation.model.user.ReportHistory;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.model.user.WRSChallengeCallbackHandler;
import com.ralnoro.apps.citation.model.wip.CommentManager;
import com.ralnoro.apps.citation.util.CitationException;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.CommonLayoutSessionBean;
import com.ralnoro.apps.citation.view.beans.PagePropertyBean;
import com.ralnoro.apps.citation.view.beans.reportbuilder.ReportBuilderFormBean;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.apps.citation.view.beans.reportmanagement.openrequest.OpenReportRequest;
import com.ralnoro.apps.citation.view.util.ThemeUtils;
import com.ralnoro.apps.citation.view.util.ViewUtils;
import com.ralnoro.servlet.tbeans.menus.model.PopupMenuItem;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

/**
 * This class generates WRViewer and WR specific menu content for various operations,
 * namely: file, edit, view, insert, and data.
 */
/* --------------------------------------------------------------------------------
 * The following methods are used to create the base menu content.
 *
 * public static MainMenu createFileMenu(HttpServletRequest request, HttpServletResponse response) 
 * public static String createOpenRecentCascade(HttpServletRequest request, HttpServletResponse response, MainMenu fileMenu) 
 * public static void createEditMenu(PageContext pageContext, JspWriter out)
 * public static void createViewMenu(PageContext pageContext, JspWriter out) 
 * public static void createInsertMenu(PageContext pageContext, JspWriter out) 
 * public static void createDataMenu(PageContext pageContext, JspWriter out) 
 *
 * The following method can be used to create the menu content that is particular
 * to a deployed individual report.  In this case, a simplified File menu only.
 *
 * public static void createWRViewerFileMenu(PageContext pageContext, JspWriter out) 
 * 
 * The following methods generate the simple javascript to display a specific tool
 * when one is available.
 *
 * public static String showNewToolButton(HttpServletRequest request)
 * public static String showOpenToolButton(HttpServletRequest request)
 * public static String showSaveToolButton(HttpServletRequest request)
 * public static String showPrintToolButton(HttpServletRequest request)
 * public static String showExportToolButton(HttpServletRequest request)
 *
 */
// ------------------------------------------------------------------------------
public class MenuRibbonContentGenerator {

    /**
     * Button name shared by the workspace File menu in createFileMenu and the standalone viewer
     * File menu in createWRViewerFileMenu, so both menus hang on the same button.
     */
    static public final String FILE_BUTTON_NAME = "citationFileButton";


    /**
     * Determines whether the report is a data exploration, information map or stored process report.
     *
     * @param openReport The report object to be examined.
     * @return boolean Will be <code>true</code> if the report is one of these adapted report types.
     */
    private static boolean _isAdaptedReport(OpenReport openReport) {
        // Callers use this result to send Save to the save-as style action instead of saving in
        // place, even when such a report has been saved before.
        CitationUrl reportUrl = openReport.getUrl();

        // Without a URL the report is not treated as an adapted report.
        if ( reportUrl == null )
            return false;

        return reportUrl.isDataExploration() || reportUrl.isInformationMap() || reportUrl.isStoredProcess();
    }


    /**
     * Determines whether the Save and Save As actions should be enabled.  For actions 
     * to be enabled, a report must be available and be in edit or view modes.
     *
     * @param request The current HttpServletRequest object.
     * @return boolean Will be <code>true</code> if the actions are allowed.
     */
    private static boolean _isSaveActionsEnabledAssumingUserCapability(HttpServletRequest request) {
        // Reads the session state itself rather than taking it from the caller, so createFileMenu
        // and showSaveToolButton get the same answer for the same request.
        SessionScopeManager sessionManager = SessionScopeManager.getSessionScopeManager(request);
        OpenReport openReport = OpenReportManager.getCurrentOpenReport(sessionManager);
        // With no open report there is nothing to save, so the prompt-page case below is never
        // reached without one.
        if ( openReport == null )
            return false;
            
        // Mode 0 is handled as edit and 1 as view, as in the rest of this class; any other mode
        // enables saving only on a prompt page. For example, a report open in mode 0 gives true,
        // and no open report gives false before the mode is even read.
        int reportSessionMode = OpenReportManager.getReportSessionMode(sessionManager);
        boolean bIsViewReport = 1 == reportSessionMode;
        boolean bIsEditReport = 0 == reportSessionMode;

        // Return true when one of these conditions is met:
        // * The page is in edit state
        // * The page is in view state
        // * The current page is prompting for the existing report
        boolean saveEnabled;
        saveEnabled = bIsEditReport || bIsViewReport || ViewUtils.isPromptPageRequest(request);
        
        return saveEnabled;

    }



    // ------------------------------------------------------------------
    // Primary Menus


    /**
     * Creates the File menu.
     *
     * @param request
     * @param response
     * @return the File menu
     * @throws IOException
     */
    static public MainMenu createFileMenu(HttpServletRequest request, HttpServletResponse response) throws IOException {

        // Everything below is computed from the session once, up front, and the flags then decide
        // which groups are added and whether each item is disabled. A group whose capability is
        // missing is left out entirely, while a group the user may use but that does not fit the
        // current state is shown disabled.
        SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);

        int reportSessionMode = OpenReportManager.getReportSessionMode(smgr);
        OpenReport openReport = OpenReportManager.getCurrentOpenReport(smgr);

        boolean bHasBeenSaved = false;
        boolean bIsAdaptedReport = false;
        boolean bIsStoredProcess = false;
        if (openReport != null) {
            bHasBeenSaved = openReport.hasBeenSaved(); 
            bIsAdaptedReport = _isAdaptedReport(openReport);
            // Checks the URL for null before asking isStoredProcess, since a report may have no
            // URL; a stored process counts as schedulable below even if it has never been saved.
            bIsStoredProcess = (null != openReport.getUrl()) && openReport.getUrl().isStoredProcess();
        }
        // Both flags need an open report; with none, the mode is ignored and Close, Properties,
        // Print and similar items end up disabled.
        boolean bIsViewReport = (null != openReport) && 1 == reportSessionMode;
        boolean bIsEditReport = (null != openReport) && 0 == reportSessionMode; 

        boolean bIsPrompting = ViewUtils.isPromptPageRequest(request);

        // A prompt page is treated as viewing: it forces view on and edit off, so no Presubmit
        // action is chosen while prompting, though Print, Email, Export, Schedule and Properties
        // stay disabled through their own prompting tests.
        if (bIsPrompting) {
            bIsViewReport = true;
            bIsEditReport = false;
        }

        // Function/capability availability
        //
        boolean bIsViewReportAllowed = ViewUtils.isViewReportAllowed(request);
        boolean bIsCreateReportAllowed = ViewUtils.isCreateReportAllowed(request);
        boolean bIsChooseReportAllowed = ViewUtils.isChooseReportAllowed(request);

        // Manage Reports is shown whenever choosing reports is allowed, but this flag enables it
        // only on the Choose page.
        boolean showManage = smgr.getCurrentPage() == 1; // Choose page

        WRSChallengeCallbackHandler handler = smgr.getChallengeHandler();
        // The challenge handler alone decides whether Manage Passwords appears; no report state is
        // involved.
        boolean showManagePasswords = handler.shouldPresentPasswordMaintenance();

        // Schedule needs the capability, no prompt page, and either a saved report or a stored
        // process. For example, an unsaved report opened from a stored process URL can be
        // scheduled, while an unsaved ordinary report cannot.
        boolean bIsScheduleReportAllowed = ViewUtils.isScheduleReportAllowed(request)
            && !bIsPrompting && (bHasBeenSaved || bIsStoredProcess);

        // Note that there can only be valid properties when viewing (ie: view & prompt)
        // and editing the report.
        boolean bIsPropertiesAllowed = (bIsViewReport || bIsEditReport) && !bIsPrompting;
        // Page Setup, unlike Print, stays enabled on a prompt page, because prompting sets
        // bIsViewReport to true and this expression has no prompting test.
        boolean bIsPageSetupAllowed = bIsViewReportAllowed && (bIsViewReport || bIsEditReport);
        boolean bIsPrintAllowed = bIsViewReportAllowed && bIsViewReport && !bIsPrompting;
        boolean bIsCloseAllowed = bIsViewReport || bIsEditReport;

        // Email and Make Comments need a saved report as well as the view or edit state, so a new
        // report that has not been saved shows both disabled.
        boolean bIsEmailAllowed = bIsViewReportAllowed && bIsViewReport && !bIsPrompting && bHasBeenSaved;

        boolean bIsMakeCommentsAllowed = CommentManager.allowed(smgr);
        boolean bIsMakeCommentsEnabled = bIsMakeCommentsAllowed && (bIsViewReport || bIsEditReport) && !bIsPrompting && bHasBeenSaved;

        boolean bIsExportAllowed = bIsViewReportAllowed && bIsViewReport && !bIsPrompting;

        // Unlike the other menus this one is built from request and response and returned rather
        // than written here; the recent-report script is attached to it below.
        MainMenu fileMenu = new MainMenu(request, response, "Plain",  FILE_BUTTON_NAME, "menubar.file.txt", null);

        String itemAction = null;
        boolean itemDisabled = false;
        if (bIsCreateReportAllowed)
        {
            // The New parent item has an empty action; its choices live in the cascade created
            // from it.
            itemAction = "";
            PopupMenuItem newItem = fileMenu.addJavascriptMenuItem("menubar.file.new.txt", itemAction, false);
            ArrayList newCascade = fileMenu.addCascade(newItem);

            // The action choice used by every New and Open item: with no open report the Confirmed
            // variant runs, in edit mode the Presubmit variant, and otherwise the plain variant.
            // For example, a report open in view mode gives cwNewReport().
            itemAction = (null == openReport) ? "cwNewReportConfirmed()" : (bIsEditReport) ? "cwNewReportPresubmit()" : "cwNewReport()";
            
            fileMenu.addJavascriptCascadeItem(newCascade, ThemeUtils.getImageFileNameAndSubFolders(smgr,"wrs_New_Report"), "menubar.file.new.layout.txt", itemAction, false);
            PopupMenuItem menuItemSeparator = new PopupMenuItem();
            menuItemSeparator.setSeparator(true);
            newCascade.add( menuItemSeparator ); // Add a separator bar on the cascading menu.

            itemAction = (null == openReport) ? "cwNewWizardReportConfirmed()" : (bIsEditReport) ? "cwNewWizardReportPresubmit()" : "cwNewWizardReport()";
            fileMenu.addJavascriptCascadeItem(newCascade, "menubar.file.new.wizard.txt", itemAction, false);

            
            itemAction = (null == openReport) ? "openNewFromTemplateDialog()" : (bIsEditReport) ? "cwNewFromTemplatePresubmit()" : "cwNewFromTemplate()";
            fileMenu.addJavascriptCascadeItem(newCascade, "menubar.file.new.template.txt", itemAction, false);
        }

        // Open, [Open Recent]
        //
        if (bIsChooseReportAllowed) {
            // Inside this branch the capability is already known to be true, so the Open item is
            // always added enabled.
            itemDisabled = !bIsChooseReportAllowed;
            
            
            itemAction = (null == openReport) ? "cwOpenExistingReportConfirmed()" : (bIsEditReport) ? "cwOpenExistingReportPresubmit()" : "cwOpenExistingReport()";
            fileMenu.addJavascriptMenuItem(ThemeUtils.getImageFileNameAndSubFolders(smgr,"wrs_Open"), ThemeUtils.getImageFileNameAndSubFolders(smgr,"wrs_OpenDisabled"), "menubar.file.open.txt", itemAction, itemDisabled);
            // Open Recent must follow Open here, because createOpenRecentCascade appends its own
            // item to fileMenu; its returned script, which may be null, is stored on the menu.
            String mruJavascript = createOpenRecentCascade(request, response, fileMenu );
            fileMenu.setMostRecentlyUsedReportJavascript( mruJavascript );

            // Close uses the Presubmit action in edit mode and is disabled unless a report is in
            // view or edit state or a prompt page is shown.
            itemAction = bIsEditReport ? "cwMenuBarCloseReportPresubmit()" : "cwMenuBarCloseReport()";
            itemDisabled = !bIsCloseAllowed;

            fileMenu.addJavascriptMenuItem("menubar.file.close.txt", itemAction, itemDisabled);

            fileMenu.addSeparatorMenuItem(); // Separator bar
        }

        // The Save group is left out when the user cannot save reports; when present, Save and
        // Save As share one enabled state from _isSaveActionsEnabledAssumingUserCapability.
        if ( ViewUtils.canUserSaveReports(request) ) {
            boolean saveEnabled = _isSaveActionsEnabledAssumingUserCapability(request);

            // Saving in place only applies to a report already saved and not adapted; otherwise
            // Save runs the same action as Save As. For example, a saved information map report in
            // view mode gets cwViewerMenuBarSaveReport().
            if (bHasBeenSaved && !bIsAdaptedReport) {
                itemAction = bIsEditReport ? "cwSaveReportInPlacePresubmit()" : "cwMenuBarSaveInPlace()";
            } else {
                itemAction = bIsEditReport ? "WrsEdit.menu.saveReport()" : "cwViewerMenuBarSaveReport()";
            }

            fileMenu.addJavascriptMenuItem(ThemeUtils.getImageFileNameAndSubFolders(smgr,"wrs_Save"), ThemeUtils.getImageFileNameAndSubFolders(smgr,"wrs_Save_Disabled"), "menubar.file.save.txt", itemAction, !saveEnabled );

            // Always provide Save As
            // Note that in edit mode, we use WRS API to manipulate the UI rather than a HTTP GET/POST.
            itemAction = bIsEditReport ? "WrsEdit.menu.saveReport()" : "cwViewerMenuBarSaveReport()";
            fileMenu.addJavascriptMenuItem("menubar.file.saveas.txt", itemAction, !saveEnabled );
        
            fileMenu.addSeparatorMenuItem(); // Separator bar
        }

        // Export, Separator Bar
        //
        if (smgr.getCapabilities().isExportAllowed()) {
            // Export is shown with the export capability but enabled only when the user may view
            // reports, a report is in view state and no prompt page is shown.
            itemDisabled = !bIsExportAllowed;
            itemAction = "cwMenuBarExport()";
            fileMenu.addJavascriptMenuItem(ThemeUtils.getImageFileNameAndSubFolders(smgr,"Export_Table"), ThemeUtils.getImageFileNameAndSubFolders(smgr,"Export_Table_Disabled"), "menubar.file.export.txt", itemAction, itemDisabled);

            fileMenu.addSeparatorMenuItem(); // Separator bar
        }

        // EMail, Schedule, Distribute, Separator Bar
        //
        boolean needSeparator = false;
        // needSeparator records whether any of Email, Schedule or Distribute was added, so this
        // group ends with a separator only when it is not empty.
        if (smgr.getCapabilities().isEMailAllowed()) {
            itemDisabled = !bIsEmailAllowed;
            itemAction = "cwMenuBarEmail()";
            fileMenu.addJavascriptMenuItem("menubar.file.email.txt", itemAction, itemDisabled);
            needSeparator = true;
        }
        if (ViewUtils.isScheduleReportAllowed(request)) {
            itemDisabled = !bIsScheduleReportAllowed;
            // Stored processes get their own schedule action; both variants share the disabled
            // state computed in bIsScheduleReportAllowed.
            itemAction = bIsStoredProcess ? "cwMenuBarScheduleStoredProcess()" : "cwMenuBarScheduleReport()";
            fileMenu.addJavascriptMenuItem("menubar.file.schedule.txt", itemAction, itemDisabled);
            needSeparator = true;
            if (ViewUtils.isBurstingAllowed(request)) {
                // Distribute is only offered under Schedule and is also disabled for stored
                // processes, even when they can be scheduled.
                itemDisabled = !bIsScheduleReportAllowed || bIsStoredProcess;
                itemAction = "cwMenuBarDistributeReport()";
                fileMenu.addJavascriptMenuItem("menubar.file.distribute.txt", itemAction, itemDisabled);
                needSeparator = true;
            }
        }
        if ( needSeparator ) {
            fileMenu.addSeparatorMenuItem();
        }

        // Make Comments, Separator Bar
        //
        if ( bIsMakeCommentsAllowed ) {
            // Make Comments is shown with the CommentManager permission but enabled only for a
            // saved report in view or edit state outside a prompt page.
            itemDisabled = !bIsMakeCommentsEnabled;
            itemAction = "cwMenuBarMakeComments()";
            fileMenu.addJavascriptMenuItem("menubar.file.make.comments.txt", itemAction, itemDisabled);
            fileMenu.addSeparatorMenuItem();
        }

        // Page Setup, Print, Separator Bar
        //
        if (smgr.getCapabilities().isPrintAllowed()) {
            itemDisabled = !bIsPageSetupAllowed;
            itemAction = "cwMenuBarPageSetup()";
            fileMenu.addJavascriptMenuItem("menubar.file.pagesetup.txt", itemAction, itemDisabled);

            itemDisabled = !bIsPrintAllowed;
            // The print action is the same call, with a null argument, that showPrintToolButton
            // returns for the toolbar.
            itemAction = "cwPrintReport(null)";
            fileMenu.addJavascriptMenuItem(ThemeUtils.getImageFileNameAndSubFolders(smgr,"Print"), ThemeUtils.getImageFileNameAndSubFolders(smgr,"Print_Disabled"), "menubar.file.print.txt", itemAction, itemDisabled);
            fileMenu.addSeparatorMenuItem();
        }

        // Manage Reports, Manage Passwords, Separator Bar
        //
        if (bIsChooseReportAllowed) {
            // Manage Reports is disabled on every page except the Choose page.
            itemDisabled = !showManage;
            itemAction = "checkStateAndGoToManage(null)";
            fileMenu.addJavascriptMenuItem("menubar.file.manage.files.txt", itemAction, itemDisabled);
        }

        // Note that the following menu item only applies when the challenge handler
        // asks for password maintenance to be presented.
        if ( showManagePasswords ) {
            // When shown, Manage Passwords is never disabled.
            itemAction = "cwMenuBarManagePasswords()";
            fileMenu.addJavascriptMenuItem( "menubar.file.manage.passwords.txt", itemAction, false );
        }
        
        // One separator closes the Manage group if either Manage Reports or Manage Passwords was
        // added.
        if ( bIsChooseReportAllowed || showManagePasswords ) {
            fileMenu.addSeparatorMenuItem();
        }

        // Properties
        //
        itemDisabled = !bIsPropertiesAllowed;
        // Properties is always added; it is disabled outside view or edit state and on prompt
        // pages, and opens the builder dialog in edit mode or the viewer dialog otherwise.
        itemAction = bIsEditReport ? "cwOpenBuilderReportPropertiesDialog();":"cwOpenViewerReportPropertiesDialog();";
        fileMenu.addJavascriptMenuItem("menubar.file.properties.txt", itemAction, itemDisabled);

        return fileMenu;
}

/**
 * Creates the Open Recent cascade items in the File menu.
 *
 * @param request
 * @param response
 * @param fileMenu the File menu object that will host the cascading list
 * @return Javascript containing the link associations for the most recently used reports.
 */
static public String createOpenRecentCascade(HttpServletRequest request, HttpServletResponse response, MainMenu fileMenu ) {
    // Note that fileMenu must have already been created.

    SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);

    // Recomputes the view, edit and prompt flags with the same rules as createFileMenu rather than
    // receiving them, so the two methods must change together.
    int reportSessionMode = OpenReportManager.getReportSessionMode(smgr);
    OpenReport openReport = OpenReportManager.getCurrentOpenReport(smgr);
    boolean bIsViewReport = (null != openReport) && 1 == reportSessionMode;
    boolean bIsEditReport = (null != openReport) && 0 == reportSessionMode; 
    boolean bIsPrompting = ViewUtils.isPromptPageRequest(request);

    if (bIsPrompting) {
        bIsViewReport = true;
        bIsEditReport = false;
    }

    boolean bIsViewReportAllowed = ViewUtils.isViewReportAllowed(request);

    String itemAction = "";
    // The Open Recent item starts disabled unless the user may view reports; the history is read
    // only when viewing is allowed, and every later use of the arrays sits behind the
    // !itemDisabled test, so they are never touched while null.
    boolean itemDisabled = !bIsViewReportAllowed;
    
    // Get Most Recently Used history.
    ReportHistory reportHistory = null;
    
    CitationUrl[] recentReportUrls = null;
    String[] recentReports = null;
    
    CitationUrl[] recentNonReportUrls = null;
    String[] recentNonReports = null;
    
    String mruJavascript = null;

    StringBuffer linkDeclarations = null;
    int linkArrayIndex = 0;

    if ( bIsViewReportAllowed ) {
        reportHistory = smgr.getReportHistory();
        // URL and name arrays are read as parallel lists: recentReports[i] names
        // recentReportUrls[i], and recentNonReportUrls[i] belongs to recentNonReports[i]. So
        // recentReports must be at least as long as recentReportUrls, and recentNonReportUrls at
        // least as long as recentNonReports.
        recentReportUrls = reportHistory.getReportHistory(ReportHistory.REPORT_HISTORY_DISPLAY_SIZE);
        recentReports = ViewUtils.getMostRecentlyOpenedReports(smgr);
        
        recentNonReportUrls = reportHistory.getReportHistoryOtherTypes(ReportHistory.REPORT_HISTORY_DISPLAY_SIZE);
        recentNonReports = ViewUtils.getMostRecentlyOpenedNonReports(smgr);

        // Disabled only when there is nothing to list; it tests the report URL count and the
        // non-report name count, the same lengths the two loops below iterate over.
        itemDisabled = (recentReportUrls.length <= 0 && recentNonReports.length <= 0);
    }

    // itemAction is still the empty string here, so the parent item only opens the cascade.
    PopupMenuItem newItem = fileMenu.addJavascriptMenuItem("menubar.file.open.recent.txt", itemAction, itemDisabled);
    ArrayList recentCascade = fileMenu.addCascade(newItem);

    // Create the Javascript linkage data for the recently used items.
    if ( !itemDisabled ) {
        // Each listed entry gets a slot in the client array cwRecentlyUsedLinks and its menu
        // action passes that slot number back; linkArrayIndex is shared by both loops so report
        // and non-report slots never collide.
        linkDeclarations = new StringBuffer(1150);

        linkDeclarations.append("\n<script type=\"text/javascript\">/*<![CDATA[*/\n" );
        // The declared array length is the report URL count only; non-report slots are assigned
        // past it, which JavaScript arrays accept because they grow on assignment.
        linkDeclarations.append("var cwRecentlyUsedLinks = new Array(").append(recentReportUrls.length).append(");\n");

        String imageDir = ThemeUtils.getImageDir(request);
        String imagePathName = null;

        if (recentReportUrls.length > 0) {
            for (int index = 0; index < recentReportUrls.length; ++index) {
                // Entries with an empty or blank URL string are skipped without using a slot, so
                // slot numbers stay contiguous while the shown numbers, taken from index, can
                // skip. For example, URLs {a, blank, c} use slots 0 and 1 but are labelled 1 and
                // 3.
                if ( !CommonUtils.isEmptyOrWhiteSpace(recentReportUrls[index].toUrlStr()) ) {
                    OpenReportRequest reportUrl = new OpenReportRequest(recentReportUrls[index]);

                    // The viewer link is built with the response and escaped before it goes
                    // between single quotes in the script.
                    String reportLink = OpenReportTransactionAssembler.createLinkToOpenReportInViewer(reportUrl, response);

                    linkDeclarations.append( new StringBuffer().append("cwRecentlyUsedLinks[").append(linkArrayIndex).append("] = '").toString() );
                    linkDeclarations.append( escapeJavascriptString(reportLink) );
                    linkDeclarations.append( "';\n" );
                    
                    String reportName = recentReports[index];
                    reportName = new StringBuffer(64).append((index + 1)).append(" ").append(reportName).toString();

                    // The same three-way choice as the New and Open items, except the fallback is
                    // cwRecentlySelectedLinkConfirmed. For example, in view mode the third listed
                    // report gives cwOpenRecentlyUsedReport(2) when no earlier entry was skipped.
                    itemAction = bIsEditReport ? "cwOpenRecentlyUsedReportPresubmit(" : bIsViewReport ? "cwOpenRecentlyUsedReport(" : "cwRecentlySelectedLinkConfirmed(";
                    itemAction = new StringBuffer(128).append(itemAction).append(linkArrayIndex).append(")").toString();

                    // The icon path is the theme image directory followed by the repository icon
                    // ViewUtils picks for this URL.
                    imagePathName = new StringBuffer().append(imageDir).append(ViewUtils.getRepositoryIcon(smgr,recentReportUrls[index])).toString();
                    fileMenu.addRawJavascriptCascadeItem(recentCascade, imagePathName, reportName, itemAction, false);

                    // Increment to next item
                    linkArrayIndex++;
                }
            }

            if (recentNonReports.length > 0) // At least one menu item for recent reports and non-reports; insert a separator.
                fileMenu.addCascadeSeparatorMenuItem(recentCascade);
        }

        if (recentNonReports.length > 0) {
            for (int index = 0; index < recentNonReports.length; ++index) {
                // Non-report labels restart their numbering at 1, since they use this loop's own
                // index.
                if ( !CommonUtils.isEmptyOrWhiteSpace(recentNonReportUrls[index].toUrlStr()) ) {
                    String nonReportLink = "";

                    // Need to handle PDF differently than other non-reports.
                    if (recentNonReportUrls[index].isPDF()) {
                        // A PDF keeps its raw URL string as the link and opens through
                        // cwOpenViewPDF whatever the mode; other non-reports get a viewer link and
                        // the same three-way action as reports.
                        nonReportLink = recentNonReportUrls[index].toUrlStr();

                        linkDeclarations.append( new StringBuffer().append("cwRecentlyUsedLinks[").append(linkArrayIndex).append("] = '").toString() );
                        linkDeclarations.append( escapeJavascriptString(nonReportLink) );
                        linkDeclarations.append( "';\n" );

                        itemAction = "cwOpenViewPDF(";
                        itemAction = new StringBuffer(128).append(itemAction).append(linkArrayIndex).append(")").toString();
                       
                        // Move to next index
                        linkArrayIndex++;
                    } 
                    else {
                        OpenReportRequest nonReportUrl = new OpenReportRequest(recentNonReportUrls[index]);

                        nonReportLink = OpenReportTransactionAssembler.createLinkToOpenReportInViewer(nonReportUrl, response);

                        linkDeclarations.append( new StringBuffer().append("cwRecentlyUsedLinks[").append(linkArrayIndex).append("] = '").toString() );
                        linkDeclarations.append( escapeJavascriptString(nonReportLink) );
                        linkDeclarations.append( "';\n" );

                        itemAction = bIsEditReport ? "cwOpenRecentlyUsedReportPresubmit(" : bIsViewReport ? "cwOpenRecentlyUsedReport(" : "cwRecentlySelectedLinkConfirmed(";
                        itemAction = new StringBuffer(128).append(itemAction).append(linkArrayIndex).append(")").toString();

                        // Move to next index
                        linkArrayIndex++;
                    }

                    String nonReportName = recentNonReports[index];
                    nonReportName = new StringBuffer(64).append((index + 1)).append(" ").append(nonReportName).toString();

                    imagePathName = new StringBuffer().append(imageDir).append(ViewUtils.getRepositoryIcon(smgr,recentNonReportUrls[index])).toString();
                    fileMenu.addRawJavascriptCascadeItem(recentCascade, imagePathName, nonReportName, itemAction, false);
                }
            }
        }
        // Closes the script and CDATA wrapper opened above; the block is returned as text for the
        // caller to emit, and is null whenever the cascade is disabled.
        linkDeclarations.append( "\n/*]]>*/</script>\n" );

        mruJavascript = linkDeclarations.toString();
    }
    
    return mruJavascript;
}

    /**
     * Creates the Edit menu.
     *
     * @param pageContext
     * @param out JspWriter
     */
    static public void createEditMenu(PageContext pageContext, JspWriter out) throws IOException {

        // The Edit menu exists only in edit mode; in any other state this method writes nothing to
        // out.
        HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
        SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);

        int reportSessionMode = OpenReportManager.getReportSessionMode(smgr);
        OpenReport openReport = OpenReportManager.getCurrentOpenReport(smgr);
        boolean bIsEditReport = (null != openReport) && 0 == reportSessionMode; 


        // Section count is zero when there is no report or no labels; it drives the Delete and
        // Reorder items below.
        String[] sectionLabels = (openReport == null) ? new String[0] : openReport.getSectionLabels();
        int sectionCount = (CommonUtils.isEmpty(sectionLabels)) ? 0 : sectionLabels.length;

        if ( bIsEditReport ) { // Only applicable to Edit mode
            // Determine template status for the menu item.
            ReportBuilderFormBean reportBuilderForm = getReportBuilderFormBean(request);
            // Apply Template needs an editable section that is neither a stored process section
            // nor in detail data mode.
            boolean canApplyTemplate = reportBuilderForm.isSectionEditable() && 
                                       !reportBuilderForm.isCurrentSectionStoredProcess() &&
                                       !reportBuilderForm.isDetailData();

            MainMenu editMenu = new MainMenu(pageContext, "Plain", "citationEditButton", "menubar.edit.txt", null);

            String itemAction = null;
            boolean itemDisabled = false;

            // Section Management
            // Cascade menu - Delete, Rename, Reorder
            itemAction = "";
            PopupMenuItem sectionsItem = editMenu.addJavascriptMenuItem("menubar.edit.sections.txt", itemAction, false);
            ArrayList sectionsCascade = editMenu.addCascade(sectionsItem);

            // Report Sections - Delete Cascade
            itemDisabled = (sectionCount <= 1);
            // Deleting or reordering needs at least two sections, so a one-section report keeps
            // both disabled while Rename stays enabled.
            itemDisabled = itemDisabled || !bIsEditReport;
            itemAction = "cwBuilderDeleteCurrentSection()";
            editMenu.addJavascriptCascadeItem(sectionsCascade, "menubar.edit.sections.cascade.delete.txt", itemAction, itemDisabled);

            // Report Sections - Rename Cascade
            itemDisabled = !bIsEditReport;
            itemAction = "WrsEdit.renameSection()";
            editMenu.addJavascriptCascadeItem(sectionsCascade, "menubar.edit.sections.cascade.rename.txt", itemAction, itemDisabled);

            // Report Sections - Reorder Cascade
            itemDisabled = (sectionCount <= 1);
            itemDisabled = itemDisabled || !bIsEditReport;
            itemAction = "WrsEdit.reorderSections()";
            editMenu.addJavascriptCascadeItem(sectionsCascade, "menubar.edit.sections.cascade.reorder.txt", itemAction, itemDisabled);

            // Template
            // Note that in edit mode, we use WRS API to manipulate the UI rather than a HTTP GET/POST.
            itemAction = "WrsEdit.applyTemplate()";
            itemDisabled = !canApplyTemplate; // Not allowed in stored process sections or detail mode.
            editMenu.addJavascriptMenuItem("menubar.edit.template.txt", itemAction, itemDisabled);
            editMenu.addSeparatorMenuItem();

            // Report Header, Footer
            itemAction = "WrsEdit.header()";
            // Header and Footer follow the section's editability alone, independent of the
            // template rules.
            itemDisabled = !bIsEditReport || !reportBuilderForm.isSectionEditable();
            editMenu.addJavascriptMenuItem("menubar.edit.header.txt", itemAction, itemDisabled);
            itemAction = "WrsEdit.footer()";
            itemDisabled = !bIsEditReport || !reportBuilderForm.isSectionEditable();
            editMenu.addJavascriptMenuItem("menubar.edit.footer.txt", itemAction, itemDisabled);
            editMenu.addSeparatorMenuItem();

            // Delete
            //
            String handle = "";
            // Delete is enabled only when the builder form holds a non-empty layout selection
            // string.
            boolean hasLayoutElementSelection = reportBuilderForm.getLayoutSelectedElements().length() > 0;

            // Note that report editing uses direct WRS API to perform the operation. 
            itemAction = "WrsEdit.layout.deleteSelection()";
            handle = "editDeleteSelection";
            itemDisabled = !bIsEditReport || !hasLayoutElementSelection;
                    
            PopupMenuItem deleteSelectionItem = editMenu.addJavascriptMenuItem("menubar.edit.delete.txt", itemAction, itemDisabled);
            deleteSelectionItem.setHandle(handle);

            // Change Table To
            //
            itemAction = "";
            handle = "editChangeTableToMenuItem";
            // Change Table To is added disabled; its radio choices start unchecked and carry
            // handles, as the Data menu items do, so their state is left to be set on the client.
            PopupMenuItem changeTableItem = editMenu.addJavascriptMenuItem("menubar.edit.change.table.txt", itemAction, true);
            changeTableItem.setHandle(handle);
            ArrayList changeTableCascade = editMenu.addCascade(changeTableItem);

            // Make this in the form of a radio button that can be checked.
            // Table to List
            //
            handle = "editChangeTableToListMenuItem";
            itemAction = "cwMenuBarTableToListPresubmit()";
            itemDisabled = false;
            // The raw radio variant takes display text rather than a message key, so the label is
            // resolved here with PagePropertyBean.getMessage; the handle is both passed in and set
            // on the returned item.
            PopupMenuItem changeTableToList = editMenu.addRawJavascriptCascadeRadioItem(handle, changeTableCascade, false, PagePropertyBean.getMessage(pageContext, "menubar.edit.change.table.cascade.list.txt"), itemAction, itemDisabled);
            changeTableToList.setHandle(handle);

            // Table to CrossTab
            //
            handle = "editChangeTableToCrosstabMenuItem";
            itemAction = "cwMenuBarTableToCrosstabPresubmit()";
            itemDisabled = false;
            PopupMenuItem changeTableToCrosstab = editMenu.addRawJavascriptCascadeRadioItem(handle, changeTableCascade, false, PagePropertyBean.getMessage(pageContext, "menubar.edit.change.table.cascade.crosstab.txt"), itemAction, itemDisabled);
            changeTableToCrosstab.setHandle(handle);

            // Change Graph To
            //
            itemAction = "";
            // Same pattern as Change Table To: a disabled parent with a handle and six unchecked
            // radio choices, one for each graph type.
            handle = "editChangeGraphToMenuItem";
            PopupMenuItem changeGraphItem = editMenu.addJavascriptMenuItem("menubar.edit.change.graph.txt", itemAction, true);
            ArrayList changeGraphCascade = editMenu.addCascade(changeGraphItem);
            changeGraphItem.setHandle(handle);

            // Graph to Bar
            //
            handle = "editChangeGraphToBarMenuItem";
            itemAction = "cwMenuBarGraphToBarPresubmit()";
            itemDisabled = false;
            PopupMenuItem changeGraphToBar = editMenu.addRawJavascriptCascadeRadioItem(handle, changeGraphCascade, false, PagePropertyBean.getMessage(pageContext, "menubar.edit.change.graph.cascade.bar.txt"), itemAction, itemDisabled);
            changeGraphToBar.setHandle(handle);

            // Graph to PIE
            //
            handle = "editChangeGraphToPieMenuItem";
            itemAction = "cwMenuBarGraphToPiePresubmit()";
            itemDisabled = false;
            PopupMenuItem changeGraphToPie = editMenu.addRawJavascriptCascadeRadioItem(handle, changeGraphCascade, false, PagePropertyBean.getMessage(pageContext, "menubar.edit.change.graph.cascade.pie.txt"), itemAction, itemDisabled);
            changeGraphToPie.setHandle(handle);

            // Graph to Line
            //
            handle = "editChangeGraphToLineMenuItem";
            itemAction = "cwMenuBarGraphToLinePresubmit()";
            itemDisabled = false;
            PopupMenuItem changeGraphToLine = editMenu.addRawJavascriptCascadeRadioItem(handle, changeGraphCascade, false, PagePropertyBean.getMessage(pageContext, "menubar.edit.change.graph.cascade.line.txt"), itemAction, itemDisabled);
            changeGraphToLine.setHandle(handle);

            // Graph to BarLine
            //
            handle = "editChangeGraphToBarLineMenuItem";
            itemAction = "cwMenuBarGraphToBarLinePresubmit()";
            itemDisabled = false;
            PopupMenuItem changeGraphToBarLine = editMenu.addRawJavascriptCascadeRadioItem(handle, changeGraphCascade, false, PagePropertyBean.getMessage(pageContext, "menubar.edit.change.graph.cascade.barline.txt"), itemAction, itemDisabled);
            changeGraphToBarLine.setHandle(handle);

            // Graph to Progressive Bar
            //
            handle = "editChangeGraphToProgressiveBarMenuItem";
            itemAction = "cwMenuBarGraphToProgressiveBarPresubmit()";
            itemDisabled = false;
            PopupMenuItem changeGraphToProgressiveBar = editMenu.addRawJavascriptCascadeRadioItem(handle, changeGraphCascade, false, PagePropertyBean.getMessage(pageContext, "menubar.edit.change.graph.cascade.progressivebar.txt"), itemAction, itemDisabled);
            changeGraphToProgressiveBar.setHandle(handle);

            // Graph to Scatter 
            //
            handle = "editChangeGraphToScatterMenuItem";
            itemAction = "cwMenuBarGraphToScatterPresubmit()";
            itemDisabled = false;
            PopupMenuItem changeGraphToScatter = editMenu.addRawJavascriptCascadeRadioItem(handle, changeGraphCascade, false, PagePropertyBean.getMessage(pageContext, "menubar.edit.change.graph.cascade.scatter.txt"), itemAction, itemDisabled);
            changeGraphToScatter.setHandle(handle);

            // Separator Bar
            editMenu.addSeparatorMenuItem();

            // Properties
            handle = "editPropertiesMenuItem";
            itemAction = "cwUnimplemented()";
            itemDisabled = true;
            PopupMenuItem prop = editMenu.addJavascriptMenuItem("element.context.properties.txt", itemAction, itemDisabled);
            prop.setHandle(handle);

            editMenu.write(out);
        }
    }


    /**
     * Creates the View menu.
     *
     * @param pageContext
     * @param out JspWriter
     */
    static public void createViewMenu(PageContext pageContext, JspWriter out) throws IOException {
        // Other components
        HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
        // Unlike the other builders, this method uses openReport without a null check, so a report
        // must be open when it is called.
        SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
        OpenReport openReport = OpenReportManager.getCurrentOpenReport(smgr);

        String currentReportStyle = "";
        String currentStyleID = null;
        String[] styleIDs = null;
        int currentSectionIndex = openReport.getCurrentSection();
        boolean canAccessReportModel = openReport.canAccessReportModel();
        // canDetermineCurrentStyle turns false when reading the style fails, which later disables
        // the Theme item.
        boolean canDetermineCurrentStyle = true;
        // Stays true when the current style is not one of the listed styles.
        boolean foundCustomStyle = true;
        
        // Report Sections
        String[] sectionLabels = openReport.getSectionLabels();
        int sectionCount = (CommonUtils.isEmpty(sectionLabels)) ? 0 : sectionLabels.length;
        
        if (canAccessReportModel)
        {
            try
            {
                CitationReport citationReport = openReport.getCitationReport();
                ReportStyleManager styleManager = citationReport.getStyleManager();

                // The style identifier becomes a display label when ViewUtils knows one, otherwise
                // the identifier itself is used; this value, not the raw identifier, is what is
                // compared with the theme list.
                currentStyleID = styleManager.getStyleSchemeIdentifier();

                // Create the display label if the style is from the repository.
                String reportStyleLabelNotName = ViewUtils.getEffectiveLabelFromSchemeName(currentStyleID);
                if (reportStyleLabelNotName != null) {
                    currentReportStyle = reportStyleLabelNotName;
                } else {
                    currentReportStyle = currentStyleID;
                }


                // Theme Styles
                styleIDs = ViewUtils.getStyleIDArray(smgr, openReport); 

                // A case-insensitive match against the available style IDs clears
                // foundCustomStyle. For example, with styleIDs {"Light", "Dark"} and a current
                // label of "dark", the report is not custom.
                if (styleIDs != null && currentReportStyle != null)
                {
                    for (int iStyle = 0; iStyle < styleIDs.length; iStyle++)
                    {
                        if (currentReportStyle.equalsIgnoreCase(styleIDs[iStyle]))
                        {
                            foundCustomStyle = false;
                            break;
                        }
                    }
                }

            } catch (Exception e)
            {
                // A failure keeps whatever currentReportStyle and styleIDs held so far, but the
                // Theme cascade is skipped because this flag is false.
                canDetermineCurrentStyle = false;
            }
        }
        
        
        MainMenu viewMenu = new MainMenu(pageContext, "Plain", "citationViewButton", "menubar.view.txt", null);

        String handle = null;
        String itemAction = null;
        boolean itemDisabled = false;
        boolean itemChecked = false;

        // Report Sections
        //
        itemAction = "";
        PopupMenuItem sectionsItem = viewMenu.addJavascriptMenuItem("menubar.view.section.txt", itemAction, false);
        sectionsItem.setHandle("viewReportSection");
        ArrayList sectionCascade = viewMenu.addCascade(sectionsItem);

        // One radio item per section, with handle viewSection_ plus its index, checked for the
        // current section. For example, three sections with current section 1 check viewSection_1
        // and give actions changeSectionFromViewMenu(0); through changeSectionFromViewMenu(2);. A
        // lone section is listed but disabled.
        for (int iSection = 0; iSection < sectionCount; iSection++)
        {
            handle = new StringBuffer().append("viewSection_").append(String.valueOf(iSection)).toString();
            itemChecked = (currentSectionIndex == iSection);

            itemAction = new StringBuffer().append("changeSectionFromViewMenu(").append(iSection).append(");").toString();
            if (sectionCount > 1)
                itemDisabled = false;
            else
                itemDisabled = true;

            viewMenu.addRawJavascriptCascadeRadioItem(handle, sectionCascade, itemChecked, sectionLabels[iSection], itemAction, itemDisabled);
        }
        
        viewMenu.addSeparatorMenuItem();

        
        // Applied Filters appears only when the model can be read; if reading the flag fails it is
        // still added unchecked, and canAccessReportModel is cleared so the Theme item below is
        // disabled.
        if (canAccessReportModel)
        {
            // Show applied filters
            //
            handle = "viewAppliedFiltersMenuItem";
            itemChecked = false;
            try
            {
                itemChecked = openReport.getCitationReport().getStyleManager().isFilterInfoVisibleForViewElements();
            }
            catch (Exception e)
            {
                canAccessReportModel = false;
            }
            
            // The action carries the opposite of the current state, so choosing a checked item
            // passes false and turns the filter information off.
            itemAction = new StringBuffer().append("appliedFiltersFromViewMenu(").append(!itemChecked).append(")").toString();
            itemDisabled = false;
            viewMenu.addJavascriptCheckboxItem(handle, itemChecked, "menubar.view.filters.checkbox.txt", itemAction, itemDisabled);
        }
        
        boolean gotLayoutSession = true;

        // Show Data Panel - Checkbox
        //
        handle = "viewDataPanelMenuItem";
        // The Data Panel checkbox defaults to checked; if the layout session bean cannot be
        // obtained it stays checked but is disabled.
        boolean sidePaneOpen = true;
        
        try
        {
            CommonLayoutSessionBean commonLayout = CommonLayoutSessionBean.getCommonLayoutSessionBean(request);        
            sidePaneOpen = commonLayout.isTaskPanelOpen();
        }
        catch (CitationException e)
        {
            gotLayoutSession = false;
        }
        
        itemChecked = sidePaneOpen;
        itemAction = "toggleSidePaneFromViewMenu();";
        
        if (!gotLayoutSession)
            itemDisabled = true;
        else
            itemDisabled = false;
        viewMenu.addJavascriptCheckboxItem(handle, itemChecked, "menubar.view.leftpanel.checkbox.txt", itemAction, itemDisabled);

        viewMenu.addSeparatorMenuItem();
        
        // Theme
        // Theme Style Cascade
        itemAction = "";
        PopupMenuItem themeItem = viewMenu.addJavascriptMenuItem("menubar.view.theme.txt", itemAction, false);
        themeItem.setHandle("viewReportStyle");

        // Theme gets a cascade only when the model was readable and the style was determined;
        // otherwise the parent is disabled. When styleIDs is null the parent stays enabled with no
        // cascade.
        if (canAccessReportModel && canDetermineCurrentStyle)
        {
            if (styleIDs != null)
            {
                // Items within the Theme Style Cascade
                ArrayList themeCascade = viewMenu.addCascade(themeItem);

                for (int iStyle = 0; iStyle < styleIDs.length; iStyle++)
                {
                    handle = new StringBuffer().append("viewReportStyle_").append(String.valueOf(iStyle)).toString();
                    // When the current style matches none of the list, the first entry is checked
                    // instead, so the list still shows a selection.
                    if(currentReportStyle != null && currentReportStyle.equalsIgnoreCase(styleIDs[iStyle]))
                        itemChecked = true;
                    else if(foundCustomStyle && iStyle == 0) 
                    	itemChecked =true;
                    else
                        itemChecked = false;
                    
                    // A custom current style adds a third argument, the string 'true'. For
                    // example, styleIDs {"Light", "Dark"} with a custom style give
                    // newReportStyleFromViewMenu(0, 'Light', 'true') for the first item. The ID is
                    // URL-encoded as UTF-8; an unsupported-encoding error would surface as the
                    // IOException this method declares.
                    if(foundCustomStyle) {
                        itemAction = new StringBuffer().append("newReportStyleFromViewMenu(").append(iStyle).append(", '").append(URLEncoder.encode(styleIDs[iStyle], "UTF-8")).append("', '").append(foundCustomStyle).append("')").toString();                            	
                    }else{
                        itemAction = new StringBuffer().append("newReportStyleFromViewMenu(").append(iStyle).append(", '").append(URLEncoder.encode(styleIDs[iStyle], "UTF-8")).append("')").toString();
                    }
                    itemDisabled = false;

                    viewMenu.addRawJavascriptCascadeRadioItem(handle, themeCascade, itemChecked, styleIDs[iStyle], itemAction, itemDisabled);
                }
            }
        } else
        {
            themeItem.setDisabled(true);
        }
        
        viewMenu.write(out);
    }


    /**
     * Creates the Insert menu.
     *
     * @param pageContext
     * @param out JspWriter
     */
    static public void createInsertMenu(PageContext pageContext, JspWriter out) throws IOException {

        HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
        SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);

        int reportSessionMode = OpenReportManager.getReportSessionMode(smgr);
        OpenReport openReport = OpenReportManager.getCurrentOpenReport(smgr);
        boolean bIsEditReport = (null != openReport) && 0 == reportSessionMode; 

        // Default values, do them first
        ReportBuilderFormBean reportBuilderForm = null;
        // All flags default to false; since isSectionEditable also defaults to false, a missing
        // builder form leaves every item except Section disabled.
        boolean isOLAP = false;
        boolean isSynchronized = false;
        boolean allowGEOMaps = false;
        boolean crosstabAllowed = false;
        boolean isDetailData = false;
        boolean isSectionEditable = false;

        // The same condition as bIsEditReport: the section and the form are only consulted in edit
        // mode.
        if ((null != openReport) && 0 == reportSessionMode) {
            try
            {
                CitationSection section = openReport.getCurrentCitationSection();
                if (null != section) {
                    isOLAP = section.isOLAP();
                    isSynchronized = section.isSynchronized();
                }

                // Other components
                reportBuilderForm = (ReportBuilderFormBean)request.getSession().getAttribute("reportBuilderForm");
                if (null != reportBuilderForm)
                {
                    allowGEOMaps = reportBuilderForm.isSectionAllowsGeomaps();
                    crosstabAllowed = reportBuilderForm.isCrossTabAllowed();
                    isDetailData = reportBuilderForm.isDetailData();
                    isSectionEditable = reportBuilderForm.isSectionEditable();
                }
            } catch (Exception e) {
                // On failure isOLAP is reset, but any flag read before the exception keeps its
                // value.
                isOLAP = false;
            }
        }


        if ( bIsEditReport ) { // Only applicable to Edit mode
            MainMenu insertMenu = new MainMenu(pageContext, "Plain", "citationInsertButton", "menubar.insert.txt", null);

            String itemAction = null;
            boolean itemDisabled = false;

            // Section
            itemAction = "WrsEdit.newSection()";
            itemDisabled = !bIsEditReport;
            insertMenu.addJavascriptMenuItem("menubar.insert.section.txt", itemAction, itemDisabled);
            insertMenu.addSeparatorMenuItem();

            // Table
            itemAction = "cwAddTable(); cwAbsorbEvent(event);";
            // A list table cannot be inserted into an OLAP section.
            itemDisabled = !bIsEditReport || isOLAP || !isSectionEditable;
            insertMenu.addJavascriptMenuItem("menubar.insert.list.txt", itemAction, itemDisabled);
            
            // CrossTab
            itemAction = "cwAddCrossTab(); cwAbsorbEvent(event);";
            itemDisabled = !bIsEditReport || !crosstabAllowed || !isSectionEditable;
            insertMenu.addJavascriptMenuItem("menubar.insert.crosstab.txt", itemAction, itemDisabled);


            // Graph menu
            itemAction = "";
            // The Graph parent itself only needs an editable section; each cascade item adds its
            // own rules.
            itemDisabled = !bIsEditReport || !isSectionEditable;
            PopupMenuItem graphItem = insertMenu.addJavascriptMenuItem("menubar.insert.graph.txt", itemAction, itemDisabled);
            ArrayList graphCascade = insertMenu.addCascade(graphItem);

            itemAction = "cwAddGraph(); cwAbsorbEvent(event);";
            itemDisabled = !bIsEditReport || isDetailData || !isSectionEditable; // Do not allow charts in detail mode.
            insertMenu.addJavascriptCascadeItem(graphCascade, "menubar.insert.graph.cascade.bar.txt", itemAction, itemDisabled);

            itemAction = "cwAddLineGraph(); cwAbsorbEvent(event);";
            itemDisabled = !bIsEditReport || isDetailData || !isSectionEditable; // Do not allow charts in detail mode.
            insertMenu.addJavascriptCascadeItem(graphCascade, "menubar.insert.graph.cascade.line.txt", itemAction, itemDisabled);

            itemAction = "cwAddBarLineGraph(); cwAbsorbEvent(event);";
            itemDisabled = !bIsEditReport || isDetailData || !isSectionEditable; // Do not allow charts in detail mode.
            insertMenu.addJavascriptCascadeItem(graphCascade, "menubar.insert.graph.cascade.barline.txt", itemAction, itemDisabled);

            itemAction = "cwAddProgressiveGraph(); cwAbsorbEvent(event);";
            itemDisabled = !bIsEditReport || isDetailData || !isSectionEditable; // Do not allow charts in detail mode.
            insertMenu.addJavascriptCascadeItem(graphCascade, "menubar.insert.graph.cascade.progressivebar.txt", itemAction, itemDisabled);

            // Scatter Plot is available even in detail mode
            itemAction = "cwAddScatterGraph(); cwAbsorbEvent(event);";
            itemDisabled = !bIsEditReport || !isSectionEditable;
            insertMenu.addJavascriptCascadeItem(graphCascade, "menubar.insert.graph.cascade.scatter.txt", itemAction, itemDisabled);

            itemAction = "cwAddPieGraph(); cwAbsorbEvent(event);";
            itemDisabled = !bIsEditReport || isDetailData || !isSectionEditable; // Do not allow charts in detail mode.
            insertMenu.addJavascriptCascadeItem(graphCascade, "menubar.insert.graph.cascade.pie.txt", itemAction, itemDisabled);

            itemAction = "cwAddTile(); cwAbsorbEvent(event);";
            itemDisabled = !bIsEditReport || isDetailData || !isSectionEditable; // Do not allow charts in detail mode.
            insertMenu.addJavascriptCascadeItem(graphCascade, "menubar.insert.graph.cascade.tile.txt", itemAction, itemDisabled);

            itemAction = "cwAddESRIMap(); cwAbsorbEvent(event);";
            // A geographic map needs a section that allows geomaps, and unlike most graphs it is
            // allowed in detail data mode.
            itemDisabled = !bIsEditReport || !allowGEOMaps || !isSectionEditable;
            insertMenu.addJavascriptCascadeItem(graphCascade, "menubar.insert.graph.cascade.geomap.txt", itemAction, itemDisabled);

            itemAction = "cwAddText(); cwAbsorbEvent(event);";
            itemDisabled = !bIsEditReport || !isSectionEditable;
            insertMenu.addJavascriptMenuItem("menubar.insert.text.txt", itemAction, itemDisabled);

            itemAction = "cwAddImage(); cwAbsorbEvent(event);";
            itemDisabled = !bIsEditReport || !isSectionEditable;
            insertMenu.addJavascriptMenuItem("menubar.insert.image.txt", itemAction, itemDisabled);

            itemAction = "cwAddProcessContainer(); cwAbsorbEvent(event);";
            // A stored process container cannot be inserted into a synchronized section.
            itemDisabled = !bIsEditReport || isSynchronized || !isSectionEditable;
            insertMenu.addJavascriptMenuItem("menubar.insert.stored.process.txt", itemAction, itemDisabled);

            insertMenu.write(out);
        }
    }


    /**
     * Creates the Data menu.
     *
     * @param pageContext
     * @param out JspWriter
     */
    static public void createDataMenu(PageContext pageContext, JspWriter out) throws Exception {

        HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
        SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);

        int reportSessionMode = OpenReportManager.getReportSessionMode(smgr);
        OpenReport openReport = OpenReportManager.getCurrentOpenReport(smgr);
        boolean bIsViewReport = (null != openReport) && 1 == reportSessionMode;
        boolean bIsEditReport = (null != openReport) && 0 == reportSessionMode;

        // Determine if editing section's filters should be allowed
        // Default values, do them first
        int selectedDataItemCount = 0;
        CitationSection currentSection = null;
        // Filter editing starts from edit mode and is narrowed below by ViewUtils.canEditFilters
        // for the current section.
        boolean bEditSectionFiltersAllowed = bIsEditReport;
        // Computed before the early return and before openReport is checked;
        // isCurrentSectionEditable turns any failure, including a missing report, into false.
        boolean isSectionEditable = isCurrentSectionEditable(request, openReport);
        // The Independent and Synchronized choices can change only when the current section can
        // move in at least one direction.
        boolean canSectionModeChange = (openReport != null) && 
                                      (openReport.canSectionBeSynchronized(openReport.getCurrentSection()) || 
                                       openReport.canSectionBeUnsynchronized(openReport.getCurrentSection())
                                      );
        boolean isBatch = (openReport != null) && openReport.isBatch();
        
        // No data menu when viewing a report without refresh or select data capabilities.
        if (bIsViewReport && !smgr.getCapabilities().isRefreshDataAllowed() && !smgr.getCapabilities().isSelectDataInViewAllowed())
        {
            // Returning here writes no Data menu at all; in edit mode, or with no open report, the
            // menu is always written.
            return;
        }

        ReportBuilderFormBean reportBuilderForm = null;
        if (bIsEditReport)
        {
            // getReportBuilderFormBean may still return null when the session holds no form, so
            // the count and section keep their defaults of 0 and null.
            reportBuilderForm = getReportBuilderFormBean(request);
            
            if (null != reportBuilderForm)
            {
                selectedDataItemCount = reportBuilderForm.getSelectedDataItemCount();
                currentSection = reportBuilderForm.getCurrentSection();
            }

        }

        if (bEditSectionFiltersAllowed)
        {
            // currentSection comes from the builder form and is passed on even when it is null.
            bEditSectionFiltersAllowed = ViewUtils.canEditFilters(currentSection);
        }

        MainMenu dataMenu = new MainMenu(pageContext, "Plain", "citationDataButton", "menubar.data.txt", null);

        String handle = null;
        String itemAction = null;
        boolean itemDisabled = false;
        boolean itemChecked;

        boolean addSeparator = false;
        
        if (bIsViewReport && smgr.getCapabilities().isRefreshDataAllowed())
        {
            // Refresh appears only in view mode with the refresh capability; its action passes the
            // refresh link from ReportControllerAction to g_reportControl.refreshWindow inside
            // single quotes.
            itemAction = new StringBuffer().append("g_reportControl.refreshWindow('").append(ReportControllerAction.createRefreshReportDataLink()).append("')").toString();
            dataMenu.addJavascriptMenuItem("menubar.data.refresh.txt", itemAction, false);
            
            addSeparator = true;
        }

        if (ViewUtils.isCreateReportAllowed(request)) {
            // addSeparator is set only by Refresh, so this separator appears between Refresh and
            // Select Data and nowhere else.
            if (addSeparator) {
                dataMenu.addSeparatorMenuItem();
                addSeparator = false;
            }
            
            // Select Data
            // * Enabled in Edit mode
            // * Enabled in View mode if selecting data in view is allowed and the report is not batch
            itemDisabled = (!bIsEditReport && !bIsViewReport) || !isSectionEditable ||
                           (bIsViewReport && !smgr.getCapabilities().isSelectDataInViewAllowed()) ||
                           (bIsViewReport && isBatch);
            // For example, a batch report in view mode gives a disabled Select Data, while an
            // editable section in edit mode gives an enabled one. Edit mode calls
            // WrsEdit.selectData() and view mode the dialog variant.
            itemAction = bIsEditReport ? "WrsEdit.selectData()" : "WrsEdit.dialog.selectData()";
            dataMenu.addJavascriptMenuItem("menubar.data.select.txt", itemAction, itemDisabled);
        }

        // Aggregate / Detail, Format Data, Separator Bar, 
        //
        if (bIsEditReport)
        {
            // Aggregate starts disabled with cwUnimplemented() and switches to
            // WrsEdit.aggregationDetail(); only when data items are selected and the form is not
            // OLAP.
            if (smgr.getCapabilities().isAggregateOrDetailAllowed()) {
                itemAction = "cwUnimplemented()";
                itemDisabled = true;

                if (bIsEditReport) {
                    if (selectedDataItemCount > 0) {
                        if((null != reportBuilderForm) && !reportBuilderForm.isOLAP()) {
                            itemDisabled = false;
                            itemAction = "WrsEdit.aggregationDetail();";
                        }
                    }
                }
                dataMenu.addJavascriptMenuItem("menubar.data.aggregate.txt", itemAction, itemDisabled);
            }
    
            // Data Format
            itemAction = "cwUnimplemented()";
            itemDisabled = true;
            PopupMenuItem dataFormatMenuItem = dataMenu.addJavascriptMenuItem("menubar.edit.format.txt", itemAction, itemDisabled);
            dataFormatMenuItem.setHandle("dataFormatMenuItem");
            
            // Preview Data
            itemAction = "cwUnimplemented()";
            // Preview Data needs at least one selected data item but, unlike Aggregate, has no
            // OLAP test.
            itemDisabled = true;
            if (bIsEditReport) {
                if (selectedDataItemCount > 0) {
                    itemDisabled = false;
                    itemAction = "WrsEdit.previewData();";
                }
            }
            dataMenu.addJavascriptMenuItem("menubar.data.preview.data.txt", itemAction, itemDisabled);
    
            dataMenu.addSeparatorMenuItem();
            // Edit Section Filters
            //
            itemAction = "WrsEdit.globalFilters()";
            itemDisabled = !bEditSectionFiltersAllowed;
            dataMenu.addJavascriptMenuItem("menubar.data.section.filters.txt", itemAction, itemDisabled);

        }

        //
        // Suppress Empty OLAP Data Control  (do not display data without measures)
        // 
        if ( ViewUtils.isSuppressEmptyOlapDataControlAllowed(request) && 
                (openReport != null) &&
                openReport.canAccessReportModel() && 
                openReport.isOLAPSection(openReport.getCurrentSection()) ) {
            // This block needs the suppress-empty permission and a readable OLAP current section;
            // in view mode it is set off by a separator first.
            if (bIsViewReport)
                dataMenu.addSeparatorMenuItem();

            // Disabled for batch reports and whenever no report is in view or edit state.
            itemDisabled = (!bIsEditReport && !bIsViewReport) || isBatch;
            handle = "dataEmptyDataMenuItem";

            CitationSection currentCitationSection = null;
            try {
                currentCitationSection = openReport.getCurrentCitationSection();    // A batch report will be in View mode ...
            } catch (Exception ex) {}                                               // ... and the current section will not be available.

            // The checkbox shows the inverse of isEmptyDataExcluded and is unchecked when the
            // section could not be read; the action passes the opposite of that state. For
            // example, a section excluding empty data shows unchecked with action
            // showEmptyDataFromDataMenu(true).
            boolean showEmptyData = (currentCitationSection == null) ? false : !currentCitationSection.isEmptyDataExcluded();
            
            itemAction = new StringBuffer().append("showEmptyDataFromDataMenu(").append(!showEmptyData).append(")").toString();
            
            dataMenu.addJavascriptCheckboxItem(handle, showEmptyData, "menubar.data.empty.data.checkbox.txt", itemAction, itemDisabled);
        }


        if ( bIsEditReport ) {
            // In edit mode openReport is known to be non-null, since bIsEditReport requires it.
            int sectionIndex = openReport.getCurrentSection();
            boolean isSyncedSection = openReport.isSectionSynchronized(sectionIndex);

            dataMenu.addSeparatorMenuItem();

            // Edit Group Breaks
            //
            itemAction = "WrsEdit.groupBreaks();";
            // currentSection is the builder form's section and is null when no form was found.
            itemDisabled = !bIsEditReport || !DataUtils.isGroupBreakEditingEnabled(currentSection);
            dataMenu.addJavascriptMenuItem("menubar.data.groupbreaks.txt", itemAction, itemDisabled);


            // Separator
            dataMenu.addSeparatorMenuItem();

            // Independent (Radio button)
            //
            handle = "dataIndependentMenuItem";
            // Both radio items follow isSectionSynchronized, so exactly one is checked, and they
            // share one disabled state.
            itemChecked = !isSyncedSection;
            itemAction = "cwDataIndependent();";
            itemDisabled = !bIsEditReport || !isSectionEditable || !canSectionModeChange;
            dataMenu.addJavascriptRadioItem(handle, itemChecked, "menubar.data.independent.radio.txt", itemAction, itemDisabled);
            
            // Synchronized (Radio button)
            //
            handle = "dataSynchronizedMenuItem";
            itemChecked = isSyncedSection;
            itemAction = "cwDataSynchronized();";
            itemDisabled = !bIsEditReport || !isSectionEditable || !canSectionModeChange;
            dataMenu.addJavascriptRadioItem(handle, itemChecked, "menubar.data.synchronized.radio.txt", itemAction, itemDisabled);

            dataMenu.addSeparatorMenuItem();


            // Assign Data to Element
            // Edit Totals
            // Filter / Rank
            // Conditional Highlighting
            // Report Linking...
            // These start disabled, and are enabled on the client through the handles set here.
            if (ViewUtils.isCreateReportAllowed(request)) {
                handle = "dataAssignDataMenuItem";
                itemAction = "cwAssignData()";
                itemDisabled = true;
                PopupMenuItem mi = dataMenu.addJavascriptMenuItem("menubar.data.assign.txt", itemAction, itemDisabled);
                mi.setHandle(handle);
            }
            
            handle = "dataTotalsMenuItem";
            itemAction = "cwDataTotals()";
            itemDisabled = true;
            PopupMenuItem miT = dataMenu.addJavascriptMenuItem("menubar.data.totals.txt", itemAction, itemDisabled);
            miT.setHandle(handle);
            
            handle = "dataFilterRankMenuItem";
            itemAction = "cwFilterRank()";
            itemDisabled = true;
            PopupMenuItem miF = dataMenu.addJavascriptMenuItem("menubar.data.filter.rank.txt", itemAction, itemDisabled);
            miF.setHandle(handle);
            
            handle = "dataConditionalHighlightingMenuItem";
            itemAction = "cwConditionalHighlighting()";
            itemDisabled = true;
            PopupMenuItem miCH = dataMenu.addJavascriptMenuItem("menubar.data.conditional.highlighting.txt", itemAction, itemDisabled);
            miCH.setHandle(handle);

            // Report Linking needs its own capability; Totals, Filter/Rank and Conditional
            // Highlighting need nothing beyond edit mode, and Assign Data needs the create-report
            // capability.
            if (smgr.getCapabilities().isReportLinkingAllowed())
            {
                handle = "dataReportLinkingMenuItem"; 
                itemAction = "cwReportLinking()";
                itemDisabled = true;
                PopupMenuItem miRL = dataMenu.addJavascriptMenuItem("menubar.data.report.linking.txt", itemAction, itemDisabled);
                miRL.setHandle(handle);
            }

        }

        // Written in every case but the early return, even when it holds only the empty-data
        // checkbox or no items at all.
        dataMenu.write(out);
    }



    // ------------------------------------------------------------------
    // Menus for standalone Viewer Page (Adhoc)


    /**
     * Creates the File menu for the standalone Viewer Page (Adhoc reports).
     *
     * @param pageContext
     * @param out JspWriter
     */
    static public void createWRViewerFileMenu(PageContext pageContext, JspWriter out) throws IOException {
        // Other components
        HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
        // No open report is consulted here, so item states depend only on the view capability and
        // whether a prompt page is shown.
        Log logger = ViewUtils.getPageLogger(request, null);

        // Page state information
        boolean bIsPrompting = ViewUtils.isPromptPageRequest(request);
        boolean bIsInViewer = ViewUtils.isInViewerProduct(request);

        // Function/capability availability
        boolean bIsViewReportAllowed = ViewUtils.isViewReportAllowed(request);
        boolean bIsPropertiesAllowed = bIsViewReportAllowed  && !bIsPrompting;
        boolean bIsPrintAllowed = bIsViewReportAllowed && !bIsPrompting;
        // Page Setup stays enabled on prompt pages, while Print and Properties do not.
        boolean bIsPageSetupAllowed = bIsViewReportAllowed;

        // Outside the viewer the misuse is only logged; the menu is still built and written.
        if (!bIsInViewer)
            logger.log(Log.ERROR, "Unexpected use of WRV report menu when not in Viewer.\n");

        MainMenu wrvFileMenu = new MainMenu(pageContext, "Plain", FILE_BUTTON_NAME, "menubar.file.txt", null);

        String itemAction = null;
        boolean itemDisabled = false;

        // The menu opens with a separator before its first item.
        wrvFileMenu.addSeparatorMenuItem();

        // Page Setup, Print, Separator Bar
        //
        SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
        if (smgr.getCapabilities().isPrintAllowed()) {
            itemDisabled = !bIsPageSetupAllowed;
            itemAction = "cwMenuBarPageSetup()";
            wrvFileMenu.addJavascriptMenuItem("menubar.file.pagesetup.txt", itemAction, itemDisabled);
    
            itemDisabled = !bIsPrintAllowed;
            itemAction = "cwPrintReport(null)";
            wrvFileMenu.addJavascriptMenuItem("menubar.file.print.txt", itemAction, itemDisabled);
            wrvFileMenu.addSeparatorMenuItem();
        }

        // Properties
        //
        itemDisabled = !bIsPropertiesAllowed;
        itemAction = "cwOpenViewerReportPropertiesDialog();";
        wrvFileMenu.addJavascriptMenuItem("menubar.file.properties.txt", itemAction, itemDisabled);

        wrvFileMenu.write(out);
    }



    // ------------------------------------------------------------------
    // Functions returning inline javascript to perform actions


    /**
     * Determines whether the Create New report tool button should be shown
     * and/or enabled for various states of the page.
     *
     * @param request
     * @return Javascript to perform the action when the tool button is pressed.
     */
    static public String showNewToolButton(HttpServletRequest request) {
        // Returns a JavaScript function name without parentheses, or null when creating reports is
        // not allowed; a prompt page clears edit mode, so the Presubmit name is never returned
        // while prompting.
        String showIt = null;

        SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);

        int reportSessionMode = OpenReportManager.getReportSessionMode(smgr);
        OpenReport openReport = OpenReportManager.getCurrentOpenReport(smgr);

        boolean bIsEditReport = (null != openReport) && 0 == reportSessionMode; 
        boolean bIsPrompting = ViewUtils.isPromptPageRequest(request);
        
        if (bIsPrompting)
            bIsEditReport = false;
        
        boolean bIsCreateReportAllowed = ViewUtils.isCreateReportAllowed(request);

        if (bIsCreateReportAllowed) {
            showIt = (null == openReport) ? "cwNewReportConfirmed" : (bIsEditReport) ? "cwNewReportPresubmit" : "cwNewReport";
        }
        
        return showIt;
    }


    /**
     * Determines whether the Open Existing report tool button should be shown
     * and/or enabled for various states of the page.
     *
     * @param request
     * @return Javascript to perform the action when the tool button is pressed.
     */
    static public String showOpenToolButton(HttpServletRequest request) {
        // Null when choosing reports is not allowed; otherwise the same three-way choice as the
        // File menu Open item, returned as a bare function name.
        String showIt = null;
        
        if (ViewUtils.isChooseReportAllowed(request))
        {
            SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
            
            int reportSessionMode = OpenReportManager.getReportSessionMode(smgr);        
            OpenReport openReport = OpenReportManager.getCurrentOpenReport(smgr);
            
            boolean bIsEditReport = (null != openReport) && 0 == reportSessionMode; 
            boolean bIsPrompting = ViewUtils.isPromptPageRequest(request);
            
            if (bIsPrompting)
                bIsEditReport = false;
            
            showIt = (null == openReport) ? "cwOpenExistingReportConfirmed" : (bIsEditReport) ? "cwOpenExistingReportPresubmit" : "cwOpenExistingReport";
        }
        
        return showIt;
    }


    /**
     * Determines whether the Save report tool button should be shown
     * and/or enabled for various states of the page.
     *
     * @param request
     * @return Javascript to perform the action when the tool button is pressed.
     */
    static public String showSaveToolButton(HttpServletRequest request) {
        // Returns null unless a report is open, the user can save reports and
        // _isSaveActionsEnabledAssumingUserCapability agrees; the chosen name matches the File
        // menu Save item without its parentheses.
        String showIt = null;
        
        SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
        OpenReport openReport = OpenReportManager.getCurrentOpenReport(smgr);
            
        if ( openReport != null ) {
            int reportSessionMode = OpenReportManager.getReportSessionMode(smgr);        

            boolean bIsEditReport = 0 == reportSessionMode; 
            boolean bIsPrompting = ViewUtils.isPromptPageRequest(request);
            
            if (bIsPrompting)
                bIsEditReport = false;
            
            if ( ViewUtils.canUserSaveReports(request) ) {
                boolean saveEnabled = _isSaveActionsEnabledAssumingUserCapability(request);
                
                if (saveEnabled) {
                    if (openReport.hasBeenSaved() && !_isAdaptedReport(openReport)) {
                        showIt = bIsEditReport ? "cwSaveReportInPlacePresubmit" : "cwMenuBarSaveInPlace";
                    } else {
                        showIt = bIsEditReport ? "WrsEdit.menu.saveReport" : "cwViewerMenuBarSaveReport";
                    }
                }
            }
        }

        return showIt;
    }


    /**
     * Determines whether the Print report tool button should be shown
     * and/or enabled for various states of the page.
     *
     * @param request
     * @return Javascript to perform the action when the tool button is pressed.
     */
    static public String showPrintToolButton(HttpServletRequest request) {
        // Unlike the name-returning methods, this returns a whole function expression taking node
        // and event; the conditions match the File menu Print item, so a prompt page yields null.
        String showIt = null;
        
        SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
        
        int reportSessionMode = OpenReportManager.getReportSessionMode(smgr);        
        OpenReport openReport = OpenReportManager.getCurrentOpenReport(smgr);
        
        boolean bIsViewReport = (null != openReport) && 1 == reportSessionMode;
        boolean bIsPrompting = ViewUtils.isPromptPageRequest(request);

        boolean bIsViewReportAllowed = ViewUtils.isViewReportAllowed(request);
        boolean bIsPrintAllowed = bIsViewReportAllowed && bIsViewReport && !bIsPrompting;
        
        if (bIsPrintAllowed) 
            showIt = "function(node,evt){ cwPrintReport(null); }";
        
        return showIt;
    }


    /**
     * Determines whether the Export report tool button should be shown
     * and/or enabled for various states of the page.
     *
     * @param request
     * @return Javascript to perform the action when the tool button is pressed.
     */
    static public String showExportToolButton(HttpServletRequest request) {
        // Only the export capability and view mode are checked, with no prompt-page or view-report
        // test as in the File menu Export item; the result is a function expression taking the
        // event.
        String showIt = null;
        
        SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);        
        int reportSessionMode = OpenReportManager.getReportSessionMode(smgr);        
        OpenReport openReport = OpenReportManager.getCurrentOpenReport(smgr);
        
        boolean isExportAllowed = smgr.getCapabilities().isExportAllowed();
        boolean bIsViewReport = (null != openReport) && 1 == reportSessionMode;
        
        if (bIsViewReport && isExportAllowed)
            showIt = "function(evt){ cwMenuBarExport(); }";
        
        return showIt;
    }



    // ------------------------------------------------------------------
    // Private helper methods


    private static ReportBuilderFormBean getReportBuilderFormBean(HttpServletRequest request) {

        // Returns the session form only in mode 0, whether or not a report is open; in any other
        // mode, or when the attribute is absent, the result is null.
        SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
        int reportSessionMode = OpenReportManager.getReportSessionMode(smgr);
        boolean bIsEditReport = 0 == reportSessionMode; 

        if ( bIsEditReport )
            return (ReportBuilderFormBean)request.getSession().getAttribute("reportBuilderForm");
        else
            return null;
    }

    private static boolean isCurrentSectionEditable(HttpServletRequest request, OpenReport openReport) {

        // A builder form, found only in edit mode, answers directly; otherwise the report model is
        // asked, a missing current section counts as editable, and a model that cannot be accessed
        // leaves the result false.
        ReportBuilderFormBean reportBuilderForm = getReportBuilderFormBean(request);
        boolean isEditable = false;

        Log logger = ViewUtils.getPageLogger(request, null);

        try
        {
            // Return now if we already have the data model.
            if (null != reportBuilderForm) {
                isEditable = reportBuilderForm.isSectionEditable();
                return isEditable;
            }

            // Attempt to use the model.
            if ( openReport.canAccessReportModel() ) {
                CitationSection currentSection = openReport.getCurrentCitationSection();
                isEditable = (null == currentSection) || currentSection.isEditable();
            }

        } catch (Exception e)
        {
            // Any exception, including one raised when openReport is null and no form exists, is
            // logged and gives false.
            logger.log(Log.ERROR, "isCurrentSectionEditable: Unable to retrieve current section. Returning false.\n");
            isEditable = false;
        }

        return isEditable;
    }

    /**
     * Escapes a value for use inside a quoted JavaScript string literal within an inline script block.
     */
    private static String escapeJavascriptString(String value) {
        // Null passes through as null; appending that to a StringBuffer would write the text null.
        if (value == null)
            return null;

        StringBuffer escaped = new StringBuffer(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                // Backslash, both quote marks, CR and LF are escaped so the value cannot end the
                // single-quoted literal or break its line.
                case '\\': escaped.append("\\\\"); break;
                case '\'': escaped.append("\\'"); break;
                case '"': escaped.append("\\\""); break;
                case '\n': escaped.append("\\n"); break;
                case '\r': escaped.append("\\r"); break;
                case '<': escaped.append("\\u003C"); break;
                case '>': escaped.append("\\u003E"); break;
                case '&': escaped.append("\\u0026"); break;
                // U+2028 and U+2029 act as line terminators in older JavaScript string literals,
                // so they are escaped as well.
                case '\u2028': escaped.append("\\u2028"); break;
                case '\u2029': escaped.append("\\u2029"); break;
                default:
                    if (c < 0x20) {
                        String hex = Integer.toHexString(c);
                        escaped.append("\\u00");
                        if (hex.length() < 2)
                            escaped.append('0');
                        escaped.append(hex);
                    } else {
                        escaped.append(c);
                    }
            }
        }
        return escaped.toString();
    }

}
