package com.ralnoro.apps.citation.model.rom2;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.DataSelectionVisitor;
import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.ReportDescription;
import com.ralnoro.apps.citation.model.rom2.geomap.CitationGeomap;
import com.ralnoro.apps.citation.model.rom2.graph.CitationGraph;
import com.ralnoro.apps.citation.model.rom2.modhints.CitationReportHintsInterface;
import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.model.rom2.tile.CitationTile;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportDescriptionInterface;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.DefaultPromptedResourceState;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.PromptedResourceState;
import com.ralnoro.dataselectors.exceptionhighlighting.ExpressionUtil;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.physical.Hierarchy;
import com.ralnoro.iquery.metadata.physical.oma.OMAHierarchy;
import com.ralnoro.measures.Length;
import com.ralnoro.report.models.Band;
import com.ralnoro.report.models.Body;
import com.ralnoro.report.models.DisplayFilter;
import com.ralnoro.report.models.LinkedContainer;
import com.ralnoro.report.models.PageFooter;
import com.ralnoro.report.models.PageHeader;
import com.ralnoro.report.models.PageSetup;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.models.Scheme;
import com.ralnoro.report.models.Section;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.View;
import com.ralnoro.report.models.conditions.Condition;
import com.ralnoro.report.models.conditions.Conditions;
import com.ralnoro.report.models.conditions.If;
import com.ralnoro.report.models.data.Data;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.models.text.PageCount;
import com.ralnoro.report.models.text.PageNumber;
import com.ralnoro.report.models.text.Span;
import com.ralnoro.report.models.text.StringData;
import com.ralnoro.report.models.text.Text;
import com.ralnoro.report.render.view.html.adapters.AbstractTransformationBeanAdapter;
import com.ralnoro.report.render.view.html.hints.HintsNotProcessedException;
import com.ralnoro.report.render.view.html.hints.ReportElementChangeHintInterface;
import com.ralnoro.rpf.Rule;
import com.ralnoro.rpf.data.Variable;
import com.ralnoro.util.ListFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * <p>This CitationReport class represents a Report Object Model 2 Model.  This class is
 * part of the second generation model effort.</p>
 */
public class CitationReport extends BaseReport implements OpenReportDescriptionInterface {    
    
    // Flag for the enforcement of this feature.
    private static final boolean _HONOR_DISPLAY_FILTER_SETTINGS = PropertyHelper.getPropertyAsBool("webreportstudio.honor.display.filter.settings.to.new.report", true);

    public static final String REPORT_SCHEME = "_ReportScheme_";

    public static final int PAGE_NUMBER_TOP = 1;
    public static final int PAGE_NUMBER_BOTTOM = 2;
    public static final String PAGE_NUMBER_RIGHT = "right";
    public static final String PAGE_NUMBER_CENTER = "center";
    public static final String PAGE_NUMBER_LEFT = "left";
    public static final int NO_PAGE_NUMBER = -1;
    public static final int CUSTOM_OPTION = 0;
    public static final int NUMBER_ONLY = 1;
    public static final int PAGE_NUMBER = 2;
    public static final int NUMBER_OF_N = 3;
    public static final int NUMBER_NUMBER = 4;
    public static final int NUMBER_NUMBER_OF_N = 5;

    /**
     * <p>This class represents the logic to extract/set page number from/to Page Header or Footer.
     */
	public static class PageNumberSetup {
		
		/**
		 * These fields are written directly by getPageNumberSetup and start at the defaults set in
		 * the constructor.
		 */
		private int _position;
		private String _alignment;
		private int _numberFormat;
		private boolean _restartOnEachSection;
		
		/**
		 * Constructor.
		 */
		public PageNumberSetup() {
			_position = PAGE_NUMBER_TOP;
			_alignment = PAGE_NUMBER_RIGHT;
			_numberFormat = NUMBER_ONLY;
			_restartOnEachSection = true;
		}

		/**
		 * Getter for getting page number's position, PAGE_NUMBER_TOP or PAGE_NUMBER_BOTTOM.
		 * @return The position of the page number.
		 */
		public int getPosition() {
			return _position;
		}
		
		/**
		 * Getter for getting page number's alignment, PAGE_NUMBER_RIGHT, PAGE_NUMBER_CENTER, or PAGE_NUMBER_LEFT.
		 * @return The alignment of the page number.
		 */
		public String getAlignment() {
			return _alignment;
		}
		
		/**
		 * Getter for getting page number's format, NO_PAGE_NUMBER, CUSTOM_OPTION, NUMBER_ONLY,
		 * PAGE_NUMBER, NUMBER_OF_N, NUMBER_NUMBER, or NUMBER_NUMBER_OF_N.
		 * @return The format of the page number.
		 */
		public int getNumberFormat() {
			return _numberFormat;
		}
		
		/**
		 * Getter for getting restart on each section or not.
		 * @return <code>true</code> for restart on each section.
		 */
		public boolean isRestartOnEachSection() {
			return _restartOnEachSection;
		}			
	}

 	private List _sectionList = null;

	/**
	 * Holds the report description. It is installed at construction and can be replaced through
	 * the setter.
	 */
	private OpenReportDescriptionInterface _reportDescriptor;

	private CitationReportHintsInterface _reportHints = null;
	
  /**
   * Cached report alignment. It is taken from the first section on load and pushed to every
   * section by setAlignment.
   */
  private String _alignment = "left";
  private ReportStyleManager _styleManager = null;
  private ReportDescriptionManager _descriptiveInfoManager = null;

	/**
	 * Set on every successful section removal, and true when no ODS or EG section remains
	 * afterwards.
	 */
	private boolean _lastEGSectionRemoved = false;

	private PromptedResourceState _promptStateTracker;

	/**
	 * Constructor for creating new instances of CitationReport.
	 * @param smgr - The SessionScopeManager for the current user session.
	 */
  public CitationReport(SessionScopeManager smgr) {
      super(smgr);

      // The description holder is installed before anything else so that getReportDescription
      // never meets a null interface.
      _initOpenReportDescriptionInterface();
      _initReportHints();

      _promptStateTracker = new DefaultPromptedResourceState();

  		// Construction order matters here. The ROM needs its View before setROM and before
  		// createSetDefaultPageSetup, which writes the page setup into the view.
  		SASReport rom = new SASReport();

      setUpNameSpace(rom);
  		
  		rom.setLocale(smgr.getLocale());

      View view = new View();
      rom.setView(view);
      
			setROM(rom);
      								
      /*
       * Create the PageSetup instance for this ROM
       */
      createSetDefaultPageSetup(rom, smgr, this);
               
      // This purify step must stay last. The page setup step above calls setUnsavedChanges, which
      // would otherwise leave a brand-new report flagged as modified.
      _purifyNewbornInstance(rom);
  }
   
	/**
	 * Constructor for creating SAS report instances of CitationReport.
	 * @param sasReport - The SASReport object that is to be represented in Java usable format by this object.
	 * @param smgr - The SessionScopeManager for the current user session.
	 * @throws CitationReportException - Thown when the supplied SASReport object cannot be wrapped by this CitationReport.
	 */
  public CitationReport(SASReport sasReport, SessionScopeManager smgr) throws CitationReportException {
      super(smgr);

      // The loading constructor does not call _initReportHints. getRenderingHints creates the
      // hints lazily when they are first used.
      setUpNameSpace(sasReport);

      _initOpenReportDescriptionInterface();

      _promptStateTracker = new DefaultPromptedResourceState();

      // Initialize instance, wrapping supplied SASReport instance's data.
      _init(sasReport);     

      // Loading wraps the ROM and builds sections, which can mark things modified. Purifying
      // afterwards makes a freshly opened report report no unsaved changes and no pending hints.
      _purifyNewbornInstance(sasReport);

  }
   
	/**
	 * Get the underlying report object model which this object encapsulates.
	 * @return The underlying object model as a SAS ROM SASReport object.
	 */
	public SASReport getROM() {
		return super.getROM();
	}

  private void setUpNameSpace(SASReport rom) {
      Map namespace = rom.getNamespace();
      namespace.put("reportStudio", "http://reportstudio.example/reportStudio");

      // Short name and URI for the rich text support namespace
      namespace.put("wrs", "WRS rich text support");      
  }

  private void setLastEGSectionRemoved(boolean value) {
      _lastEGSectionRemoved = value;
  }

  /**
   * Determine if the most removed section was the last Enterprise Guide section in the report.
   * @return The flag: <code>true</code> if the most removed section was the last Enterprise Guide section in the report; <code>false</code> otherwise.
   */
  public boolean isLastEGSectionRemoved() {
      return _lastEGSectionRemoved;
  }

  /**
   * <p>Creates and sets the private instance of OpenReportDescriptionInterface for the
   * CitationReport instance using a simple internal anonymous implementation. This method 
   * should be invoked during the instantiation process.</p>
   */
	private final void _initOpenReportDescriptionInterface() {
     this.setOpenReportDescriptionInterface(new OpenReportDescriptionInterface() {
         private ReportDescription _description = null;

         public ReportDescription getReportDescription() {
             if (_description == null) {
                 // Lazily initialize the report description object
                 _description = new ReportDescription();
             }
             return _description;
         }

         public void setReportDescription(ReportDescription description) {
             _description = description;
         }
    });
	}

