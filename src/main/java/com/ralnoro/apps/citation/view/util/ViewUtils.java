package com.ralnoro.apps.citation.view.util;

import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.apps.citation.config.BuildDataFactory;
import com.ralnoro.apps.citation.config.BuildDataInterface;
import com.ralnoro.apps.citation.config.DeltaIdentification;
import com.ralnoro.apps.citation.controller.ApplicationRequestProcessor;
import com.ralnoro.apps.citation.model.fontchooser.FontChooserFactory;
import com.ralnoro.apps.citation.model.fontchooser.FontChooserInterface;
import com.ralnoro.apps.citation.model.fontchooser.WRSFontInterface;
import com.ralnoro.apps.citation.model.iq.CitationIQException;
import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.section.FilterManagerInterface;
import com.ralnoro.apps.citation.model.pfs.PFSFactory;
import com.ralnoro.apps.citation.model.repository.adapter.AdapterFactory;
import com.ralnoro.apps.citation.model.repository.adapter.CitationEntryInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.rom2.CitationReport;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.ReportStyleManager;
import com.ralnoro.apps.citation.model.rom2.geomap.CitationGeomap;
import com.ralnoro.apps.citation.model.user.Capabilities;
import com.ralnoro.apps.citation.model.user.MultiSessionManager;
import com.ralnoro.apps.citation.model.user.ReportHistory;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.model.wip.ApplicationUrl;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Defaults;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.view.beans.PagePropertyBean;
import com.ralnoro.apps.citation.view.beans.PrintPageSetupFormBean;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.framework.commons.util.SASLegalNotices;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemActionType;
import com.ralnoro.iquery.metadata.business.InformationMap;
import com.ralnoro.iquery.metadata.business.RootDataItem;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.physical.Dimension;
import com.ralnoro.iquery.metadata.physical.Hierarchy;
import com.ralnoro.iquery.metadata.physical.Level;
import com.ralnoro.report.models.ReportUtils;
import com.ralnoro.report.models.Scheme;
import com.ralnoro.servlet.tbeans.form.html.ComboBoxView;
import com.ralnoro.servlet.tbeans.models.Item;
import com.ralnoro.servlet.tbeans.models.ItemInterface;
import com.ralnoro.servlet.tbeans.models.JavaScriptNode;
import com.ralnoro.servlet.tbeans.models.JavaScriptNodeInterface;
import com.ralnoro.servlet.tbeans.util.validators.NumericInputValidator;
import com.ralnoro.servlet.tbeans.util.validators.RequiredStringValidator;
import com.ralnoro.text.Message;
import com.ralnoro.util.Strings;
import com.ralnoro.util.validators.CompositeValidator;

import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.GraphicsEnvironment;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.swing.DefaultComboBoxModel;

import org.apache.struts.util.LabelValueBean;

/**
 * A collection of static helper methods useful while rendering views.
 */
public final class ViewUtils {

    /** The request attribute name to denote a secondary page */
    public static final String REQUEST_FOR_SECONDARY_PAGE = "request_for_secondary_page";

    /** Used by include and options tag files. */
    public static final String REQUEST_ADAPTER_ID_PARM = "ADAPTER_ID_PARM";

    /** Used by CitationTable included JSPs */
    public static final String REQUEST_CITATION_TABLE_INDEX_PARM = "CITATION_TABLE_INDEX";

    /** Used by CitationGraph included JSPs */
    public static final String REQUEST_CITATION_GRAPH_INDEX_PARM = "CITATION_GRAPH_INDEX";

    /** Used to get the session parameter from request attributes */
    public static final String REQUEST_SESSION_PARAM = "session";

    /** Used to get the session parameter required flag from request attributes */
    public static final String REQUEST_SESSION_REQUIRED = "required";

    /** Used by include and options tag files. */
    public static final String REQUEST_LINKED_CONTAINER_ADAPTER_ID_PARM = "LINKEDCONTAINER_ID_PARM";

    public static final String JAVASCRIPT_START = "<script type=\"\">/*<![CDATA[*/";

    public static final String JAVASCRIPT_END = "/*]]>*/</script>";

    /**
     * Property key controlling whether the browser context menu is shown in
     * the UI.
     */
    private static final String BROWSER_CONTEXT_MENU = "webreportstudio.show.context.popup.menu";

    /** The default location for dojo */
    private static final String DEFAULT_DOJO_LOCATION = "scripts/dojo/";

    /** The location of dojo */
    private static final String DOJO_LOCATION = PropertyHelper.getProperty(
            "wrs.dojo.path", DEFAULT_DOJO_LOCATION);

    /** If true, unique window names are used in target=; 'false' if otherwise. */
    private static final boolean USE_UNIQUE_TARGET_WINDOWS = PropertyHelper
            .getPropertyAsBool("wrs.targetWindow.perSession", true);

    /**
     * Parameter key used to return a return URL - only works in portal context
     */
    private static final String PORTAL_RETURN_PROPERTY_KEY = "return";

    /**
     * The number of recently opened reports to display
     */
    private static final int REPORT_HISTORY_DISPLAY_SIZE = ReportHistory.REPORT_HISTORY_DISPLAY_SIZE;

    /** Key used to retrieve "show" flag off a DataItemBean */
    private static final String DATA_ITEM_SHOW_KEY = "DATA_ITEM_SHOW_KEY";

    private static final String[] DIGITS = { "0", "1", "2", "3", "4", "5",
            "6", "7", "8", "9", "A", "B", "C", "D", "E", "F" };

    private static final String[] POINT_SIZES = { "6", "8", "9", "10", "11",
            "12", "14", "16", "18", "20", "22", "24" };

    /**
     * The attribute key is prefixed with the class name so it cannot clash with other request
     * attributes.
     */
    private static final String _PROMPT_PAGE_MARKER = ViewUtils.class
            .getName()
            + ".PROMPT_PAGE_MARKER";

    private static final String BANNER_HIDE_PRODUCT_TITLE_PROP = "wrs.banner.product.title.hide";
    private static final String BANNER_HIDE_REPORT_NAME_PROP = "wrs.banner.report.name.hide";
    private static final String BANNER_HIDE_ALL_PROP = "wrs.banner.hide.all";

    private static final String BANNER_TITLE_TEXT = "webreportstudio.product.logo.text";
    private static final String PAGE_TITLE_TEXT = "webreportstudio.page.title.text";

    private static final boolean BANNER_HIDE_PRODUCT_TITLE = PropertyHelper
            .getPropertyAsBool(BANNER_HIDE_PRODUCT_TITLE_PROP, false);

    private static final boolean BANNER_HIDE_REPORT_NAME = PropertyHelper
            .getPropertyAsBool(BANNER_HIDE_REPORT_NAME_PROP, false);

    private static final boolean BANNER_HIDE_ALL = PropertyHelper
            .getPropertyAsBool(BANNER_HIDE_ALL_PROP, false);

    private static final String CUSTOMER_WINDOW_TITLE = PropertyHelper
            .getProperty(PAGE_TITLE_TEXT);

    private static final String FIRST_COPYRIGHT_YEAR = "2006";

    private static final String LAST_COPYRIGHT_YEAR = "2009";
    private static final boolean FORCE_RELATIVE_URLS = PropertyHelper
    .getPropertyAsBool(
            "wrs.viewutils.forceRelativeURLs", false);

    private static Map _predefinedColors = null;

    private static List _commaDecimalCountry = new ArrayList();
    private static List _commaDecimalLanguage = new ArrayList();

    // @formatter:off
    static {
        // countries that use a comma as the decimal separator
        _commaDecimalCountry.add("AL"); // Albania
        _commaDecimalCountry.add("BY"); // Belarus
        _commaDecimalCountry.add("BG"); // Bulgaria
        _commaDecimalCountry.add("CZ"); // Czech Republic
        _commaDecimalCountry.add("HR"); // Croatia
        _commaDecimalCountry.add("DK"); // Denmark
        _commaDecimalCountry.add("FI"); // Finland
        _commaDecimalCountry.add("FR"); // France
        _commaDecimalCountry.add("LU"); // Luxembourg
        _commaDecimalCountry.add("AT"); // Austria
        _commaDecimalCountry.add("DE"); // Germany
        _commaDecimalCountry.add("GR"); // Greece
        _commaDecimalCountry.add("HU"); // Hungary
        _commaDecimalCountry.add("IS"); // Iceland
        _commaDecimalCountry.add("IT"); // Italy
        _commaDecimalCountry.add("LV"); // Latvia
        _commaDecimalCountry.add("LT"); // Lithuania
        _commaDecimalCountry.add("NO"); // Norway
        _commaDecimalCountry.add("PL"); // Poland
        _commaDecimalCountry.add("PT"); // Portugal
        _commaDecimalCountry.add("RO"); // Romania
        _commaDecimalCountry.add("RU"); // Russia
        _commaDecimalCountry.add("SK"); // Slovakia
        _commaDecimalCountry.add("SI"); // Slovenia
        _commaDecimalCountry.add("ES"); // Spain
        _commaDecimalCountry.add("BO"); // Bolivia
        _commaDecimalCountry.add("AR"); // Argentina
        _commaDecimalCountry.add("CL"); // Chile
        _commaDecimalCountry.add("CO"); // Columbia
        _commaDecimalCountry.add("CR"); // Costa Rica
        _commaDecimalCountry.add("MX"); // Mexico
        _commaDecimalCountry.add("PA"); // Panama
        _commaDecimalCountry.add("VE"); // Venezuela
        _commaDecimalCountry.add("SE"); // Sweden
        _commaDecimalCountry.add("TR"); // Turkey
        _commaDecimalCountry.add("UA"); // Ukraine

        // languages that use a comma as the decimal separator
        _commaDecimalLanguage.add("da"); // Danish
        _commaDecimalLanguage.add("de"); // German
        _commaDecimalLanguage.add("es"); // Spanish
        _commaDecimalLanguage.add("fr"); // French
        _commaDecimalLanguage.add("it"); // Italian
        _commaDecimalLanguage.add("pl"); // Polish
        _commaDecimalLanguage.add("ru"); // Russian
        _commaDecimalLanguage.add("sv"); // Swedish

    }

    private static final String CUSTOMER_PRODUCT_LABEL = PropertyHelper
            .getProperty(BANNER_TITLE_TEXT);

    // @formatter:on

    /**
     * Determine if the request is a prompt page requests. When making a forward
     * use {@link #markAsPromptPage(ServletRequest)} This is up to separate a
     * "page context" from "report request context". ie. Even though a call to
     * an analytics node was made, it was made for the prompt page that is
     * currently being rendered.
     * 
     * @param request
     *            The servlet request
     * @return if the request is a prompt page request
     */
    public static boolean isPromptPageRequest(final ServletRequest request) {
        // Only a Boolean.TRUE attribute counts. A missing attribute or any other value reads as
        // not a prompt page.
        return Boolean.TRUE.equals(request.getAttribute(_PROMPT_PAGE_MARKER));
    }

