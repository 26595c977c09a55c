/*
 * Holds one user's UI capabilities as a 64-bit mask of flag bits and answers permission questions
 * by testing that mask. Granted flags pile up in a raw mask. A per-user product filter (full,
 * viewer or facade, built once in static blocks from configuration properties) is ANDed over it,
 * and for public users a set of scheduling exclusions is removed, giving the effective mask that
 * every check reads. Any change of product or granted flags must go through setProduct or
 * addCapabilities, which recompute the effective mask. Several queries also combine flags with
 * system-wide properties, and one static scheduling switch is shared by all instances and can be
 * changed at run time.
 */
package com.ralnoro.apps.citation.model.user;

import com.ralnoro.apps.citation.model.scheduler.LowLevelScheduleServices;
import com.ralnoro.apps.citation.util.PropertyHelper;

/**
 * A representation of most of the UI capabilities that a user can have. This class can be used to
 * query the current user's capabilities. That is generally in the form 'isFooAllowed()'
 *
 * Current user is defined by the session scope manager field, and is installed during construction.
 */

public final class Capabilities {

    /**
     * Every configuration key below is read with this prefix, once, when the class is initialized;
     * each defaults to false except forceWRSHelpForWRVSkin, which defaults to true.
     */
    private static final String PREFIX = "wrs.capabilities.";
    /**
     * Decides the system-wide product: when true, setProduct forces every instance to the viewer
     * product and maybePromoteProductToWRS refuses to promote.
     */
    private static final boolean GLOBAL_PRODUCT_IS_VIEWER = PropertyHelper.getPropertyAsBool(
            PREFIX + "productIsViewer", false);

    /**
     * Can be true only on a viewer-only system, because the && short-circuits and the property is
     * not even read otherwise.
     */
    private static final boolean WRV_FORCE_GRANT_BASIC_EDIT = GLOBAL_PRODUCT_IS_VIEWER
            && PropertyHelper.getPropertyAsBool(PREFIX + "WRVForceGrantBasicEdit", false);
    private static final boolean WRV_FORCE_GRANT_CHOOSE_REPORT = PropertyHelper.getPropertyAsBool(
            PREFIX + "WRVForceGrantChooseReport", false);
    private static final boolean DEF_DATA_EXPLORATION_AS_REPORT_ALLOWED = PropertyHelper.getPropertyAsBool(
            PREFIX + "dataExplorationAsReportAllowed", false);

    /**
     * Overrides system-wide suppression, missing flags and public-user exclusions in
     * isSchedulingGenerallyAllowed and isScheduleAnyReportAllowed.
     */
    private static final boolean FORCE_SCHEDULING_ALLOWED_NO_MATTER_WHAT = PropertyHelper.getPropertyAsBool(
            PREFIX + "forceSchedulingAllowed", false);

    private static final boolean FORCE_WRV_TO_WRS = PropertyHelper.getPropertyAsBool(PREFIX
            + "forceWrvPromoteToWrs", false);
    /**
     * Not final: it starts from the suppressScheduling property and is replaced by
     * setDisableSchedulingProductWide, which affects every instance on its next scheduling query.
     */
    private static boolean SCHEDULING_SUPPRESS_SYSTEM_WIDE = PropertyHelper.getPropertyAsBool(
            PREFIX + "suppressScheduling", false);

    private static final boolean SUPPRESS_REPOS_STRUCTURE_CHECK = PropertyHelper.getPropertyAsBool(
            PREFIX + "suppressReposStructureCheck", false);

    private static final boolean FORCE_WRV_HELP = PropertyHelper.getPropertyAsBool(PREFIX
            + "forceWRVHelp", false);
    private static final boolean FORCE_WRS_HELP_FOR_WRV_SKIN = PropertyHelper.getPropertyAsBool(
            PREFIX + "forceWRSHelpForWRVSkin", true);

