/*
 * Builds the HttpAction objects that a rendered OLAP graph offers for drill down, collapse, drill
 * up, ascending and descending sort, hiding a member, resizing and breadcrumb drilling, using
 * helpers inherited from GraphActionManager. Each public getter asks the adapter whether the graph
 * can be rendered and whether actions of that type go through Ajax, then picks a disabled, Ajax or
 * plain variant. Each variant is built once per manager under the object lock and kept in its own
 * field, so later calls return the same action object. Sort and hide keep separate slots for
 * ANALYSIS_LABEL_AREA and for every other area id. Breadcrumb actions are delegated to a lazily
 * created BreadcrumbActionManager, which close() releases.
 */
package com.ralnoro.apps.citation.view.tbeans.html.adapters.graph;

import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.apps.citation.model.user.Capabilities;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.view.tbeans.commands.CitationResizeColumnStrategy;
import com.ralnoro.apps.citation.view.tbeans.commands.olap.GraphHideCategoryCommand;
import com.ralnoro.apps.citation.view.tbeans.commands.olap.WRSSortCommand;
import com.ralnoro.apps.citation.view.tbeans.commands.olap.navigation.WRSCollapseCommand;
import com.ralnoro.apps.citation.view.tbeans.commands.olap.navigation.WRSDrillDownCommand;
import com.ralnoro.apps.citation.view.tbeans.commands.olap.navigation.WRSDrillUpCommand;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.BreadcrumbActionManager;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.CitationAdapterUtils;
import com.ralnoro.apps.citation.view.tbeans.util.ActionUtil;
import com.ralnoro.commands.DynamicAttributeCommandInterface;
import com.ralnoro.entities.AttributeDescriptorInterface;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;

public class OLAPGraphActionManager extends GraphActionManager
{
    /**
     * Passes the session scope manager to the superclass. getSessionScopeManager() later supplies
     * the capabilities checked for breadcrumb actions and the manager handed to the breadcrumb
     * helper.
     */
    public OLAPGraphActionManager(SessionScopeManager sessionManager)
    {
        super(sessionManager);
    }

    /**
     * Frees all references.
     */
    public void close()
    {
        // The breadcrumb manager exists only if a breadcrumb action was requested, hence the null
        // check. The cached HttpAction fields are not cleared here, and the superclass close runs
        // last.
        if(_breadcrumbManager != null)
        {
            _breadcrumbManager.close();
        }
        super.close();
    }

    /**
     * Breadcrumb
     */

    private BreadcrumbActionManager _getBreadcrumbActionManager()
    {
        // Creates the breadcrumb manager on first use with this manager's session scope manager
        // and reuses it afterwards. close() relies on this field to release it.
        if(_breadcrumbManager == null)
        {
            _breadcrumbManager = new BreadcrumbActionManager(getSessionScopeManager());
        }
        return _breadcrumbManager;
    }

    private boolean shouldBreadcrumbActionBeEnabled(final VisualAdapterInterface adapter)
    {
        // Both conditions must hold: the session's capabilities must allow OLAP drilling, and the
        // adapter must pass isRom2CompatibleAndRenderable. Both breadcrumb getters share this
        // test, so their enabled state always matches.
        final Capabilities capabilities = getSessionScopeManager().getCapabilities();
        final boolean enabledAction = capabilities.isOLAPDrillAllowed()
                && isRom2CompatibleAndRenderable(adapter);
        return enabledAction;
    }

    public HttpAction getBreadcrumbDrillToLevelAction(final VisualAdapterInterface adapter)
    {
        // The enabled flag is recomputed on every call rather than cached, and is handed to the
        // breadcrumb manager together with the adapter.
        final boolean enabledAction = shouldBreadcrumbActionBeEnabled(adapter);
        return _getBreadcrumbActionManager().getDrillToLevelAction(adapter, enabledAction);
    }

    public HttpAction getBreadcrumbDrillToMemberAction(final VisualAdapterInterface adapter)
    {
        // Uses the same enabled test as the drill-to-level action, applied to the member variant.
        final boolean enabledAction = shouldBreadcrumbActionBeEnabled(adapter);
        return _getBreadcrumbActionManager().getDrillToMemberAction(adapter, enabledAction);
    }

    /**
     * Drill down
     */

    public HttpAction getDrillDownAction(VisualAdapterInterface adapter)
    {
        // Picks one of three cached drill-down actions. It returns the disabled one when
        // canRenderingAttemptBeMade fails, the Ajax one when the adapter treats TYPE_DATA_ACTION
        // as Ajax, and otherwise the plain one. The render check comes first, so a graph that
        // cannot render gets the disabled action even in Ajax mode.
        HttpActionProvider ap = CitationAdapterUtils.getActionProvider(adapter);
        if(!canRenderingAttemptBeMade(adapter))
        {
            return _getDrillDownActionDisabled(ap);
        }
        else if(isAjaxAction(adapter, "TYPE_DATA_ACTION"))
        {
            return _getAjaxifiedDrillDownAction(ap);
        }
        else
        {
            return _getDrillDownActionNonAjax(ap);
        }
    }

    /**
     * Lazy creation inside a synchronized method means concurrent first calls still produce one
     * shared action. The provider is used only on the first call; later calls return the cached
     * action whatever provider they pass.
     */
    synchronized HttpAction _getDrillDownActionDisabled(HttpActionProvider ap)
    {
        if(_drillDownActionDisabled == null)
        {
            _drillDownActionDisabled = _createDrillDownActionDisabled(ap);
        }
        return _drillDownActionDisabled;
    }

