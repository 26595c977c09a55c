/*
 * Shows a template element as a placeholder image picked by template type, and passes all data
 * preparation, sizing, writing and done state to an internal ImageAdapter. The image URL is either
 * set directly or looked up in a table, keyed by template type, that the adapter factory mapper
 * keeps for the element's type. If that table is missing or empty, a default table is created.
 * setTemplateType and setImageURL only take effect when called before prepareAdapter, which builds
 * the internal adapter that the other methods use.
 */
package com.ralnoro.report.render.view.pdf.itext.adapters;

import com.ralnoro.report.models.Image;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.factory.AdapterFactoryMapper;
import com.ralnoro.report.render.factory.AdapterFactoryMapperInterface;
import com.ralnoro.report.render.view.pdf.itext.Rectangle;
import com.ralnoro.report.render.view.pdf.itext.RenderingContextInterface;
import com.ralnoro.report.render.view.pdf.itext.ReportSession;

import java.util.HashMap;
import java.util.Map;

public class TemplateAdapter extends AbstractAdapter {
   /**
    * When set, this URL is used as is and the mapping table is never read.
    */
   private String _imageURL;
   
   private ImageAdapter _imageAdapterInternal = null;
   private static final Integer UNSUPPORTED_GRAPH_TYPE = new Integer(-1);
   
   private Integer templateType;
   
   /**
    * The URL looked up from the table is not cached in _imageURL, so every call without an
    * explicit URL repeats the lookup.
    */
   private String getImageURL() throws ReportRenderException {
      if (_imageURL != null) {
         return _imageURL;
      }
      
      createTemplateMapping();
      
      return generateImageUrl();
   }
   
   public void setImageURL(String imageURL) {
      _imageURL = imageURL;
   }
   
   /**
    * Installs a new default mapper on this adapter when none is set, so that generateImageUrl
    * finds one later.
    */
   private void createTemplateMapping() {
      AdapterFactoryMapperInterface adapterFactoryMapper = getAdapterFactoryMapper();
      if (adapterFactoryMapper == null) {
         adapterFactoryMapper = new AdapterFactoryMapper();
         setAdapterFactoryMapper(adapterFactoryMapper);
      }
      
      setImageUrlMapping(adapterFactoryMapper);
   }
   
   private void setImageUrlMapping(AdapterFactoryMapperInterface adapterFactoryMapper) {
      Map templateImageURLMappings = adapterFactoryMapper.getTemplateImageURLMappings(getViewElement().getType());
      
      // Defaults are added only when the table is missing or empty; a table that already has
      // entries is left as it is.
      if (templateImageURLMappings == null || templateImageURLMappings.size() == 0) {
         if (templateImageURLMappings == null) {
            templateImageURLMappings = new HashMap();
         }
         
         // The map is registered first and filled afterwards, using the same map object.
         adapterFactoryMapper.setMapping(getViewElement().getType(), TemplateAdapter.class, templateImageURLMappings);
         
         // getResource resolves the name relative to this class's package, so the GIF files must
         // sit next to the class.
         String ESRI_IMAGE_URL =TemplateAdapter.class.getResource("empty_esri_graph.gif").toExternalForm();
         templateImageURLMappings.put(new Integer(13), ESRI_IMAGE_URL);  // 13 = ESRI
      
         String EMPTY_DEFAULT_IMAGE_URL = TemplateAdapter.class.getResource("empty_default_image.gif").toExternalForm();
         templateImageURLMappings.put(UNSUPPORTED_GRAPH_TYPE, EMPTY_DEFAULT_IMAGE_URL); // unsupported graph type 
      }
   }
   
   /**
    * Wraps the chosen URL in a new Image model and prepares a fresh ImageAdapter for it, sharing
    * this adapter's mapper and session.
    */
   public void prepareAdapter(ViewElement element, ReportSession session) throws ReportRenderException {
      super.prepareAdapter(element, session);

      Image image = new Image();
      image.setFile(getImageURL());
      
      _imageAdapterInternal = new ImageAdapter();

      if (_imageAdapterInternal.getAdapterFactoryMapper() == null) {
         _imageAdapterInternal.setAdapterFactoryMapper(getAdapterFactoryMapper());
      }
      
      _imageAdapterInternal.prepareAdapter(image, session);
   }
   
   private String generateImageUrl() throws ReportRenderException {
      AdapterFactoryMapperInterface adapterFactoryMapper = getAdapterFactoryMapper();
      Map templateImageURLMappings = adapterFactoryMapper.getTemplateImageURLMappings(getViewElement().getType());
      
      // A templateType with no entry, null included, falls back to the UNSUPPORTED_GRAPH_TYPE
      // image.
      String imageUrl = (String) templateImageURLMappings.get(templateType);
      if (imageUrl == null) {
         imageUrl = (String) templateImageURLMappings.get(UNSUPPORTED_GRAPH_TYPE);
      }
      return imageUrl;
   }

   /**
    * Depends on prepareAdapter having created _imageAdapterInternal.
    */
   public void prepareData() throws DataException {
      _imageAdapterInternal.prepareData();
   }
   
   public Rectangle getDimensions(Rectangle writablePageSize) throws ReportRenderException {
      return _imageAdapterInternal.getDimensions(writablePageSize);
   }

   public Rectangle writeAdapter(RenderingContextInterface bandContext, Rectangle freespace) throws ReportRenderException {
      return _imageAdapterInternal.writeAdapter(bandContext, freespace);
   }

   public boolean isDone() {
      return _imageAdapterInternal.isDone();
   }

   /**
    * Scales at most once, and never for a factor of 1. For example, 0.8 is applied on the first
    * call and later calls are ignored, while 1.0 leaves _isScaled false.
    */
   public void applyScaling(float scaleFactor) {
      if (scaleFactor != 1f && !_isScaled) {
         _imageAdapterInternal.applyScaling(scaleFactor);

         _isScaled = true;
      }
   }

   public float calculateScaleFactor(Rectangle writablePageSize) throws ReportRenderException {
      throw new UnsupportedOperationException();
   }

   public Integer getTemplateType() {
      return templateType;
   }

   /**
    * The type is read only when the URL is looked up in prepareAdapter.
    */
   public void setTemplateType(Integer templateType) {
      this.templateType = templateType;
   }

}
