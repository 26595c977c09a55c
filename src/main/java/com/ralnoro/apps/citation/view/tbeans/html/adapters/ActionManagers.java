package com.ralnoro.apps.citation.view.tbeans.html.adapters;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.graph.ESRIActionManager;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.graph.GraphActionManager;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.graph.OLAPGraphActionManager;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.graph.RelationalGraphActionManager;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.table.CrosstabActionManager;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.table.CrosstabMoveActionManager;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.table.CrosstabSortActionManager;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.table.ListingActionManager;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.table.TableActionManager;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;
import com.ralnoro.report.render.view.html.adapters.graph.GraphAdapter;
import com.ralnoro.report.render.view.html.adapters.graph.OLAPGraphAdapter;
import com.ralnoro.report.render.view.html.adapters.table.AbstractTableAdapter;
import com.ralnoro.report.render.view.html.adapters.table.MDTableAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

/**
 * Holds one lazily created action manager of each kind per session scope, so every caller for the
 * same session gets the same instance, and closes them together in close().
 */
public class ActionManagers {
    private SessionScopeManager _sessionManager;
    
    
    private ListingActionManager _listingActionManager = null;
    private CrosstabActionManager _crosstabActionManager = null;
    private CrosstabSortActionManager _crosstabSortActionManager = null;
    private CrosstabMoveActionManager _crosstabMoveActionManager = null;
    private ESRIActionManager _esriActionManager = null;
    private RelationalGraphActionManager _relationalGraphActionManager = null;
    private OLAPGraphActionManager _olapGraphActionManager = null;
    private LinkedContainerActionManager _linkedContainerActionManager = null;
    private ReportElementActionManager _textActionManager = null;

    // collection of created ActionManagers
    private Collection _managerInstances = Collections.synchronizedList( new ArrayList( 8 ) );

    public ActionManagers( SessionScopeManager sessionManager ) {
        _sessionManager = sessionManager;
    }

    // clean up as many instances as possible
    public synchronized void close() {

        // After a first close() that found managers, this list is null, so any later getter that
        // creates a manager will throw a NullPointerException on add. If nothing was ever created,
        // the list stays empty and non-null.
        if( !_managerInstances.isEmpty() ) {
            for( Iterator mItor = _managerInstances.iterator(); mItor.hasNext(); ) {
                // Every entry is cast to ReportElementActionManager, so only instances of that
                // type or its subclasses may be added to the list.
                ReportElementActionManager actionManager = (ReportElementActionManager)mItor.next();
                actionManager.close();
            }
            
            _managerInstances.clear();
            _managerInstances = null;
        }
    }

    // text action manager creation and access
    public synchronized ReportElementActionManager getTextActionManager() {
        // Create on first use and record the instance for close(). Synchronization keeps two
        // threads from each creating and registering their own instance.
        if( _textActionManager == null ) {
            _textActionManager = new ReportElementActionManager( _sessionManager );
            _managerInstances.add( _textActionManager );
        }
        return _textActionManager;
    }

    
    public synchronized CrosstabActionManager getCrosstabActionManager() {
        if( _crosstabActionManager == null ) {
            _crosstabActionManager = new CrosstabActionManager( _sessionManager );
            _managerInstances.add( _crosstabActionManager );
        }
        return _crosstabActionManager;
    }

    /**
     * Get the crosstab sort action manager. This constructs the
     * action manager the first time and provide a consistent reference afterwards.
     * 
     */
    public synchronized CrosstabSortActionManager getCrosstabSortActionManager() {
        if( _crosstabSortActionManager == null ) {
            _crosstabSortActionManager = new CrosstabSortActionManager( _sessionManager );
            _managerInstances.add( _crosstabSortActionManager );
        }
        return _crosstabSortActionManager;
    }

    /**
     * Get the crosstab move action manager. This constructs the
     * action manager the first time and provide a consistent reference afterwards.
     * 
     */
    public synchronized CrosstabMoveActionManager getCrosstabMoveActionManager() {
        if( _crosstabMoveActionManager == null ) {
            _crosstabMoveActionManager = new CrosstabMoveActionManager( _sessionManager );
            _managerInstances.add( _crosstabMoveActionManager );
        }
        return _crosstabMoveActionManager;
    }