    // CAPABILITIES:
    static final long FLAG_CHOOSE_REPORT_ALLOWED = 1 << 0;
    /**
     * Capability user can view reports
     */
    static final long FLAG_VIEW_REPORT_ALLOWED = 1 << 1;
    /**
     * Capability user can create reports
     */
    static final long FLAG_CREATE_REPORT_ALLOWED = 1 << 2;
    /**
     * Capability user can make changes to the repo (such as rename a folder).
     */
    static final long FLAG_REPOS_CHANGE_ALLOWED = 1 << 3;
    /**
     * Capability user can save changes to a report.
     */
    static final long FLAG_SAVE_ALLOWED = 1 << 4;
    /**
     * Whether the full help contents are allowed.
     */
    static final long FLAG_FULL_HELP_ALLOWED = 1 << 5;
    /**
     * Whether preferences are allowed.
     */
    static final long FLAG_PREFERENCES_ALLOWED = 1 << 6;
    /**
     * Whether report data may be refreshed.
     */
    static final long FLAG_REFRESH_DATA_ALLOWED = 1 << 7;
    /**
     * If true, code must check to see whether we need to re-load client's repos structure right
     * before doing a save.
     */
    static final long FLAG_REPOS_STRUCTURE_CHECK_ALLOWED = 1 << 8;
    /**
     * If true, preferences and report history may be saved.
     */
    static final long FLAG_SAVE_PREF_AND_HISTORY_ALLOWED = 1 << 9;
    static final long FLAG_USER_MGMT = 1 << 11;
    static final long FLAG_SCHEDULE_OWN_REPORT_ALLOWED = 1 << 12;
    static final long FLAG_SCHEDULING_FOLDER_ALLOWED = 1 << 13;

    static final long FLAG_BURSTING_ALLOWED = 1 << 14;
    static final long FLAG_DELETE_BURST_SET_ALLOWED = 1 << 15;
    static final long FLAG_ARCHIVE_SAVE_ALLOWED = 1 << 16;

    static final long FLAG_IS_PROMOTABLE_TO_WRS = 1 << 17; //Promoteable to WRS (as far as user's ability allows)
    static final long FLAG_COMMENT_MANAGER_ALLOWED = 1 << 19;

    /**
     * Whether the user's role is allowed to open an information map as a report.
     */
    static final long FLAG_INFO_MAP_AS_REPORT_ALLOWED = 1 << 20;
    /**
     * Whether the user's role is allowed to open a data exploration as a report.
     */
    static final long FLAG_DATA_EXPLORATION_AS_REPORT_ALLOWED = 1 << 21;

    static final long FLAG_PRINT_ALLOWED = 1 << 22;
    static final long FLAG_EMAIL_ALLOWED = 1 << 23;
    static final long FLAG_EXPORT_ALLOWED = 1 << 24;

    /**
     * Whether the user's role is allowed to do basic table and graph edits.
     */
    static final long FLAG_TABLE_AND_GRAPH_BASIC_EDIT = 1 << 25;

    /**
     * Whether user can save a report outside their own personal folder.
     */
    static final long SAVE_OUTSIDE_MY_FOLDER = 1 << 26;

    /**
     * Whether user can switch between aggregated and detail data.
     */
    static final long FLAG_AGGREGATE_OR_DETAIL = 1 << 27;

    static final long FLAG_OLAP_EXPAND_AND_COLLAPSE = 1 << 28;
    static final long FLAG_OLAP_EXPAND_AND_COLLAPSE_ALL = 1 << 29;
    static final long FLAG_OLAP_DRILL = 1 << 30;
    /**
     * From bit 31 on, the shift is done on a long: the int 1 << 31 is negative, and widening it to
     * long would set bits 31 through 63 instead of just bit 31.
     */
    static final long FLAG_OLAP_DRILL_TO_DETAIL = 1L << 31;
    static final long FLAG_CUBES_AS_REPORT_ALLOWED = 1L << 32;
    static final long FLAG_REPORT_LINKING_ALLOWED = 1L << 33;

    static final long FLAG_SCHEDULE_ANY_REPORT_ALLOWED = 1L << 34;
    /**
     * Capability user can make changes to the structure of a table or graph.
     */
    static final long FLAG_TABLE_AND_GRAPH_ADVANCED_EDIT = 1L << 35;

    static final long FLAG_SELECT_ALL_DATA_ALLOWED = 1L << 36;
    /**
     * Whether user can choose different items of the data in view.
     */
    static final long FLAG_SELECT_DATA_IN_VIEW_ALLOWED = 1L << 37;

    static final long FLAG_CREATE_CASCADE_PROMPTS = 1L << 38;

    static final long FLAG_REPAIR_REPORT_ALLOWED = 1L << 39;

    private static final long FLAG_IS_ADMIN = 1L << 47;

    /**
     * All flags set.
     */
    static final long ADMIN_CAPABILITY_FLAGS = 0xffffffffffffffffL;

    /**
     * Product filters, fixed by the static blocks below. Granting ADMIN_CAPABILITY_FLAGS sets
     * every raw bit, so that user's effective mask equals the filter of its product, less any
     * public-user exclusions.
     */
    private static final long PRODUCT_CAPABILITIES_FULL;
    private static final long PRODUCT_CAPABILITIES_VIEWER;
    private static final long PRODUCT_CAPABILITIES_FACADE;

