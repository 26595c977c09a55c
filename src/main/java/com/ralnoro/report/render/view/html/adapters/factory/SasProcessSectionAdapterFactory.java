package com.ralnoro.report.render.view.html.adapters.factory;

import com.ralnoro.report.models.SASProcessSection;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.factory.AbstractAdapterFactory;
import com.ralnoro.report.render.view.html.adapters.SASProcessSectionAdapter;

/**
 * Section adapter factory that returns SASProcessSectionAdapter
 *
 */
public class SasProcessSectionAdapterFactory extends AbstractAdapterFactory {
  /**
   * A section accepts only SASProcessSection view elements.
   *
   * @see SASProcessSection
   */
  public Object createAdapter(ViewElement viewElement) throws ReportRenderException {
    // This rejects any element that is not a SASProcessSection before an adapter is built.
    validateViewElementType(SASProcessSection.class, viewElement);
    return new SASProcessSectionAdapter();
  }
}