	/**
	 * <p>Factory method for initializing the instance of ReportRenderingHints owned
	 * by this CitationReport that is used to track the items of report change that
	 * need to be processed by the renderer.</p>
	 */
	private final void _initReportHints() {
	    _reportHints = new DefaultReportHints(this.getSessionScopeManager());
	}
	 
	/**
	 * Clears the modified flag on the underlying ROM Report instance, resets the 
	 * modification flag on this CitationReport instance and resets the related 
	 * ReportRenderingHints instance.
	 * @param rom the underlying ROM Report instance that is to be purified. 
	 */
	private void _purifyNewbornInstance(SASReport rom ) {
	    rom.setModified(false);
	    resetUnsavedChangesFlag();
	    getRenderingHints().reset();
	}
     
	/**
	 * Initialize a CitationReport instance, wrapping the specified SASReport object.
	 * @param sasReport The underlying object model.
	 * @throws CitationReportException Thrown when initialization cannot be completed.
	 */
	private void _init(SASReport sasReport) throws CitationReportException {
         
      setROM(sasReport);
      //Preserve style scheme information from loaded report
      setSchemeName(getSchemeName());

      try {

          // The list is cleared first so the loaded sections exactly replace anything already
          // cached.
          List sectionList = _getInternalSectionList();
          sectionList.clear();

          // A report without data falls back to the default refresh policy.
          Data romData = sasReport.getData();
          if (romData != null) {
              setRefreshPolicy(romData.getRefreshPolicy());
          } else {
              setRefreshPolicy(0);
          }

          // Create a CitationSection instance for each ROM section in the sasReport
          // and add it to the section list.
          Iterator romSections = sasReport.getView().getSections().iterator();
          Section romSection;
          CitationSection section;
          while (romSections.hasNext()) {
              romSection = (Section)romSections.next();
              section = new CitationSection(this, romSection);

              // Any loading code other than 1 aborts the whole load. This throw is caught below
              // and rethrown wrapped, with the same message.
              if (1 != section.getSectionLoadingErrorCode()){
                  // If we have issue with the section, throw an exception.
		    			throw new CitationReportException(null, getResourceBundle().getString("wrs.view.tbeans.reportbuilder.ExceptionWhileLoadingReport.txt"));
              }
              sectionList.add(section);
          }
          
          if (!sectionList.isEmpty()) {
          		// The report alignment is taken from the first loaded section only. Later sections
          		// may differ until setAlignment is called.
          		_alignment = ((CitationSection)sectionList.get(0)).getAlignment();
          }
          
      } catch (Exception exc) {
			  throw new CitationReportException(exc, getResourceBundle().getString("wrs.view.tbeans.reportbuilder.ExceptionWhileLoadingReport.txt"));
      }
	}

  /**
   * Closes and removes all sections and resets all rendering hints in the report.
   * This is a simplified form of disengage that is appropriate for reuse by different entities.
   *
   */
	public void close() {
    // Runtime failures in any section's close stop the remaining section closes and the hint
    // reset. The base close still always runs.
    try {
      List sectionList = _getInternalSectionList();
      
      // Close all of the sections.
      Iterator iter = sectionList.iterator();
      while (iter.hasNext()) {
          ((CitationSection)iter.next()).close();
      }
      sectionList.clear();
      // Reset the rendering hints
      getRenderingHints().reset();
    } catch (RuntimeException e) {
        // Runtime exceptions while closing are ignored.
    } finally {
    	super.close();
    }
	}

	/**
	 * <p>The disengage operation prepares a report for removal from service.
   * All sections are disengaged.</p>
   * 
   * @see com.ralnoro.apps.citation.model.rom2.CitationSection#disengage()
	 */	
  protected void disengage() {
    // A runtime failure in one section stops the later sections from being disengaged. The base
    // disengage still always runs.
    try {
      // Disengage all CitationSections.
      Iterator iter = _getInternalSectionList().iterator();
      while (iter.hasNext()) {
          ((CitationSection)iter.next()).disengage();
      }
    } catch (RuntimeException e) {
        // Runtime exceptions while disengaging are ignored.
    } finally {
    	super.disengage();
    }
	}

	/**
	 * Get the ReportRendererHints instance associated with this Report.  If the hints object is 
	 * currently null, this method will initialize the instance and return it to the caller.
	 * @return ReportRendererHints - The instance of ReportRendererHints associated with this 
	 * Report.
	 */
  protected CitationReportHintsInterface getRenderingHints() {
		// Hints are created lazily for reports built by the loading constructor, which never sets
		// them.
		if (_reportHints == null) {
		    _initReportHints();
		} 
		return _reportHints;
  }

	/**
	 * Set the rendering hints instance to be associated with this report.
	 * @param renderingHints The instance to be associated with this report.
	 */
  public void setRenderingHints(CitationReportHintsInterface renderingHints) { 
      _reportHints = renderingHints;
  }

	/**
	 * <p>This method is called by objects within this report that undergo a change of 
   * state.</p>
   * 
	 * <p>In OM2, this method retrieves the report level ReportElementChangeHint
   * and registers it for the report view, so it is processed prior to the next rendering
   * of the report.</p>
   *
   *  @param changeId the RenderingHints property that was changed on the reportElement. 
	 */
	protected void noteChange(int changeId) {

    super.noteChange(changeId);

    CitationReportHintsInterface renderingHints = getRenderingHints();
       
    SASReport rom = getROM();
    // A report without a view notes the change in the base class only, and records no view-level
    // hint.
    if (rom.getView() != null) {
        // The hint stored for the ROM itself is copied under the view key. It may be null if no
        // hint was recorded for the ROM.
        ReportElementChangeHintInterface reportLevelChangeHint = 
            renderingHints.getChangeHint(rom);
        // Add a ReportElementChangeHint to the list that is to be updated.
        getRenderingHints().setChangeHint(rom.getView(), reportLevelChangeHint);
    }
	}
	
  public CitationReport getReport() {
      return this;
  }

  public void setName(String name) {
      super.setName(name);
  }

	/**
	 * This method sets the specified alignment to all the sections.  The alignment of a
	 * report is used by all the sections under it.  A change of the alignment is noted
	 * as a rendering change.
	 * 
	 * @param alignment String indication the alignment of the report, such as
	 * "left", "center" or "right".
	 */
	public void setAlignment(String alignment) {
	    String previousAlignment = _alignment;
	    // Sections are realigned while holding the report lock. The field is updated and the
	    // change noted after the lock is released.
	    synchronized (this) {
	        int sectionCount = getSectionCount();
	        if (sectionCount > 0) {
	            // Aligning all the sections under the report. 
	            Iterator sectionItor = _getInternalSectionList().iterator();
	            while (sectionItor.hasNext()) {
	                CitationSection section = (CitationSection) sectionItor.next();
	                section.setAlignment(alignment);
	            }
	        }
	    }
			_alignment = alignment;

			// A change is noted only if the value actually differs, so setting the same alignment
			// again causes no re-render.
			if (!CommonUtils.equalsConsiderNull(_alignment, previousAlignment)) {
		    noteChange(2);
			}
	}
	
	
	public String getAlignment() {
		return _alignment;
	}
	
	public ReportStyleManager getStyleManager() {
	    if (_styleManager == null) {
	        _styleManager = new ReportStyleManager(this);
	    }
	    return _styleManager;
	}
    
  public boolean isReportSavable() {

      int i = 0;
      boolean foundView = false;
      List sectionList = _getInternalSectionList();
      CitationSection section = null;

      // determine if any of the sections contain a stored process or a visual element
      for (i = 0; i < sectionList.size(); i++) {
          // obtain the next section
          section = (CitationSection) sectionList.get(i);

          if (section.isStoredProcess()) {
              // found a stored process
              foundView = true;
              break;
          } else if (section.getVisualElements().size() != 0) {
              // found a visual element
              foundView = true;
              break;
          }
      }

      return foundView;
  }
    
	/**
	 * Checks if this report has any sections which contain a stored process.</p>
	 * 
	 * @return - boolean true if the report contains a stored process; false otherwise.
	 */
  public boolean hasStoredProcesses() {

      int i = 0;
      boolean foundStoredProcess = false;
      List sectionList = _getInternalSectionList();
      CitationSection section = null;

      // determine if any of the sections contain a stored process
      for (i = 0; i < sectionList.size(); i++) {
          // obtain the next section
          section = (CitationSection) sectionList.get(i);

          if (section.isStoredProcess()) {
              foundStoredProcess = true;
              break;
          }
      }

      return foundStoredProcess;
  }
    

  public boolean hasEGOrODSSections() {

      boolean retVal = false;
      String appName = null;

      for (int i=0; i<_getInternalSectionList().size(); i++) {
          // A section with no application name counts as EG or ODS here. Report Control sections
          // also count.
          appName = ((CitationSection) _getInternalSectionList().get(i)).getApplicationName();
          if ("EG".equals(appName) || 
              "ODS".equals(appName) || 
              "Report Control".equals(appName) || appName == null) {
              retVal = true;
              break;
          }
      }

      return retVal;
  }
    

