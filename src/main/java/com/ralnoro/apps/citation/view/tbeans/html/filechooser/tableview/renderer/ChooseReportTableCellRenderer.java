package com.ralnoro.apps.citation.view.tbeans.html.filechooser.tableview.renderer;

import com.ralnoro.actionprovider.ActionList;
import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.servlet.tbeans.BaseLabel;
import com.ralnoro.servlet.tbeans.TransformationInterface;
import com.ralnoro.servlet.tbeans.tableview.AbstractBaseTableView;

import java.io.IOException;
import java.io.PrintWriter;

/**
 * This class provides different ways of rendering the contents of the actual table cells in the CHOOSE REPORT
 * dialog table depending on the types of actions associated with each cell.
 */
public class ChooseReportTableCellRenderer extends ColumnCellRenderer {

  protected void writeCellContents( PrintWriter out, AbstractBaseTableView tableView, Object value, String contents, ActionList actionList ) throws IOException {
    boolean bCellRendered = false;

    // Only a cell with exactly one action can be drawn as a link; none or several fall through to
    // the default renderer.
    if (actionList!=null && actionList.size()==1) {

      HttpAction cellAction = (HttpAction)actionList.getActions().get( 0 );

      // Apply the default table cell formatting to every column except the file name and folder name columns
      String  actionType = cellAction.getActionType();

      if ( "OPEN_FOLDER_ACTION".equals( actionType ) ||
           "SELECT_FILE_ACTION".equals( actionType ) ||
           "SORT_COLUMN_ASCENDING_ACTION".equals( actionType ) ||
           "SORT_COLUMN_DESCENDING_ACTION".equals( actionType ) ) {
        // value is cast to String, so these four action types must only be attached to cells whose
        // value is text.
        String actionHTMLSnippet = getActionHTML( cellAction, (String)value );
        out.print( actionHTMLSnippet );

        bCellRendered = true;
      }
    }

    // Every other cell goes through the table's default contents renderer.
    if (!bCellRendered) {
      TransformationInterface tbean = getTableCellContentsRenderer().getCellContentsRendererComponent( tableView, value, actionList );

      if(tbean instanceof BaseLabel){
        // Needs to emit a non-breaking space to ensure that cells are not made too narrow
        ((BaseLabel) tbean).setNullTextString("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
      }
      // tbean is used without a null check, so the contents renderer must always return a
      // component.
      tbean.write( out );
      bCellRendered = true;
    }
  }

}
