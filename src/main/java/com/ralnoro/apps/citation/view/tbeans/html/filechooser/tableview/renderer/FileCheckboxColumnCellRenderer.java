/*
 * Writes the checkbox cell for each row of the file table. A row gets a hidden, disabled checkbox
 * when its file is a stored process, an information map or a PDF, or when the session may not
 * change the repository. Every other row gets a live checkbox and an inline script. The script
 * registers the row's URL, checkbox id and folder flag with the page's ReportSelectionManager.
 */
package com.ralnoro.apps.citation.view.tbeans.html.filechooser.tableview.renderer;

import com.ralnoro.actionprovider.ActionList;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.servlet.tbeans.tableview.AbstractBaseTableView;
import com.ralnoro.servlet.tbeans.tableview.BaseTableView;
import com.ralnoro.swing.models.remotefileselector2.RemoteFileMetadataInterface;

import java.io.IOException;
import java.io.PrintWriter;

/**
 * Renderer for the checkboxes. This renderer is responsible for putting the checkboxes into
 * the table cells. The checkboxes in the first (leftmost) column;
 *
 */
public class FileCheckboxColumnCellRenderer extends FileMetadataRenderer {

  protected void writeCellContents(PrintWriter out, AbstractBaseTableView tableView , Object value, String contents, ActionList actionList) throws IOException{

    // The view must be a BaseTableView; any other view throws a ClassCastException here.
    BaseTableView baseTableView = (BaseTableView)tableView;

    RemoteFileMetadataInterface fileMetadata = getFileMetadata( tableView, value );

    SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager( baseTableView.getRequest() );

    // Row 3 gives "checkbox_row3"; the same id is used for the input and for the ReportEntry,
    // which ties the two together.
    String checkboxId = (new StringBuffer()).append("checkbox_row").append(String.valueOf(baseTableView.getCurrentRow())).toString();
    String isFolder = isFolder( fileMetadata ) ? "true" : "false";

    boolean isNotOurs = isStoredProcess( fileMetadata ) ||
                        isInformationMap( fileMetadata ) ||
                        isPDFFile( fileMetadata );

    boolean canCheck = smgr.getCapabilities().isReposChangeAllowed();

    StringBuilder jsCode = new StringBuilder( 150 );
    if (isNotOurs || !canCheck){
      // A hidden, disabled input still fills the cell but can never be selected.
      jsCode.append( (new StringBuffer()).append("<input id=\"").append(checkboxId).append("\" type=\"checkbox\" disabled style=\"visibility:hidden;\" value=\"true\" />").toString() );
    } else {
      jsCode.append( (new StringBuffer()).append("<input id=\"").append(checkboxId).append("\" type=\"checkbox\" value=\"true\" ").toString() );
      // Clicks and key presses are both sent to processShiftClick.
      jsCode.append( "onkeypress=\"ReportSelectionManager.getInstance('reportSelectionId').processShiftClick(event);\" " );
      jsCode.append( "onclick=\"ReportSelectionManager.getInstance('reportSelectionId').processShiftClick(event);\" />" );
      jsCode.append( "<script type=\"text/javascript\">ReportSelectionManager.getInstance('reportSelectionId').addReportEntry(new ReportEntry(" );
      // The folder flag is passed as the quoted string "true" or "false", not as a boolean.
      jsCode.append( (new StringBuffer()).append("\"").append(getUrl( fileMetadata )).append("\",\"").append(checkboxId).append("\",\"").append(isFolder).append("\"));</script>").toString() );
    }

    out.print( jsCode.toString() );
  }

}
