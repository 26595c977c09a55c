/*
 * Specializes the OLAP graph helper for the map adapter: sizing limits come from the geomap
 * properties, the resizing feature is flagged as ESRI, and setupActions wires every interactive
 * area of the map. setupActions brackets its work between cacheRenderable and unCacheRenderable on
 * the adapter's Graph view element. Between those calls it configures the menu bar and then
 * registers actions for the breadcrumb, map area, data value area and measure selection. Each area
 * that gets an ActionOrderList builds it in the order its actions are registered, then hands it to
 * the adapter's HttpActionProvider under that area's id.
 */
package com.ralnoro.apps.citation.view.tbeans.html.adapters.graph;

import com.ralnoro.actionprovider.ActionOrderList;
import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.actionprovider.HttpActionProviderViewInterface;
import com.ralnoro.apps.citation.model.rom2.geomap.CitationGeomap;
import com.ralnoro.apps.citation.model.rom2.geomap.GeomapProperties;
import com.ralnoro.apps.citation.view.tbeans.commands.graph.esri.ResizeESRIROM2Command;
import com.ralnoro.apps.citation.view.tbeans.html.GraphResizingFeature;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ActionManagers;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.CitationAdapterUtils;
import com.ralnoro.apps.citation.view.tbeans.util.ActionUtil;
import com.ralnoro.report.models.actions.AbstractAction;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.servlet.tbeans.graphics.BaseGraph;

import java.awt.Dimension;
import com.ralnoro.apps.citation.util.Log;

