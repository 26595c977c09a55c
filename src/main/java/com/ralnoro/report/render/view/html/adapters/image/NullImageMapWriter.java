package com.ralnoro.report.render.view.html.adapters.image;

import com.ralnoro.report.render.ReportRenderException;

import java.io.Writer;

/**
 * Used when there is no image map to write.   
 */

public final class NullImageMapWriter implements ImageMapWriter {
	
	/**
	 * {@inheritDoc}
	 */
	public void write(Writer out) throws ReportRenderException {
		// do nothing
	}

	/**
	 * Returns <code>false</code> since image maps are not written.
	 *
	 * @return <code>false</code>
	 */ 
	public boolean isMapWritten() {
		return false;
	}
}
