package com.ralnoro.apps.citation.view.beans;

import com.ralnoro.apps.citation.model.report.RenderingInterface;
import com.ralnoro.apps.citation.model.rom2.PageSetupHelper;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.webreport.RendererException;
import com.ralnoro.report.models.ReportUtils;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.render.models.navigation.PageLocatorInterface;

import java.io.IOException;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * Print options panel for the report management screens.  Used with the 
 * report management tiles page.
 *
 */
public final class PrintOptionFormBean extends ActionForm {
	
	// Public string literals for print range
	public static final String CURRENT_PAGE = "CurrentPage";
	public static final String ENTIRE_REPORT = "EntireReport";
	public static final String PAGE_RANGE = "PagesFrom";
	
	// The fields for this form
	private String _printRange;
	private int _printRangeStart = 0;
	// Assigning a negative value to PrintRangeEnd will indicate
	//   the end of the report
	private int _printRangeEnd = -1;
	private boolean _breakBetweenSections = false;
	private boolean _pageSetupRestartBetweenSections = false;
	
	private boolean _isNewReport = false;
	private boolean _isBatchReport = false;
	private boolean _isBatchPrintable = true;

	// Saved here so they can be restored during cleanup after printing.
	private boolean _origIsNewReport = false;
	private SASReport _newReport;
	private SASReport _origNewReport;
	
	private int _currentSectionIndex = -1;

	// This is used for two things
	// -- To handle the printing in itself
	// -- To gather all the page choices.
	private RenderingInterface _reportRenderer = null;
	private OpenReport _openReport = null;
	
	/**
	 * Package visible; created in previewReport and used by reportCleanUp to undo the section page
	 * breaks it set.
	 */
	PageSetupHelper _helper = null;

	//
	// Counter used to tag print requests.
	//
	private static int _printRequestNumber = 0;
	/**
	 * Taken from the shared counter when the bean is created, without advancing it.
	 */
	private String _printRequest = Integer.toString(PrintOptionFormBean._printRequestNumber);
	
	
	/**
	 * Will initialize everything back to default values.
	 */
	public void initialize() {
		_printRange = CURRENT_PAGE;
		_breakBetweenSections = false;
		_currentSectionIndex = -1;
		
		_printRangeStart = 0;
		// Assigning a negative value to PrintRangeEnd will indicate
		//   the end of the report
		_printRangeEnd = -1;
		
		_isNewReport = false;
		_isBatchReport = false;
		_isBatchPrintable = true;
		// Needed for cleanup purposes
		_origIsNewReport = false;
		
		// Repeats the reset made above; either assignment alone restores the default of -1.
		_currentSectionIndex = -1;

		_reportRenderer = null;
		_openReport = null;
		
		_helper = null;

	}

	/**
	 * Returns the currently set print range
	 * @return One of the three public string constants of this
	 *         class {@linkplain PrintOptionFormBean#PAGE_RANGE},
	 *         {@linkplain PrintOptionFormBean#ENTIRE_REPORT} or
	 *         {@linkplain PrintOptionFormBean#CURRENT_PAGE}
	 */
	public String getPrintRange() {
		return _printRange;
	}
	
	/**
	 * Sets the print range.
	 * @param value One of the three public string constants of this
	 *        this class {@linkplain PrintOptionFormBean#PAGE_RANGE},
	 *        {@linkplain PrintOptionFormBean#ENTIRE_REPORT} or
	 *        {@linkplain PrintOptionFormBean#CURRENT_PAGE}
	 */
	public void setPrintRange(String value) {
		_printRange = value;
	}
	
	/**
	 * Sets the page at the start of the print range from a String,
	 *  as in cases like Struts bean population.  A value that cannot
	 *  be parsed is ignored.
	 * 
	 * @param startPage The page to be started with; zero based
	 */
	public void setPrintRangeStart(String startPage) {
		// Any parse failure, including null or non-numeric input, leaves the previous start value
		// in place.
		try {
			// Just in case
			_printRangeStart = Integer.parseInt(startPage);
		} catch (RuntimeException runexc) {
			// Don't do much of anything with this exception
		}		
	}

