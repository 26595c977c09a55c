/*
 * Renders one spacer cell of the HTML layout grid, sized by a row gutter, a column gutter, or
 * both. applyStyles must run before write: it registers a style class holding the height and
 * width, and write adds the class and spacer image only when that name is set. A cell with neither
 * gutter writes nothing at all. A static flag, shared by all instances, paints gutters gray so
 * they can be seen.
 */
package com.ralnoro.report.render.view.html.layout;

import com.ralnoro.measures.Distance;
import com.ralnoro.report.models.Image;
import com.ralnoro.report.render.ImageHandler;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.imagehandling.ImageCacheItem;
import com.ralnoro.report.render.util.ImageUtil;
import com.ralnoro.report.render.util.LayoutUtil;
import com.ralnoro.report.render.view.RenderingContextInterface;
import com.ralnoro.report.render.view.html.style.StyleManager;

import java.io.IOException;
import java.io.Writer;
import java.util.Properties;

public class Gutter extends EmptyGridCell
{
	/**
	 * Public and static, so turning it on affects every Gutter styled afterwards, not just one
	 * layout.
	 */
	public static boolean _backgroundOn = false;
	/**
	 * Resolved once at class load from the resource beside this class; each spacer image registers
	 * it with the image handler to obtain a URL.
	 */
	private static final String GUTTER_URL = Gutter.class.getResource("gutter.gif").toExternalForm();
	
	protected Distance _rowGutter = null;
	protected Distance _columnGutter = null;
	private final ImageHandler _imageHandler;
	
	public Gutter(int row, int column, ImageHandler imageHandler)
	{
		super(row, column);
		_imageHandler = imageHandler;
	}
	
	public Distance getRowGutter()
	{
		return _rowGutter;
	}
	
	public void setRowGutter(Distance rowGutter)
	{
		_rowGutter = rowGutter;
	}
	
	public Distance getColumnGutter()
	{
		return _columnGutter;
	}
	
	public void setColumnGutter(Distance columnGutter)
	{
		_columnGutter = columnGutter;
	}
	
	public static void setBackground(boolean backgroundOn)
	{
		_backgroundOn = backgroundOn;
	}
	public static boolean isBackground() 
	{
		return _backgroundOn;
	}

	public void applyStyles(StyleManager styleManager, int sectionIndex) 
	{
		Properties styleProperties = new Properties();
		// add background color when background is on so you know for sure what the 'gutters' look like
		if (getRowGutter() != null || getColumnGutter() != null)
		{
			if (isBackground())
				styleProperties.setProperty("backgroundColor", "gray");
				
			if (getRowGutter() != null)
				styleProperties.setProperty("height", LayoutUtil.correctMeasure(getRowGutter()));
			if (getColumnGutter() != null)
				styleProperties.setProperty("width", LayoutUtil.correctMeasure(getColumnGutter()));
		}
		
		// Empty when both gutters are null, so no class is registered and the class name is not
		// set here.
		if (styleProperties.size() > 0)
		{
			String styleClassName = 
				styleManager.registerStyleClassContentAutoName(styleProperties, sectionIndex);
			setStyleClassName(styleClassName);
		}
	}
	
	public void write(RenderingContextInterface context) throws ReportRenderException 
	{
		StringBuffer content = new StringBuffer();
		if (getRowGutter() != null || getColumnGutter() != null)
		{
			content.append("<td nowrap=\"nowrap\" ");
			if (getStyleClassName() != null)
			{
				content.append(" class=\"");
				content.append(getStyleClassName());
				content.append("\"");
			}
			content.append(">\n");
			// an image is added so the table cell keeps the gutter's size
			if (getStyleClassName() != null && getColumnGutter() != null)
			{
				// the gutter.gif image carries the gutter's style class so that a proper
				// width of the table cell can be created.
				String imageUrl = generateGutterImageUrl();
				
				// The image reuses the cell's style class, so its CSS width, and height if a row
				// gutter is also set, matches the gutter.
				content.append("<img name=\"gutter\" src=\"" + imageUrl + "\" alt=\"\" " + "class=\"");
				content.append(getStyleClassName());
				content.append("\"/>\n");
			}
			content.append("</td>\n");
		}
		
		try
		{
			Writer writer = context.getWriter();
			writer.write(content.toString());
		}
		catch (IOException ioe)
		{
			// Wraps the writer's IOException with a localized message looked up through RB.
			throw new ReportRenderException(ioe, RB.getStringResource("Gutter.write.IO.txt"));
		}
	}

	/**
	 * Builds a new Image for the bundled gif and registers it on every call; the returned cache
	 * item supplies the URL.
	 */
	String generateGutterImageUrl() throws ReportRenderException {
		Image image = new Image();
		image.setFile(GUTTER_URL);
		ImageCacheItem cacheItem = ImageUtil.registerImage(image, _imageHandler );
		return cacheItem.getImageUrl();
	}
}
