/*
 * Attaches a context popup menu to the inner data component of a listing table, crosstab,
 * relational graph or OLAP graph adapter, then fills it with the actions the session's
 * capabilities allow. Each public entry point finds the inner component by a fixed component name
 * and gets or creates a popup feature for a given action support type. It then passes that feature
 * to the table or graph configurer. The configurers get the capabilities, the action provider and
 * the action managers through CitationAdapterUtils. They register each chosen action with the
 * feature under "POPMENU_AREA" and add its action type to an ActionOrderList. That list is then
 * set on the action provider, so the order of the add calls is the menu order.
 */
package com.ralnoro.apps.citation.view.tbeans.html.adapters;

import com.ralnoro.actionprovider.ActionList;
import com.ralnoro.actionprovider.ActionOrderList;
import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.model.user.Capabilities;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.graph.GraphActionManager;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.table.CrosstabActionManager;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.table.ListingActionManager;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.table.TableActionManager;
import com.ralnoro.report.render.view.html.adapters.AbstractDynamicTransformationBeanAdapter;
import com.ralnoro.report.render.view.html.adapters.graph.GraphAdapter;
import com.ralnoro.report.render.view.html.adapters.graph.OLAPGraphAdapter;
import com.ralnoro.report.render.view.html.adapters.table.AbstractTableAdapter;
import com.ralnoro.report.render.view.html.adapters.table.MDTableAdapter;
import com.ralnoro.report.render.view.html.adapters.table.TableAdapter;
import com.ralnoro.servlet.tbeans.BaseActionTransformation;
import com.ralnoro.servlet.tbeans.TransformationInterface;
import com.ralnoro.servlet.tbeans.features.ActionProviderPopupMenuFeature;
import com.ralnoro.servlet.tbeans.features.FeatureList;
import com.ralnoro.servlet.tbeans.graphics.BaseGraph;
import com.ralnoro.servlet.tbeans.graphics.html.GraphComposite;
import com.ralnoro.servlet.tbeans.olapgraphics.html.OLAPGraphComposite;
import com.ralnoro.servlet.tbeans.olaptableview.html.OLAPTableView;
import com.ralnoro.servlet.tbeans.olaptableview.html.OLAPTableViewComposite;
import com.ralnoro.servlet.tbeans.tableview.html.TableView;
import com.ralnoro.servlet.tbeans.tableview.html.TableViewComposite;

import java.util.Iterator;

/**
 * Has only static methods; the only state carried between calls is the popup features left in each
 * bean's feature list.
 */
public class ActionProviderPopupMenuFeatureHelper {
    


    /**
     * Casts the adapter's bean to TableViewComposite and works on its "TABLEVIEW_TABLEDATA"
     * component, so a listing adapter backed by any other bean fails with a ClassCastException
     * before any menu work.
     */
    public static void configureListTableMainPopupMenu( TableAdapter tableAdapter ) {
        TableViewComposite tableComposite = (TableViewComposite)tableAdapter.getTransformationBean();
        TableView tableView = (TableView)tableComposite.getComponent( "TABLEVIEW_TABLEDATA" );
        // The relational support type keeps this menu apart from any OLAP popup feature that the
        // same table view may also hold.
        ActionProviderPopupMenuFeature popupMenuFeature = _getCreatePopupFeature( tableView,
                                                                                  tableView.getFeatures(),
                                                                                  "RELATIONAL_SELECTOR_POPMENU_SUPPORT" );
        _configureTableMainPopupMenu( popupMenuFeature, tableAdapter );
    }
    
    
    /**
     * Same flow as the listing case, but on the OLAP table view's "OLAPTABLEVIEW_TABLEDATA"
     * component, with the OLAP support type.
     */
    public static void configureCrosstabMainPopupMenu( MDTableAdapter tableAdapter ) {
        OLAPTableViewComposite tableComposite = (OLAPTableViewComposite)tableAdapter.getTransformationBean();
        OLAPTableView tableView = (OLAPTableView)tableComposite.getComponent( "OLAPTABLEVIEW_TABLEDATA" );
        ActionProviderPopupMenuFeature popupMenuFeature = _getCreatePopupFeature( tableView,
                                                                                  tableView.getFeatures(),
                                                                                  "OLAP_SELECTOR_POPMENU_SUPPORT" );
        _configureTableMainPopupMenu( popupMenuFeature, tableAdapter );
    }
    
   
    /**
     * The OLAP support type is chosen here, while the graph configurer itself is the same one used
     * for relational graphs.
     */
    public static void configureOLAPGraphMainPopupMenu( OLAPGraphAdapter graphAdapter ) {
        // extractBaseGraph returns null for a bean that is neither graph composite, in which case
        // the getFeatures call below throws a NullPointerException.
        BaseGraph baseGraph = extractBaseGraph( graphAdapter );
        ActionProviderPopupMenuFeature popupMenuFeature = _getCreatePopupFeature( baseGraph,
                                                                                  baseGraph.getFeatures(),
                                                                                  "OLAP_SELECTOR_POPMENU_SUPPORT" );
        configureGraphMainPopupMenu( popupMenuFeature, graphAdapter );
    }