	/**
	 * Determine if this report has unsaved changes that need to 
	 * be saved by the client. If there are changes to the report's sections 
	 * then the result is always true.
	 * @return boolean indicating if the layout has unsaved changes. return true if the report has unsaved changes, else false.
	 */
  public boolean hasUnsavedChanges() { 
    boolean changes = super.hasUnsavedChanges();
    if (!changes) {
      Iterator sections = _getInternalSectionList().iterator();
      while (sections.hasNext()) {
        CitationSection citationSection = (CitationSection) sections.next();
        // Returns at the first dirty section. The report's own flag is checked first.
        if (citationSection.hasUnsavedChanges()) return true;
      }
    }
    return changes;
    
  }
    
	/**
	 * The flags on this Report and all of its sections are reset.
	 */
  public void resetUnsavedChangesFlag() { 
      super.resetUnsavedChangesFlag();
      // Each section's flag is reset after the report's own flag.
      for (int i = _getInternalSectionList().size() - 1; i >= 0; i --) {
          ((CitationSection) _getInternalSectionList().get(i)).resetUnsavedChangesFlag();
      }
  }

	/**
	 * Determine if this report internally has hints that still need to be processed
	 * by its rendering context.
	 */
  public boolean hasChangesUnresolvedByRenderer() { 
    boolean changes = super.hasChangesUnresolvedByRenderer();
    if (!changes) {
      Iterator sections = _getInternalSectionList().iterator();
      while (sections.hasNext()) {
        CitationSection citationSection = (CitationSection) sections.next();
        if (citationSection.hasChangesUnresolvedByRenderer()) return true;
      }
    }
    return changes;
  }
    
	/**
	 * Return a new list that is populated with all of the CitationSection instances owned by this Report.
	 * @return A new list, populated with CitationSection instances.
	 */
  public List getSections() { 
    // A copy is returned, so callers can iterate it while sections are being added or removed.
    return ListFactory.newList(_getInternalSectionList());
  }
    
	/**
	 * Get the section list for this instance of CitationReport.  If the section list does not exist, it will be initialized.
	 * @return - ArrayList containing the CitationSection instances for this Report.
	 */
	private List _getInternalSectionList() {
		if (_sectionList == null) {
			_sectionList = new ArrayList();
		}
		return _sectionList;
	}

	/**
	 * Get a count of the number of sections managed by this report.
	 * @return The number of sections managed by this report
	 */
  public int getSectionCount() {
	  return _getInternalSectionList().size();
  }

	/**
	 * Given an index, get the CitationSection instance managed by this report at that index.
	 * @param index The index of the CitationSection to be retrieved.
	 * @return The CitationSection that exists at the specified index.
	 */
  public CitationSection getSection(int index) {
	  return (CitationSection)_getInternalSectionList().get(index);
  }

	/**
	 * Determine the index for a given CitationSection in the list.
	 * @param section The CitationSection whose index is to be retrieved.
	 * @return The index for the specified CitationSection instance.
	 */
  public int indexOf(CitationSection section) {
      return _getInternalSectionList().indexOf(section);
  }

	/**
	 * Switch the order of two sections in the report.
	 * @param section1 The first section in the exchange.
	 * @param section2 The second section in the exchange.
	 */
  public void switchSection(CitationSection section1, CitationSection section2) {
      // Get the index of each section.
      int index1 = indexOf(section1);
      int index2 = indexOf(section2);
      // Two sections that both cannot be found share index -1 and return here silently, without an
      // exception.
      if (index1 == index2) {
          // Then the exchange is done, so just do nothing.
          return;
      } else if (index1 == -1) {
          throw new IllegalArgumentException("section1 could not be found in reports list of sections.");
      } else if (index2 == -1) {
          throw new IllegalArgumentException("section2 could not be found in reports list of sections.");
      }

      // replaceSection will update the locally managed section list for us.
      replaceSection(index1, section2);
      replaceSection(index2, section1);
  }

	/**
	 * Find a section of the report with a specified label.  This is typically used
   * to select the appropriate report section for a certain function.
	 * @param label The label properrty of the CitationSection instance.
	 * @return The CitationSection instance whose label matches the supplied label.
	 */
  public CitationSection findSectionByLabel(String label) {
      // NOTE: This method assumes that section labels are unique within a 
      // report, otherwise the first one found will be returned.

      CitationSection retval = null;
      Iterator sections = getSections().iterator();
      CitationSection sectionCandidate = null;
     
      while (sections.hasNext()) {
          sectionCandidate = (CitationSection) sections.next();
          // The label must not be null. Sections with equal labels resolve to the first one in
          // order.
          if (label.equals(sectionCandidate.getLabel())) {
              retval = sectionCandidate;
              break;
          }
      }
      return retval;
  }

	/**
	 * Locate the CitationReportElement instance that corresponds to the supplied
   * ReportElement instance, first in this report itself and then in each of
   * its sections.
	 * @param reportElement A reportElement instance in the ROM model.
	 * 
	 * @return the CitationReportElement properly associated with this report.
	 */
  public CitationReportElement lookupReportElement(ReportElement reportElement) {

      // Check to see if the supplied ReportElement happens to be mapped directly
      // to a property in this instance of CitationReport and return
      // it if available.
      CitationReportElement outElement = super.lookupReportElement(reportElement);
      // Elements mapped on the report itself take precedence over any found in sections.
      if (outElement != null) {
          return outElement;
      } 

      // Otherwise, check each of the sections
      for (int i = getSectionCount() - 1; i >= 0; i --) {
          CitationSection section = getSection(i);
          CitationReportElement cre = section.lookupReportElement(reportElement);
          if (cre != null) {
              return cre;
          }
      }

      // If the element was not found, return null.
      return null;
  }

	/**
	 * Replace the section managed by this report at the specified index by a new section,
   * both in the internal list and in the ROM, and note the change.
	 * @param indexToReplace The index of the section to be replaced by a new section.
	 * @param section The new section to be used.
	 */
  protected void replaceSection(int indexToReplace, CitationSection section) {
      // Get the various section list objects.
      _getInternalSectionList().set(indexToReplace, section);
      List romSections = getROM().getView().getSections();
      romSections.set(indexToReplace, section.getSection());
	  	// Note the change
      noteChange(1);
  }

	/**
	 * Remove the named section from the report if it is currently being managed, both from the
	 * internal list and from the ROM.
	 * @param section The CitationSection to be removed from the report.
	 */
  public void removeSection(CitationSection section) {
      // Removal goes by equals. If the section is not in the list, nothing happens and no change
      // is noted.
      boolean removed = _getInternalSectionList().remove(section);

      if (removed) {
    	  section.removeFromReport();
    	  getROM().getView().getSections().remove(section.getSection());

    	  String appName = null;
    	  boolean foundEGSection = false;
          for (int i=0; i<_getInternalSectionList().size(); i++) {
              appName = ((CitationSection) _getInternalSectionList().get(i)).getApplicationName();
              // Unlike hasEGOrODSSections, only ODS and EG names count here. Null and Report
              // Control do not, so the flag can be true while hasEGOrODSSections is still true.
              if ("ODS".equals(appName) || "EG".equals(appName)) {
                  foundEGSection = true;
                  break;
              }
          }
          // The flag is set on every successful removal, so it always describes the most recent
          // removal.
          setLastEGSectionRemoved(!foundEGSection);
    	  
          // Note the change
          noteChange(1);
      }
  }

    /**
     * Remove the specified section from the report.
     * @param index The index of the CitationSection to be removed from the report.
     */
    public void removeSection(int index) {
        this.removeSection(getSection(index));
    }

	/**
	 * Remove all of the sections from the report.
	 */
    public void removeAllSections() {
      
	    List internalSectionList = _getInternalSectionList();

	    int sectionCount = internalSectionList.size();
      
	    CitationSection section;
      
	    // Remove sections from the end of the list forward, to avoid
	    // shifting all of the list elements during the removal.
	    for (int i = sectionCount - 1; i >= 0; i --) {
          
	        section = (CitationSection) internalSectionList.get(i);
          
	        removeSection(section); 
	    }
	    
    }
    public void purgeData() throws CitationReportException {
    	int sectionCount = getSectionCount();
    	
    	
		for (int i = 0; i < sectionCount; i++) {
			CitationSection section = getSection(i);
			// Sections are unsynchronized before their data is purged, and the report data is
			// cleared last.
			section.unsynchronize();
			section.purgeData();
		}
		
		getROM().setData(null);

		
    }
    
    private void removeProcessContainerAndDynamicText() {
    	for (int i = 0; i < getSectionCount(); i ++) {
    		getSection(i).removeProcessContainerAndDynamicText();
    	}
    }

    public void makeTemplate() throws CitationReportException {
    	// Sections are unsynchronized twice here, once directly and once inside purgeData.
    	unsyncAllSections();
    	purgeData();
    	removeProcessContainerAndDynamicText();
    }

    public void unsyncAllSections() throws CitationReportException {
    	int sectionCount = getSectionCount();
		
    	
		for (int i = 0; i < sectionCount; i++) {
			getSection(i).unsynchronize();
		}
		
    }
	/**
	 * Add a new section to the report.
	 * @return The new section instance.
	 */
    public CitationSection addNewSection(String label) {

      	CitationSection newSection = new CitationSection(getReport());
      	
  		if (label != null) { 
  			newSection.setLabel(label);
  		}

      return _addSection(newSection);
    }

