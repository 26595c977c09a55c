package com.ralnoro.apps.citation.view.tbeans.html.filechooser.report;

import com.ralnoro.apps.citation.view.tbeans.html.filechooser.tableview.FileInformationTable;
import com.ralnoro.apps.citation.view.tbeans.html.filechooser.tableview.renderer.FileSelectionCellRenderer;
import com.ralnoro.servlet.tbeans.StyleInfo;

import java.util.Map;

import javax.swing.table.TableModel;

/**
 * This AbstractComponent is the file details information table - it contains
 * information about the files that can be chosen.  
 */
public class ReportDestinationInformationTable extends FileInformationTable {

    public ReportDestinationInformationTable(int formType) {
        super(formType);
    }

    public ReportDestinationInformationTable(TableModel tm, 
                                             int formType) {
        super(tm, formType);
    }

    /**
     * Creates the cell renderers, replacing those of the file name column
     * for odd and even rows.
     */
    protected void createCellRenderers() {
        super.createCellRenderers();

        Map colRendererMap = getColumnRendererMap();

        // The false key gets the odd-row renderer and the true key the even-row renderer. Each one
        // has its own style class.
        String keyBase = makeRendererKey("FILE_NAME_COLUMN", false);
        FileSelectionCellRenderer cellRendererOddRowNameCol = new FileSelectionCellRenderer();
        cellRendererOddRowNameCol.setStyleInfo(new StyleInfo("odd_row_name_cell"));
        colRendererMap.put(keyBase,
                           cellRendererOddRowNameCol);

        keyBase = makeRendererKey("FILE_NAME_COLUMN", true);
        FileSelectionCellRenderer cellRendererEvenRowNameCol = new FileSelectionCellRenderer();
        cellRendererEvenRowNameCol.setStyleInfo(new StyleInfo("even_row_name_cell"));
        colRendererMap.put(keyBase,
                           cellRendererEvenRowNameCol);
    }

    /**
     * This only delegates to the superclass and adds no behaviour.
     */
    protected void prepareToRender() {
        super.prepareToRender();
    }
}
