package com.ralnoro.report.render.view.pdf;

/**
 * Fit-to-page is not supported: it always reports false and the setter is
 * ignored.
 */
public class Options implements OptionsInterface {

	/**
	 * Protected so callers go through newInstance or a subclass.
	 */
	protected Options() {
	}

	public static OptionsInterface newInstance() {
		return new Options();
	}

	public boolean getFitToPage() {
		return false;
	}

	/**
	 * Ignored on purpose, so getFitToPage stays false.
	 */
	public void setFitToPage(boolean fitToPage) {
	}

}
