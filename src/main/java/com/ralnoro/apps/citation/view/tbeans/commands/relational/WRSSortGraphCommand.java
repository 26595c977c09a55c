package com.ralnoro.apps.citation.view.tbeans.commands.relational;

import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.rom2.CitationVisualElement;
import com.ralnoro.apps.citation.model.rom2.graph.CitationGraph;
import com.ralnoro.apps.citation.model.rom2.graph.CitationGraphElement;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.CitationAdapterUtils;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ReportElementActionManager;
import com.ralnoro.commands.relational.SortCommand;
import com.ralnoro.iquery.intelligentquery.BusinessQueryProviderInterface;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemActionType;
import com.ralnoro.iquery.metadata.business.DataItemReference;
import com.ralnoro.iquery.metadata.business.LookThroughDataSelection;
import com.ralnoro.report.models.graph.ChartData;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.models.graph.Role;
import com.ralnoro.report.render.view.html.adapters.graph.GraphAdapter;
import com.ralnoro.servlet.tbeans.BaseActionTransformation;
import com.ralnoro.servlet.tbeans.TransformationInterface;
import com.ralnoro.swing.visuals.tableview.TableViewUtil;
import com.ralnoro.table.SortableInterface;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.swing.table.TableModel;

/**
 * 
 * Sort command for graphs backed by a relational business query.
 * 
 */

public class WRSSortGraphCommand extends SortCommand
{

   /**
    * Creates a graph sort command for the given direction, where 0 means ascending, 1 means
    * descending and any other value clears the sort. Multiple column sorting is switched on here,
    * so each sort request adds to the existing sort precedence instead of replacing it.
    */
   public WRSSortGraphCommand( int nDirection)
   {
      super( nDirection );
      setMultipleColumnSortingEnabled( true );
   }

   /**
    * Sort the specified column. The Columns may then be sorted according to the request sort order if multiple columns
    * are enabled. If multiple columns sorting is not enabled, then all previous sorted columns are cleared before
    * performing this sort request.
    * 
    * @param thisObj This method ignores this value
    */

   public void execute( java.lang.Object thisObj )
   {
      HttpServletRequest request = getCurrentHttpRequest();
      try
      {
         GraphAdapter graphAdapter = (GraphAdapter) ReportElementActionManager.findReportElementAdapterInCurrentReport(
            request );
         CitationVisualElement cve = CitationAdapterUtils.getROM2Object( graphAdapter );
         BusinessQuery bq = _getBusinessQuery();
         // A direction other than 0 or 1 becomes SORT_NONE, which takes the item out of the sort
         // precedence below.
         DataItemActionType requestedSortDirection = _mapToBusinessQuerySortDirection( getDirection() );
         String sortByItemResultSetId = _getRequestedSortByColumnResultSetId();
         DataItem sortByItem = _getColumnDataItem( sortByItemResultSetId );
         // start from the existing sort precedence only when multiple column sorting is enabled
         List newSortPriority = ( isMultipleColumnSortingEnabled() ? new ArrayList( bq.getSortOrderPrecedence() )
            : new ArrayList( 0 ) );
         // set new sort direction on this item
         sortByItem.setSortDirection( requestedSortDirection );
         // if not sorting do not keep in sort priority otherwise
         // put the sort item at the beginning of the sort priority
         if ( DataItemActionType.SORT_NONE == requestedSortDirection )
         {
            // Removing an item that is not in the list leaves the list unchanged, so clearing the
            // sort on an unsorted column is harmless.
            newSortPriority.remove( sortByItem );
            if ( sortByItem instanceof DataItemReference )
            {
               DataItemReference dir = (DataItemReference) sortByItem;
               dir.resetSortDirection();
            }
         }
         else
         {
            // The item is removed before it is inserted so it never appears twice. For example,
            // with precedence [A, B, C], sorting on C gives [C, A, B].
            newSortPriority.remove( sortByItem );
            newSortPriority.add( 0, sortByItem );
         }
         // set new sort order
         bq.setSortOrderPrecedence( newSortPriority );
         // An empty precedence is stored first and the look-through selection is then reset. This
         // order means the reset is the last step applied when no sort remains.
         if ( bq instanceof LookThroughDataSelection && newSortPriority.isEmpty() )
         {
            // reset the sort order precedence of this bq
            LookThroughDataSelection ltds = (LookThroughDataSelection) bq;
            ltds.resetSortOrderPrecedence();
         }
         
         // This runs after the new precedence is set, so the graph adjusts its sort using the
         // updated query.
         if ( cve instanceof CitationGraph )
         {
            ((CitationGraph)cve).considerSpecialSortingCaseRelationalDateLineGraph();
         }
      } 
      catch ( Exception exc )
      {
         // Any failure is logged and the sort is abandoned. The command does not throw to the
         // caller.
         _getLog().log( Log.ERROR,  exc );
      }

   }