    /**
     * Adds a new section to the report that contains a stored process.
     * 
     * @param storedProcessUrl - url of the stored process to render for the new section.
     * @param name - String name of the new section.
     * @return CitationSection new section instance.
     */
    public CitationSection addNewStoredProcessSection(CitationUrl storedProcessUrl, String name) {
        CitationSection newSPSection = new CitationSection(getReport(), storedProcessUrl);
        
        if (name != null) {
            newSPSection.setName(name);
        }
        
        return _addSection(newSPSection);
    }
    
    private CitationSection _addSection(CitationSection newSection) {
      // Add the section to the ROM Report
      getROM().getView().getSections().add(newSection.getSection());

      /*
       * If the section added is the 2nd or later sections, give it the 
       * PageSetup object of the first ROM Section.
       */
      if (getROM().getView().getSections().size() > 1) {
          // Later sections share the first ROM section's PageSetup object rather than getting a
          // copy.
          newSection.getSection().setPageSetup(((Section) getROM().getView().getSections().get(0)).getPageSetup());
      }

      // Cache the new _section in the internal list.
      _getInternalSectionList().add(newSection);

      // Note the change.
      noteChange(1);
      
      return newSection;
    }
    
    
    
	/**
	 * Change order of the sections in the report, both in the internal list
   * and in the ROM, and note the change.

	 * @param newOrder Parameter which dictates the new order of the sections.
	 * Each element of the array is an index corresponding to its order in the
	 * updated Report.
	 */
	public void reorderSections(int[] newOrder) {
		synchronized(this) {
			SASReport rom = getROM();
			synchronized(rom) {
				int sectionCount = getSectionCount();

				// newOrder must have one entry per section. Each entry is an old index, and the
				// entry at position i names the section that moves to position i. For example,
				// with sections A,B,C, the order {2,0,1} gives C,A,B. Repeated or out-of-range
				// indices are not checked here.
				if (newOrder.length != sectionCount) { 
					String msg = "Number of new order indices [" + newOrder.length + "] must not match the number of current sections [" + sectionCount + "]";
					throw new IllegalArgumentException(msg);
				}

				// Create a new list for holding the reordered sections.
				List reorderedSections = new ArrayList(sectionCount);
				// Refill the list of ROM sections for the report.
				List romSectionList = rom.getView().getSections();
				// The ROM list is cleared before it is refilled. getSection still reads from the
				// old internal list, which is only replaced after the loop.
				romSectionList.clear();

				int prevListIndex;
				CitationSection citSection;
				Section romSection;
				for (int i = 0; i < sectionCount; i ++) {      
					prevListIndex = newOrder[i];
					citSection = getSection(prevListIndex);

					reorderedSections.add(citSection);

					romSection = citSection.getSection();
					romSectionList.add(romSection);

				}

				// Clear out the previous list of sections.
				_getInternalSectionList().clear();
				// Replace the previous list with the reordered list.
				_sectionList = reorderedSections;
				
				noteChange(1);
			}
		}

	}

    /**
     * <p>Converts the given stored process <code>CitationSection</code> to a non-stored
     * process <code>CitationSection</code> if the <code>CitationSection</code> is currently
     * a stored process section and replaces the section in this <code>CitationReport</code>
     * instance with the newly converted <code>CitationSection</code>.  The original section will
     * no longer be part of this report.
     * 
     * @param section - CitationSection to convert and replace
     * @return CitationSection non-stored process section
     */
    public CitationSection convertToNonStoredProcessSection(CitationSection section) {
        CitationSection outSection = section;
        
        // A section that is not a stored process is returned as is, even if it is not in this
        // report.
        if (outSection.isStoredProcess()) {
            String sectionLabel = outSection.getLabel();
            
            int index = indexOf(section);
            
            if (index != -1) {
                // The new section is created and put in place before the label is copied onto it.
                outSection = new CitationSection(this);
                replaceSection(index, outSection);
                outSection.setLabel(sectionLabel);
            } else {
                throw new IllegalArgumentException("supplied section must be contained within report.");
            }
        }

        return outSection;
    }

    /**
     * <p>Converts the given non-stored process <code>CitationSection</code> to a stored
     * process <code>CitationSection</code> and replaces the section in this <code>CitationReport</code>
     * instance with the newly converted <code>CitationSection</code>.  The original section will
     * no longer be part of this report.
     * 
     * @param section - CitationSection to convert and replace
     * @param stdProcUrl - stored process url object for the new section
     * @return CitationSection stored process section
     */
    public CitationSection convertToStoredProcessSection(CitationSection section, CitationUrl stdProcUrl) {
        CitationSection spSection = new CitationSection(this, stdProcUrl);
        spSection.setLabel(section.getLabel());
        
        int index = indexOf(section);
        
        // When the section is not in the report, the new section is returned without being added,
        // and no exception is thrown.
        if (index != -1) {
            replaceSection(index, spSection);
        }
        
        return spSection;
    }

    
    /**
     * <p>Returns <code>true</code> if any section of this <code>CitationReport</code>
     * has a by group, otherwise <code>false</code>.</p>
     */
	public boolean hasByGroup() {
		
		Iterator sections = _getInternalSectionList().iterator();
		CitationSection section = null;
		
		while (sections.hasNext()) {
			section = (CitationSection)sections.next();
			
			if (section.hasByGroup()) {
				return true;				
			}
		}
		
		return false;
	}
  
  /**
   * Getter for OpenReportDescriptionInterface
   * @return OpenReportDescriptionInterface
   */
  public OpenReportDescriptionInterface getOpenReportDescriptionInterface() {
      return _reportDescriptor;
  }
  
  /**
   * Setter for OpenReportDescriptionInterface
   * @param descriptor - OpenReportDescriptionInterface
   */
  public void setOpenReportDescriptionInterface(OpenReportDescriptionInterface descriptor) {
      _reportDescriptor = descriptor;
  }
  
  /**
   * Getter for the report description, taken from the OpenReportDescriptionInterface
   * @return ReportDescription
   */
  public ReportDescription getReportDescription() {
      // This never returns null on a default instance. The anonymous holder creates an empty
      // ReportDescription on first request.
      return getOpenReportDescriptionInterface().getReportDescription();
  }
  
  /**
   * Setter for the report description, passed to the OpenReportDescriptionInterface
   * @param description - ReportDescription
   */
  public void setReportDescription(ReportDescription description) {
      getOpenReportDescriptionInterface().setReportDescription(description);
  }

  public ReportDescriptionManager getDescriptiveInfoManager() {
      if (_descriptiveInfoManager == null) {
          _descriptiveInfoManager = new ReportDescriptionManager(this);
      }
      return _descriptiveInfoManager;
  }

  /**
   * Sets the superscheme of the report scheme, creating the report scheme if needed,
   * and reverts the visual elements of all sections to the default scheme.
   */
  public void setSchemeName(String schemeName) {
      SASReport rom = getROM();
      View romView = rom.getView();
      
      if (romView == null) {
          romView = new View();
          rom.setView(romView);
      } 
      
      Scheme scheme = romView.getStyleScheme();
      
      // The work runs only for a non-blank name, and only if the name differs from the current
      // superscheme or the view does not yet own a scheme named REPORT_SCHEME. Calling it again
      // with the same name on a prepared report does nothing and notes no change.
      if (!CommonUtils.isEmptyOrWhiteSpace(schemeName) && 
        (!schemeName.equals(getSchemeName()) || (scheme == null || !REPORT_SCHEME.equals(scheme.getName())))) {
          if (scheme == null || !REPORT_SCHEME.equals(scheme.getName())) {
              // When the view carries some other scheme, that scheme's name replaces the requested
              // name as the superscheme. The loaded styling is then kept under the new
              // REPORT_SCHEME wrapper.
              if (scheme != null && !REPORT_SCHEME.equals(scheme.getName())) {
                   schemeName = scheme.getName();
              }
              scheme = new Scheme();
              scheme.setName(REPORT_SCHEME);
              romView.setStyleScheme(scheme);
              getROM().getSchemes().add(scheme);
          }

          // The Table, Graph and LinkedContainer styles are put into the scheme's style map by
          // name. Repeated calls overwrite the same entries instead of piling up.
          initScheme(scheme);
          
          romView.getStyleScheme().setSuperschemeName(schemeName);
          // Cached styles are cleared for the whole report tree and for the scheme. Without this,
          // elements would keep resolving styles against the old superscheme.
          ReportStyleManager.clearStyleCacheForReportElementAndDescendants(rom);
          
          romView.getStyleScheme().clearLoadedStyles();
          
          Iterator itr1 = getSections().iterator();
          Iterator itr2 = null;
          CitationVisualElement ve = null;          
          while (itr1.hasNext()) {
              itr2 = ((CitationSection) itr1.next()).getVisualElements().iterator();
              while (itr2.hasNext()) {
                  ve = (CitationVisualElement) itr2.next();
                  // Tables and tiles also drop their own scheme before reverting. Graphs and
                  // geomaps only revert. Any other visual element type is left untouched.
                  if (ve instanceof CitationTable) {
                      ve.removeScheme();
                      ((CitationTable) ve).revertToDefaultScheme();
                  } else if (ve instanceof CitationGraph) {
                      ((CitationGraph) ve).revertToDefaultScheme();
                  } else if (ve instanceof CitationGeomap) {
                      ((CitationGeomap) ve).revertToDefaultScheme();
                  } else if (ve instanceof CitationTile) {
                      ve.removeScheme();
                      ((CitationTile) ve).revertToDefaultScheme();
                  }
              }
          }

          noteChange(2);
      }
  }
  