    /**
     * Mark that the request is a prompt page request. Must be used when
     * performing a forward. This is up to separate a "page context" from
     * "report request context". ie. Even though a call to an analytics node was
     * made, it was made for the prompt page that is currently being rendered.
     * 
     * @param request
     *            The request to mark
     */
    public static void markAsPromptPage(final ServletRequest request) {
        request.setAttribute(_PROMPT_PAGE_MARKER, Boolean.TRUE);
    }

    /**
     * Private version used by other utils methods
     */
    private static L10N getResourceBundle(final HttpSession session) {

        return L10N.getL10N(ApplicationRequestProcessor.getLocale(session));

    }

    /**
     * Private version used by other utils methods
     */
    private static L10N getResourceBundle(final PageContext pageContext) {

        return getResourceBundle(pageContext.getSession());

    }

    /**
     * Get an appropriate resource bundle, based on request locale
     * 
     * @param req
     *            The request
     * @return The resource bundle
     */
    public static L10N getResourceBundle(final HttpServletRequest req) {

        return getResourceBundle(req.getSession());

    }

    /**
     * Get a full user name
     * 
     * @param request
     *            The request (for session and locale info)
     * @return The user name or an empty string.
     */
    public static String getFullUserName(final ServletRequest request) {
        final SessionScopeManager smgr = SessionScopeManager
                .getSessionScopeManager(request);

        String fullUserName = "";
        if ((smgr != null) && (smgr.getLogonCredential() != null)) {
            fullUserName = smgr.getLogonCredential().getFullUserName();
        }

        return fullUserName;
    }

    /**
     * Get welcome text with user name embedded, if any.
     * 
     * @param request
     *            The request (for session and locale info)
     * @param pageContext
     *            The page context (for locale info)
     * @return The welcome text or an empty string if no user info.
     */
    public static String getWelcomeText(final ServletRequest request,
            final PageContext pageContext) {
        String welcomeText = "";

        final String fullUserName = getFullUserName(request);

        if (!CommonUtils.isEmptyOrWhiteSpace(fullUserName)) {
            final String[] welcomeArgs = { fullUserName };

            welcomeText = MessageFormat.format(getResourceBundle(pageContext)
                    .getString("banner.welcome.user.fmt.txt"), // $NON-NLS-1$
                    (Object[]) welcomeArgs);
        }

        return welcomeText;
    }

    /**
     * Get the aggregated window title.
     * 
     * @param request
     *            The request (for locale info)
     * @return The window title
     */
    public static String getWindowTitle(final HttpServletRequest request) {
        String customerWindowTitleOverride = CUSTOMER_WINDOW_TITLE;

        if (CommonUtils.isEmpty(customerWindowTitleOverride)) {
            customerWindowTitleOverride = BuildDataFactory
                    .getBuildDataProvider().getProductName();
            // The secondary-page label replaces the product name only when no customer title is
            // configured. A configured title always wins.
            if (isInSecondaryPage(request)){
                customerWindowTitleOverride = getResourceBundle(request).getString("citation.secondary.txt");
            }
        }

        return customerWindowTitleOverride;
    }

    /**
     * Controls whether the 'browser context menu' is allowed in the UI, as
     * configured in the properties.
     */
    public static boolean isContextMenuAllowed(
            final ServletRequest request, final boolean defaultValue) {
        return PropertyHelper.getPropertyAsBool(
                ViewUtils.BROWSER_CONTEXT_MENU, defaultValue);
    }

    /**
     * Can user edit application preferences?
     * 
     * @param request
     *            The servlet request to return authorization status for
     * @return Whether or not the current user is allowed to update application
     *         profile
     */
    public static boolean isPreferencesAllowed(final ServletRequest request) {
        boolean preferencesAllowed = false;
        final SessionScopeManager smgr = SessionScopeManager
                .getSessionScopeManager(request);
        if (smgr != null) {
            final Capabilities capabilities = smgr.getCapabilities();
            preferencesAllowed = capabilities.isPreferencesAllowed();
        }

        return preferencesAllowed;
    }

    /**
     * Can user link reports?
     * 
     * @param request
     *            The servlet request to return authorization status for
     * @return Whether or not the current user is allowed to link reports
     */
    public static boolean isReportLinkingAllowed(final ServletRequest request) {
        boolean reportLinkingAllowed = false;
        final SessionScopeManager smgr = SessionScopeManager
                .getSessionScopeManager(request);
        if (smgr != null) {
            final Capabilities capabilities = smgr.getCapabilities();
            reportLinkingAllowed = capabilities.isReportLinkingAllowed();
        }

        return reportLinkingAllowed;
    }

    /**
     * Can user view help? Tests for fullHelpAllowed because report help is a
     * superset of catalog help.
     * 
     * @param request
     *            The servlet request to return authorization status for
     * @return Whether or not the current user is able to view help
     */
    public static boolean isHelpAllowed(final ServletRequest request) {
        boolean helpAllowed = false;
        final SessionScopeManager smgr = SessionScopeManager
                .getSessionScopeManager(request);
        if (smgr != null) {
            final Capabilities capabilities = smgr.getCapabilities();
            helpAllowed = capabilities.isFullHelpAllowed();
        }

        return helpAllowed;
    }

    /**
     * Is the user in the Portal?
     * 
     * @param request
     *            The servlet request to return status for
     * @return Whether or not the current user is in the portal
     */
    public static boolean isInPortal(final ServletRequest request) {
        final SessionScopeManager smgr = SessionScopeManager
                .getSessionScopeManager(request);
        // The session manager is not null-checked here, so the caller must have a session manager
        // for this request.
        final boolean inFromRemoteApplication = smgr
                .isFromRemoteApplication();
        return inFromRemoteApplication;

    }

    /**
     * Is the user in the Viewer product?
     * 
     * @param request
     *            The servlet request to return status for
     * @return Whether or not the current user is in the Viewer product
     */
    public static boolean isInViewerProduct(final ServletRequest request) {
        boolean inViewer = false;
        final SessionScopeManager smgr = SessionScopeManager
                .getSessionScopeManager(request);
        // The capabilities are fetched before the logon check, so this method also requires a
        // non-null session manager.
        final Capabilities capabilities = smgr.getCapabilities();

        if (SessionScopeManager.isLoggedOn(request)) {
            if (smgr.getLogonCredential() != null) {
                inViewer = capabilities.isViewerProduct();
            }
        }

        return inViewer;

    }

    /**
     * Is the user in a secondary viewing page?
     * 
     * @param request
     *            The servlet request to return status for
     * @return Whether or not the current request is for a secondary page view
     */
    public static boolean isInSecondaryPage(final ServletRequest request) {
        boolean inSecondaryPage = false;
        final SessionScopeManager smgr = SessionScopeManager
                .getSessionScopeManager(request);

        // The attribute counts only for a logged-on user with a credential. Its value is compared
        // case-insensitively to "YES".
        if (SessionScopeManager.isLoggedOn(request)) {
            if ((smgr != null) && (smgr.getLogonCredential() != null)) {
                if ("YES".equalsIgnoreCase((String) request
                        .getAttribute(REQUEST_FOR_SECONDARY_PAGE))) {
                    inSecondaryPage = true;
                }
            }
        }

        return inSecondaryPage;

    }
    

    /**
     * Can the user browse reports?
     * 
     * @param request
     *            The servlet request to check authorization status for
     * @return Whether or not the current user is allowed to choose reports
     */
    public static boolean isChooseReportAllowed(final ServletRequest request) {
        boolean chooseReportAllowed = false;
        final SessionScopeManager smgr = SessionScopeManager
                .getSessionScopeManager(request);
        if (smgr != null) {
            final Capabilities capabilities = smgr.getCapabilities();
            chooseReportAllowed = capabilities.isChooseReportAllowed();
        }

        return chooseReportAllowed;
    }

    /**
     * Can the user view saved reports?
     * 
     * @param request
     *            The servlet request to check authorization status for
     * @return Whether or not the current user is allowed to view reports
     */
    public static boolean isViewReportAllowed(final ServletRequest request) {
        boolean viewReportAllowed = false;
        final SessionScopeManager smgr = SessionScopeManager
                .getSessionScopeManager(request);
        if (smgr != null) {
            final Capabilities capabilities = smgr.getCapabilities();
            viewReportAllowed = capabilities.isViewReportAllowed();
        }

        return viewReportAllowed;
    }

    /**
     * Can the user create reports?
     * 
     * @param request
     *            The servlet request to check authorization status for
     * @return Whether or not the current user is allowed to create reports
     */
    public static boolean isCreateReportAllowed(final ServletRequest request) {
        boolean createReportAllowed = false;
        final SessionScopeManager smgr = SessionScopeManager
                .getSessionScopeManager(request);
        if (smgr != null) {
            final Capabilities capabilities = smgr.getCapabilities();
            createReportAllowed = capabilities.isCreateReportAllowed();
        }

        return createReportAllowed;
    }

    /**
     * Can the user choose his personal folder? Always true.
     */
    public static boolean isChoosePersonalFolderAllowed(
            final ServletRequest request) {
        return true;
    }

    /**
     * Can the user save the report? Dispatches to the capabilities class.
     */
    public static boolean canUserSaveReports(final ServletRequest request) {
        boolean saveAllowed = false;
        final SessionScopeManager smgr = SessionScopeManager
                .getSessionScopeManager(request);
        if (smgr != null) {
            final Capabilities capabilities = smgr.getCapabilities();
            saveAllowed = capabilities.isSaveAllowed();
        }

        return saveAllowed;
    }

    /**
     * Can the user refresh a report? (refresh the report data from the iquery
     * data provider)
     */
    public static boolean isRefreshReportAllowed(final ServletRequest request) {
        boolean refreshAllowed = false;
        final SessionScopeManager smgr = SessionScopeManager
                .getSessionScopeManager(request);
        if (smgr != null) {
            final Capabilities capabilities = smgr.getCapabilities();
            refreshAllowed = capabilities.isRefreshDataAllowed();
        }

        return refreshAllowed;
    }

    /**
     * Does the user have the capability to schedule a report
     */
    public static boolean isScheduleReportAllowed(final ServletRequest request) {
        boolean allowed = false;
        final SessionScopeManager smgr = SessionScopeManager
                .getSessionScopeManager(request);
        if (smgr != null) {
            final Capabilities capabilities = smgr.getCapabilities();
            allowed = capabilities.isSchedulingGenerallyAllowed();
        }

        return allowed;
    }
    
    /**
     * Does the user have the capability to schedule a report to the folder where the report to be scheduled resides
     */
    public static boolean isScheduleReportFolderAllowed(final ServletRequest request) {
        boolean allowed = false;
        final SessionScopeManager smgr = SessionScopeManager
                .getSessionScopeManager(request);
        if (smgr != null) {
            final Capabilities capabilities = smgr.getCapabilities();
            allowed = capabilities.isSchedulingFolderAllowed();
        }

        return allowed;
    }