    private HttpAction _createDrillDownActionDisabled(HttpActionProvider ap)
    {
        // The disabled variant comes from the same provider definition as the enabled ones. The
        // common drill-down setup is applied first and prepareCommonDisabledActionProperties runs
        // after it.
        HttpAction action = (HttpAction) ap.newActionInstance("OLAP_GRAPH_SUPPORT",
                "CATEGORIZATION_VALUE_AREA", "DRILL_DOWN_ACTION");
        _prepareCommonDrillDownActionProperties(action);
        prepareCommonDisabledActionProperties(action);
        return action;
    }

    synchronized HttpAction _getDrillDownActionNonAjax(HttpActionProvider ap)
    {
        if(_drillDownActionNonAjax == null)
        {
            // The plain variant is the common drill-down setup with no URL template override.
            _drillDownActionNonAjax = _createDrillDownActionNonAjax(ap);
        }
        return _drillDownActionNonAjax;
    }

    private HttpAction _createDrillDownActionNonAjax(HttpActionProvider ap)
    {
        HttpAction drillDownAction = (HttpAction) ap.newActionInstance(
                "OLAP_GRAPH_SUPPORT", "CATEGORIZATION_VALUE_AREA",
                "DRILL_DOWN_ACTION");
        _prepareCommonDrillDownActionProperties(drillDownAction);
        return drillDownAction;
    }

    synchronized HttpAction _getAjaxifiedDrillDownAction(HttpActionProvider ap)
    {
        if(_drillDownActionAjaxified == null)
        {
            // Kept in a separate field from the plain variant, so switching the adapter's Ajax
            // mode returns a different object rather than changing a shared one.
            _drillDownActionAjaxified = _createAjaxifiedDrillDownAction(ap);
        }
        return _drillDownActionAjaxified;
    }

    private HttpAction _createAjaxifiedDrillDownAction(HttpActionProvider ap)
    {
        HttpAction drillDownAction = (HttpAction) ap.newActionInstance(
                "OLAP_GRAPH_SUPPORT", "CATEGORIZATION_VALUE_AREA",
                "DRILL_DOWN_ACTION");
        _prepareCommonDrillDownActionProperties(drillDownAction);
        // The Ajax variant differs from the plain one only by this URL template, which is set
        // after the common properties.
        drillDownAction.setURLTemplate(newVisualAdapterAjaxActionTemplate());
        return drillDownAction;
    }

    private void _prepareCommonDrillDownActionProperties(HttpAction drillDownAction)
    {
        // Tags the action as a TYPE_DATA_ACTION, the same type getDrillDownAction passes to
        // isAjaxAction. A fresh WRSDrillDownCommand is attached to each built action, so each
        // cached variant owns its own command object.
        ActionUtil.assignConstantCustomAttribute(drillDownAction,
                "AJAX_ACTION_TYPE", "TYPE_DATA_ACTION");
        DynamicAttributeCommandInterface actionCommand = new WRSDrillDownCommand();
        drillDownAction.setCommand(actionCommand);
    }

    /**
     * Collapse
     */

    public HttpAction getCollapseAction(VisualAdapterInterface adapter)
    {
        // Uses the same three-way choice as drill down, gated by canRenderingAttemptBeMade. The
        // sort and hide getters use isRom2CompatibleAndRenderable instead.
        HttpActionProvider ap = CitationAdapterUtils.getActionProvider(adapter);
        if(!canRenderingAttemptBeMade(adapter))
        {
            return _getCollapseActionDisabled(ap);
        }
        else if(isAjaxAction(adapter, "TYPE_DATA_ACTION"))
        {
            return _getAjaxifiedCollapseAction(ap);
        }
        else
        {
            return _getCollapseActionNonAjax(ap);
        }
    }

    synchronized HttpAction _getCollapseActionDisabled(HttpActionProvider ap)
    {
        // Built once on the first disabled request and returned unchanged afterwards.
        if(_collapseActionDisabled == null)
        {
            _collapseActionDisabled = _createCollapseActionDisabled(ap);
        }
        return _collapseActionDisabled;
    }

    private HttpAction _createCollapseActionDisabled(HttpActionProvider ap)
    {
        // Collapse actions come from the CATEGORIZATION_VALUE_AREA definition, like drill down.
        // The disabled settings are applied after the collapse setup.
        HttpAction action = (HttpAction) ap.newActionInstance("OLAP_GRAPH_SUPPORT",
                "CATEGORIZATION_VALUE_AREA", "COLLAPSE_ACTION");
        _prepareCommonCollapseActionProperties(action);
        prepareCommonDisabledActionProperties(action);
        return action;
    }

    synchronized HttpAction _getCollapseActionNonAjax(HttpActionProvider ap)
    {
        if(_collapseActionNonAjax == null)
        {
            // The plain collapse variant has no Ajax URL template.
            _collapseActionNonAjax = _createCollapseActionNonAjax(ap);
        }
        return _collapseActionNonAjax;
    }

    private HttpAction _createCollapseActionNonAjax(HttpActionProvider ap)
    {
        HttpAction collapseAction = (HttpAction) ap.newActionInstance(
                "OLAP_GRAPH_SUPPORT", "CATEGORIZATION_VALUE_AREA",
                "COLLAPSE_ACTION");
        _prepareCommonCollapseActionProperties(collapseAction);
        return collapseAction;
    }