    // Capabilities that are removed from public users.
    static final long PUBLIC_USER_EXCLUSIONS = FLAG_SCHEDULE_OWN_REPORT_ALLOWED
            | FLAG_SCHEDULING_FOLDER_ALLOWED | FLAG_BURSTING_ALLOWED
            | FLAG_DELETE_BURST_SET_ALLOWED | FLAG_SCHEDULE_ANY_REPORT_ALLOWED;

    static {
        // The full product filter passes every flag declared above; data exploration is included
        // only when the dataExplorationAsReportAllowed property is set.
        long fullP = 0L;
        fullP |= FLAG_CHOOSE_REPORT_ALLOWED;
        fullP |= FLAG_VIEW_REPORT_ALLOWED;
        fullP |= FLAG_CREATE_REPORT_ALLOWED;
        fullP |= FLAG_REPOS_CHANGE_ALLOWED;
        fullP |= FLAG_SAVE_ALLOWED;
        fullP |= FLAG_FULL_HELP_ALLOWED;
        fullP |= FLAG_REFRESH_DATA_ALLOWED;
        fullP |= FLAG_REPOS_STRUCTURE_CHECK_ALLOWED;
        fullP |= FLAG_SAVE_PREF_AND_HISTORY_ALLOWED;
        fullP |= FLAG_PREFERENCES_ALLOWED;

        fullP |= FLAG_USER_MGMT;
        fullP |= FLAG_SCHEDULE_OWN_REPORT_ALLOWED;
        fullP |= FLAG_SCHEDULING_FOLDER_ALLOWED;

        fullP |= FLAG_BURSTING_ALLOWED;
        fullP |= FLAG_DELETE_BURST_SET_ALLOWED;
        fullP |= FLAG_ARCHIVE_SAVE_ALLOWED;

        fullP |= FLAG_IS_PROMOTABLE_TO_WRS;

        fullP |= FLAG_COMMENT_MANAGER_ALLOWED;

        fullP |= FLAG_INFO_MAP_AS_REPORT_ALLOWED;
        if (DEF_DATA_EXPLORATION_AS_REPORT_ALLOWED) {
            fullP |= FLAG_DATA_EXPLORATION_AS_REPORT_ALLOWED;
        }

        fullP |= FLAG_IS_ADMIN;
        fullP |= FLAG_PRINT_ALLOWED;
        fullP |= FLAG_EMAIL_ALLOWED;
        fullP |= FLAG_EXPORT_ALLOWED;

        fullP |= FLAG_TABLE_AND_GRAPH_BASIC_EDIT;
        fullP |= SAVE_OUTSIDE_MY_FOLDER;
        fullP |= FLAG_AGGREGATE_OR_DETAIL;

        fullP |= FLAG_OLAP_EXPAND_AND_COLLAPSE;
        fullP |= FLAG_OLAP_EXPAND_AND_COLLAPSE_ALL;
        fullP |= FLAG_OLAP_DRILL;
        fullP |= FLAG_OLAP_DRILL_TO_DETAIL;
        fullP |= FLAG_CUBES_AS_REPORT_ALLOWED;

        fullP |= FLAG_REPORT_LINKING_ALLOWED;
        fullP |= FLAG_SCHEDULE_ANY_REPORT_ALLOWED;
        fullP |= FLAG_TABLE_AND_GRAPH_ADVANCED_EDIT;
        fullP |= FLAG_SELECT_ALL_DATA_ALLOWED;
        fullP |= FLAG_SELECT_DATA_IN_VIEW_ALLOWED;
        fullP |= FLAG_REPAIR_REPORT_ALLOWED;
        fullP |= FLAG_CREATE_CASCADE_PROMPTS;

        PRODUCT_CAPABILITIES_FULL = fullP;
    }

    static {
        // The viewer filter lacks save, repository change, create, scheduling, preferences and
        // full help, so those checks fail under this product even if granted; choose report needs
        // its own property. Raw grants stay stored, so they take effect again if the product later
        // becomes WRS.
        long viewerP = 0L;
        if (WRV_FORCE_GRANT_CHOOSE_REPORT) {
            viewerP |= FLAG_CHOOSE_REPORT_ALLOWED;
        }
        viewerP |= FLAG_VIEW_REPORT_ALLOWED;
        viewerP |= FLAG_REFRESH_DATA_ALLOWED;
        viewerP |= FLAG_COMMENT_MANAGER_ALLOWED;
        viewerP |= FLAG_USER_MGMT;
        if (DEF_DATA_EXPLORATION_AS_REPORT_ALLOWED)
            viewerP |= FLAG_DATA_EXPLORATION_AS_REPORT_ALLOWED;
        viewerP |= FLAG_IS_ADMIN;
        viewerP |= FLAG_EMAIL_ALLOWED;
        viewerP |= FLAG_EXPORT_ALLOWED;
        viewerP |= FLAG_PRINT_ALLOWED;
        viewerP |= FLAG_IS_PROMOTABLE_TO_WRS;
        viewerP |= FLAG_TABLE_AND_GRAPH_BASIC_EDIT;
        viewerP |= FLAG_OLAP_EXPAND_AND_COLLAPSE;
        viewerP |= FLAG_OLAP_EXPAND_AND_COLLAPSE_ALL;
        viewerP |= FLAG_OLAP_DRILL;
        viewerP |= FLAG_OLAP_DRILL_TO_DETAIL;
        PRODUCT_CAPABILITIES_VIEWER = viewerP;
    }

