/*
 * Applies the user's graph size limits to an OLAP graph's chart and registers its interactive
 * actions for each chart area. Sizing runs after the transformation bean is created and again
 * after styles are applied. setupActions needs a transformation bean: it takes actions from the
 * report's OLAP graph action manager, registers the enabled ones per area and records their order
 * with the action provider. It then sets up the popup menu, optional drag and drop, and resizing.
 */
package com.ralnoro.apps.citation.view.tbeans.html.adapters.graph;

import com.ralnoro.actionprovider.ActionOrderList;
import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.actionprovider.HttpActionProviderViewInterface;
import com.ralnoro.apps.citation.model.report.ReportUtil;
import com.ralnoro.apps.citation.model.rom2.graph.GraphProperties;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ActionManagers;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ActionProviderPopupMenuFeatureHelper;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.CitationAdapterUtils;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ReportLinkingHelper;
import com.ralnoro.report.models.actions.AbstractAction;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.render.view.html.adapters.graph.OLAPGraphAdapter;
import com.ralnoro.servlet.tbeans.CompositeComponentInterface;
import com.ralnoro.servlet.tbeans.TransformationInterface;
import com.ralnoro.servlet.tbeans.graphics.BaseGraph;
import com.ralnoro.apps.citation.util.Log;

/**
 * Shared post-processing of the OLAP graph adapters: sizing of the chart and the viewer's actions
 * (drill, collapse, sort and hide on the labels, the breadcrumb's drill actions, resizing).
 * Each adapter owns one instance and forwards its lifecycle steps here after its superclass.
 */
class OLAPGraphAdapterHelper extends GraphAdapterHelper {

    OLAPGraphAdapterHelper(OLAPGraphAdapter graphAdapter) {
        super(graphAdapter);
    }

    /**
     * The cast holds as long as the stored adapter is the one passed to the constructor.
     */
    private OLAPGraphAdapter _getOLAPGraphAdapter() {
        return (OLAPGraphAdapter) getGraphAdapter();
    }

    protected BaseGraph getChartComponent() {
        return _getOLAPGraphAdapter().getChartComponent();
    }

    /** @return the graph's breadcrumb (drill state), or null when it has none */
    protected HttpActionProviderViewInterface getBreadCrumbComponent() {
        Object tbean = _getOLAPGraphAdapter().getTransformationBean();
        // Only a composite bean can hold the drill-state component. Any other bean, or a component
        // that is not an action-provider view, means no breadcrumb and no breadcrumb actions.
        if (!(tbean instanceof CompositeComponentInterface)) {
            return null;
        }
        TransformationInterface drillState = ((CompositeComponentInterface) tbean).getComponent("OLAPGRAPH_DRILLSTATE");
        return (drillState instanceof HttpActionProviderViewInterface) ? (HttpActionProviderViewInterface) drillState : null;
    }

    public void postCreateTransformationBean() {
        applySizingInformation();
    }

    public void postApplyStyles() {
        applySizingInformation();
    }

    /**
     * No OLAP-specific step follows data preparation.
     */
    public void postPrepareData() {
    }

    /** The user's elastic minimum and maximum graph sizes. */
    protected void applySizingInformation() {
        // Both limits come from GraphProperties without reference to this graph, so every graph
        // gets the same bounds at a given moment.
        BaseGraph baseGraph = getChartComponent();
        baseGraph.setMinimumSize(GraphProperties.getMinimumGraphSize());
        baseGraph.setMaximumSize(GraphProperties.getMaximumGraphSize());
    }

