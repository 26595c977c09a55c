/*
 * Static helpers for JSP pages and actions: localized message and label lookup, access-key
 * (mnemonic) markup, page identification from the servlet path, and escaping of text to be
 * embedded in quoted strings. Message lookups go either through the L10N bundle of the request's
 * session, reached through SessionScopeManager, or through a Struts MessageResources that falls
 * back to the key. Labels that mark a character with a preceding "&" are rewritten by one private
 * scanner into plain text, the marked character alone, or the text with that character wrapped in
 * a mnemonic span. findPagePath reduces the servlet path to a bare name, findPageType maps that
 * name to a page constant by prefix, and findPageLink maps a constant to a URL. No instance state
 * exists; every member is static.
 */
package com.ralnoro.apps.citation.view.beans;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.swing.visuals.util.Util;

import java.util.Locale;
import java.util.StringTokenizer;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;

import org.apache.struts.util.MessageResources;

public final class PagePropertyBean {
    public static final String SCRIPTS_DIRECTORY = "scripts";
    public static final String SCRIPTS_EXTENSION = ".js";
    public static final String WIZARD_PREFIX = "reportWizardStep";
    public static final String SHARED_FOLDERS = "SHARED_FOLDERS";
    public static final String PERSONAL_FOLDERS = "PERSONAL_FOLDERS";

    /**
     * Page and dialog identifiers. findPageType returns UNKNOWN_PAGE when no prefix matches, and
     * findPageLink returns "#" for any identifier that has no case of its own, which covers every
     * dialog constant except SELECT_DATA_DIALOG.
     */
    public static final int UNKNOWN_PAGE = -1;
    public static final int LOGON_PAGE = 0;
    public static final int LOGOFF_PAGE = 1;
    public static final int CHOOSE_REPORT_PAGE = 2;
    public static final int CHOOSE_REPORT_SHARED_PAGE = 3;
    public static final int CHOOSE_REPORT_PERSONAL_PAGE = 4;
    public static final int VIEW_REPORT_PAGE = 5;
    public static final int CREATE_REPORT_PAGE = 6;
    public static final int REPORT_WIZARD_PAGE = 7;
    public static final int REPORT_WIZARD_GROUP_PAGE = 8;
    public static final int REPORT_WIZARD_LAST_PAGE = 9;
    public static final int REPORT_WIZARD_FINISH_PAGE = 10;
    public static final int REPORT_BUILDER_PAGE = 11;
    public static final int PREFERENCES_PAGE = 12;
    public static final int REPORT_SAVE_OPTIONS_PAGE = 13;
    public static final int REPORT_WIZARD_SAVE_OPTIONS_PAGE = 14;
    public static final int VIEW_REPORT_SAVE_OPTIONS_PAGE = 15;
    public static final int REPORT_PRINT_OPTIONS_PAGE = 16;
    public static final int WELCOME_PAGE = 17;
    public static final int LOGON_CONFIRM_PAGE = 18;
    public static final int REPORT_WIZARD_DATA_PAGE = 19;
    public static final int REPORT_BUILDER_SAVE_OPTIONS_PAGE = 20;
    public static final int REPORT_BUILDER_FINISH_PAGE = 21;
    public static final int PREFERENCES_GENERAL_PAGE = 22;
    public static final int PREFERENCES_CREATION_PAGE = 23;
    public static final int PREFERENCES_PRINT_PAGE = 24;
    public static final int TOTAL_DIALOG = 25;
    public static final int FILTER_RANK_LIST_DIALOG = 26;
    public static final int FILTER_RANK_CROSSTAB_DIALOG = 27;
    public static final int CALCULATE_NEW_DATA_ITEM_RELATIONAL_OR_LIST_DIALOG = 29;
    public static final int CALCULATE_NEW_DATA_ITEM_MD_CROSSTAB_DIALOG = 30;
    public static final int EXPORT_GRAPH_DIALOG = 31;
    public static final int EXPORT_TABLE_DIALOG = 32;
    public static final int FILTER_INFORMATION_DIALOG = 33;
    public static final int RETURN_TO_PORTAL_PAGE = 34;
    public static final int DRILL_TO_DETAIL_DIALOG = 35;
    public static final int FILTER_RANK_GRAPH_RELATIONAL_DIALOG = 36;
    public static final int FILTER_RANK_GRAPH_OLAP_DIALOG = 37;
    public static final int INSERT_STORED_PROCESS_SECTION_DIALOG = 38;
    public static final int REPORT_PROMPTS_PAGE = 39;
    public static final int SORT_DIALOG = 40;
    public static final int EXCEPTION_HIGHLIGHTING_DIALOG = 40;
    public static final int SELECT_DATA_DIALOG = 41;
    public static final int OPEN_REPORT_PAGE = 42;
    public static final int REPORT_MANAGEMENT_PAGE = 43;
    public static final int PREFERENCES_TIME_ZONE_PAGE = 44;

