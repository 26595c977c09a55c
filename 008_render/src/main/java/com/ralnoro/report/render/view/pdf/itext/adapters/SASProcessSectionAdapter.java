/*
 * Renders a SAS process section by having the section produce a PDF at the given size and stamping
 * its pages onto the output, one page per writeAdapter call. The first call runs
 * initializePDFStream. If the section reports errors, that call fails with the SAS log and the
 * error messages; otherwise it copies the PDF into a temporary file and opens it with a PdfReader.
 * Later calls import the next page at the area's position until the page count is passed, which
 * marks the adapter done. resetRenderingState rewinds to the first page and forces the PDF to be
 * produced again.
 */
package com.ralnoro.report.render.view.pdf.itext.adapters;

import com.lowagie.text.pdf.PdfImportedPage;
import com.lowagie.text.pdf.PdfReader;
import com.ralnoro.report.models.SASProcessSection;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.render.RenderTextResourceBundle;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.util.CopyUtil;
import com.ralnoro.report.render.view.pdf.itext.Rectangle;
import com.ralnoro.report.render.view.pdf.itext.RenderingContextInterface;
import com.ralnoro.report.render.view.pdf.itext.ReportSession;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Adapter for SASProcessSection.
 * 
 */
public class SASProcessSectionAdapter extends SectionAdapter {

	private SASReport _sasReport = null;
	private File _file = null;
	private PdfReader _reader = null;
	/**
	 * Page to import next; PdfReader numbers pages from 1.
	 */
	private int _currentPageNumber = 1;
	private int _numberOfPages;

	/**
	 * Get SAS Report
	 * 
	 * @return SASReport
	 */
	public SASReport getSASReport() {
		return _sasReport;
	}

	/**
	 * Set SAS Report
	 * 
	 * @param sasReport
	 */
	protected void setSASReport(SASReport sasReport) {
		_sasReport = sasReport;
	}

	public void findSections() {
	}

	/**
	 * Prepare the ReportAdapter to receive data.
	 * 
	 * @param viewElement
	 *            The ReportViewElement to be adapted.
	 * @param rSession
	 *            The ReportSession for this view of the report.
	 * @throws ReportRenderException
	 *             thrown when the element can not be prepared.
	 */
	public void prepareAdapter(ViewElement viewElement, ReportSession rSession)
			throws ReportRenderException {
		super.prepareAdapter(viewElement, rSession);
	}

	public Rectangle writeAdapter(RenderingContextInterface context,
			Rectangle dim) throws ReportRenderException {

		try {
			// A null file means the PDF has not been produced since the last reset. If production
			// yields no stream, the file stays null and the page count stays 0, so the adapter is
			// marked done without drawing anything.
			if (_file == null) {
				this.initializePDFStream(dim.getWidth(), dim.getHeight());
			}

			if (_reader != null) {
				if (_currentPageNumber <= _numberOfPages) {
					// The page is placed unscaled with its origin at the area's x and y, and the
					// same area is returned whatever the page size.
					PdfImportedPage page = context.getWriter().getImportedPage(
							_reader, _currentPageNumber);
					context.getWriter().getDirectContent().addTemplate(page,
							dim.getX(), dim.getY());
					_currentPageNumber = _currentPageNumber + 1;
				}
			}// end if(_reader != null)
		} catch (IOException ioe) {
			throw new ReportRenderException(ioe, RenderTextResourceBundle
					.getStringResource("SASProcessSectionAdapter.pdf.write.IOException.txt"));
		}

		// Checked after the write, so the call that imports the last page also sets done.
		if (_currentPageNumber > _numberOfPages) {
			this.setDone(true);
		}
		return new Rectangle(dim);
	}// end writeAdapter()

	private void initializePDFStream(float width, float height) 
	throws ReportRenderException, IOException 
	{
		java.io.InputStream pdfStream = null;
		SASProcessSection processSection = (SASProcessSection) (SASProcessSection) this.getViewElement();
		try {
			pdfStream = processSection.toPDF(width, height);

			java.io.InputStream logStream = null;

			StringBuffer sasLogBuffer = new StringBuffer();

			// Failures while reading the log are ignored; the log only adds detail to the error
			// message built below.
			try {
				String sasLog = processSection.readSASLog(SASProcessSection.LOG_FORMAT_TEXT, SASProcessSection.LOG_ALL_LINES);
				if (sasLog != null) {
					sasLogBuffer.append(sasLog);

				}
			} catch (Exception exc) {
				//Ignore the exception when retreiving the log.
			}

			String[] errors = processSection.getExceptions();

			if (errors.length != 0) {

				// Error messages follow the log text, each after a " ," separator.
				for (int i = 0; i < errors.length; i++) {
					if (i > 0) {
						sasLogBuffer.append(" ,");
					}

					String logMessage = errors[i];
					sasLogBuffer.append(logMessage);
				}

				throw new ReportRenderException(RenderTextResourceBundle
						.getMessageString(
								"SASProcessSectionAdapter.pdf.initializePDFStream.fmt.txt",
								new String[] { sasLogBuffer.toString() }));
			}// end if(errors.length != 0)

			if (pdfStream != null) {
				_file = CopyUtil.copyStream2TempFile(pdfStream, "temp", "pdf");
			}

			if (_file != null) {
				// Read the PDF from the temporary file.
				_reader = new PdfReader(_file.getAbsolutePath());
				_numberOfPages = _reader.getNumberOfPages();
			}
		} finally {
			// The section is destroyed in every case, including when its errors are thrown above.
			processSection.destroy();
		}
	}// end initializePDFStream()

	public void dispose() throws ReportRenderException {
		this.setSASReport(null);
		_file = null;
		_reader = null;
	}

	public boolean isDone() {
		return this._done;
	}

	/**
	 * Clearing the file makes the next writeAdapter call run initializePDFStream again from page
	 * 1.
	 */
	public void resetRenderingState() throws ReportRenderException {
		super.resetRenderingState();

		_currentPageNumber = 1;
		_numberOfPages = 0;
		_file = null;
		_reader = null;
	}

}
