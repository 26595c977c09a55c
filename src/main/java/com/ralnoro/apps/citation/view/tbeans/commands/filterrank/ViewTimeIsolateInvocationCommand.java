/*
 * Isolate command for OLAP crosstab tables. execute turns the clicked tuple element into a member
 * identifier expression and isolates it for the command's data item on the table's view element.
 * getCommandStatus rejects inaccessible or non-OLAP tables before deferring to the inherited
 * status check. Both methods read the servlet request and the tuple element from the command
 * attributes "request" and "tupleElement".
 */
package com.ralnoro.apps.citation.view.tbeans.commands.filterrank;

import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.OlapFilterExpressionFactory;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.OlapFilterHelper;
import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.tbeans.commands.olap.OLAPTableCommandHelper;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ReportElementActionManager;
import com.ralnoro.commands.olap.IsolateMemberCommand;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.render.view.html.adapters.table.MDTableAdapter;
import com.ralnoro.storage.olap.TupleElementInterface;

import javax.servlet.http.HttpServletRequest;

/**
 * Isolate for OLAP crosstabs: keeps only the clicked member of the command's data item.
 */
public class ViewTimeIsolateInvocationCommand extends IsolateMemberCommand
{
  private final static String _DEFAULT_CMD_NAME = "Isolate data item";
  
  public ViewTimeIsolateInvocationCommand()
  {
    // The fixed name is the only one passed up, since no constructor accepts another name.
    super(_DEFAULT_CMD_NAME);
  }
  
  public void execute(Object obj)
  {
    try 
    {
      // Taken from the "request" attribute, so it is null when that attribute was never set.
      HttpServletRequest request = getCurrentHttpRequest();
      MDTableAdapter tableAdapter 
          = (MDTableAdapter)ReportElementActionManager.findReportElementAdapterInCurrentReport(request);
      DataItem di = getDataItem();
      
      TupleElementInterface tupleElement 
          = (TupleElementInterface) getAttribute("tupleElement");
      // Both the name and the label of the clicked member feed the expression, so "tupleElement"
      // must be set before execute runs.
      String tupleElementLabel = tupleElement.getLabel();
      String tupleElementName = tupleElement.getName();
      // The member expression is built with no extra path segments.
      String[] empty = new String[0];
      ExpressionInterface exp = 
        OlapFilterExpressionFactory.newMemberIdentifierExpression(tupleElementName, tupleElementLabel, empty);
      // The cast assumes the adapter's view element is a Table; any other type throws into the
      // silent catch.
      Table dve = (Table)tableAdapter.getViewElement();
      // A missing tuple element or a non-MDTableAdapter throws, and the catch below drops it
      // without logging.
      OlapFilterHelper.isolate(di, exp, dve);
    }
    catch (Exception e)
    {
    }
  }
  
  public int getCommandStatus(ActionSupportFilter actionSupportFilter)
  {
    try
    {
      MDTableAdapter tableAdapter 
          = (MDTableAdapter)ReportElementActionManager.findReportElementAdapter(actionSupportFilter);
      // A non-MDTableAdapter fails the cast above, which is logged in the catch below before the
      // superclass decides.
      OLAPTableCommandHelper tableHelper = new OLAPTableCommandHelper(tableAdapter);
      // Inaccessible or non-OLAP tables report 16 before the superclass check runs.
      if (!tableHelper.isCitationReportElementAccessible()) 
      {
        return 16;
      }

      CitationTable table = tableHelper.getTable();
      if (!table.isOLAP())
      {
        return 16;
      }   
    }
    catch (Exception e)
    {
      // On a lookup error the decision falls through to the superclass status.
      _getLog().log(Log.ERROR, "Unable to determine if action is supported for ISOLATE data item ");
    }
    
    // Reached only for accessible OLAP tables or after a check threw.
    return super.getCommandStatus(actionSupportFilter);
  }
  
  private HttpServletRequest getCurrentHttpRequest()
  {
    return (HttpServletRequest)getAttribute("request");
  }
  
  protected Log _getLog()
  {
    // The session-scoped log is used when a request attribute exists; otherwise the session-less
    // log is used.
    HttpServletRequest request = getCurrentHttpRequest();
    if (request != null)
    {
      return SessionScopeManager.getLog(request,this);
    }
    return SessionScopeManager.getLogWOSession(this);
  }
}