    synchronized HttpAction _getAjaxifiedCollapseAction(HttpActionProvider ap)
    {
        if(_collapseActionAjaxified == null)
        {
            // The Ajax collapse variant is cached apart from the plain one.
            _collapseActionAjaxified = _createAjaxifiedCollapseAction(ap);
        }
        return _collapseActionAjaxified;
    }

    private HttpAction _createAjaxifiedCollapseAction(HttpActionProvider ap)
    {
        HttpAction collapseAction = (HttpAction) ap.newActionInstance(
                "OLAP_GRAPH_SUPPORT", "CATEGORIZATION_VALUE_AREA",
                "COLLAPSE_ACTION");
        _prepareCommonCollapseActionProperties(collapseAction);
        // Only this URL template separates the Ajax collapse action from the plain one.
        collapseAction.setURLTemplate(newVisualAdapterAjaxActionTemplate());
        return collapseAction;
    }

    private void _prepareCommonCollapseActionProperties(HttpAction collapseAction)
    {
        // Collapse is also a TYPE_DATA_ACTION. Its setup differs from drill down only in attaching
        // a new WRSCollapseCommand.
        ActionUtil.assignConstantCustomAttribute(collapseAction,
                "AJAX_ACTION_TYPE", "TYPE_DATA_ACTION");
        DynamicAttributeCommandInterface actionCommand = new WRSCollapseCommand();
        collapseAction.setCommand(actionCommand);
    }

    /**
     * Drill Up
     */

    public HttpAction getDrillUpAction(VisualAdapterInterface adapter)
    {
        // Drill up follows the same gate and branch order as drill down and collapse.
        HttpActionProvider ap = CitationAdapterUtils.getActionProvider(adapter);
        if(!canRenderingAttemptBeMade(adapter))
        {
            return _getDrillUpActionDisabled(ap);
        }
        else if(isAjaxAction(adapter, "TYPE_DATA_ACTION"))
        {
            return _getAjaxifiedDrillUpAction(ap);
        }
        else
        {
            return _getDrillUpActionNonAjax(ap);
        }
    }

    synchronized HttpAction _getDrillUpActionDisabled(HttpActionProvider ap)
    {
        if(_drillUpActionDisabled == null)
        {
            // Built once on the first request for a graph that cannot render.
            _drillUpActionDisabled = _createDrillUpActionDisabled(ap);
        }
        return _drillUpActionDisabled;
    }

    private HttpAction _createDrillUpActionDisabled(HttpActionProvider ap)
    {
        // Drill up is defined for CATEGORIZATION_LABEL_AREA, while drill down and collapse use
        // CATEGORIZATION_VALUE_AREA.
        HttpAction action = (HttpAction) ap.newActionInstance("OLAP_GRAPH_SUPPORT",
                "CATEGORIZATION_LABEL_AREA", "DRILL_UP_ACTION");
        _prepareCommonDrillUpActionProperties(action);
        prepareCommonDisabledActionProperties(action);
        return action;
    }

    synchronized HttpAction _getDrillUpActionNonAjax(HttpActionProvider ap)
    {
        if(_drillUpActionNonAjax == null)
        {
            // Cached on first non-Ajax request.
            _drillUpActionNonAjax = _createDrillUpActionNonAjax(ap);
        }
        return _drillUpActionNonAjax;
    }

    private HttpAction _createDrillUpActionNonAjax(HttpActionProvider ap)
    {
        HttpAction drillUpAction = (HttpAction) ap.newActionInstance(
                "OLAP_GRAPH_SUPPORT", "CATEGORIZATION_LABEL_AREA",
                "DRILL_UP_ACTION");
        _prepareCommonDrillUpActionProperties(drillUpAction);
        return drillUpAction;
    }

    synchronized HttpAction _getAjaxifiedDrillUpAction(HttpActionProvider ap)
    {
        if(_drillUpActionAjaxified == null)
        {
            // Cached on first Ajax request.
            _drillUpActionAjaxified = _createAjaxifiedDrillUpAction(ap);
        }
        return _drillUpActionAjaxified;
    }

    private HttpAction _createAjaxifiedDrillUpAction(HttpActionProvider ap)
    {
        HttpAction drillUpAction = (HttpAction) ap.newActionInstance(
                "OLAP_GRAPH_SUPPORT", "CATEGORIZATION_LABEL_AREA",
                "DRILL_UP_ACTION");
        _prepareCommonDrillUpActionProperties(drillUpAction);
        // Adds the Ajax URL template after the common drill-up setup.
        drillUpAction.setURLTemplate(newVisualAdapterAjaxActionTemplate());
        return drillUpAction;
    }

    private void _prepareCommonDrillUpActionProperties(HttpAction drillUpAction)
    {
        ActionUtil.assignConstantCustomAttribute(drillUpAction,
                "AJAX_ACTION_TYPE", "TYPE_DATA_ACTION");
        // Each built drill-up action gets its own WRSDrillUpCommand.
        DynamicAttributeCommandInterface actionCommand = new WRSDrillUpCommand();
        drillUpAction.setCommand(actionCommand);
    }

    /**
     * Sort Ascending
     */

