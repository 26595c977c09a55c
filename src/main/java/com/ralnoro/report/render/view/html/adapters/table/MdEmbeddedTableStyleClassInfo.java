/*
 * Supplies style class names for an embedded table by registering the superclass's column-group
 * label, row-group label and data-cell styles with the style manager once, at construction, then
 * returning the stored class names on each lookup.
 */
package com.ralnoro.report.render.view.html.adapters.table;

import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.render.style.MdEmbeddedTableStyleInfo;
import com.ralnoro.report.render.util.AdapterUtils;
import com.ralnoro.report.render.view.html.style.StyleManager;

/**
 * An implementation of MdEmbeddedTableStyleInfo
 * where the style classes are registered with the style manager.
 */
public class MdEmbeddedTableStyleClassInfo extends MdEmbeddedTableStyleInfo {

    private final StyleManager _styleManager;

    private final String _columnGroupLabelStyleClass;

    private final String _rowGroupLabelStyleClass;

    private final String _dataCellStyleClass;

    public MdEmbeddedTableStyleClassInfo(final Table embeddedTable, final StyleManager styleManager) {
        super(embeddedTable);
        _styleManager = styleManager;
        // Runs after super(embeddedTable), so the inherited label elements and styles it reads are
        // available; each registration yields its own auto-named class.
        _columnGroupLabelStyleClass = registerStyle(this._columnGroupLabel, this._columnGroupLabelStyle);
        _rowGroupLabelStyleClass = registerStyle(this._rowGroupLabel, this._rowGroupLabelStyle);
        _dataCellStyleClass =  registerStyle(this._dataCell, this._dataStyle);
    }

    private String registerStyle(ViewElement ve, Style style) {
        // Converts the style to properties with a null argument and scopes the class to the top
        // section index of the given view element.
        return this._styleManager.registerStyleClassContentAutoName(style.toProperties(null), AdapterUtils.getTopSectionIndex(ve));
    }

    @Override
    public String getStyleClass(final int cellOrdinal) {
        // Every data cell gets the same class; cellOrdinal is ignored.
        return _dataCellStyleClass;
    }

    @Override
    public String getDefaultStyleClassForAxis(final int axisIndex) {
        return fetchDefaultStyleClass(axisIndex);
    }

    private String fetchDefaultStyleClass(int axisIndex) {
        String styleClass = null;
        // Axis 0 maps to column-group labels and axis 1 to row-group labels; any other index
        // returns null.
        if (0 == axisIndex) {
            styleClass = this._columnGroupLabelStyleClass;
        } else if (1 == axisIndex) {
            styleClass = this._rowGroupLabelStyleClass;
        }
        return styleClass;
    }

}