    // Maximum name length
    public static final int MAX_NAME_LENGTH = 245;

    // Types of help content
    public static final String HELP_JSP_TYPE = "JSP|";
    /**
     * Help-type prefixes, each ending in a vertical bar.
     */
    public static final String HELP_DIALOG_TYPE = "DIALOG|";
    public static final String HELP_WEBPAGE_TYPE = "WEBPAGE|";
    public static final String HELP_SAME_WINDOW_TYPE = "SAME|";

    /**
     * These help and home page addresses are read from PropertyHelper once, when the class loads,
     * with the second argument as the default; a later change to the property does not reach these
     * static final values.
     */
    public static final String SUPPORT_HELP_PAGE =
            PropertyHelper.getProperty("support.help.page", "http://support.vendor.example/techsup/");

    public static final String FEEDBACK_HELP_PAGE =
            PropertyHelper.getProperty("feedback.help.page", "http://support.vendor.example/softwarecomments/");

    public static final String SAS_HOME_HELP_PAGE =
            PropertyHelper.getProperty("sas.home.page", "http://www.vendor.example/");

    public static final String WRS_HOME_HELP_PAGE =
            PropertyHelper.getProperty("webreportstudio.home.page", "http://reports.internal.example/Citation");


    public static final String WRS_THEME = "wrs";

    /**
     * Output modes for _transformLabelMnemonic: ONLY_MNEMONIC yields only the marked character,
     * ONLY_LABEL yields the text with its marks removed, and MNEMONIC_AND_LABEL yields the text
     * with the marked character wrapped in the mnemonic span.
     */
    public static final int ONLY_MNEMONIC = 1;
    public static final int ONLY_LABEL = 2;
    public static final int MNEMONIC_AND_LABEL = 3;


    /**
     * Opening and closing tags placed around the mnemonic character; their lengths also size the
     * output buffer in _transformLabelMnemonic.
     */
    private static final String _MNEMONIC_MONOLOG = "<span class=\"mnemonic\">";
    private static final String _MNEMONIC_EPILOG = "</span>";


    /*--------------------------  getMessage -------------------------*/
    public static String getMessage(PageContext pageContext, String key) {
        // retrieve resource bundle for current user
        L10N resourceBundle = getResourceBundle(pageContext.getRequest());
        // retrieve labels from resource bundle
        return resourceBundle.getString(key);
    }

    /**
     * Resolves the key in the bundle of the session tied to this request; the PageContext overload
     * takes the same path through pageContext.getRequest().
     */
    public static String getMessage(ServletRequest request, String key) {
        // retrieve resource bundle for current user
        L10N resourceBundle = getResourceBundle(request);

        // retrieve labels from resource bundle
        return resourceBundle.getString(key);
    }

    /**
     * Every lookup by request or page context goes through this one method to reach the
     * per-session L10N, so changing how the bundle is found touches only this line.
     */
    private static L10N getResourceBundle(ServletRequest request) {
        return SessionScopeManager.getSessionScopeManager(request).getL10N();
    }

