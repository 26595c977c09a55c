package com.ralnoro.apps.citation.view.contentgeneration.report;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.ByteArrayPoolManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.report.controller.ReportControllerInterface;

import java.io.IOException;
import java.io.Writer;

import javax.servlet.ServletRequest;

/**
 * AbstractPageRenderer
 * <br><br> Function: An abstract base class for concrete
 *          <tt>PageRendererInterface</tt> implementations.
 *          It holds the associated report controller, the page form name
 *          and the report controller path, and offers helpers shared by
 *          the implementations.
 */

abstract class AbstractPageRenderer implements PageRendererInterface {

	/**
	 * A reference to the index of the CachingIOStream[] array (returned by
	 * _renderCurrentPage_core method) corresponding to the Page Navigation
	 * Content.
	 */
	protected static final int REPORT_CONTENTS_STREAM_PAGE_NAVIGATION = 0;
	/**
	 * A reference to the index of the CachingIOStream[] array (returned by
	 * _renderCurrentPage_core method) corresponding to the Style Contents.
	 */
	protected static final int REPORT_CONTENTS_STREAM_STYLE = REPORT_CONTENTS_STREAM_PAGE_NAVIGATION + 1;
	/**
	 * A reference to the index of the CachingIOStream[] array (returned by
	 * _renderCurrentPage_core method) corresponding to the Page Contents.
	 */
	protected static final int REPORT_CONTENTS_STREAM_BODY = REPORT_CONTENTS_STREAM_STYLE + 1;
	/**
	 * A reference to the index of the CachingIOStream[] array (returned by
	 * _renderCurrentPage_core method) corresponding to the suffix portion
	 * that follows the other three elements.
	 */
	protected static final int REPORT_CONTENTS_STREAM_SUFFIX = REPORT_CONTENTS_STREAM_BODY + 1;

	/**
	 * @param reportController
	 */
	protected AbstractPageRenderer(ReportControllerInterface reportController) {
		// The superclass stores the controller before any null check, so subclasses reject null
		// only after this assignment has run.
		_reportController = reportController;
	}
	
	/**
	 * This method retrieves the ReportControllerInterface that this page content
	 * is associated with.
	 * @return the ReportControllerInterface associated with the page content.
	 */
	protected ReportControllerInterface getReportController() {
		return _reportController;
	}
	
	public String getPageFormName() {
		return _pageFormName;
	}
	
	public void setPageFormName(String pageFormName) {
		_pageFormName = pageFormName;
	}
	
	public String getReportControllerPath() {
		return _reportControllerPath;
	}

	public void setReportControllerPath(String reportControllerPath) {
		_reportControllerPath = reportControllerPath;
	}
	
	/**
	 * This method will close the writer, if possible, ignoring any errors.
	 * 
	 * @param writer
	 */
	protected void closeWriterSilentFail(Writer writer) {
		// Used in finally blocks, so a failed close must not replace the result or exception
		// already produced.
		try {
			writer.close();
		} catch (IOException ioExc) {
			//Close attempt failed.  No big deal.
		}
	}
	
	/**
	 * Just a convenience method.
	 * @return The application Log representing the current session's
	 *         logging.
	 */
	protected Log getLog(ServletRequest servletRequest) {
		// Looks up the log per request, so the renderer holds no session state of its own.
		return SessionScopeManager.getLog(servletRequest, this);
	}
	

	/**
	 * The size indicator for buffers holding the report page navigation contents.
	 */
	protected static final ByteArrayPoolManager.Size SIZE_REPORT_PAGE_NAVIGATION = 
		ByteArrayPoolManager.MEDIUM;
	/**
	 * The size indicator for buffers holding the report suffix that 
	 * follows the report contents.
	 */
	protected static final ByteArrayPoolManager.Size SIZE_REPORT_SUFFIX = 
		ByteArrayPoolManager.TINY;


	/**
	 * A reference to the associated report control bean.
	 */
	private ReportControllerInterface _reportController = null;
	/**
	 * Form name of the form used to submit data to the server
	 * for this page contents.
	 */
	private String _pageFormName = null;
	/**
	 * A path used to access the report control bean associated with these 
	 * page contents.
	 */
	private String _reportControllerPath = null;
}
