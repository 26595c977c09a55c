package com.ralnoro.report.render.view.pdf.itext.adapters;

import com.lowagie.text.pdf.PdfPCell;
import com.ralnoro.report.render.data.provider.DataProvider;
import com.ralnoro.report.render.view.pdf.itext.Rectangle;
import com.ralnoro.swing.models.DataItemRoleProvider;

/**
 * Class that does nothing.  Used instead of a filters cell when no filters
 * are to be rendered.
 */
public class NullFiltersCell implements AppliedFiltersInterface {

  /**
   * Null implementation, returns null every time.
   * @return null
   */
  public PdfPCell getFilterCell() {
    return null;
  }

  /**
   * Takes no space, so layouts can treat the missing filters uniformly.
   */
  public Rectangle getDimensions(float maxWidth) {
    return Rectangle.EMPTY;
  }

  public void applyScaling(float newScaleFactor) {
  }

  public void setDataProvider(DataProvider dataProvider) {
  }

  public void extractFilters(boolean includeIds, DataItemRoleProvider itemRole) {
  }

}