    public static String getMessage(PageContext pageContext, String key, Object[] values) {
        // retrieve resource bundle for current user
        L10N resourceBundle = getResourceBundle(pageContext.getRequest());

        // Unlike the two-argument getMessage, the key and values are handed together to the
        // bundle's processFormat.
        return resourceBundle.processFormat(key, values);
    }

    /**
     * Formats the message with values first and marks the mnemonic afterwards, so an "&" inside a
     * substituted value is also read as a mnemonic mark.
     */
    public static String getMessageWithMnemonic(PageContext pageContext, String key, Object[] values) {


        // retrieve labels from resource bundle
        String label = getMessage(pageContext, key, values);

        return _transformLabelMnemonic(label, MNEMONIC_AND_LABEL);
    }

    /**
     * Passes null values, which sends the lookup down the plain getMessage(locale, key) branch
     * below.
     */
    public static String getMessage(MessageResources messages, Locale locale, String key) {
        return getMessage(messages, locale, key, null);
    }

    // Falls back to the key itself when no message is found
    public static String getMessage(MessageResources messages, Locale locale, String key, Object[] values) {
        String msg = null;

        // A null MessageResources skips the lookup entirely and leaves msg null, so the key comes
        // back.
        if (messages != null) {
            if (values != null) {
                // When every entry of values is null, the argument-free lookup is used, so {null,
                // null} behaves exactly like passing no values.
                boolean areAllEmpty = true;
                for (int i = 0; i < values.length; i++) {
                    if (values[i] != null) {
                        areAllEmpty = false;
                    }
                }
                if (areAllEmpty) {
                    msg = messages.getMessage(locale, key);
                } else {
                    msg = messages.getMessage(locale, key, values);
                }
            } else {
                msg = messages.getMessage(locale, key);
            }
        }
        if (msg == null) {
            msg = key;
        }
        return msg;
    }
      /*--------------------------  getLabel  -------------------------*/

    /**
     * getLabel
     *
     * returns the label without any mnemonic mark:
     * basically "Ok &test" return "Ok test"
     * Method will identify a "&" not in html encoding format (&gt; or &lt; or &amp; or &copy;)
     *
     * @param pageContext used to retrieve Resource bundle
     * @param labelKey label
     * @return label with no mnemonic
     */

    public static String getLabel(PageContext pageContext, String labelKey) {
        return getLabelWithoutMnemonic(pageContext, labelKey);
    }

    /**
     * Both getLabel overloads only delegate to the matching getLabelWithoutMnemonic.
     */
    public static String getLabel(HttpServletRequest request, String labelKey) {
        return getLabelWithoutMnemonic(request, labelKey);
    }

    /**
     * The three getLabelWithoutMnemonic overloads differ only in where the message comes from:
     * page context, Struts MessageResources, or request. The marks are stripped by
     * Util.getDisplayLabel, not by _transformLabelMnemonic.
     */
    public static String getLabelWithoutMnemonic(PageContext pageContext, String labelKey) {
        String label = getMessage(pageContext, labelKey);
        String withoutMnemonic = Util.getDisplayLabel(label);
        return withoutMnemonic;
    }

    /**
     * Because this getMessage overload falls back to the key, a missing message hands the key
     * itself to Util.getDisplayLabel.
     */
    public static String getLabelWithoutMnemonic(MessageResources messages, Locale locale, String labelKey) {
        String label = getMessage(messages, locale, labelKey);
        String withoutMnemonic = Util.getDisplayLabel(label);
        return withoutMnemonic;
    }

    public static String getLabelWithoutMnemonic(HttpServletRequest request, String labelKey) {
        String label = getMessage(request, labelKey);
        String withoutMnemonic = Util.getDisplayLabel(label);
        return withoutMnemonic;
    }