  private void initScheme(Scheme scheme) {
      initSchemeFor(scheme, "Table", true);
      initSchemeFor(scheme, "Graph", true);
      initSchemeFor(scheme, "LinkedContainer", true);
  }

  /**
   * Initializes a specific element in the scheme
   * @param scheme
   * @param name
   */
  private void initSchemeFor(Scheme scheme, String name, boolean honor) {
      Style visualElementStyle = new Style();
      visualElementStyle.setSuperstyleName(name);
      visualElementStyle.setName(name);
      // The display-filter styles are added only when both the argument and the property flag are
      // true. The flag defaults to true.
      if (honor && _HONOR_DISPLAY_FILTER_SETTINGS) {
          honorDisplayFilterSettings(visualElementStyle);
      }
      scheme.getStyles().put(name, visualElementStyle);
  }
  

  /**
   * Initializes the style elements necessary to honor the display filter settings.
   * @param visualElementStyle
   */
  private void honorDisplayFilterSettings(Style visualElementStyle) {
      Style displayFilterStyle4Table = new Style();
      displayFilterStyle4Table.setContext("DisplayFilter");
      displayFilterStyle4Table.setSuperstyleName("DisplayFilter");
      displayFilterStyle4Table.putProperty("visibility", "visible");
      visualElementStyle.getStyleList().add(displayFilterStyle4Table);
          
      Style additionalStyle = new Style();
      additionalStyle.setContext("Label");
      // The Label style is nested inside the display filter style, not added directly to the
      // visual element style.
      displayFilterStyle4Table.getStyleList().add(additionalStyle);
  }
  
  public String getSchemeName() {

  	String styleName = null;

  	View romView = getROM().getView();
  	
  	if ((romView != null) && (romView.getStyleScheme() != null)) {
  		styleName = romView.getStyleScheme().getSuperschemeName();
  	}
            	
  	if (styleName == null) { 
      styleName = WRSReportUtil.DEFAULT_STYLE;
  	}
            
      return styleName;
  }

    
  Style getDisplayFilterEffectiveStyle(String name) {
      Body body = null;
      // Attach a new section to the report view to host an element
      // similar to the one needing style generation
      Section section = new Section();
      // A throwaway section is parented to the view but not added to its section list. It only
      // supplies the inheritance context for the style calculation.
      section.setParent(getROM().getView());
      body = section.getBody();
      DisplayFilter displayFilter = new DisplayFilter();
      
      // Add the display filter to an element of the requested type
      if ("Table".equals(name)) {
          Table table = new Table();
          table.setParent(body);
          displayFilter.setParent(table);
      } else if ("Graph".equals(name)) {
          Graph graph = new Graph();
          graph.setParent(body);
          displayFilter.setParent(graph);          
      } else if ("LinkedContainer".equals(name)) {
          LinkedContainer container = new LinkedContainer();
          container.setName(generateID());
          container.setParent(body);
          displayFilter.setParent(container);
      }
      // Any other name leaves the display filter without a parent, so its style is computed from
      // defaults.
      return calculateEffectiveStyle(displayFilter);
  }

    
	/**
	 * Set the complete List of conditions for the report.  Any conditions currently associated with the report will be removed, regardless of
	 * whether they appear in the list of conditions specified in the conditions parameter.
	 * Implementation note: we first compare the existing with the supplied list, and only store it if it is different;
	 * in that case the change is noted on the context element.
	 * @param conditions List containing Condition objects that are to be stored for this report.
	 * @param contextElement The CitationReportElement on which the change is noted.
	 * @throws CitationReportException if the list contains items that are not conditions.
	 */
  public void setConditions(List conditions, CitationReportElement contextElement) throws CitationReportException {

      SASReport rom = getROM();

      Conditions conditionBlock = rom.getConditions();
      if (conditionBlock == null) {
          if ((conditions == null) || (conditions.isEmpty())) {
              // If the supplied list of conditions is an empty list AND the block of conditions does not yet exist within the ROM, we have
              // nothing to do, so return.
              return;
          }
          // However, if there are conditions to be set AND the block does not exist within the report, create the block to store the conditions.
          conditionBlock = new Conditions();
          rom.setConditions(conditionBlock);
      }
      // A snapshot is taken so the comparison is not affected by clearing the live list later.
      List originalConditions = new ArrayList(conditionBlock.getConditionList());
    
      // Order is ignored. Two lists of the same size where every requested condition already
      // exists count as unchanged, even if their order differs.
      boolean changeRequested = originalConditions.size() != conditions.size();
    
      Iterator requestedConditions = conditions.iterator();
    
      java.lang.Object conditionCandidate;
      // iterate through all the supplied conditions.
      while (requestedConditions.hasNext()) {
      	conditionCandidate = requestedConditions.next();
      	// If this candidate is not an instance of Condition (safety check)
      	if (!(conditionCandidate instanceof Condition)) {
      		// throw a CitationReportException
      		throw new CitationReportException("Found item in list of requested conditions that is not of type Conditions. Type detected : "
      						+ (conditionCandidate == null ? "NULL" : conditionCandidate.getClass().getName()));
      	}
      	// Otherwise check to see if the existing list of conditions contains this candidate.
      	if (!changeRequested && !originalConditions.contains(conditionCandidate)) {
      		// If the existing list of conditions does not contain this candidate, we have a request for a change in conditions.
      		changeRequested = true;
      	} 
      
      }
    
      // If we determined that changes to the conditions list were requested
      if (changeRequested) {
      	// clear out the existing list of conditions so we can replace them all
          List romConditionList = conditionBlock.getConditionList();
      	romConditionList.clear();
      	// replace them all
      	romConditionList.addAll(conditions);
      	// The change is noted on the caller's element, not on the report.
      	contextElement.noteChange(3);
      }
  }
    
	/**
	 * Get the list of conditions currently associated with this report.
	 * Note: This returns an unmodifiable list of conditions, so any attempts to
	 * modify it will result in an exception.
	 * @return List that wraps an unmodifiable collection of all conditions currently associated with this report.
	 */
  public List getConditions() {
    Conditions conditions = getROM().getConditions();
    // With no conditions block, an immutable empty list is returned. Callers must not try to add
    // to it.
    if (conditions == null) return Collections.EMPTY_LIST;
    // Return an unmodifiable list containing the block of conditions we have in the ROM.
    return Collections.unmodifiableList(conditions.getConditionList());
  }

	/**
	 * Creates and set the default <code>PageSetup</code> for this report.   Margin and 
	 * paper size are calculated base on Locale country.
	 *
	 * @param report - The <code>SASReport</code> reference to the report.
	 * @param smgr - The <code>SessionScopeManager</code> providing the user's locale.
	 * @param citationReport - The <code>CitationReport</code> instance.
	 */
	
	static void createSetDefaultPageSetup(
	    SASReport report, 
	    SessionScopeManager smgr,
        CitationReport citationReport){
		
		  // getPageSetup creates and attaches a PageSetup if the view has none. The constructor
		  // sets the view beforehand, so this call never sees a null view there.
		  PageSetup pageSetup = citationReport.getPageSetup();
			
			Locale locale = smgr.getLocale();
			
			String unit = "cm";
			String paperSize = "A4";
		
			pageSetup.setOffsetHeader( PageSetupHelper.getDefaultHeaderOffset());
			pageSetup.setOffsetFooter( PageSetupHelper.getDefaultFooterOffset());			
			double topMargin=3.0, leftMargin=3.0, rightMargin=3.0, bottomMargin=3.0;
			
			// Only the country code is compared, so any language with US, GB, IE or CA gets inch
			// margins. For example, fr_CA gets 1 in margins, while de_DE keeps 3 cm.
			if (locale.getCountry().equalsIgnoreCase(new Locale("en","US","").getCountry()) || 
					locale.getCountry().equalsIgnoreCase(new Locale("en","GB","").getCountry()) || 
					locale.getCountry().equalsIgnoreCase(new Locale("en","IE","").getCountry()) ||
          locale.getCountry().equalsIgnoreCase(new Locale("en","CA","").getCountry())){
				unit = "in";
				topMargin =1;
				leftMargin =1;
				rightMargin =1;
				bottomMargin =1;
			}
			//paper size now depend on country
			//Letter for US Canada
			if (locale.getCountry().equalsIgnoreCase(new Locale("en","US","").getCountry()) || 
          locale.getCountry().equalsIgnoreCase(new Locale("en","CA","").getCountry())){
           paperSize="LETTER";
       }
      Length len = new Length(topMargin, unit);
      pageSetup.setTopMargin(len);
      len = new Length(bottomMargin, unit);
      pageSetup.setBottomMargin(len);
      len = new Length(leftMargin, unit);
      pageSetup.setLeftMargin(len);
      len = new Length(rightMargin, unit);
      pageSetup.setRightMargin(len);

			pageSetup.setSize(paperSize);
			report.getView().setPageSetup(pageSetup);
			
			// The default is a page number alone in the top-right header. Restart per section is
			// turned on by the next call.
			setupPageNumber(pageSetup, PAGE_NUMBER_TOP, PAGE_NUMBER_RIGHT, NUMBER_ONLY);

            citationReport.setPageSetup(pageSetup, true);
	}	
	
