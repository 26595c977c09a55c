// Stand-in for the platform's servlet.tbeans.olaptableview.html (web component library (transformation beans)): holds what it is given.
package com.ralnoro.servlet.tbeans.olaptableview.html;

public class DefaultOLAPTableLabelCellRenderer extends com.ralnoro.servlet.tbeans.tableview.html.DefaultTableCellRenderer {
}
