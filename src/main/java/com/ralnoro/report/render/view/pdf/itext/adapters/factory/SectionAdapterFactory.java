package com.ralnoro.report.render.view.pdf.itext.adapters.factory;

import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.factory.AbstractAdapterFactory;
import com.ralnoro.report.render.view.pdf.itext.adapters.SectionAdapter;

public class SectionAdapterFactory extends AbstractAdapterFactory {
  
  
    public SectionAdapterFactory() {
    }

    public Object createAdapter(ViewElement viewElement) throws ReportRenderException {
      
        // Checks the element against Section, loaded by name on first call and cached in a static
        // field.
        validateViewElementType(sectionClass == null ? (sectionClass = loadClass("com.ralnoro.report.models.Section")) : sectionClass, viewElement);
      
        // Each call returns a new adapter with no state shared between elements.
        return new SectionAdapter();
  
    }

   static Class sectionClass;

   /**
    * Rethrows a missing class as an Error with its cause attached.
    */
   static Class loadClass(String className) {
      try {
         return Class.forName(className);
      } catch (ClassNotFoundException ex) {
         throw (NoClassDefFoundError) (new NoClassDefFoundError()).initCause(ex);
      }
   }

}