	/**
	 * Set up report or section page number based on parameters.
	 * 
	 * @param pageSetup - The <code>PageSetup</code> reference to the page setup.
	 * @param position - The page number postion, top or bottom.
	 * @param align - The page number align, left, center, or right.
   * @param numberFormat - The page number format, no page number, custom, number only,
	 * page only, #, # of #, # of n, or n of #.
	 */
	public static void setupPageNumber(PageSetup pageSetup, 
			int position, String align, int numberFormat) {
		
		
		if (numberFormat != CUSTOM_OPTION) {

			pageSetup.getPageHeaders().clear();
			pageSetup.getPageFooters().clear();

		}
		
		// The header and footer lists are cleared only for non-custom formats, so a custom header
		// or footer survives. Every section's own page setup is always dropped, whatever the
		// format. This means a later setPageSetup call must run again to restore per-section
		// restart numbering.
		for (int i = 0; i < getSectionCount(pageSetup.getSASReport()); i++) {
		    getSection(pageSetup.getSASReport(), i).setPageSetup(null);
		}
		
		// This relies on the ordering of the format constants. NO_PAGE_NUMBER (-1) and
		// CUSTOM_OPTION (0) add no band. Every value from NUMBER_ONLY (1) up adds a header or
		// footer band holding a single Text.
		if (numberFormat >= NUMBER_ONLY) {
			Band band = null;
			
			if (PAGE_NUMBER_TOP == position) {
				band = new PageHeader();
				pageSetup.getPageHeaders().add(band);
			} else {
				band = new PageFooter();
				pageSetup.getPageFooters().add(band);
			}						
			
			Span span = new Span();
            // The chosen format is stored as an attribute on the span. getPageNumberSetup parses
            // it back, so the key here and the key read there must stay identical.
            span.getAttributeExtensions().setProperty("reportStudio:pageNumberFormat",  ""+numberFormat);
			// Only NUMBER_ONLY, NUMBER_OF_N and NUMBER_NUMBER add content. PAGE_NUMBER and
			// NUMBER_NUMBER_OF_N still get a band, a Text and a tagged span, but the span is left
			// empty.
			switch (numberFormat) {
			case NUMBER_ONLY: {
				span.getRichTextElements().add(new PageNumber());
				break;				
			}
			case NUMBER_OF_N: {
				// The three localized strings come from the calling thread's L10N. They are
				// wrapped around the page number and page count, so the wording around the numbers
				// is locale-dependent.
				span.getRichTextElements().add(
						new StringData(
				      L10N.getThreadL10N().getString("print.pageSetup.pagenumber.before.txt")));
				span.getRichTextElements().add(new PageNumber());
				span.getRichTextElements().add(
						new StringData(
					      L10N.getThreadL10N().getString("print.pageSetup.pagenumber.between.txt")));
				span.getRichTextElements().add(new PageCount());
				span.getRichTextElements().add(
						new StringData(
					      L10N.getThreadL10N().getString("print.pageSetup.pagenumber.after.txt")));
				break;				
			}
			case NUMBER_NUMBER: {
				span.getRichTextElements().add(new PageNumber());
				// For example, page 3 of 10 renders as "3/10".
				span.getRichTextElements().add(new StringData("/"));
				span.getRichTextElements().add(new PageCount());
				break;				
			}
			}
			Text text = new Text();
			band.getVisualElements().add(text);
			text.getRichTextElements().add(span);
			
			//set align
			if (text.getInlineStyle() == null) {
				Style style = new Style();
				text.setInlineStyle(style);
			}
			text.getInlineStyle().putProperty("textAlign", align);
		}			
		return;	
	}

	
	/**
	 * Set the <code>PageSetup</code> of this report.  If page numbering restarts on each
	 * section, all sections share a new <code>PageSetup</code> starting at page 1;
	 * otherwise the <code>PageSetup</code> of all sections is removed.
	 *
	 * @param reportPageSetup - The <code>PageSetup</code> to be used by this report.
	 * @param restartOnSection - Whether page numbering restarts on each section.
	 */
	public void setPageSetup(PageSetup reportPageSetup, boolean restartOnSection) {

	    if (restartOnSection) {
			// One PageSetup instance is shared by every section. Changing it through one section
			// changes it for all of them.
			PageSetup sectionPageSetup = new PageSetup();
			sectionPageSetup.setStartingNumber(1);
			// Sections added after this call are not touched here. _addSection handles them by
			// copying the first section's page setup.
			for (int i = 0; i < getSectionCount(getROM()); i++) {
			    getSection(getROM(), i).setPageSetup(sectionPageSetup);
			}
		} else {
			for (int i = 0; i < getSectionCount(getROM()); i++) {
			    getSection(getROM(), i).setPageSetup(null);
			}
		}
		
		
		// The report-level setup is attached after the sections are updated. It is the one that
		// getPageNumberSetup later reads headers and footers from.
		getROM().getView().setPageSetup(reportPageSetup);		
		
		setUnsavedChanges();
	}
    
	/**
	 * <p>Get page number setup of this report.  This method builds PageNumberSetup based on
	 * page number from the initial report or default value if there is no previous
	 * page number setting.</p>
	 * 
	 * @return The page number setup for create page setup custom component.
	 */
	public static PageNumberSetup getPageNumberSetup(ReportElement re) {
	    // The report view must already have a page setup. This method reads it and does not create
	    // one.
	    PageSetup pageSetup = re.getSASReport().getView().getPageSetup();
		PageNumberSetup pageNumberSetup = new PageNumberSetup();	
		Band band = null;
		// The first header wins over any footer. Only the first band is inspected, and only the
		// first visual element of that band and the first rich text element of that element.
		if (!pageSetup.getPageHeaders().isEmpty()) {
		    band = (Band) pageSetup.getPageHeaders().get(0);
		} else if (!pageSetup.getPageFooters().isEmpty()) {
			// The literal 2 here is PAGE_NUMBER_BOTTOM. The default position stays PAGE_NUMBER_TOP
			// when a header exists.
			pageNumberSetup._position = 2;
			band = (Band) pageSetup.getPageFooters().get(0);
		} else {			
			pageNumberSetup._numberFormat = NO_PAGE_NUMBER;
		}
		// From here on, band is non-null. If both header and footer lists are empty, the format
		// was already set to NO_PAGE_NUMBER and this block is skipped.
		if (pageNumberSetup._numberFormat != NO_PAGE_NUMBER) {
			if (!band.getVisualElements().isEmpty() && band.getVisualElements().get(0) instanceof Text) {
				Text pageNumberText = (Text) band.getVisualElements().get(0);	
				// The alignment is read from the effective style rather than the inline style
				// alone, so inherited alignment is also reported.
				pageNumberSetup._alignment = calculateEffectiveStyle(pageNumberText).getProperty("textAlign");
				if (!pageNumberText.getRichTextElements().isEmpty() && pageNumberText.getRichTextElements().get(0) instanceof Span) { 
					Span span = (Span) pageNumberText.getRichTextElements().get(0);
					// A span without the format attribute, or with a non-numeric value, means it
					// was not built by setupPageNumber. Such a span is reported as CUSTOM_OPTION.
					try {
					    pageNumberSetup._numberFormat = Integer.parseInt(span.getAttributeExtensions().getProperty(
					            "reportStudio:pageNumberFormat"));						
					} catch (NumberFormatException nfe) {	
						pageNumberSetup._numberFormat = CUSTOM_OPTION;
					}
				} else {
					pageNumberSetup._numberFormat = CUSTOM_OPTION;
				}
			} else {				
				pageNumberSetup._numberFormat = NO_PAGE_NUMBER;
			}
		}        
		
		// Only the first section that carries a page setup is consulted.
		PageSetup sectionPageSetup = null;
		for (int i = 0; i < getSectionCount(pageSetup.getSASReport()); i++) {
			sectionPageSetup 
				= getSection(pageSetup.getSASReport(), i).getPageSetup();
			if (sectionPageSetup != null) {
				break;
			}
		}

		// Restart is reported only when some section has its own page setup with a starting number
		// above zero. This matches setPageSetup(…, true), which gives every section a shared setup
		// starting at 1.
		pageNumberSetup._restartOnEachSection = false;
		if (sectionPageSetup != null) {
			if (sectionPageSetup.getStartingNumber() > 0) {
			    pageNumberSetup._restartOnEachSection = true;
			}
		}
				
		return pageNumberSetup;
	}
    
	/**
	 * Get the page setup instance attached to this report's view,
	 * creating it if it does not exist yet.
	 * @return PageSetup
	 */
        
	public PageSetup getPageSetup(){	
	    PageSetup pageSetup = getROM().getView().getPageSetup();
	    if ( pageSetup == null) {
	        pageSetup = new PageSetup();
	        getROM().getView().setPageSetup(pageSetup);
	    }
	    return pageSetup;
	}
	
