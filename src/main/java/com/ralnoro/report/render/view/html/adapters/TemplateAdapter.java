/*
 * Renders a template view element as an HTML Image bean that shows a placeholder picture.
 * createTransformationBean builds the Image with localized alt text, choosing the
 * unsupported-graph text when templateType equals -1. write then attaches the servlet request and
 * the image URL before delegating to the superclass. The URL is the one given to setImageURL if
 * any, otherwise generateImageUrl maps the template type to a bundled GIF resource and registers
 * it with the session's image handler. applyStyles drops height and width, evens out table border
 * widths, and registers the remaining properties as a style class.
 */
package com.ralnoro.report.render.view.html.adapters;

import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.imagehandling.ImageCacheItem;
import com.ralnoro.report.render.util.AdapterUtils;
import com.ralnoro.report.render.util.ImageUtil;
import com.ralnoro.report.render.view.RenderingContextInterface;
import com.ralnoro.report.render.view.html.HtmlRenderingContext;
import com.ralnoro.report.render.view.html.beans.Image;
import com.ralnoro.report.render.view.html.style.StyleManager;
import com.ralnoro.servlet.tbeans.BaseTransformation;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The functionality of a Template.
 * 
 */
public class TemplateAdapter extends AbstractTransformationBeanAdapter
{
	/**
	 * Compared with equals, so any Integer holding -1 matches, not only this instance.
	 */
	private static final Integer UNSUPPORTED_GRAPH_TYPE = new Integer (-1);

	/**
	 * Maps template type to resource URL; generateImageUrl puts the same two entries on every
	 * call, so repeated puts just overwrite.
	 */
	private Map     imageUrlMapping =  new HashMap ();

	/**
	 * When non-null this URL takes precedence over a generated one.
	 */
	private String _imageURL;	

	private Integer templateType;
	//--- Public Methods ------------------------------------------------------

   /**
    * Creates the Image transformation bean.
    */
   protected void createTransformationBean() throws TransformationBeanCreationException
   {
		//
		// Create the Image transformation bean.
		//
		Image tBean = new Image ();
		setTransformationBean (tBean);

		tBean.setUseAsFormElement (false);
		tBean.setName (_viewElement.getName ());

		String altText = RB.getStringResource ("TemplateAdapter.createTransformationBean.AltText.txt",getReportSession ().getLocale ());

		// templateType may be unset; a null type falls through to the default alt text.
		if (this.templateType != null  && this.templateType.equals(UNSUPPORTED_GRAPH_TYPE))
		{
			altText = RB.getStringResource ("TemplateAdapter.createTransformationBean.unsupportedGraph.AltText.txt",getReportSession ().getLocale ());
		}
		tBean.setTitle (altText);
		tBean.setAlternateText (altText);
		tBean.setCustomAttributes ("galleryimg=no");

      // The superclass runs after the bean is set and configured, so it works on this Image.
      super.createTransformationBean();
   }
   
   /**
    * Writes out image through the Image transformation bean.
    * @throws ReportRenderException
    */
   public void write(RenderingContextInterface context) throws ReportRenderException
   {

		BaseTransformation bean = getTransformationBean ();

		// With no bean, only the superclass write runs and no image URL is resolved.
		if (null != bean)
		{
			bean.setRequest (((HtmlRenderingContext)context).getHttpServletRequest ());
			((Image)bean).setImage (getImageURL ());
		}

      super.write(context);
   }

