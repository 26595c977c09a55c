// Stand-in for the platform's servlet.tbeans.olaptableview.html (web component library): writes an OLAP table's header cells.
package com.ralnoro.servlet.tbeans.olaptableview.html;

import com.ralnoro.servlet.tbeans.tableview.html.DefaultTableCellRenderer;

public class DefaultOLAPTableLabelCellRenderer extends DefaultTableCellRenderer {
}
