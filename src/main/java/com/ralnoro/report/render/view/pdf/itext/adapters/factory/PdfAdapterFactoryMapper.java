package com.ralnoro.report.render.view.pdf.itext.adapters.factory;

import com.ralnoro.report.models.Body;
import com.ralnoro.report.models.ByGroupSection;
import com.ralnoro.report.models.Container;
import com.ralnoro.report.models.Footer;
import com.ralnoro.report.models.Header;
import com.ralnoro.report.models.Image;
import com.ralnoro.report.models.Line;
import com.ralnoro.report.models.LinkedContainer;
import com.ralnoro.report.models.SASProcessContainer;
import com.ralnoro.report.models.SASProcessSection;
import com.ralnoro.report.models.Section;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.models.text.Text;
import com.ralnoro.report.render.factory.AdapterFactoryMapper;

public class PdfAdapterFactoryMapper extends AdapterFactoryMapper {

   public PdfAdapterFactoryMapper() {
      // Header and Footer share one factory class, so the second lookup reuses the class cached by
      // the first.
      setMapping((new Header()).getType(), headerFooterAdapterFactoryClass == null ? (headerFooterAdapterFactoryClass = loadClass("com.ralnoro.report.render.view.pdf.itext.adapters.factory.HeaderFooterAdapterFactory")) : headerFooterAdapterFactoryClass);
      setMapping((new Body()).getType(), bodyAdapterFactoryClass == null ? (bodyAdapterFactoryClass = loadClass("com.ralnoro.report.render.view.pdf.itext.adapters.factory.BodyAdapterFactory")) : bodyAdapterFactoryClass);
      setMapping((new Footer()).getType(), headerFooterAdapterFactoryClass == null ? (headerFooterAdapterFactoryClass = loadClass("com.ralnoro.report.render.view.pdf.itext.adapters.factory.HeaderFooterAdapterFactory")) : headerFooterAdapterFactoryClass);
      setMapping((new Image()).getType(), imageAdapterFactoryClass == null ? (imageAdapterFactoryClass = loadClass("com.ralnoro.report.render.view.pdf.itext.adapters.factory.ImageAdapterFactory")) : imageAdapterFactoryClass);
      setMapping((new Text()).getType(), textAdapterFactoryClass == null ? (textAdapterFactoryClass = loadClass("com.ralnoro.report.render.view.pdf.itext.adapters.factory.TextAdapterFactory")) : textAdapterFactoryClass);
      setMapping((new Line()).getType(), lineAdapterFactoryClass == null ? (lineAdapterFactoryClass = loadClass("com.ralnoro.report.render.view.pdf.itext.adapters.factory.LineAdapterFactory")) : lineAdapterFactoryClass);

      // Each model type is mapped to its factory class by the type string of a freshly built model
      // instance, so the model classes must allow no-argument construction.
      setMapping((new Table()).getType(),
         tableAdapterFactoryClass == null ? (tableAdapterFactoryClass = loadClass("com.ralnoro.report.render.view.pdf.itext.adapters.factory.TableAdapterFactory")) : tableAdapterFactoryClass);
      setMapping((new Graph()).getType(),
         graphAdapterFactoryClass == null ? (graphAdapterFactoryClass = loadClass("com.ralnoro.report.render.view.pdf.itext.adapters.factory.GraphAdapterFactory")) : graphAdapterFactoryClass);
      setMapping((new Container()).getType(), containerAdapterFactoryClass == null ? (containerAdapterFactoryClass = loadClass("com.ralnoro.report.render.view.pdf.itext.adapters.factory.ContainerAdapterFactory")) : containerAdapterFactoryClass);
      // LinkedContainer is routed to the same factory as Container.
      setMapping((new LinkedContainer()).getType(),
         containerAdapterFactoryClass == null ? (containerAdapterFactoryClass = loadClass("com.ralnoro.report.render.view.pdf.itext.adapters.factory.ContainerAdapterFactory")) : containerAdapterFactoryClass);
      setMapping((new Section()).getType(), sectionAdapterFactoryClass == null ? (sectionAdapterFactoryClass = loadClass("com.ralnoro.report.render.view.pdf.itext.adapters.factory.SectionAdapterFactory")) : sectionAdapterFactoryClass);
      // ByGroupSection gets its own mapping; ByGroupSectionAdapterFactory still returns a plain
      // section adapter when the section's data is not valid.
      setMapping((new ByGroupSection()).getType(),
         byGroupSectionAdapterFactoryClass == null ? (byGroupSectionAdapterFactoryClass = loadClass("com.ralnoro.report.render.view.pdf.itext.adapters.factory.ByGroupSectionAdapterFactory")) : byGroupSectionAdapterFactoryClass);
      setMapping((new SASProcessSection()).getType(),
         sasProcessSectionAdapterFactoryClass == null ? (sasProcessSectionAdapterFactoryClass = loadClass("com.ralnoro.report.render.view.pdf.itext.adapters.factory.SasProcessSectionAdapterFactory")) : sasProcessSectionAdapterFactoryClass);
      setMapping((new SASProcessContainer()).getType(),
         sasProcessContainerAdapterFactoryClass == null ? (sasProcessContainerAdapterFactoryClass = loadClass("com.ralnoro.report.render.view.pdf.itext.adapters.factory.SASProcessContainerAdapterFactory")) : sasProcessContainerAdapterFactoryClass);
      // Registers the adapter type used for a graph's alternate image, loaded by name like the
      // factories.
      setGraphAltImageAdapterType(graphAltImageAdapterClass == null ? (graphAltImageAdapterClass = loadClass("com.ralnoro.report.render.view.pdf.itext.adapters.GraphAltImageAdapter")) : graphAltImageAdapterClass);
   }


   /**
    * Lazily filled caches for the loaded classes, shared by every mapper instance; each is set on
    * first construction.
    */
   static Class headerFooterAdapterFactoryClass;
   static Class bodyAdapterFactoryClass;
   static Class imageAdapterFactoryClass;
   static Class textAdapterFactoryClass;
   static Class lineAdapterFactoryClass;
   static Class tableAdapterFactoryClass;
   static Class graphAdapterFactoryClass;
   static Class containerAdapterFactoryClass;
   static Class sectionAdapterFactoryClass;
   static Class byGroupSectionAdapterFactoryClass;
   static Class sasProcessSectionAdapterFactoryClass;
   static Class sasProcessContainerAdapterFactoryClass;
   static Class graphAltImageAdapterClass;

   /**
    * Class.forName failures become NoClassDefFoundError with the original cause attached, so a
    * misspelled class name fails at construction time.
    */
   static Class loadClass(String className) {
      try {
         return Class.forName(className);
      } catch (ClassNotFoundException ex) {
         throw (NoClassDefFoundError) (new NoClassDefFoundError()).initCause(ex);
      }
   }

}