	/**
	 * Sets the page at the start of the print range as an int.
	 * The {@link #setPrintRangeStart(String)} method can be used in 
	 *  in cases like Struts bean population.
	 * 
	 * @param startPage The page to be started with; zero based
	 */
	public void setPrintRangeStart(int startPage) {
		_printRangeStart = startPage;
	}
	
	/**
	 * Gets the page at the start of the printing range.
	 * @return Zero based page.
	 */
	public int getPrintRangeStart() {
		return _printRangeStart;
	}
	
	/**
	 * Sets the page at the end of the print range from a String,
	 *  as in cases like Struts bean population.  A value that cannot
	 *  be parsed is ignored.
	 * @param endPage a zero based page number
	 */
	public void setPrintRangeEnd(String endPage) {
		try {
			// As with the start page, an unparsable value keeps the previous end, which defaults
			// to -1 for the end of the report.
			_printRangeEnd = Integer.parseInt(endPage);
		} catch (RuntimeException runexc) {
			// Don't do much of anything with this exception
		}
	}
	
	/**
	 * Sets the page at the end of the printing range.
	 * @param endPage (zero based)
	 */
	public void setPrintRangeEnd(int endPage) {
		_printRangeEnd = endPage;
	}

	/**
	 * Gets the page at the end of the printing range.
	 * A negative value is returned if the end of 
	 * the report is the end point.
	 * @return Zero based page.
	 */
	public int getPrintRangeEnd() {
		return _printRangeEnd;
	}

	/**
	 * Indicates whether a page break should be placed between
	 *   sections.
	 *   
	 *   @return <strong>True</strong> if a page break
	 *           should be placed between each section,
	 *           <strong>False</strong> otherwise.
	 */
	public boolean getBreakBetweenSections() {
		return _breakBetweenSections;
	}
	
	/**
	 * Will set whether a single page break should be placed
	 *   between all sections of the report.
	 *   
	 * @param value - <strong>True</strong> if should break
	 *   between sections, <strong>false</strong> if not.
	 */
	public void setBreakBetweenSections(boolean value) {
		_breakBetweenSections = value;
	}
	
	/**
	 * Sets the rendering engine for this report.  The
	 *   rendering engine provides our interface into the
	 *   report pages.  Used in the previewReport method
	 *   to produce the PDF file.
	 * @param reportRenderer  The renderer that is to be used
	 *                          for this report.
	 */
	public void setReportRenderer(RenderingInterface reportRenderer) {
		_reportRenderer = reportRenderer;		
	}
		
	/**
	 * Sets the report management view report action.
	 * @param openReport The view report handler.
	 */
	public void setOpenReport(OpenReport openReport) {
		_openReport = openReport;
	}

	/**
	 * Gets the view report handler.
	 */
	public OpenReport getOpenReport() {
		return _openReport;
	}
	
	/**
	 * Sets the report to be previewed, for new reports.
	 * @param newReport - The report that is to be set in the save
	 *    view.  This will be stored as a SASReport, not as a RSR
	 */
	public void setSASReport (SASReport newReport) {
		// Marks the form as a new report, so getPageChoices falls back to this report when no
		// renderer is set.
		_isNewReport = true;
		_newReport = newReport;
	}
	
