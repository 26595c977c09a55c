package com.ralnoro.apps.citation.view.beans.report.controller;

import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.apps.citation.model.prompts.PromptException;
import com.ralnoro.apps.citation.model.report.RenderingInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.DisplayPageFormBean;
import com.ralnoro.apps.citation.view.beans.report.TableOfContentsInterface;
import com.ralnoro.apps.citation.view.beans.reportmanagement.PromptProcessor;
import com.ralnoro.apps.citation.view.beans.reportmanagement.PromptProcessorFactory;
import com.ralnoro.apps.citation.view.beans.reportmanagement.WRSReportHintsInterface;
import com.ralnoro.apps.citation.view.contentgeneration.report.PageContentsInterface;
import com.ralnoro.apps.citation.view.contentgeneration.report.PageRendererInterface;
import com.ralnoro.apps.citation.view.contentgeneration.report.ReportRendererConfig;
import com.ralnoro.apps.citation.webreport.RendererException;
import com.ralnoro.commands.DynamicAttributeCommandInterface;
import com.ralnoro.commands.relational.BaseScrollCommand;
import com.ralnoro.report.render.view.html.HtmlRenderingContext;

import java.io.StringWriter;
import java.io.Writer;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/*******************************************************************
 * ReportController is an abstract base class that encapsulates
 * functionality to initialize the Report-specific plumbing within 
 * the web application. A ReportController manages the specifics
 * of loading and executing commands that are bound to the
 * Report. 
 * <p>
 * By default, sub-classes do not define request scoped
 * behavior for individual requests.
 */
public abstract class ReportController implements ReportControlInterface, ReportControllerInterface
{
	/*******************************************************************
	 * Constructor for {@link ReportController}.
	 * 
	 * @param reportRenderer 
	 *		Rendering handle that represents the Report that will be
	 * 		managed/manipulated by this {@link ReportController}
	 * 		instance.
	 * @throws IllegalArgumentException
	 *		If <code>reportRenderer</code> parameter is null.
	 */
	protected ReportController(RenderingInterface reportRenderer)
	{
		// Every renderer access below goes through this field without a null check, so the
		// constructor rejects null up front.
		if (reportRenderer == null)
			throw new IllegalArgumentException("ERROR: reportRenderer parameter must be non-null.");
		_internalRenderer = reportRenderer;
		// The lock is resolved lazily from the session scope manager, which is not known yet at
		// construction time.
		_reportRenderingLock = null;
	}

	protected WRSReportHintsInterface getRenderingHints() { return _renderingHints; }
	protected void setRenderingHints(WRSReportHintsInterface renderingHints)
	{
		_renderingHints = renderingHints;

		// A failure to pass the hints to the renderer is only logged; the hints are still kept
		// locally for later use by setRequest and generatePageContents.
		try
		{
			getReportRenderer().setReportHints(renderingHints);
		}
		catch (Exception anExc)
		{
			getLog().log(Log.WARN, anExc);
		}
	}
	
	/*******************************************************************
	 * Get the logging resource for this object.
	 * 
	 */
	protected Log getLog()  
	{ 
		// A controller not yet tied to a session can still log, through the session-less logger.
		return (getSessionScopeManager() == null 
				? SessionScopeManager.getLogWOSession(this)
				: getSessionScopeManager().getLog(this)
		        ); 
	}
	
	
	/*******************************************************************
	 * Indicates whether this {@link ReportController}, and by extension
	 * the Report bound to it, have been initialized yet.
	 * <p>
	 * The basic initialization operation can be performed in the
	 * {@link #initialize()} method.
	 * 
	 * @return true if {@link ReportController} has been successfully
	 * 			initialized, false if not.
	 * @see #initialize()
	 */
	protected boolean isInitialized() { return _isInitialized; }

	/*******************************************************************
	 * Centralize the "setting" of the initialization state.
	 * 
	 * @param isInitialized 
	 */
	protected void setInitialized(boolean isInitialized) 
	{
		_isInitialized = isInitialized;
	}