    /**
     * Same as the OLAP graph path except for the relational support type; the graph action manager
     * is still picked later from the adapter's class.
     */
    public static void configureRelationalGraphMainPopupMenu( GraphAdapter graphAdapter ) {
        BaseGraph baseGraph = extractBaseGraph( graphAdapter );
        ActionProviderPopupMenuFeature popupMenuFeature = _getCreatePopupFeature( baseGraph,
                                                                                  baseGraph.getFeatures(),
                                                                                  "RELATIONAL_SELECTOR_POPMENU_SUPPORT" );
        configureGraphMainPopupMenu( popupMenuFeature, graphAdapter );
    }

    /**
     * Chooses the component name by the bean's class: "GRAPH_CHART" for GraphComposite and
     * "OLAPGRAPH_CHART" for OLAPGraphComposite; any other bean yields null.
     */
    private static BaseGraph extractBaseGraph( AbstractDynamicTransformationBeanAdapter tbeanAdapter ) {
        TransformationInterface tbean = tbeanAdapter.getTransformationBean();
        BaseGraph baseGraph;
        if( tbean instanceof GraphComposite ) {
            GraphComposite rgComposite = (GraphComposite)tbean;
            baseGraph = (BaseGraph)rgComposite.getComponent( "GRAPH_CHART" );
            return baseGraph;
        } else if( tbean instanceof OLAPGraphComposite ) {
            OLAPGraphComposite ogComposite = (OLAPGraphComposite)tbean;
            baseGraph = (BaseGraph)ogComposite.getComponent( "OLAPGRAPH_CHART" );
            return baseGraph;
        }
        return null;
    }