    /**
     * getLabelWithMnemonic
     *
     * return the label marked with the mnemonic (using &).
     * basically "Ok &test" return "Ok <span class="mnemonic">t</span>est"
     * Method will identify a "&" not in html encoding format (&gt; or &lt; or &amp; or &copy;)
     *
     * @param pageContext used to retrieve Resource bundle
     * @param labelKey label
     * @return label with mnemonic tag: <span class="mnemonic">
     */
    public static String getLabelWithMnemonic(PageContext pageContext, String labelKey) {
        return getLabelMnemonic(pageContext, labelKey, MNEMONIC_AND_LABEL);
    }

    public static String getLabelWithMnemonic(ServletRequest request, String labelKey) {
        return getLabelMnemonic(request, labelKey, MNEMONIC_AND_LABEL);
    }

    /**
     * return the mnemonic (using &).
     * basically "Ok &test" return "t"
     * Method will identify a "&" not in html encoding format (&gt; or &lt; or &amp; or &copy;)
     *
     * @param pageContext used to retrieve Resource bundle
     * @param labelKey label
     * @return first character marked by & in the label
     */
    public static String getMnemonic(PageContext pageContext, String labelKey) {

        // In ONLY_MNEMONIC mode the scan returns only the first marked character, or an empty
        // string when the label carries no mark.
        return getLabelMnemonic(pageContext, labelKey, ONLY_MNEMONIC);
    }

    public static String getMnemonic(ServletRequest request, String labelKey) {
        return getLabelMnemonic(request, labelKey, ONLY_MNEMONIC);
    }

    /*--------------------------  BeginLabelMnemonic -------------------------*/
    public static String getLabelMnemonic(PageContext pageContext, String labelKey,
                                          int showMnemonic) {
        // Looks up the raw label, marks intact, in the session bundle and passes it to the shared
        // scanner with the requested mode.
        String label = getMessage(pageContext, labelKey);

        return _transformLabelMnemonic(label, showMnemonic);
    }
 
   public static String getLabelMnemonic(ServletRequest request, String labelKey,
                                              int showMnemonic) {

        // retrieve labels from resource bundle
        String label = getMessage(request, labelKey);

        return _transformLabelMnemonic(label, showMnemonic);
    }


    /**
     * Works on text already in hand, with no bundle lookup; "&File" gives "F".
     */
    public static String toMnemonic(String baselineLabel) {
        return _transformLabelMnemonic(baselineLabel, ONLY_MNEMONIC);
    }

    /**
     * With no bundle lookup, "&File" gives the span-wrapped F followed by "ile".
     */
    public static String toLabelWithMnemonic(String baselineLabel) {
        return _transformLabelMnemonic(baselineLabel, MNEMONIC_AND_LABEL);
    }


