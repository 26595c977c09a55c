package com.ralnoro.report.render.style;

import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.data.Member;
import com.ralnoro.report.models.data.Value;
import com.ralnoro.report.models.table.Cell;
import com.ralnoro.report.models.table.Column;
import com.ralnoro.report.models.table.Label;
import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.models.text.Note;
import com.ralnoro.report.render.util.RomTableUtil;

import java.util.ArrayList;
import java.util.List;

public class MdEmbeddedTableStyleInfo implements MdTableStyleInfoInterface {

  // TODO: look into removal of mutable fields?
  protected Label _columnGroupLabel;
  protected Style _columnGroupLabelStyle;
  protected Label _rowGroupLabel;
  protected final Style _rowGroupLabelStyle;
  protected Cell _dataCell;
  protected final Style _dataStyle;
  
  private final Column[] _columns;
  private final Style[] _columnStyles;
  private List _valueInlineStyles = new ArrayList();
  

  public MdEmbeddedTableStyleInfo(Table table) {

    // obtain the corner style - generally the column
    // group labels  dont carry the explicitly applied style, so we want to obtain it if it exists
    _columnGroupLabel = RomTableUtil.fetchColumnGroupLabel(table);
    if(_columnGroupLabel == null)
      _columnGroupLabel = RomTableUtil.createColumnGroupLabels(table);
      
    Style columnGroupLabelStyle = StyleUtility.fetchViewElementStyle(_columnGroupLabel);
    // The corner style stays null when the label carries no style, unlike the row and data styles
    // below, which are always passed through the correction.
    if(columnGroupLabelStyle != null) 
      _columnGroupLabelStyle = StyleUtility.createCorrectedTransparentBorderColorsStyle(columnGroupLabelStyle);
 

    // obtain the row style - generally the row
    // group labels  dont carry the explicitly applied style, so we want to obtain it if it exists
    _rowGroupLabel  = RomTableUtil.fetchRowGroupLabel(table);
    if(_rowGroupLabel == null)
      _rowGroupLabel = RomTableUtil.createRowGroupLabels(table);
    
    Style rowGroupLabelStyle = StyleUtility.fetchViewElementStyle(_rowGroupLabel);
    // The row style is passed through the correction even when the fetched style is null.
    _rowGroupLabelStyle  = StyleUtility.createCorrectedTransparentBorderColorsStyle(rowGroupLabelStyle);
    
    // obtain the data style 
    _dataCell = RomTableUtil.fetchDataCell(table);
    
    // With no data cell in the table, one is created so inline styles always have a cell to
    // compare against.
    if(_dataCell == null)
      _dataCell = RomTableUtil.createCells(table);  
     
    Style dataStyle = StyleUtility.fetchViewElementStyle(_dataCell);
    
    _dataStyle = StyleUtility.createCorrectedTransparentBorderColorsStyle(dataStyle);
   
    // get column styles
    _columns = RomTableUtil.getColumns(table);
    // Column styles are fetched once at construction, so later changes to the table's columns are
    // not seen.
    _columnStyles = StyleUtility.fetchViewElementStyles(_columns);
  }
  
  // column group label style
  public Style getColumnGroupLabelStyle() {
    return _columnGroupLabelStyle;
  }
  
  // row label style
  public Style getRowGroupLabelStyle() {
    return _rowGroupLabelStyle;
  }
  
  /// value inline style
  public void addStyleForValueAtColumnIndex(Value cellValue, int colIndex) {
    // The column index is not stored; only the order of calls decides which ordinal a style gets.
    _valueInlineStyles.add(Style.getDifferentDataStyleProperties(_dataCell, cellValue));
  }
  
  // note inline style
  public void addStyleForNoteAtColumnIndex(Note cellNote, int colIndex) {
    _valueInlineStyles.add(Style.getDifferentDataStyleProperties(_dataCell, cellNote));
  }

  // inline styles are looked up by the order in which they were added
  public Style getInlineStyle(int cellOrdinal) {    
       
    // Styles are read back by position, so the ordinal must follow the order of the add calls; an
    // ordinal past the count throws IndexOutOfBoundsException.
    Style style = (Style) _valueInlineStyles.get(cellOrdinal);
    return StyleUtility.createCorrectedTransparentBorderColorsStyle(style);
  }
  
  // member inline style
  public Style fetchInlineStyleFor(Member member, int axisNumber) {
    
    // Axis 0 compares against the column group label and axis 1 against the row group label; any
    // other axis compares against null.
    Label defaultLabel = fetchDefaultLabel(axisNumber);         
    return Style.getDifferentDataStyleProperties(defaultLabel, member);
  }
  
  private Label fetchDefaultLabel(int axisNumber) {
    if (axisNumber == 0)
      return _columnGroupLabel;
    else if (axisNumber == 1) 
      return _rowGroupLabel;
     
    return null;   
  }
  
  public Style[] getColumnGroupValuesStyles(){
    return new Style[] {_columnGroupLabelStyle};
  }
  public Style[] getRowGroupValuesStyles(){
    return new Style[] {_rowGroupLabelStyle};
  }

  // data 
  public Style[] getDataStyles() {
    return new Style[] { _dataStyle };
  }


  // corner    
  //
  public Style getColumnLabelStyle() {
    return _columnGroupLabelStyle;
  }  
   
  // row headers
  public Style getRowLabelStyle() {
    return _rowGroupLabelStyle;
  }

  // total 
  //
  public Style getTotalStyle() {
    // Total and subtotal cells share the data style; no separate style is kept for them.
    return _dataStyle;
  }

  // subtotal
  //
  public Style getSubTotalStyle() {
    return _dataStyle;
  }
  
  //TODO: work out what this is --- is it just for the filter area else what?
  public Style getBoxAreaLabelStyle() {
    return getColumnGroupLabelStyle();
  }

  // column  
  //
  public Style[] getColumnStyles() {
    return _columnStyles;
  }
  
  // style class
  //
  public String getStyleClass(int cellOrdinal) {    
    // Every cell gets an empty style class, whatever the ordinal.
    return "";
  }
  
  public String getDefaultStyleClassForAxis(int axisNumber) {
    // Callers must not ask for an axis style class here; it always throws.
    throw new UnsupportedOperationException();
  }


}
