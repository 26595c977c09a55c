package com.ralnoro.report.render.view.pdf.itext.adapters.factory;

import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.factory.AbstractAdapterFactory;
import com.ralnoro.report.render.view.pdf.itext.adapters.SASProcessSectionAdapter;

public class SasProcessSectionAdapterFactory extends AbstractAdapterFactory {
  
  
    public SasProcessSectionAdapterFactory() {
    }

    public Object createAdapter(ViewElement viewElement) throws ReportRenderException {
      
        // Rejects any element that is not a SASProcessSection; the class is loaded by name once
        // and cached in a static field.
        validateViewElementType(sasProcessSectionClass == null ? (sasProcessSectionClass = loadClass("com.ralnoro.report.models.SASProcessSection")) : sasProcessSectionClass, viewElement);
      
        // No further inspection of the element: every valid one gets a new adapter.
        return new SASProcessSectionAdapter();
  
    }

   static Class sasProcessSectionClass;

   /**
    * Turns a missing class into NoClassDefFoundError, keeping the ClassNotFoundException as its
    * cause.
    */
   static Class loadClass(String className) {
      try {
         return Class.forName(className);
      } catch (ClassNotFoundException ex) {
         throw (NoClassDefFoundError) (new NoClassDefFoundError()).initCause(ex);
      }
   }

}