	/**
	 * Will return all of the choices for this report.
	 * 
	 * @return A String array of all of the choices for this report.
	 *         Will return an empty array for batch reports or when
	 *         the choices cannot be determined.
	 */
	public String[] getPageChoices() {
	    String[] outList = null;
        
	    try {
	        if (_reportRenderer != null) {
	            
	            // Dont show any pages for batch reports
                if (_reportRenderer.isBatchReport()) {
                    // Batch reports list no pages, so the range selection has nothing to show.
                    return new String[0];
                }
	        
	          String[] tmpList = _reportRenderer.getPageNames();
	          SASReport report = _reportRenderer.getSASReport();
	          
	          // An empty name list from the renderer means the choices are built from the report
	          // instead.
	          if (tmpList.length == 0) {
	            // No page names available from the renderer, so build
	            //   the choices from the report itself.
	            outList = PageSetupHelper.getPageChoices(report);
	          } else {
	            outList = new String[tmpList.length];
	            for(int i = 0; i < tmpList.length; i++) {
	              // Drop everything up to and including the first colon
	              outList[i] = tmpList[i].substring(tmpList[i].indexOf(":") + 1);
	              
	              // For a single section report, drop the section name
	              //   prefix before "->" as well.
	              if (PageSetupHelper.isSingleSectionReport(report)) {
	                // For a single section report "B->P2" becomes "P2"; names without "->" are
	                // left unchanged.
	                int index = outList[i].indexOf("->");
	                if (index > -1) {
	                  outList[i] = outList[i].substring(index + 2);
	                }
	              }
	            }
	          }
	        } else if ( _isNewReport ) {
	        	// Only used when no renderer is set; setSASReport is what turns this path on.
	        	outList = PageSetupHelper.getPageChoices(_newReport);
	        } 
        
	    } catch( RendererException exc ) {
        
	    }
	    
	    // Callers always get an array, empty when no source applies or a renderer error occurred.
	    return (outList != null) ? outList : new String[0];
	}

	/**
	 * Multiple page choices are disabled only for batch reports.
	 */
	public boolean disableMultiplePages() {
	  boolean disableMultiplePages = true;
	  if(!isBatchReport()) {
	    disableMultiplePages = false;
	  }
	  return disableMultiplePages;
	}
	
	/**
	 * Indicates whether a page setup restart should be placed between
	 *   sections.
	 *   
	 *   @return <strong>True</strong> if a page setup restart
	 *           should be placed between each section,
	 *           <strong>False</strong> otherwise.
	 */
	public boolean getPageSetupRestartBetweenSections() {
		return _pageSetupRestartBetweenSections;
	}
	
	/**
	 * Will set whether a single page setup restart should be placed
	 *   between all sections of the report.
	 *   
	 * @param pageSetupRestartBetweenSections - <strong>True</strong> if should use restart setups
	 *   between sections, <strong>false</strong> if not.
	 */
	public void setPageSetupRestartBetweenSections(boolean pageSetupRestartBetweenSections) {
		_pageSetupRestartBetweenSections = pageSetupRestartBetweenSections;
	}
	/**
	 * Sets whether a report is to be considered a batch one
	 * (This is used in concert with the flag isBatchPrintable).
	 * 
	 * @param flag - true if it is to be marked as a batch report
	 *               false otherwise.
	 */
	public void setBatchReportFlag(boolean flag) {
		_isBatchReport = flag;
	}
	
	/**
	 * Will return whether a report is a batch report or not.
	 * 
	 * @return True if its a batch report, false if not.
	 */
	public boolean isBatchReport() {
		return _isBatchReport;
	}
	
	/**
	 * Will set whether a report can be printed.  When false, it
	 *   cannot be printed, true, then it can be.
	 *   
	 * @param flag True to print, false to not.
	 */
	public void setIsBatchPrintableFlag(boolean flag) {
		_isBatchPrintable = flag;
	}
	
	/**
	 * Determines whether the report is to be printed, or
	 * if it should not.  Default position is
	 * to assume that a report can be printed.
	 * @return True if it can be printed, false otherwise.
	 */
	public boolean isBatchPrintable() {
		return _isBatchPrintable;
	}
	
	/**
	 * Will return if there are missing pages to be output for this report.
	 * 
	 * @return Always false.
	 */
	public boolean isMissingPages() {
		// Fixed answer; no missing page detection happens in this class.
		return false;
	}
	
