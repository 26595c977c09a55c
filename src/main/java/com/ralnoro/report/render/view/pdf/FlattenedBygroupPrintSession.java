/*
 * Forwards most session calls to a parent session, so that several views share one result package,
 * entry counter, report model, adapter manager and temp-file map. The parent must be set through
 * setParentPrintSession before any forwarding method is called. prepare, setMDTableAdapterManager
 * and setTempFiles throw UnsupportedOperationException, so those values have to be set on the
 * parent. Methods not overridden here, such as retrieveResultSetInterface or isScaleToFit, use
 * this object's own inherited fields rather than the parent's.
 */
package com.ralnoro.report.render.view.pdf;

import com.ralnoro.report.render.models.ReportModelInterface;
import com.ralnoro.report.render.view.html.adapters.MDTableAdapterManager;
import com.ralnoro.services.publish.ResultPackageInterface;

import java.io.InputStream;
import java.util.Map;

/**
 * Overrides functionality of PrintSession where required so that there is only
 * one PrintSession even though multiple views make requests on the code
 */
public class FlattenedBygroupPrintSession extends PrintSession {

	/**
	 * Stays null until setParentPrintSession is called; every forwarding method dereferences it.
	 */
	private PrintSessionInterface _parentPrintSession = null;

	public String retrieveOutputStreamName() {
	    return _parentPrintSession.retrieveOutputStreamName();
	}
	
	/**
	 * The parent's counter names the entry, so entries from all views share one sequence, e.g.
	 * "1.xml" then "2.gif".
	 */
	public String addNewPackageEntry(final String fileSuffix,
	        final InputStream stream, final int entryType)
	        throws PrintSessionException {
	    return _parentPrintSession.addNewPackageEntry(fileSuffix, stream, entryType);
	}
	
	public void prepare(ResultPackageInterface resultPackage) {
		throw new UnsupportedOperationException();
	}

	public void setReportModel(ReportModelInterface reportModel) {
		_parentPrintSession.setReportModel(reportModel);
	}

	public ReportModelInterface getReportModel() {
	    return _parentPrintSession.getReportModel();
	}

	public String getUniqueModelName() {
	    return _parentPrintSession.getUniqueModelName();
	}

	public void setMDTableAdapterManager(MDTableAdapterManager adapterManager) {
		throw new UnsupportedOperationException();
	}

	public MDTableAdapterManager getMDTableAdapterManager() {
		return _parentPrintSession.getMDTableAdapterManager();
	}

	public void addTempFile(String fileName, InputStream tempFileInputStream) {
		_parentPrintSession.addTempFile(fileName, tempFileInputStream);
	}

	public void setTempFiles(Map tempFiles) {
		throw new UnsupportedOperationException();
	}

	public Map getTempFiles() {
		return _parentPrintSession.getTempFiles();
	}

	public void setParentPrintSession(PrintSessionInterface parentPrintSession) {
		_parentPrintSession = parentPrintSession;
	}

}
