/*
 * Handles the filter-and-rank action for a report element in two ways: execute builds the
 * invocation context for a request, and getCommandStatus returns a status code for an action
 * filter. Both locate the element's visual adapter through ReportElementActionManager, execute
 * from the "request" attribute and getCommandStatus from the filter. In both, a "tupleElement"
 * attribute means the action was raised on one crosstab tuple element; otherwise the whole table
 * is the target. getCommandStatus relies on findDataItem to map a measure tuple element back to a
 * DataItem of the report's DataSelection.
 */
package com.ralnoro.apps.citation.view.tbeans.commands.filterrank;

import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.actionprovider.CommandStatusInterface;
import com.ralnoro.apps.citation.controller.action.report.FilterRankAction;
import com.ralnoro.apps.citation.model.iq.data2.DataItemWrapper;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankUtil;
import com.ralnoro.apps.citation.model.rom2.CitationReport;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.filterrank.FilterRankInvocationContext;
import com.ralnoro.apps.citation.view.beans.filterrank.viewelement.FilterRankInvocationContext_Crosstab;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ReportElementActionManager;
import com.ralnoro.commands.BaseCommand;
import com.ralnoro.iquery.metadata.StructureOfData;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.report.models.DataViewElement;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;
import com.ralnoro.report.render.view.html.adapters.table.MDTableAdapter;
import com.ralnoro.storage.iquery.BusinessQueryToOLAPDataSetAdapter;
import com.ralnoro.storage.olap.AxisInterface;
import com.ralnoro.storage.olap.OLAPDataSetInterface;
import com.ralnoro.storage.olap.TupleElementInterface;
import com.ralnoro.storage.olap.TupleElementType;

import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

/* 
 * Builds the FILTER-and/or-RANK invocation context for the report element
 * of the current request and stores it in the request under
 * FilterRankAction.INVOCATION_CONTEXT_REQUEST_KEY.
 */
public class ViewTimeFilterRankInvocationCommand extends BaseCommand implements CommandStatusInterface
{
  public static final String MEASURE_CONDITION_TYPE_FILTER 
      = "MEASURE_CONDITION_TYPE_FILTER";
  public static final String MEASURE_CONDITION_TYPE_RANK
      = "MEASURE_CONDITION_TYPE_RANK";
  
  /**
   * Only MEASURE_CONDITION_TYPE_RANK makes execute open on rank conditions; null or any other
   * value opens on filter conditions.
   */
  private Object _defaultMeasureConditionType = null;
  public Object getDefaultMeasureBasedConditionType()
  {
    return _defaultMeasureConditionType;
  }
  public void setDefaultMeasureBasedConditionType(Object defaultMeasureConditionType)
  {
    _defaultMeasureConditionType = defaultMeasureConditionType;
  }
  
  /**
   * The adapter is looked up on each call from the request held in the "request" attribute, not
   * cached, so it always matches the current report.
   */
  private VisualAdapterInterface _lookupAdapterAtExecutionTime() throws Exception
  {
    return ReportElementActionManager
        .findReportElementAdapterInCurrentReport(
            this.getCurrentHttpRequest()
            );
  }
    
