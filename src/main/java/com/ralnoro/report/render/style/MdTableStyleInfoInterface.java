/*
 * Answers the style questions of a multidimensional table renderer. It gives inline styles and
 * style classes by cell ordinal, default classes by axis and styles by member and axis. It also
 * gives single styles for labels, totals and subtotals, plus arrays of column, group value and
 * data styles. Values and notes are registered against a column index through the two add methods.
 */
package com.ralnoro.report.render.style;

import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.data.Member;
import com.ralnoro.report.models.data.Value;
import com.ralnoro.report.models.text.Note;

/**
 * The styles of the areas and cells of a multidimensional table.
 */
public interface MdTableStyleInfoInterface
{
    Style getInlineStyle(int cellOrdinal);

    void addStyleForValueAtColumnIndex(Value value, int columnIndex);

    void addStyleForNoteAtColumnIndex(Note note, int columnIndex);

    Style getColumnGroupLabelStyle();

    Style getRowGroupLabelStyle();

    Style fetchInlineStyleFor(Member member, int axisIndex);

    Style[] getColumnGroupValuesStyles();

    Style[] getRowGroupValuesStyles();

    Style[] getDataStyles();

    Style getColumnLabelStyle();

    Style getRowLabelStyle();

    Style getTotalStyle();

    Style getSubTotalStyle();

    Style[] getColumnStyles();

    String getStyleClass(int cellOrdinal);

    String getDefaultStyleClassForAxis(int axisNumber);

    Style getBoxAreaLabelStyle();
}
