/*
 * Renders a view element as an image bean that is not a form element, with alternate text from the
 * resource bundle. The image URL is stored by setImageURL and copied onto the bean only in write,
 * so the setter must run before write to take effect. applyStyles turns the element's style into a
 * registered CSS class. It drops height and width, and for tables copies the bottom border width
 * onto the top and the right width onto the left.
 */
package com.ralnoro.report.render.view.html.adapters;

import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.render.RenderTextResourceBundle;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.view.html.beans.Image;
import com.ralnoro.report.render.view.html.style.StyleManager;

import java.io.Writer;
import java.util.Properties;

public class TemplateAdapter extends AbstractTransformationBeanAdapter
{
  
  protected void createTransformationBean() throws TransformationBeanCreationException
  {
    Image image = new Image();
    setTransformationBean(image);
    
    // The bean's fields are set before the superclass call, so that step sees them already filled.
    image.setUseAsFormElement(false);
    image.setName(_viewElement.getName());
    image.setAlternateText(RenderTextResourceBundle.getStringResource("TemplateAdapter.createTransformationBean.AltText.txt"));
    image.setCustomAttributes("galleryimg=no");
    
    super.createTransformationBean();
  }
  
  public void write(Writer out) throws ReportRenderException
  {
    ((Image)getTransformationBean()).setImage(getImageURL());

    super.write(out);
  }

  private String getImageURL()
  {
     return _imageURL;
  }
  
  public void setImageURL(String imageURL)
  {
     _imageURL = imageURL;
  }

  public void applyStyles(ViewElement viewElement) throws TransformationBeanCreationException
  {
    StyleManager styleManager = getReportSession().getStyleManager();

    // With an empty style no class is registered, and the bean's style class and hasStyleClass
    // flag stay unchanged.
    Properties cssProperties = getViewElementStyle(viewElement).toProperties(null);

    if ( ! cssProperties.isEmpty() ) 
    {
      // Height and width are removed, so the registered class carries no size taken from the
      // element's style.
      if (cssProperties.containsKey ("height")) {
        cssProperties.remove ("height");
      }
      if (cssProperties.containsKey ("width")) {
        cssProperties.remove ("width");
      }
      
      
      
      //for tables, make the top border width match the bottom one
      //and the left border width match the right one
      if (getViewElement().getType().equals((new Table()).getType())) {
        // Both widths must be present. For example, a bottom width of 2px with a top width of 1px
        // leaves the top at 2px.
        if (cssProperties.containsKey ("borderBottomWidth") &&
                cssProperties.containsKey("borderTopWidth")) {
          String cssMax = (String)cssProperties.get ("borderBottomWidth");
          if (cssMax != (String)cssProperties.get("borderTopWidth")) {
            cssProperties.setProperty ("borderTopWidth", cssMax);
          }
        }
        if (cssProperties.containsKey ("borderLeftWidth") &&
                cssProperties.containsKey("borderRightWidth")) {
          // For example, a left width of 1px with a right width of 3px sets the left to 3px, while
          // the right is not changed.
          String cssMax = (String)cssProperties.get ("borderLeftWidth");
          String cssMax2 = (String)cssProperties.get ("borderRightWidth");
          if (cssMax != cssMax2) {
            cssProperties.setProperty ("borderLeftWidth", cssMax2);
          }
        } 
      }
      // The class name is generated by the style manager and tied to the top section index of the
      // element.
      _styleClassName = styleManager.registerStyleClassContentAutoName(cssProperties, getTopSectionIndex(getViewElement()));
      
      getTransformationBean().setStyleClass(_styleClassName);

      // The flag is set only when a class was registered.
      setHasStyleClass(true);
    }
  }
  
  private String _imageURL;
}