  /**
   * Every exception is logged and swallowed; if it happens before the final setAttribute, the
   * request gets no invocation context.
   */
  public void execute(Object o) 
  {
    try
    {
      final HttpServletRequest request = getCurrentHttpRequest();
      final VisualAdapterInterface adapter = _lookupAdapterAtExecutionTime();

      FilterRankInvocationContext invocationContext = null;
      // Only MDTableAdapter (crosstab) adapters get the richer crosstab context; any other adapter
      // gets a plain context holding just the adapter.
      if (adapter instanceof MDTableAdapter)
      {
        final FilterRankInvocationContext_Crosstab crosstabContext = 
            new FilterRankInvocationContext_Crosstab();
        if (containsAttributeNamed("tupleElement"))
        {
          final TupleElementInterface tupleElement =
              (TupleElementInterface)getAttribute("tupleElement");
          crosstabContext.setTupleElement(tupleElement);
          // define optional xtab context properties:
          crosstabContext.setActiveTabId("TAB_ID_MEASURE_FILTERS");
          // default invocation source, switched to row tuple for the row axis
          String invocationSource = "INVOCATION_SOURCE_COLUMN_TUPLE";
          // If the axis cannot be resolved, the column-tuple source is kept rather than failing
          // the whole command.
          try
          {
            AxisInterface tupleAxis = FilterRankUtil.getAxis(tupleElement);
            // Axis number 1 is treated as the row axis; any other number, such as 0, leaves the
            // column-tuple source.
            if (1 == tupleAxis.getAxisNumber())
            {
              invocationSource = "INVOCATION_SOURCE_ROW_TUPLE";
            }
          }
          catch(Exception e) {;}
          crosstabContext.setInvocationSource(invocationSource);
          
          // Calling equals on the constant lets a null default fall through to the filter
          // condition type.
          final boolean defaultToMeasureRank = (
              MEASURE_CONDITION_TYPE_RANK.equals(
                  getDefaultMeasureBasedConditionType())
              );
          final String defaultConditionType = defaultToMeasureRank
              ? "CONDITION_TYPE_RANK"
              : "CONDITION_TYPE_FILTER";
          crosstabContext.setActiveMeasureConditionType(defaultConditionType);
        }
        else
        {
          // define optional xtab context properties:
          crosstabContext.setActiveTabId("TAB_ID_CATEGORY_FILTERS");
          crosstabContext.setInvocationSource("INVOCATION_SOURCE_TABLE");
          // The whole-table case has no measure condition, so the type is cleared explicitly.
          crosstabContext.setActiveMeasureConditionType(null);
        }
        
        // define default crosstab context properties:
        crosstabContext.setReportContext("REPORT_CONTEXT_VIEWER");
        crosstabContext.setViewElementAdapter(adapter);

        invocationContext = crosstabContext;
      }
      else
      {
        invocationContext = new FilterRankInvocationContext();
        invocationContext.setViewElementAdapter(adapter);
      }      
      
      // set the new instance of the invocation context:
      request.setAttribute(
          FilterRankAction.INVOCATION_CONTEXT_REQUEST_KEY,
          invocationContext);
    }

    catch(Exception exc)
    {
      _getLog().log(Log.ERROR, exc);
    }
  }
  /**
   * Checks run in order: no adapter returns 0, an element not backed by a DataSelection returns
   * 16, and for crosstabs invoked on a tuple element a linked adapter returns 16 and a tuple
   * element that fails the measure checks returns 16.
   */
  public int getCommandStatus(ActionSupportFilter actionSupportFilter) 
  {
    VisualAdapterInterface adapter = null;
    try
    {
      adapter = ReportElementActionManager.findReportElementAdapter(actionSupportFilter);
    }
    catch(Exception exc)
    {
      _getLog().log(Log.ERROR,exc);
    }

    // A missing adapter, including one whose lookup threw, returns 0, the same value as the
    // enabled path below.
    if (adapter == null)
    {
      // no report element adapter found:
      return 0;
    }
    
    final ViewElement romViewElement = adapter.getViewElement();

    // Only data view elements backed by a data selection are supported.

    DataSelection dataSelection = null; 
    // A view element that is not a DataViewElement leaves dataSelection null and is rejected by
    // the null check after this block.
    if (romViewElement instanceof DataViewElement)
    {
      final BusinessQuery dataSelectionCandidate =
          CitationReport.getBusinessQuery((DataViewElement)romViewElement);
      if (dataSelectionCandidate instanceof DataSelection)
      {
        dataSelection = (DataSelection)dataSelectionCandidate;
      }
      else
      {
        // capability is not supported:
        return 16;
      }
    }
    if (dataSelection == null)
    {
      // capability is not supported:
      return 16;
    }
    
    // Stays 0 for non-crosstab adapters and for crosstabs invoked without a tuple element.
    int retval = 0;
    if (adapter instanceof MDTableAdapter)
    {
      final MDTableAdapter mdtAdapter = (MDTableAdapter)adapter;

      if (actionSupportFilter.containsAttributeNamed("tupleElement"))
      {
        if (adapter.isLinked())
        {
          // capability is not supported:
          return 16;
        }
        
        // Enable only for measure elements that map to a measure data item
        // which is not a percent-of-total measure.
        retval = 16;
        final TupleElementInterface tupleElement =
            (TupleElementInterface)actionSupportFilter.getAttribute("tupleElement");
        try
        {
          // Types are compared by their string form, so any non-measure element keeps 16.
          if (TupleElementType.MEASURE.toString().equals(tupleElement.getType().toString()))
          {
            // A do/while(false) block used as a breakable sequence of checks; each break exits
            // with retval still 16.
            do // try
            {
              // obtain the computational data item for this tuple element:
              final DataItem measureItem = 
                  findDataItem(tupleElement, dataSelection, mdtAdapter.getTableModelAdapter());
              if (measureItem == null)
              {
                break;
              }
              if (!DataItemWrapper.isMeasure(measureItem))
              {
                break;
              }
              // Disable for percent-of-total measures
              if (DataItemWrapper.isPercentOfTotal(measureItem))
              {
                break;
              }
              // exit loop, all obstacles cleared
              retval = 0;
              break;
            }
            while(false);
          }
        }
        catch(Exception exc) {;}
      }
    }
    
    return retval;
  }