    public HttpAction getSortAscendingAction(VisualAdapterInterface adapter, String areaId)
    {
        // Sort actions are gated by isRom2CompatibleAndRenderable. areaId chooses both the
        // provider definition and the cache slot.
        HttpActionProvider ap = CitationAdapterUtils.getActionProvider(adapter);
        if(!isRom2CompatibleAndRenderable(adapter))
        {
            return _getSortAscendingActionDisabled(ap, areaId);
        }
        else if(isAjaxAction(adapter, "TYPE_DATA_ACTION"))
        {
            return _getAjaxifiedSortAscendingAction(ap, areaId);
        }
        else
        {
            return _getSortAscendingActionNonAjax(ap, areaId);
        }
    }
    
    synchronized HttpAction _getSortAscendingActionDisabled(HttpActionProvider ap, String areaId)
    {
        // Only ANALYSIS_LABEL_AREA gets its own slot; every other areaId shares the category slot.
        // That slot therefore holds the action built with whichever non-analysis areaId arrived
        // first. A later call with a different non-analysis id returns that same action.
        if("ANALYSIS_LABEL_AREA".equals(areaId))
        {
            if(_measureSortAsendingActionDisabled == null)
            {
                _measureSortAsendingActionDisabled = _createSortAscendingActionDisabled(ap, areaId);
            }
            return _measureSortAsendingActionDisabled;
        }
        else
        {
            if(_categorySortAsendingActionDisabled == null)
            {
                _categorySortAsendingActionDisabled = _createSortAscendingActionDisabled(ap, areaId);
            }
            return _categorySortAsendingActionDisabled;
        }
    }
    
    private HttpAction _createSortAscendingActionDisabled(HttpActionProvider ap, String areaId)
    {
        // Uses the same definition lookup as the enabled variants, with disabled properties
        // applied after the sort setup.
        HttpAction action = (HttpAction) ap.newActionInstance(
                "OLAP_GRAPH_SUPPORT", areaId,
                "ASCENDING_SORT_ACTION");
        _prepareCommonSortAscendingActionProperties(action, areaId);
        prepareCommonDisabledActionProperties(action);
        return action;
    }
    
    synchronized HttpAction _getSortAscendingActionNonAjax(HttpActionProvider ap, String areaId)
    {
        if("ANALYSIS_LABEL_AREA".equals(areaId))
        {
            // Measure slot for the plain variant, used only for ANALYSIS_LABEL_AREA.
            if(_measureSortAsendingActionNonAjax == null)
            {
                _measureSortAsendingActionNonAjax = _createSortAscendingActionNonAjax(ap, areaId);
            }
            return _measureSortAsendingActionNonAjax;
        }
        else
        {
            // Category slot shared by all other area ids.
            if(_categorySortAsendingActionNonAjax == null)
            {
                _categorySortAsendingActionNonAjax = _createSortAscendingActionNonAjax(ap, areaId);
            }
            return _categorySortAsendingActionNonAjax;
        }
    }

    private HttpAction _createSortAscendingActionNonAjax(HttpActionProvider ap, String areaId)
    {
        HttpAction sortAscendingAction = (HttpAction) ap.newActionInstance(
                "OLAP_GRAPH_SUPPORT", areaId,
                "ASCENDING_SORT_ACTION");
        _prepareCommonSortAscendingActionProperties(sortAscendingAction, areaId);
        return sortAscendingAction;
    }

    synchronized HttpAction _getAjaxifiedSortAscendingAction(HttpActionProvider ap, String areaId)
    {
        if("ANALYSIS_LABEL_AREA".equals(areaId))
        {
            // Ajax measure slot, filled on first use.
            if(_measureSortAsendingActionAjaxified == null)
            {
                _measureSortAsendingActionAjaxified = _createAjaxifiedSortAscendingAction(ap, areaId);
            }
            return _measureSortAsendingActionAjaxified;
        }
        else
        {
            if(_categorySortAsendingActionAjaxified == null)
            {
                // Ajax category slot, shared by every non-analysis area id.
                _categorySortAsendingActionAjaxified = _createAjaxifiedSortAscendingAction(ap, areaId);
            }
            return _categorySortAsendingActionAjaxified;
        }
    }
    
    private HttpAction _createAjaxifiedSortAscendingAction(HttpActionProvider ap, String areaId)
    {
        HttpAction sortAscendingAction = (HttpAction) ap.newActionInstance(
                "OLAP_GRAPH_SUPPORT", areaId,
                "ASCENDING_SORT_ACTION");
        _prepareCommonSortAscendingActionProperties(sortAscendingAction, areaId);
        // The Ajax URL template is set after the sort properties, so it is the only difference
        // from the plain variant.
        sortAscendingAction.setURLTemplate(newVisualAdapterAjaxActionTemplate());
        return sortAscendingAction;
    }

