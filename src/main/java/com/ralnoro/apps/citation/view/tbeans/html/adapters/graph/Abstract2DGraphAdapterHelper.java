/*
 * Adjusts a two-dimensional graph adapter after the base adapter has done its work: it sets size
 * limits on the chart component and builds the actions offered on the chart's clickable areas. The
 * sizing hooks reapply minimum and maximum sizes read from GraphProperties. setupActions builds
 * one action order list for each of three areas: category labels, analysis labels and data values.
 * It registers each enabled action with the relational graph action manager and hands each list to
 * the adapter's HttpActionProvider under GRAPH_SUPPORT. All work goes through the parent
 * GraphAdapter given to the constructor, and setupActions does nothing until that adapter has a
 * transformation bean.
 */
package com.ralnoro.apps.citation.view.tbeans.html.adapters.graph;

import com.ralnoro.actionprovider.ActionOrderList;
import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.apps.citation.model.report.ReportUtil;
import com.ralnoro.apps.citation.model.rom2.graph.GraphProperties;
import com.ralnoro.apps.citation.model.user.Capabilities;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.view.tbeans.commands.graph.ResizeGraphROM2Command;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ActionManagers;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ActionProviderPopupMenuFeatureHelper;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.CitationAdapterUtils;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ReportLinkingHelper;
import com.ralnoro.apps.citation.view.tbeans.util.ActionUtil;
import com.ralnoro.report.models.actions.AbstractAction;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.render.view.html.adapters.graph.GraphAdapter;
import com.ralnoro.servlet.tbeans.CompositeComponentInterface;
import com.ralnoro.servlet.tbeans.dataselectors.html.ActionProviderMenuBar;
import com.ralnoro.servlet.tbeans.graphics.BaseGraph;
import com.ralnoro.util.ListFactory;

import java.util.Collection;
import java.util.List;
import com.ralnoro.apps.citation.util.Log;

/**
 * Each chart adapter that uses this class creates one instance, passing itself, and forwards its
 * lifecycle hooks and action setup here.
 */
class Abstract2DGraphAdapterHelper extends GraphAdapterHelper {

    /**
     * Creates a new instance of Abstract2DGraphAdapterHelper given
     * graphAdapter as its parent adapter.
     *
     * @param graphAdapter The parent adapter.
     */
    Abstract2DGraphAdapterHelper(GraphAdapter graphAdapter) {
        super(graphAdapter);
    }

    private GraphAdapter _get2DGraphAdapter() {
        // The parent is held by the superclass; the cast relies on the constructor having been
        // given a GraphAdapter.
        return (GraphAdapter)getGraphAdapter();
    }

    protected BaseGraph getChartComponent() {
        return _get2DGraphAdapter().getChartComponent();
    }

    /**
     * Last minute chart properties and tbean configuration
     */
    public void postCreateTransformationBean() {
        // Runs after the base adapter creates the tbean and again after styles are applied, so the
        // GraphProperties limits are the last sizes set at both of those points.
        _applySizingInformation();
    }

    /**
     * Last minute chart properties and tbean configuration
     */
    public void postApplyStyles() {
        _applySizingInformation();
    }

    /**
     * No-op.
     */
    public void postPrepareData() {
    }


    /**
     * Specify User Elastic Minimum/Maximum Sizes
     */
    private void _applySizingInformation() {
        BaseGraph baseGraph = getChartComponent();
        // Both limits are read from GraphProperties on each call rather than from the graph being
        // rendered.
        baseGraph.setMinimumSize(GraphProperties.getMinimumGraphSize());
        baseGraph.setMaximumSize(GraphProperties.getMaximumGraphSize());
    }