	/*******************************************************************
	 * Initialize this {@link ReportController} instance.
	 * 
	 */
	public void initialize()  throws ReportControlException
	{
    	// Initialization is marked done even if clearing the table of contents throws, because the
    	// flag is set in the finally block.
    	boolean bRendererIsInitialized = true;
    		
    	try
    	{
    		_clearTOCForm();
    	}
    	finally
    	{
    		setInitialized(bRendererIsInitialized);
    	}
	}

	
	/*******************************************************************
	 * Set the request that is within the context of this
	 * rendering pass.
	 * <p>
	 * Note: this mechanism may not work if the same ReportController
	 * is used within multiple concurrent requests.
	 * 
	 * @param request active request for the report
	 */
	public void setRequest(HttpServletRequest request)
	{
		// Needs rendering hints to have been set first; otherwise this dereferences null.
		getRenderingHints().setRequest(request);
	}
	
	//--------------------------------------------------------
	// ReportControlInterface Section:
	//		Implementation of "low-level" report control methods
	//--------------------------------------------------------
	//
	private ReportControlException _wrappedRendererException(RendererException rExc)
	{
		return (new ReportControlException(0, rExc));
	}

	/*******************************************************************
	 * Get {@link HttpActionProvider} found within the 
	 * internal rendering engine.
	 * 
	 */
	public HttpActionProvider getActionProvider() throws ReportControlException
	{
		if (!isInitialized())
			throw new IllegalStateException("ReportController has not been initialized.");
		
		HttpActionProvider actionProvider = null;
		try
		{
			actionProvider = getInternalRenderer().getHttpActionProvider();
		}
		catch (RendererException rExc)
		{
			throw _wrappedRendererException(rExc);
		}

		return actionProvider;
	}
	
	/*******************************************************************
	 * Access the internal rendering engine.
	 * 
	 */
	protected RenderingInterface getInternalRenderer() { return _internalRenderer; }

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
	public RenderingInterface getReportRenderer()
	{
		return _internalRenderer;
	}
	
	/*******************************************************************
	 * Execute the command that is bound to the request.
	 * <p>
	 * The command is executed by the {@link HttpActionProvider}, then
	 * {@link #postCommandExecution(DynamicAttributeCommandInterface)}
	 * is called.
	 * <p>
	 * NOTE: this is a place where we lock the report controller,
	 *       there can only be one command executing for the controller
	 *       at a time.
	 * 
	 * @param httpReq
	 * @param httpResp
	 * @throws ReportControlException
	 */
	public void executeReportCommand(HttpServletRequest httpReq, HttpServletResponse httpResp) 
		throws ReportControlException
	{
		// Lock out other threads for *this* ReportController instance
		// while the executing thread loads and executes the command.
		synchronized (getReportRenderingLock()) 
		{
			if (!isInitialized())
				throw new IllegalStateException("ReportController has not been initialized.");
	
			Log log = getLog(httpReq);
			DynamicAttributeCommandInterface command = null;
			HttpActionProvider aHttpActionProvider = null;
			String _LogMsg_cmdIdPrefix = "Attempting to load and execute component for CMDID -->";
			// CMDID may be absent, in which case null is logged and the action provider decides
			// what to do.
			String cmdId = httpReq.getParameter("CMDID");
			try 
			{
				log.log(Log.DEBUG, _LogMsg_cmdIdPrefix, cmdId);
	
				aHttpActionProvider = this.getActionProvider();
	
				/* --------------------------------------------------------
				 * Lock the action provider as well, since it is the
				 * resource being protected while the command executes.
				 * Other HTTP processing in the session simply waits
				 * for this thread to release the lock.
				 * --------------------------------------------------------
				 */
				synchronized (aHttpActionProvider) 
				{
					// The response is passed twice, filling both response-related parameters of
					// executeCommand.
					command = aHttpActionProvider.executeCommand(httpReq, httpResp, httpResp);
		
					postCommandExecution(command);
				}
			}
			catch (ReportControlException rcExc)
			{
				throw rcExc;
			}
			catch (Exception exc)
			{
				String errMsg = "Error encountered during command execution!";
				throw newReportControlException(2, exc, errMsg);
			}
	
		}
		return;
	}
	
	/*******************************************************************
	 * Get the {@link ReportRendererConfig} code that holds extra
	 * information about the generation of report contents.
	 * 
	 */
	public ReportRendererConfig getRendererConfig() {
		return _rendererConfig;
	};

