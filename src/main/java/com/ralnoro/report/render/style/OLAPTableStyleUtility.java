/*
 * Resolves the Style objects a table renderer uses for group labels, group values, row and column
 * labels, data cells, totals and subtotals. Each getter first looks for the first element that
 * matches a class path, using RomTableUtil.fetchFirstElement, and returns that element's effective
 * style. When nothing matches, it builds temporary model elements and parents them under a newly
 * created deepest first row or column group, then asks them for their effective style. For tables
 * that are not renderable, extra header or data-cell styling is passed through TableStyleUtility.
 * The class also maps an OLAP tuple element to a group index, using its span position and the axis
 * hierarchy names.
 */
package com.ralnoro.report.render.style;

import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.table.Cell;
import com.ralnoro.report.models.table.Column;
import com.ralnoro.report.models.table.ColumnGroup;
import com.ralnoro.report.models.table.Columns;
import com.ralnoro.report.models.table.Group;
import com.ralnoro.report.models.table.Label;
import com.ralnoro.report.models.table.Row;
import com.ralnoro.report.models.table.RowGroup;
import com.ralnoro.report.models.table.Rows;
import com.ralnoro.report.models.table.Summary;
import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.models.table.Values;
import com.ralnoro.report.render.util.RomTableUtil;
import com.ralnoro.storage.olap.AxisInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.TupleElementInterface;
import com.ralnoro.storage.olap.TupleInterface;

import java.util.ArrayList;
import java.util.List;

public class OLAPTableStyleUtility
{
  /**
   * Same literal that getVariableForGroupIndex returns when the index is out of range.
   */
  public static final String DEFAULT = "RR_DEFAULT_STYLE";

  /**
   * Takes the style of the first Values found under a ColumnGroup. If there is none, it uses a
   * temporary Values whose parent is the new innermost column group.
   */
  public static Style getColumnGroupValuesStyle(Table table)
  {
    Style style = getEffectiveStyleFromElement(table, new Class[] { ColumnGroup.class, Values.class });

    if (style == null) {
      Values v = new Values();
      // The parent is set before getEffectiveStyle is called, so the style is resolved for an
      // element placed under that group and not for a detached one.
      v.setParent(createColumnGroup(table));
      style = v.getEffectiveStyle();
    }
    return style;
  }

  public static Style getRowGroupValuesStyle(Table table)
  {
    Style style = getEffectiveStyleFromElement(table, new Class[] { RowGroup.class, Values.class });

    if (style == null) {
      Values v = new Values();
      v.setParent(createRowGroup(table));
      style = v.getEffectiveStyle();
    }
    return style;
  }

  /**
   * idx indexes the Values array that RomTableUtil.getGroupValues returns for groupClass. For
   * example, with two Values, idx 1 yields the second group's variable, while idx 2 or -1 yields
   * RR_DEFAULT_STYLE.
   */
  public static String getVariableForGroupIndex(int idx, Class groupClass, Table table)
  {
    String var = "RR_DEFAULT_STYLE";

    Values[] valuesList = (Values[])RomTableUtil.getGroupValues(groupClass, table);
    if ((idx >= 0) && (idx < valuesList.length)) {
      // Each Values in the array is expected to have a Group as its parent, because the cast fails
      // otherwise.
      Group group = (Group)valuesList[idx].getParent();
      var = group.getVariable();
    }
    return var;
  }

  /**
   * Returns one style per existing Values followed by one extra trailing entry, so the length is
   * always n+1. With three Values the result holds four styles and the last repeats the first;
   * with none it holds only the style of a temporary Values.
   */
  public static Style[] getGroupValuesStyles(Class groupClass, Table table)
  {
    ArrayList styles = new ArrayList();
    Values[] valuesList = (Values[])RomTableUtil.getGroupValues(groupClass, table);
    int i = 0; for (int mx = valuesList.length; i < mx; i++) {
      styles.add(valuesList[i].getEffectiveStyle());
    }

    if (valuesList.length >= 1) {
      styles.add(valuesList[0].getEffectiveStyle());
    }
    else {
      Values v = new Values();
      // Any groupClass other than RowGroup.class, including ColumnGroup.class or null, falls back
      // to a temporary column group.
      if (groupClass == RowGroup.class)
        v.setParent(createRowGroup(table));
      else {
        v.setParent(createColumnGroup(table));
      }
      styles.add(v.getEffectiveStyle());
    }

    return (Style[])styles.toArray(new Style[styles.size()]);
  }