    private void _prepareCommonSortAscendingActionProperties(HttpAction sortAscendingAction, String areaId)
    {
        ActionUtil.assignConstantCustomAttribute(sortAscendingAction,
                "AJAX_ACTION_TYPE", "TYPE_DATA_ACTION");

        // The initial value is overwritten on both branches. ANALYSIS_LABEL_AREA gives category
        // 100 and a formatted label, and any other area id gives 200 and a plain label.
        int sortCategory = 100; // default
        String label = ""; //$NON-NLS-1$
        if("ANALYSIS_LABEL_AREA".equals(areaId))
        {
            // The measure label comes from processFormat with the %areaValue%() argument, while
            // the category label below is a fixed resource string.
            label = getResourceBundle().processFormat("view.report.sortAscending.by.fmt.txt", "%areaValue%()"); //$NON-NLS-1$ //$NON-NLS-2$
            sortCategory = 100;
        }
        else
        {
            label = getResourceBundle().getString("view.report.sortAscending.txt"); //$NON-NLS-1$
            sortCategory = 200;
        }

        // The same text goes into Label and ShortDescription. Each attribute is marked dynamic
        // only after its value is set.
        setDisplayLabel(sortAscendingAction, label);
        ActionUtil.makeAttributeDynamic(sortAscendingAction, "Label", true);

        ActionUtil.assignConstantAttribute(sortAscendingAction, "ShortDescription", label);
        ActionUtil.makeAttributeDynamic(sortAscendingAction,
                "ShortDescription", true);
        
        // Both the normal image and the _dis image are set on every variant, enabled or not.
        setImage(sortAscendingAction, "wrs_SortAlphaAscendingWRS");//$NON-NLS-1$
        setDisabledImage(sortAscendingAction, "wrs_SortAlphaAscendingWRS_dis");//$NON-NLS-1$

        // Command
        WRSSortCommand sortAscendingCLACommand = new WRSSortCommand();
        // Ascending sorts use sort type 2 and descending sorts use 3. For example, an ascending
        // sort on a category area sends type 2 with category 200.
        sortAscendingCLACommand.setSortType(2);
        sortAscendingCLACommand.setSortCategory(sortCategory);
        sortAscendingAction.setCommand(sortAscendingCLACommand);
    }

    /**
     * Sort Descending
     */

    public HttpAction getSortDescendingAction(VisualAdapterInterface adapter, String areaId)
    {
        // Uses the same isRom2CompatibleAndRenderable gate and branch order as the ascending sort.
        HttpActionProvider ap = CitationAdapterUtils.getActionProvider(adapter);
        if(!isRom2CompatibleAndRenderable(adapter))
        {
            return _getSortDescendingActionDisabled(ap, areaId);
        }
        else if(isAjaxAction(adapter, "TYPE_DATA_ACTION"))
        {
            return _getAjaxifiedSortDescendingAction(ap, areaId);
        }
        else
        {
            return _getSortDescendingActionNonAjax(ap, areaId);
        }
    }
    
    synchronized HttpAction _getSortDescendingActionDisabled(HttpActionProvider ap, String areaId)
    {
        // Follows the same slot rule as ascending: ANALYSIS_LABEL_AREA is separate, and all other
        // ids share one category slot.
        if("ANALYSIS_LABEL_AREA".equals(areaId))
        {
            if(_measureSortDescendingActionDisabled == null)
            {
                _measureSortDescendingActionDisabled = _createSortDescendingActionDisabled(ap, areaId);
            }
            return _measureSortDescendingActionDisabled;
        }
        else
        {
            if(_categorySortDescendingActionDisabled == null)
            {
                _categorySortDescendingActionDisabled = _createSortDescendingActionDisabled(ap, areaId);
            }
            return _categorySortDescendingActionDisabled;
        }
    }
    
    private HttpAction _createSortDescendingActionDisabled(HttpActionProvider ap, String areaId)
    {
        // The disabled descending action uses the DESCENDING_SORT_ACTION definition for the given
        // area, with disabled settings applied after the sort setup.
        HttpAction action = (HttpAction) ap.newActionInstance(
                "OLAP_GRAPH_SUPPORT", areaId,
                "DESCENDING_SORT_ACTION");
        _prepareCommonSortDescendingActionProperties(action, areaId);
        prepareCommonDisabledActionProperties(action);
        return action;
    }
    
    synchronized HttpAction _getSortDescendingActionNonAjax(HttpActionProvider ap, String areaId)
    {
        if("ANALYSIS_LABEL_AREA".equals(areaId))
        {
            // Plain measure slot.
            if(_measureSortDescendingActionNonAjax == null)
            {
                _measureSortDescendingActionNonAjax = _createSortDescendingActionNonAjax(ap, areaId);
            }
            return _measureSortDescendingActionNonAjax;
        }
        else
        {
            if(_categorySortDescendingActionNonAjax == null)
            {
                // Plain category slot, built with the first non-analysis areaId seen.
                _categorySortDescendingActionNonAjax = _createSortDescendingActionNonAjax(ap, areaId);
            }
            return _categorySortDescendingActionNonAjax;
        }
    }

    private HttpAction _createSortDescendingActionNonAjax(HttpActionProvider ap, String areaId)
    {
        HttpAction sortDescendingAction = (HttpAction) ap.newActionInstance(
                "OLAP_GRAPH_SUPPORT", areaId,
                "DESCENDING_SORT_ACTION");
        _prepareCommonSortDescendingActionProperties(sortDescendingAction, areaId);
        return sortDescendingAction;
    }

    synchronized HttpAction _getAjaxifiedSortDescendingAction(HttpActionProvider ap, String areaId)
    {
        if("ANALYSIS_LABEL_AREA".equals(areaId))
        {
            if(_measureSortDescendingActionAjaxified == null)
            {
                // Ajax measure slot.
                _measureSortDescendingActionAjaxified = _createAjaxifiedSortDescendingAction(ap, areaId);
            }
            return _measureSortDescendingActionAjaxified;
        }
        else
        {
            if(_categorySortDescendingActionAjaxified == null)
            {
                // Ajax category slot.
                _categorySortDescendingActionAjaxified = _createAjaxifiedSortDescendingAction(ap, areaId);
            }
            return _categorySortDescendingActionAjaxified;
        }
    }