    /**
     * Setup the actions for the various drill areas in the graph representation.
     */
    final void setupActions() {
         // Requires a composite tbean because the menu bar is looked up among its components by
         // name.
         CompositeComponentInterface ccbean = 
             (CompositeComponentInterface)_get2DGraphAdapter().getTransformationBean();
         // Without a tbean there is nothing to attach actions to, so it logs at INFO and returns
         // before anything is cached.
         if(ccbean == null) {
            getLog().log(Log.INFO,
                         "Setup actions invoked without an accessible tbean. Acting as NOOP.");
             return;
         }
         ((Graph)_get2DGraphAdapter().getViewElement()).cacheRenderable();
         _setupGraphBodyActions();
         ActionProviderMenuBar apmb = 
            (ActionProviderMenuBar)ccbean.getComponent("GRAPH_MENUBAR");    
         // The standard menu bar is hidden; actions reach the user through the per-area lists
         // built above and the main popup menu configured next.
         apmb.setVisible(false);
         
         ActionProviderPopupMenuFeatureHelper.configureRelationalGraphMainPopupMenu(_get2DGraphAdapter());
         // Drag and drop is set up only while the static ReportUtil._VIEW_MODE_DND flag is on.
         if(ReportUtil._VIEW_MODE_DND)
         {
         	setupDnDFeature();
         }
         setupResizingFeature();
         ((Graph)_get2DGraphAdapter().getViewElement()).unCacheRenderable();
    }

    /**
     * Each step builds and sets its own list on the provider for a different area, so the three
     * steps do not depend on one another's results.
     */
    private void _setupGraphBodyActions() {
        _setupCategoryLabelActions();
        _setupMeasureActions();
        _setupDataValueAreaActions();
    }

    private void _setupCategoryLabelActions() {
        GraphAdapter ga = _get2DGraphAdapter();
        SessionScopeManager ssm = CitationAdapterUtils.getSessionScopeManager(_get2DGraphAdapter());
        Capabilities caps = ssm.getCapabilities();

        String apAreaId = "CATEGORIZATION_LABEL_AREA";
        String actionSupportTypeId = "GRAPH_SUPPORT";
        HttpActionProvider hap = CitationAdapterUtils.getActionProvider(_get2DGraphAdapter());
        // The area's default action supplies the list's action type below, and it gets a localized
        // tooltip from the resource bundle.
        HttpAction popupMenuAction =
            (HttpAction)hap.getDefaultAction(actionSupportTypeId,
                                             apAreaId,
                                             "CATEGORIZATION_LABEL_ACTION");
        popupMenuAction.putValue("ShortDescription",
                                 getResourceBundle().getString("view.report.clickForOptions.txt"));

        // setEnabledIfEmpty(false) covers the case where the capability or enabled checks below
        // add nothing to this list.
        ActionOrderList categoryLabelAol = new ActionOrderList("ROOT_NAME", 4);
        categoryLabelAol.setEnabledIfEmpty(false);
        categoryLabelAol.setActionType(popupMenuAction.getActionType());
        // Without basic edit capability for tables and graphs, no action is added and an empty
        // list is still set below.
        if(caps.isTableAndGraphBasicEditAllowed()){
            ActionManagers am = CitationAdapterUtils.getReportActionManagers(ga);
            RelationalGraphActionManager rgam = am.getRelationalGraphActionManager();
            //do not allow sorting in tile or scatter
            if(!isTile() && !isScatterPlot()){
                // Each candidate is registered and listed only if it is enabled, giving the order
                // ascending sort, descending sort, remove all sorting, then hide.
                HttpAction sortAction = rgam.getSortAscendingAction(_get2DGraphAdapter(), apAreaId);
                if(sortAction.isEnabled()){
                    rgam.registerAction(ga, sortAction, apAreaId, getChartComponent());
                    categoryLabelAol.add(sortAction.getActionType());
                }
                sortAction = rgam.getSortDescendingAction(_get2DGraphAdapter(), apAreaId);
                if(sortAction.isEnabled()){
                    rgam.registerAction(ga, sortAction, apAreaId, getChartComponent());
                    categoryLabelAol.add(sortAction.getActionType());
                }
                // Unlike the two sort actions, remove-all-sorting is fetched without the area id.
                sortAction = rgam.getRemoveAllSortingAction(ga);
                if(sortAction.isEnabled()){
                    rgam.registerAction(ga, sortAction, apAreaId, getChartComponent());
                    categoryLabelAol.add(sortAction.getActionType());
                }
            }
            HttpAction hideAction = rgam.getHideDataItemAction(ga, apAreaId);
            if(hideAction.isEnabled()){
                rgam.registerAction(ga, hideAction, apAreaId, getChartComponent());
                categoryLabelAol.add(hideAction.getActionType());
            }
        }
        //always set aol (possibly empty)
        hap.setActionOrderList(actionSupportTypeId,
                               categoryLabelAol,
                               getChartComponent(),
                               apAreaId);
     }

