package com.ralnoro.apps.citation.view.contentgeneration.report;

import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.apps.citation.model.report.RenderingInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CachingIOStream;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.view.beans.report.controller.ReportControlException;
import com.ralnoro.apps.citation.view.beans.report.controller.ReportControllerInterface;
import com.ralnoro.apps.citation.view.util.ThemeUtils;
import com.ralnoro.apps.citation.webreport.RendererException;
import com.ralnoro.servlet.tbeans.html.TreeView;
import com.ralnoro.servlet.util.JavaScriptIncludeHandler;

import java.io.StringWriter;
import java.io.Writer;

import javax.servlet.http.HttpServletRequest;
import com.ralnoro.apps.citation.util.Log;

/**
 * PreviewDataPageRenderer
 * <br><br> Function: An implementation that will display a page of preview data
 *          acquired from a provided report controller.
 */
public final class PreviewDataPageRenderer extends AbstractPageRenderer {



	/**
	 * This constructor will construct a new page content using the given controller.
	 * This constructor may be called by any object.
	 * @param previewDataControl A report controller that
	 *                supports previewable data.  This parameter may not be null
	 * @throws IllegalArgumentException if previewDataControl is null
	 */
	public PreviewDataPageRenderer(ReportControllerInterface previewDataControl) {
		super(previewDataControl);
		if (previewDataControl == null) {
			throw new IllegalArgumentException("Non-null preview data control required.");
		}
	}
	
	private RenderingInterface _getRenderingAgent() {
		return this.getReportController().getReportRenderer();
	}
	
	/**
	 * @see com.ralnoro.apps.citation.view.contentgeneration.report.PageRendererInterface#generatePageContents(javax.servlet.http.HttpServletRequest)
	 */
	public PageContentsInterface generatePageContents(HttpServletRequest request) {
		PageContents pageContents = new PageContents();
		ReportControllerInterface previewDataController = this.getReportController();
		// The locks are taken controller first, then rendering agent; other code taking both must
		// follow the same order to avoid deadlock.
		synchronized (previewDataController) {
			RenderingInterface renderingAgent = _getRenderingAgent();
			synchronized (renderingAgent) {
				CachingIOStream[] contentStreams = null;
				Writer contentWriter = new StringWriter();
				Writer styleWriter = new StringWriter();
				Writer includeWriter = new StringWriter();
				
				try {
					// Preview data is never editable or part of a synchronized section, so both
					// flags are set false regardless of batch mode.
					boolean isBatchReport = renderingAgent.isBatchReport();
					pageContents.setBatchReport(isBatchReport);
					pageContents.setDataRefreshable(renderingAgent.isRefreshable());
					pageContents.setEmbeddedData(renderingAgent.isReportRefreshable());
					pageContents.setWRSEditable(false);
					pageContents.setInSynchronizedSection(false);
					
					//Add necessary javascript includes.
					JavaScriptIncludeHandler.writeIncludes(
						includeWriter, 
						TreeView.class, 
						request);
		
					contentStreams = _renderCurrentPage_core(request);
					
					
					for (int i = 0; i < contentStreams.length; i++) {
						CachingIOStream stream = contentStreams[i];
						if (stream != null) {
							//Process the stream
							CommonUtils.copy(stream.getReader(), contentWriter);
							switch (i) {
								case AbstractPageRenderer.REPORT_CONTENTS_STREAM_STYLE:
									CommonUtils.copy(stream.getReader(), styleWriter);
									break;
							}
						}
					}
					
					pageContents.setIncludes(includeWriter.toString());
					pageContents.setPageContent(contentWriter.toString());
					pageContents.setPageStyle(styleWriter.toString());
					pageContents.setPageExecutionStatus(0);
					
				} catch (RendererException rExc) {
					int reasonCode = rExc.getReasonCode();
					switch (reasonCode) {
						// Only reason code 6 is treated as a warning here, with status 2; code 4
						// falls to the default, status 1.
						case 6:
							getLog(request).log(Log.INFO, rExc);
							pageContents.setPageExecutionStatus(2);
							break;
						default:
							getLog(request).log(Log.ERROR, rExc);
							pageContents.setPageExecutionStatus(1);
							break;
					}//End switch to process render exception
					pageContents.setPageExecutionError(rExc);
				} catch (Exception exc) {
					getLog(request).log(Log.ERROR, exc);
					pageContents.setPageExecutionStatus(1);
					pageContents.setPageExecutionError(exc);
				} finally {
					//Release the temporary resources of the rendered streams.
					if (contentStreams != null) {
						for (int i = 0; i < contentStreams.length; i++) {
							if (contentStreams[i] != null) {
								contentStreams[i].disposeTempResources();
							}
						}
					}
					this.closeWriterSilentFail(contentWriter);
					this.closeWriterSilentFail(styleWriter);
					this.closeWriterSilentFail(includeWriter);
				}

			}//End synchronized section on RenderingInterface
		}//End synchronized section on ReportController
			
		return pageContents;
	}


	/**
	 * This method will acquire the content for the page associated with this page 
	 * from the rendering agent of the report controller.
	 * <br/>
	 * @return An array of CachingIOStreams holding the pager contents.
	 *	       array[0]:  Page Navigation Contents (always null here)
	 *         array[1]:  Page Style
	 *         array[2]:  Page Contents (the data)  
	 *         array[3]:  Reserved (always null)
	 * @throws RendererException A known error occurs within the actual rendering of 
	 *         content for the associated report.
	 * @throws ReportControlException If the report controller cannot supply
	 *         its action provider.
	 */
	private CachingIOStream[] _renderCurrentPage_core(HttpServletRequest request)
		throws RendererException, ReportControlException {


			_prepareActionProvider(request);

		RenderingInterface renderingAgent = _getRenderingAgent();
		CachingIOStream reportStyle = renderingAgent.renderStyle();
		CachingIOStream reportContents = renderingAgent.renderContent(false);
		CachingIOStream[] streams = new CachingIOStream[4];
		// No navigation is rendered for preview data, so this slot is always null.
		streams[AbstractPageRenderer.REPORT_CONTENTS_STREAM_PAGE_NAVIGATION] = null;
		streams[AbstractPageRenderer.REPORT_CONTENTS_STREAM_STYLE] = reportStyle;
		streams[AbstractPageRenderer.REPORT_CONTENTS_STREAM_BODY] = reportContents;
		streams[AbstractPageRenderer.REPORT_CONTENTS_STREAM_SUFFIX] = null;
		return streams;
	}


	/**
	 * Acquires and configures the action provider of the associated
	 * report controller.
	 * @param request A Request object for attaining the context-dependent
	 *                Locale.
	 * @throws ReportControlException If the report controller cannot supply
	 *         its action provider.
	 */
	private void _prepareActionProvider(HttpServletRequest request) throws ReportControlException {
		SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
		HttpActionProvider ap = this.getReportController().getActionProvider();
		if (ap == null) {
			getLog(request).log(Log.INFO, "No action provider available for preview data.");
			return;
		}
		ap.setLocale(smgr.getLocale());
		// Uses the table image directory rather than the theme image directory that PageRenderer
		// uses.
		ap.setImageLocation(ThemeUtils.getTableImageDir(request));
		ap.setControllerURL(this.getReportControllerPath());
		
	}

}