    private HttpAction _createAjaxifiedSortDescendingAction(HttpActionProvider ap, String areaId)
    {
        HttpAction sortDescendingAction = (HttpAction) ap.newActionInstance(
                "OLAP_GRAPH_SUPPORT", areaId,
                "DESCENDING_SORT_ACTION");
        _prepareCommonSortDescendingActionProperties(sortDescendingAction, areaId);
        // The URL template is added after the common descending setup.
        sortDescendingAction.setURLTemplate(newVisualAdapterAjaxActionTemplate());
        return sortDescendingAction;
    }

    private void _prepareCommonSortDescendingActionProperties(HttpAction sortDescendingAction, String areaId)
    {
        ActionUtil.assignConstantCustomAttribute(sortDescendingAction,
                "AJAX_ACTION_TYPE", "TYPE_DATA_ACTION");

        // Mirrors the ascending rule: 100 for ANALYSIS_LABEL_AREA and 200 otherwise, with the
        // default always replaced.
        int sortCategory = 100; // default
        String label = ""; //$NON-NLS-1$
        if("ANALYSIS_LABEL_AREA".equals(areaId))
        {
            // The measure label is formatted with the same %areaValue%() argument as the ascending
            // one, from the descending resource key.
            label = getResourceBundle().processFormat("view.report.sortDescending.by.fmt.txt", "%areaValue%()"); //$NON-NLS-1$ //$NON-NLS-2$
            sortCategory = 100;
        }
        else
        {
            label = getResourceBundle().getString("view.report.sortDescending.txt"); //$NON-NLS-1$
            sortCategory = 200;
        }

        // Label and ShortDescription share one text, and both are then made dynamic.
        setDisplayLabel(sortDescendingAction, label);
        ActionUtil.makeAttributeDynamic(sortDescendingAction, "Label", true);

        ActionUtil.assignConstantAttribute(sortDescendingAction,
                "ShortDescription", label);
        ActionUtil.makeAttributeDynamic(sortDescendingAction,
                "ShortDescription", true);
        
        // Descending images are set for both states on every variant.
        setImage(sortDescendingAction, "wrs_SortAlphaDescendingWRS");//$NON-NLS-1$
        setDisabledImage(sortDescendingAction, "wrs_SortAlphaDescendingWRS_dis");//$NON-NLS-1$

        // Command
        WRSSortCommand sortDescendingCLACommand = new WRSSortCommand();
        // Sort type 3 distinguishes descending from the ascending type 2, and the category is
        // carried over from the area check.
        sortDescendingCLACommand.setSortType(3);
        sortDescendingCLACommand.setSortCategory(sortCategory);
        sortDescendingAction.setCommand(sortDescendingCLACommand);
    }

    /**
     * Hide
     */
    
    public HttpAction getHideDataItemAction(VisualAdapterInterface adapter, String areaId)
    {
        // Hide uses the same gate as sort, and areaId again picks between the measure and category
        // slots.
        HttpActionProvider ap = CitationAdapterUtils.getActionProvider(adapter);
        if(!isRom2CompatibleAndRenderable(adapter))
        {
            return _getHideActionDisabled(ap, areaId);
        }
        else if(isAjaxAction(adapter, "TYPE_DATA_ACTION"))
        {
            return _getAjaxifiedHideAction(ap, areaId);
        }
        else
        {
            return _getHideActionNonAjax(ap, areaId);
        }
    }
    
    synchronized HttpAction _getHideActionDisabled(HttpActionProvider ap, String areaId)
    {
        if("ANALYSIS_LABEL_AREA".equals(areaId))
        {
            // Measure slot for the disabled hide action.
            if(_measureHideActionDisabled == null)
            {
                _measureHideActionDisabled = _createHideActionDisabled(ap, areaId);
            }
            return _measureHideActionDisabled;
        }
        else
        {
            if(_categoryHideActionDisabled == null)
            {
                // Category slot shared by every non-analysis areaId.
                _categoryHideActionDisabled = _createHideActionDisabled(ap, areaId);
            }
            return _categoryHideActionDisabled;
        }
    }
    
    private HttpAction _createHideActionDisabled(HttpActionProvider ap, String areaId)
    {
        // Hide actions are created directly with new HttpAction() rather than from the provider.
        // All their properties come from the common hide setup, followed by the disabled settings.
        HttpAction action = new HttpAction();
        _prepareCommonHideActionProperties(action, areaId);
        prepareCommonDisabledActionProperties(action);
        return action;
    }
    
    synchronized HttpAction _getHideActionNonAjax(HttpActionProvider ap, String areaId)
    {
        if("ANALYSIS_LABEL_AREA".equals(areaId))
        {
            if(_measureHideActionNonAjax == null)
            {
                // Cached plain hide action for ANALYSIS_LABEL_AREA.
                _measureHideActionNonAjax = _createHideActionNonAjax(ap, areaId);
            }
            return _measureHideActionNonAjax;
        }
        else
        {
            if(_categoryHideActionNonAjax == null)
            {
                // Cached plain hide action for all other areas.
                _categoryHideActionNonAjax = _createHideActionNonAjax(ap, areaId);
            }
            return _categoryHideActionNonAjax;
        }
    }

