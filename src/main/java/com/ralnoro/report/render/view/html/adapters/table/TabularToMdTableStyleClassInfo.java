/*
 * Registers a style class with a StyleManager for each cell or column of a table during
 * construction. It then returns class names by ordinal, wrapping around the row width. Value and
 * note calls append inline style properties to the inherited list.
 */
package com.ralnoro.report.render.view.html.adapters.table;

import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.data.Value;
import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.models.text.Note;
import com.ralnoro.report.render.style.StyleUtility;
import com.ralnoro.report.render.style.TabularToMdTableStyleInfo;
import com.ralnoro.report.render.util.AdapterUtils;
import com.ralnoro.report.render.view.html.style.StyleManager;

import java.util.Properties;

public class TabularToMdTableStyleClassInfo extends TabularToMdTableStyleInfo
{

  private final StyleManager _styleManager;
  private final String[] _cellStyleClasses;

  public TabularToMdTableStyleClassInfo(Table reportModelTable, StyleManager styleManager)
  {
    super(reportModelTable);
    _styleManager = styleManager;
    // This must run after super, which fills _cellsOrColumns; the resulting array lines up index
    // for index with it.
    _cellStyleClasses = registerCellStyleClasses(_cellsOrColumns, _styleManager);
  }

 
  private static String[] registerCellStyleClasses(ViewElement[] cells, StyleManager styleManager)
  {
    String[] cellStyleClassess = new String[cells.length];
    for (int i = 0; i < cells.length; i++)
    {
      cellStyleClassess[i] = registerStyle(cells[i], styleManager);
    }
    return cellStyleClassess;
  }

  private static String registerStyle(ViewElement cell, StyleManager styleManager)
  {
    Style s = StyleUtility.fetchViewElementStyle(cell);
    // Border colours are corrected before registration, and the class is auto-named with the
    // cell's top section index passed along.
    Properties cellStyle = StyleUtility.correctTransparentBorderColors(s);
    return styleManager.registerStyleClassContentAutoName(
      cellStyle,
      AdapterUtils.getTopSectionIndex(cell));
  }

  public String getStyleClass(int cellOrdinal)
  {
    // The modulo maps a running ordinal onto a column: with 4 columns, ordinal 9 gives class 1.
    return _cellStyleClasses[cellOrdinal % _cellsOrColumns.length];
  }

  public void addStyleForValueAtColumnIndex(Value value, int columnIndex)
  {
    // Entries accumulate in call order, and columnIndex must be a valid index into
    // _cellsOrColumns.
    _valueInlineStyles.add(Style.getDifferentDataStyleProperties(
        _cellsOrColumns[columnIndex], value));
  }

  public void addStyleForNoteAtColumnIndex(Note note, int columnIndex)
  {
    // This mirrors the value case, comparing the column element with the note.
    _valueInlineStyles.add(Style.getDifferentDataStyleProperties(
        _cellsOrColumns[columnIndex], note));
  }
}
