package com.ralnoro.apps.citation.webreport;

/**
 * How a renderer made by {@link RendererFactory} works: by default its images are written to the
 * temporary folder; with web based image handling they are served through the user's session.
 */
public class RendererConfiguration {
	/**
	 * A boolean field starts false, so the temporary folder handling is used unless this is set.
	 */
	private boolean _useWebBasedImageHandling;

	public boolean isUseWebBasedImageHandling() {
		return _useWebBasedImageHandling;
	}

	public void setUseWebBasedImageHandling(boolean useWebBasedImageHandling) {
		_useWebBasedImageHandling = useWebBasedImageHandling;
	}
}