   /**
    * Generates image URL and registers image within report model.
    * @return URL of empty image, or null if the template type has no image
    * @throws ReportRenderException
    */
   private String generateImageUrl () throws ReportRenderException
   {		
		com.ralnoro.report.models.Image romImage = new com.ralnoro.report.models.Image ();

		final String ESRI_IMAGE_URL = TemplateAdapter.class.getResource ("empty_esri_graph.gif").toExternalForm ();

		imageUrlMapping.put (new Integer (13), ESRI_IMAGE_URL);

		final String EMPTY_DEFAULT_IMAGE_URL = TemplateAdapter.class.getResource ("empty_default_image.gif").toExternalForm ();

		imageUrlMapping.put (UNSUPPORTED_GRAPH_TYPE, EMPTY_DEFAULT_IMAGE_URL);
		
		// Any type without an entry, including a null templateType, returns null here, so write
		// passes null to setImage; for example type 5 gives null while 13 and -1 give a registered
		// URL.
		if (null == imageUrlMapping.get (this.templateType))
		{
			return null;
		}
		romImage.setFile ((String)imageUrlMapping.get (this.templateType));
		// The returned URL is the cache item's, not the raw resource path.
		ImageCacheItem icItem = ImageUtil.registerImage (romImage, getReportSession ().getImageHandler ());
		return icItem.getImageUrl ();
   }

   


	private String getImageURL () throws ReportRenderException
	{
		// A generated URL is not stored here, so each write without a set URL registers the image
		// again.
		if (null != _imageURL)
		{
			return _imageURL;
		}

		return generateImageUrl ();
	}

	public void setImageURL (String url)
	{
		_imageURL = url;		
	}

	/**
	 * Applies styles to this Template.
	 */
	public void applyStyles(ViewElement srcModel) 
	{
		StyleManager styleManager = getReportSession ().getStyleManager ();
		Properties   properties   = getViewElementStyle (srcModel).toProperties (null);		

		if (!properties.isEmpty ())
		{
			// Size keys are removed before registering, so the style class carries no height or
			// width.
			if (properties.containsKey ("height"))
				properties.remove ("height");
			if (properties.containsKey ("width"))			
				properties.remove ("width");
			/*
			 * For table templates, make the top border width match the bottom
			 * one and the left border width match the right one.
			 */
			if (this.getViewElement ().getType ().equals (new Table ().getType ()))
			{
				
				// Both keys must be present; the top width copies the bottom, e.g. top 2px and
				// bottom 1px leaves both at 1px.
				if (properties.containsKey ("borderBottomWidth") && properties.containsKey ("borderTopWidth"))
				{
				   String borderBottomWidth = (String)properties.get ("borderBottomWidth");
				   String borderTopWidth = (String)properties.get ("borderTopWidth");
				   
				   if (!borderBottomWidth.equals (borderTopWidth))
				   {
					   properties.setProperty ("borderTopWidth", borderBottomWidth);
				   }
				}
				
				// Here the left width copies the right, the opposite direction from the top/bottom
				// pair.
				if (properties.containsKey ("borderLeftWidth") && properties.containsKey ("borderRightWidth"))
				{
				   String borderLeftWidth = (String)properties.get ("borderLeftWidth");
				   String borderRightWidth = (String)properties.get ("borderRightWidth");
				   
				   if (!borderLeftWidth.equals (borderRightWidth))
				   {
					   properties.setProperty ("borderLeftWidth", borderRightWidth);
				   }
				}
				
			}
			
			// The class name is generated by the style manager and scoped by the index of the
			// element's top section.
			_styleClassName = styleManager.registerStyleClassContentAutoName (properties, AdapterUtils.getTopSectionIndex (getViewElement()));		
			getTransformationBean().setStyleClass(_styleClassName);
			setHasStyleClass(true);
		}
	}

	/*
	 * Prepares the adapter again for its current view element and report session.
	 */
	public void initialize () throws TransformationBeanCreationException
	{
		// Re-runs preparation with the element and session this adapter already holds.
		prepareAdapter(getViewElement (), getReportSession());
	}
	
	/**
	 * @return the template type
	 */
	public Integer getTemplateType ()
	{
		return templateType;
	}
	
	/**
	 * @param templateType the template type
	 */
	public void setTemplateType (Integer templateType)
	{
		this.templateType = templateType;
	}

}
