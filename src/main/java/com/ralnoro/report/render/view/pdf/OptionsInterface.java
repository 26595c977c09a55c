/*
 * Read and write access to a view's fit-to-page setting, as returned by ViewInterface.getOptions.
 */
package com.ralnoro.report.render.view.pdf;

public interface OptionsInterface {

	public boolean getFitToPage();

	public void setFitToPage(boolean fitToPage);

}