    /**
     * Same steps as the category label setup, applied to ANALYSIS_LABEL_AREA, but with no
     * remove-all-sorting entry, so at most three actions are listed: ascending sort, descending
     * sort, then hide.
     */
    private void _setupMeasureActions() {
        GraphAdapter ga = _get2DGraphAdapter();
        SessionScopeManager ssm = CitationAdapterUtils.getSessionScopeManager(ga);
        Capabilities caps = ssm.getCapabilities();

        String apAreaId = "ANALYSIS_LABEL_AREA";
        String actionSupportTypeId = "GRAPH_SUPPORT";
        HttpActionProvider hap = CitationAdapterUtils.getActionProvider(_get2DGraphAdapter());
        HttpAction popupMenuAction =
            (HttpAction)hap.getDefaultAction(actionSupportTypeId,
                                             apAreaId,
                                             "ANALYSIS_LABEL_ACTION");
        popupMenuAction.putValue("ShortDescription",
                                 getResourceBundle().getString("view.report.clickForOptions.txt"));

        ActionOrderList categoryLabelAol = new ActionOrderList("ROOT_NAME", 4);
        categoryLabelAol.setEnabledIfEmpty(false);
        categoryLabelAol.setActionType(popupMenuAction.getActionType());
        if(caps.isTableAndGraphBasicEditAllowed()){
            ActionManagers am = CitationAdapterUtils.getReportActionManagers(ga);
            RelationalGraphActionManager rgam = am.getRelationalGraphActionManager();
            //do not allow sorting in tile or scatter
            if(!isTile() && !isScatterPlot()){
                HttpAction sortAction = rgam.getSortAscendingAction(_get2DGraphAdapter(), apAreaId);
                if(sortAction.isEnabled()){
                    rgam.registerAction(ga, sortAction, apAreaId, getChartComponent());
                    categoryLabelAol.add(sortAction.getActionType());
                }
                sortAction = rgam.getSortDescendingAction(_get2DGraphAdapter(), apAreaId);
                if(sortAction.isEnabled()){
                    rgam.registerAction(ga, sortAction, apAreaId, getChartComponent());
                    categoryLabelAol.add(sortAction.getActionType());
                }
            }
            HttpAction hideAction = rgam.getHideDataItemAction(ga, apAreaId);
            if(hideAction.isEnabled()){
                rgam.registerAction(ga, hideAction, apAreaId, getChartComponent());
                categoryLabelAol.add(hideAction.getActionType());
            }
        }
        //always set aol (possibly empty)
        hap.setActionOrderList(actionSupportTypeId,
                               categoryLabelAol,
                               getChartComponent(),
                               apAreaId);
     }

    /**
     * Builds the data value list and sets it on the provider under GRAPH_SUPPORT for
     * DATA_VALUE_AREA.
     */
    private void _setupDataValueAreaActions() {
        GraphAdapter ga = _get2DGraphAdapter();
        ActionOrderList dataValueAOL = _prepareDataValueAOL(ga);
        HttpActionProvider hap = CitationAdapterUtils.getActionProvider(ga);
        hap.setActionOrderList("GRAPH_SUPPORT",
                               dataValueAOL,
                               getChartComponent(),
                               "DATA_VALUE_AREA");
    }