    /**
     * Does the user have the capability to request report bursting
     */
    public static boolean isBurstingAllowed(final ServletRequest request) {
        boolean allowed = false;
        final SessionScopeManager smgr = SessionScopeManager
                .getSessionScopeManager(request);
        if (smgr != null) {
            final Capabilities capabilities = smgr.getCapabilities();
            allowed = capabilities.isBurstingAllowed();
        }

        return allowed;

    }

    public static boolean isArchiveSaveAllowed(final ServletRequest request) {
        boolean allowed = false;
        final SessionScopeManager smgr = SessionScopeManager
                .getSessionScopeManager(request);
        if (smgr != null) {
            final Capabilities capabilities = smgr.getCapabilities();
            allowed = capabilities.isArchiveSaveAllowed();
        }

        return allowed;
        
    }

    public static boolean isModifyReportOrFolderAllowed(
            final ServletRequest request, final String reportPath) {
        // A failing repository lookup yields false. The initial true is always overwritten, either
        // by canWrite or by the catch.
        boolean retval = true;

        final SessionScopeManager smgr = SessionScopeManager
                .getSessionScopeManager(request);

        try{
            final CitationUrl entryUrl = new CitationUrl(reportPath);
            
            final CitationRepositoryInterface repository = AdapterFactory.getRepository(smgr);        
            final CitationEntryInterface entry = repository.getEntry(entryUrl);
            retval = entry.canWrite();
        } catch (CitationRepositoryException e) {
            retval = false;
        }

        return retval;
    }

    public static boolean isSuppressEmptyOlapDataControlAllowed(
            final ServletRequest request) {
        boolean allowed = false;
        final SessionScopeManager smgr = SessionScopeManager
                .getSessionScopeManager(request);
        if (smgr != null) {
            final Capabilities capabilities = smgr.getCapabilities();
            allowed = capabilities.isSuppressEmptyOlapDataControlAllowed();
        }

        return allowed;
    }

    public static boolean isTableAndGraphBasicEditAllowed(
            final ServletRequest request) {
        boolean allowed = false;
        final SessionScopeManager smgr = SessionScopeManager
                .getSessionScopeManager(request);
        if (smgr != null) {
            final Capabilities capabilities = smgr.getCapabilities();
            allowed = capabilities.isTableAndGraphBasicEditAllowed();
        }

        return allowed;
    }

    public static boolean isTableAndGraphAdvancedEditAllowed(
            final ServletRequest request) {
        boolean allowed = false;
        final SessionScopeManager smgr = SessionScopeManager
                .getSessionScopeManager(request);
        if (smgr != null) {
            final Capabilities capabilities = smgr.getCapabilities();
            allowed = capabilities.isTableAndGraphAdvancedEditAllowed();
        }

        return allowed;
    }

    public static boolean isExportAllowed(final ServletRequest request) {
        boolean exportAllowed = false;
        final SessionScopeManager smgr = SessionScopeManager
                .getSessionScopeManager(request);
        if (smgr != null) {
            final Capabilities capabilities = smgr.getCapabilities();
            exportAllowed = capabilities.isExportAllowed();
        }

        return exportAllowed;
    }

    /**
     * Get the copyright text.
     * 
     * @return The copyright text
     */
    public static String getCopyrightText(final PageContext pageContext) {
        return SASLegalNotices.getSingleLineCopyright(FIRST_COPYRIGHT_YEAR,
                LAST_COPYRIGHT_YEAR, true);
    }

    /**
     * Get the title for the about/help page.
     * 
     * @param req
     *            The request
     * @return The about section title
     */
    public static String getAboutTitle(final HttpServletRequest req) {
        final L10N resourceBundle = getResourceBundle(req);
        final String[] titleArgs = { BuildDataFactory.getBuildDataProvider()
                .getProductName() };
        final String aboutTitleText = MessageFormat.format(
                resourceBundle.getString("about.help.fmt.txt"), // $NON-NLS-1$
                (Object[]) titleArgs);

        return aboutTitleText;
    }

    /**
     * Get the about section content
     * 
     * @param req
     *            The request
     * @return The about section content
     */
    public static String getAboutContent(final HttpServletRequest req) {
        final Locale locale = getLocale(req);
        final BuildDataInterface buildDataProvider = BuildDataFactory
                .getBuildDataProvider();

        final String[] aboutArgs = { SASLegalNotices.getLegalStatement(
                FIRST_COPYRIGHT_YEAR, LAST_COPYRIGHT_YEAR, null, true),
                buildDataProvider.getProductName(),
                buildDataProvider.getBuildVersion(),
                buildDataProvider.getBuildDate(locale), Defaults.getServer(),
                getFullUserName(req),
                DeltaIdentification.getServicePack(locale),
                DeltaIdentification.getHotFix(locale) };

        final String aboutContent = MessageFormat.format(
                getResourceBundle(req).getString("about.content.fmt.txt"),
                (Object[]) aboutArgs).trim(); // $NON-NLS-1$

        return aboutContent;
    }

    /**
     * get the logger for the jsps
     */
    public static Log getPageLogger(final ServletRequest request,
            final Object loggingContext) {
        Log logger = null;
        final SessionScopeManager smgr = SessionScopeManager
                .getSessionScopeManager(request);
        if (smgr != null) {
            logger = smgr.getJspLog(loggingContext);
        }
        return logger;
    }

    /**
     * Get the locale from a page context
     * 
     * @param pageContext
     *            The page context
     * @return The locale
     */
    public static Locale getLocale(final PageContext pageContext) {
        return ApplicationRequestProcessor.getLocale(pageContext.getSession());
    }

    /**
     * Get the component orientation for the page context's locale
     * 
     * @param pageContext
     *            The page context
     * @return The component orientation
     */
    public static ComponentOrientation getOrientation(
            final PageContext pageContext) {

        return ComponentOrientation.getOrientation(ViewUtils
                .getLocale(pageContext));

    }

    /**
     * Get the locale from an http request
     * 
     * @param req
     *            The http request
     * @return The locale
     */
    public static Locale getLocale(final HttpServletRequest req) {

        return ApplicationRequestProcessor.getLocale(req);

    }

    /**
     * This function will return the target window name into which to load
     * target=... request links.
     * 
     * @param baseTarget
     *            The string representing the desired target window name, eg.
     *            '_blank', '_top', etc.
     * @return USE_UNIQUE_TARGET_WINDOWS returns a unique string as the target
     *         name; otherwise the string represented by
     *         <code>baseTarget</code> will be returned.
     */
    public static String getTargetWindowName(final String baseTarget, final ServletRequest request) {

        // This flag is read once at class load from wrs.targetWindow.perSession and defaults to
        // true.
        if (!USE_UNIQUE_TARGET_WINDOWS) {
            // If request specified no unique target windows, stop here.
            return baseTarget;
        }

        String rval;
        try {
            rval = baseTarget
                    + "_"
                    + SessionScopeManager.getSessionScopeManager(request)
                            .getSessionNum();
        } catch (Exception e) {
            rval = baseTarget;
        }

        return rval;
    }

    /**
     * Build the baseServerPath (ie, <i>http://server.example:9999</i>) from
     * the application URL.
     * 
     * @return the base server URL path (without ending slash)
     */
    public static String getBaseServerPath(final HttpServletRequest request) {
        StringBuilder buf;

        buf = new StringBuilder();

        try {
            ApplicationUrl appUrl = ApplicationUrl.instance();
            buf
                    .append(appUrl.getProtocol())
                    .append("://")
                    .append(appUrl.getHost());
            
            if ((!"http".equals(appUrl.getProtocol()) ||
                    80 != appUrl.getPort()) &&
                    (!"https".equals(appUrl.getProtocol()) ||
                            443 != appUrl.getPort())) {
                buf.append(":");
                buf.append(appUrl.getPort());
            }
        } catch (Exception e) {
            SessionScopeManager.getLogWOSession(ViewUtils.class)
                    .log(Log.ERROR, e);
        }

        return buf.toString();
    }

    /**
     * Build the path part of the request URI, with the base server path
     * prepended. WARNING This should only be called in a request context
     * 
     * @return the request URI roots with base server path prepended
     */
    static String getRequestPath(final HttpServletRequest request) {
        StringBuilder buf = new StringBuilder(
                ViewUtils.getBaseServerPath(request)).append(request
                .getRequestURI());

        return buf.toString();
    }

    /**
     * Returns the baseTag URL to use for the &lt;base&gt;tags in the JSP pages.
     * For example, if the application context path is
     * http://localhost/uniquecontext/citation, this method would return
     * http://localhost/uniquecontext/citation/
     * 
     * @return the base tag URL
     */
    public static String getBaseTagUrl(HttpServletRequest request) {
        try {
            ApplicationUrl appUrl = ApplicationUrl.instance();
            URL nUrl = appUrl.getUrl();
            String rval = nUrl.toExternalForm();
            if (rval.endsWith("/")) {
                return rval;
            } else {
                StringBuilder rval2 = new StringBuilder(rval.length() + 1);
                rval2.append(rval);
                rval2.append("/");
                return rval2.toString();
            }
        } catch (Exception e) {
            SessionScopeManager.getLogWOSession(ViewUtils.class)
                    .log(Log.ERROR, e);

            // fall back to the request path
            return getRequestPath(request);
        }
    }
    
    /**
     * Get the web application path.  The web application path is not necessarily the
     * same as the context root.
     * Note: the path does NOT have a trailing '/' or '\' and callers of 
     * this method should be aware of this when concatenating the returned value
     * with other strings, files, or URLs.
     * 
     * @param request The servlet request to use in evaluating the path 
     * @return The web application path
     */
    public static String getWebApplicationPath(final HttpServletRequest request) {
        String applicationPath = "";
        
        final ApplicationUrl appUrl = ApplicationUrl.instance();
        
        try {
            final URL url = appUrl.getUrl();
            applicationPath = url.toExternalForm();
        } catch (MalformedURLException e) {
            SessionScopeManager.getLogWOSession(ViewUtils.class)
                    .log(Log.ERROR, e);
        }
        
        return applicationPath;
    }
    
    /**
     * Returns the web application path optionally relative to the page,
     * depending on the force relative URLs property.
     * 
     * Note: the path does NOT have a trailing '/' or '\' and callers of 
     * this method should be aware of this when concatenating the returned value
     * with other strings, files, or URLs.
     * 
     * @param request The servlet request to get the servlet path from
     * @return The maybe relative path (just "." if relative) 
     */
    public static String getWebAppMaybeRelativePath(final HttpServletRequest request) {
        final boolean forceRelativeApplicationPath = ViewUtils.FORCE_RELATIVE_URLS;
        return forceRelativeApplicationPath ? "." : ViewUtils.getWebApplicationPath(request);
    }

