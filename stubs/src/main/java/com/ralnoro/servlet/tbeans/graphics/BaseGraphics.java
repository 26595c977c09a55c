// Stand-in for the platform's servlet.tbeans.graphics (web component library): a bean that shows a chart image; drawing is a plain renderer that makes a blank image of the asked size and format
// (an external action on its data values, e.g. its report link, is an image map area over the whole image).
package com.ralnoro.servlet.tbeans.graphics;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Base64;
import java.util.Collections;

import javax.imageio.ImageIO;

import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.actionprovider.Util;
import com.ralnoro.servlet.tbeans.BaseActionTransformation;

public class BaseGraphics extends BaseActionTransformation {
	private int _width = 640;
	private int _height = 480;
	private String _contentType = "image/png";
	private Color _background = Color.WHITE;
	private boolean _opaque = true;
	private boolean _resizable;
	private Dimension _minimumSize;
	private Dimension _maximumSize;
	private String _image;

	public int getWidth() { return _width; }
	public void setWidth(int width) { _width = width; }
	public int getHeight() { return _height; }
	public void setHeight(int height) { _height = height; }
	public Dimension getSize() { return new Dimension(_width, _height); }
	public void setSize(int width, int height) { _width = width; _height = height; }
	/** The size the image is drawn at: the chart's size, or 640 x 480 where it asks for none (-1). */
	public Dimension getImageSize() { return new Dimension(_width > 0 ? _width : 640, _height > 0 ? _height : 480); }
	public String getContentType() { return _contentType; }
	public void setContentType(String contentType) { _contentType = contentType; }
	public Color getBackground() { return _background; }
	public void setBackground(Color background) { _background = background; }
	public boolean isOpaque() { return _opaque; }
	public void setOpaque(boolean opaque) { _opaque = opaque; }
	public boolean isResizable() { return _resizable; }
	public void setResizable(boolean resizable) { _resizable = resizable; }
	public Dimension getMinimumSize() { return _minimumSize; }
	public void setMinimumSize(Dimension size) { _minimumSize = size; }
	public Dimension getMaximumSize() { return _maximumSize; }
	public void setMaximumSize(Dimension size) { _maximumSize = size; }
	/** The URL of the image (else the image is written inline). */
	public String getImage() { return _image; }
	public void setImage(String image) { _image = image; }

	/** The chart image in the content type's format: a blank image of the chart's size (the renderer draws nothing). */
	public byte[] getByteStream() throws IOException {
		String format = _contentType != null && _contentType.startsWith("image/") ? _contentType.substring(6) : "png";
		if ("jpeg".equals(format)) format = "jpg";
		BufferedImage img = new BufferedImage(getImageSize().width, getImageSize().height, _opaque || "jpg".equals(format) ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB);
		if (_opaque && _background != null) {
			Graphics2D g = img.createGraphics();
			g.setColor(_background);
			g.fillRect(0, 0, img.getWidth(), img.getHeight());
			g.dispose();
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			if (!ImageIO.write(img, format, out)) throw new UnsupportedOperationException("no image writer for " + _contentType);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	/** The alternate text of the image. */
	protected String getAlternateText() { return getName(); }

	/**
	 * Writes an img tag for the chart (its URL, else the image inline), then its pop-up menus. The first action on its
	 * data values that leads elsewhere (an external one, e.g. its report link) is an image map area over the whole image.
	 */
	public void write(PrintWriter out) throws IOException {
		if (!isVisible()) return;
		String src = _image != null ? _image : "data:" + _contentType + ";base64," + Base64.getEncoder().encodeToString(getByteStream());
		Dimension size = getImageSize();
		String url = null;
		for (Object a : getActionProvider() == null ? Collections.emptyList() : getActionProvider().getActions(new ActionSupportFilter(null, "DATA_VALUE_AREA", this, false)).getActions())
			if (url == null && ((HttpAction) a).isExternal() && ((HttpAction) a).isEnabled()) url = Util.generateURL((HttpAction) a);
		out.print("<img" + idAttributes() + getStyleInfo("GRAPH", "graph").toAttributes() + " src=\"" + escape(src) + "\" width=\"" + size.width
				+ "\" height=\"" + size.height + "\" alt=\"" + escape(getAlternateText()) + "\"" + (url == null ? "" : " usemap=\"#" + escape(getId()) + "_map\"") + "/>");
		if (url != null) out.print("<map name=\"" + escape(getId()) + "_map\"><area shape=\"rect\" coords=\"0,0," + size.width + "," + size.height + "\" href=\"" + escape(url) + "\"/></map>");
		writePopupMenus(out);
	}
}
