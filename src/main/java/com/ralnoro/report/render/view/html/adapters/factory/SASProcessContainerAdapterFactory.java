package com.ralnoro.report.render.view.html.adapters.factory;

import com.ralnoro.report.models.SASProcessContainer;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.factory.AbstractAdapterFactory;
import com.ralnoro.report.render.view.html.adapters.band.SASProcessContainerAdapter;

/**
 * Container adapter factory that returns SASProcessContainerAdapter
 *
 */
public class SASProcessContainerAdapterFactory extends AbstractAdapterFactory {
  /**
   * A stored process container accepts only SASProcessContainer view elements.
   *
   * @see SASProcessContainer
   */
  public Object createAdapter(ViewElement viewElement) throws ReportRenderException {
    // The element type is checked before any adapter is made.
    validateViewElementType(SASProcessContainer.class, viewElement);
    // The new adapter is not given the element here.
    return new SASProcessContainerAdapter();
  }
}
