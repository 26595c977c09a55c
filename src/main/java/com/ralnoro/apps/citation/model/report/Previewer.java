package com.ralnoro.apps.citation.model.report;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.view.beans.reportmanagement.WRSReportHintsInterface;
import com.ralnoro.apps.citation.webreport.RendererException;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.render.view.html.HtmlViewConfiguration;

import java.util.HashMap;
import java.util.Map;
import com.ralnoro.apps.citation.util.Log;

/** Renders a report for the web previewer.
 *  The model is built from the given report and positioned
 *  on the first section when the object is constructed.
*/

final class Previewer
     extends RenderingImpl
{
	/*-----------------------------------------
	 *                memory 
	 *-----------------------------------------
	 */

	private RenderedReportModel _model;

/*-----------------------------------------
 *             framework
 *-----------------------------------------
*/    

    /** Custom data preview table adapters, so the data preview
     *  table works with CitationTableAdapter.
     */

    private static final Map _DATA_PREVIEW_ADAPTER_MAP = new HashMap();
    
    static
    {
    	// The same map is passed as both adapter maps to the model factory below.
    	_DATA_PREVIEW_ADAPTER_MAP.put("table", 
    			com.ralnoro.apps.citation.view.tbeans.html.adapters.CitationDataPreviewTableAdapterCreator.class);
    }

    Previewer(final SessionScopeManager sessionScopeManager,
              final SASReport rom)
	throws RendererException
    {
        super(sessionScopeManager);

        // The output hint is set before any rendering objects are built.
        sessionScopeManager.setRendererOutputHint("ReportFragment_WebPreviewer.html");

        getLog().
                log(Log.DEBUG,"initialize: Resetting");

        // A null report is checked only after logging, and the exception carries a localized
        // message.
        if (null == rom) throw new RendererException(
        		new IllegalStateException(),
        		2,
        		L10N.getL10N(getSessionScopeManager()).
        		getString("wrs.model.report.previewerwasnotinitialized.txt"),
                                                     new RendererException.
        		RendererExceptionParams(getSessionScopeManager()));

        final ImageServerInterface imageServer = 
        	ImageServerFactory.createWebImageServer(getSessionScopeManager());

    	_model = 
    		RenderingFactory.makeROMBasedRenderedReportModel
    		(
    			getSessionScopeManager(), 
    			imageServer, 
    			rom,
    			_DATA_PREVIEW_ADAPTER_MAP,
    			_DATA_PREVIEW_ADAPTER_MAP,
    			QueryCachePolicy.ALWAYS.
    			    createQueryConnector(),
    			null,
                new RenderingStatus(),
    		    false
    		);

        // A one-element array, so initializeTOC can report the section status back; the result is
        // not examined here.
        final boolean[] sectionOK = new boolean[1];
        sectionOK[0] = true;
        
        final RendererState rendererState =
                _model.getContentProvider().
                getRendererState();

        // The TOC has to be built before moving to the first page of section 0 (a new TOC stands
        // on page 0, no page yet; its pages count from 1).
        _model.initializeTOC(sectionOK,
        		             rendererState);
        
        _model.goToPage(0, 1, rendererState);

    } // End of ctor
	
/*-----------------------------------------
 *                service
 *-----------------------------------------
*/
    
    /** The previewer does not use partial page refresh. */

	protected boolean isPartialPageRefreshInUse()
	{
		return false;
	}

	/** Implementation of superclass method
	 *  #getRenderedReportModel()
	 *  @return the model built in the constructor
	 */
	protected RenderedReportModel getRenderedReportModel()
	{
		return _model;
	}

	/** Implementation of superclass method
    	*  #setReportHints()
    	*<br>
    	*  Also passes the hints on to the current HTML view
    	*  configuration, if there is one.
    	*/
    
    public void setReportHints(final WRSReportHintsInterface value)
	throws RendererException
	{
		// The superclass keeps the hints even when no view configuration exists yet to pass them
		// to.
		super.setReportHints(value);
		
		final ContentProvider contentProvider = _model.getContentProvider();
		// Any missing link in the chain means nothing is rendered yet, so the method returns
		// quietly.
		if (null == contentProvider) return;
		
		final RendererState rendererState = contentProvider.getRendererState();
		if (null == rendererState) return;
		
		final HtmlViewConfiguration htmlViewConfiguration = rendererState.getHTMLViewConfiguration();
		if (null == htmlViewConfiguration) return;
		
 		htmlViewConfiguration.setReportHints(value);

	}

} // End of class
