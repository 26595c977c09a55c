/*
 * Wraps label text in a div whose style class comes from the view element's effective style, with
 * the bottom and right border widths forced to 0px. The class is registered in applyStyles and
 * written only when its name is non-empty.
 */
package com.ralnoro.report.render.view.html.adapters.table;

import com.ralnoro.report.models.Style;
import com.ralnoro.report.render.util.AdapterUtils;
import com.ralnoro.report.render.view.html.adapters.text.TextAdapter;
import com.ralnoro.report.render.view.html.style.StyleManager;

import java.io.IOException;
import java.io.Writer;

/**
 * It is almost like TextAdapter, with the exception that a bottom and right
 * border width of 0px is applied to every label.
 */
public class TableLabelTextAdapter extends TextAdapter {
    protected void applyStyles() {
        final StyleManager styleManager = getReportSession().getStyleManager();
        final Style style = getViewElement().getEffectiveStyle();
        // The existing widths are removed before being set to 0px. The change is made on the style
        // object returned by getEffectiveStyle and registered under the element's top section
        // index.
        style.removeProperty("borderBottomWidth");
        style.removeProperty("borderRightWidth");
        // disable bottom and right borders
        style.putProperty("borderBottomWidth", "0px");
        style.putProperty("borderRightWidth", "0px");
        _styleClassName = styleManager.registerStyleClassContentAutoName(style
                .toProperties(null), AdapterUtils
                .getTopSectionIndex(getViewElement()));
    }

    protected void writeStart(final Writer out) throws IOException {
        // writeEnd uses the same condition, so the closing div matches this opening one.
        if (_styleClassName != null && _styleClassName.length() > 0) {
            out.write("<div class=\"");
            out.write(_styleClassName);
            out.write("\">");
        }
    }

    protected void writeEnd(final Writer out) throws IOException {
        if (_styleClassName != null && _styleClassName.length() > 0) {
            out.write("</div>");
        }
    }
}