    /**
     * Returns the first popup feature in the list whose support type matches, or appends a new one
     * bound to the bean, so repeated configuration reuses one feature per support type instead of
     * stacking duplicates.
     */
    private static ActionProviderPopupMenuFeature _getCreatePopupFeature( BaseActionTransformation tbean,
                                                                          FeatureList featureList,
                                                                          String actionSupportType ) {
        if( !featureList.isEmpty() ) {
            for( Iterator fItor = featureList.getList().iterator(); fItor.hasNext(); ) {
                Object feature = fItor.next();
                // Other feature kinds in the list are passed over; only popup features are
                // compared by support type.
                if( feature instanceof ActionProviderPopupMenuFeature ) {
                    ActionProviderPopupMenuFeature candidate = (ActionProviderPopupMenuFeature)feature;
                    // Example: a list that already holds an OLAP-typed popup feature, asked for
                    // the relational type, finds no match and gains a second popup feature.
                    if( CommonUtils.equalsConsiderNull( actionSupportType, candidate.getActionSupportType() ) ) {
                        return candidate;
                    }
                }
            }
        }
        // Added to the list so that the next lookup with the same support type returns this
        // instance.
        ActionProviderPopupMenuFeature outFeature = new ActionProviderPopupMenuFeature( tbean, actionSupportType );
        featureList.add( outFeature );
        return outFeature;
    }

    
    /**
     * Builds the table menu in this order: data, sort priority, totals, percent of total,
     * filter/rank, member properties, separator, exception highlighting, export, separator, rotate
     * and separator, data details, properties.
     */
    private static void _configureTableMainPopupMenu( ActionProviderPopupMenuFeature popupMenuFeature, AbstractTableAdapter tableAdapter ) {

        // initialize the supporting interfaces for the specified table adapter
        SessionScopeManager sessionScopeManager = CitationAdapterUtils.getSessionScopeManager( tableAdapter );
        Capabilities capabilities = sessionScopeManager.getCapabilities();
        HttpActionProvider actionProvider = CitationAdapterUtils.getActionProvider( tableAdapter );
        CitationTable table = (CitationTable)CitationAdapterUtils.getROM2Object( tableAdapter );
        // Whether the adapter is a crosstab comes from its class, while the OLAP flag comes from
        // the table model and is false when the adapter has no ROM2 object.
        boolean isMultiDimensional = tableAdapter instanceof MDTableAdapter;
        boolean isOLAP = (table != null && table.isOLAP());
        boolean isLinked = tableAdapter.isLinked();

        // look up the action manager matching the kind of table adapter
        ActionManagers actionManagers = CitationAdapterUtils.getReportActionManagers( tableAdapter );
        // Resolves to the crosstab manager for an MDTableAdapter and to the listing manager
        // otherwise, so the shared calls below build crosstab or listing actions to match.
        TableActionManager actionManager = actionManagers.getTableActionManager( tableAdapter );

        ActionOrderList rootAol = new ActionOrderList( "ROOT_NAME", 13 );

        if( capabilities.isTableAndGraphBasicEditAllowed() ) {
            HttpAction dataAction = actionManager.getAssignDataAction( tableAdapter );
            actionManager.registerAction( tableAdapter, dataAction, "POPMENU_AREA", popupMenuFeature );
            rootAol.add( dataAction.getActionType() );
        }

        // Sort priority is offered only for plain listings: a linked table or a crosstab skips it.
        // The non-short-circuit & gives the same result as && for these two booleans.
        if( capabilities.isTableAndGraphBasicEditAllowed() && (!isLinked & !isMultiDimensional) ) {

            HttpAction sortPriorityAction = _setupSortPriorityAction( tableAdapter, popupMenuFeature );
            rootAol.add( sortPriorityAction.getActionType() );

        }

        if( capabilities.isTableAndGraphBasicEditAllowed() ) {

            HttpAction totalsAction = actionManager.getTotalsAction( tableAdapter );
            actionManager.registerAction( tableAdapter, totalsAction, "POPMENU_AREA", popupMenuFeature );
            rootAol.add( totalsAction.getActionType() );
        }

        if( capabilities.isTableAndGraphBasicEditAllowed() ) {
            HttpAction potAction = actionManager.getPercentOfTotalAction( tableAdapter );
            actionManager.registerAction( tableAdapter, potAction, "POPMENU_AREA", popupMenuFeature );
            rootAol.add( potAction.getActionType() );
        }

        if( capabilities.isTableAndGraphBasicEditAllowed() ) {
            HttpAction filterRankAction = actionManager.getFilterRankAction( tableAdapter );
            actionManager.registerAction( tableAdapter, filterRankAction, "POPMENU_AREA", popupMenuFeature );
            rootAol.add( filterRankAction.getActionType() );
        }

        // Needs both an OLAP table model and advanced edit rights. The cast assumes that OLAP
        // tables come through an MDTableAdapter.
        if( isOLAP && capabilities.isTableAndGraphAdvancedEditAllowed() ) {
            
            HttpAction memberPropertiesAction = _setupMemberPropertiesAction( (MDTableAdapter)tableAdapter, popupMenuFeature );
            rootAol.add( memberPropertiesAction.getActionType() );            
        }
        
        // Closes the editing group; reads capabilities again through the session manager, which
        // here holds the same flag as the local variable.
        if( sessionScopeManager.getCapabilities().isTableAndGraphBasicEditAllowed() ){
            rootAol.add( ActionList.SEPARATOR );
        }


        if( capabilities.isTableAndGraphBasicEditAllowed() ) {
            HttpAction xHighlightAction = actionManager.getExceptionHighlightingAction( tableAdapter );
            actionManager.registerAction( tableAdapter, xHighlightAction, "POPMENU_AREA", popupMenuFeature );
            rootAol.add( xHighlightAction.getActionType() );
        }


        // Export depends only on exportability and not on capabilities. Example: a user without
        // basic edit rights on an exportable table gets a menu holding only the export action.
        if( TableActionManager.isExportable( tableAdapter ) ) {

            HttpAction exportAction = actionManager.getExportToExcelAction( tableAdapter );
            actionManager.registerAction( tableAdapter, exportAction, "POPMENU_AREA", popupMenuFeature );
            rootAol.add( exportAction.getActionType() );

        }


        // Separates the highlighting and export group from the rotate, details and properties
        // group that follows.
        if( capabilities.isTableAndGraphBasicEditAllowed() ) {
            rootAol.add( ActionList.SEPARATOR );
        }
        // Rotation applies only to crosstabs and brings its own trailing separator; the inner
        // check repeats the condition already tested here, so it always passes.
        if( capabilities.isTableAndGraphBasicEditAllowed() && tableAdapter instanceof MDTableAdapter ) {
            
            HttpAction rotateTableAction = _setupRotateTableAction( (MDTableAdapter)tableAdapter, popupMenuFeature );
            rootAol.add( rotateTableAction.getActionType() );
            
            if( capabilities.isTableAndGraphBasicEditAllowed()){
                rootAol.add( ActionList.SEPARATOR );
            }
        }
        
        
        if( capabilities.isTableAndGraphBasicEditAllowed() ) {
            HttpAction dataDetailsAction = actionManager.getViewDataDetailsAction( tableAdapter );
            actionManager.registerAction( tableAdapter, dataDetailsAction, "POPMENU_AREA", popupMenuFeature );
            rootAol.add( dataDetailsAction.getActionType() );
        }

        if( capabilities.isTableAndGraphBasicEditAllowed() ) {

            HttpAction propertiesAction = actionManager.getPropertiesAction( tableAdapter );
            actionManager.registerAction( tableAdapter, propertiesAction, "POPMENU_AREA", popupMenuFeature );
            rootAol.add( propertiesAction.getActionType() );
        }

        // Stores the finished order under the feature's support type and area, which is what lets
        // relational and OLAP menus on one component keep separate orders.
        actionProvider.setActionOrderList( popupMenuFeature.getActionSupportType(), rootAol, popupMenuFeature, "POPMENU_AREA" );
    }

    
    /**
     * Builds the graph menu as data, filter/rank, separator, exception highlighting, export,
     * separator, data details, properties. Except for export, all items depend on basic edit
     * rights.
     */
    private static void configureGraphMainPopupMenu( ActionProviderPopupMenuFeature popupMenuFeature, AbstractDynamicTransformationBeanAdapter graphAdapter ) {

        // initialize the supporting interfaces for the specified graph adapter
        HttpActionProvider actionProvider = CitationAdapterUtils.getActionProvider( graphAdapter );
        SessionScopeManager sessionScopeManager = CitationAdapterUtils.getSessionScopeManager( graphAdapter );
        Capabilities capabilities = sessionScopeManager.getCapabilities();

        // look up the action manager matching the kind of graph adapter
        ActionManagers actionManagers = CitationAdapterUtils.getReportActionManagers( graphAdapter );
        // Throws IllegalArgumentException for a non-graph adapter. An ESRI map chart type takes
        // priority over the adapter's class, and a graph adapter of neither known class yields
        // null, which the first action call below would dereference.
        GraphActionManager actionManager = actionManagers.getGraphActionManager( graphAdapter );

        ActionOrderList rootOrderList = new ActionOrderList( "ROOT_NAME", 5 );

        if( capabilities.isTableAndGraphBasicEditAllowed() ) {
            
            HttpAction dataAction = actionManager.getAssignDataAction( graphAdapter );
            actionManager.registerAction( graphAdapter, dataAction, "POPMENU_AREA", popupMenuFeature );
            rootOrderList.add( dataAction.getActionType() );

            HttpAction filterRankAction = actionManager.getFilterRankAction( graphAdapter );
            actionManager.registerAction( graphAdapter, filterRankAction, "POPMENU_AREA", popupMenuFeature );
            rootOrderList.add( filterRankAction.getActionType() );
            
            rootOrderList.add( ActionList.SEPARATOR );

            HttpAction xHighlightAction = actionManager.getExceptionHighlightingAction( graphAdapter );
            actionManager.registerAction( graphAdapter, xHighlightAction, "POPMENU_AREA", popupMenuFeature );
            rootOrderList.add( xHighlightAction.getActionType() );
        }


        // As with tables, export is gated only by exportability, so it can be the single menu
        // entry.
        if( GraphActionManager.isExportable( graphAdapter ) ) {

            HttpAction exportAction = actionManager.getExportToExcelAction( graphAdapter );
            actionManager.registerAction( graphAdapter, exportAction, "POPMENU_AREA", popupMenuFeature );
            rootOrderList.add( exportAction.getActionType() );

        }

        // The separator goes in only with the items that follow it, so a menu without edit rights
        // never ends in a lone separator.
        if( capabilities.isTableAndGraphBasicEditAllowed() ) {
            rootOrderList.add( ActionList.SEPARATOR );
            HttpAction dataDetailsAction = actionManager.getViewDataDetailsAction( graphAdapter );
            actionManager.registerAction( graphAdapter, dataDetailsAction, "POPMENU_AREA", popupMenuFeature );
            rootOrderList.add( dataDetailsAction.getActionType() );

            HttpAction propertiesAction = actionManager.getPropertiesAction( graphAdapter );
            actionManager.registerAction( graphAdapter, propertiesAction, "POPMENU_AREA", popupMenuFeature );
            rootOrderList.add( propertiesAction.getActionType() );
        }
        actionProvider.setActionOrderList( popupMenuFeature.getActionSupportType(), rootOrderList, popupMenuFeature, "POPMENU_AREA" );
    }

    
    