    static {
        // The facade filter passes only viewing and refreshing data.
        long facade = 0L;
        facade |= FLAG_VIEW_REPORT_ALLOWED;
        facade |= FLAG_REFRESH_DATA_ALLOWED;
        PRODUCT_CAPABILITIES_FACADE = facade;
    }

    // Product choices
    public static final int PRODUCT_CODE_WRV = 1;
    public static final int PRODUCT_CODE_WRS = 2;
    public static final int PRODUCT_CODE_FACADE = 3;
    /**
     * Set only by setProduct; it can differ from the requested code when the system-wide product
     * is the viewer.
     */
    private int _productCode;

    /**
     * Product code for the whole system; the property wrs.capabilities.productIsViewer forces the
     * viewer product.
     */
    private static int SYSTEM_WIDE_PRODUCT_CODE = GLOBAL_PRODUCT_IS_VIEWER ? PRODUCT_CODE_WRV
            : PRODUCT_CODE_WRS;

    /**
     * a convenience default instance
     */
    static final Capabilities DEFAULT = new Capabilities((SessionScopeManager) null);

    /**
     * The AND mask chosen by setProduct or setFacadeReportCapabilities; raw grants outside it are
     * kept but have no effect on any check.
     */
    private long _productCapabilitiesFilterForThisUser;

    // Capabilities granted to the user, and those left after the product filter is applied.
    private long _rawUserCapabilities, _effectiveUserCapabilities;
    /**
     * Stored and returned by isProhibited only; no capability check here consults it.
     */
    private boolean _isProhibited;

    /**
     * May be null, as for DEFAULT; the instance is then never treated as a public user.
     */
    private SessionScopeManager __session;

    /**
     * Creates set of Capabilities and initializes it to default product mode, though, not
     * necessarily "all" capabilities.
     *
     */
    Capabilities(SessionScopeManager s) {
        super();
        __session = s;
        // Static fields initialize in textual order, so DEFAULT, built through this constructor,
        // must stay declared after the product filters and SYSTEM_WIDE_PRODUCT_CODE, or setProduct
        // would read them while still zero. Raw grants start at zero, so a new instance allows
        // nothing that needs a flag until addCapabilities is called.
        setProduct(PRODUCT_CODE_WRS);
    }

    /**
     * Promotes the viewer product to WRS when the system isn't viewer-only and the user may be
     * promoted.
     *
     * @return <code>true</code> if the product was promoted
     */
    public boolean maybePromoteProductToWRS() {
        boolean rval = false;
        // All three are needed: the user is now on the viewer product, the system is not
        // viewer-only (setProduct would force WRV back anyway), and the promotable flag, which the
        // viewer filter passes, or its forcing property is present. Example: with raw VIEW, SAVE
        // and PROMOTABLE, SAVE is hidden under the viewer filter, and after promotion the full
        // filter exposes it.
        if (isViewerProduct() && !isViewerProductStatic() && isPromotableToWRS()) {
            rval = true;
            setProduct(PRODUCT_CODE_WRS);
        }
        return rval;
    }

    public final void setProduct(int productCode) {
        // A requested viewer code or a viewer-only system both lead to the else branch, so the
        // viewer wins over any request, even an invalid code, which then throws nothing. Example:
        // with productIsViewer set, setProduct(PRODUCT_CODE_FACADE) yields product 1 and the
        // viewer filter.
        if (!(productCode == PRODUCT_CODE_WRV || SYSTEM_WIDE_PRODUCT_CODE == PRODUCT_CODE_WRV)) {
            if (productCode == PRODUCT_CODE_WRS) {
                _productCapabilitiesFilterForThisUser = PRODUCT_CAPABILITIES_FULL;
                _productCode = productCode;
            } else if (productCode == PRODUCT_CODE_FACADE) {
                _productCapabilitiesFilterForThisUser = PRODUCT_CAPABILITIES_FACADE;
                _productCode = productCode;
            } else {
                // Reached only for codes other than 1, 2 and 3 on a system that is not
                // viewer-only; the fields then keep their previous values.
                throw new IllegalArgumentException("CODE BUG: Improper product code");
            }
        } else {
            _productCapabilitiesFilterForThisUser = PRODUCT_CAPABILITIES_VIEWER;
            _productCode = PRODUCT_CODE_WRV;
        }

        // Needed after every filter change, because check reads the cached effective mask rather
        // than recomputing it.
        applyProductFilter();

    }

