/*
 * Adds stored-process renderers to the column renderer map built by the superclass. The renderers
 * are keyed by column identifier and row parity. The description column reuses the default odd-row
 * and even-row renderers. The name column gets a new FileSelectionCellRenderer for each parity,
 * and each one has its own style.
 */
package com.ralnoro.apps.citation.view.tbeans.html.filechooser.storedprocess;

import com.ralnoro.apps.citation.view.tbeans.html.filechooser.tableview.FileInformationTable;
import com.ralnoro.apps.citation.view.tbeans.html.filechooser.tableview.renderer.FileSelectionCellRenderer;
import com.ralnoro.servlet.tbeans.StyleInfo;
import com.ralnoro.servlet.tbeans.tableview.TableCellRenderer;

import java.util.Map;

import javax.swing.table.TableModel;

/**
 * <p>
 * File information table for stored processes; registers the renderers for the
 * description and name columns.
 * </p>
 *
 */
public class StoredProcessInformationTable extends FileInformationTable {

  public StoredProcessInformationTable (int formType) {
    // Builds the table with no table model.
    this (null, formType);
  }

  public StoredProcessInformationTable (TableModel tm, int formType) {
    super( tm, formType );
  }

  protected void createCellRenderers() {
    // The superclass must fill the map first, because the default odd and even renderers are
    // copied from it below.
    super.createCellRenderers();

    Map colRendererMap = getColumnRendererMap();

    TableCellRenderer cellRendererOddRowDescCol = (TableCellRenderer)colRendererMap.get( DEFAULT_ODD_ROW_CELL_RENDERER_KEY );
    // Odd-row entries are keyed with false and even-row entries with true, for both columns.
    colRendererMap.put( makeRendererKey( "FILE_DESCRIPTION_COLUMN", false ),
                        cellRendererOddRowDescCol );

    TableCellRenderer cellRendererEvenRowDescCol = (TableCellRenderer)colRendererMap.get( DEFAULT_EVEN_ROW_CELL_RENDERER_KEY );
    colRendererMap.put( makeRendererKey( "FILE_DESCRIPTION_COLUMN", true ),
                        cellRendererEvenRowDescCol );

    // The odd and even rows need separate instances because each instance holds its own style
    // class.
    FileSelectionCellRenderer cellRendererOddRowNameCol = new FileSelectionCellRenderer();
    cellRendererOddRowNameCol.setStyleInfo( new StyleInfo( "odd_row_name_cell" ) );

    colRendererMap.put( makeRendererKey( "FILE_NAME_COLUMN", false ),
                        cellRendererOddRowNameCol );

    FileSelectionCellRenderer cellRendererEvenRowNameCol = new FileSelectionCellRenderer();
    cellRendererEvenRowNameCol.setStyleInfo( new StyleInfo( "even_row_name_cell" ) );
    colRendererMap.put( makeRendererKey( "FILE_NAME_COLUMN", true ),
                        cellRendererEvenRowNameCol );
  }

  protected void prepareToRender(){
    // Adds no behaviour beyond the superclass.
    super.prepareToRender();
  }
}