    /**
     * Get the path, relative to the web application, where the scripts
     * directory is located.
     * 
     * Note: the path always has a trailing '/'
     * 
     * @return The webapp-rel scripts location
     */
    public static String getWebAppRelScriptsPath() {
        final StringBuilder buf = new StringBuilder("scripts"); //$NON-NLS-1$
        
        // Because the literal "scripts" never ends with "/", this check is always true. It keeps
        // the trailing-slash rule stated in the method comment if the base name changes.
        if (!"scripts".endsWith("/")) {
            buf.append("/"); //$NON-NLS-1$
        }
        
        return buf.toString();
    }

    /**
     * Build the webapp-relative path of a script file.
     * 
     * @param filenameNoExtension
     *            the script file name without the ".js" extension
     * @return The scripts path followed by the file name and ".js"
     */
    public static String makeJsInclude(final String filenameNoExtension) {

        final StringBuilder returnInclude = new StringBuilder(
                getWebAppRelScriptsPath());

        returnInclude.append(filenameNoExtension).append(".js"); //$NON-NLS-1$

        return returnInclude.toString();

    }

    /**
     * Get the absolute or relative location of the dojo library.
     */
    public static String getDojoIncludePath() {
        return DOJO_LOCATION;
    }

    /**
     * include the requested script file. use the WRS scripts lookup rules
     * instead of the dojo module-based lookup rules. This call should only be
     * used to include JSPs that cannot be included using wrsRequire("...",
     * "JSP");
     */
    public static void includeJS(final JspWriter out,
            final String filenameNoExtension) {
        final StringBuilder buffer = new StringBuilder(
                "<script type=\"text/javascript\" src=\""); //$NON-NLS-1$
        buffer.append(ViewUtils.makeJsInclude(filenameNoExtension)).append("\">") //$NON-NLS-1$
                .append("</script>\n"); //$NON-NLS-1$
        try {
            out.print(buffer.toString());
        } catch (Exception e) {
            Log logger = SessionScopeManager.getJspLogWOSession(e.getClass());
            logger
                    .log(
                            Log.ERROR,
                            "JSP include write failure:\n            " //$NON-NLS-1$
                                    + e.toString());
        }
    }
    
    /**
     * Include a JS file using a wrsRequire statement.
     * 
     * @param out
     *            The JspWriter object
     * @param filenameNoExtension
     *            The name of the module
     */
    public static void requireJS(final JspWriter out, final String filenameNoExtension) {
        final StringBuilder buffer = new StringBuilder("<script type=\"text/javascript\">"); //$NON-NLS-1$
        buffer.append("wrsRequire(\"").append(filenameNoExtension).append("\",\"").append(ViewUtils.getWebAppRelScriptsPath()).append("\",\"JSP\");").append("</script>\n"); //$NON-NLS-1$
        
        try {
            out.print(buffer.toString());
        } catch (final Exception e) {
            final Log logger = SessionScopeManager.getJspLogWOSession(e.getClass());
            logger.log(Log.ERROR, "JSP require write failure:\n            " //$NON-NLS-1$
                    + e.toString());
        }
    }

    /**
     * Retrieve what is to be displayed on the "return to portal" button in a
     * navigation bar. These strings are intended to be resource-bundled
     * messages, but if a work request is present, the label here will be
     * dynamic.
     * 
     * @param pageContext
     * @param labelKey
     *            key that works if there is no work request
     * @param request
     *            ServletRequest (to get session)
     * @return array of display strings
     */
    public static String[] getReturnToPortalTexts(final PageContext pageContext,
            final String labelKey, final ServletRequest request) {

        String rval[];
        final SessionScopeManager smgr = SessionScopeManager
                .getSessionScopeManager(request);
        // Without a session context there is no work request, so a single localized label is
        // returned. With a session context, the labels come from the work request and their count
        // matches getReturnToPortalURLs.
        if (smgr == null || smgr.getSessionContext() == null) {
            rval = new String[1];
            rval[0] = ViewUtils.getResourceBundle(pageContext).getString(
                    labelKey);
        } else {
            rval = smgr.getWorkRequest().getBackLabels();
        }
        return rval;
    }

    /**
     * On pages that provide "return to portal" buttons or links, return the
     * URLs to use for them.
     * 
     * @param request
     *            ServletRequest
     * @return array of URL addresses
     */
    public static String[] getReturnToPortalURLs(final ServletRequest request) {
        String rval[];
        final SessionScopeManager smgr = SessionScopeManager
                .getSessionScopeManager(request);
        if (smgr == null || smgr.getSessionContext() == null) {
            rval = new String[1];
            rval[0] = PagePropertyBean
                    .findPageLink(0);
        } else {
            String labels[] = smgr.getWorkRequest().getBackLabels();
            String actionAddress = PagePropertyBean
                    .findPageLink(34);
            // Each URL carries its index as the return parameter, so URL i pairs with label i and
            // description i.
            rval = new String[labels.length];
            for (int i = 0; i < labels.length; i++) {
                // Worked example: two back labels give action?return=0 and action?return=1, where
                // action is the address of page link 34.
                rval[i] = actionAddress + '?' + PORTAL_RETURN_PROPERTY_KEY
                        + '=' + i;
            }
        }
        return rval;
    }

    /**
     * Retrieve the descriptions for the "return to portal" buttons in a
     * navigation bar. These strings are intended to be resource-bundled
     * messages, but if a work request is present, the description here will
     * be dynamic.
     * 
     * @param pageContext
     * @param labelKey
     *            key that works if there is no work request
     * @param request
     *            ServletRequest (to get session)
     * @return array of display strings
     */
    public static String[] getReturnToPortalDescriptions(
            final PageContext pageContext, final String labelKey,
            final ServletRequest request) {
        String rval[];
        final SessionScopeManager smgr = SessionScopeManager
                .getSessionScopeManager(request);
        if (smgr == null || smgr.getSessionContext() == null) {
            rval = new String[1];
            rval[0] = ViewUtils.getResourceBundle(pageContext).getString(
                    labelKey);
        } else {
            rval = smgr.getWorkRequest().getBackDescriptions();
        }
        return rval;
    }

    /**
     * This method is used by the UI to determine whether a data item (category,
     * measure, calculation ...) should be shown or hidden.
     */
    public static boolean getShowFlag(final DataItemBean dataItem) {
        return dataItem.getBooleanTransientProperty(DATA_ITEM_SHOW_KEY);
    }

    /**
     * This method is used by the UI to set the show/hide flag of a data item
     * (category, measure, calculation ...).
     */
    public static void setShowFlag(final DataItemBean dataItem,
            final boolean show) {
        dataItem.setBooleanTransientProperty(DATA_ITEM_SHOW_KEY, show);
    }

    public static String getDataItemLevels(final Object item) {
        final StringBuilder levels = new StringBuilder();
        // These DataItem accessors return a neutral default for null, but reject any other
        // non-DataItem type.
        if (item instanceof DataItem) {
            final List names = DataItemBean
                    .getHierarchyLevelNames((DataItem) item);
            Iterator iter = names.iterator();
            String levelName;

            int levelNum = 0;
            while (iter.hasNext()) {
                levelName = (String) iter.next();
                // sep between levels
                if (levelNum > 0) {
                    levels.append(", ");
                }
                levels.append(levelName);
                levelNum++;
            }
        } else {
            if (item != null) {
                throw new IllegalArgumentException(
                        "Must supply a DataItem as only argument");
            }
        }
        return levels.toString();
    }

    public static String getDataItemLabel(final Object item) {
        String label = "";
        if (item instanceof DataItem) {
            label = ((DataItem) item).getLabel();
        } else {
            if (item != null) {
                throw new IllegalArgumentException(
                        "Must supply a DataItem as only argument");
            }
        }
        return label;
    }

    public static String getDataItemType(final Object item, final Locale locale) {
        String type = "";
        if (item instanceof DataItem) {
            type = DataItemBean.getType((DataItem) item, locale);
        } else {
            if (item != null) {
                throw new IllegalArgumentException(
                        "Must supply a DataItem as only argument");
            }
        }
        return type;
    }

    /**
     * Returns the readable aggregation type of a data item.
     */
    public static String getDataItemAggregationType(final Object item,
            final Locale locale) {
        String type = "";
        if (item instanceof DataItem) {
            type = DataItemBean.getAggregationReadableType((DataItem) item,
                    locale);
        } else {
            if (item != null) {
                throw new IllegalArgumentException(
                        "Must supply a DataItem as only argument");
            }
        }
        return type;
    }

    /**
     * Determines whether a data item is a hierarchy.
     */
    public static boolean isDataItemHierarchy(final Object item) {
        boolean isHierarchy = false;
        if (item instanceof DataItem) {
            isHierarchy = DataItemBean.isHierarchy((DataItem) item);
        } else {
            if (item != null) {
                throw new IllegalArgumentException(
                        "Must supply a DataItem as only argument");
            }
        }
        return isHierarchy;
    }

    /**
     * This method is to be used to show that a data item is being aggregated.
     */
    public static boolean isDataItemAggregated(final Object item) {
        boolean hasUsage = false;
        if (item instanceof DataItem) {
            // not always a usage for multi-d items
            if (!((DataItem) item).getStructure().isOLAP()
                    && ((DataItem) item).getUsage() == DataItemActionType.USAGE_AGGREGATE) {
                hasUsage = true;
            }

        } else {
            if (item != null) {
                throw new IllegalArgumentException(
                        "Must supply a DataItem as only argument");
            }
        }
        return hasUsage;
    }

