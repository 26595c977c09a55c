package com.ralnoro.report.render.view.html.adapters.table;

import com.ralnoro.report.models.Style;
import com.ralnoro.report.render.view.html.adapters.AbstractTransformationBeanAdapter;
import com.ralnoro.report.render.view.html.adapters.text.TextAdapter;
import com.ralnoro.report.render.view.html.style.StyleManager;

import java.io.IOException;
import java.io.Writer;

/**
 * This is the adapter used to process the table title/label in the interpret model.
 * <p>
 * The processing is the same as regular text, but will follow the label rendering path instead, by hiding the style borders below and to the right.
 */
public class TableLabelTextAdapter extends TextAdapter {

  protected void applyStyles() {
    StyleManager sm = getReportSession().getStyleManager();
    Style styles = getViewElement().getEffectiveStyle();

    // Make sure to zero the bottom and right borders
    styles.removeProperty("borderBottomWidth");
    styles.removeProperty("borderRightWidth");
    styles.putProperty("borderBottomWidth", "0px");
    styles.putProperty("borderRightWidth", "0px");

    // The 0px borders end up in both classes, unless filterDIVStyles drops them from the second.
    _styleClassName = sm.registerStyleClassContentAutoName(styles.toProperties(null), AbstractTransformationBeanAdapter.getTopSectionIndex(getViewElement()));
    _divStyleClassName = sm.registerStyleClassContentAutoName(filterDIVStyles(styles.toProperties(null)), AbstractTransformationBeanAdapter.getTopSectionIndex(getViewElement()));
  }

  protected void writeStart(Writer out) throws IOException {
    // An empty class name writes no div, and writeEnd matches this by writing no closing tag.
    if (_styleClassName.length() > 0) {
      out.write("<div class=\"");
      out.write(_styleClassName);
      out.write("\">");
    }
  }

  protected void writeEnd(Writer out) throws IOException {
    if (_styleClassName.length() > 0) {
      out.write("</div>");
    }
  }

}