   /**
    * Determine the status of this command for the given area.
    * 
    * @return the status of the superclass, or 16 (disabled) when the graph already shows the requested sort.
    */

   public int getCommandStatus( ActionSupportFilter supportFilter )
   {

      // Only an enabled status of 0 from the superclass is refined here. Any other status is
      // returned unchanged.
      int status = super.getCommandStatus( supportFilter );
      
      if ( status == 0 )
      {
         Integer column = (Integer) supportFilter.getAttribute( "modelColumn" );
         Object model = supportFilter.getAttribute( "model" );
         DataItem dataItem = null;
         try
         {
            // If the column attribute is null, this throws and the exception is logged, leaving
            // dataItem null. A null dataItem skips the already-sorted check further down.
            dataItem = _getColumnDataItem( column.intValue(), model );
         }
         catch ( Exception exc )
         {
            _getLog().log( Log.ERROR,  exc );
         }

         String areaType = supportFilter.getAreaType();
         String actionSupportType = supportFilter.getActionSupportType();
         if ( actionSupportType.equals( "GRAPH_SUPPORT" ) )
         {
            TransformationInterface viewer = (TransformationInterface) supportFilter.getViewer();
            HttpServletRequest request = viewer.getRequest();
            BaseActionTransformation tbean = (BaseActionTransformation) supportFilter.getViewer();
            HttpActionProvider ap = tbean.getActionProvider();
            // getExternalRequestParameters() populates a map based on the httpServletRequest.
            Map externalReqestParms = ap.getExternalRequestParameters( tbean );
            // This identifies the graph that was acted on, which may differ from the adapter found
            // through the request alone.
            String actionedAdapterId = (String) externalReqestParms.get( "DRAW_ELEMENT_ID_PARM" );
            CitationVisualElement vse = null;
            try
            {
               GraphAdapter graphAdapter = (GraphAdapter) ReportElementActionManager
                  .findReportElementAdapterInCurrentReport( actionedAdapterId, request );
               vse = CitationAdapterUtils.getROM2Object( graphAdapter );
            }
            catch ( Exception e )
            {
               _getLog().log( Log.ERROR, e );
            }

            // Sorting from the label area is disabled for relational date graphs whatever
            // direction is requested.
            if ( areaType.equals( "ANALYSIS_LABEL_AREA" ) &&
                    vse != null && vse instanceof CitationGraph )
            {
               CitationGraph graph = (CitationGraph) vse;
               if ( CitationGraphElement.isRelationalDateGraph( graph.getGraph() ) )
               {
                  // sorting from the label area is disabled for relational date graphs
                  status = 16;
               }
            }
            
            // Do this if not already disabled.
            if ( status == 0 &&
                    column != null && column.intValue() > -1 && model != null && model instanceof SortableInterface &&
                        dataItem != null && dataItem.getSortDirection() != DataItemActionType.SORT_NONE &&
                            vse != null && vse instanceof CitationGraph )
            {
               // disable when the graph role is already sorted in the requested direction
               String name = TableViewUtil.getColumnName( (TableModel) model, column );
               CitationGraph graph = (CitationGraph) vse;
               if ( _isRoleSorted ( graph.getGraph(), name,  getDirection() ) ) 
               {
                               status = 16;
               }
            }
         
         }
      }
      return status;
   }

