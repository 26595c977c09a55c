package com.ralnoro.apps.citation.view.beans.report.controller;

import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.apps.citation.model.prompts.PromptException;
import com.ralnoro.apps.citation.model.report.RenderingInterface;
import com.ralnoro.apps.citation.view.beans.report.TableOfContentsInterface;
import com.ralnoro.apps.citation.view.beans.reportmanagement.PromptProcessorProviderInterface;
import com.ralnoro.apps.citation.view.contentgeneration.report.PageContentsInterface;
import com.ralnoro.apps.citation.view.contentgeneration.report.ReportRendererConfig;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/*******************************************************************
 * ReportControllerInterface is an interface that encapsulates
 * functionality to initialize the Report-specific plumbing within 
 * the web application. A ReportController manages the specifics
 * of loading and executing commands that are bound to the
 * Report. 
 * <p>
 * Methods defined in this interface represent "high level"
 * behaviors that are easily exposed to JSP fragments as the handle
 * to the ReportController. Other operations (like the "render" 
 * of the report) is not exposed.
 * <p>
 * Default implementantion ({@link ReportController}) contains details 
 * about using a ReportRenderer, which can only be accessed by lower-level 
 * services. This helps to de-couple the contents of JSP's from the 
 * details of rendering. 
 * <p>
 * By default, sub-classes do not define request scoped
 * behavior for individual requests.
 */
public interface ReportControllerInterface extends PromptProcessorProviderInterface
{
	
	/*******************************************************************
	 * Initialize this {@link ReportControllerInterface} instance.
	 * <p>
	 * Note: this method does not set the active request,
	 *       so any attempts to render the report contents likely
	 *       will fail if a render attempts to use the active
	 *       request to do it's job.
	 * 
	 */
	public void initialize()  throws ReportControlException;

	
	/*******************************************************************
	 * Set the request that is within the context of this
	 * rendering pass.
	 * <p>
	 * Note: this mechanism may not work if the same ReportController
	 * is used within multiple concurrent requests.
	 * 
	 * @param request current JSP request object
	 */
	public void setRequest(HttpServletRequest request);

		
	/*******************************************************************
	 * Get the {@link ReportRendererConfig} code that holds extra
	 * rendering information.
	 * 
	 */
	public ReportRendererConfig getRendererConfig();

	/*******************************************************************
	 * Set the rendererConfig option for this
	 * ReportController. Can be "null".
	 * 
	 * @param rendererConfig
	 */
	public void setRendererConfig(ReportRendererConfig rendererConfig);

	//--------------------------------------------------------
	// Report Content/Information Access Methods
	//--------------------------------------------------------
	//
	/*******************************************************************
	 * Generate the contents for this page.
	 * 
	 * @param request 
	 *			The {@link HttpServletRequest} object to use when 
	 * 			constructing links, etc., for the report contents. 
	 * 
	 */
	public void generatePageContents(HttpServletRequest request) throws Exception;
	
	/*******************************************************************
	 * Get the current page's contents.
	 * 
	 */
	public PageContentsInterface getPageContents();
	
	/*******************************************************************
	 * Expose the underlying Renderer for this {@link ReportController}.
	 * <p>
	 * The rendering engine typically isn't a "public" resource to manage,
	 * but this method is exposed for specific tasks that have unique 
         * implications on rendering behavior.
	 * <p>
	 * Use with care!
	 * 
	 */
	public RenderingInterface getReportRenderer();
	
	/*******************************************************************
	 * Get {@link HttpActionProvider} found within the internal
	 * rendering engine.
	 * 
	 */
	public HttpActionProvider getActionProvider() throws ReportControlException;
	
	/*******************************************************************
	 * Execute the command that is bound to the request.
	 * <p>
	 * Accomplished by the {@link HttpActionProvider}.
	 * 
	 * @param httpReq
	 * @param httpResp
	 * @throws ReportControlException
	 */
	public void executeReportCommand(HttpServletRequest httpReq, HttpServletResponse httpResp) 
		throws ReportControlException;

	/** setup the report before it goes into the reportViewer page */
	public void setup(String controllerMapping,HttpServletRequest request, Locale locale) throws ReportControlException;
	
	/** cleanup the report after it leaves the reportViewer page */
	public void cleanup(HttpServletRequest request) throws ReportControlException;


	//--------------------------------------------------------
	// PromptProcessorProviderInterface Section:
	//		Implementation of methods for interaction with
    //      prompt processing subsystem.
	//--------------------------------------------------------
	//
	/*******************************************************************
	 * Re-reads the prompt definitions from the renderingContexts
	 * associated with this report.
	 * 
	 * @throws ReportControlException 
	 * 			If something goes wrong while extracting the prompt definitions
	 * 			from the report.
	 */
	public void resetPromptProcessor() throws ReportControlException;
	
	/*******************************************************************
	 * Method that gets the contained PromptProcessor instance to
	 * close and clean up the underlying PromptManager instances.
	 * 
	 */
	public void closePromptProcessor();
		
	/*******************************************************************
	 * The only purpose of this method is to serve as a "hint to the
	 * developer" that they need to call this method
	 * <i>before</i> they want any prompt-related service to take
	 * effect.
	 * <p>
	 * Generally speaking, endorsements are made <bold>only<bold> 
	 * in situations where the active report is going to be prompted
	 * in a "one-shot" (or "all at once") situation. 
	 * 
	 * @see PromptProcessor#endorsePrompts(boolean)
	 */
	public void endorsePrompts() throws PromptException;
	
	/*******************************************************************
	 * This will clean up any "loose" endorsements in the processor.
	 * 
	 * @see PromptProcessor#cleanUnboundPromptEndorsements()
	 */
	public void cleanUnboundPromptEndorsements() throws PromptException;

	/******************************************************************
	 * Access to the Table Of Content Form.
	 */
	public TableOfContentsInterface getTOCForm();

	/***********************************************************************
	 * Get the style for the current page as a string.
	 * 
	 * @return style markup for the current page
	 * @throws ReportControlException
	 */
	public String getStyleForCurrentPage() throws ReportControlException;
}