    int getProductCode() {
        return _productCode;
    }

    String getProductDescription() {
        final String rval;
        switch (getProductCode()) {
        case Capabilities.PRODUCT_CODE_WRV:
            rval = "WRV";
            break;
        case Capabilities.PRODUCT_CODE_WRS:
            rval = "WRS";
            break;
        case Capabilities.PRODUCT_CODE_FACADE:
            rval = "facade";
            break;
        default:
            rval = "UNKNOWN";
            break;
        }
        return rval;
    }

    boolean isWRSProduct() {
        return getProductCode() == PRODUCT_CODE_WRS;
    }

    /**
     * Restricts this user to the facade product capabilities and grants them.
     */
    public void setFacadeReportCapabilities() {
        // Replaces the filter without touching _productCode, so product queries still report the
        // earlier product while checks see only view and refresh.
        _productCapabilitiesFilterForThisUser = PRODUCT_CAPABILITIES_FACADE;
        long myCapabilities = PRODUCT_CAPABILITIES_FACADE;
        // Also grants those two flags in the raw mask and recomputes the effective mask; other raw
        // grants remain stored but are filtered out.
        addCapabilities(myCapabilities);
    }

    /**
     * Whether the viewer product is in use for this user.
     */
    public boolean isViewerProduct() {
        boolean rval = getProductCode() == PRODUCT_CODE_WRV;
        return rval;
    }

    public boolean isViewerProductForHelp() {
        final boolean rval;
        // With forceWRSHelpForWRVSkin at its default of true, a per-user viewer product on a
        // system that is not viewer-only still gets WRS help; only on a viewer-only system, or
        // with that property off, do forceWRVHelp and the current product decide.
        if (FORCE_WRS_HELP_FOR_WRV_SKIN && !isViewerProductStatic()) {
            rval = false;
        } else {
            rval = FORCE_WRV_HELP || isViewerProduct();
        }
        return rval;
    }

    /**
     * Whether the session belongs to a public user; <code>false</code> without a session.
     */
    private boolean isPublicUser() {
        // A null session counts as not public, so DEFAULT and other session-less instances keep
        // the scheduling flags and show the read-only checkbox.
        return __session == null ? false : __session.isPublicUser();
    }

    public static boolean isViewerProductStatic() {
        return GLOBAL_PRODUCT_IS_VIEWER;
    }

    public boolean isChooseReportAllowed() {
        boolean rval = check(FLAG_CHOOSE_REPORT_ALLOWED);
        return rval;
    }

    public boolean isViewReportAllowed() {
        return check(FLAG_VIEW_REPORT_ALLOWED);
    }

    public boolean isCreateReportAllowed() {
        // Create needs save, and save in turn needs repository change, so all three flags must be
        // effective.
        return check(FLAG_CREATE_REPORT_ALLOWED) && isSaveAllowed();
    }

    /**
     * Whether opening a report from history should go to edit mode by default.
     */
    public boolean isOpenFromHistoryToEditModePreferred() {
        return isCreateReportAllowed();
    }

    public boolean isSaveAllowed() {
        return check(FLAG_SAVE_ALLOWED) && isReposChangeAllowed();
    }

    public boolean isOpenAsReportInfoMapAllowed() {
        return check(FLAG_INFO_MAP_AS_REPORT_ALLOWED);
    }

    public boolean isOpenAsReportStoredProcessAllowed() {
        // Needs no flag, so it holds for every user under every product.
        return true;
    }

    public boolean isOpenAsReportDataExplorationAllowed() {
        return check(FLAG_DATA_EXPLORATION_AS_REPORT_ALLOWED);
    }

    public boolean isReadOnlyCheckboxAllowed() {
        return !isPublicUser();
    }

    public boolean isReposChangeAllowed() {
        return check(FLAG_REPOS_CHANGE_ALLOWED);
    }

    public boolean isFullHelpAllowed() {
        return check(FLAG_FULL_HELP_ALLOWED);
    }

