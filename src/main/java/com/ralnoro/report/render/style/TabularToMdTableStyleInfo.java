/*
 * Builds per-column style information for a tabular Table, behind MdTableStyleInfoInterface. The
 * constructor flattens nested column groups depth-first into one array of cells or columns. It
 * stores each entry's effective style with transparent border colors turned white, and does the
 * same for the column styles from RomTableUtil. Per-value styles are appended in call order to one
 * list, so an ordinal passed to getInlineStyle counts add calls, not columns. Group and label
 * styles are fixed: empty styles or a zero-point font size.
 */
package com.ralnoro.report.render.style;

import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.data.Member;
import com.ralnoro.report.models.data.Value;
import com.ralnoro.report.models.table.Cell;
import com.ralnoro.report.models.table.Column;
import com.ralnoro.report.models.table.Columns;
import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.models.text.Note;
import com.ralnoro.report.render.util.RomTableUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * MdTableStyleInfoInterface created for Tabular tables.
 */

public class TabularToMdTableStyleInfo implements MdTableStyleInfoInterface {

    /**
     * One entry per leaf column in depth-first order: that column's Cell when it has one,
     * otherwise the Column itself; the add methods index it by columnIndex.
     */
    protected final ViewElement[] _cellsOrColumns;

    private final Style[] _defaultCellStyles;

    private final Column[] _columns;
    
    private final Style[] _columnStyles;


    /**
     * A list of all the cell styles that have been added to the StyleInfo
     */
    protected List _valueInlineStyles = new ArrayList();
    
    public TabularToMdTableStyleInfo(Table table) {

        List cellsOrColumns = new ArrayList();

        // Nested Columns are walked recursively, so groups laid out as [A, [B, C]] yield A, B, C.
        processColumns(table.getColumns(), cellsOrColumns);

        _cellsOrColumns = (ViewElement[]) cellsOrColumns.toArray(new ViewElement[cellsOrColumns.size()]);

        List cellStyles = fetchCellStyles(cellsOrColumns);

        _defaultCellStyles = (Style[]) cellStyles.toArray(new Style[cellStyles.size()]);
        _columns = RomTableUtil.getColumns( table);
        Style[] columnStyles = StyleUtility.fetchViewElementStyles(_columns);
        // The correcting call writes the new styles back into the array it is given and returns
        // that same array.
        _columnStyles = StyleUtility.createCorrectedTransparentBorderColorStyles(columnStyles);
        
    }

    /**
     * This method is used by all tabular layouts where the information on a per column basis would have a single
     * instance of style taken from a "Column" or a "Cell" object.
     */
    private static List fetchCellStyles(List cells) {
        ArrayList cellStyles = new ArrayList();

        Iterator iter = cells.iterator();

        while (iter.hasNext()) {

            ViewElement cellOrColumn = (ViewElement) iter.next();

            Style viewElementStyle = StyleUtility.fetchViewElementStyle(cellOrColumn);

            // Transparent bottom, top, left and right border colors become white in a new Style;
            // all other properties are copied as they are.
            cellStyles.add(StyleUtility.createCorrectedTransparentBorderColorsStyle(viewElementStyle));

        }

        return cellStyles;
    }

    private static void processColumns(Columns columns, List cellList) {
        List columnsList = columns.getColumnsList();

        Iterator iter = columnsList.iterator();

        while (iter.hasNext()) {
            Object columnOrColumns = iter.next();

            // Entries that are neither Columns nor Column are skipped.
            if (columnOrColumns instanceof Columns) {
                Columns nestedColumns = (Columns) columnOrColumns;

                processColumns(nestedColumns, cellList);

            } else if (columnOrColumns instanceof Column) {
                Column column = (Column) columnOrColumns;

                Cell cell = column.getCell();

                if (cell != null) {
                    cellList.add(cell);

                } else {
                    cellList.add(column);
                }
            }
        }
    }

    @Override
    public Style getInlineStyle(int cellOrdinal) {
        // The ordinal is the position among all values and notes added so far, starting at 0; an
        // ordinal not yet added makes the ArrayList throw IndexOutOfBoundsException.
        return (Style)_valueInlineStyles.get(cellOrdinal);
    }

    @Override
    public void addStyleForValueAtColumnIndex(Value value, int columnIndex) {
        // The cell or column at columnIndex derives the style for this particular value;
        // columnIndex must be below the number of leaf columns.
        Style style = _cellsOrColumns[columnIndex].getEffectiveStyle(value);
        _valueInlineStyles.add(StyleUtility.createCorrectedTransparentBorderColorsStyle(style));
    }

    @Override
    public void addStyleForNoteAtColumnIndex(Note note, int columnIndex) {
        Style style = _cellsOrColumns[columnIndex].getEffectiveStyle(note);
        _valueInlineStyles.add(StyleUtility.createCorrectedTransparentBorderColorsStyle(style));
    }

    /**
     * Both level lookups return 0, which matches the single-entry arrays returned by
     * getColumnGroupValuesStyles and getRowGroupValuesStyles.
     */
    public int getIndexForLevelForColumnGroupValueStyles(String level) {
        return 0;
    }

    public int getIndexForLevelForRowGroupValueStyles(String level) {
        return 0;
    }

    @Override
    public Style getColumnGroupLabelStyle() {
        return fetchZeroFontSizeStyle();
    }

    /**
     * A new Style is built on each call; it is used for column group labels, row group values and
     * the box area label.
     */
    private static Style fetchZeroFontSizeStyle() {
        Style style = new Style();

        String fontSize = "0pt";

        style.putProperty("fontSize", fontSize);

        return style;
    }

    @Override
    public Style getRowGroupLabelStyle() {
        // Returns the one static StyleUtility.EMPTY_STYLE object rather than a new Style.
        return StyleUtility.EMPTY_STYLE;
    }

    @Override
    public Style fetchInlineStyleFor(Member member, int axisIndex) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Style[] getColumnGroupValuesStyles() {
        return new Style[] { StyleUtility.EMPTY_STYLE };
    }

    @Override
    public Style[] getRowGroupValuesStyles() {
        return new Style[] { fetchZeroFontSizeStyle() };
    }

    @Override
    public Style[] getDataStyles() {
        // Returns the array built in the constructor, one style per leaf column in the same order
        // as _cellsOrColumns.
        return _defaultCellStyles;
    }

    @Override
    public Style getColumnLabelStyle() {
        return StyleUtility.EMPTY_STYLE;
    }

    @Override
    public Style getRowLabelStyle() {
        return StyleUtility.EMPTY_STYLE;
    }

    @Override
    public Style getTotalStyle() {
        return StyleUtility.EMPTY_STYLE;
    }

    @Override
    public Style getSubTotalStyle() {
        return StyleUtility.EMPTY_STYLE;
    }

	@Override
	public Style[] getColumnStyles() {
		return _columnStyles;
	}

	@Override
	public String getStyleClass(int cellOrdinal) {
		// there is no styleClass support in tabular
		return "";
	}

	@Override
	public String getDefaultStyleClassForAxis(int axisNumber) {
		// there is no styleClass support in tabular
		throw new UnsupportedOperationException();
	}

	@Override
	public Style getBoxAreaLabelStyle() {
		// Uses the same zero font size style as the column group label.
		return getColumnGroupLabelStyle();
	}
}