  public static Style getColumnGroupLabelStyle(Table table)
  {
    Style style = getEffectiveStyleFromElement(table, new Class[] { ColumnGroup.class, Label.class });

    if (style == null) {
      ColumnGroup colGroup = createColumnGroup(table);

      Label label = colGroup.getLabel();
      if (label == null) {
        label = new Label();
        label.setParent(colGroup);
      }
      style = label.getEffectiveStyle();
    }

    // The same Style object that is returned gets the title-header additions, whichever branch
    // produced it.
    if (!table.isRenderable()) {
      TableStyleUtility.addNonRenderableRowColumnTitleHeaderStyle(style);
    }

    return style;
  }

  public static Style getColumnGroupStyle(Table table)
  {
    Style style = getEffectiveStyleFromElement(table, new Class[] { ColumnGroup.class });

    if (style == null) {
      ColumnGroup colGroup = createColumnGroup(table);
      style = colGroup.getEffectiveStyle();
    }
    return style;
  }

  /**
   * Never returns an existing group. It walks the chain of first column groups and hangs a new
   * ColumnGroup under the deepest one, or under the table when there are none. For example,
   * table→A→B with B childless gives a new group whose parent is B.
   */
  private static ColumnGroup createColumnGroup(Table table)
  {
    List columnGroups = table.getColumnGroups();
    ColumnGroup columnGroup = null;
    if (columnGroups.isEmpty()) {
      columnGroup = new ColumnGroup();
      columnGroup.setParent(table);
    }
    else {
      columnGroup = createColumnGroup((ColumnGroup)columnGroups.get(0));
    }

    return columnGroup;
  }

  /**
   * Recursive step of the descent; the recursion depth equals the nesting depth of first children.
   */
  private static ColumnGroup createColumnGroup(ColumnGroup columnGroup) {
    List columnGroups = columnGroup.getColumnGroups();
    ColumnGroup childColumnGroup = null;
    if (columnGroups.isEmpty()) {
      childColumnGroup = new ColumnGroup();
      childColumnGroup.setParent(columnGroup);
    }
    else {
      childColumnGroup = createColumnGroup((ColumnGroup)columnGroups.get(0));
    }

    return childColumnGroup;
  }

  /**
   * Row-side mirror of getColumnGroupLabelStyle: it uses the first Label under a RowGroup, else
   * the group's own label or a temporary one.
   */
  public static Style getRowGroupLabelStyle(Table table)
  {
    Style style = getEffectiveStyleFromElement(table, new Class[] { RowGroup.class, Label.class });

    if (style == null) {
      RowGroup rowGroup = createRowGroup(table);

      Label label = rowGroup.getLabel();
      if (label == null) {
        label = new Label();
        label.setParent(rowGroup);
      }
      style = label.getEffectiveStyle();
    }

    if (!table.isRenderable()) {
      TableStyleUtility.addNonRenderableRowColumnTitleHeaderStyle(style);
    }

    return style;
  }

  public static Style getRowGroupStyle(Table table)
  {
    Style style = getEffectiveStyleFromElement(table, new Class[] { RowGroup.class });

    if (style == null) {
      RowGroup rowGroup = createRowGroup(table);
      style = rowGroup.getEffectiveStyle();
    }
    return style;
  }

  /**
   * Row-side counterpart of createColumnGroup, following the first child at each level and
   * returning a fresh RowGroup below the deepest one.
   */
  private static RowGroup createRowGroup(Table table)
  {
    List rowGroups = table.getRowGroups();
    RowGroup rowGroup = null;
    if (rowGroups.isEmpty()) {
      rowGroup = new RowGroup();
      rowGroup.setParent(table);
    }
    else {
      rowGroup = createRowGroup((RowGroup)rowGroups.get(0));
    }

    return rowGroup;
  }

  private static RowGroup createRowGroup(RowGroup rowGroup) {
    List rowGroups = rowGroup.getRowGroups();
    RowGroup childRowGroup = null;
    if (rowGroups.isEmpty()) {
      childRowGroup = new RowGroup();
      childRowGroup.setParent(rowGroup);
    }
    else {
      childRowGroup = createRowGroup((RowGroup)rowGroups.get(0));
    }

    return childRowGroup;
  }