	/**
	 * Remove all of the conditions, if any, for the specified section.
	 * @param section The CitationSection from which the conditions are to be removed.
	 */
	public void removeAllConditionsInSection(CitationSection section) {
		    List ves = section.getVisualElements();
		
				List conditions = getConditions();
				// getConditions never returns null, so this check only guards against a section
				// with no visual element list.
				if (conditions == null || ves == null) return;
				
				Iterator it = conditions.iterator();
				while (it.hasNext()) {
						Condition condition = (Condition) it.next();
			    	// Each condition is matched to the first element that uses it, across the
			    	// whole report. It is detached only if that element sits in this section.
			    	CitationVisualElement cve = findConditionReference(condition);
	        	if (ves.contains(cve)) {
				        cve.detachCondition(condition);
			      }
			  }
	}
  
	/**
	 * <p>Remove all of the reference lines that assigned to the graphs on the 
	 * specified <code>CitationSection</code>.
	 * @param section The CitationSection from which the reference lines are to be removed.
	 */
  public void removeAllReferenceLinesInSection(CitationSection section) {

      List ves = section.getVisualElements();
      Iterator it = ves.iterator();

      while (it.hasNext()) {
          CitationVisualElement cve = (CitationVisualElement) it.next();
          if (!(cve instanceof CitationGraph)) {
              continue;
          }
          CitationGraph cg = (CitationGraph) cve;
          cg.removeAllReferenceLines(); // remove all reference lines
      }
	}
  
  /**
   * Find the visual element (table/graph) that is using the given condition.
   *
   */
  private CitationVisualElement findConditionReference(Condition condition) {
	  // find the visual element by searching the sections of the report
	  
	  CitationReport citationReport = this.getReport();
	  
	  CitationSection section = null;
	  CitationVisualElement element = null;
	  
	  // go through each section
	  Iterator sectionItor = citationReport.getSections().iterator();
	  
	  while (sectionItor.hasNext()) {
		  section = (CitationSection) sectionItor.next();
		  
		  // now go through each visual element in the section
		  Iterator visualElementItor = section.getVisualElements().iterator();
		  
		  while (visualElementItor.hasNext()) {
			  element = (CitationVisualElement) visualElementItor.next();
			  
			  if (element.usesCondition(condition)) {
				  // this element is using the condition
				  return element;
			  }
			  
		  }
	  }
	  
	  // not found
	  return null;
  }
  
    /**
     * Walk through the associated conditions, checking to make sure that the owner can still
     * reference them.  If not, remove the condition from the ROM and the list of conditions
     * for the report.
     *  
     */
  public void cleanupConditions(CitationVisualElement contextElement) throws CitationReportException {
      CitationVisualElement conditionOwner = null;
      
      // make copy of the report's condition list
      ArrayList cleanConditions = new ArrayList(this.getReport().getConditions());

      // need to keep track of the original length in order to detect cases where a condition is removed
      int originalConditionListSize = cleanConditions.size();
      
      Iterator cleanConditionsItor = cleanConditions.iterator();
      
      while (cleanConditionsItor.hasNext()) {
    	  
    	  
    	  Condition condition = (Condition) cleanConditionsItor.next();
    	  
    	  conditionOwner = findConditionReference(condition);
    	  
    	  // A condition that no visual element uses is dropped from the copy, with nothing to
    	  // detach.
    	  if (conditionOwner == null) {
    		  // remove the condition
    		  cleanConditionsItor.remove();	    			  
    	  } else {
    	  
    		  
    		// Check if an owner exists.
    		  if (conditionOwner != null && (!condition.getIfList().isEmpty())) {

    			  // Verify that the context is still valid for the if.
    			  If romIf = (If)condition.getIfList().get(0);

    			  try {
    				  // Create an rpf rule instance for the if test 
    				  Rule rule = new Rule(romIf.getTest());
    				  // extract the variables from it. 
    				  Collection ruleVars = rule.extractVariables();

    				  DataItemBean dib = null;
    				  Variable var = null;

    				  // NOTE: the rule will not check for the validity of the
    				  // Variable(DataItem)'s hierarchical structure.  The DataItemBean
    				  // is looked up in the conditionOwner by name alone; the hierarchies
    				  // are checked separately below.
    				  boolean ruleIsOkay = true;

    				  Iterator rvItor = ruleVars.iterator();

    				  while (rvItor.hasNext()) {
    					  var = (Variable) rvItor.next();

    					  // Each variable in the rule must match a visible result-set data item of
    					  // the owner, by name. One missing variable invalidates the condition.
    					  dib = DataUtils.findDataItemBeanByResultSetId(
    							  var.getName(), conditionOwner.getVisibleResultSetDataItems());

    					  if (dib == null) {
    						  ruleIsOkay = false;
    						  break;
    					  }
    				  }


    				  // Check hierarchies...
    				  if (ruleIsOkay) {
    					  // Get the test for the condition's if
    					  String test = romIf.getTest();

    					  // Now get the hierarchies from the test.
    					  List levelsList = ExpressionUtil.getLevels(test);

    					  // Grab the result set data item beans from the context element.
    					  DataItemBean[] dibs = contextElement.getResultSetDataItems();

    					  // Compare the hierarchies listed in the test with those contained in
    					  // the dataitembean list from the context element.
    					  Iterator it = levelsList.iterator();

    					  String level;
    					  while (it.hasNext()) {
    						  level = (String) it.next();

    						  if (!this.levelIsExtant(level, dibs)) {
    							  // The indicated level cannot be found.
    							  ruleIsOkay = false;
    							  break;
    						  }
    					  }
    				  }

    				  // An invalid condition is detached from its owner and removed from the copy.
    				  // The ROM list is written back once, after the loop.
    				  if (!ruleIsOkay) {
    					  conditionOwner.detachCondition(condition);
    					  // remove the condition
    					  cleanConditionsItor.remove();
    				  }  

    				  
    			  	} catch (Exception e) {
					  throw new CitationReportException(e, e.getMessage());
				  }
    		  	} // Check rule, hierarchies in rule.
    	  }
    	   
      } // cleanConditionsItor.hasNext()
			
      
      // Only the size is compared. Since this loop can only remove entries, a change in size is
      // exactly the signal that something was removed.
      if (originalConditionListSize != cleanConditions.size()) {
              // update the report with the cleaned condition list
         this.getReport().setConditions(cleanConditions, contextElement);
      }
  }
 
  /**
   * Checks the supplied list of data item beans to see if the hierarchy is still valid (Dimension.level paired form).
   * If the hierarchy is valid, return true.  Otherwise return false.
   * 
   * @param levelString String hierarchy value to check.
   * @param dibs Array of DataItemBeans to check.
   * @return false if the hierarchy cannot be found.
   */
  private boolean levelIsExtant(String levelString, DataItemBean[] dibs) {
	  // The supplied hierarchy takes the form dimension.level. So I
	  // need to extract the dimension name.
	  int pos = levelString.indexOf(']');
	  // Check for a ']' character.  We expect at least 1 char between
	  // the start of the hierarchy and the terminating ']' char.
	  if (pos < 2) {
		  // Then just return TRUE because the level string
		  // cannot be parsed.
		  return true;
	  }
	  String hierarchy = levelString.substring(1, pos);
	  int len = dibs.length;
	  // Go through each of the data item beans
	  for (int n=0; n<len; n++) {
		  DataItemBean dib = dibs[n];
		  // If the item bean is a category
		  if (dib.isCategory()) {
			  // Get its data item object
			  DataItem di = dib.getDataItem();
			  // Get the resources
			  List res = di.getResources(Hierarchy.class, 0xFFFF);
			  // If there are hierarchy resources
			  if (res != null) {
				  Iterator it = res.iterator();
				  Object resource;
				  // Go through each hierarchy resource
				  while (it.hasNext()) {
					  resource = it.next();
					  // Only OMA hierarchies will be used
					  if (resource instanceof OMAHierarchy) {
						  OMAHierarchy hier = (OMAHierarchy) resource;
						  try {
							  // Get the dimension form the hierarchy
							  String dimname = hier.getDimensionName();
							  // If the dimension names match
							  if (hierarchy.equals(dimname)) {
								  // Then return TRUE because the hierarchy can
								  // still be extracted from the data item bean set
								  return true;
							  }
						  } catch (Exception e){
						    // Hierarchies whose dimension cannot be read are skipped.
						  }
					  }
				  }
			  }
		  }
	  }
	  // This hierarchy was NOT in the set of data items supplied so return false.
	  return false;
  } 

  /**
   * <p>This method traverses the preorder tree branch given by a DataSelection node and its
   * descendants, calling the visitor for each DataSelection node. 
   * 
   * <p><strong>IMPORTANT</strong>: Invoking this method with a null visitor will throw
   * a null pointer exception.
   * 
   * @param dataSelection the data selection node to begin traversal
   * @param dataSelectionVisitor a visitor to visit data selections.  Cannot be null.
   */
  public static void traversePreOrder(
      DataSelection dataSelection,
      DataSelectionVisitor dataSelectionVisitor) {
      // Traversal is preorder and recursive, so very deep selection trees use a matching depth of
      // call stack. Children that are not DataSelection objects are skipped.
      dataSelectionVisitor.visit(dataSelection);
      Iterator itr = dataSelection.getChildren().iterator();
      Object child;
      while (itr.hasNext()) {
          child = itr.next();
          if (child instanceof DataSelection) {
              traversePreOrder((DataSelection)child, dataSelectionVisitor);
          }
      }
  }

    
    /** 
     * Find a descendant ReportElement by using type class name.
     *
     */
    public static ReportElement find(ReportElement reportElement, String className) {

    	ReportElement theOne = reportElement;

        try {
            // The element itself is tested before its children. An unknown class name returns null
            // at once, at any depth.
            if (Class.forName(className).isInstance(reportElement)) {
    	    	return theOne;
    		}
	    } catch(ClassNotFoundException cnfe) {
		     return null;
	    }
    	
    	for (Iterator itr = reportElement.getChildren().iterator(); itr.hasNext(); ) {
    		theOne = find((ReportElement) itr.next(), className);
    		if (theOne != null) {
    			return theOne;
    		}
    	}
    	
    	return null;
    }
    
