package com.ralnoro.apps.citation.view.contentgeneration.report;

import javax.servlet.http.HttpServletRequest;

/**
 * PageRendererInterface
 * <br/><br/> 
 * Function: This interface defines the contract for classes that retrieve
 *           and render report content.  The classes that implement this 
 *           interface produce the <tt>PageContentsInterface</tt> for the
 *           current page of the report content.
 */
public interface PageRendererInterface {

	/**
	 * Generates the contents of the current page.
	 * @return The PageContentsInterface reflective of the given request
	 *         (and the underlying report content).
	 */
	public PageContentsInterface generatePageContents(HttpServletRequest request);
	
	/**
	 * Retrieves the name of the form used in the web browser in order
	 * to result in POSTs to the server tier for this page.
	 * @return form name for this page's forms
	 */
	public abstract String getPageFormName();

	/**
	 * Specifies the name of the form used in the web browser in order
	 * to result in POSTs to the server tier for this page.
	 * @param pageFormName form name for this page's forms
	 */
	public abstract void setPageFormName(String pageFormName);

	/**
	 * Retrieves the path to the report controller.
	 * @return path to the report controller for this page.
	 */
	public abstract String getReportControllerPath();
	
	/**
	 * Specifies the path to the report controller.
	 * @param reportControllerPath path to the report controller
	 * for this page.
	 */
	public abstract void setReportControllerPath(String reportControllerPath);
	
}
