/*
 * Renders a graph through its alternative image. It checks both arguments, builds a fresh Image
 * model from the graph's alternative image file, parent, constraint and effective style, and hands
 * that Image to the inherited image preparation, so all later sizing and writing work on the Image
 * rather than on the graph.
 */
package com.ralnoro.report.render.view.pdf.itext.adapters;

import com.ralnoro.report.models.Image;
import com.ralnoro.report.models.ReportUtils;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.models.layout.ConstraintElement;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.style.StyleUtility;
import com.ralnoro.report.render.view.pdf.itext.ReportSession;

/**
 * The GraphAltImageAdapter class is used to render a graph's alternative image.
 *
 */
public class GraphAltImageAdapter extends ImageAdapter {
  public void prepareAdapter(ViewElement ve, ReportSession rs) throws ReportRenderException {
    if (ve == null) {
      throw new NullPointerException(RB.getStringResource("GraphAltImageAdapter.prepareAdapter.nullViewElement.exception.txt"));
    }
    if (rs == null) {
      throw new NullPointerException(RB.getStringResource("GraphAltImageAdapter.prepareAdapter.nullReportSession.exception.txt"));
    }
    // The cast assumes ve is a Graph; any other element type fails here with a ClassCastException.
    Image image = new Image();
    Graph in = (Graph) ve;

    image.setFile(in.getAltImage());
    image.setParent(in.getParent());
    image.setConstraint((ConstraintElement) ReportUtils.copyElement(in
        .getConstraint()));
    image.setStyle(com.ralnoro.report.render.style.StyleUtility.copyStyle(in
         .getEffectiveStyle()));

    super.prepareAdapter(image, rs);
  }
}