	/**
	 * Used when given a single section report to print, this sets
	 *  the section to be shown as the result.  Cannot be used for
	 *  multiple sections.
	 *  
	 * @param val - Value from 0 - (section count -1)
	 */
	public void setCurrentSectionIndex(int val) {
		_currentSectionIndex = val;
	}
	
	/**
	 * See {@link #setCurrentSectionIndex(int)}  Defaults to -1.
	 */
	public int getCurrentSectionIndex() {
		return _currentSectionIndex;
	}
	
	
	/**
	 * Creates the output stream, and prints the report to it.  The
	 * ServletOutputStream is flushed and closed before returning.
	 * 
	 * @param sessionScopeManager 
	 * @param logger Error logging facility
	 * @param response The servlet response to output this report to
	 * @return Will contain an error message, if something happens.  Will
	 * be null if all goes well.
	 * @throws IllegalStateException if no renderer has been set
	 */
	public ActionMessage previewReport(SessionScopeManager sessionScopeManager, Log logger, HttpServletResponse response) {
		
		ActionMessage error = null;
		ServletOutputStream outputStream = null;
		
    // In case we lose the ability to get the report, we will want to recover
    //   and give back to this report the same information that was originally
    //   given.
	  _origIsNewReport = _isNewReport;
	  // A copy of the new report is kept so cleanup can put back its original state even if
	  // printing changes the report.
	  _origNewReport = (_newReport == null ? null : (SASReport)ReportUtils.copyElement(_newReport));
		// Kept so reportCleanUp can reinstate this renderer after printing.
		RenderingInterface originalRenderer = _reportRenderer;
		
		// Rules of printing:
		// -- If selected page range, then build the start and stop range
		//    based on selection.
		// -- If selected entire report, then take the full range.
		// -- If current page, take the current page only.
		PageLocatorInterface firstPage = PageLocatorInterface.FIRST_PAGE;
		PageLocatorInterface lastPage = PageLocatorInterface.LAST_PAGE;
		
		if ( _reportRenderer != null ) {
		  try {
	        if (!_reportRenderer.isBatchReport()) {
	            
	            // When printing the current page, only the visible page is printed.
	            if (getPrintRange().equals( CURRENT_PAGE )) {
	                // Both ends point at the same locator, so exactly the visible page is
	                // rendered.
	                firstPage = _reportRenderer.getCurrentPageLocator();
	                lastPage = firstPage;
	            } else if( getPrintRange().equals( PAGE_RANGE ) ) {
	                // Calculate our starting section and pages.  Also on the
	                // other end, check to see if the start and end are
	                // reversed.
	                int startPages[] = new int[_reportRenderer.getSectionCount()];
	                startPages[0] = 0;
	                
	                for (int j = 1; j < startPages.length; j++) {
	                    startPages[j] = startPages[j - 1] + _reportRenderer.getPageCount(j - 1);
	                }

	                String[] pageNames = _reportRenderer.getPageNames();
	                
	                // Without page names there is nothing to map the chosen numbers onto, so the
	                // range falls back to the whole report.
	                if (pageNames.length == 0) {
	                  // If we have no page names, then print the whole report.
	                  firstPage = PageLocatorInterface.FIRST_PAGE;
	                  lastPage = PageLocatorInterface.LAST_PAGE;
	                } else {
	                  
	                  // Calculate the correct starting and ending pages and sections based on user selections.
	                  int startingPage = getPrintRangeStart();
	                  int endingPage = getPrintRangeEnd();
	                  // A negative end means the end of the report, i.e. its last page.
	                  if (endingPage < 0) {
	                    endingPage = startPages[startPages.length - 1] + _reportRenderer.getPageCount(startPages.length - 1) - 1;
	                  }
	                  
	                  // Swaps so the smaller number is always the start, letting the two range
	                  // fields be entered in either order.
	                  if(startingPage > endingPage) {
	                    int oldStartingPage = startingPage;
	                    startingPage = endingPage;
	                    endingPage = oldStartingPage;
	                  }

	                  // Both ends are split through the same startPages table, so the two locators
	                  // agree with the page numbering that getPageChoices lists.
	                  int actualStartPage = calculatePage(startPages, startingPage);
	                  int actualStartSection = calculateSection(startPages, startingPage);
	                  int actualEndPage = calculatePage(startPages, endingPage);
	                  int actualEndSection = calculateSection(startPages, endingPage);
	                  
	                  // The table of contents counts pages from 1.
	                  firstPage = _reportRenderer.lookupPageLocatorForPage(actualStartSection,actualStartPage + 1);
	                  lastPage = _reportRenderer.lookupPageLocatorForPage(actualEndSection,actualEndPage + 1);
	                }				
	                
	            } else {
	                // Print the entire report;  PageLocatorInterface.FIRST_PAGE and
	                //  PageLocatorInterface.LAST_PAGE are initialized to this anyways
	                firstPage = PageLocatorInterface.FIRST_PAGE;
	                lastPage = PageLocatorInterface.LAST_PAGE;
	            }
	        } else if (!isBatchPrintable()) {
	            // Batch reports marked not printable end here with no output and a null result,
	            // which callers read as no error.
	            return error;
	        }
		  } catch (RendererException exc) {
		       logger.log(Log.ERROR, exc);
		       error = new ActionMessage("error.printing.cannot.access.report.txt");
		  }
		} else {
			// Thrown before any output or page break change, so nothing needs undoing here.
			throw new IllegalStateException("No RenderingInterface has been set for this form");
		}
          
        try {
			if (!isBatchReport()) {
				_helper = new PageSetupHelper();

				// Page breaks are only changed for non-batch reports; reportCleanUp checks the
				// same condition plus a non-null _helper before undoing them.
				if( getBreakBetweenSections()){
					_helper.setPageBreakBetweenSections(_reportRenderer.getSASReport());
				} else {
					_helper.clearPageBreakBetweenSections(_reportRenderer.getSASReport());																	
				}
			}
		
			// Output is written even when range lookup failed above, then using whatever locators
			// were set before the failure.
			outputStream = _reportRenderer.getPDFStream(true, response, firstPage, lastPage);
			
		} catch( RendererException exc ) {
			logger.log( Log.ERROR, exc );
			// Reason code 4 is logged but not returned as a user error; every other renderer
			// failure is.
			if (exc.getReasonCode() != RendererException.CANCELLED ) {
					error = new ActionMessage("error.printing.cannot.access.report.txt",exc);
			}
		} catch( Exception exc2 ) {
			logger.log( Log.ERROR, exc2 );
			error = new ActionMessage("error.printing.txt",exc2);
		} 
		// Return these back
		finally{
			// Cleanup and stream close each have their own try, so a failure in one never skips
			// the other, and neither can replace the error already chosen.
			try {
				reportCleanUp(originalRenderer);
			} catch (Exception ignore){}
			try{		
				if (outputStream != null){
					outputStream.flush();
					outputStream.close();
				}
			}catch (IOException e){}  // Do nothing...
		}

		return error;
	}
	/**
	 * Calculates the page offsets, given a global page number
	 * 
	 * @param startPages An array with the starting page of each
	 * 	                 section.  The index of the array is the
	 * 	                 section number
	 * @param page The page to look up
	 * @return The offset within the section
	 */
	private int calculatePage(int[] startPages, int page) {
		// In-section offset is the global page minus the section's start. With {0, 3, 5}, page 4
		// gives section 1 and offset 4 - 3 = 1; page 7 gives section 2 and offset 2.
		int section = calculateSection(startPages, page);
		page -= startPages[section];
		return page;
	}
	