    /**
     * Returns either a flat list of the core actions or one nested popup list that holds them,
     * depending on how many competing choices exist.
     */
    private ActionOrderList _prepareDataValueAOL(GraphAdapter ga) {
        ActionManagers am = CitationAdapterUtils.getReportActionManagers(ga);
        RelationalGraphActionManager rgam = am.getRelationalGraphActionManager();
        // When the manager reports that no rendering attempt can be made, a new empty list is
        // returned: nothing is registered and the resize knob setting below is skipped.
        if(!rgam.canRenderingAttemptBeMade(ga))
            return new ActionOrderList("dataValueAOL",1);
        SessionScopeManager ssm = CitationAdapterUtils.getSessionScopeManager(ga);
        BaseGraph baseGraph = getChartComponent();

        List coreAolContent = ListFactory.newList();
        String apAreaId = "DATA_VALUE_AREA";
        // Counts the choices that would compete for one click: one for each report-linking action
        // plus one for the zoom pair. The resize action is listed but not counted.
        int potentialMenuActions = 0;
        Collection reportLinkingActions = getDataValueReportLinkingActions(ga);
        if(!CommonUtils.isEmpty(reportLinkingActions)){
            coreAolContent.addAll(ActionUtil.toActionTypes(reportLinkingActions));
            potentialMenuActions+=reportLinkingActions.size();
        }
        
        boolean isResizingAllowed = isResizingAllowed(ga);
        if(isResizingAllowed){
           HttpAction resizeAction = _getResizeAction();
           if(resizeAction.isEnabled()){
               rgam.registerAction(ga, resizeAction, apAreaId, baseGraph);
               coreAolContent.add(resizeAction.getActionType());
           }
        }
        // Runs whether or not the resize action was enabled; the knob follows isResizingAllowed
        // alone.
        baseGraph.setResizable(isResizingAllowed); //toggles the resize knob
        
        if(isTile()){
            boolean zoomingActionRegistered = false;
            HttpAction zoomInAction = rgam.getTileZoomInAction(ga);
            if(zoomInAction.isEnabled()){
                rgam.registerAction(ga, zoomInAction, apAreaId, baseGraph);
                coreAolContent.add(zoomInAction.getActionType());
                zoomingActionRegistered = true;
            }
            HttpAction zoomOutAction = rgam.getTileZoomOutAction(ga);
            if(zoomOutAction.isEnabled()){
                rgam.registerAction(ga, zoomOutAction, apAreaId, baseGraph);
                coreAolContent.add(zoomOutAction.getActionType());
                zoomingActionRegistered = true;
            }
            // Zoom in and zoom out together count as a single choice.
            if(zoomingActionRegistered)
                potentialMenuActions++;
        }
        // For example, two linking actions give 2 and a popup, and one linking action on a tile
        // graph with an enabled zoom also gives 2. One linking action on a non-tile graph gives 1
        // and a flat list.
        boolean usePopup = potentialMenuActions > 1;
        // Linking actions are adjusted for the popup decision before they are registered.
        RelationalGraphActionManager.adjustReportLinkingActions(reportLinkingActions, usePopup, ssm);
        rgam.registerActions(ga, reportLinkingActions, apAreaId, baseGraph);
        ActionOrderList aol = new ActionOrderList("dataValueAOL",1);
        // With a popup, aol holds a single nested list whose action type is the popup action and
        // whose entries are the core actions in the order they were collected.
        if(usePopup){
            HttpAction popupAction = rgam.getDataValuePopupAction(ga);
            rgam.registerAction(ga, popupAction, apAreaId, baseGraph);
            ActionOrderList popupAOL = new ActionOrderList("dataValuePopupAOL",coreAolContent.size());
            popupAOL.setActionType(popupAction.getActionType());
            popupAOL.addAll(coreAolContent);
            aol.add(popupAOL);
        }else{
            aol.addAll(coreAolContent);
         }
        return aol;
     }
    
    /**
     * Creates a new resize action instance rather than using the area's default, and backs it with
     * a ResizeGraphROM2Command for this adapter.
     */
    private HttpAction _getResizeAction(){
        String apAreaId = "DATA_VALUE_AREA";
        GraphAdapter ga = _get2DGraphAdapter();
        HttpActionProvider hap = CitationAdapterUtils.getActionProvider(ga);
        ResizeGraphROM2Command cmd = new ResizeGraphROM2Command(ga);
        HttpAction action =
            (HttpAction)hap.newActionInstance("GRAPH_SUPPORT",
                                              apAreaId,
                                              "RESIZE_GRAPH_ACTION");
        action.setCustom(false);
        action.setCommand(cmd);
        action.setExternal(false);
        action.setActive(true);
        // For Ajax actions the URL base is cleared and the template is replaced with an Ajax
        // resize template keyed by this adapter's id.
        if(GraphActionManager.isAjaxAction(ga, "TYPE_OTHER_ACTION"))
        {
        	action.setURLBase(null);
        	action.setURLTemplate(ActionUtil.newWrsAjaxResizeActionTemplate(ga.getAdapterId(), null));
        }
        return action;
    }
    
    public void setSupplementalActionProperties(AbstractAction action,
                                                HttpAction httpAction) {
        // Report-linking setup receives both the parent adapter and its chart component.
        ReportLinkingHelper.setupReportLinkingAction(action, 
                                                     httpAction,
                                                     getGraphAdapter(),
                                                     getChartComponent());
    }
}
