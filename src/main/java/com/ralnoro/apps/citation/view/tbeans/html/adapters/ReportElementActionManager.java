package com.ralnoro.apps.citation.view.tbeans.html.adapters;

import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.actionprovider.Area;
import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.actionprovider.HttpActionProviderViewInterface;
import com.ralnoro.apps.citation.model.report.ReportUtil;
import com.ralnoro.apps.citation.model.rom2.CitationReport;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.table.CrosstabActionManager;
import com.ralnoro.apps.citation.view.tbeans.util.ActionUtil;
import com.ralnoro.apps.citation.view.util.ThemeUtils;
import com.ralnoro.report.models.actions.AbstractAction;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;
import com.ralnoro.servlet.tbeans.TransformationInterface;
import com.ralnoro.util.SimpleTemplate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * Builds and registers the HTTP actions shown on report elements, and classifies them for AJAX
 * handling. Instances hold a session manager until close() is called. After that, getLog,
 * getLocale and the image setters cannot be used.
 */
public class ReportElementActionManager {
    private SessionScopeManager _sessionManager;
    private Log _log = null;
    public static final String ACTION_SOURCE_ADAPTER_ID_KEY = "DRAW_ELEMENT_ID_PARM";
    public static final String AJAX_ACTION_TYPE = "AJAX_ACTION_TYPE";
    public static final String TYPE_DATA_ACTION = "TYPE_DATA_ACTION";
    public static final String TYPE_OTHER_ACTION = "TYPE_OTHER_ACTION";
    public static final String TYPE_NO_AJAX_ACTION = "TYPE_NO_AJAX_ACTION";
    private static final String VISUAL_ADAPTER_AJAX_ACTION_TEMPLATE;

    static {
        // The template is built from the same constants that callers read back. Its placeholders
        // therefore always match the request parameter name and the action attribute name that the
        // rest of the class uses.
        StringBuilder tBuilder = new StringBuilder("javascript:void(").append("cwVisualAdapterAjaxAction(").append("'%").append(ACTION_SOURCE_ADAPTER_ID_KEY).append("', ").append("'processViewAction.do','").append("%")
                .append("QUERYSTRING").append("', ").append("'").append("session").append("=").append("required").append("'").append(", ").append("'%").append(AJAX_ACTION_TYPE).append("'").append("))");
        // The '%'-prefixed names are placeholders that SimpleTemplate fills in. 'session=required'
        // and 'processViewAction.do' are literal text.
        VISUAL_ADAPTER_AJAX_ACTION_TEMPLATE = tBuilder.toString(); // Ex: javascript:void(cwVisualAdapterAjaxAction('%DRAW_ELEMENT_ID_PARM', 'processViewAction.do','%QUERYSTRING', 'session=required', '%AJAX_ACTION_TYPE'))
    }

    protected ReportElementActionManager(SessionScopeManager sessionManager) {
        _sessionManager = sessionManager;
    }

    protected static SimpleTemplate newVisualAdapterAjaxActionTemplate() {
        // A new template is returned on each call, so callers can fill placeholders without
        // sharing state. '%' marks a placeholder, and '{' '}' delimit optional sections.
        return new SimpleTemplate(VISUAL_ADAPTER_AJAX_ACTION_TEMPLATE, '%', '{', '}');
    }

    protected SessionScopeManager getSessionScopeManager() {
        return _sessionManager;
    }

    protected Log getLog() {
        // The log is created on first use and cached. After close() it is created again from a
        // null session manager, which throws.
        if (_log == null) {
            _log = _sessionManager.getLog(this);
        }
        return _log;
    }

    protected Locale getLocale() {
        return _sessionManager.getLocale();
    }

    protected L10N getResourceBundle() {
        return L10N.getL10N(getLocale());
    }

    protected static void setDisplayLabel(HttpAction action, String label) {
        ActionUtil.assignConstantAttribute(action, "Label", label);
    }

    protected void setImage(HttpAction action, String imageKey) {
        // A null key clears the icon attribute instead of resolving a themed file name.
        String imageToAssign = null;
        if (imageKey != null) {
            imageToAssign = ThemeUtils.getImageFileNameAndSubFolders(_sessionManager, imageKey);
        }
        ActionUtil.assignConstantAttribute(action, "SmallIconName", imageToAssign);
    }

    protected void setDisabledImage(HttpAction action, String imageKey) {
        String imageToAssign = null;
        if (imageKey != null) {
            imageToAssign = ThemeUtils.getImageFileNameAndSubFolders(_sessionManager, imageKey);
        }
        ActionUtil.assignConstantAttribute(action, "SmallDisabledIconName", imageToAssign);
    }

    protected void setRolloverImage(HttpAction action, String imageKey) {
        String imageToAssign = null;
        if (imageKey != null) {
            imageToAssign = ThemeUtils.getImageFileNameAndSubFolders(_sessionManager, imageKey);
        }
        ActionUtil.assignConstantAttribute(action, "RolloverIconName", imageToAssign);
    }

