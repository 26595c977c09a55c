package com.ralnoro.report.output.management.util;

import com.ralnoro.report.output.management.bursting.metadata.BurstDefinitionInterface;
import com.ralnoro.report.render.ImageHandler;
import com.ralnoro.report.render.SBIPImageLoader;
import com.ralnoro.services.session.SessionContextInterface;

/**
 * Sets up the image loaders that render report images from the repository.
 */
public final class ImageLoaderUtil {

	private ImageLoaderUtil() {
	}

	/**
	 * Adds to the image handler a loader for the repository (SBIP) images of the burst report,
	 * read in the given session.
	 */
	public static void createAndAddSBIPImageLoader(BurstDefinitionInterface burstDefinition, ImageHandler imageHandler,
		SessionContextInterface sessionContext) {
		SBIPImageLoader imageLoader = new SBIPImageLoader();
		// The loader gets the session before it is added, so the handler never holds a loader
		// without one.
		imageLoader.initialize(sessionContext);
		// Images whose location uses SBIPImageLoader.PROTOCOL are loaded by this loader.
		imageHandler.addImageLoader(SBIPImageLoader.PROTOCOL, imageLoader);
	}
}