    /**
     * Get the listing action manager. This constructs the
     * action manager the first time and provide a consistent reference afterwards.
     * 
     */
    public synchronized ListingActionManager getListingActionManager() {
        if( _listingActionManager == null ) {
            _listingActionManager = new ListingActionManager( _sessionManager );
            _managerInstances.add( _listingActionManager );
        }
        return _listingActionManager;
    }

    /**
     * A convenience method to safely retrieve a {@link TableActionManager} appropriate
     * for the specified adapter.
     * 
     * @param tableAdapter -- table adapter used to determine which table action manager
     *            to retrieve.
     * @return the appropriate {@link TableActionManager} for the specified adapter.
     * 
     */
    public TableActionManager getTableActionManager( AbstractTableAdapter tableAdapter ) {
        // Multidimensional adapters get the crosstab manager. Every other adapter, including null,
        // gets the listing manager.
        if( tableAdapter instanceof MDTableAdapter ) {
            return getCrosstabActionManager();
        } else {
            return getListingActionManager();
        }
    }
    
    /**
     * A graph view element whose chart type equals 13 is routed to the ESRI manager. Any other
     * view element type returns false.
     */
    private static boolean _isESRIMap(VisualAdapterInterface visualAdapter) {
            ViewElement romViewElement = visualAdapter.getViewElement();
            if (romViewElement instanceof Graph) {
                    Graph graph = ((Graph) romViewElement);
                    // chart type 13 is an ESRI map
                    return (graph.getChartType() == 13);
            } else {
                    return false;
            }
            
    }
    public synchronized RelationalGraphActionManager getRelationalGraphActionManager() {
        if( _relationalGraphActionManager == null ) {
            _relationalGraphActionManager = new RelationalGraphActionManager( _sessionManager );
            _managerInstances.add( _relationalGraphActionManager );
        }
        return _relationalGraphActionManager;
    }

    public synchronized ESRIActionManager getESRIActionManager() {
        if( _esriActionManager== null ) {
            _esriActionManager = new ESRIActionManager( _sessionManager );
            _managerInstances.add( _esriActionManager );
        }
        return _esriActionManager;
    }

    /**
     * Get the OLAP graph action manager. This constructs the
     * action manager the first time and provide a consistent reference afterwards.
     * 
     */
    public synchronized OLAPGraphActionManager getOLAPGraphActionManager() {
        if( _olapGraphActionManager == null ) {
            _olapGraphActionManager = new OLAPGraphActionManager( _sessionManager );
            _managerInstances.add( _olapGraphActionManager );
        }
        return _olapGraphActionManager;
    }
    
    /**
     * A convenience method to safely retrieve a {@link GraphActionManager} appropriate
     * for the specified adapter. NOTE that only adapters that correspond to a graph will
     * be supported here.
     * 
     * @param graphAdapter -- graph adapter used to determine which graph action manager
     *            to retrieve.
     * @return the appropriate {@link GraphActionManager} for the specified adapter.
     * 
     * @throws IllegalArgumentException -- thrown if the passed in adapter does not
     *             correspond to a graph
     */
    public GraphActionManager getGraphActionManager( VisualAdapterInterface graphAdapter ) {
        // Anything that is not a graph is rejected before any manager is created.
        if( !GraphActionManager.isGraph( graphAdapter ) ) {
            throw new IllegalArgumentException( "GraphActionManagers are only available for graph adapters." );
        }
        // The ESRI check comes first, so an ESRI map is routed to the ESRI manager even when its
        // adapter is a GraphAdapter or OLAPGraphAdapter.
        if (_isESRIMap(graphAdapter)) {
           return getESRIActionManager(); 
        } else if( graphAdapter instanceof GraphAdapter ) {
            return getRelationalGraphActionManager();
        } else if( graphAdapter instanceof OLAPGraphAdapter ) {
            return getOLAPGraphActionManager();
        } else {
            // A graph adapter that is neither a GraphAdapter nor an OLAPGraphAdapter yields null,
            // and callers must handle that.
            return null;
        }
    }

    /**
     * Get the action manager for linked containers. This constructs the action manager
     * the first time and provide a consistent reference afterwards.
     * 
     */
    public synchronized LinkedContainerActionManager getLinkedContainerActionManager() {
        if( _linkedContainerActionManager == null ) {
            _linkedContainerActionManager = new LinkedContainerActionManager( _sessionManager );
            _managerInstances.add( _linkedContainerActionManager );
        }
        return _linkedContainerActionManager;
    }

}