	/**
	 * Calculates the section, given a global page number
	 * @param startPages An array with the starting page of each
	 * 	                 section.  The index of the array is the
	 * 	                 section number
	 * @param page The page to look up
	 * @return The section containing the page
	 */
	private int calculateSection(int[] startPages, int page) {
		// Scans for the first section starting after the page. With {0, 3, 5}, page 4 is below 5
		// but not below 3, so it is section 1. Page 0 or any page before the second section start
		// gives section 0.
		for (int j = 1; j < startPages.length; j++) {
			if (page < startPages[j]) {
				return j - 1;
			}
		}
		
		// Pages at or past the last section start, including any number beyond the report's page
		// count, fall into the last section.
		return startPages.length - 1;
	}
	
	/**
	 * Returns the print request number of this object.
	 * 
	 * @return the print request number as a String.
	 */
	public String getPrintRequest() {
		return _printRequest;
	}
	
	/**
	 * Sets the print request number of this object.  Will also update
	 * the next available print request count with this number.
	 * 
	 * @param printRequest A value >= 0
	 */
	public void setPrintRequest(String printRequest) {
		_printRequest = printRequest;
		// The string is stored before parsing, so a non-numeric value throws NumberFormatException
		// after _printRequest has changed but before the counter changes.
		_printRequestNumber = Integer.parseInt(printRequest);
	}
	