    /**
     * Finds the visual-adapter for the purposes of action-processing in the session contained in request. This method relies on
     * the GUID parameter describing the targeted visual-adapter to be present in the request
     *
     * @param request A HTTP servlet request containing and embedding enough information to identify the visual adapter in
     *                question (where at this time, the adapter in question refers to the adapter that is the target of some
     *                action/event)
     * @return The adapter of the current report whose id is given in the request
     */
    public static final VisualAdapterInterface findReportElementAdapterInCurrentReport(final HttpServletRequest request) throws Exception {
        // TODO: Add handling for embedded and popped-out contexts here
        SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
        // Assumes an open report exists in the session. A missing report or web report throws, and
        // that exception reaches the caller through the throws clause.
        OpenReport report = OpenReportManager.getCurrentOpenReport(smgr);
        // The adapter id comes straight from the request parameter named by
        // ACTION_SOURCE_ADAPTER_ID_KEY. If the parameter is absent, a null id is passed to the
        // lookup.
        String adapterId = request.getParameter(ACTION_SOURCE_ADAPTER_ID_KEY);
        return report.getWebReport().getAdapterById(adapterId);
    }

    public static final VisualAdapterInterface findReportElementAdapterInCurrentReport(final String adapterId, final HttpServletRequest request) throws Exception {
        // TODO: Add handling for embedded and popped-out contexts here
        SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
        OpenReport report = OpenReportManager.getCurrentOpenReport(smgr);
        return report.getWebReport().getAdapterById(adapterId);
    }

    /**
     * Finds the visual-adapter for the purposes of action-processing in the session contained in request. This method relies on
     * the GUID parameter describing the targeted visual-adapter to be present in the request
     *
     * @param actionSupportFilter A controller that is assumed to provide for actions, where the action
     *                            infrastructure includes an API for fetching external request parameters
     *                            (e.g, {@link HttpActionProviderViewInterface})
     * @return An adapter instance that is the target of the action/event, or null if the viewer has no request
     */
    public static VisualAdapterInterface findReportElementAdapter(final ActionSupportFilter actionSupportFilter) throws Exception {

        // The viewer must implement both TransformationInterface and
        // HttpActionProviderViewInterface. Otherwise one of the casts throws ClassCastException.
        TransformationInterface viewer = (TransformationInterface) actionSupportFilter.getViewer();
        HttpServletRequest request = viewer.getRequest();
        if (request != null) {
            // Note where actionSupportFilter.getViewer() MUST return a HttpActionProviderView and we
            // must cast to it to implicitly ensure that we're only respecting/processing calls expecting
            // to operate on HTTP requests
            final HttpActionProviderViewInterface tbean = (HttpActionProviderViewInterface) actionSupportFilter.getViewer();
            // Fetch the externally provided request parameters for this actionable view and take the
            // adapter id parameter from them to isolate the adapter against which the event occurred.
            final HttpActionProvider ap = tbean.getActionProvider();
            // The id is read from the external parameters registered on this view by
            // registerAction, not from the request.
            final Map externalReqestParms = ap.getExternalRequestParameters(tbean);
            final String actionedAdapterId = (String) externalReqestParms.get(ACTION_SOURCE_ADAPTER_ID_KEY);
            // The request is used only to find the session. The adapter id comes from the view's
            // parameters.
            return findReportElementAdapterInCurrentReport(actionedAdapterId, request);
        }
        return null;
    }

    public static String getAJAXActionType(HttpAction action) {
        return (String) action.getValue(AJAX_ACTION_TYPE);
    }

    /**
     * Register a collection of HttpAction objects with the ActionProvider for a visual-adapter
     *
     * @param visualAdapter   The visualization adapter for which these actions pertain.
     * @param actions         A collection of actions to be registered with the adapter
     * @param areaId          The Area ID to associate each member of {@code actions} with
     * @param actionableView  The view on which the actions are registered
     */
    public void registerActions(final VisualAdapterInterface visualAdapter, final Collection actions, final String areaId, final HttpActionProviderViewInterface actionableView) {
        // A null or empty collection registers nothing. Every element must be an HttpAction.
        if (!CommonUtils.isEmpty(actions)) {
            Iterator itor = actions.iterator();
            while (itor.hasNext()) {
                HttpAction action = (HttpAction) itor.next();
                // Next, register the action.
                registerAction(visualAdapter, action, areaId, actionableView);
            }
        }
    }