    /**
     * Get the image name for the usage type.
     * 
     * @param dataItem
     *            The DataItem
     * @param smgr
     *            The session manager
     * @return The image name
     * @throws CitationIQException 
     */
    public static String getDataItemImage(final DataItem dataItem,
        final SessionScopeManager smgr) throws CitationIQException {
        final DataItemActionType usage = dataItem.getUsage();
        final ExpressionInterface expressionInterface = dataItem.getExpression();
        String imageName = "";

        if (usage == DataItemActionType.USAGE_CATEGORY) {
            // Dimension and level items return an empty name because the display tag supplies
            // their image.
            if ((expressionInterface instanceof Dimension)
                || (expressionInterface instanceof Level)) {
                // Returning an empty string here because it is up to the
                // display tag to inject the correct kind of image.
                return imageName;
            } else if (CitationGeomap.isGeographicalItem(dataItem, smgr)) {
                imageName = ThemeUtils.getImageFileNameAndSubFolders(smgr,
                        "wrs_category_in_hierarchy");
            } else if (expressionInterface instanceof Hierarchy) {
                try {
                    final Hierarchy hierarchy = (Hierarchy) expressionInterface;
                    final int numLevels = hierarchy.getLevels().size();
                    // A hierarchy with more than one level gets the in-hierarchy icon. A
                    // single-level hierarchy is drawn as a plain category.
                    imageName = (numLevels > 1) ? ThemeUtils
                            .getImageFileNameAndSubFolders(smgr,
                                    "wrs_category_in_hierarchy") : ThemeUtils
                            .getImageFileNameAndSubFolders(smgr,
                                    "wrs_legend_category");
                } catch (MetadataException mde) {
                    throw new CitationIQException(mde, 3);
                }
            } else {
                imageName = ThemeUtils.getImageFileNameAndSubFolders(smgr,
                        "wrs_legend_category");
            }
        } else if (usage == DataItemActionType.USAGE_AGGREGATE) {
            final boolean isCalculatedItem = dataItem.isCalculatedItem();
            // A calculated item counts as a WRS item only when it is a root item whose business
            // model is not an information map.
            final boolean isWRSItem = ((dataItem instanceof RootDataItem) && !(dataItem
                    .getBusinessModel() instanceof InformationMap));
            if (isCalculatedItem && isWRSItem) {
                imageName = ThemeUtils.getImageFileNameAndSubFolders(smgr,
                        "wrs_legend_calc_measure");
            } else {
                imageName = ThemeUtils.getImageFileNameAndSubFolders(smgr,
                        "wrs_legend_measure");
            }
        } else if (usage == DataItemActionType.USAGE_DETAIL) {
            if (DataItemBean.isCategory(dataItem)) {
                imageName = ThemeUtils.getImageFileNameAndSubFolders(smgr,
                        "wrs_legend_category");
            } else if (DataItemBean.isMeasure(dataItem)) {
                imageName = ThemeUtils.getImageFileNameAndSubFolders(smgr,
                        "wrs_legend_measure");
            }
        } else {
            imageName = ThemeUtils.getImageFileNameAndSubFolders(smgr,
                    "wrs_legend_measure");
        }

        return imageName;
    }

    /**
     * Determines whether a section can have its filters edited. This can be the
     * case if the section has any information map filters that are available
     * or has filterable data items.
     * 
     * @param section
     *            The CitationSection
     * @return <code>true</code> if the section can have its filters edited,
     *         <code>false</code> if not.
     */
    public static boolean canEditFilters(final CitationSection section) {
        // Without a data model or a filter manager, editing is not offered. Otherwise at least one
        // map filter or one filterable item is required.
        if (section.getDataModel() == null) {
            return false;
        }

        final FilterManagerInterface filterManager = section.getFilterManager();
        if (filterManager == null) {
            return false;
        }

        return (!CommonUtils.isEmpty(filterManager
                .getAvailableInformationMapFilters()) || !CommonUtils
                .isEmpty(filterManager.getFilterableDataItemBeans()));
    }

    /**
     * Generate an array of label/URL pairs for the banner images returned
     * from the repository.
     * 
     * @param smgr
     *            Session scope manager being used for this page
     * @return available images or <CODE>null</CODE>
     */
    public static LabelValueBean[] getBannerImageURLs(
            final SessionScopeManager smgr) {

        LabelValueBean[] banners = null;

        try {
            final CitationRepositoryInterface citationRepository = AdapterFactory
                    .getRepository(smgr);
            final CitationUrl[] urls = citationRepository.getBannerImageUrls();

            // A null URL array leaves the result null. A repository error is logged and also
            // returns null.
            if (urls != null) {
                banners = new LabelValueBean[urls.length];
                for (int idx = 0; idx < urls.length; ++idx) {
                    banners[idx] = new LabelValueBean(urls[idx]
                            .getDescription(smgr), urls[idx].toUrlStr());
                }
            }
        } catch (CitationRepositoryException cre) {
            SessionScopeManager.getLogWOSession(ViewUtils.class).log(
                    Log.ERROR,
                    L10N.getL10N(smgr).processFormat(
                            "wrs.model.rom.errorNoBannerImage.fmt.txt", cre));
        }

        return banners;

    }

    public static boolean isPlatformServicesUp() {

        return PFSFactory.isPfsInitialized();

    }

    public static void updateRowNavigationBarText(
            final HttpActionProvider ap, final Locale locale) {
        final L10N resourceBundle = L10N.getL10N(locale);
        final String firstRowString = resourceBundle
                .getString("rows.first.txt");
        final String previousRowsString = resourceBundle
                .getString("rows.previous.txt");
        final String nextRowsString = resourceBundle.getString("rows.next.txt");
        final String lastRowString = resourceBundle.getString("rows.last.txt");
        final HttpAction rowForwardAction = (HttpAction) ap.getDefaultAction(
                "NAVIGATIONBAR_SUPPORT", "ROW_SCROLL_FORWARD_AREA",
                "PAGE_FORWARD_ROWS_ACTION");
        rowForwardAction.putValue("ShortDescription",
                nextRowsString);
        final HttpAction lastRowAction = (HttpAction) ap.getDefaultAction(
                "NAVIGATIONBAR_SUPPORT", "ROW_SCROLL_FORWARD_AREA",
                "LAST_ROW_ACTION"); 
        lastRowAction.putValue("ShortDescription",
                lastRowString);
        final HttpAction rowBackwardAction = (HttpAction) ap.getDefaultAction(
                "NAVIGATIONBAR_SUPPORT", "ROW_SCROLL_BACKWARD_AREA",
                "PAGE_BACKWARD_ROWS_ACTION");
        rowBackwardAction.putValue("ShortDescription",
                previousRowsString);
        final HttpAction firstRowAction = (HttpAction) ap.getDefaultAction(
                "NAVIGATIONBAR_SUPPORT", "ROW_SCROLL_BACKWARD_AREA",
                "FIRST_ROW_ACTION");
        firstRowAction.putValue("ShortDescription",
                firstRowString);

    }

    public static void updateColumnNavigationBarText(
            final HttpActionProvider ap, final Locale locale) {
        final L10N resourceBundle = L10N.getL10N(locale);
        final String firstColumnString = resourceBundle
                .getString("columns.first.txt");
        final String previousColumnsString = resourceBundle
                .getString("columns.previous.txt");
        final String nextColumnsString = resourceBundle
                .getString("columns.next.txt");
        final String lastColumnString = resourceBundle
                .getString("columns.last.txt");
        final HttpAction columnForwardAction = (HttpAction) ap.getDefaultAction(
                "NAVIGATIONBAR_SUPPORT", "COLUMN_SCROLL_FORWARD_AREA",
                "PAGE_FORWARD_COLUMNS_ACTION");
        columnForwardAction.putValue("ShortDescription",
                nextColumnsString);
        final HttpAction lastColumnAction = (HttpAction) ap.getDefaultAction(
                "NAVIGATIONBAR_SUPPORT", "COLUMN_SCROLL_FORWARD_AREA",
                "LAST_COLUMN_ACTION");
        lastColumnAction.putValue("ShortDescription",
                lastColumnString);

        final HttpAction columnBackwardAction = (HttpAction) ap.getDefaultAction(
                "NAVIGATIONBAR_SUPPORT", "COLUMN_SCROLL_BACKWARD_AREA",
                "PAGE_BACKWARD_COLUMNS_ACTION");
        columnBackwardAction.putValue("ShortDescription",
                previousColumnsString);
        final HttpAction firstColumnAction = (HttpAction) ap.getDefaultAction(
                "NAVIGATIONBAR_SUPPORT", "COLUMN_SCROLL_BACKWARD_AREA",
                "FIRST_COLUMN_ACTION");
        firstColumnAction.putValue("ShortDescription",
                firstColumnString);
    }

    /**
     * getFontSizes - returns a set of preset font sizes so that the user can
     * be presented with an enumeration of font sizes from which to choose the
     * current font size.
     * 
     * @param pageContext
     *            - the page context (for locale info)
     * @return LinkedHashMap containing the font sizes, these include 9pt,
     *         10pt, 11pt, 12pt, 14pt, 16pt, 18pt
     */
    public static LinkedHashMap getFontSizes(final PageContext pageContext) {
        final L10N resourceBundle = getResourceBundle(pageContext);

        final LinkedHashMap fontSizes = new LinkedHashMap(10);
        fontSizes.put("9pt", resourceBundle // $NON-NLS-1$
                .getString("style.font.size9.label.txt")); // $NON-NLS-1$

        fontSizes.put("10pt", resourceBundle // $NON-NLS-1$
                .getString("style.font.size10.label.txt")); // $NON-NLS-1$

        fontSizes.put("11pt", resourceBundle // $NON-NLS-1$
                .getString("style.font.size11.label.txt")); // $NON-NLS-1$

        fontSizes.put("12pt", resourceBundle // $NON-NLS-1$
                .getString("style.font.size12.label.txt")); // $NON-NLS-1$

        fontSizes.put("14pt", resourceBundle // $NON-NLS-1$
                .getString("style.font.size14.label.txt")); // $NON-NLS-1$

        fontSizes.put("16pt", resourceBundle // $NON-NLS-1$
                .getString("style.font.size16.label.txt")); // $NON-NLS-1$

        fontSizes.put("18pt", resourceBundle // $NON-NLS-1$
                .getString("style.font.size18.label.txt")); // $NON-NLS-1$

        return fontSizes;
    }

    /**
     * The getFontSizeItems returns a set of preset font sizes in the
     * ItemInterface Object array so that the user can be presented with an
     * enumeration of font sizes from which to choose the current font size.
     * 
     * @return ItemInterface[] containing the font sizes, value is 6pt .. 24pt
     *         and face value is 6 .. 24
     */
    public static ItemInterface[] getFontSizeItems() {
        // Create a new ItemInterface for each font size
        final ItemInterface[] fontSizeItems = new ItemInterface[POINT_SIZES.length];
        ItemInterface fontSizeNode;
        for (int iItem = 0; iItem < POINT_SIZES.length; iItem++) {
            fontSizeNode = new Item();
            fontSizeNode.setText(POINT_SIZES[iItem]);
            // The value carries a "pt" suffix while the text is the bare number, for example text
            // "12" and value "12pt".
            fontSizeNode.setValue(POINT_SIZES[iItem] + "pt");
            fontSizeItems[iItem] = fontSizeNode;
        }

        return fontSizeItems;
    }

    /**
     * The getFontNameItems returns a set of font names in the ItemInterface
     * Object array so that the user can be presented with an enumeration of
     * fonts from which to choose the current font.
     * 
     * @param request
     *            - http request object
     * @param styleFontNames
     *            - the style's font names
     * @param currentFontName
     *            - the currently applied font name
     * @param isServerFont
     *            - true to list server fonts, false to list client fonts
     * @return ItemInterface[] containing the fonts, value is the actual font
     *         and face value is the localized font name
     */
    public static ItemInterface[] getFontNameItems(ServletRequest request,
            String styleFontNames, String currentFontName, boolean isServerFont) {

        final ItemInterface[] fontNameItems;
        ItemInterface fontNameNode;
        WRSFontInterface font = null;
        Iterator itr;
        SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
        FontChooserInterface fontchooser = FontChooserFactory.getInstance();        
        List fontsList = null;
        Locale locale = L10N.getLocale(smgr);
        
        if(isServerFont){
            fontsList = fontchooser.getListOfServerFonts(smgr, locale, styleFontNames, currentFontName);
        }
        else{
            fontsList = fontchooser.getListOfClientFonts(smgr, locale, styleFontNames, currentFontName);
        }
        
        itr = fontsList.iterator();
        int i=0;
        
        // The array is sized from the list, so the items keep the font chooser's order.
        fontNameItems = new ItemInterface[fontsList.size()];
        while(itr.hasNext())
        {
            font = (WRSFontInterface)itr.next();
            fontNameNode = new Item();
            fontNameNode.setText(font.getL10NFontName(smgr));
            fontNameNode.setValue(font.getActualFont());
            fontNameItems[i]=fontNameNode;
            i++;
        }
        return fontNameItems;
    }
    