	/*******************************************************************
	 * Set/replace the rendererConfig option for this
	 * ReportController. Can be "null".
	 * 
	 * @param rendererConfig
	 */
	public void setRendererConfig(ReportRendererConfig rendererConfig) {
		_rendererConfig = rendererConfig;
	}

	//--------------------------------------------------------
	// Report Content/Information Access Methods
	//--------------------------------------------------------
	//
	/*******************************************************************
	 * Generate the contents for the page.
	 * 
	 * @param request 
	 *			The {@link HttpServletRequest} object to use when 
	 * 			constructing links, etc., for the report contents. 
	 * 
	 */
	public void generatePageContents(HttpServletRequest request) throws Exception
	{
		// The request is set as the temporary active request for the
		// renderer and must be set back to null once rendering is done.
		//
		// The report controller is locked here, since another user may
		// ask for the contents while the report is being generated.
		synchronized (getReportRenderingLock())
		{
			WRSReportHintsInterface renderingHints = getRenderingHints();
			// The hints carry the request only for this render; the rendering context manager is
			// reset so no state from a previous page leaks into this one.
			renderingHints.setRequest(request);
			renderingHints.getRenderingContextManager().reset();
	
			ReportRendererConfig rendererConfig = getRendererConfig();
			PageRendererInterface pageRenderer = getPageRenderer();
			// getRendererConfig may be null, so a renderer config must be set before generating
			// contents.
			pageRenderer.setPageFormName(rendererConfig.getPageFormName());
			pageRenderer.setReportControllerPath(rendererConfig.getReportControllerPath());
	
			// "Do the render"
			PageContentsInterface pageContents =  pageRenderer.generatePageContents(request);
			_pageContents = pageContents;
	
			// clear the active request
			renderingHints.setRequest(null);
	
			// release the prompt processor once rendering is complete
			closePromptProcessor();
		}

		return;
	}

	/*******************************************************************
	 * Get the current page's contents.
	 * 
	 */
	public PageContentsInterface getPageContents()
	{
		return _pageContents;
	}
	
	/*******************************************************************
	 * Access the object that understands how to generate the page
	 * contents for this request.
	 * 
	 */
	protected abstract PageRendererInterface getPageRenderer();
	
	/*******************************************************************
	 * Called after command execution.
	 * 
	 * @param command {@link DynamicAttributeCommandInterface} instance
	 * 				of the command that was <i>just</i> executed
	 * @throws ReportControlException
	 */
	protected abstract void postCommandExecution(DynamicAttributeCommandInterface command) throws ReportControlException;
	
	/*******************************************************************
	 * Determine whether or not the specifed command can be used to
	 * edit the contents of the Report.
	 * 
	 * @param command 
	 * @return true if command is non-null and not a scroll command.
	 */
	protected boolean isEditReportCommand(DynamicAttributeCommandInterface command)
	{
		// Scroll commands only move through the report, so they never count as edits.
		return  (   command != null
				    && !(command instanceof BaseScrollCommand)
				);
	}

	/*****************
	 * Do what ever prep work is necessary once a report is selected
	 * from the selection page.
	 */
	public void setup(String controllerMapping, HttpServletRequest request, Locale locale) throws ReportControlException
	{
		if (!isInitialized())
			throw new IllegalStateException("ReportController has not been initialized.");

		Log log = getLog(request);
		log.log(Log.DEBUG, "_BEGIN report controller setup ...");

		HttpSession session = request.getSession();

		HttpActionProvider actionProvider = getActionProvider();

		// associate action provider (and thus report controller)
		// with the controller mapping via setControllerURL()
		// check if it is already in the session before adding it.
		actionProvider.setLocale(locale);
		actionProvider.setControllerURL(controllerMapping);
		String provName = actionProvider.getName();
	    HttpActionProvider sessionActionProv = (HttpActionProvider)session.getAttribute(provName);
		
		// The action provider is stored in the session under its own name, so later requests in
		// the session can reach it and through it this controller; it is replaced only when a
		// different instance is stored there.
		if (sessionActionProv == null || sessionActionProv != actionProvider)
			session.setAttribute(provName, actionProvider);

		log.log(Log.DEBUG, "... report controller setup COMPLETED_");
		return;
	}
	