    /**
     * Register a single HttpAction with the ActionProvider for a visual-adapter
     *
     * @param visualAdapter   The visual-adapter for which the action is being registered
     * @param action          A fully-qualified and prepared action. This means that all URLs/properties are defined except for areaGuid
     * @param areaId          The Area ID to associate {@code action} with
     * @param actionableView  The view on which the action is registered
     */
    public void registerAction(final VisualAdapterInterface visualAdapter, final HttpAction action, final String areaId, final HttpActionProviderViewInterface actionableView) {
        // Registering the adapter id on the view before setAction lets findReportElementAdapter
        // later work out which adapter produced an action.
        HttpActionProvider actionProvider = CitationAdapterUtils.getActionProvider(visualAdapter);
        // Set external request parameter on the view so that the view can determine which adapter caused an action when the external request parameters are viewed
        // later. Set it in the view instead of the action.
        actionProvider.addExternalRequestParameter(actionableView, ACTION_SOURCE_ADAPTER_ID_KEY, visualAdapter.getAdapterId());
        // now set action on the view rather than on the adapter.
        Collection viewers = new ArrayList(1);
        // The action is bound to this single view only, not to every viewer of the provider.
        viewers.add(actionableView);
        actionProvider.setAction(action, viewers, new Area(areaId));
    }

    public static boolean isAjaxAction(VisualAdapterInterface adapter, String actionGroupType) {
        // AJAX is the default and is turned off only by the conditions below. The first group is
        // checked before the synchronized-section rule.
        boolean isAjax = true;
        CitationReport report = CitationAdapterUtils.getCitationReportFromAdapter(adapter);
        if (null == report || !ReportUtil.isAjaxEnabled() || TYPE_NO_AJAX_ACTION.equals(actionGroupType) || CitationAdapterUtils.isInByGroupSectionWithPageBreaksTurnedOffAtSomeLevel(adapter)) {
            // no AJAX without a report, with AJAX disabled, for non-AJAX actions or in by-group sections without page breaks
            isAjax = false;
        }
        else if (!ReportUtil._VIEW_MODE_LINKED_CONTAINER_REDRAW && CitationAdapterUtils.isInSynchronizedSection(adapter)) {
            // don't make an AJAX call in a synchronized section if linked container re-draw is turned off
            isAjax = false;
        }
        return isAjax;
    }

    public static String getLinkedContainerAdapterIdToRefresh(VisualAdapterInterface adapter, String ajaxActionType) {
        String adapterId = null;
        boolean refreshContainer = false;
        // Only data actions refresh the enclosing linked container. Any other type, including
        // null, returns null.
        if (TYPE_DATA_ACTION.equals(ajaxActionType)) {
            refreshContainer = true;
        }

        if (refreshContainer) {
            VisualAdapterInterface linkedContainerAdapter = CitationAdapterUtils.getEmbeddingLinkedContainerAdapter(adapter);
            if (linkedContainerAdapter != null) {
                adapterId = linkedContainerAdapter.getAdapterId();
            }
        }
        return adapterId;
    }

    public void close() {
        // Releases the session references. This manager must not be used after close().
        _sessionManager = null;
        _log = null;
    }

    protected static void prepareCommonProperties(HttpAction action) {
        // 16 is the right-click context menu, 8 is context menu like popups under legend keys
        int returnStatus = 24;
        action.setReturnStatus(returnStatus);
        // Clear the target attribute
        ActionUtil.assignConstantAttribute(action, "Target", null);
        // The returned descriptor is discarded. Only the side effect of the call, if any, matters
        // here.
        action.getAttributeDescriptor("enabled");
    }

    protected void prepareCommonDisabledActionProperties(HttpAction action) {
        action.setEnabled(false);
        action.setActive(false);
    }

    public static void adjustReportLinkingActions(Collection actions, boolean forPopup, SessionScopeManager ssm) {
        if (!CommonUtils.isEmpty(actions)) {
            Iterator actionItor = actions.iterator();
            while (actionItor.hasNext()) {
                HttpAction action = (HttpAction) actionItor.next();
                // Each action is adjusted by CrosstabActionManager, not by this class's own
                // adjustReportLinkingAction.
                CrosstabActionManager.adjustReportLinkingAction(action, forPopup, ssm);
            }
        }
    }

    public static void adjustReportLinkingAction(HttpAction action, boolean forPopup, SessionScopeManager ssm) {
        if (forPopup) {
            // In a popup, take the label from the corresponding ROM action instead of from the area value on the hover.
            AbstractAction romAction = ReportLinkingHelper.getROMAction(action);
            // If no ROM action is attached, the label is set to null.
            String actionLabel = null;
            if (romAction != null) {
                actionLabel = romAction.getLabel();
                // A blank ROM label falls back to the localized default tooltip text.
                if (CommonUtils.isEmptyOrWhiteSpace(actionLabel)) {
                    // fall back to the default report-linking tooltip text
                    L10N resourceBundle = ssm.getL10N();
                    actionLabel = resourceBundle.getString("reportLinking.dialog.default.tooltip.txt");
                }
            }

            action.putValue("Label", actionLabel);
        }
        else {
            // derive attribute value of action 's label from the Area's value
            ActionUtil.deriveLabelFromAreaValue(action);
        }
    }
}