  /**
   * Returns the DataItem behind a tuple element, or null when nothing matches or any step throws.
   * OLAP structures delegate to the adapter lookup; relational ones pick from the result items of
   * the tuple's axis role.
   */
  private static DataItem findDataItem(
                          final TupleElementInterface tupleElement,      
                          final DataSelection dataSelection,
                          final OLAPDataSetInterface dsInterface)
  {
    DataItem dataItem = null;
    try
    {
    do
    {
      final StructureOfData structure = dataSelection.getStructure();
      if (structure.isOLAP())
      {
        dataItem = BusinessQueryToOLAPDataSetAdapter
          .findDataItem(dataSelection,
                        dsInterface,
                        tupleElement,
                        1);
        // The OLAP result is final, even if null, so the relational branch is never tried.
        break; // break from the loop
      }
      if (structure.isRelational())
      {
        final AxisInterface axis = FilterRankUtil.getAxis(tupleElement);
        // The role mirrors execute: axis 1 reads ROW result items, any other axis reads COLUMN
        // ones.
        Role role = Role.COLUMN;
        if (axis.getAxisNumber() == 1)
        {
          role = Role.ROW;
        }  
        final List resultItems = dataSelection.getResultItems(role);
        // No result items for the role means no match, so null is returned.
        if (resultItems == null)
        {
          break;
        }
        
        final boolean isTargetMeasure =
            TupleElementType.MEASURE.toString().equals(tupleElement.getType().toString());
        
        if (isTargetMeasure)
        {
          final String targetMeasureLabel = tupleElement.getLabel();
          // Measures match on label, null-aware; the first measure result item with an equal label
          // wins.
          for(final Iterator riItor = resultItems.iterator(); riItor.hasNext(); )
          {
            final DataItem resultItem = (DataItem)riItor.next();
            if (DataItemWrapper.isMeasure(resultItem)
                &&
                CommonUtils.equalsConsiderNull(resultItem.getLabel(),targetMeasureLabel))
            {
              dataItem = resultItem;
              break;
            }
          }
          break; // break from the loop
        }
        
        // obtain the axis relative position of the selected element:
        final String[] dimensionNames = axis.getDimensionNames();
        final TupleElementInterface[] tupleElements = tupleElement.getTuple().getElements(0,-1);
        // Starting at -1 and adding each element's span gives a zero-based position: spans 1 and 2
        // give -1 + 1 + 2 = 2.
        int relativeIndex = -1; // sum of spans minus one gives the zero-based index
        for (int i = 0; i < tupleElements.length; ++i)
        {
          relativeIndex += tupleElements[i].getSpan();
        }
        
        // The position must lie within both the axis's dimension names and the result items;
        // otherwise the item stays null.
        if(    (relativeIndex>=0)
            && (relativeIndex<dimensionNames.length) )
        {
          if (relativeIndex<resultItems.size())
          {
            dataItem = (DataItem)resultItems.get(relativeIndex);
          }
          break;
        }
      }
      // Reached when the structure is neither OLAP nor relational, or the position was out of
      // range, leaving null.
      break; // break from the loop
    }
    while(false);
    }
    catch(Exception exc) {;}
    
    return dataItem;
  }
  
  /**
   * Returns null when no "request" attribute was set, which _getLog handles by using the
   * session-less log.
   */
  private HttpServletRequest getCurrentHttpRequest()
  {
    return (HttpServletRequest)getAttribute("request");
  }
  
  protected Log _getLog()
  {
    final HttpServletRequest request = getCurrentHttpRequest();
    if (request != null)
    {
      return SessionScopeManager.getLog(request, this);
    }
    return SessionScopeManager.getLogWOSession(this);
  }
}
