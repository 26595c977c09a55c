package com.ralnoro.report.render.view.html.adapters.image;

import com.ralnoro.report.models.Area;
import com.ralnoro.report.models.ImageMap;
import com.ralnoro.report.models.actions.AbstractAction;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.view.html.actions.ActionUrlGenerator;
import com.ralnoro.report.render.view.html.actions.ReportActionsHelper;

import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;
import java.util.List;

/**
 * <p>
 * Creates an HTML image map on a {@link java.io.Writer Writer}
 * for use with an HTML image.
 * </p>
 */

public class DefaultImageMapWriter implements ImageMapWriter {

	private final ImageMap _imageMap;
	private final String _name;
	private final ActionUrlGenerator _urlGenerator;

	/**
	 * Creates an instance of <code>DefaultImageMapWriter</code>
	 * 
	 * @param imageMap the model image map to create the HTML image map from
	 * @param name the name of the map 
	 * @param urlGenerator the url generator when processing action based areas
	 */ 
	public DefaultImageMapWriter(ImageMap imageMap, String name, ActionUrlGenerator urlGenerator) {
		_imageMap = imageMap;
		_name = name;
		_urlGenerator = urlGenerator;
	}

	/**
	 * Generates the HTML image map string based on the <code>ImageMap</code> 
	 * object.
	 * <p>
	 * <b>Sample generated image map:</b> <br>
	 * <code>&lt;map name="imageMapOfCereal"&gt; <br>
	 * &lt;area shape="rect" alt="Flakes" title="Flakes"
	 * href="http://actions.example/action1" target="_blank"
	 * coords="0,0,100,100"&gt;&lt;/area&gt; </code></p>
	 * @exception com.ralnoro.report.render.ReportRenderException
	 *                thrown wrapping an {@link java.io.IOException IOException}
	 */
	public void write(java.io.Writer out) throws ReportRenderException {
		List areaList = _imageMap.getAreaList();

		try {
			// The map name is encoded like every attribute, so a quote or angle bracket in it
			// cannot end the attribute early.
			out.write("<map name=\"" + encodeAttribute(_name) + "\">\n");
			// Areas are written in list order; an empty list still produces an empty map element.
			for (Iterator areaListIterator = areaList.iterator(); areaListIterator.hasNext();) {
				Area area = (Area) areaListIterator.next();
				writeArea(area, out);
			}
			out.write("</map>\n");
		} catch (IOException e) {
			// Only IOException is wrapped; its message text comes from the package resource
			// bundle.
			String message = RB.getStringResource("DefaultImageMapWriter.write.exception.txt"); //$NON-NLS-1$
			throw new ReportRenderException(e, message);
		}
	}

	/* 
	 * <p>
	 * An example of a rectangular image map area is
	 * <code>
	 *     &lt;area shape="rect" alt="Beer" title="Beer"
	 *         href="javascript:showBeerInfo('BREWING')"
	 *         coords="0,0,100,50"&gt;&lt;/area&gt;
	 * </code>
	 * The expected coords format is:  "x1,y1,x2,y2".
	 */
	private void writeArea(Area area, Writer out) throws IOException {
		// Each optional attribute ends with a space so the next one, and finally coords, can
		// follow directly.
		out.write("<area shape=\"" + encodeAttribute(area.getShape()) + "\" ");
		String alt = area.getAlt();
		if (alt != null) {
			out.write("alt=\"" + encodeAttribute(alt) + "\" ");
		}
		String title = area.getTitle();
		if (title != null) {
			out.write("title=\"" + encodeAttribute(title) + "\" ");
		}
		AbstractAction romAction = area.getAction();
		if (romAction != null) {
			String url = _urlGenerator.url(romAction);
			// href and target are written only when the action yields a URL, so a target never
			// appears without an href.
			if (url != null) {
				out.write("href=\"" + encodeAttribute(url) + "\" ");
				String target = ReportActionsHelper.resolveTarget(romAction);
				if (target != null) {
					out.write("target=\"" + encodeAttribute(target) + "\" ");
				}
			}
		}
		// coords is always the last attribute and closes the start tag.
		out.write("coords=\"" + encodeAttribute(area.getCoords()) + "\">");
		out.write("</area>\n");
	}

	/*
	 * Encodes a value for use inside a double quoted HTML attribute.
	 */
	private static String encodeAttribute(Object value) {
		// Null passes through as null, which string concatenation would print as "null"; callers
		// check alt, title, url and target before encoding them.
		if (value == null) {
			return null;
		}
		String text = value.toString();
		// The input length is only a starting size; entities grow the buffer as needed, e.g. a"b
		// (3 chars) becomes a&quot;b (8 chars).
		StringBuffer buffer = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '&': buffer.append("&amp;"); break;
				case '<': buffer.append("&lt;"); break;
				case '>': buffer.append("&gt;"); break;
				case '"': buffer.append("&quot;"); break;
				case '\'': buffer.append("&#39;"); break;
				default: buffer.append(c);
			}
		}
		return buffer.toString();
	}
	
	/**
	 * Returns <code>true</code>, since the <code>DefaultImageMapWriter</code>
	 * creates the image map.
	 *
	 * @return <code>true</code>
	 */ 
	public boolean isMapWritten() {
		return true;
	}
}
