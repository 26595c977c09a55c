// Stand-in for the platform's servlet.tbeans.tableview.rpf.html (web component library (transformation beans)): holds what it is given.
package com.ralnoro.servlet.tbeans.tableview.rpf.html;

public class ConditionTableCellRenderer extends com.ralnoro.servlet.tbeans.tableview.html.DefaultTableCellRenderer {
}
