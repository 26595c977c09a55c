/*
 * Supplies a template table model that stands in for live data, plus the column lookups for it.
 * getData builds the model lazily on its first call and caches it until close clears it. The kind
 * of model depends on whether the business query reports invalid reasons. Every column-metadata
 * call goes through getData, so the first such call also builds the model.
 */
package com.ralnoro.report.render.data.provider;

import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.Reason;
import com.ralnoro.report.models.DataViewElement;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.data.template.tablemodel.InvalidBusinessQueryTableModel;
import com.ralnoro.report.render.data.template.tablemodel.TemplateTableModel;
import com.ralnoro.report.render.data.template.tablemodel.UnresolvedDataItemTemplateTableModel;

import java.util.List;
import java.util.Locale;

import javax.swing.table.TableModel;

/**
 * Implementation of TableModel that 
 * presents the embedded template data. Embedded template 
 * data will be shown in-place of data that would be 
 * retrieved at runtime.
 */
public final class EmbeddedTableModelProvider extends AbstractDataProvider implements RelationalDataProvider {
  /**
   * Null before the first getData call and again after close.
   */
  private TableModel _tableModel;
  private final Locale _locale;
  private final DataViewElement _dataViewElement;
  
  public EmbeddedTableModelProvider(DataViewElement dataViewElement) throws ReportRenderException {
    super(dataViewElement);
    _dataViewElement = dataViewElement;
    SASReport report = dataViewElement.getSASReport();
    // Unlike getReportLocale, a report whose locale is null leaves this field null.
    _locale = report != null ? report.getLocale() : Locale.getDefault();
  }

  public Object getData() {
    if (_tableModel == null) {
      // check business query validity here in order to determine which
      // data retrieval messaging template table model to construct if any
      BusinessQuery bq = getBusinessQuery();
      // The unresolved check runs first and only for Table elements, so a non-Table element with
      // an unresolved reason falls through to the invalid-query model, because its reason list is
      // non-empty.
      if(bq != null && hasUnresolvedReason(bq) && _dataViewElement instanceof Table) {
        _tableModel = new UnresolvedDataItemTemplateTableModel((Table) _dataViewElement, _locale);
      }
      else if (bq != null && hasReasonNotValid(bq)) {
        _tableModel = new InvalidBusinessQueryTableModel(bq.getReasonsNotValid(), _locale);
      }
      else{
        // Reached when there is no business query or it lists no reasons.
        _tableModel = new TemplateTableModel(_locale);
      }
    }

    return _tableModel;
  }
  
  private boolean hasUnresolvedReason(BusinessQuery bq) {
    boolean isUnresolved = false;
    List<Reason> reasons = bq.getReasonsNotValid();
    // Returns true on the first matching reason; an empty list gives false.
    if (reasons.size() > 0) {
      for(int i =0; i < reasons.size(); i++) {
        Reason reason = reasons.get(i);
        // reason 2 with sub-reason 67 marks an unresolved data item
        if(reason.getReason() == 2 &&
            reason.getSubReason() == 67){
          
          isUnresolved = true;
          break;
        }
      }    
    }
    return isUnresolved;
  }
  
  private boolean hasReasonNotValid(BusinessQuery bq) {
    boolean hasReason = false;
    List reasons = bq.getReasonsNotValid();
    // A null list and an empty list both count as valid.
    if(reasons != null && reasons.size() > 0) {
      hasReason = true;
    }
    return hasReason;
  }
  
  @Override
  public int getColumnCount() {
    return ((TableModel)getData()).getColumnCount();
  }

  @Override
  public String getColumnName(int columnIndex) {
    return ((TableModel)getData()).getColumnName(columnIndex);
  }

  @Override
  public String getColumnLabel(int columnIndex) {
    // Labels are the same as the names of the template model.
    return getColumnName(columnIndex);
    
  }

  @Override
  public int findColumnModelIndex(String columnVariableName) {
    int columnIndex = -1;
    try {
      // The name is read as a numeric index, so "3" gives 3 while a non-numeric name or null gives
      // -1; the value is not checked against the column count.
      columnIndex = Integer.parseInt(columnVariableName);   
    } catch (NumberFormatException e) {
      // do nothing
    }
    
    return columnIndex;
  }

  @Override
  public boolean isEncodeText(String variableName) {
    // Every column is treated as text to encode.
    return true;
  }

  @Override
  public boolean hasTotals() {
    return false;
  }

  @Override
  public void close() {
    // The next getData call rebuilds the model and checks the business query again.
    _tableModel = null;
  }
}