    /**
     * Returns before the renderable is cached when no bean is present. Otherwise the view
     * element's renderable stays cached while actions are set up and is uncached at the end.
     */
    void setupActions() {
        OLAPGraphAdapter ga = _getOLAPGraphAdapter();
        if (ga.getTransformationBean() == null) {
            getLog().log(Log.INFO, "Setup actions invoked without an accessible tbean. Acting as NOOP.");
            return;
        }
        ((Graph) ga.getViewElement()).cacheRenderable();
        ActionManagers am = CitationAdapterUtils.getReportActionManagers(ga);
        // Without action managers, no area actions are registered and the resizable flag is left
        // untouched. The popup menu, drag and drop and resizing feature below still run.
        if (am != null) {
            OLAPGraphActionManager ogam = am.getOLAPGraphActionManager();
            SessionScopeManager ssm = CitationAdapterUtils.getSessionScopeManager(ga);
            // A missing session scope manager counts as no edit right, which drops sort and hide
            // from both label areas.
            boolean editAllowed = ssm != null && ssm.getCapabilities().isTableAndGraphBasicEditAllowed();
            HttpActionProviderViewInterface breadcrumb = getBreadCrumbComponent();
            if (breadcrumb != null) {
                // No order list is passed here, so the breadcrumb actions are registered but no
                // order is recorded for them.
                _register(ogam, breadcrumb, "DRILL_STATE_AREA", null, new HttpAction[] {
                    ogam.getBreadcrumbDrillToLevelAction(ga), ogam.getBreadcrumbDrillToMemberAction(ga) });
            }
            String area = "CATEGORIZATION_LABEL_AREA";
            // Example: with edit rights and every action enabled, the list holds drill down, drill
            // up, collapse, sort ascending, sort descending and hide, in that order. Without edit
            // rights, only the first three remain.
            _register(ogam, getChartComponent(), area, _newAreaAol(area), new HttpAction[] {
                ogam.getDrillDownAction(ga), ogam.getDrillUpAction(ga), ogam.getCollapseAction(ga),
                editAllowed ? ogam.getSortAscendingAction(ga, area) : null,
                editAllowed ? ogam.getSortDescendingAction(ga, area) : null,
                editAllowed ? ogam.getHideDataItemAction(ga, area) : null });
            area = "ANALYSIS_LABEL_AREA";
            _register(ogam, getChartComponent(), area, _newAreaAol(area), new HttpAction[] {
                editAllowed ? ogam.getSortAscendingAction(ga, area) : null,
                editAllowed ? ogam.getSortDescendingAction(ga, area) : null,
                editAllowed ? ogam.getHideDataItemAction(ga, area) : null });
            // The same flag decides whether the data area offers a resize action and whether the
            // chart itself is resizable.
            boolean isResizingAllowed = isResizingAllowed(ga);
            _register(ogam, getChartComponent(), "DATA_VALUE_AREA", _newAreaAol("DATA_VALUE_AREA"), new HttpAction[] {
                isResizingAllowed ? ogam.getResizeAction(ga) : null });
            getChartComponent().setResizable(isResizingAllowed);
        }
        ActionProviderPopupMenuFeatureHelper.configureOLAPGraphMainPopupMenu(ga);
        // Drag and drop is set up only when the viewer's static DnD mode flag is on.
        if (ReportUtil._VIEW_MODE_DND) {
            setupDnDFeature();
        }
        setupResizingFeature();
        ((Graph) ga.getViewElement()).unCacheRenderable();
    }

    public void setSupplementalActionProperties(AbstractAction action, HttpAction httpAction) {
        ReportLinkingHelper.setupReportLinkingAction(action, httpAction, getGraphAdapter(), getChartComponent());
    }

    private static ActionOrderList _newAreaAol(String areaId) {
        ActionOrderList aol = new ActionOrderList("ROOT_NAME", 6);
        // An area with no enabled action still gets its list, empty, with enabled-if-empty turned
        // off.
        aol.setEnabledIfEmpty(false);
        return aol;
    }

    /**
     * Registers the enabled actions in the area of the view; with an order list the actions are
     * also listed in it, and the list set for the area.
     */
    private void _register(GraphActionManager manager, HttpActionProviderViewInterface view, String areaId,
                           ActionOrderList aol, HttpAction[] actions) {
        OLAPGraphAdapter ga = _getOLAPGraphAdapter();
        // Null entries are actions withheld for missing rights, and disabled actions are skipped
        // too, so neither is registered or listed. The array order becomes the list order.
        for (int i = 0; i < actions.length; i++) {
            if (actions[i] != null && actions[i].isEnabled()) {
                manager.registerAction(ga, actions[i], areaId, view);
                if (aol != null) {
                    aol.add(actions[i].getActionType());
                }
            }
        }
        // The list is set only after every action has been added, keyed by the chart's action
        // support type, the chart and the area.
        if (aol != null) {
            HttpActionProvider hap = CitationAdapterUtils.getActionProvider(ga);
            hap.setActionOrderList(getChartComponent().getActionSupportType(), aol, getChartComponent(), areaId);
        }
    }
}