    /**
     * The getColorItems returns a set of colors in the ItemInterface Object
     * array so that the user can be presented with an enumeration of colors
     * from which to choose the current color.
     * 
     * @param request
     *            - http request object
     * @param isBackground
     *            - boolean true if color is for background html color selector
     * @return ItemInterface[] containing the colors, value is #rrggbb
     */
    public static ItemInterface[] getColorItems(ServletRequest request,
            boolean isBackground) {

        // get the predefined ROM colors color list
        LinkedHashMap colorMap = (LinkedHashMap) getPredefinedROMColors(request);

        // create array of ItemInterface
        Collection colors = colorMap.values();
        int count = colors.size();
        ItemInterface[] colorItems;
        if (isBackground) {
            // One extra slot is reserved so that "transparent" can be added after all the
            // predefined colors. Its index equals the number of colors.
            colorItems = new ItemInterface[count + 1]; // add one for
            // transparent
        } else {
            colorItems = new ItemInterface[count];
        }

        // Create a new ItemInterface for each color
        ItemInterface colorNode;
        Iterator iterator = colors.iterator();

        int iItem = 0;
        String colorValue;

        colorNode = null;
        Color color;

        while (iterator.hasNext()) {
            color = (Color) iterator.next();
            // set the color in the combo box form
            colorValue = ViewUtils.getRGBString(color);
            colorNode = new Item();
            colorNode.setValue(colorValue);
            colorItems[iItem] = colorNode;
            iItem++;
        }
        if (isBackground) {
            colorNode = new Item();
            colorNode.setValue("transparent");
            // Here iItem equals count, which is the extra slot allocated above for background
            // selectors.
            colorItems[iItem] = colorNode;
        }
        return colorItems;
    }

    /**
     * Get the predefined color list.
     * 
     * @param request
     *            The servlet request
     * @return Color list
     */
    public static Map getPredefinedROMColors(ServletRequest request) {
        final SessionScopeManager smgr = SessionScopeManager
                .getSessionScopeManager(request);
        return getPredefinedROMColors(smgr);
    }

    /**
     * Get the predefined color list.
     * 
     * @param smgr
     *            Session scope manager
     * @return Color list
     */
    public static Map getPredefinedROMColors(SessionScopeManager smgr) {
        // The map is built lazily once and shared by every session. Concurrent first calls may
        // each build it, and the last assignment wins. Only the wipColors branch ever runs, so the
        // keys are not localized and do not depend on smgr.
        if (_predefinedColors == null) {
            // only build the colors map if it is null
            _predefinedColors = new LinkedHashMap();
            
            // Because this flag is fixed to true, oldColors is never reached from here.
            boolean wippy = true;
            
            if (wippy){
                ViewUtils.wipColors(_predefinedColors);
            }
            else {
                ViewUtils.oldColors(smgr, _predefinedColors);
            }    
        }

        return _predefinedColors;
    }

    /**
     * @param smgr
     * @param colors
     */
    private static void oldColors(SessionScopeManager smgr, Map colors) {
        colors.put(smgr.getL10N().getString("style.font.color.black.txt"), new Color(
                0x000000));
        colors.put(smgr.getL10N().getString("style.font.color.blue.black.txt"), new Color(
                0x000084));
        colors.put(smgr.getL10N().getString("style.font.color.navy.txt"), new Color(
                0x00309C));
        colors.put(smgr.getL10N().getString("style.font.color.blue.gray.txt"), new Color(
                0x666699));
        colors.put(smgr.getL10N().getString("style.font.color.dark.blue.txt"), new Color(
                0x3971AD));
        colors.put(smgr.getL10N().getString("style.font.color.blue.txt"), new Color(
                0x5251CE));
        colors.put(smgr.getL10N().getString("style.font.color.bright.blue.txt"), new Color(
                0x0000FF));
        colors.put(smgr.getL10N().getString("style.font.color.marine.blue.txt"), new Color(
                0x6396EF));
        colors.put(smgr.getL10N().getString("style.font.color.blue.green.txt"), new Color(
                0x639EB5));
        colors.put(smgr.getL10N().getString("style.font.color.french.blue.txt"), new Color(
                0x94D3EF));
        colors.put(smgr.getL10N().getString("style.font.color.sea.foam.txt"), new Color(
                0x6BD7D6));
        colors.put(smgr.getL10N().getString("style.font.color.turquoise.txt"), new Color(
                0x00FFFF));
        colors.put(smgr.getL10N().getString("style.font.color.light.turquoise.txt"),
                new Color(0xCEFFFF));
        colors.put(smgr.getL10N().getString("style.font.color.light.blue.txt"), new Color(
                0xD6E3FF));
        colors.put(smgr.getL10N().getString("style.font.color.plum.txt"), new Color(
                0x9C4DA5));
        colors.put(smgr.getL10N().getString("style.font.color.bright.purple.txt"),
                new Color(0xC66DF7));
        colors.put(smgr.getL10N().getString("style.font.color.purple.txt"), new Color(
                0xB592D6));
        colors.put(smgr.getL10N().getString("style.font.color.lavender.txt"), new Color(
                0xCC99FF));
        colors.put(smgr.getL10N().getString("style.font.color.raspberry.txt"), new Color(
                0xE700BD));
        colors.put(smgr.getL10N().getString("style.font.color.hot.pink.txt"), new Color(
                0xFF00FF));
        colors.put(smgr.getL10N().getString("style.font.color.pink.txt"), new Color(
                0xFF9ACE));
        colors.put(smgr.getL10N().getString("style.font.color.rose.txt"), new Color(
                0xDEAAC6));
        colors.put(smgr.getL10N().getString("style.font.color.melon.txt"), new Color(
                0xFF0084));
        colors.put(smgr.getL10N().getString("style.font.color.red.txt"), new Color(
                0xFF0000));
        colors.put(smgr.getL10N().getString("style.font.color.red.orange.txt"), new Color(
                0xFF8200));
        colors.put(smgr.getL10N().getString("style.font.color.orange.red.txt"), new Color(
                0xFF9900));
        colors.put(smgr.getL10N().getString("style.font.color.orange.txt"), new Color(
                0xFFAA00));
        colors.put(smgr.getL10N().getString("style.font.color.orange.yellow.txt"),
                new Color(0xFFCC00));
        colors.put(smgr.getL10N().getString("style.font.color.peach.txt"), new Color(
                0xFFCC99));
        colors.put(smgr.getL10N().getString("style.font.color.pale.orange.txt"), new Color(
                0xFFF3D6));
        colors.put(smgr.getL10N().getString("style.font.color.bright.yellow.txt"),
                new Color(0xFFEF4A));
        colors.put(smgr.getL10N().getString("style.font.color.yellow.txt"), new Color(
                0xF7FB9C));
        colors.put(smgr.getL10N().getString("style.font.color.mint.green.txt"), new Color(
                0xCEFFCE));
        colors.put(smgr.getL10N().getString("style.font.color.bright.green.txt"), new Color(
                0x00FF00));
        colors.put(smgr.getL10N().getString("style.font.color.yellow.green.txt"), new Color(
                0x9CCF00));
        colors.put(smgr.getL10N().getString("style.font.color.leaf.green.txt"), new Color(
                0x94C352));
        colors.put(smgr.getL10N().getString("style.font.color.green.txt"), new Color(
                0x4AAE4A));
        colors.put(smgr.getL10N().getString("style.font.color.dark.green.txt"), new Color(
                0x319A63));
        colors.put(smgr.getL10N().getString("style.font.color.forest.green.txt"), new Color(
                0x298200));
        colors.put(smgr.getL10N().getString("style.font.color.olive.txt"), new Color(
                0x848200));
        colors.put(smgr.getL10N().getString("style.font.color.maroon.txt"), new Color(
                0x800000));
        colors.put(smgr.getL10N().getString("style.font.color.burgundy.txt"), new Color(
                0xA53000));
        colors.put(smgr.getL10N().getString("style.font.color.brown.txt"), new Color(
                0x8C7942));
        colors.put(smgr.getL10N().getString("style.font.color.brown.gray.txt"), new Color(
                0x948E6B));
        colors.put(smgr.getL10N().getString("style.font.color.medium.brown.txt"), new Color(
                0xBD9600));
        colors.put(smgr.getL10N().getString("style.font.color.light.brown.txt"), new Color(
                0xC6B881));
        colors.put(smgr.getL10N().getString("style.font.color.beige.txt"), new Color(
                0xD9D3BA));
        colors.put(smgr.getL10N().getString("style.font.color.dark.gray.txt"), new Color(
                0x7B7D7B));
        colors.put(smgr.getL10N().getString("style.font.color.medium.gray.txt"), new Color(
                0x9C9A9C));
        colors.put(smgr.getL10N().getString("style.font.color.gray.txt"), new Color(
                0xB4B2B4));
        colors.put(smgr.getL10N().getString("style.font.color.light.gray.txt"), new Color(
                0xD1CFD1));
        colors.put(smgr.getL10N().getString("style.font.color.slightly.gray.txt"), new Color(
                0xE5E3E5));
        colors.put(smgr.getL10N().getString("style.font.color.white.txt"), new Color(
                0xFFFFFF));

    }