	protected Log getLog(HttpServletRequest request)
	{
		return SessionScopeManager.getLog(request, this);
	}

	/*****************
	 * Do what ever prep work is necessary before the report is
	 * navigated away from the report pages.
	 */
	public void cleanup(HttpServletRequest request) throws ReportControlException
	{
		if (!isInitialized())
			throw new IllegalStateException("ReportController has not been initialized.");
		
		Log log = getLog(request);
		log.log(Log.DEBUG, "Cleaning up report controller...");

		log.log(Log.DEBUG, "Cleaning up report controller - completed");
		return;
	}

	/*****************
	 * Access this object as a {@link ReportControllerInterface} instance.
	 * This is an attempt to decouple tag processing on the JSP "world"
	 * from the underlying object; tag processing is interested in the
	 * behavior expressed by {@link ReportControllerInterface}, not the
	 * objects used to express that behavior.
	 * <p>
	 * Default behavior is to just return "this" as the 
	 * {@link ReportControllerInterface} representation.
	 * 
	 * @return return this object as an instance of
	 * 			{@link ReportControllerInterface}.
	 */
	public ReportControllerInterface getReportController()
	{
		return (ReportControllerInterface)this;
	}

	/*****************
	 * Construct a {@link ReportControlException} instance.
	 * This method has been created/exposed as a static method
	 * to allow other "report control"-related helper instances
	 * to throw exceptions on behalf of a particular
	 * "report control" instance.
	 */
	protected static ReportControlException newReportControlException(int reason, Throwable rootException, String explanation)
	{
		return (new ReportControlException(reason, rootException, explanation));
	}
	
    public String getStyleForCurrentPage() throws ReportControlException
    {
    	StringWriter writer = new StringWriter();
    	writeStyleForCurrentPage(writer);
    	return writer.toString();
    }

    public void writeStyleForCurrentPage(Writer out) throws ReportControlException
    {
    	try
    	{
    		// Output type 1 is passed straight to the rendering context; style markup is written
    		// into the caller's writer.
    		HtmlRenderingContext context = new HtmlRenderingContext();
    		context.setOutputType(1);
    		context.setWriter(out);
    		
    		RenderingInterface renderer = getReportRenderer();
	    	renderer.renderUpdatedStyle(context);
    	}
    	catch (RendererException re)
    	{
    		throw ReportController.newReportControlException(0, re, null);
    	}
    }


	//--------------------------------------------------------
	// PromptProcessorProviderInterface Section:
	//		Implementation of methods for interaction with
    //      prompt processing subsystem.
	//--------------------------------------------------------
	//
	/*******************************************************************
	 * Access the {@link PromptProcessor} instance that is responsible
	 * for most operations involving prompt manipulation.
	 * 
	 * @return {@link PromptProcessor} for this {@link ReportController}.
	 */
	public PromptProcessor getPromptProcessor()
	{
		if (_promptProcessor == null)
		{
			// This lazily made processor is empty, unlike the one built by resetPromptProcessor
			// from the report's prompt definitions.
			_promptProcessor = new PromptProcessor();
		}
		return _promptProcessor;
	}
	
	/*******************************************************************
	 * Re-reads the prompt definitions from the renderingContexts
	 * associated with this report.
	 * 
	 * @throws ReportControlException 
	 * 			If something goes wrong while extracting the prompt definitions
	 * 			from the report.
	 */
	public void resetPromptProcessor() throws ReportControlException
	{
		try
		{
		    // The new processor is fully built before the old one is closed, so a failure here
		    // leaves the current processor in place.
		    PromptProcessor newPromptProcessor = PromptProcessorFactory.newPromptProcessor(this, getSessionScopeManager());
		    
		    // new prompt manager is set up good-to-go!
		    closePromptProcessor();
		    _promptProcessor = newPromptProcessor;
		}
		catch (Exception exc)
		{
			throw newReportControlException(0, exc, null);
		}
		return;
	}
	
