package com.ralnoro.apps.citation.view.tbeans.html.filechooser.tableview.renderer;

import com.ralnoro.actionprovider.ActionList;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.view.beans.PagePropertyBean;
import com.ralnoro.apps.citation.view.contentgeneration.ContextMenu;
import com.ralnoro.apps.citation.view.util.ThemeUtils;
import com.ralnoro.servlet.tbeans.menus.model.PopupMenuItem;
import com.ralnoro.servlet.tbeans.tableview.AbstractBaseTableView;

import java.io.IOException;
import java.io.PrintWriter;

/**
 * This class is responsible to render the header for the first (leftmost) column
 * in the tables that shows the list of reports, folders, and stored processes
 * in the choose report/choose a stored process dialog.
 */
public class FileCheckboxColumnHeaderRenderer extends FileMetadataRenderer {

  protected void writeCellContents(PrintWriter out, AbstractBaseTableView tableView, Object value, String contents, ActionList actionList) throws IOException {

    String tooltip = PagePropertyBean.escapeQuotes( getMessage("choose.report.column.header.multipleFileActions.tooltip.txt", null) );

    // create the menu to be used for the selected folders
    ContextMenu checkboxMenu_forFolders = new ContextMenu( tableView.getRequest(), tableView.getResponse(), "checkboxMenu_forFolders", null );

    // Each menu needs a placeholder item because its real items are added later on the client
    // side; the placeholder is removed once they are in place, and its alert only fires if it is
    // left behind.
    PopupMenuItem folderDummyMenuItem = checkboxMenu_forFolders.addJavascriptMenuItem( "taskPane.dataItems.context.format.txt",
                                                                                       "alert('Error: Temporary menu item was not removed!');",
                                                                                       true );
    // The list of items for the context menu in the seach results view is dynamically generated.
    // We need a 'dummy' item here which will be removed after the other items have been added.
    folderDummyMenuItem.setHandle( "dummy_item_folders" );

    // create a new menu for the selected files
    ContextMenu checkboxMenu_forFiles = new ContextMenu( tableView.getRequest(), tableView.getResponse(), "checkboxMenu_forFiles", null);
    PopupMenuItem fileDummyMenuItem = checkboxMenu_forFiles.addJavascriptMenuItem( "taskPane.dataItems.context.format.txt",
                                                                                   "alert('Error: Temporary menu item was not removed!');",
                                                                                   true);
    // The list of items for the context menu in the seach results view is dynamically generated.
    // We need a 'dummy' item here which will be removed after the other items have been added.
    fileDummyMenuItem.setHandle( "dummy_item_files" );

    // write out both menus
    checkboxMenu_forFolders.write( out );
    // Both menus are written before the header table, so their markup exists when the menu button
    // is used.
    checkboxMenu_forFiles.write( out );

    // get the urls for the different images to be used for the menu symbols
    SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager( tableView.getRequest() );
    // The rollover and normal icons are swapped by the mouseover and mouseout handlers on the
    // active cell.
    String actionsIconSrc = ThemeUtils.getImageSourceURL( smgr,"Actions" );
    String actionsDisabledIconSrc = ThemeUtils.getImageSourceURL( smgr,"Actions_Inactive" );
    String actionsRollOverIconSrc = ThemeUtils.getImageSourceURL( smgr,"Actions_Rollover" );

    // the 'select all' checkbox is only active if the user may change the repository
    boolean canCheck = smgr.getCapabilities().isReposChangeAllowed();

    // render the header cell including the 'select all' checkbox, and the menu button
    out.print( "\n<table cellspacing=\"0\" cellpadding=\"0\" border=\"0\">" );
    out.print( "\n  <tr>" );
    // The active menu cell starts hidden and the disabled one visible; client-side script switches
    // them when rows are checked.
    out.print( "\n    <td id=\"activeMenu\" onmouseover=\"onCheckboxMenuMouseover('" );
    out.print( actionsRollOverIconSrc );
    out.print( "')\" onmouseout=\"onCheckboxMenuMouseout('" );
    out.print( actionsIconSrc );
    out.print( "')\" nowrap=\"nowrap\" style=\"display:none\">" );
    out.print( "\n      <a id=\"checkboxMenu\" href=\"javascript:void 0\">" );
    // The active and inactive images share the id actionMenuImg, so a lookup by that id returns
    // only one of them.
    out.print( "\n        <img id=\"actionMenuImg\" class=\"chooseReport_toolbarButton\" src=\"" );
    out.print( actionsIconSrc );
    out.print( (new StringBuffer()).append("\" alt=\"").append(tooltip).append("\"  title=\"").append(tooltip).append("\" />").toString() );
    out.print( "\n      </a>" );
    out.print( "\n    </td>" );
    out.print( "\n    <td id=\"inactiveMenu\" nowrap=\"nowrap\" style=\"display:inline\">" );
    out.print( "\n      <img id=\"actionMenuImg\" class=\"chooseReport_toolbarButtonDisabled\" src=\"" );
    out.print( actionsDisabledIconSrc );
    out.print( (new StringBuffer()).append("\" alt=\"").append(tooltip).append("\" title=\"").append(tooltip).append("\" />").toString() );
    out.print( "\n    </td>" );
    out.print( "\n    <td>" );
    // Without repository change rights, the master checkbox is hidden and disabled but still takes
    // its space, matching the row checkboxes.
    if (canCheck){
      out.print( "      <input id=\"masterCheckbox\" type=\"checkbox\" style=\"margin-left:6px;vertical-align:middle;text-align:right;\" value=\"true\" onclick=\"javascript:allCheckBoxes('masterCheckbox');\" />" );
    } else {
      out.print( "      <input id=\"masterCheckbox\" type=\"checkbox\" style=\"margin-left:6px;vertical-align:middle;text-align:right;visibility:hidden\" value=\"true\" disabled />" );
    }
    out.print( "\n    </td>" );
    out.print( "\n  </tr>" );
    out.print( "\n</table>" );
  }
}