    /**
     * @param colors
     */
    private static void wipColors(Map colors) {


        // @formatter:off

        colors.put("z1", new Color(0xFFFFFF));
        colors.put("z2", new Color(0xD3D3D3));
        colors.put("z3", new Color(0xC0c0c0));
        colors.put("z4",  new Color(0x808080));
        colors.put("z5",  new Color(0x000000));

        colors.put("z6",  new Color(0xFFFFCC));
        colors.put("z7",  new Color(0xFFFF99));
        colors.put("z8",  new Color(0xFFFF00));
        colors.put("z9",  new Color(0xFFCC33));
        colors.put("z10",  new Color(0xF1DC63));
        colors.put("z11",  new Color(0xE1CB4C));
        colors.put("z12",  new Color(0xDAA520));
        colors.put("z13",  new Color(0xF5DEB3));
        colors.put("z14",  new Color(0xE7CEAA));
        colors.put("z15",  new Color(0xD2B48C));
        colors.put("z16",  new Color(0x996600));

        colors.put("z17",  new Color(0xFAC26F));
        colors.put("z18",  new Color(0xFF9900));
        colors.put("z19",  new Color(0xFFDAB9));
        colors.put("z20",  new Color(0xFB8C61));
        colors.put("z21",  new Color(0xFF6600));
        colors.put("z22",  new Color(0xFF0000));
        colors.put("z23",  new Color(0xFFCCCC));
        colors.put("z24",  new Color(0xFAA2A2));
        colors.put("z25",  new Color(0xE1A05D));
        colors.put("z26",  new Color(0xDB7093));
        colors.put("z27",  new Color(0xD06959));
        colors.put("z28",  new Color(0xCC6666));
        colors.put("z29",  new Color(0xCC0000));
        colors.put("z30",  new Color(0xCC3333));
        colors.put("z31",  new Color(0xAF4F41));
        colors.put("z32",  new Color(0x800000));

        colors.put("z33",  new Color(0xFFCCFF));
        colors.put("z34",  new Color(0xFF99FF));
        colors.put("z35",  new Color(0xFF00FF));
        colors.put("z36",  new Color(0xCC33FF));
        colors.put("z37",  new Color(0xCCCCFF));
        colors.put("z38",  new Color(0xBAACDE));
        colors.put("z39",  new Color(0x800080));

        colors.put("z40",  new Color(0x473C8A));
        colors.put("z41",  new Color(0x8C9FCA));
        colors.put("z42",  new Color(0xBCD6E6));
        colors.put("z43",  new Color(0xB0E0E6));
        colors.put("z44",  new Color(0x6AADD5));
        colors.put("z45",  new Color(0x2070B4));
        colors.put("z46",  new Color(0x99CCFF));
        colors.put("z47",  new Color(0x1B85ED));

        colors.put("z48",  new Color(0x0000FF));
        colors.put("z49",  new Color(0x0000CC));
        colors.put("z50",  new Color(0x000080));
        colors.put("z51",  new Color(0xCCFFFF));
        colors.put("z52",  new Color(0x00FFFF));
        colors.put("z53",  new Color(0xAFEEEE));
        colors.put("z54",  new Color(0x66CCCC));
        colors.put("z55",  new Color(0x008080));
        colors.put("z56",  new Color(0xC8FDC8));
        colors.put("z57",  new Color(0x98FB98));
        colors.put("z58",  new Color(0xC1E598));
        colors.put("z59",  new Color(0xA5D753));
        colors.put("z60",  new Color(0x00FF00));
        colors.put("z61",  new Color(0x33CC33));
        colors.put("z62",  new Color(0x038F03));
        colors.put("z63",  new Color(0x008000));

        colors.put("z64",  new Color(0xBDCD5F));
        colors.put("z65",  new Color(0x65C1A4));
        colors.put("z66",  new Color(0x84AF5B));
        colors.put("z67",  new Color(0x006600));
        
        colors.put("z68",  new Color(0xEEE8AA));
        colors.put("z69",  new Color(0xCCCC66));
        colors.put("z70",  new Color(0x999933));
        colors.put("z71",  new Color(0x808000));
        colors.put("z72",  new Color(0x666633));

        // @formatter:on
    }
    /**
     * Get the installed font names.
     * 
     * @param locale
     *            - locale used to obtain localized strings
     * @return font names - an array of font names sorted according to locale
     */
    public static String[] getSystemFonts(Locale locale) {
        String[] names = (GraphicsEnvironment.getLocalGraphicsEnvironment())
                .getAvailableFontFamilyNames(locale);
        return names;
    }

    /**
     * return a 2-char hex string for a single number after converting it to a
     * byte
     */
    public static String getHex(final int num) {
        // Only the low byte is kept, so any int maps into 0..255 and the two DIGITS lookups can
        // never go out of range.
        final int cvt = (num) & 0xFF;
        // Worked example: 200 gives "C8" (200 / 16 = 12 is "C", 200 % 16 = 8). Negative input
        // wraps first, so -1 gives "FF", and 256 gives "00".
        return DIGITS[cvt / 16] + DIGITS[cvt % 16];
    }

    public static String getRGBString(final Color color) {
        String str = "#";
        str += getHex(color.getRed());
        str += getHex(color.getGreen());
        str += getHex(color.getBlue());
        return str;
    }

    /**
     * Tell the browser not to cache this page.
     * 
     * @param request
     *            The current request, may be null
     * @param response
     *            The response to set the header on
     */
    public static void deactivateHttpCacheForThisPage(final HttpServletRequest request,
            final HttpServletResponse response) {
        try {
            response.setHeader("Cache-Control", "no-cache");
        } catch (RuntimeException e) {
            // With a request, the failure is logged through that session's log. Without one, the
            // session-less log is used.
            final Log log = request != null
                    ? SessionScopeManager.getSessionScopeManager(request).getLog(ViewUtils.class)
                    : SessionScopeManager.getLogWOSession(ViewUtils.class);
            log.log(Log.WARN, "Failed to deactivate browser cache: ", e);
        }
    }

    /**
     * Removes all inactive sessions and logs that the memory debug point was
     * reached.
     * 
     * @param request
     *            The request for which the page action was setup
     */
    public static void memoryDebug(final HttpServletRequest request) {
        // All inactive sessions are removed before the debug point is logged.
        MultiSessionManager.instance().memDebugRemoveAllInactiveSessions();
        SessionScopeManager
                .getLogWOSession(ViewUtils.class)
                .log(
                        Log.ERROR,
                        "Memory debug reached, ",
                        request);
    }

    /**
     * Retrieve the style ID array to be used in a dropdown menu in the Style
     * preferences
     * 
     * @param smgr
     * @param openReport
     * @return
     * @throws Exception
     */
    public static String[] getStyleIDArray(final SessionScopeManager smgr, final OpenReport openReport) throws Exception {
        CitationReport citationReport = openReport.getCitationReport();
        ReportStyleManager styleManager = citationReport.getStyleManager();
        String currentStyleName = styleManager.getStyleSchemeIdentifier();

        // map the scheme name to its label if this is a default style
        String reportStyleLabel = getEffectiveLabelFromSchemeName(currentStyleName);
        if (reportStyleLabel != null) {
            currentStyleName = reportStyleLabel;
        }
        
        List standardStyles = ReportStyleManager.getDefaultReportStyleInfos(smgr).getInfos();

        // We check if the array of style IDs already contains the
        // currentStyleName. If not, we put the current style name (or
        // "Custom" if it is empty) as the first element of the array.
        String[] styleNames = new String[standardStyles.size()];
        boolean foundStyle = false;
        int index = 0;
        for (Iterator iterator = standardStyles.iterator(); iterator.hasNext(); ++index) {
            ReportStyleManager.DefaultReportStyleInfo styleInfo = (ReportStyleManager.DefaultReportStyleInfo) iterator.next();
            String styleName = styleInfo.getSchemeIdentifier();
            if ((styleName != null) && (styleName.equalsIgnoreCase(currentStyleName))) {
                foundStyle = true;
            }

            styleNames[index] = styleName;
        }

        if (foundStyle) {
            return styleNames;
        }

        // The current style was not among the defaults, so it is put first. A blank name is shown
        // as the localized custom-style label, and the defaults follow in their original order.
        String[] styleNamesPlusCustom = new String[styleNames.length + 1];
        styleNamesPlusCustom[0] = CommonUtils.isEmptyOrWhiteSpace(currentStyleName) ?
                (L10N.getL10N(smgr).getString("properties.dialog.custom.style.txt")) : currentStyleName;
   
        // The defaults shift by one so that index 0 holds the current or custom entry.
        System.arraycopy(styleNames, 0, styleNamesPlusCustom, 1, styleNames.length);

        return styleNamesPlusCustom;
    }

    /**
     * The repository may return the scheme name - but we want to map that to
     * the label of the matching default scheme.
     * @param name name of style of interest
     * @return corresponding label for the name, an empty string if not found.
     */
    public static String getEffectiveLabelFromSchemeName(final String name) {
        // A null name maps to "". Matching against the default scheme names ignores case.
        if (name == null) {
            return "";
        }
        
        List schemes = ReportUtils.getDefaultSchemes();
        Scheme scheme;
        for( int i = 0; i < schemes.size(); i++ ){
            scheme = ((Scheme) schemes.get( i ));
            if(name.equalsIgnoreCase(scheme.getName())){
                return scheme.getLabel();
            }
        }
        return "";
    }

    /**
     * Get the most recently opened repository reports (up to
     * REPORT_HISTORY_DISPLAY_SIZE)
     * 
     * @param smgr
     *            Session scope state manager
     * @return most recently opened reports
     */
    public static String[] getMostRecentlyOpenedReports(
            final SessionScopeManager smgr) {
        String[] mostRecentlyOpenedReports = null;

        if (null != smgr) {
            mostRecentlyOpenedReports = getFileLabels(smgr.getReportHistory()
                    .getReportHistory(REPORT_HISTORY_DISPLAY_SIZE));
        }

        return mostRecentlyOpenedReports;
    }

    /**
     * Get the most recently opened non-report entries in the repository (up
     * to REPORT_HISTORY_DISPLAY_SIZE)
     * 
     * @param smgr
     *            Session scope state manager
     * @return most recently opened non-report items
     */
    public static String[] getMostRecentlyOpenedNonReports(
            final SessionScopeManager smgr) {
        String[] mostRecentlyOpenedOtherTypes = null;

        if (null != smgr) {
            mostRecentlyOpenedOtherTypes = getFileLabels(smgr.getReportHistory()
                    .getReportHistoryOtherTypes(REPORT_HISTORY_DISPLAY_SIZE));
        }

        return mostRecentlyOpenedOtherTypes;
    }

    /**
     * Get a set of displayable (shortish versions) of filenames
     * 
     * @param urls
     *            Repository URLs
     * @return The displayable repository entries
     */
    private static String[] getFileLabels(final CitationUrl[] urls) {
        String fileName;
        String fileLabel;
        String[] repositoryLabels = new String[urls.length];

        for (int index = 0; index < urls.length; index++) {

            fileName = "";
            // for stored process and information maps, the label includes
            // the extension; for reports, the extension is stripped off
            if ((urls[index].isStoredProcess())
                    || (urls[index].isInformationMap())) {
                try {
                    fileName = urls[index].getFileName();
                } catch (CitationRepositoryException e) {
                    fileName = "";
                }
            } else {
                fileName = urls[index].getFileNameWOExtension();
            }

            // encode for display, then escape single quotes
            fileLabel = CommonUtils.htmlEncodeForDisplay(fileName).replaceAll(
                    "&#39;", "\\'");
            repositoryLabels[index] = fileLabel;
        }

        return repositoryLabels;
    }