    /**
     * Scans the label one character at a time, with foundAmpersand recording that the previous
     * character was a lone "&". A flagged "&" emits nothing itself; the next character becomes the
     * mnemonic and, depending on showMnemonic, is wrapped in the span, returned on its own, or
     * emitted as plain text. A trailing "&" emits nothing, so "Save&" becomes "Save".
     */
    private static String _transformLabelMnemonic(String label, int showMnemonic) {

        // Return an empty string if the given string is empty
        if (CommonUtils.isEmpty(label))
            return "";

        // The capacity covers the label plus one span pair, enough for one wrapped character; if
        // several characters are marked, each gets a span and the builder grows.
        StringBuilder outLabel = new StringBuilder(label.length()
                + _MNEMONIC_MONOLOG.length()
                + _MNEMONIC_EPILOG.length());
// return the label with <span classe="mnemo"> around mnemo character
        boolean foundAmpersand = false;
        int len = label.length();
        for (int i = 0; i < len; i++) {


            if ('&' == label.charAt(i)) {
                // "&&" is caught here on its second "&", which is then emitted once as a literal.
                // For "&gt;", "&lt;", "&amp;", "&copy;" or "&#", the "&" is copied and the rest of
                // the entity passes through as ordinary text. Each check demands the whole entity
                // fit within the string before calling substring.
                if (foundAmpersand ||
                        (((i + 3) < len) && ("&gt;".equals(label.substring(i, i + 4)))) ||
                        (((i + 3) < len) && ("&lt;".equals(label.substring(i, i + 4)))) ||
                        (((i + 4) < len) && ("&amp;".equals(label.substring(i, i + 5)))) ||
                        (((i + 5) < len) && ("&copy;".equals(label.substring(i, i + 6)))) ||
                        (((i + 2) < len) && ("&#".equals(label.substring(i, i + 2)))))
                {
                    // this is an escaped "&&" or an html entity
                    if (showMnemonic != ONLY_MNEMONIC)
                        outLabel.append(label.substring(i, i + 1));
                    // Clearing the flag means "&&x" yields "&x" with x as plain text, not a
                    // mnemonic; in ONLY_MNEMONIC mode the same input yields "".
                    foundAmpersand = false;
                    continue;
                }
                // A lone "&" that starts no entity is dropped; only the flag keeps it, for the
                // next character.
                foundAmpersand = true;
                continue;
            }

            if (foundAmpersand) {
                // this is the mnemonic character
                if (showMnemonic == MNEMONIC_AND_LABEL)
                    outLabel.append(_MNEMONIC_MONOLOG);
                outLabel.append(label.substring(i, i + 1));
                if (showMnemonic == MNEMONIC_AND_LABEL)
                    outLabel.append(_MNEMONIC_EPILOG);
                // ONLY_MNEMONIC stops at the first mark, so "&Open &Save" returns just "O";
                // MNEMONIC_AND_LABEL keeps scanning and wraps both O and S.
                if (showMnemonic == ONLY_MNEMONIC)
                    break;
            } else if (showMnemonic != ONLY_MNEMONIC)
                outLabel.append(label.substring(i, i + 1));
            // Reset after each non-"&" character, so a mark affects exactly one following
            // character.
            foundAmpersand = false;
        }


        return outLabel.toString();
    }


    /*--------------------------  EndLabelMnemonic -------------------------*/

    // Find the page type:
    public static int findPageType(ServletRequest request) {
        // Stays UNKNOWN_PAGE when none of the prefixes below matches.
        int pageType = UNKNOWN_PAGE;
        // Find the name of the page:
        String path = findPagePath(request);

        // The tests run in order and stop at the first match, so a longer name must come before
        // any shorter prefix of it: logonConfirm before logon, reportWizardStep2 and
        // reportWizardStep3 before reportWizardStep, and reportBuilderFinish before reportBuilder.
        // For "/reportWizardStep3.do" the path is reportWizardStep3 and the result is
        // REPORT_WIZARD_GROUP_PAGE (8), while "/reportWizardStep4.do" falls through to
        // REPORT_WIZARD_PAGE (7). A path such as gotoChooseSharedReports maps to
        // CHOOSE_REPORT_PAGE, not to CHOOSE_REPORT_SHARED_PAGE.
        if (path.startsWith("logonConfirm"))
            pageType = LOGON_CONFIRM_PAGE;
        else if (path.startsWith("logon"))
            pageType = LOGON_PAGE;
        else if (path.startsWith("viewReport") || path.startsWith("stagedViewMode"))
            pageType = VIEW_REPORT_PAGE;
        else if (path.startsWith("createReport"))
            pageType = CREATE_REPORT_PAGE;
        else if (path.startsWith("reportWizardStep2"))
            pageType = REPORT_WIZARD_DATA_PAGE;
        else if (path.startsWith("reportWizardStep3"))
            pageType = REPORT_WIZARD_GROUP_PAGE;
        else if (path.startsWith("reportWizardStep"))
            pageType = REPORT_WIZARD_PAGE;
        else if (path.startsWith("reportWizardFinish"))
            pageType = REPORT_WIZARD_FINISH_PAGE;
        else if (path.startsWith("reportBuilderFinish"))
            pageType = REPORT_BUILDER_FINISH_PAGE;
        else if (path.startsWith("reportBuilder") || path.startsWith("stagedDesignMode"))
            pageType = REPORT_BUILDER_PAGE;
        else if (path.startsWith("reportManager"))
            pageType = REPORT_MANAGEMENT_PAGE;
        else if (path.startsWith("preferences"))
            pageType = PREFERENCES_PAGE;
        else if (path.startsWith("chooseReport") || path.startsWith("gotoChoose"))
            pageType = CHOOSE_REPORT_PAGE;
        else if (path.startsWith("printOptionsDialog"))
            pageType = REPORT_PRINT_OPTIONS_PAGE;
        else if (path.startsWith("saveOptionsDialog"))
            pageType = REPORT_SAVE_OPTIONS_PAGE;
        else if (path.startsWith("webreportstudio"))
            pageType = WELCOME_PAGE;
        else if (path.startsWith("filterInformationDialog"))
            pageType = FILTER_INFORMATION_DIALOG;
        else if (path.startsWith("reportPrompts"))
            pageType = REPORT_PROMPTS_PAGE;
        else if (path.startsWith("reportManager"))
            pageType = REPORT_MANAGEMENT_PAGE;
        return pageType;
    }


