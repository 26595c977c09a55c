package com.ralnoro.report.render.view.html.adapters;

import com.ralnoro.report.render.ReportRenderException;

import java.io.Writer;

/**
 * @exclude
 */
public interface VisualComponentInterface
{
  /**
   * Write out the HTML for the transformation bean.
   * @param out - The output device.
   * @throws ReportRenderException - If an error occurs while writing.
   */
  void write(Writer out) throws ReportRenderException;
}