	/*******************************************************************
	 * Method that gets the contained PromptProcessor instance to
	 * close and clean up the underlying PromptManager instances.
	 * 
	 */
	public void closePromptProcessor()
	{
		if (_promptProcessor != null)
		{
			_promptProcessor.close();
		}
		// get ready for a new one...
		_promptProcessor = null;
		return;
	}
	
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
	public void endorsePrompts() throws PromptException
	{
		// Without a processor, one is first built from the report so endorsement works on real
		// prompt definitions rather than an empty processor.
		if (_promptProcessor == null)
		{
			try
			{
				resetPromptProcessor();
			}
			catch (ReportControlException rce)
			{
				// Reason code 12 marks a failure to rebuild the prompt processor.
				throw new PromptException(12, rce);
			}
		}
		PromptProcessor pp = getPromptProcessor();
		if (pp != null)
		{
			pp.endorsePrompts(true);
		}
	}
	
	/*******************************************************************
	 * This will clean up any "loose" endorsements in the processor.
	 * 
	 * @see PromptProcessor#cleanUnboundPromptEndorsements()
	 */
	public void cleanUnboundPromptEndorsements() throws PromptException
	{
		if (_promptProcessor == null)
		{
			try
			{
				resetPromptProcessor();
			}
			catch (ReportControlException rce)
			{
				throw new PromptException(12, rce);
			}
		}
		PromptProcessor pp = getPromptProcessor();
		if (pp != null)
		{
			pp.cleanUnboundPromptEndorsements();
		}
	}


	//--------------------------------------------------------
    // Additional Method Helpers Section
	//--------------------------------------------------------
	//

	/*******************************************************************
	 * Get {@link SessionScopeManager} instance associated with
	 * this {@link ReportController}. 
	 * 
	 * @return possibly <code>null</code> if no association with
	 * 			a particular user session exists.
	 */
	public SessionScopeManager getSessionScopeManager() { return _smgr; }
	
	/*******************************************************************
	 * Associate a {@link SessionScopeManager} instance with 
	 * this {@link ReportController} instance.
	 * 
	 * @param sessionScopeMgr 
	 * 		session scope manager with which this 
	 * 		{@link ReportController} will be associated.
	 */
	public void setSessionScopeManager(SessionScopeManager sessionScopeMgr) 
	{
		_smgr = sessionScopeMgr;
	}

	
	/******************************************************************
	 * Access to the Table Of Content Form.
	 */
	public TableOfContentsInterface getTOCForm()
	{
		if (!isInitialized())
			throw new IllegalStateException("ReportController has not been initialized.");

		// Built on first use after initialize clears it, so each initialization starts with a new
		// table of contents form.
		if (_tocForm == null)
		{
		    _tocForm = new RCToc();
		    DisplayPageFormBean dpForm = new DisplayPageFormBean();
		    dpForm.initialize();
		    _tocForm.setDisplayPageFormBean(dpForm);
		}

		return _tocForm;
	}
	
	private void _clearTOCForm()
	{
		_tocForm = null;
	}
	
	private class RCToc implements TableOfContentsInterface
	{
		private DisplayPageFormBean _displayPageForm = null;
		
		public DisplayPageFormBean getDisplayPageFormBean()
		{
			return _displayPageForm;
		}
		
		public void setDisplayPageFormBean(DisplayPageFormBean displayPageForm)
		{
			_displayPageForm = displayPageForm;
		}
	}

	/** Locks the report renderer and rendering objects
	 * for thread safety */
	public Object getReportRenderingLock() 
	{
	    // Cached after the first lookup; calling this before setSessionScopeManager fails on the
	    // null manager.
	    if (null == _reportRenderingLock)
	    {
	    	_reportRenderingLock = getSessionScopeManager().getLocks().getReportRenderingLock();
	    }
		return _reportRenderingLock;
	}
// Private Members Section.
	//
	private boolean _isInitialized = false;
	private WRSReportHintsInterface _renderingHints = null;
	/**
	 * Transient: after deserialization this field is null, although the constructor otherwise
	 * guarantees it is set.
	 */
	private transient RenderingInterface _internalRenderer = null;
	private PageContentsInterface _pageContents = null;
	private ReportRendererConfig _rendererConfig = null;
	private SessionScopeManager _smgr = null;
	private PromptProcessor _promptProcessor = null;

	private TableOfContentsInterface _tocForm = null;
	private Object _reportRenderingLock;
}
