/*
 * Fills the PDF adapter factory table, pairing each report model type with the factory class that
 * builds its adapter. Each type key is read from a freshly constructed model instance, so the key
 * matches whatever getType returns for that class.
 */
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
import com.ralnoro.report.render.view.pdf.itext.adapters.GraphAltImageAdapter;

public class PdfAdapterFactoryMapper extends AdapterFactoryMapper {

   /**
    * All mappings are registered in the constructor, so an instance is ready for lookups once it
    * is created.
    */
   public PdfAdapterFactoryMapper() {
      // Header and Footer share one factory class.
      setMapping((new Header()).getType(), HeaderFooterAdapterFactory.class);
      setMapping((new Body()).getType(), BodyAdapterFactory.class);
      setMapping((new Footer()).getType(), HeaderFooterAdapterFactory.class);
      setMapping((new Image()).getType(), ImageAdapterFactory.class);
      setMapping((new Text()).getType(), TextAdapterFactory.class);
      setMapping((new Line()).getType(), LineAdapterFactory.class);

      setMapping((new Table()).getType(),
         TableAdapterFactory.class);
      setMapping((new Graph()).getType(),
         GraphAdapterFactory.class);
      setMapping((new Container()).getType(), ContainerAdapterFactory.class);
      // A LinkedContainer uses the same factory as a plain Container.
      setMapping((new LinkedContainer()).getType(),
         ContainerAdapterFactory.class);
      setMapping((new Section()).getType(), SectionAdapterFactory.class);
      // ByGroupSection gets its own factory, which can still return a plain SectionAdapter when
      // the section's data fails its check.
      setMapping((new ByGroupSection()).getType(),
         ByGroupSectionAdapterFactory.class);
      // The section and container variants of SAS process elements are registered to two different
      // factories.
      setMapping((new SASProcessSection()).getType(),
         SasProcessSectionAdapterFactory.class);
      setMapping((new SASProcessContainer()).getType(),
         SASProcessContainerAdapterFactory.class);
      // Registers the adapter type used for a graph's alternate image.
      setGraphAltImageAdapterType(GraphAltImageAdapter.class);
   }

}
