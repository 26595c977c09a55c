/*
 * Reads one cell for an action: it finds the named column in the table view stored in the filter,
 * maps it to its model column index, and returns the model value at the filter's model row as a
 * string.
 */
package com.ralnoro.report.render.view.html.adapters.table;

import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.actionprovider.strategies.relational.DefaultDataCellStrategy;
import com.ralnoro.servlet.tbeans.tableview.BaseTableView;

import javax.swing.table.TableModel;

/**
 * Strategy used to grab custom attribute values from the table model.
 */
public class TableActionStrategy extends DefaultDataCellStrategy {

  protected Object getCustomAttributeValue(String strName, ActionSupportFilter filter) {
    int index = ((BaseTableView) filter.getAttribute("table")).getColumn(strName).getModelIndex();
    int row = ((Integer) filter.getAttribute("modelRow")).intValue();
    return (((TableModel) filter.getAttribute("model")).getValueAt(row, index).toString());
  }
}