    /**
     * Returns true when the role whose variable ID matches the name already shows the requested
     * direction, where 0 means ascending and 1 means descending. For a Response role, the Category
     * roles in the same chart data are checked for an ascending or descending statistic sort
     * instead. Only the first matching role in each chart data entry is examined.
     */
    private boolean _isRoleSorted(Graph graph, String name, int direction)
{

    boolean roleSortSet = false;
    
    // Get the Chart Data list
    List chartDataList =  graph.getChartDataList().getChartDataElementList(); 
    
    // And find the chart data object that has the sorting on it!
    for ( int i=0; i < chartDataList.size(); i++ ) 
    {
        List roles = ( (ChartData) chartDataList.get(i) ).getRoleList().getRoles();
        // Now search the list for the role with the matching varible id. 
        for ( Iterator iter = roles.iterator(); iter.hasNext(); ) 
        {
            Role role = (Role) iter.next();
            if ( name.equals( role.getVariableID() ) ) 
            {
                if ( role.getRoleType().equalsIgnoreCase( "Response" ) )
                {
                    //If the roleType is response, we must assert the sort order of category
                    for ( Iterator iter2 = roles.iterator(); iter2.hasNext(); ) {
                        Role role2 = (Role) iter2.next();
                        if ( role2.getRoleType().equalsIgnoreCase( "Category" ) ) {
                            // the category role carries the statistic sort order of the response
                            String sortOrder = role2.getSortOrder();
                            if ( sortOrder != null  )
                            {
                                if ( (sortOrder.equalsIgnoreCase( "ascendingstatistic" ) && direction == 0 ) ||
                                      (sortOrder.equalsIgnoreCase( "descendingstatistic" ) && direction == 1 ) )
                                {
                                    roleSortSet = true;
                                    // This stops at the first Category role that matches. A
                                    // Category role whose sort does not match lets the search
                                    // continue to later Category roles.
                                    break;
                                }
                            }  
                        } 
                    
                    }
                    // The response role's own sort order is never consulted.
                    break;
                }
                   
                // any other role carries its own sort order
                String sortOrder = role.getSortOrder();
                if ( sortOrder != null ) 
                {
                    if ( ( sortOrder.equalsIgnoreCase( "ascending" ) && direction == 0 ) ||
                            ( sortOrder.equalsIgnoreCase( "descending" ) && direction == 1 ) ) 
                    {
                            roleSortSet = true;
                    }
                }
                break;
            }
        }
    }
    return roleSortSet;
}
   
   
   
   
   private BusinessQuery _getBusinessQuery()
   {
      BusinessQueryProviderInterface bqProvider = (BusinessQueryProviderInterface) getModel();
      return bqProvider.getBusinessQuery();
   }

   private DataItem _getColumnDataItem( String resultSetId ) throws Exception
   {
      BusinessQuery bq = _getBusinessQuery();
      // The data item is looked up by result set ID among the column-role result items only.
      List columnItems = bq.getResultItems( com.ralnoro.iquery.metadata.business.Role.COLUMN );
      return DataUtils.findDataItemByResultSetId( resultSetId, columnItems );
   }

   private DataItem _getColumnDataItem( int index, Object model ) throws Exception
   {
      BusinessQueryProviderInterface bqProvider = (BusinessQueryProviderInterface) model;
      BusinessQuery bq = bqProvider.getBusinessQuery();
      List columnItems = bq.getResultItems( com.ralnoro.iquery.metadata.business.Role.COLUMN );
      // The index is taken to be a position in the column result items. An index outside that list
      // throws.
      return (DataItem) columnItems.get( index );
   }

   private DataItemActionType _mapToBusinessQuerySortDirection( int commandSortDirection )
   {
      switch ( commandSortDirection )
      {
         case 0:
            return DataItemActionType.SORT_ASCENDING;
         case 1:
            return DataItemActionType.SORT_DESCENDING;
         default:
            return DataItemActionType.SORT_NONE;
      }
   }

   private TableModel getTableViewerModel()
   {
      return (TableModel) getModel();
   }

   private String _getRequestedSortByColumnResultSetId()
   {
      // The column name of the table model is used as the result set ID of the data item.
      return TableViewUtil.getColumnName( getTableViewerModel(), getColumn() );
   }

   private HttpServletRequest getCurrentHttpRequest()
   {
      // This may return null when no request attribute has been set. _getLog handles that case.
      return (HttpServletRequest) getAttribute( "request" );
   }

   /** Will return an appropriate Log.  It uses the session scope manager of the current request,
    *  or a session-less log when there is no request. */
   private Log _getLog()
   {
      HttpServletRequest httpServletRequest = getCurrentHttpRequest();
      Log log =
         httpServletRequest == null ? SessionScopeManager.getLogWOSession( this )
            : SessionScopeManager.getSessionScopeManager( httpServletRequest ).getLog( this );
      return log;
   }

}
