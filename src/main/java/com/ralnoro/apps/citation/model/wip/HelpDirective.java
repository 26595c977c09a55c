package com.ralnoro.apps.citation.model.wip;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.view.util.ViewUtils;
import com.ralnoro.svcs.directives.client.AbstractDirectiveUrlCreator;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

class HelpDirective
    extends AbstractDirectiveUrlCreator
{

    /**
     * Read once at class load; selects which set of directive names the static block assigns.
     */
    private static final boolean USE_OLD_DIRECTIVE_NAMES = PropertyHelper.getPropertyAsBool("wrs.helpDirective.useOldDirectiveNames", false);

    public static String DIRECTIVE_CONTENTS;
    public static String DIRECTIVE_INDEX;
    public static String DIRECTIVE_SEARCH;
    public static String DIRECTIVE_SHOW_IN_CONTENTS;
    public static String DIRECTIVE_QUICK_HELP;

    public static final String PARAM_SELECTED_PRODUCT = "selectedProduct";

    /**
     * Help product code used for WRS.
     */
    public static final String PRODUCT_WRS_12BYTE = "CITATIONWEB";

    /**
     * Help product code used for WRV.
     */
    public static final String PRODUCT_WRV_12BYTE = "WEBRPTVIEWER";

    /**
     * A hidden property which, when set, overrides
     * this class's decision about which product to put in help urls.
     */
    private static final String PARAM_SELECTED_PRODUCT_OVERRIDE = PropertyHelper.
        getProperty("wrs.helpDirective.productOverride");

    public static final String PARAM_MACRO_VERSION = "macroVersion";

    /**
     * Product release number put in help urls; defaults to 4.2.
     */
    private static final String PRODUCT_RELEASE = PropertyHelper.getPropertyIfNonEmptyAndProperlyConfigured(
        "wrs.productReleaseNumber", "4.2");

    /**
     * You are unlikely to need to use this.
     */
    private static final String PRODUCT_RELEASE_OVERRIDE = PropertyHelper.getProperty(
        "wrs.helpDirective.productReleaseOverride");

    public static final String PARAM_SELECTED_LOCALE = "selectedLocale";

    /**
     * When set, this value is used as the help url instead of the one
     * built from product name, release and locale.
     */
    private static final String OVERRIDE_CALC_URL_NO_TOPIC = PropertyHelper.
        getProperty("wrs.helpDirective.calcUrlNoTopicOverride");

    /**
     * Runs after the static fields above, so USE_OLD_DIRECTIVE_NAMES is already read here.
     */
    static
    {
        if (USE_OLD_DIRECTIVE_NAMES)
        {
            DIRECTIVE_CONTENTS = "Contents";
            DIRECTIVE_INDEX = "Index";
            DIRECTIVE_SEARCH = "Search";
            DIRECTIVE_SHOW_IN_CONTENTS = "Show in Contents";
            DIRECTIVE_QUICK_HELP = "Quick Help";
        }
        else
        {
            DIRECTIVE_CONTENTS = "webdocmd_Contents";
            DIRECTIVE_INDEX = "webdocmd_Index";
            DIRECTIVE_SEARCH = "webdocmd_Search";
            DIRECTIVE_SHOW_IN_CONTENTS = "webdocmd_Show in Contents";
            DIRECTIVE_QUICK_HELP = "webdocmd_Quick Help";
        }
    }

    String _directiveName;

    /**
     * Name is stored and also passed to the base class, which builds the url from it.
     */
    public HelpDirective(String directiveName)
    {
        _directiveName = directiveName;
        setDirective(directiveName);
    }

    /**
     * Builds the absolute help url (without a topic) under the web application path.
     */
    public String calcUrlNoTopic(HttpServletRequest request)
    {
        // With the override set, neither the session nor the request path is used.
        if (OVERRIDE_CALC_URL_NO_TOPIC == null)
        {
            SessionScopeManager session = SessionScopeManager.
                getSessionScopeManager(request);
            String webAppPath = ViewUtils.getWebApplicationPath(request);

            String relative = calcUrlNoTopic(session);
            // Capacity allows for an inserted '/' between the path and relative url.
            StringBuilder rval = new StringBuilder(relative.length() +
                webAppPath.length() + 1);
            rval.append(webAppPath);
            // Adds a separator only when missing, e.g. "/app" and "x?a=1" give "/app/x?a=1", while
            // "/app/" gives no double slash.
            if (!webAppPath.endsWith("/"))
            {
                rval.append('/');
            }
            rval.append(relative);
            return rval.toString();
        }
        return OVERRIDE_CALC_URL_NO_TOPIC;
    }

    /**
     * Builds the relative help url (without a topic), dropping a trailing '&'.
     */
    public String calcUrlNoTopic(SessionScopeManager session)
    {
        String rval;
        if (OVERRIDE_CALC_URL_NO_TOPIC == null)
        {
            // Parameters are added to this directive on each call, so reuse the object for only
            // one url.
            addParameter(PARAM_SELECTED_PRODUCT, get12Byte(session));
            addParameter(PARAM_MACRO_VERSION, getProductRelease());
            addParameter(PARAM_SELECTED_LOCALE, getLocaleStr(session));
            rval = getUrl();
            // Drops one trailing '&', e.g. "h?a=1&" becomes "h?a=1".
            if (rval.endsWith("&"))
            {
                int len = rval.length();
                rval = rval.substring(0, len - 1);
            }
        }
        else
        {
            rval = OVERRIDE_CALC_URL_NO_TOPIC;
        }
        return rval;
    }

    static String getLocaleStr(SessionScopeManager session)
    {
        return session.getLocale().toString();
    }

    /**
     * 
     * @return PRODUCT_WRS_12BYTE or PRODUCT_WRV_12BYTE, dependent upon whether
     * we think we are running against WRV or WRS
     */
    static String get12Byte(SessionScopeManager session)
    {
        String rval;
        // A set override is used for every session regardless of its capabilities.
        if (PARAM_SELECTED_PRODUCT_OVERRIDE == null)
        {
            rval = session.getCapabilities().isViewerProductForHelp() ?
                PRODUCT_WRV_12BYTE : PRODUCT_WRS_12BYTE;
        }
        else
        {
            rval = PARAM_SELECTED_PRODUCT_OVERRIDE;
        }
        return rval;
    }

    private String getProductRelease()
    {
        // Override wins when set; otherwise the configured release, which defaults to "4.2".
        return (PRODUCT_RELEASE_OVERRIDE == null ? PRODUCT_RELEASE :
                PRODUCT_RELEASE_OVERRIDE);
    }

    /**
     * Always reports no validation problems.
     */
    protected List onValidate()
    {
        return new ArrayList(1);
    }

}