	/**
	 * Gets a number associated with the print request from a
	 * shared counter that wraps back to 1 after 1000000.
	 * 
	 * @return The next print request number
	 */
	public static int getUniquePrintRequestNumber() {
		// Shared by all instances. The counter cycles 1 to 1000000: after 1000000 the next
		// increment exceeds the limit and returns 1.
		_printRequestNumber++;
		if (_printRequestNumber > 1000000) {
			_printRequestNumber = 1;
		}
		return _printRequestNumber;
	}

	
	public void reset(ActionMapping mapping, HttpServletRequest request) {
		// Only the range and the section break flag are reset per request; start, end and the
		// other flags keep their values.
		setPrintRange(CURRENT_PAGE);
		_breakBetweenSections = false;
	}
	
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
		return new ActionErrors();
	}
	
	/**
	 * For debugging and logging purposes.  Provides all the important
	 * information from this particular class.
	 * 
	 * @return A string that represents the contents of this class.
	 */
	public String toString() {
	  StringBuffer outStr = new StringBuffer(500)
	                              .append(this.getClass().getName())
	                              .append(" Content dump:")
	                              .append("\n\t")
	                              .append("Break between sections\t\t= ")
	                              .append(getBreakBetweenSections())
	                              .append("\n\t")
	                              .append("Print range\t\t= ")
	                              .append(getPrintRange())
	                              .append("\n\t")
	                              .append("Print range start\t\t= ")
	                              .append(getPrintRangeStart())
	                              .append("\n\t")
	                              .append("Print range end\t\t= ")
	                              .append(getPrintRangeEnd())
	                              .append("\n\t")
	                              .append("Batch printable\t\t=  ")
	                              .append(isBatchPrintable())
	                              .append("\n\t")
	                              .append("Batch report\t\t=  ")
	                              .append(isBatchReport())
	                              .append("\n\t")
	                              .append("Is missing page\t\t=  ")
	                              .append(isMissingPages())
	                              .append("\n\t");
	  
	  // Loop through the page choices
	  String[] pageChoices = getPageChoices();
	  
	  // getPageChoices may query the renderer, so dumping this bean can trigger renderer calls.
	  for(int i = 0; i < pageChoices.length; i++) {
	    outStr.append("\t\tPage choice: ")
	        .append(pageChoices[i])
	        .append("\n");
	  }
	  
	  return outStr.toString();
	}
	
  private void reportCleanUp (RenderingInterface originalRenderer){
    try {
      if (!isBatchReport() && _helper != null) {
        // Runs while _reportRenderer still refers to the renderer used for printing, before it is
        // set back below.
        _helper.resetPageBreakBetweenSections(_reportRenderer.getSASReport());
      }
      _isNewReport = _origIsNewReport;
      // Restores from a fresh copy, so the saved snapshot is never handed out itself.
      _newReport = (SASReport)ReportUtils.copyElement(_origNewReport);
      setReportRenderer(originalRenderer);
    } catch (Exception e){} // We just wont do anything...
    
  }
}
