/*
 * Builds the PDF adapter for a plain section. Each call validates the element type and returns a
 * fresh SectionAdapter, with nothing from the element passed to it.
 */
package com.ralnoro.report.render.view.pdf.itext.adapters.factory;

import com.ralnoro.report.models.Section;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.factory.AbstractAdapterFactory;
import com.ralnoro.report.render.view.pdf.itext.adapters.SectionAdapter;

public class SectionAdapterFactory extends AbstractAdapterFactory {
  
  
    public SectionAdapterFactory() {
    }

    public Object createAdapter(ViewElement viewElement) throws ReportRenderException {
      
        // Checks the element against Section.
        validateViewElementType(Section.class, viewElement);
      
        // A new adapter per call means no adapter instance is shared between sections.
        return new SectionAdapter();
  
    }

}