    // Find the page link:
    public static String findPageLink(int pageType) {
        // "#" is returned for any identifier without a case, including UNKNOWN_PAGE, so the caller
        // always gets a non-null link.
        String pageLink = "#";

        switch (pageType) {

            case LOGON_PAGE:
                pageLink = "logon.do";
                break;
            // The confirm page links to the same action as the logon page.
            case LOGON_CONFIRM_PAGE:
                pageLink = "logon.do";
                break;
            case LOGOFF_PAGE:
                pageLink = "logoff.do";
                break;
            case PREFERENCES_PAGE:
                pageLink = "preferences.jsp";
                break;
            case REPORT_MANAGEMENT_PAGE:
                pageLink = "reportManager.do";
                break;
            case CHOOSE_REPORT_PAGE:
                pageLink = "gotoChooseReports.do";
                break;
            case CHOOSE_REPORT_SHARED_PAGE:
                pageLink = "gotoChooseSharedReports.do";
                break;
            case CHOOSE_REPORT_PERSONAL_PAGE:
                pageLink = "gotoChoosePersonalReports.do";
                break;
            case CREATE_REPORT_PAGE:
                pageLink = "createReport.jsp";
                break;
            // Every wizard step links back to step 1 here, while findPageType maps the steps other
            // than 2 and 3 to this same constant.
            case REPORT_WIZARD_PAGE:
                pageLink = "reportWizardStep1.do";
                break;
            case REPORT_WIZARD_LAST_PAGE:
                pageLink = "reportWizardStep5.jsp";
                break;
            case REPORT_WIZARD_FINISH_PAGE:
                pageLink = "reportWizardFinish.do";
                break;
            case REPORT_WIZARD_DATA_PAGE:
                pageLink = "reportWizardStep2.jsp";
                break;
            case REPORT_BUILDER_PAGE:
                pageLink = "reportBuilder.do";
                break;
            case REPORT_BUILDER_FINISH_PAGE:
                pageLink = "reportBuilderFinish.do";
                break;
            case REPORT_SAVE_OPTIONS_PAGE:
                pageLink = "saveReport.do";
                break;
            case REPORT_PRINT_OPTIONS_PAGE:
                pageLink = "openPrintOptions.do";
                break;
            case RETURN_TO_PORTAL_PAGE:
                pageLink = "returnToPortal.do";
                break;
            case SELECT_DATA_DIALOG:
                pageLink = "builderSelectDataDialog.jsp";
                break;
            case OPEN_REPORT_PAGE:
                // Produces selectReportToOpen.do?dialogCommand=openDialog, so the action receives
                // its dialog command as a query parameter.
                StringBuffer linkBuffer5 = new StringBuffer("selectReportToOpen.do?");
                linkBuffer5.append("dialogCommand").append("=");
                linkBuffer5.append("openDialog");
                pageLink = linkBuffer5.toString();
                break;
        }

        return pageLink;
    }