    /**
     * convenient method to check if a ReportElement is an ancestor of the another ReportElement
     */
    public static boolean isAncestor(ReportElement ancestor, ReportElement descendant) {
    	
    	// An element is never its own ancestor. The walk starts at the parent.
    	ReportElement currentAncestor = descendant.getParent();
    	
    	while (currentAncestor != null) {
    		
    		if (ancestor == currentAncestor) {
    			return true;
    		}    		
    		currentAncestor = currentAncestor.getParent();
    		
    	}
    		
    	return false;
    }
    
    final public PromptedResourceState getPromptStateTracker() {
        return _promptStateTracker;
    }
    
    public void setPromptStateTracker(PromptedResourceState promptStateTracker) {
        _promptStateTracker = promptStateTracker;
    }

  
  /**
   * <p>The DefaultReportHints class provides a basic implementation for rendering.
   * This implementation is the default hints used in citation report.  Change hints
   * are internally cached in a synchronized hash map.  Clients of this
   * class are not required to manage property hints directly.  </p>
   *
   */
  private class DefaultReportHints implements CitationReportHintsInterface {

    /**
     * Hints start out disabled, and nothing here except enable() switches them on.
     */
    private boolean _isEnabled = false;
    private Map _changeHints = Collections.synchronizedMap(new HashMap());
    private SessionScopeManager _sessionScopeManager;
      
    /**
     * <p>This method represents the default constructor used to create the Citation
     * reports single hints observer.</p>
     * 
     * @param ssm a SessionScopeManager instance to associate
     */
    DefaultReportHints(SessionScopeManager ssm) {
        _sessionScopeManager = ssm;
    }

    /**
     * <p>Retrieves a ReportElementChangeHint instance currently being tracked by
     * the hints manager.  The instance is associated with the specified
     * reportElement. </p>
     * 
     * @param reportElement the instance of ReportElement in question.
     * @return The ReportElementChangeHint associated with the supplied reportElement.
     * 
     * @see com.ralnoro.report.models.ReportElement
     * @see com.ralnoro.report.render.view.html.hints.ReportElementChangeHintInterface
     */
    public ReportElementChangeHintInterface getChangeHint(ReportElement reportElement) {
        return (ReportElementChangeHintInterface) _changeHints.get(reportElement);
    }

    /**
     * <p>Stores a supplied reportElement and its associated change
     * hint for tracking.</p>
     * 
     * @param reportElement the ReportElement instance to be tracked.
     * @param changeHint the change hint associated with the reportElement.
     * @see com.ralnoro.report.render.view.html.hints.ReportElementChangeHintInterface
     */
    public void setChangeHint(ReportElement reportElement, ReportElementChangeHintInterface changeHint) {
        _changeHints.put(reportElement, changeHint);
    } 

    /**
     * <p>Removes a previously tracked reportElement from the hints manager.</p>
     * @param reportElement the ReportElement instance to be removed.
     */
    public void removeChangeHint(ReportElement reportElement) {
        _changeHints.remove(reportElement);
    }

    /**
     * <p>This method is defined to satisfy the interface contract and is currently
     * a noop for this implementation.</p>
     * 
     * @param transformationBeanAdapter A transformationBeanAdapter instance to process.
     * @see com.ralnoro.report.render.view.html.adapters.AbstractTransformationBeanAdapter
     */
    public void processAdapter(AbstractTransformationBeanAdapter transformationBeanAdapter) throws HintsNotProcessedException {
    }

    /**
     * <p>Enables this hints service, allowing hints to be recorded.</p>
     */
    public void enable() {
        _isEnabled = true;
    }

    /**
     * <p>Predicate whether or not this hints service is enabled.</p>
     * 
     * @return A flag indicating whether or not this hints service is enabled, and
     * therefore needs processing for property changes.
     */
    public boolean isEnabled() {
        return _isEnabled;
    }

    /**
     * <p>Predicate whether or not this hints service is enabled for a 
     * the supplied reportElement.</p>
     * 
     * @return A flag indicating whether or not this hints service is enabled, and
     * therefore requires processing for changes.
     */
    public boolean isEnabled(ReportElement re) {
        return _isEnabled;
    }
    
    /**
     * <p>Resets the hints service by clearing all tracked change hints.</p>
     */
    public void reset() {
        _changeHints.clear();
    }

    /**
     * <p>Removes all tracked rendering hints that are already processed.</p>
     * 
     * @see com.ralnoro.report.render.view.html.hints.ReportElementChangeHintInterface
     */
    public void resetProcessedHints() {
        // The entry set of a synchronized map must be locked by hand while it is being iterated.
        // Iteration and removal happen under that lock.
        synchronized (this) {
            Set hintEntrySet = _changeHints.entrySet();
            synchronized(hintEntrySet) {
                Map.Entry hintEntry;
                Iterator hintEntryItor = hintEntrySet.iterator();
                ReportElementChangeHintInterface changeHint;
                while (hintEntryItor.hasNext()) {
                    hintEntry = (Map.Entry) hintEntryItor.next();
                    changeHint = (ReportElementChangeHintInterface) hintEntry.getValue();
                    if (changeHint.isProcessed()) {
                        // Then the hint is already processed, get rid of it.
                        hintEntryItor.remove();
                    }
                }
            }
        }
    }

    /**
     * <p>Predicate indicating whether unprocessed rendering hints have been received
     * by the manager.</p>
     * 
     * @return A flag indicating whether there are current unprocessed hints.
     */
    public boolean hasUnprocessedRenderingHints() {
        // This quick check runs without the lock. A hint added at the same moment may be missed by
        // this call.
        if (_changeHints.isEmpty()) {
            // Then short circuit execution, since we know no hints exist.
            return false;
        }

        // Otherwise, we need to check the hints.
        synchronized (_changeHints) {
            Iterator hintItor = _changeHints.values().iterator();
            ReportElementChangeHintInterface changeHint;
            while (hintItor.hasNext()) {
                changeHint = (ReportElementChangeHintInterface) hintItor.next();
                if (!changeHint.isProcessed()) {
                    // We have an unprocessed hint, so return true
                    return true;
                }
            }
            return false;
        }
    }
    
    /**
     * <p>Predicate method for determining if a supplied parent element
     * has descendants with unprocessed hints. </p>
     * 
     * @return A flag indicating whether there are unprocessed hints.
     */
    public boolean hasUnprocessedRenderingHintsConsideringDescendants(ReportElement parent) {
        if (_changeHints.isEmpty()) {
            // Then short circuit execution, since we know no hints exist.
            return false;
        }

        // Otherwise, we need to check the hints.
        synchronized (_changeHints) {
            // Retrieve and iterate over the complete list of ReportElements
            // where modification hints are being tracked, considering only 
            // those that are descendants of the supplied element.
            ReportElement re;
            // Every tracked element is tested for ancestry, so the cost grows with the number of
            // hints times the depth of the tree.
            Iterator elementItor = _changeHints.keySet().iterator();
            while (elementItor.hasNext()) {
                re = (ReportElement) elementItor.next();
                if (isAncestor(parent, re)) {
                    ReportElementChangeHintInterface changeHint = 
                        (ReportElementChangeHintInterface) _changeHints.get(re);
                    if (!changeHint.isProcessed()) {
                        // We have an unprocessed hint, so return true
                        return true;
                    }
                }
            }
        }
        return false;
    }
    

    /**
     * <p>Predicate indicating whether the renderer must be reset for complete
     * re-rendering.</p>
     * 
     * @return true by default
     */
    public boolean isRendererResetNeeded() {
        // Any change to the model necessitates a complete re-render.
        return true;
    }

    /**
     * <p>Get the server side session scope manager.
     */
    public SessionScopeManager getSessionScopeManager() {
        return _sessionScopeManager;
    }

    /**
     * Enables or disables rendering hint tracking for a ReportElement.
     * 
     * @param reportElement The ReportElement whose contained hints should be tracked.
     * @param enabled A boolean flag indicating whether to enable or disable tracking.
     */
    public synchronized void setHintTrackingEnabled(ReportElement reportElement, boolean enabled) {
        // NOTE: the Hints tracking for any element is always enabled in this
        // implementation, so we immediately return without doing anything.
        return;
    }

    /**
     * Determines whether rendering hint tracking is enabled for a ReportElement.
     * 
     * @param reportElement The ReportElement in question.
     * @return always <code>true</code>.
     */
    public synchronized boolean isHintTrackingEnabled(ReportElement reportElement) {
        // Hints tracking for any element is always enabled.  Therefore we return true.
        return true;
    }
  }

}
