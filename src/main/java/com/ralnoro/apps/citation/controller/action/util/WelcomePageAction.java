/*
 * Answers an AJAX call from the welcome page with one JSON object. When the action_type parameter
 * matches rebuild_recent_report_list, ignoring case, it renders the session's report history as an
 * HTML table and adds the current file menu's popup model. Any other non-null value leaves the
 * object empty. The JSON is always printed at the end, even after a JSONException, and null is
 * returned because the response has already been written.
 */
package com.ralnoro.apps.citation.controller.action.util;

import com.ralnoro.apps.citation.controller.action.CitationAction;
import com.ralnoro.apps.citation.controller.action.report.OpenReportTransactionAssembler;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.user.ReportHistory;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.reportmanagement.openrequest.OpenReportRequest;
import com.ralnoro.apps.citation.view.contentgeneration.MainMenu;
import com.ralnoro.apps.citation.view.contentgeneration.MenuRibbonContentGenerator;
import com.ralnoro.apps.citation.view.util.ThemeUtils;
import com.ralnoro.apps.citation.view.util.ViewUtils;
import com.ralnoro.servlet.tbeans.menus.popupmenu.html.PopupMenu;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is used for AJAX requests made to update the Welcome Page Screen.  Since the user can open multiple viewer sessions,
 * we need to update the recently-opened report names and the file menu.
 */
public class WelcomePageAction extends CitationAction {
    
    public static final String ACTION_TYPE = "action_type";
    public static final String REBUILD_RECENT_REPORT_LIST = "rebuild_recent_report_list";
    
    public ActionForward doPerform(ActionMapping mapping, ActionForm form, ActionErrors errors, Log logger, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
        response.setContentType("text/json;charset=UTF-8");
        PrintWriter out = response.getWriter();
        out.flush();
        
        JSONObject jsonObject = new JSONObject();
        try {
            String actionType = request.getParameter(ACTION_TYPE);
            if (actionType.equalsIgnoreCase(REBUILD_RECENT_REPORT_LIST)) {
            	// Update the welcome page screen, for any report name changes in the other viewer tab.
            	ReportHistory reportHistory = smgr.getReportHistory();
                // The URL array and the display-name array below are read with the same index, so
                // they must list the same reports in the same order.
                CitationUrl[] recentReportUrls = reportHistory.getReportHistory(ReportHistory.REPORT_HISTORY_DISPLAY_SIZE);
                String[] recentReports = ViewUtils.getMostRecentlyOpenedReports(smgr);
                StringBuffer rebuiltReportList = new StringBuffer();
                rebuiltReportList.append("<table>");
                for (int index = 0; index < recentReportUrls.length; index++) {
                    // Entries whose URL text is empty or whitespace get no row, but the index
                    // still moves on in both arrays, so names stay matched to their URLs.
                    if (!CommonUtils.isEmptyOrWhiteSpace(recentReportUrls[index].toUrlStr())) {
                        OpenReportRequest reportUrl = new OpenReportRequest(recentReportUrls[index]);
                        // This link becomes the anchor's href in the row built below.
                        String reportLink = OpenReportTransactionAssembler.createLinkToOpenReportInViewer(reportUrl, response);
                        rebuiltReportList.append("<tr>");
                        rebuiltReportList.append("<td class='header' style='text-align: left;padding-left: 50px;'>");
                        rebuiltReportList.append("<img src='");
                        // The icon name from the next call is appended straight after the theme
                        // image directory, so it must be a path relative to that directory.
                        rebuiltReportList.append(ThemeUtils.getImageDir(request));
                        rebuiltReportList.append(ViewUtils.getRepositoryIcon(smgr, recentReportUrls[index]));
                        rebuiltReportList.append("' alt='");
                        rebuiltReportList.append(ViewUtils.getRepositoryIconAltText(smgr, recentReportUrls[index]));
                        rebuiltReportList.append("'/>");
                        rebuiltReportList.append("&nbsp;&nbsp;");
                        rebuiltReportList.append("<a class='hyperlink' href='");
                        rebuiltReportList.append(reportLink);
                        rebuiltReportList.append("'>");
                        // The visible link text is the display name at the same index as the URL.
                        rebuiltReportList.append(recentReports[index]);
                        rebuiltReportList.append("</a>");
                        rebuiltReportList.append("</td>");
                        rebuiltReportList.append("</tr>");
                    }
                }
                rebuiltReportList.append("</table>");
                // The client reads the table markup from newReportList as a single string.
                jsonObject.put("newReportList", rebuiltReportList.toString());
                
                // Send the client the latest Icon Menu that contains the name of the most recently-opened report.
                MainMenu fileMenu = MenuRibbonContentGenerator.createFileMenu(request, response);
                // Without a menu the filePopupMenu key is left out entirely, so the client has to
                // cope with its absence.
                if (fileMenu != null) {
                	PopupMenu filePopupMenu = fileMenu.getPopupMenu();
                	String filePopupMenuString = filePopupMenu.getModelAsJSON(false);
                	// The menu model goes in as JSON text stored inside a string value, not as a
                	// nested object.
                	jsonObject.put("filePopupMenu", filePopupMenuString);
                }
            }
        } catch (JSONException e) {
            // Any keys put before the failure stay in the object and are still sent.
            logger.log(Log.WARN, "Error in WelcomePageAction");
        }
        // With no matching action type this prints an empty object, {}.
        out.print(jsonObject);
        out.flush();
        logger.log(Log.DEBUG, "EXITING WelcomePageAction doPerform()....");
        // Returning null tells Struts not to forward, since the JSON body is already complete.
        return null;
    }
}