class ESRIMapAdapterHelper
   extends OLAPGraphAdapterHelper
{
   /**
    * Accepts only the map adapter type, so the downcast in getESRIMapAdapter holds as long as
    * getGraphAdapter returns the adapter passed here.
    */
   ESRIMapAdapterHelper(CitationViewMDESRIMapAdapter inAdapter)
  {
    super(inAdapter);
  }
   
  /**
   * Provides convenience access to the adapter
   * 
   * @return CitationViewMDESRIMapAdapter
   */
  CitationViewMDESRIMapAdapter getESRIMapAdapter()
  {
    // Every setup method below calls this again rather than caching the adapter in a field.
    return (CitationViewMDESRIMapAdapter) getGraphAdapter();
  }
  
  /**
   * Overrides the applied size information with the minimum and maximum
   * sizes from the geomap properties.
   */
  protected void applySizingInformation()
  {    
    // Does not call the superclass version, so both bounds come only from the static
    // GeomapProperties values and replace any sizing the parent would apply.
    Dimension dim = GeomapProperties.getMinimumGraphSize();
    Dimension maxDim = GeomapProperties.getMaximumGraphSize();
    BaseGraph chartComponent = getChartComponent();
    chartComponent.setMinimumSize(dim);
    chartComponent.setMaximumSize(maxDim);
  }
  
  /**
   * Creates a new graph resizing feature and identifies the 
   * supporting feature as being for ESRI maps.
   * 
   * @return GraphResizingFeature instance
   */
  protected GraphResizingFeature newGraphResizingFeature()
  {
    GraphResizingFeature returnResizingFeature =
      super.newGraphResizingFeature();

    // The superclass builds the feature, and only the ESRI flag is added, so any other default set
    // by the parent is kept.
    returnResizingFeature.setIsESRI(true);

    return returnResizingFeature;
  }
  
  /**
   * Package-private entry point for action setup. The caching calls on the view element surround
   * every registration step, matching the pattern the chart adapters use around applyStyles.
   */
  void setupActions() 
  {
    ((Graph) getESRIMapAdapter().getViewElement()).cacheRenderable();
    
    EsriMenubarConfigurator.configureMenuBar(getESRIMapAdapter());
    
    // Steps run in a fixed sequence: breadcrumb, map area, data value area, measure selection,
    // then the resizing feature.
    _setupBreadcrumbComponentActions();
    _setupMapAreaActions();
    _setupDataValueAreaActions();
    _setupMeasureSelectionAction();
    setupResizingFeature();

    ((Graph) getESRIMapAdapter().getViewElement()).unCacheRenderable();
  }
  
  /**
   * Sets up drilling target actions for the breadcrumb component.
   */
  private void _setupBreadcrumbComponentActions()
  {
    // Both drill actions are registered against the breadcrumb component in the same
    // "DRILL_STATE_AREA" area; no action order list is set for this area here.
    final CitationViewMDESRIMapAdapter esriAdapter = getESRIMapAdapter();
    
    // Get Managers
    final ActionManagers actionManagers = CitationAdapterUtils
      .getReportActionManagers(esriAdapter);
    final ESRIActionManager actionManager = actionManagers.getESRIActionManager();

    final HttpActionProviderViewInterface breadcrumbComponent 
      = getBreadCrumbComponent();
    
    //Get Breadcrumb Drillto Level Action and Register
    HttpAction breadcrumbAction 
      = actionManager.getBreadcrumbDrillToLevelAction(esriAdapter);
    
    actionManager.registerAction(esriAdapter, 
                                 breadcrumbAction,
                                 "DRILL_STATE_AREA", 
                                 breadcrumbComponent);
    
    //Get Breadcrumb Drillto Member Action and Register
    breadcrumbAction 
      = actionManager.getBreadcrumbDrillToMemberAction(esriAdapter);

    actionManager.registerAction(esriAdapter, 
                                 breadcrumbAction,
                                 "DRILL_STATE_AREA", 
                                 breadcrumbComponent);
  }
    
  /**
   * Returns a new list on each call, so no two areas share one. The map area, data value and
   * extended area factories all build lists with the same root name and value.
   */
  private ActionOrderList _newMapAreaAOL()
  {
    return new ActionOrderList("ROOT_NAME", 1);
  } 
  
  private void _setupMapAreaActions()
  {
    final CitationViewMDESRIMapAdapter esriAdapter = getESRIMapAdapter();
    final BaseGraph actionableViewer = getChartComponent();

    //    Get Managers
    final ActionManagers actionManagers = CitationAdapterUtils
    .getReportActionManagers(esriAdapter);
    final ESRIActionManager actionManager = actionManagers.getESRIActionManager();
    
    // Each action's type is appended right after it is registered, so the menu order for
    // "MAP_AREA" is expand, collapse, drill down, identify, zoom in, zoom out, pan, region
    // selection and rectangular selection.
    final ActionOrderList areaAOL = _newMapAreaAOL();
    
    HttpAction action = actionManager.getExpandAction(esriAdapter);
    actionManager.registerAction(esriAdapter, 
                                 action,
                                 "MAP_AREA",
                                 actionableViewer);
    areaAOL.add(action.getActionType());
    
    action = actionManager.getCollapseAction(esriAdapter);
    actionManager.registerAction(esriAdapter,
                                 action,
                                 "MAP_AREA",
                                 actionableViewer);
    areaAOL.add(action.getActionType());

    action = actionManager.getDrillDownAction(esriAdapter);
    actionManager.registerAction(esriAdapter,
                                 action,
                                 "MAP_AREA",
                                 actionableViewer);
    areaAOL.add(action.getActionType());

    action = actionManager.getIdentifyAction(esriAdapter);
    actionManager.registerAction(esriAdapter,
                                 action,
                                 "MAP_AREA",
                                 actionableViewer);
    areaAOL.add(action.getActionType());
    
    action = actionManager.getZoomInAction(esriAdapter);
    actionManager.registerAction(esriAdapter,
                                 action,
                                 "MAP_AREA",
                                 actionableViewer);
    areaAOL.add(action.getActionType());

    action = actionManager.getZoomOutAction(esriAdapter);
    actionManager.registerAction(esriAdapter,
                                 action,
                                 "MAP_AREA",
                                 actionableViewer);
    areaAOL.add(action.getActionType());
    
    action = actionManager.getPanAction(esriAdapter);
    actionManager.registerAction(esriAdapter,
                                 action,
                                 "MAP_AREA",
                                 actionableViewer);
    areaAOL.add(action.getActionType());

    action = actionManager.getRegionSelectionAction(esriAdapter);
    actionManager.registerAction(esriAdapter,
                                 action,
                                 "MAP_AREA",
                                 actionableViewer);
    areaAOL.add(action.getActionType());
    
    action = actionManager.getRectangularSelectionAction(esriAdapter);
    actionManager.registerAction(esriAdapter,
                                 action,
                                 "MAP_AREA",
                                 actionableViewer);
    areaAOL.add(action.getActionType());

    
    // Report linking is optional. Any exception from looking it up or registering it is logged as
    // a warning, and the order list is still set with the actions already registered.
    try
    {
      action = _setupReportLinkingClickAction();
      // A null result means the map has no action; a disabled action is neither registered nor
      // added to the order.
      if (action != null && action.isEnabled())
      {
        actionManager.registerAction(esriAdapter,
                                     action,
                                     "MAP_AREA",
                                     actionableViewer);
        areaAOL.add(action.getActionType());
      }
    }
    catch(Exception inExc)
    {
      getLog().log(Log.WARN, inExc);
    }
    
    final HttpActionProvider actionProvider = CitationAdapterUtils
      .getActionProvider(esriAdapter);
    
    // Keyed by the viewer's own action support type, whereas the data value area below uses the
    // fixed "ESRIMAP_SUPPORT" id.
    actionProvider.setActionOrderList(actionableViewer.getActionSupportType(), 
                                      areaAOL, 
                                      actionableViewer,
                                      "MAP_AREA");        
  }
  
  private ActionOrderList _newDataValueAOL()
  {
    return new ActionOrderList("ROOT_NAME", 1);
  } 
  
  private void _setupDataValueAreaActions()
   {
    final CitationViewMDESRIMapAdapter esriAdapter = getESRIMapAdapter();
    final HttpActionProvider actionProvider = CitationAdapterUtils
      .getActionProvider(esriAdapter);
    final BaseGraph baseGraph = getChartComponent();
    final ActionOrderList dataValueAOL = _newDataValueAOL();
    // Read once so that the resize action and the graph's resizable flag always agree. When
    // resizing is not allowed, an empty order list is still set for the area.
    final boolean isResizingAllowed = isResizingAllowed(esriAdapter);
    
    if (isResizingAllowed)
    {
      final HttpAction resizeAction = _setupResizeAction();
      dataValueAOL.add(resizeAction.getActionType());
    }

    baseGraph.setResizable(isResizingAllowed);
    
    actionProvider.setActionOrderList(
        "ESRIMAP_SUPPORT", 
        dataValueAOL, 
        getChartComponent(), 
        "DATA_VALUE_AREA");
   }   

  private HttpAction _setupResizeAction()
  {
    final CitationViewMDESRIMapAdapter esriAdapter = getESRIMapAdapter();
    final ActionManagers actionManagers = CitationAdapterUtils
      .getReportActionManagers(esriAdapter);
    final ESRIActionManager actionManager = actionManagers.getESRIActionManager();
    final HttpActionProvider actionProvider = CitationAdapterUtils
     .getActionProvider(esriAdapter);
    final String apAreaId = "DATA_VALUE_AREA";
    final String apActionId = "RESIZE_GRAPH_ACTION";

    final String actionSupportTypeId = "ESRIMAP_SUPPORT";
    final ResizeESRIROM2Command resizeCommand =  
      new ResizeESRIROM2Command(esriAdapter);
       
   // The provider creates the instance for the given support type, area and action id. The command
   // and flags are set before registration, so the registered action is already complete.
   final HttpAction resizeAction = (HttpAction) actionProvider
      .newActionInstance(actionSupportTypeId, apAreaId, apActionId);
   
   resizeAction.setCustom(false);
   resizeAction.setCommand(resizeCommand);
   resizeAction.setExternal(false);
   resizeAction.setActive(true);

   // The Ajax template is built from the adapter's id, with null passed as its second argument.
   if (ESRIActionManager.isAjaxAction(esriAdapter, "TYPE_OTHER_ACTION"))
   {
     //For an Ajax resize, clear the default URL base and use an
     //Ajax resize template for this adapter.
     resizeAction.setURLBase(null);
     resizeAction
       .setURLTemplate(ActionUtil.newWrsAjaxResizeActionTemplate(
         esriAdapter.getAdapterId(),
         null));
   }
   
   // Registered on the chart component in "DATA_VALUE_AREA". The caller receives the action and
   // adds its type to the area's order list.
   actionManager.registerAction(esriAdapter, 
                                resizeAction,
                                apAreaId,
                                getChartComponent());
   return resizeAction;
  }
  
  private HttpAction _setupReportLinkingClickAction() throws Exception
  {
    final CitationViewMDESRIMapAdapter esriAdapter = getESRIMapAdapter();
    // The ROM2 object is cast to CitationGeomap. Any cast failure propagates as an exception,
    // which the caller catches and logs.
    final CitationGeomap esriMap = 
      (CitationGeomap) CitationAdapterUtils.getROM2Object(esriAdapter);
    final HttpAction action;
    AbstractAction romAction = null;
    
    if(esriMap!=null)
      romAction = esriMap.getAction();
    
    // Without a ROM action there is nothing to link to, so null is returned and the caller skips
    // registration.
    if ( romAction != null)
    {
      final ActionManagers actionManagers = CitationAdapterUtils
        .getReportActionManagers(esriAdapter);
      final ESRIActionManager actionManager = actionManagers.getESRIActionManager();
      action = actionManager.getFollowReportLinkAction(romAction,esriAdapter);
      
      return action;
    }
    return null;
  }
  
  private ActionOrderList _newExtendedAreaAOL()
  {
    return new ActionOrderList("ROOT_NAME", 1);
  } 
  
  
  /**
   * Registers a single change-measure action in "MAP_OTHER_AREA" and gives that area its own
   * one-entry order list, keyed like the map area by the graph's action support type.
   */
  private void _setupMeasureSelectionAction()
  {
    final ActionOrderList areaAOL = _newExtendedAreaAOL();
    final CitationViewMDESRIMapAdapter esriAdapter = getESRIMapAdapter();
    final BaseGraph baseGraph = getChartComponent();
    final ActionManagers actionManagers = CitationAdapterUtils
     .getReportActionManagers(esriAdapter);
    final ESRIActionManager actionManager = actionManagers.getESRIActionManager();
     
    HttpAction action = actionManager.getChangeMeasureAction(esriAdapter);
    actionManager.registerAction(esriAdapter,
                                 action,
                                 "MAP_OTHER_AREA",
                                 baseGraph);
    areaAOL.add(action.getActionType());
  
    final HttpActionProvider actionProvider = CitationAdapterUtils
      .getActionProvider(esriAdapter);
    
    actionProvider.setActionOrderList(baseGraph.getActionSupportType(), 
                                      areaAOL, 
                                      baseGraph,
                                      "MAP_OTHER_AREA");        
  }
}