    private HttpAction _createHideActionNonAjax(HttpActionProvider ap, String areaId)
    {
        HttpAction hideAction = new HttpAction();
        _prepareCommonHideActionProperties(hideAction, areaId);
        return hideAction;
    }

    
    synchronized HttpAction _getAjaxifiedHideAction(HttpActionProvider ap, String areaId)
    {
        if("ANALYSIS_LABEL_AREA".equals(areaId))
        {
            if(_measureHideActionAjaxified == null)
            {
                // Cached Ajax hide action for ANALYSIS_LABEL_AREA.
                _measureHideActionAjaxified = _createAjaxifiedHideAction(ap, areaId);
            }
            return _measureHideActionAjaxified;
        }
        else
        {
            if(_categoryHideActionAjaxified == null)
            {
                // Cached Ajax hide action for all other areas.
                _categoryHideActionAjaxified = _createAjaxifiedHideAction(ap, areaId);
            }
            return _categoryHideActionAjaxified;
        }
    }    
    
    private HttpAction _createAjaxifiedHideAction(HttpActionProvider ap, String areaId)
    {
        HttpAction hideAction = new HttpAction();
        _prepareCommonHideActionProperties(hideAction, areaId);
        // The Ajax template goes on after the hide setup, as in the other Ajax builders.
        hideAction.setURLTemplate(newVisualAdapterAjaxActionTemplate());
        return hideAction;
    }

    private void _prepareCommonHideActionProperties(HttpAction hideAction, String areaId)
    {
        // The action type is set here because no provider definition supplies one for directly
        // created hide actions.
        ActionUtil.assignConstantCustomAttribute(hideAction, "AJAX_ACTION_TYPE",
                "TYPE_DATA_ACTION");
        hideAction.setActionType("RS_REMOVE_MEMBER_ACTION");

        
        // The label text is the same for both areas; only the hidden attribute that identifies the
        // member differs.
        String label = getResourceBundle().processFormat("view.report.hide.member.fmt.txt", "%areaValue%()");//$NON-NLS-1$ //$NON-NLS-2$
        if("ANALYSIS_LABEL_AREA".equals(areaId))
        {
            // For the analysis area the member is carried in tupleElement. This attribute starts
            // as null, is hidden and dynamic, and its descriptor gets COMMAND set to true. The
            // descriptor is dereferenced without a null check, so this order relies on putValue
            // having made the attribute known first.
            hideAction.putValue("tupleElement", null);
            ActionUtil.makeAttributeVisible(hideAction, "tupleElement", false);
            ActionUtil.makeAttributeDynamic(hideAction, "tupleElement", true);
            AttributeDescriptorInterface teDescriptor = hideAction.getAttributeDescriptor("tupleElement");
            teDescriptor.setSupplementalProperty("COMMAND", Boolean.TRUE);            
        }
        else
        {
            // Every other area carries the member in uniqueLevelName, set up in the same order and
            // with the same flags.
            hideAction.putValue("uniqueLevelName", null);
            ActionUtil.makeAttributeVisible(hideAction, "uniqueLevelName", false);
            ActionUtil.makeAttributeDynamic(hideAction, "uniqueLevelName", true);
            AttributeDescriptorInterface lnDescriptor = hideAction.getAttributeDescriptor("uniqueLevelName");
            lnDescriptor.setSupplementalProperty("COMMAND", Boolean.TRUE);            
        }
        
        // Label is made dynamic after the label text is set. Unlike sort, no ShortDescription is
        // assigned.
        setDisplayLabel(hideAction, label);
        ActionUtil.makeAttributeDynamic(hideAction, "Label", true);
        
        setImage(hideAction, "wrs_RemoveMember"); //$NON-NLS-1$
        setDisabledImage(hideAction, "wrs_RemoveMember_dis"); //$NON-NLS-1$
        
        // A fresh GraphHideCategoryCommand is attached for both areas.
        GraphHideCategoryCommand hideCategoryCommand = new GraphHideCategoryCommand();
        hideAction.setCommand(hideCategoryCommand);
    }


    
    /**
     * Resize
     */
    
    /**
     * Create a resize action for the OLAP graph.
     */
    public HttpAction getResizeAction(VisualAdapterInterface adapter)
    {
        // Resize has no disabled variant and tests for TYPE_OTHER_ACTION, so the Ajax mode for
        // data actions does not decide it.
        HttpActionProvider ap = CitationAdapterUtils.getActionProvider(adapter);
        if(isAjaxAction(adapter, "TYPE_OTHER_ACTION"))
        {
            return _getAjaxifiedResizeAction(ap);
        }
        else
        {
            return _getResizeActionNonAjax(ap);
        }
    }
    
    synchronized HttpAction _getResizeActionNonAjax(HttpActionProvider ap)
    {
        // Created on the first non-Ajax resize request and reused afterwards.
        if(_resizeActionNonAjax == null)
        {
            _resizeActionNonAjax = _createResizeActionNonAjax(ap);
        }
        return _resizeActionNonAjax;
    }
    
    private HttpAction _createResizeActionNonAjax(HttpActionProvider ap)
    {
        // Resize comes from the DATA_VALUE_AREA definition, the same area id given to the resize
        // strategy.
        HttpAction resizeAction = (HttpAction) ap.newActionInstance("OLAP_GRAPH_SUPPORT",
                "DATA_VALUE_AREA",
                "RESIZE_GRAPH_ACTION");
        _prepareCommonResizeActionProperties(resizeAction);
        return resizeAction;
    }
    
