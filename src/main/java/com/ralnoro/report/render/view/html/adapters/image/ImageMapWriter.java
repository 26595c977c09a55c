package com.ralnoro.report.render.view.html.adapters.image;

import com.ralnoro.report.render.ReportRenderException;

import java.io.Writer;

/**
 * <p>
 * Interface for the ImageMapWriter implementations. An
 * ImageMapWriter creates an HTML image map onto a {@link 
 * java.io.Writer Writer} for use with an HTML image.
 * </p>
 */

public interface ImageMapWriter {

	/**
	 * Writes the HTML image map for a specific
	 * image.
	 * @param out the output Writer
	 */
	void write(Writer out) throws ReportRenderException;
	
	/**
	 * Return <code>true</code> if the ImageMapWriter creates an image map.
	 * @return <code>true</code> if an image map is created.
	 */ 
	boolean isMapWritten();
}
