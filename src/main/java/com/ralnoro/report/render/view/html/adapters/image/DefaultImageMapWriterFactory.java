package com.ralnoro.report.render.view.html.adapters.image;

import com.ralnoro.report.models.ImageMap;
import com.ralnoro.report.render.view.html.actions.ActionUrlGenerator;

/**
 * Returns the default implementation of <code>ImageMapWriter</code>.
 */

public class DefaultImageMapWriterFactory implements ImageMapWriterFactory {

	/**
	 * Returns an image map writer for the given image map.
	 * 
	 * @param imageMap the model image map to create the HTML image map from
	 * @param mapName the name of the map 
	 * @param actionUrlGenerator the url generator when processing action based areas
	 * @return an instance of <code>DefaultImageMapWriter</code>, or a
	 *         <code>NullImageMapWriter</code> if <code>imageMap</code> is <code>null</code>
	 */ 
	public ImageMapWriter newInstance(ImageMap imageMap, String mapName, ActionUrlGenerator actionUrlGenerator) {
		// A null image map gets a writer that outputs nothing and reports false from isMapWritten,
		// so callers can test that flag instead of checking for a null writer.
		if (imageMap == null) {
			return new NullImageMapWriter();
		}
		return new DefaultImageMapWriter(imageMap, mapName, actionUrlGenerator);
	}
}
