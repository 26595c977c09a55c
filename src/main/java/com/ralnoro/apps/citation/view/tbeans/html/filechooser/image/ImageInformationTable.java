/*
 * Details table for the image chooser. It keeps the base table's cell renderers and replaces those
 * for the file-name column, giving each row parity its own style.
 */
package com.ralnoro.apps.citation.view.tbeans.html.filechooser.image;

import com.ralnoro.apps.citation.view.tbeans.html.filechooser.tableview.FileInformationTable;
import com.ralnoro.apps.citation.view.tbeans.html.filechooser.tableview.renderer.FileSelectionCellRenderer;
import com.ralnoro.servlet.tbeans.StyleInfo;

import java.util.Map;

public class ImageInformationTable extends FileInformationTable {

    public ImageInformationTable() {
	super(1);
    }

    protected void createCellRenderers() {
	// The superclass fills the renderer map first, and the puts below overwrite any entries it
	// stored under the same keys.
	super.createCellRenderers();

	// Specify the CellRenderer for the file name column
	Map colRendererMap = getColumnRendererMap();

	FileSelectionCellRenderer cellRendererOddRowNameCol = new FileSelectionCellRenderer();
    	cellRendererOddRowNameCol.setStyleInfo(new StyleInfo("odd_row_name_cell"));
	// The key built with false gets the odd_row_name_cell style, and the key built with true gets
	// even_row_name_cell.
	colRendererMap.put(makeRendererKey("FILE_NAME_COLUMN", false), cellRendererOddRowNameCol);

	FileSelectionCellRenderer cellRendererEvenRowNameCol = new FileSelectionCellRenderer();
    	cellRendererEvenRowNameCol.setStyleInfo(new StyleInfo("even_row_name_cell"));
	colRendererMap.put(makeRendererKey("FILE_NAME_COLUMN", true), cellRendererEvenRowNameCol);
    }
}
