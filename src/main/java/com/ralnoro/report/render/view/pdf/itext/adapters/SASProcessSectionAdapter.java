package com.ralnoro.report.render.view.pdf.itext.adapters;

import com.ralnoro.report.models.SASProcessExecutionInterface;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.util.SASProcessUtil;
import com.ralnoro.report.render.view.pdf.itext.Rectangle;
import com.ralnoro.report.render.view.pdf.itext.RenderingContextInterface;
import com.ralnoro.report.render.view.pdf.itext.ReportSession;

/**
 * Renders a SAS process section like a SectionAdapter. The stored process is processed before
 * the section is prepared, and the process execution is destroyed once the section is fully written.
 *
 */
public class SASProcessSectionAdapter extends SectionAdapter {

  public void prepareAdapter(ViewElement ve, ReportSession rs) throws ReportRenderException {
    SASProcessExecutionInterface process = (SASProcessExecutionInterface) ve;
    // The stored process runs before the section is prepared so its output is there when the
    // section is built.
    SASProcessUtil.processStoredProcess(process);
    super.prepareAdapter(ve, rs);
  }

  public Rectangle writeAdapter(RenderingContextInterface bandContext, Rectangle availableDim)
      throws ReportRenderException {

    Rectangle rect = super.writeAdapter(bandContext, availableDim);
    if (getViewElement() instanceof SASProcessExecutionInterface) {
      // Destroyed only once the section is fully written; partial writes across pages keep the
      // execution alive.
      if (this.isDone()) {
        SASProcessExecutionInterface model = (SASProcessExecutionInterface) getViewElement();
        model.destroy();
      }
    }
    return rect;
  }

}