    public boolean isPreferencesAllowed() {
        return check(FLAG_PREFERENCES_ALLOWED);
    }

    public boolean isRefreshDataAllowed() {
        return check(FLAG_REFRESH_DATA_ALLOWED);
    }

    public boolean isReposStructureCheckAllowed() {
        // The suppressReposStructureCheck property overrides the flag for every user.
        if (SUPPRESS_REPOS_STRUCTURE_CHECK)
            return false;
        return check(FLAG_REPOS_STRUCTURE_CHECK_ALLOWED);
    }

    public boolean isSavePrefsAndHistoryAllowed() {
        return check(FLAG_SAVE_PREF_AND_HISTORY_ALLOWED);
    }

    private boolean isPromotableToWRS() {
        // The property makes every user promotable whatever flags they hold;
        // maybePromoteProductToWRS still applies its other two conditions.
        return FORCE_WRV_TO_WRS || check(FLAG_IS_PROMOTABLE_TO_WRS);
    }

    public boolean isCommentManagerAllowed() {
        return check(FLAG_COMMENT_MANAGER_ALLOWED);
    }

    public boolean isUserMgmtAllowed() {
        // Tests the delete burst set flag, so granting FLAG_USER_MGMT alone does not make this
        // true.
        return isDeleteBurstSetAllowed();
    }

    public boolean isSchedulingGenerallyAllowed() {
        // Requires scheduling not suppressed system-wide, at least one of the two schedule flags,
        // and save permission, hence also repository change. Public users lose both schedule flags
        // in applyProductFilter, so they fail here.
        boolean rval = (!getDisableSchedulingProductWide())
                && (check(FLAG_SCHEDULE_OWN_REPORT_ALLOWED) || check(FLAG_SCHEDULE_ANY_REPORT_ALLOWED))
                && isSaveAllowed();

        // The forceSchedulingAllowed property overrides everything above, including system-wide
        // suppression and the public-user exclusions.
        rval |= FORCE_SCHEDULING_ALLOWED_NO_MATTER_WHAT;

        return rval;
    }

    public boolean isScheduleOwnReportAllowed() {
        // Own-report scheduling has no check of its own: FLAG_SCHEDULE_OWN_REPORT_ALLOWED matters
        // only through the general test, where FLAG_SCHEDULE_ANY_REPORT_ALLOWED alone also passes.
        return isSchedulingGenerallyAllowed();
    }

    public boolean isScheduleAnyReportAllowed() {
        boolean rval = isSchedulingGenerallyAllowed() && check(FLAG_SCHEDULE_ANY_REPORT_ALLOWED);
        // The force property grants any-report scheduling even without the flag, unlike folders
        // and bursting, which still require their own flags.
        rval |= FORCE_SCHEDULING_ALLOWED_NO_MATTER_WHAT;
        return rval;
    }

    public boolean isSchedulingFolderAllowed() {
        return isSchedulingGenerallyAllowed() && check(FLAG_SCHEDULING_FOLDER_ALLOWED);
    }

    public boolean isBurstingAllowed() {
        boolean rval = isSchedulingGenerallyAllowed() && check(FLAG_BURSTING_ALLOWED);
        return rval;
    }

    public boolean isCreateBurstSetAllowed() {
        // Same flag as deleting burst sets, user management and debug-log changes.
        boolean rval = isDeleteBurstSetAllowed();
        return rval;
    }

    public boolean isDeleteBurstSetAllowed() {
        return check(FLAG_DELETE_BURST_SET_ALLOWED);
    }

    public boolean isArchiveSaveAllowed() {
        boolean rval = check(FLAG_ARCHIVE_SAVE_ALLOWED);
        return rval;
    }

    public boolean isDebugLogChangeAllowed() {
        boolean rval = isDeleteBurstSetAllowed();
        return rval;
    }

    /**
     * Turns scheduling off (or back on) for the whole product, logging the call with a stack trace.
     */
    public static void setDisableSchedulingProductWide(boolean suppressed) {

        // The log level is chosen by a scheduler verbosity switch, and the Exception is created
        // only to carry the caller's stack trace into the log; it is never thrown.
        int debugLogLevel = LowLevelScheduleServices.VERBOSE_SCHEDULE_STARTUP ? 30000 : 20000;
        SessionScopeManager.getLogWOSession(Capabilities.class).log(debugLogLevel,
                        "SPECIAL DEBUG: in setDisableSchedulingProductWide(), setting ", suppressed,
                        new java.lang.Exception("For stack trace, not an exception"));

        // Takes effect for all instances at once, since the scheduling queries read this field on
        // each call rather than through the cached effective mask.
        SCHEDULING_SUPPRESS_SYSTEM_WIDE = suppressed;
    }

