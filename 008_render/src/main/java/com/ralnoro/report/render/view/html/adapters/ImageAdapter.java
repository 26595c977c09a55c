package com.ralnoro.report.render.view.html.adapters;

import com.ralnoro.actionprovider.Area;
import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.actionprovider.Util;
import com.ralnoro.report.models.Image;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.helpers.ReportActionsHelper;
import com.ralnoro.report.render.helpers.ReportActionsHelperException;
import com.ralnoro.report.render.view.html.ImageHandler;
import com.ralnoro.report.render.view.html.adapters.factory.AdapterFactoryMapper;
import com.ralnoro.report.render.view.html.layout.DecoratorInterface;

import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

/**
 * The ImageAdapter class is a link object that makes the conversion between a Image Report View Element and a Image transformation Bean
 */
public class ImageAdapter extends AbstractTransformationBeanAdapter
{

   /**
    * Stays null unless the factory mapper maps this element type; null keeps the element's own
    * file URL as the fallback.
    */
   private String _templateImageUrl = null;

   /**
    * createTransformationBean Method, this will create the transformation bean.
    * 
    * For our implementation, it creates the image bean, sets the name and alternate text from the
    * image element and looks up the configured template image URL.
    * @exception TransformationBeanCreationException if an error occurs
    *
    */
   protected void createTransformationBean()  throws TransformationBeanCreationException
   {
      Image image = (Image)_viewElement;
      com.ralnoro.report.render.view.html.beans.Image bean = new com.ralnoro.report.render.view.html.beans.Image();
      // The bean must be set before super.createTransformationBean, which works on the current
      // transformation bean.
      setTransformationBean(bean);
      
      bean.setUseAsFormElement(false);
      bean.setName(image.getName());
      
      super.createTransformationBean();
      
      // set the image gallery off
      bean.setCustomAttributes("galleryimg=no");
      // The element's alternate text is set after the superclass call; applyAction may replace it
      // later with the action's ShortDescription.
      bean.setAlternateText(image.getAlternateText());
      
      _templateImageUrl = getTemplateImageUrl();
      
   }

   /**
    * <p>
    * If an action exists and it has a valid URL base, the proper reportlet actions are constructed and the
    * action link object is built.  
    * </p>
    * @exception ReportActionsHelperException if an error occurs in the helper.
    */
   private void applyAction() throws ReportActionsHelperException
   {
      // A null action leaves the bean without a link.
      HttpAction action = ReportActionsHelper.createReportAction((Image)_viewElement,this.getReportDataModel());
      // Do something with the action.
      if (action!=null)
      {
         setSupplementalActionProperties(_viewElement.getAction(),action);
         if (action.getURLBase()!=null)
         {
            com.ralnoro.report.render.view.html.beans.Image bean = (com.ralnoro.report.render.view.html.beans.Image)getTransformationBean();
            // Build the actionlinks and set the href
            Collection bldrs=new ArrayList();
            bldrs.add(bean);
            // The bean is passed in a collection as the link builder for a custom area.
            getReportSession().getActionProvider().setAction(action,bldrs,new Area("CUSTOM_AREA"));
            String url = Util.generateURL(action).toString();
            bean.setURL(url);
            
            String text = (String)action.getValue("ShortDescription");
            // An empty or missing ShortDescription keeps the image's own alternate text.
            if (text != null && text.length() > 0)
               bean.setAlternateText(text);
            
            // Set the URL target if there is one specified.
            String target = (String)action.getValue("Target");
            // A null Target is passed through as is.
            bean.setTarget(target);
         }
      }
   }

   /**
    * Pass in the layout decorator to the superclass's layout decorator
    * @param layout
    */
   public void setLayoutDecorator(DecoratorInterface layout)
   {
      super.setLayoutDecorator(layout);
   }
   
   /**
    * Handle the scale type of the image.
    * 
    * @param scaleType
    */
   protected void scaleTypeCalculation(String scaleType)
   {
      // scaleToFit fills the available width and height
      if (scaleType.equals("scaleToFit"))
      {
         ((com.ralnoro.report.render.view.html.beans.Image) getTransformationBean()).setWidthPercentage(100);
         ((com.ralnoro.report.render.view.html.beans.Image) getTransformationBean()).setHeightPercentage(100);
      }
      else if (scaleType.equals("scale"))
      {
      }
      else if (scaleType.equals("scaleHeight"))
      {
      }
      else if (scaleType.equals("scaleWidth"))
      {
      }
   }
   


   /**
    * 
    * Helper function to keep all the Image output specific stuff in one method
    *
    */
   protected void handleImageWriting() throws ReportRenderException
   {
      // Get the image URL from the image view element
      String imageName = null;
      String imageType = null;
      ImageHandler imageHandler = getImageHandler();
      Image image = (Image) _viewElement;
      String imageURL = image.getFile();

      // Determine whether we have a valid image URL, this determines
      // how to handle images.  Set the URL to be used for the image to
      // a static image if we don't have a valid URL
      if (imageHandler != null && (imageHandler.getImageProcessingURL() != null) &&
          (imageURL != null) && (imageURL.length() > 0))
      {
         // Get the image type and generate an image name for the image
         imageType = imageHandler.resolveImageTypeFromLoader(imageURL);
         // A null name skips processing and leaves imageURL as the element's file.
         imageName = imageHandler.generateImageNameFromLoader(imageURL);
         
         // Process the image
         if (imageName != null)
         {
            // Add the image data to the handler if it isn't there yet.
            if (imageHandler.isAdded(imageURL) == false)
            {
               byte[] byteData = imageHandler.getImageData(image);
               // Empty or missing image data falls back to the template URL, so the isAdded check
               // below is done against that URL instead.
               if ((byteData != null) && (byteData.length > 0))
               {
                  imageHandler.addImage(imageName, byteData, imageType, imageURL);
               }
               else
               {
                  // Set to the static image if one has been configured
                  imageURL = _templateImageUrl == null ? imageURL : _templateImageUrl;
               }
            }

            // Checked again because addImage above may have just registered it; only then is the
            // handler-generated URL used.
            if (imageHandler.isAdded(imageURL) == true)
            {
               imageURL = imageHandler.generateImageURL(imageName, imageType);
            }
         }
      }
      else
      {
         // Set to the static image if one has been configured
         imageURL = _templateImageUrl == null ? imageURL : _templateImageUrl;
      }

      // Set the image URL
      ((com.ralnoro.report.render.view.html.beans.Image) getTransformationBean()).setImage(imageURL);
   }


   private String getTemplateImageUrl()
   {
      String templateImageUrl = null;
      AdapterFactoryMapper afm = getAdapterFactoryMapper();
      if (afm != null)
      {
         // The element type is both the lookup argument and the key in the returned map.
         Map map = afm.getTemplateImageURLMappings(this.getViewElement().getType());
         if (map != null)
         {
            templateImageUrl = (String)map.get(this.getViewElement().getType());
         }
      }
      return templateImageUrl;
   }

   public void write(Writer writer) throws ReportRenderException
   {
      // Action, scaling and image URL are all set on the bean before super.write renders it;
      // getScaleType must not return null.
      applyAction();
      String scaleType = ((Image) getViewElement()).getScaleType();
      if (!scaleType.equals("noScale"))
      {
         scaleTypeCalculation(scaleType);
      }

      handleImageWriting();
      super.write(writer);
   }
   
}
