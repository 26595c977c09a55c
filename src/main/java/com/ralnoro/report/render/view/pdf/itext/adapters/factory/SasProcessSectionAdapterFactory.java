/*
 * Builds the PDF adapter for a SAS process section. Once the element type is validated, each call
 * returns a new SASProcessSectionAdapter.
 */
package com.ralnoro.report.render.view.pdf.itext.adapters.factory;

import com.ralnoro.report.models.SASProcessSection;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.factory.AbstractAdapterFactory;
import com.ralnoro.report.render.view.pdf.itext.adapters.SASProcessSectionAdapter;

public class SasProcessSectionAdapterFactory extends AbstractAdapterFactory {
  
  
    public SasProcessSectionAdapterFactory() {
    }

    public Object createAdapter(ViewElement viewElement) throws ReportRenderException {
      
        // Rejects any element that is not a SASProcessSection.
        validateViewElementType(SASProcessSection.class, viewElement);
      
        // The adapter is built with no arguments, so nothing from the element reaches it here.
        return new SASProcessSectionAdapter();
  
    }

}