    public static boolean getDisableSchedulingProductWide() {
        return SCHEDULING_SUPPRESS_SYSTEM_WIDE;
    }

    /**
     * Re-calculates the effective user capabilities, after accounting for product.
     */
    void recalculate() {
        // ORing zero leaves the raw grants unchanged, so this only re-applies the current filter
        // and the public-user exclusions, using the session's current public-user status.
        addCapabilities(0);
    }

    /**
     * @return <code>true</code> if the user is marked as prohibited
     */
    public boolean isProhibited() {
        return _isProhibited;
    }

    /**
     * Sets whether this user is prohibited.
     */
    void setProhibited(boolean prohibited) {
        _isProhibited = prohibited;
    }

    public boolean isPrintAllowed() {
        boolean rval = check(FLAG_PRINT_ALLOWED);
        return rval;
    }

    public boolean isEMailAllowed() {
        boolean rval = check(FLAG_EMAIL_ALLOWED);
        return rval;
    }

    public boolean isExportAllowed() {
        boolean rval = check(FLAG_EXPORT_ALLOWED);
        return rval;
    }

    public boolean isTableAndGraphBasicEditAllowed() {
        // Three routes lead to basic edit: the flag itself, create permission (which needs create,
        // save and repository change), or the viewer-only special grant.
        boolean rval = check(FLAG_TABLE_AND_GRAPH_BASIC_EDIT) || isCreateReportAllowed()
                || specialWRVGrantBasicEdit();
        return rval;
    }

    /**
     * Grants basic edit to the system wide viewer product when forced by property or when the
     * expand and collapse all capability is present.
     */
    private boolean specialWRVGrantBasicEdit() {
        boolean rval = false;
        if (isViewerProductStatic()) {
            // Example on a viewer-only system: a user whose effective mask has
            // FLAG_OLAP_EXPAND_AND_COLLAPSE_ALL gets basic edit without
            // FLAG_TABLE_AND_GRAPH_BASIC_EDIT, which in turn meets the basic-edit condition in
            // isOLAPExpandAndCollapseAllAllowed.
            rval = WRV_FORCE_GRANT_BASIC_EDIT || check(FLAG_OLAP_EXPAND_AND_COLLAPSE_ALL);
        }
        return rval;
    }

    public boolean isTableAndGraphAdvancedEditAllowed() {
        // Advanced edit never exceeds basic edit: the flag alone is not enough.
        boolean rval = check(FLAG_TABLE_AND_GRAPH_ADVANCED_EDIT) && isTableAndGraphBasicEditAllowed();
        return rval;
    }

    public boolean isSuppressEmptyOlapDataControlAllowed() {
        return isTableAndGraphAdvancedEditAllowed();
    }

    public boolean isSelectAllDataAllowed() {
        return check(FLAG_SELECT_ALL_DATA_ALLOWED);
    }

    public boolean isSelectDataInViewAllowed() {
        return check(FLAG_SELECT_DATA_IN_VIEW_ALLOWED);
    }

    public boolean canCreateCascadePrompts() {
        boolean rval = check(FLAG_CREATE_CASCADE_PROMPTS);
        return rval;
    }

    public boolean isSaveOutsideMyFolderAllowed() {
        boolean rval = check(SAVE_OUTSIDE_MY_FOLDER);
        return rval;
    }

    public boolean isAggregateOrDetailAllowed() {
        boolean rval = check(FLAG_AGGREGATE_OR_DETAIL);
        return rval;
    }

    public boolean isOLAPExpandAndCollapseAllowed() {
        boolean rval = check(FLAG_OLAP_EXPAND_AND_COLLAPSE);
        return rval;
    }

    public boolean isOLAPExpandAndCollapseAllAllowed() {
        // Needs the flag, basic edit and the plain expand and collapse flag, so holding this flag
        // without the plain one still gives false.
        boolean rval = check(FLAG_OLAP_EXPAND_AND_COLLAPSE_ALL) && isTableAndGraphBasicEditAllowed()
                && isOLAPExpandAndCollapseAllowed();
        return rval;
    }

    public boolean isOLAPDrillAllowed() {
        boolean rval = check(FLAG_OLAP_DRILL);
        return rval;
    }

    public boolean isOLAPDrillToDetailAllowed() {
        boolean rval = check(FLAG_OLAP_DRILL_TO_DETAIL);
        return rval;
    }

    public boolean isOpenCubeAsReportAllowed() {
        boolean rval = check(FLAG_CUBES_AS_REPORT_ALLOWED);
        return rval;
    }

