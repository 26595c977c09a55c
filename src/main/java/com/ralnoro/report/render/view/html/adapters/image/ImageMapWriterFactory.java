package com.ralnoro.report.render.view.html.adapters.image;

import com.ralnoro.report.models.ImageMap;
import com.ralnoro.report.render.view.html.actions.ActionUrlGenerator;

/**
 * 
 * Interface for the ImageMapWriterFactory implementations. An
 * ImageMapWriterFactory creates image map writers.
 */

public interface ImageMapWriterFactory {

	/**
	 * Returns an instance of an <code>ImageMapWriter</code>.
	 * 
	 * @param imageMap the model image map to create the HTML image map from
	 * @param name the name of the map 
	 * @param urlGenerator the url generator when processing action based areas
	 * @return the <code>ImageMapWriter</code> instance created
	 */ 
	public ImageMapWriter newInstance(ImageMap imageMap, String name, ActionUrlGenerator urlGenerator);
}