  /**
   * Uses the first Label under a Column. The fallback asks a column for getEffectiveLabel and only
   * creates a temporary Label when that returns null.
   */
  public static Style getColumnLabelStyle(Table table)
  {
    Style colLabelTitleStyle = getEffectiveStyleFromElement(table, new Class[] { Column.class, Label.class });

    if (colLabelTitleStyle == null) {
      ColumnGroup parent = createColumnGroup(table);
      Column tempColumn = createColumn(parent);
      Label tempColumnLabel = tempColumn.getEffectiveLabel();
      if (tempColumnLabel == null) {
        tempColumnLabel = new Label();
        tempColumnLabel.setParent(tempColumn);
      }
      colLabelTitleStyle = tempColumnLabel.getEffectiveStyle();
    }
    return colLabelTitleStyle;
  }

  /**
   * Reuses the group's first existing Column if there is one. Otherwise it creates a Column,
   * adding a Columns holder first when the group has none.
   */
  private static Column createColumn(ColumnGroup parent) {
    Columns columns = parent.getColumns();
    if (columns == null) {
      columns = new Columns();
      columns.setParent(parent);
    }
    List cols = columns.getColumnsList();
    Column col = null;
    if (cols.isEmpty()) {
      col = new Column();
      col.setParent(columns);
    }
    else {
      col = (Column)cols.get(0);
    }

    return col;
  }

  /**
   * Row-side mirror of getColumnLabelStyle, going through createRow and the row's effective label.
   */
  public static Style getRowLabelStyle(Table table)
  {
    Style rowLabelTitleStyle = getEffectiveStyleFromElement(table, new Class[] { Row.class, Label.class });

    if (rowLabelTitleStyle == null) {
      RowGroup parent = createRowGroup(table);
      Row tempRow = createRow(parent);
      Label tempRowLabel = tempRow.getEffectiveLabel();
      if (tempRowLabel == null) {
        tempRowLabel = new Label();
        tempRowLabel.setParent(tempRow);
      }
      rowLabelTitleStyle = tempRowLabel.getEffectiveStyle();
    }
    return rowLabelTitleStyle;
  }

  /**
   * Reuses the group's first existing Row if there is one. Otherwise it creates a Row, adding a
   * Rows holder first when the group has none.
   */
  private static Row createRow(RowGroup parent) {
    Rows rows = parent.getRows();
    if (rows == null) {
      rows = new Rows();
      rows.setParent(parent);
    }
    List rws = rows.getRowsList();
    Row row = null;
    if (rws.isEmpty()) {
      row = new Row();
      row.setParent(rows);
    }
    else {
      row = (Row)rws.get(0);
    }

    return row;
  }

  /**
   * Style for a column's data Cell. The fallback takes the Cell of the first or temporary column,
   * creating one when the column has none.
   */
  public static Style getColumnCellStyle(Table table)
  {
    Style colCellTitleStyle = getEffectiveStyleFromElement(table, new Class[] { Column.class, Cell.class });

    if (colCellTitleStyle == null) {
      ColumnGroup parent = createColumnGroup(table);
      Column tempColumn = createColumn(parent);
      Cell tempColumnLabel = tempColumn.getCell();
      if (tempColumnLabel == null) {
        tempColumnLabel = new Cell();
        tempColumnLabel.setParent(tempColumn);
      }
      colCellTitleStyle = tempColumnLabel.getEffectiveStyle();
    }
    return colCellTitleStyle;
  }

  /**
   * structure is the class path passed to fetchFirstElement. It returns null when no element
   * matches, and every caller tests for that null to decide whether to build temporary elements.
   */
  private static Style getEffectiveStyleFromElement(Table table, Class[] structure) {
    Style effectiveStyle = null;
    Object obj = RomTableUtil.fetchFirstElement(table, structure);
    if (obj != null) {
      effectiveStyle = ((ViewElement)obj).getEffectiveStyle();
    }
    return effectiveStyle;
  }

  /**
   * One effective style per column, in the order RomTableUtil.getColumns gives; it returns an
   * empty array when the table has no columns.
   */
  public static Style[] getColumnStyles(Table table)
  {
    ArrayList styles = new ArrayList();
    Column[] cols = RomTableUtil.getColumns(table);
    int i = 0; for (int cx = cols.length; i < cx; i++) {
      styles.add(cols[i].getEffectiveStyle());
    }

    return (Style[])styles.toArray(new Style[styles.size()]);
  }

