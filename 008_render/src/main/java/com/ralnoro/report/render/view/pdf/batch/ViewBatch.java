package com.ralnoro.report.render.view.pdf.batch;

import com.ralnoro.report.render.Logger;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.models.ReportModelInterface;
import com.ralnoro.report.render.models.batch.BatchReportModel;
import com.ralnoro.report.render.models.navigation.PageLocatorInterface;
import com.ralnoro.report.render.view.pdf.itext.AbstractView;

import java.io.OutputStream;

/**
 * Batch PDF view that hands the whole report to the batch report model; page locators are not used
 * to limit the output.
 */
public class ViewBatch extends AbstractView
{

  public ViewBatch(ReportModelInterface reportModel)
  {
    Logger.info("API-usage: Entered ViewLive <init>", this.getClass());
    setReportModel(reportModel);
  }
  
  /**
   * Writes the whole report; same as passing null start and end locators.
   */
  public void writeContent(OutputStream outputStream) throws ReportRenderException
  {    
  	writeContent(outputStream, null, null);
  }

	/**
	  * Writes the content of the whole report into the output stream; the start location is ignored.
	  * 
	  * @param outputStream
	  *          stream to write the content into.
	  * @param p_startPageLocator
	  *          ignored.
	  * @throws com.ralnoro.report.render.ReportRenderException
	  */
	 public void writeContent(OutputStream outputStream,
		 PageLocatorInterface p_startPageLocator) throws ReportRenderException
	{
	 	// Delegates with both locators null, so the start locator passed in has no effect.
	 	writeContent(outputStream, null, null);
	}

	 /**
	  * Writes the content of the whole report into the output stream; the start and end locations are ignored.
	  * 
	  * @param outputStream
	  *          stream to write the content into.
	  * @param p_startPageLocator
	  *          ignored.
	  * @param p_endPageLocator
	  *          ignored.
	  * @throws com.ralnoro.report.render.ReportRenderException
	  */
	public void writeContent(OutputStream outputStream,
	 		PageLocatorInterface p_startPageLocator,
	 		 PageLocatorInterface p_endPageLocator) throws ReportRenderException
	{
    // The class used for the log source is resolved once and cached in viewBatchClass; later calls
    // reuse it.
    Logger.info("Entering writeContent(OutputStream outputStream)", (viewBatchClass == null ? (viewBatchClass = classForName("com.ralnoro.report.render.view.pdf.batch.ViewBatch")) : viewBatchClass));
    // The model must be a BatchReportModel, or this cast throws ClassCastException.
    BatchReportModel model = (BatchReportModel)getReportModel();
    model.writeContent(outputStream);
  }
    
  /**
   * Cache for the resolved ViewBatch class; null until the first writeContent call.
   */
  static Class viewBatchClass;

  /*
   * Lazily resolves the ViewBatch class for logging.
   */
  static Class classForName(String name) {
  	try {
  		return Class.forName(name);
  	} catch (ClassNotFoundException e) {
  		// Turns the checked ClassNotFoundException into an Error, so callers need no catch block.
  		throw new NoClassDefFoundError(e.getMessage());
  	}
  }
  
}