    // Find the page path:
    public static String findPagePath(ServletRequest request) {
        // The request must be an HttpServletRequest, or the cast throws ClassCastException. The
        // path is cut from after its first character up to its last dot: "/logon.do" gives "logon"
        // and "/reportWizardStep2.jsp" gives "reportWizardStep2". A path with no dot makes
        // lastIndexOf return -1, and substring then throws.
        String fullPath = ((HttpServletRequest) request).getServletPath();
        // Find the name of the page:
        return fullPath.substring(1, fullPath.lastIndexOf("."));
    }


    /**
     * Escape quotes, single quotes and \ to \" \' \\
     *
     * @param in string input
     * @return out string input where ' " were replace by escape comma \' \".
     */
    public static String escapeQuotes(String in) {
        // When CommonUtils.isNotEmpty rejects the input, the result is an empty string, not the
        // input itself.
        StringBuffer out = new StringBuffer();

        if (CommonUtils.isNotEmpty(in)) {
            // With the third argument true, the tokenizer returns each quote or backslash as a
            // token of its own, so runs of other text are copied unchanged and each special
            // character is replaced once by its escaped form, with no escaping twice. The input is
            // trimmed first, so " it's " becomes it\'s without the surrounding spaces.
            StringTokenizer str = new StringTokenizer(in.trim(), "'\"\\", true);
            String nextToken;
            while (str.hasMoreTokens()) {
                nextToken = str.nextToken();
                if ("'".equals(nextToken)) {
                    out.append("\\'");
                } else if ("\"".equals(nextToken)) {
                    out.append("\\\"");
                } else if ("\\".equals(nextToken)) {
                    out.append("\\\\");
                } else {
                    out.append(nextToken);
                }
            }
        }
        return out.toString();
    }

    /**
     * Escape quotes, single quotes to \" \'
     *
     * @param in string input where ' " are replaced by escape comma \' \" .
     */

    public static String escapeQuotesOnly(String in) {
        StringBuffer out = new StringBuffer();
        if (CommonUtils.isNotEmpty(in)) {
            // Same tokenizing and trimming as escapeQuotes, but the backslash is not a delimiter,
            // so backslashes pass through unchanged.
            StringTokenizer str = new StringTokenizer(in.trim(), "'\"", true);
            String nextToken;
            while (str.hasMoreTokens()) {
                nextToken = str.nextToken();
                if ("'".equals(nextToken)) {
                    out.append("\\'");
                } else if ("\"".equals(nextToken)) {
                    out.append("\\\"");
                } else {
                    out.append(nextToken);
                }
            }
        }
        return out.toString();
    }

    /**
     * Replaces CRLF line breaks with spaces, then escapes quotes and backslashes.
     * 
     */
    public static String escapeCommandLineOutput(String in) {
         if (CommonUtils.isNotEmpty(in)) {
             // Only CRLF pairs become spaces; a lone \n or \r stays in the text, and escapeQuotes
             // leaves it as it is. For example, two lines joined by CRLF become one line with a
             // space between them, and the quotes are then escaped.
             String mutable = in.replaceAll("\\r\\n", " ");  // multiline query
             return escapeQuotes(mutable);
         }
        // Input that isNotEmpty rejects is returned exactly as given, whereas escapeQuotes would
        // return an empty string for it.
        return in;
    }

    /**
     * Escape double quotes  to \"
     *
     * @param in string input where "  have been  replaced by escape comma \".
     */
    public static String escapeDoubleQuotesOnly(String in) {

        StringBuffer out = new StringBuffer();

        if (CommonUtils.isNotEmpty(in)) {
            // Only the double quote is a delimiter, so single quotes and backslashes pass through.
            // The input is trimmed as in escapeQuotes, and input that isNotEmpty rejects yields an
            // empty string.
            StringTokenizer str = new StringTokenizer(in.trim(), "\"", true);
            String nextToken;
            while (str.hasMoreTokens()) {
                nextToken = str.nextToken();

                if ("\"".equals(nextToken)) {
                    out.append("\\\"");
                } else {
                    out.append(nextToken);
                }
            }
        }
        return out.toString();
    }

}
