/*
 * Builds an image chooser on top of the report chooser. It hands the superclass an
 * ImageInformationTable as its details table, swaps in its own page and toolbar HTML templates,
 * and then gives that table a four-column layout. The page template puts the toolbar above the
 * details view. The toolbar template sets the location drop-down, the up-one-level action and the
 * new-folder component in one row.
 */
package com.ralnoro.apps.citation.view.tbeans.html.filechooser.image;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.view.tbeans.html.filechooser.report.ReportChooser;
import com.ralnoro.apps.citation.view.tbeans.html.filechooser.tableview.FileInformationTable;
import com.ralnoro.servlet.tbeans.remotefileselector2.BaseRemoteFileToolBar;
import com.ralnoro.servlet.tbeans.tableview.DefaultTableColumnModel;
import com.ralnoro.servlet.tbeans.tableview.TableColumn;
import com.ralnoro.swing.models.remotefileselector2.RemoteFileNavigationModelInterface;

public class ImageChooser extends ReportChooser {

    /**
     * Page layout in which %RFS_TOOLBAR and %RFS_DETAILVIEW are placeholder tokens for the toolbar
     * markup and the details-table markup.
     */
    private static final String IMAGE_CHOOSER_TEMPLATE =
	"\n<!-- ++++++++++++++++++++ _STARTOF IMAGE_CHOOSER_TEMPLATE +++++++++++++++++++ -->" +
	"\n    <!-- $$$$$$$$$$$$$ Toolbar $$$$$$$$$$$$$  -->" +
	"\n  <table width=\"100%\">" +
	"\n    <tr>" +
	"\n        <td colspan=\"2\" id=\"imageChooser_ToolbarSectionContentCell\">" +
	"\n        %RFS_TOOLBAR" +
	"\n        </td>" +
	"\n    </tr>" +
        "\n    <!-- $$$$$$$$$$$$$ File Details Table View $$$$$$$$$$$$$  -->" +
        "\n    <tr>" +
        "\n        <td id=\"imageChooser_DetailsViewSectionContentCell\">" +
        "\n        %RFS_DETAILVIEW" +
        "\n        </td>" +
        "\n    </tr>" +
        "\n  </table>" +
	"\n<!-- ++++++++++++++++++++ _ENDOF IMAGE_CHOOSER_TEMPLATE +++++++++++++++++++ -->";

    /**
     * Toolbar row in which %WRS_LOCATION_DROP_DOWN, %RFS_UPONELEVEL_ACTION and
     * %COMPONENT_NEW_FOLDER mark where each component goes, with spacer cells between them.
     */
    private static final String IMAGE_CHOOSER_TOOLBAR_TEMPLATE =
	"\n<!-- ++++++++++++++++++++ _STARTOF IMAGE_CHOOSER_TOOLBAR_TEMPLATE +++++++++++++++++++ -->" +
	"\n<table id=\"chooseReport_toolbar\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\" summary=\"\">" +
	"\n    <tr>" +
	"\n        <td style=\"white-space:nowrap\">" +
	"\n<!-- ++++++++++++++++++++ _STARTOF WRS_LOCATION_DROP_DOWN +++++++++++++++++++ -->" +
	"\n        %WRS_LOCATION_DROP_DOWN" +
	"\n<!-- ++++++++++++++++++++ _ENDOF WRS_LOCATION_DROP_DOWN +++++++++++++++++++ -->" +
      	"\n        </td>" +
	"\n        <td class=\"chooseReport_toolbar_component_spacer\">&nbsp;</td>" +
	"\n        <td style=\"white-space:nowrap\">" +
	"\n        %RFS_UPONELEVEL_ACTION" +
	"\n        </td>" +
	"\n        <td>&nbsp;</td>" +
	"\n        <td class=\"chooseReport_RFSToolbar_newFolder\">" +
	"\n        %COMPONENT_NEW_FOLDER" +
	"\n        </td>" +
	"\n    </tr>" +
	"\n</table>" +
	"\n<!-- ++++++++++++++++++++ _ENDOF IMAGE_CHOOSER_TOOLBAR_TEMPLATE +++++++++++++++++++ -->";


    public ImageChooser(SessionScopeManager smgr) {
	// Passes a new ImageInformationTable as the details table, so the file-name column gets the
	// renderers that class defines.
	super(new ImageInformationTable(), null, null, smgr);
	setTemplate(IMAGE_CHOOSER_TEMPLATE);

	BaseRemoteFileToolBar toolbar =  getToolbar();
	toolbar.setTemplate(IMAGE_CHOOSER_TOOLBAR_TEMPLATE);

      	// Column setup runs only after the superclass constructor has finished, since it reads the
      	// details table back through getFileDetailsTable.
      	_initFileView();
    }

    private void _initFileView()  {
	FileInformationTable fileView = getFileDetailsTable();
	// With no details table there is nothing to configure, so the method returns without building
	// a column model.
	if (fileView == null) {
	    return;
	}

	FileInformationTable detailView = getFileDetailsTable();

	// Only model indexes 0, 1, 2 and 5 get columns, so indexes 3 and 4 are not shown.
	// FILE_NAME_COLUMN matches the key that ImageInformationTable uses for its name-cell
	// renderers.
	DefaultTableColumnModel colModel = new DefaultTableColumnModel();
	TableColumn tc = new TableColumn( 0 );
	tc.setIdentifier("FILE_NAME_COLUMN");
	colModel.addColumn(tc);
	tc = new TableColumn( 1 );
	tc.setIdentifier("AUTHOR_COLUMN");
	colModel.addColumn(tc);
	tc = new TableColumn( 2 );
	tc.setIdentifier("DATE_COLUMN");
	colModel.addColumn(tc);
	tc = new TableColumn( 5 );
	tc.setIdentifier("KEYWORDS_COLUMN");
	colModel.addColumn(tc);

	detailView.setColumnModel(colModel);
    }

    public void setModel(RemoteFileNavigationModelInterface model) {
    	super.setModel(model);
    }
}