    public boolean isReportLinkingAllowed() {
        boolean rval = check(FLAG_REPORT_LINKING_ALLOWED);
        return rval;
    }

    public boolean isRepairReportAllowed() {
        boolean rval = check(FLAG_REPAIR_REPORT_ALLOWED);
        return rval;
    }

    // poll the user capabilities settings to see if a flag is set.
    private boolean check(long flag) {
        // Each caller passes a single flag; a mask of several bits would require every one of them
        // to be set.
        return ((_effectiveUserCapabilities & flag) == flag);
    }

    // Grants the given flags and re-applies the product filter.
    final void addCapabilities(long mask) {
        // Grants only pile up, since no method here clears a raw bit; a capability is withheld
        // only through the product filter or the public-user exclusions.
        _rawUserCapabilities |= mask;
        applyProductFilter();
    }

    private void applyProductFilter() {
        // Example: raw VIEW|SAVE is 0x12; under the viewer filter, which lacks SAVE, the effective
        // mask is 0x2, so isViewReportAllowed is true and isSaveAllowed is false.
        _effectiveUserCapabilities = _rawUserCapabilities & _productCapabilitiesFilterForThisUser;
        if (isPublicUser()) {
            // Applied after the product AND, so public users lose the five scheduling flags under
            // every product.
            _effectiveUserCapabilities &= ~PUBLIC_USER_EXCLUSIONS;
        }
    }

    /**
     * Returns the product and certain user capabilities, for debugging
     */
    public String toString() {
        StringBuilder rval = new StringBuilder(300);
        rval.append("Capabilities: ").append("Product(").append(getProductDescription())
                .append("), isViewerProduct(").append(isViewerProduct());
        rval.append("),\n\t Comments(").append(isCommentManagerAllowed());
        rval.append("), Print(").append(isPrintAllowed());
        rval.append("), Open Maps As Reports(").append(isOpenAsReportInfoMapAllowed());
        rval.append("),\n\t Promote WRV to WRS(").append(isPromotableToWRS());
        rval.append("), Refresh Data(").append(isRefreshDataAllowed());
        rval.append("), Select All Data(").append(isSelectAllDataAllowed());
        rval.append("),\n\t OLAP Expand And Collapse(").append(isOLAPExpandAndCollapseAllowed());
        rval.append("), OLAP Expand And Collapse All(").append(isOLAPExpandAndCollapseAllAllowed());

        rval.append("),\n\t OLAP Drill(").append(isOLAPDrillAllowed());
        rval.append("), OLAP Drill to Detail(").append(isOLAPDrillToDetailAllowed());
        rval.append("),\n\t Modify Repository(").append(isReposChangeAllowed());
        rval.append("), Save (").append(isSaveAllowed());
        rval.append("), Email(").append(isEMailAllowed());
        rval.append("), Export(").append(isExportAllowed());
        rval.append("), \n\t SCHEDULING in general(");
        // Scheduling details are appended only when scheduling is generally allowed; otherwise the
        // reason names system-wide suppression, or personal settings for any other cause such as
        // missing flags, public-user exclusions or no save permission.
        if (!isSchedulingGenerallyAllowed()) {
            rval.append("false");
            if (getDisableSchedulingProductWide()) {
                rval.append(" - because of system wide scheduling config/deactivation");
            } else {
                rval.append(" - personal, not system, settings");
            }
        } else {
            rval.append("true");
            rval.append("), Own Report (").append(isScheduleOwnReportAllowed());
            rval.append("), Any Report (").append(isScheduleAnyReportAllowed());
            rval.append("), Folder(").append(isSchedulingFolderAllowed());
            rval.append("), Distribute(").append(isBurstingAllowed());
        }
        rval.append("),\n\t Create Report(").append(isCreateReportAllowed());
        rval.append("), Save Outside My Folder(").append(isSaveOutsideMyFolderAllowed());
        rval.append("), Basic Edit(").append(isTableAndGraphBasicEditAllowed());

        rval.append("),\n\t Aggregate Or Detail(").append(isAggregateOrDetailAllowed());

        rval.append("), Create Cascade Prompts(").append(canCreateCascadePrompts());
        rval.append("), Create Report Links(").append(isReportLinkingAllowed());
        rval.append("), Repair Report (").append(isRepairReportAllowed());

        rval.append("),\n\t Advanced Edit(").append(isTableAndGraphAdvancedEditAllowed());
        rval.append("), Save Archive(").append(isArchiveSaveAllowed());
        rval.append("), Manage Distribution List(").append(isCreateBurstSetAllowed());
        rval.append(").");
        return rval.toString();
    }
}