    /**
     * Always uses the crosstab manager rather than the adapter-based lookup, so it suits only
     * MDTableAdapter inputs, as its parameter type requires.
     */
    private static HttpAction _setupRotateTableAction( MDTableAdapter tableAdapter, ActionProviderPopupMenuFeature popupMenuFeature ) {
        ActionManagers actionManagers = CitationAdapterUtils.getReportActionManagers( tableAdapter );
        CrosstabActionManager actionManager = actionManagers.getCrosstabActionManager();
        HttpAction rotateAction = actionManager.getRotateAction( tableAdapter );
        actionManager.registerAction( tableAdapter, rotateAction, "POPMENU_AREA", popupMenuFeature );
        return rotateAction;
    }
    
    /**
     * Always uses the listing manager and casts to TableAdapter; the caller's linked and
     * multidimensional checks keep crosstab adapters away from here.
     */
    private static HttpAction _setupSortPriorityAction( AbstractTableAdapter tableAdapter, ActionProviderPopupMenuFeature popupMenuFeature ) {

        ActionManagers actionManagers = CitationAdapterUtils.getReportActionManagers( tableAdapter );
        ListingActionManager actionManager = actionManagers.getListingActionManager();
        HttpAction sortPriorityAction = actionManager.getSortPriorityAction( (TableAdapter)tableAdapter );
        actionManager.registerAction( tableAdapter, sortPriorityAction, "POPMENU_AREA", popupMenuFeature );

        return sortPriorityAction;
    }
    
    /**
     * Like rotation, takes the crosstab manager directly, since member properties exist only for
     * multidimensional OLAP tables.
     */
    private static HttpAction _setupMemberPropertiesAction( MDTableAdapter tableAdapter, ActionProviderPopupMenuFeature popupMenuFeature ) {

        ActionManagers actionManagers = CitationAdapterUtils.getReportActionManagers( tableAdapter );
        CrosstabActionManager actionManager = actionManagers.getCrosstabActionManager();
        HttpAction mpAction = actionManager.getMemberPropertiesAction( tableAdapter );
        actionManager.registerAction( tableAdapter, mpAction, "POPMENU_AREA", popupMenuFeature );
        return mpAction;
    }    
   

}
