// Stand-in for the platform's servlet.tbeans.olaptableview.html (web component library): the label that writes an OLAP table's header cell.
package com.ralnoro.servlet.tbeans.olaptableview.html;

import com.ralnoro.servlet.tbeans.tableview.html.CellContentsLabelRenderer;

public class DefaultOLAPTableLabelCellContentsRenderer extends CellContentsLabelRenderer {
}