  /**
   * Row-side counterpart of getColumnCellStyle, built from the Cell of the first or temporary row.
   */
  public static Style getRowCellStyle(Table table)
  {
    Style rowCellTitleStyle = getEffectiveStyleFromElement(table, new Class[] { Row.class, Cell.class });

    if (rowCellTitleStyle == null) {
      RowGroup parent = createRowGroup(table);
      Row tempRow = createRow(parent);
      Cell tempRowLabel = tempRow.getCell();
      if (tempRowLabel == null) {
        tempRowLabel = new Cell();
        tempRowLabel.setParent(tempRow);
      }
      rowCellTitleStyle = tempRowLabel.getEffectiveStyle();
    }
    return rowCellTitleStyle;
  }

  /**
   * Measures on rows win over measures on columns because rows are checked first. With neither,
   * the result is a one-element array holding the default data style.
   */
  public static Style[] getDataStyles(Table table)
  {
    Style[] result = null;

    if (RomTableUtil.doesTableHaveMeasureOnRow(table))
      result = getRowCellStyles(table);
    else if (RomTableUtil.doesTableHaveMeasureOnColumn(table))
      result = getColumnCellStyles(table);
    else {
      result = new Style[] { getDefaultDataStyle(table) };
    }

    // Every returned style gets the non-renderable data-cell additions, whichever branch filled
    // the array.
    if (!table.isRenderable()) {
      for (int i = 0; i < result.length; i++) {
        TableStyleUtility.addNonRenderableDataCellStyle(result[i]);
      }
    }
    return result;
  }

  /**
   * Only the precedence values "row" and "column" are recognised. Any other string leaves
   * defaultStyle null.
   */
  public static Style getDefaultDataStyle(Table table) {
    Style defaultStyle = null;
    if (table.getStylePrecedence().equals("row"))
      defaultStyle = getRowCellStyle(table);
    else if (table.getStylePrecedence().equals("column")) {
      defaultStyle = getColumnCellStyle(table);
    }

    if (!table.isRenderable()) {
      TableStyleUtility.addNonRenderableDataCellStyle(defaultStyle);
    }

    return defaultStyle;
  }

  /**
   * Gives one entry per column. A column without its own Cell gets the shared column cell style,
   * which is looked up again on each such column.
   */
  public static Style[] getColumnCellStyles(Table table)
  {
    ArrayList styles = new ArrayList();
    Column[] cols = RomTableUtil.getColumns(table);
    int i = 0; for (int cx = cols.length; i < cx; i++) {
      if (cols[i].getCell() != null)
        styles.add(cols[i].getCell().getEffectiveStyle());
      else {
        styles.add(getColumnCellStyle(table));
      }
    }
    return (Style[])styles.toArray(new Style[styles.size()]);
  }

  /**
   * Row-side counterpart of getColumnCellStyles, with one entry per row from RomTableUtil.getRows.
   */
  public static Style[] getRowCellStyles(Table table)
  {
    ArrayList styles = new ArrayList();
    Row[] rows = RomTableUtil.getRows(table);
    int i = 0; for (int cx = rows.length; i < cx; i++) {
      if (rows[i].getCell() != null)
        styles.add(rows[i].getCell().getEffectiveStyle());
      else {
        styles.add(getRowCellStyle(table));
      }
    }
    return (Style[])styles.toArray(new Style[styles.size()]);
  }

  /**
   * Tries four paths in order and the first match wins: a row summary directly under the table, a
   * column summary directly under it, a column summary inside a column group, then a row summary
   * inside a row group.
   */
  public static Style getTotalStyle(Table table)
  {
    Style result = getEffectiveStyleFromElement(table, new Class[] { Table.class, Rows.class, Summary.class });

    if (result == null) {
      result = getEffectiveStyleFromElement(table, new Class[] { Table.class, Columns.class, Summary.class });
    }

    if (result == null) {
      result = getEffectiveStyleFromElement(table, new Class[] { Table.class, ColumnGroup.class, Columns.class, Summary.class });
    }

    if (result == null) {
      result = getEffectiveStyleFromElement(table, new Class[] { Table.class, RowGroup.class, Rows.class, Summary.class });
    }

    if (result == null) {
      // As the last resort, it takes the style of a Summary under the Columns of a new innermost
      // column group, creating the Columns and Summary when missing.
      ColumnGroup parent = createColumnGroup(table);
      Columns cols = parent.getColumns();
      if (cols == null) {
        cols = new Columns();
        cols.setParent(parent);
      }
      Summary s = cols.getSummary();
      if (s == null) {
        s = new Summary();
        s.setParent(cols);
      }
      result = s.getEffectiveStyle();
    }
    return result;
  }