    public static String getRepositoryIcon(final SessionScopeManager smgr,
            final CitationUrl repositoryItemURL) {
        String iconString;
        if (repositoryItemURL.isInformationMap()) {
            iconString = ThemeUtils.getImageFileNameAndSubFolders(smgr,
                    "wrs_InformationMap");
        } else if (repositoryItemURL.isStoredProcess()) {
            iconString = ThemeUtils.getImageFileNameAndSubFolders(smgr,
                    "wrs_StoredProcess");
        } else if (repositoryItemURL.isPDF()) {
            iconString = ThemeUtils.getImageFileNameAndSubFolders(smgr,
                    "wrs_Pdf_File");
        } else {
            iconString = ThemeUtils
                    .getImageFileNameAndSubFolders(smgr, "wrs_report");
        }
        return iconString;
    }

    /**
     * Given a citation URL to a repository item, determine the appropriate
     * display alternate text, based on the item type
     * 
     * @param smgr
     *            The Session Scope manager
     * @param repositoryItemURL
     *            The URL to the repository item
     * @return The alternate text for the repository item
     */
    public static String getRepositoryIconAltText(
            final SessionScopeManager smgr, final CitationUrl repositoryItemURL) {
        String altTextString = "";
        if (repositoryItemURL.isInformationMap()) {
            altTextString = L10N.getL10N(smgr).getString(
                    "welcome.page.information.map.alt.txt");
        } else if (repositoryItemURL.isStoredProcess()) {
            altTextString = L10N.getL10N(smgr).getString(
                    "welcome.page.stored.process.alt.txt");
        } else if (repositoryItemURL.isPDF()) {
            altTextString = L10N.getL10N(smgr).getString(
                    "welcome.page.pdf.alt.txt");
        } else {
            altTextString = L10N.getL10N(smgr).getString(
                    "welcome.page.report.alt.txt");
        }

        return altTextString;
    }

    public static boolean useCommaAsDecimal(Locale locale) {
        // Only the language list is consulted. The country list built in the static block is not
        // read by this method.
        return _commaDecimalLanguage.contains(locale.getLanguage());
    }

    /**
     * Generate a combo box view for the page setup dialog.
     * 
     * @param name
     *            Name of control
     * @param type
     *            type of list to build, centimeters or inches
     * @param currentValue
     *            the current value of the field
     * @param request
     *            the servlet request
     */
    public static ComboBoxView createPageSetupComboBoxView(final String name,
            final String type, final String currentValue,
            final HttpServletRequest request) {
        ComboBoxView comboBoxView;

        DefaultComboBoxModel model = new DefaultComboBoxModel();
        String[] arrayToUse = null;
        // get the margin list
        if (type.equals("cm")) {
            arrayToUse = PrintPageSetupFormBean
                    .getLocalizedMarginsCentimeters(request);
        } else {
            arrayToUse = PrintPageSetupFormBean.getLocalizedMarginsInches(request);

        }

        // modify the array if the current value is not in the list
        boolean found = false;
        for (int index = 0; index < arrayToUse.length; index++) {
            if (arrayToUse[index].equalsIgnoreCase(currentValue)) {
                found = true;
            }

        }
        // An unlisted current value is appended and the whole list is then sorted as strings, so
        // the localized order may change. For example, "10" sorts before "2".
        if (!found) {
            String[] arrayToUsePlusOne = new String[arrayToUse.length + 1];
            System.arraycopy(arrayToUse, 0, arrayToUsePlusOne, 0,
                    arrayToUse.length);
            arrayToUsePlusOne[arrayToUse.length] = currentValue;
            Arrays.sort(arrayToUsePlusOne);
            arrayToUse = arrayToUsePlusOne;
        }

        for (int index = 0; index < arrayToUse.length; index++) {
            JavaScriptNodeInterface node = new JavaScriptNode();
            node.setText(arrayToUse[index]);
            node.setValue(arrayToUse[index]);
            node.setNoWrap(true);
            model.addElement(node);
        }

        RequiredStringValidator requiredStringValidator = new RequiredStringValidator();
        requiredStringValidator.setValidationOnChange(true);
        requiredStringValidator.setValidateContinuous(false);

        NumericInputValidator numInputValidator = new NumericInputValidator();
        numInputValidator.setValidationOnChange(true);
        String numericValidatorString = L10N
                .getL10N(request.getLocale())
                .getString(
                        "page.setup.dialog.numeric.validator.error.txt");
        numInputValidator.setValidationMessage(new Message(
                numericValidatorString));
        numInputValidator.setValidationFunctionName("marginValidation");
        numInputValidator.setValidateContinuous(false);

        CompositeValidator compositeValidator = new CompositeValidator();
        compositeValidator.addValidator(requiredStringValidator);
        compositeValidator.addValidator(numInputValidator);

        comboBoxView = new ComboBoxView(name, model);

        // The IOException is swallowed, so the combo box is still returned, possibly with only
        // some properties set.
        try {
            comboBoxView.setSelectedItem(currentValue);
            comboBoxView.setEditable(true);
            comboBoxView.setRenderUsingIFrame(true);
            comboBoxView.setValidator(compositeValidator);

        } catch (IOException e) {
        }
        return comboBoxView;
    }

    /**
     * Escape a string so that it can be used in a JavaScript method call
     * 
     * @param s
     *            The string to be escaped
     * @return The escaped string
     */
    public static String escapeForJavaScript(String s) {
        return Strings.escapeForJavaScript(s, true);
    }

    /**
     * Returns if the product title will be hidden in the repository page banner
     * 
     * @return If the product title will be hidden in the banner
     */
    public static boolean hideProductTitleInBanner() {
        return BANNER_HIDE_PRODUCT_TITLE;
    }

    /**
     * Returns if the report name will be hidden in the viewer page banner
     * 
     * @return If the report name will be hidden in the banner
     */
    public static boolean hideReportNameInBanner(final ServletRequest req) {
        // Page type 43 always hides the report name, whatever the property says.
        if (PagePropertyBean
                .findPageType(req) == 43) {
            return true;
        }

        return BANNER_HIDE_REPORT_NAME;
    }

    /**
     * Returns if the title will be hidden completely in the banner
     * 
     * @return If the title will be hidden in the banner
     */
    public static boolean hideAllInBanner() {
        return BANNER_HIDE_ALL;
    }

    /**
     * Get the product text
     * 
     * @param pageContext
     *            The page context (for getting locale)
     * @return The product banner text
     */
    public static String getProductText(final PageContext pageContext) {
        // configured label, falling back to the product name
        String customerBannerTitleOverride = CUSTOMER_PRODUCT_LABEL;
        
        if (CommonUtils.isEmpty(customerBannerTitleOverride)) {
            customerBannerTitleOverride = BuildDataFactory
                    .getBuildDataProvider().getProductName();
        }
        
        // Unlike the window title, the secondary-page label overrides even a configured customer
        // banner label.
        if(isInSecondaryPage(pageContext.getRequest())){
            customerBannerTitleOverride = PagePropertyBean.getLabel(pageContext, "citation.secondary.txt");
        }
        
        return customerBannerTitleOverride;
    }

    /**
     * Get the legal product name.
     * 
     * @return the legal product name for use in the UI
     */
    public static String getProductLegalName() {
        return BuildDataFactory.getBuildDataProvider().getProductName();
    }

    /**
     * Get the page title text
     * 
     * @param pageContext
     *            The page context (for getting locale)
     * @return The page title text
     */
    public static String getPageTitleText(final PageContext pageContext) {
        Object[] v = { BuildDataFactory.getBuildDataProvider().getProductName() };

        return PagePropertyBean.getMessage(pageContext, "mainPage.title.fmt.txt", v);
    }

    /**
     * Get the report name
     * 
     * @param request
     * @return The report name
     */
    public static String getReportName(final HttpServletRequest request) {
        final SessionScopeManager ssm = SessionScopeManager
                .getSessionScopeManager(request);
        OpenReport openReport = OpenReportManager.getCurrentOpenReport(ssm);
        String reportName = "";

        if (null != openReport) {
            reportName = openReport.getReportDescription().getReportName();
        }

        reportName = CommonUtils.htmlEncodeForDisplay(reportName);

        return reportName;
    }

   
    /**
     * Returns an HTML string for use in bread crumb links in the header, of
     * the form
     * 
     * <a href="breadCrumbUrl" title="breadCrumbDescription" target="_top"><img src="..." border="0" alt="" /> breadCrumbLabel</a>
     *  
     * @param request the current http request
     * @param breadCrumbLabel Label to display in bread crumb next to arrow
     * @param breadCrumbDescription Description to display in bread crumb on title (hover), leave null to use label
     * @param breadCrumbUrl Url used for bread crumb
     * @return html string to be injected into HTML on viewer page
     */
    public static String getBannerBreadCrumb( final HttpServletRequest request, 
    		final String breadCrumbLabel, final String breadCrumbDescription, final String breadCrumbUrl){
    	StringBuilder buf = new StringBuilder();
    	// A null or blank URL produces an empty string, so no link is rendered.
    	if (breadCrumbUrl != null && breadCrumbUrl.trim().length() > 0){
    		buf.append("<a href=\"");
    		buf.append(breadCrumbUrl);
    		buf.append("\" ");
    		buf.append("title=\"");
    		String description = breadCrumbLabel;
    		// An empty description is still used as the title. Only null falls back to the label.
    		if (breadCrumbDescription != null){ //use supplied description for title instead of label
    			description = breadCrumbDescription;
    		}
    		buf.append(description);
    		buf.append("\" ");
    		buf.append(" target=\"_top\">");
    		buf.append("<img src=\"");
    		buf.append(ThemeUtils.getImageSourceURL(request, "Banner_backArrow"));
    		buf.append("\" border=\"0\" alt=\"\" />");
            String label = breadCrumbLabel;
            // The default label applies only to the link text. The title attribute still uses the
            // original label, which may be null.
            if (label == null){ //use default label from resources if not supplied
                L10N resourceBundle = getResourceBundle(request);
                label = resourceBundle.getString("action.backlink.txt");
            }            
    		buf.append(" ");
    		buf.append(label);
    		buf.append("</a>");
    	}
    	return buf.toString();
    }

    /**
     * Get the body text direction - left to right or right to left. This is for use in the 
     * jsp tags to render the html attribute for a body tag. 
     * 
     * @param pageContext the current page context
     * @return correctly formatted html attribute for a body tag
     */
    public static String getDirection(final PageContext pageContext) {
        String direction = "";
        
        // "dir='rtl'" is emitted only for right-to-left locales, and only when
        // wrs.useLocaleForRightToLeft is enabled. In every other case the result is empty.
        if (!ViewUtils.getOrientation(pageContext).isLeftToRight()){
            
            boolean useLocaleForRightToLeft = PropertyHelper.getPropertyAsBool(
                    "wrs.useLocaleForRightToLeft",
                    false);
            
            if (useLocaleForRightToLeft){
                direction = "dir='rtl'";
            }
            
        }
        
        return direction;
    }
}
