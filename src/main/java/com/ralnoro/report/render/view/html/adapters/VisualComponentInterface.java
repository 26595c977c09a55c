package com.ralnoro.report.render.view.html.adapters;

import com.ralnoro.report.render.ReportRenderException;

import com.ralnoro.report.render.view.RenderingContextInterface;

/**
 * @exclude
 */
public interface VisualComponentInterface
{
  /**
   * Write out the HTML for the transformation bean.
   * @param context - The rendering context that holds the output device.
   * @throws ReportRenderException - If an error occurs while writing.
   */
  void write(RenderingContextInterface context) throws ReportRenderException;
}