    synchronized HttpAction _getAjaxifiedResizeAction(HttpActionProvider ap)
    {
        if(_resizeActionAjaxified == null)
        {
            // Created on the first Ajax resize request and reused afterwards.
            _resizeActionAjaxified = _createAjaxifiedResizeAction(ap);
        }
        return _resizeActionAjaxified;
    }

    private HttpAction _createAjaxifiedResizeAction(HttpActionProvider ap)
    {
        HttpAction resizeAction = (HttpAction) ap.newActionInstance("OLAP_GRAPH_SUPPORT",
                "DATA_VALUE_AREA",
                "RESIZE_GRAPH_ACTION");
        
        _prepareCommonResizeActionProperties(resizeAction);
        // The Ajax URL template is set after the common resize setup.
        resizeAction.setURLTemplate(newVisualAdapterAjaxActionTemplate());
        return resizeAction;
    }
    
    private void _prepareCommonResizeActionProperties(HttpAction resizeAction)
    {
        // Custom-action common properties are applied first. The action is then forced active and
        // given its type, so those two settings hold after this call.
        prepareCustomActionCommonProperties(resizeAction);
        resizeAction.setActive(true);
        resizeAction.setActionType("RESIZE_GRAPH_ACTION");        
        // TYPE_OTHER_ACTION here matches the type getResizeAction passes to isAjaxAction.
        ActionUtil.assignConstantCustomAttribute(resizeAction, "AJAX_ACTION_TYPE", "TYPE_OTHER_ACTION");
        
        // The strategy is initialized with the prepared action, DATA_VALUE_AREA and the locale
        // before it is attached to the action.
        CitationResizeColumnStrategy resizeStrategy = new CitationResizeColumnStrategy();
        resizeStrategy.initializeAction(resizeAction, "DATA_VALUE_AREA", getLocale());
        resizeAction.setActionStrategy(resizeStrategy);
    }
    
    
    /**
     * Breadcrumb Manager
     */
    private BreadcrumbActionManager _breadcrumbManager = null;

    /**
     * Cached actions.
     */

    /** Drill Down cached actions **/
    private HttpAction _drillDownActionNonAjax = null;
    /**
     * Each field is null until its getter first runs, and is then reused for the manager's
     * lifetime.
     */
    private HttpAction _drillDownActionAjaxified = null;
    /**
     * Filled only when canRenderingAttemptBeMade fails for the adapter.
     */
    private HttpAction _drillDownActionDisabled = null;

    /** Collapse cached actions **/
    private HttpAction _collapseActionNonAjax = null;
    private HttpAction _collapseActionAjaxified = null;
    /**
     * Filled only when canRenderingAttemptBeMade fails for the adapter.
     */
    private HttpAction _collapseActionDisabled = null;

    /** Drill Up cached actions **/
    private HttpAction _drillUpActionNonAjax = null;
    private HttpAction _drillUpActionAjaxified = null;
    /**
     * Filled only when canRenderingAttemptBeMade fails for the adapter.
     */
    private HttpAction _drillUpActionDisabled = null;

    /** Measure Sort Ascending cached actions **/
    private HttpAction _measureSortAsendingActionNonAjax = null;
    private HttpAction _measureSortAsendingActionAjaxified = null;
    /**
     * Measure slots serve only ANALYSIS_LABEL_AREA.
     */
    private HttpAction _measureSortAsendingActionDisabled = null;

    /** Category Sort Ascending cached actions **/
    private HttpAction _categorySortAsendingActionNonAjax = null;
    /**
     * Category slots serve every areaId other than ANALYSIS_LABEL_AREA.
     */
    private HttpAction _categorySortAsendingActionAjaxified = null;
    private HttpAction _categorySortAsendingActionDisabled = null;

    /** Measure Sort Descending cached actions **/
    private HttpAction _measureSortDescendingActionNonAjax = null;
    private HttpAction _measureSortDescendingActionAjaxified = null;
    /**
     * Filled when isRom2CompatibleAndRenderable fails for an ANALYSIS_LABEL_AREA request.
     */
    private HttpAction _measureSortDescendingActionDisabled = null;

    /** Category Sort Descending cached actions **/
    private HttpAction _categorySortDescendingActionNonAjax = null;
    private HttpAction _categorySortDescendingActionAjaxified = null;
    /**
     * Filled when isRom2CompatibleAndRenderable fails for any non-analysis area.
     */
    private HttpAction _categorySortDescendingActionDisabled = null;

    /** Measure Hide cached actions **/
    private HttpAction _measureHideActionNonAjax = null;
    private HttpAction _measureHideActionAjaxified = null;
    /**
     * Hide slots hold actions built with new HttpAction() rather than from the provider.
     */
    private HttpAction _measureHideActionDisabled = null;

    /** Category Hide cached actions **/
    private HttpAction _categoryHideActionNonAjax = null;
    private HttpAction _categoryHideActionAjaxified = null;
    /**
     * Holds the action built for the first non-analysis areaId that reached the disabled hide
     * getter.
     */
    private HttpAction _categoryHideActionDisabled = null;

    /** Resize cached actions **/
    private HttpAction _resizeActionNonAjax = null;
    /**
     * There is no disabled resize slot because getResizeAction only chooses between the Ajax and
     * plain variants.
     */
    private HttpAction _resizeActionAjaxified = null;
}
