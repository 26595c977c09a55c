package com.ralnoro.report.render.data.provider;

import com.ralnoro.report.models.DataViewElement;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.data.template.tablemodel.GraphTemplateTableModel;

import java.util.Locale;

import javax.swing.table.TableModel;

/**
 * Implementation of TableModel that 
 * presents the embedded table model for 
 * Graph template data. Graph template data 
 * will be shown in-place of data that would 
 * be retrieved at runtime.
 */
public final class GraphEmbeddedTableModelProvider extends AbstractDataProvider implements RelationalDataProvider {
  private TableModel _tableModel;
  private Locale _locale;
  
  public GraphEmbeddedTableModelProvider(DataViewElement dataViewElement) throws ReportRenderException {
    super(dataViewElement);    
    _locale = getReportLocale(dataViewElement);
  }

  /**
   * Built once and cached until close(); the business query is handed to the graph template model,
   * and it may be null.
   */
  public Object getData() {
    if (_tableModel == null) {
      _tableModel = new GraphTemplateTableModel(_locale);
      ((GraphTemplateTableModel)_tableModel).setBusinessQuery(getBusinessQuery());
    }

    return _tableModel;
  }
  
  public int getColumnCount() {
    return ((TableModel)getData()).getColumnCount();
  }

  public String getColumnName(int columnIndex) {
    return ((TableModel)getData()).getColumnName(columnIndex);
  }

  public String getColumnLabel(int columnIndex) {
    return getColumnName(columnIndex);
    
  }

  /**
   * Exact, case-sensitive match on column name; the first match wins, and null or no match gives
   * -1.
   */
  public int findColumnModelIndex(String columnVariableName) {
    // if column variable name is null we have no match
    if (columnVariableName != null) {
      int columnCount = getColumnCount();
      for (int i = 0; i < columnCount; i++) {
        if (columnVariableName.equals(getColumnName(i))) {
          return i;
        }
      }
    }
    
    return -1;
  }

  public boolean isEncodeText(String variableName) {
    return true;
  }

  public boolean hasTotals() {
    return false;
  }

  public void close() {
    _tableModel = null;
  }
  
  /*
   * Marks the business query for refresh.
   */
  public void processRefreshQueryHint() {
    super.processRefreshQueryHint();
    _refreshBusinessQuery = true;
  }
}