  /**
   * Both lookups require a Summary two group levels deep, meaning a group nested in another group
   * of the same kind. Column groups are tried before row groups.
   */
  public static Style getSubTotalStyle(Table table)
  {
    Style result = getEffectiveStyleFromElement(table, new Class[] { ColumnGroup.class, ColumnGroup.class, Columns.class, Summary.class });

    if (result == null) {
      result = getEffectiveStyleFromElement(table, new Class[] { RowGroup.class, RowGroup.class, Rows.class, Summary.class });
    }

    if (result == null) {
      ColumnGroup parent = createColumnGroup(table);
      // The second call adds a child under the temporary group, so the fallback Summary also sits
      // below two group levels, matching the paths searched above.
      parent = createColumnGroup(parent);
      Columns cols = parent.getColumns();
      if (cols == null) {
        cols = new Columns();
        cols.setParent(parent);
      }
      Summary s = cols.getSummary();
      if (s == null) {
        s = new Summary();
        s.setParent(cols);
      }
      result = s.getEffectiveStyle();
    }

    return result;
  }

  /**
   * tuplePart is used only to reach its axis. The index is the position of the level's hierarchy
   * in the distinct names, kept in axis order. For example, names [Time, Time, Geo] with level 2
   * give Geo, the distinct list is [Time, Geo], and the index is 1; level 1 gives Time and index
   * 0. Null names or a level at or past the end give 0.
   */
  public static int determineGroupIndexForTuple(TupleElementInterface tuplePart, int level)
    throws OLAPException
  {
    int groupIndex = 0;

    TupleInterface tuple = tuplePart.getTuple();
    AxisInterface axis = tuple.getAxis();
    String[] explicitHiearchyNames = axis.getHierarchyNames();
    if ((explicitHiearchyNames != null) && (level < explicitHiearchyNames.length))
    {
      String hierarchy = explicitHiearchyNames[level];
      // Distinct hierarchy names in axis order; the position is the group index
      List groupHiearchies = new ArrayList();
      for (int i = 0; i < explicitHiearchyNames.length; i++) {
        if (!groupHiearchies.contains(explicitHiearchyNames[i])) {
          groupHiearchies.add(explicitHiearchyNames[i]);
        }
      }
      if (groupHiearchies.contains(hierarchy)) {
        groupIndex = groupHiearchies.indexOf(hierarchy);
      }
    }

    return groupIndex;
  }

  /**
   * Fetches the tuple's elements from index 0 for its whole depth, converts tuplePart into a level
   * with getLevel, then delegates to the two-argument overload.
   */
  public static int determineGroupIndexForTuple(TupleElementInterface tuplePart) throws OLAPException
  {
    int groupIndex = 0;
    TupleInterface tuple = tuplePart.getTuple();

    TupleElementInterface[] elements = tuple.getElements(0, tuple.getTupleDepth());

    int level = getLevel(tuplePart, elements);
    groupIndex = determineGroupIndexForTuple(tuplePart, level);

    return groupIndex;
  }

  /**
   * Adds up the spans of the elements before tuplePart to find where it starts, then adds its span
   * depth minus one. For example, with spans 2 and 1 and tuplePart second with span depth 1,
   * levelStart is 2 and the level is 2.
   */
  public static int getLevel(TupleElementInterface tuplePart, TupleElementInterface[] elements)
    throws OLAPException
  {
    int level = 0;
    int levelStart = 0;
    for (int j = 0; j < elements.length; j++) {
      TupleElementInterface element = elements[j];
      // Matching is by identity, not equals. When tuplePart is not in the array the loop ends and
      // the level stays 0.
      if (element == tuplePart) {
        int spanDepth = element.getSpanDepth();
        level = levelStart + spanDepth - 1;
        break;
      }
      levelStart += element.getSpan();
    }
    return level;
  }
}
