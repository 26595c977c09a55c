package com.ralnoro.apps.citation.view.beans.reportbuilder;

import com.ralnoro.apps.citation.model.iq.CitationIQException;
import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.DataItemReferenceBean;
import com.ralnoro.apps.citation.model.iq.data2.DataSelectionException;
import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.iq.data2.section.SectionDataSelectionModel;
import com.ralnoro.apps.citation.model.report.ImageProcessorFactory;
import com.ralnoro.apps.citation.model.report.ImageProcessorInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.ReportDescription;
import com.ralnoro.apps.citation.model.rom2.CitationFooter;
import com.ralnoro.apps.citation.model.rom2.CitationHeader;
import com.ralnoro.apps.citation.model.rom2.CitationReport;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.CitationText;
import com.ralnoro.apps.citation.model.rom2.CitationVisualElement;
import com.ralnoro.apps.citation.model.rom2.WRSReportUtil;
import com.ralnoro.apps.citation.model.rom2.bygroups.CitationByGroups;
import com.ralnoro.apps.citation.model.rom2.editor.LayoutHelper;
import com.ralnoro.apps.citation.model.rom2.graph.CitationGraph;
import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.model.rom2.tile.CitationTile;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.PagePropertyBean;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.util.ViewUtils;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.InformationMap;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.util.LabelValueBean;

/**
* The form bean supporting the Project Builder.
* The entire user data model associated with the layout of a single report is
* centralized here as far as the Project Builder goes. Please note that the
* data selection model exists as well here, a constituent part of the
* layout of the report that is also used by the data pages of the Project
* Builder.
* Therefore, any changes to the user data model, for both presentation and
* selection, will be done using this ReportBuilderFormBean.
*
*/
@SuppressWarnings("serial")
public final class ReportBuilderFormBean extends ActionForm {
	static final long serialVersionUID = 420L;

	// Values of the section synchronization toggle.
	public static final String SYNCHRONIZED_TOGGLE = "synchronized";
	public static final String UNSYNCHRONIZED_TOGGLE = "independent";


	// Outermost lock.
	private OpenReport _openReport;
	private LabelValueBean[] _banners = null;
	private SessionScopeManager _sessionScopeManager;

	// Layout-related attributes
	private String layoutActionName = "";

	private String layoutSelectedCells	= "";
	private String layoutSelectedElements = "";
	private String layoutSelectedRows = "";
	private String layoutSelectedColumns = "";
	
	private int layoutActionSourceCell	= -1;
	private int layoutActionTargetCell	= -1;

	private int layoutActionRow		= -1;
	private int layoutActionColumn	= -1;
	private int layoutActionRowSpan	= -1;
	private int layoutActionColumnSpan = -1;

	private String[] _selectedCellList			= null;
	private String[] _selectedElementList 		= null;
	private String[] _selectedRowList			= null;
	private String[] _selectedColumnList		= null;

	private String layoutRemoveSingleElementIndex  = "";

	private String _isDataPaneCollapsed = "false";
	private String _isHeaderPaneCollapsed = "false";
	private String _isGroupBreakPaneCollapsed = "false";
	private String _isFooterPaneCollapsed = "false";

    /**
     * Parameter name to store the selected section index for other actions
     */
    public static final String TARGET_SECTION_INDEX = "TARGET_SECTION_INDEX";

    /**
     * Default constructor
     */
    public ReportBuilderFormBean(){
    }

    /**
     * @param openReport The custom object representing a report, wrapped in monitor logic.
     * @param smgr The session scope manager.
     * @throws Exception if the report cannot be loaded.
     */
    public ReportBuilderFormBean(OpenReport openReport, SessionScopeManager smgr) throws Exception {
    	// Before setting the form bean, check if it is loadable, and throw Exception if not.
    	_isLoadable(openReport); // throws Exception
    	_sessionScopeManager = smgr;
    	_openReport = openReport;

    	// The data pane state is restored from the session, so it persists when the user moves
    	// between pages.
    	SessionScopeManager sessionScopeManager = getSessionScopeManager();
    	if (null != sessionScopeManager && sessionScopeManager.getEditPageCollapseData())
    		_isDataPaneCollapsed = "true";
    	else
    		_isDataPaneCollapsed = "false";
    }

    public void noteUnsavedChange() {
    	if (null != _openReport)
    		_openReport.noteUnsavedChange();
    }

    public Object getLock() {
    	return _openReport;
    }

	public static boolean isLoadable(OpenReport openReport) {
		try {
			_isLoadable(openReport);
			return true;
		} catch (Exception exc) {
			return false;
		}
	}

	/**
	 * Succeeds only if the report can be fetched; the fetched value is discarded. A null
	 * openReport throws NullPointerException, which isLoadable reports as false.
	 */
	private static void _isLoadable(OpenReport openReport) throws Exception {
    	// Accessing the report throws if it cannot be loaded.
		openReport.getCitationReport();
	}

	/**
	 * Utility method to encapsulate the code that sets up and configures
	 * the report for the Project Builder
	 */
	public void setNewReportDefaults() {
		// Does nothing without both the report and the session manager, since the defaults need
		// both.
		if ( !isInitialized() ) {
			return;
		}

		// Set report data pane panel to be expanded
    	setDataPaneCollapsed("false"); // expanded by default

		WRSReportUtil.setNewReportDefaults(_openReport, getSessionScopeManager());
	}
    
    public CitationReport getCitationReport() {
    	// Access before an OpenReport is set is treated as a programming error, whereas a load
    	// failure is logged and gives null.
    	if (_openReport == null) {
    		throw new IllegalStateException("OpenReport must be set before form can be used.");
    	}
    	try {
			return _openReport.getCitationReport();
		} catch (Exception exc) {
			// Logs at level 40000 and returns null, so callers chaining on the result can throw
			// NullPointerException.
			getLog().log(Log.ERROR, getL10N().getString("wrs.view.beans.reportbuilder.edit.report.model.access.failed.txt"), exc);
			return null;
		}
    }

    public String getDataPaneCollapsed() {
		return _isDataPaneCollapsed;
	}   
    public void setDataPaneCollapsed(String collapsed) {
    	if ( !isInitialized() ) {
			return;
		}
		_isDataPaneCollapsed = collapsed;
		// Any value other than a case-insensitive "true" is stored as collapsed = false; a null
		// argument throws NullPointerException.
		_sessionScopeManager.setEditPageCollapseData((collapsed.equalsIgnoreCase("true") ? Boolean.TRUE : Boolean.FALSE));
	}
    public String getHeaderPaneCollapsed() {
		return _isHeaderPaneCollapsed;
	}
    public void setHeaderPaneCollapsed(String collapsed) {
    	if ( !isInitialized() ) {
			return;
		}
		_isHeaderPaneCollapsed = collapsed;
	}
    public String getGroupBreakPaneCollapsed() {
		return _isGroupBreakPaneCollapsed;
	}
    public void setGroupBreakPaneCollapsed(String collapsed) {
    	if ( !isInitialized() ) {
			return;
		}
		_isGroupBreakPaneCollapsed = collapsed;
	}
    public String getFooterPaneCollapsed() {
		return _isFooterPaneCollapsed;
	}
    public void setFooterPaneCollapsed(String collapsed) {
    	if ( !isInitialized() ) {
			return;
		}
		_isFooterPaneCollapsed = collapsed;
	}

	/**
	 * Check to see if this form bean is operational and ready to use.
	 * If it is not ready, then the report or the session scope manager
	 * has not been set.
	 */
	public boolean isInitialized() {
		return null != _openReport && null != _sessionScopeManager;
	}
	
	/**
     * Get the scheme name in effect for this report.
     */
	public String getSchemeName() {
		return getCitationReport().getSchemeName();
	}

	/**
     * Set the scheme name to be used for this report.
     */
	public void setSchemeName(String schemeName) {
		if ( !isInitialized() ) {
			return;
		}
		getCitationReport().setSchemeName(schemeName);
	}

    public boolean isDirty() {
        return getCitationReport().hasUnsavedChanges();
    }
    
    /**
     * Report builder options act on objects in the layout page, which should
     * only be enabled if there are objects to act on. The simplest test for
     * this is to check if there are any selected data items, and if there
     * are, then enable the options, otherwise disable them.
     */
    public boolean isEnableOptions() {
    	// With no current section the options stay enabled. Otherwise they need at least one
    	// selected item and a section that allows data selection.
    	boolean enable = true;

    	CitationSection currentSection = getCurrentSection();
    	if (null != currentSection) {
        	enable = (getSelectedDataItemCount() >= 1) && currentSection.isSelectDataAllowed();
    	}
    	
    	return enable;
    }

    /**
     * Determine whether the report is an existing report or new report.
     * @return boolean value representing whether the report is existing or new.
     */
    public boolean isExistingReport() {
        boolean existing = false;
        // A report counts as existing once it has a non-blank name.
        if ( !CommonUtils.isEmptyOrWhiteSpace(getCitationReport().getName()) )
            existing = true;
        return existing;
    }

    /**
     * Determine if report contains details data
     */
    public boolean isDetailData() {
        CitationSection section = getCurrentSection();
        return (null != section) && section.isDetailData();
    }

    public boolean isElementInsertable() {
       CitationSection section = getCurrentSection();
       // With no current section, insertion is allowed. Otherwise the section must be editable and
       // must not hold detail data.
       if ( null == section ) {
          return true;
       } else if ( !isSectionEditable() ) {
          return false;
       } else {
          return !section.isDetailData();
       }
	}

    public boolean isSectionEditable() {
       CitationSection section = getCurrentSection();
       return ( null == section || section.isEditable() );
	}

	/**
     * @return the name of the report
     */
    public String getReportName() {
        String name = null;
        if ( null != _openReport ) {
        	ReportDescription description = _openReport.getReportDescription();
            name = description.getReportName();
            // A blank name is replaced by the localized default, and that default is written to
            // both the report model and the report description so they agree.
            if (CommonUtils.isEmptyOrWhiteSpace(name)) {
                name = getL10N().getDefaultReportName();
                getCitationReport().setName(name);
                description = _openReport.getReportDescription();
                description.setReportName(name);
                _openReport.setReportDescription(description);
            }
        }
        return name;
    }

	public CitationSection getSection(int index) {
		return getCitationReport().getSection(index);		
	}

	public boolean isLayoutInSection(int index) {
		CitationSection section = getSection(index);
		// A section counts as having layout if it has elements, a non-empty header or footer, or
		// special drop zones. The header and footer checks read the section at index.
		if ( section.getVisualElementCount() > 0) return true;
		if ( hasHeaderContent(section) ) return true;
		if ( hasFooterContent(section) ) return true;
		if ( section.getEditorLayoutGrid().getSpecialDropZones().size() > 0) return true;
		return false;
	}

	private static boolean hasHeaderContent(CitationSection section) {
		CitationHeader header = section.getHeader();
		return null != header && ( !CommonUtils.isEmptyOrWhiteSpace(header.getBannerValue())
			|| ( !section.isStoredProcess() && ( header.getDateChecked() || !CommonUtils.isEmptyOrWhiteSpace(header.getTextValue()) ) ) );
	}

	private static boolean hasFooterContent(CitationSection section) {
		CitationFooter footer = section.getFooter();
		return null != footer && ( !CommonUtils.isEmptyOrWhiteSpace(footer.getBannerValue())
			|| ( !section.isStoredProcess() && ( footer.getDateChecked() || !CommonUtils.isEmptyOrWhiteSpace(footer.getTextValue()) ) ) );
	}

    /**
     * Select the current section; an out-of-range index is logged and ignored.
     * @param index The index of the selected section
     */
    public void setCurrentSectionIndex(int index) throws IllegalArgumentException {
		if ( !isInitialized() ) {
			return;
		}
		// Out-of-range indices never reach the report. They are logged at level 30000 and the
		// current section stays unchanged.
		if ( index >= 0 && index < getSectionCount() ) {
			_openReport.setCurrentSection(index);
		} else {
			Log log = getLog();
			log.log(Log.WARN, "current section index must be between 0 and ", log.toString(getSectionCount()), ", but found ", log.toString(index));
		}
    }

    /**
     * Select the current section by index
     * @param strIndex The index of a section
     * @throws NumberFormatException If the strIndex argument is NULL or not a string format of an integer
     */
    public void setCurrentSectionIndex(String strIndex) {
		if ( !isInitialized() ) {
			return;
		}
		// Null or non-numeric input throws NumberFormatException, but only once the bean is
		// initialized.
		int index = Integer.parseInt(strIndex);
		setCurrentSectionIndex(index);
    }

    /**
     * @return The index of the selected section. Return -1 if the report has no sections
     */
    public int getCurrentSectionIndex() {
    	// Returns -1 for a report without sections before asking the open report, so callers can
    	// test for "no section".
    	return (getSectionCount() < 1)? -1: _openReport.getCurrentSection();
    }

    /**
     * Get the active section object
     * @return The active section object.
 	 */
    public CitationSection getCurrentSection() {
		// With no sections this calls getSection(-1); how that is handled depends on the report
		// model.
		return getSection( getCurrentSectionIndex() );
    }

    /**
     * @return Returns TRUE if section supports OLAP output
     */
    public boolean isOLAP() {
   		return getCurrentSection().isOLAP();
    }

    /**
     * @return true if section supports geographical maps
     */
    public boolean isSectionAllowsGeomaps(){
    	CitationSection section = getCurrentSection(); 
    	return section.allowGeomaps() && section.isEditable();
    }

	public boolean isSectionDataSelectionEmpty() {
    	CitationSection section = getCurrentSection();
    	// True only when a section exists and has no selected items. Without a section this
    	// returns false.
    	return ( null != section && getSelectedDataItemCount() < 1 );
	}
	
	public boolean isSectionCanBeSynchronized() {
		if ( null == _openReport ) {
			throw new IllegalStateException("OpenReport must be set before form can be used.");
		}
		return _openReport.canCurrentSectionBeSynchronized();
	}
	
	public boolean isSectionCanBeUnsynchronized() {
		if ( null == _openReport ) {
			throw new IllegalStateException("OpenReport must be set before form can be used.");
		}
		return _openReport.canCurrentSectionBeUnsynchronized();
	}

    /** The (accessible) string name of the current section */
    public String getSectionName() {
    	return getCurrentSection().getLabel();
    }

	private int indexOf(CitationSection section) {
		return getCitationReport().indexOf(section);
	}

    /**
     * Get the name of the Information Map of the report section
     * @return The name of the Information Map if the Information Map is found successfully
     */
    public String getSectionInformationMapName() {
		SectionDataSelectionModel dataSelectionModel = null;
		InformationMap dataSourceMap = null;
		String effectiveDataSourceUrl = null;
		String effectiveDataSourceName = null;
		
		CitationSection currentSection = getCurrentSection();
		if ( null != currentSection ) {
			dataSelectionModel = currentSection.getDataModel();
			if ( null != dataSelectionModel ) {
				dataSourceMap 	= dataSelectionModel.getDataSourceInformationMap();
				if ( null != dataSourceMap ) {
					try	{
						// Any failure in resolving the map path results in null, as does a path
						// from which no file name can be taken.
						effectiveDataSourceUrl = dataSourceMap.getBriefMap().getPathUrl().toString();
						try {
							CitationUrl dsCitUrl = new CitationUrl(effectiveDataSourceUrl);
							effectiveDataSourceName = dsCitUrl.getFileName();
						} catch (Exception nameExc) {
							// If the uri can't be interpreted, no name is returned.
						}
					} catch (Exception exc) {
					}
				}
			}
		}
		return effectiveDataSourceName;
    }

    /**
     * @param visualElement The Visual Element under question
     * @return TRUE if a category is found to exist in the Visual Element
     */
    public static boolean hasCategory(CitationVisualElement visualElement) {
        // Assumes every result item is a DataItemBean, otherwise the cast throws
        // ClassCastException. A null array from getResultSetDataItems makes Arrays.asList throw.
        List resultItems = Arrays.asList(visualElement.getResultSetDataItems());
        Iterator riItor = resultItems.iterator();
        while (riItor.hasNext()) {
           DataItemBean ri = (DataItemBean)riItor.next();
           if (ri.isCategory() ) {
                return true;
           }
        }
        return false;
    }

    /**
     * @param visualElement The Visual Element under question
     * @return Returns TRUE if a measure is found to exist in the Visual Element
     */
    public static boolean hasMeasure(CitationVisualElement visualElement) {
        List resultItems = Arrays.asList(visualElement.getResultSetDataItems());
        Iterator riItor = resultItems.iterator();
        while (riItor.hasNext()) {
           DataItemBean ri = (DataItemBean)riItor.next();
           if (ri.isMeasure() ) {
                return true;
           }
        }
        return false;
    }

    /**
     * Get the selected data items on the selected section
     * @return An array of data items
     */
    public DataItemBean[] getSelectedDataItems() {
    	return getCurrentSection().getResultSetDataItems();
    }

    /**
     * Get the count of selected data items for the selected section
     */
    public int getSelectedDataItemCount() {
    	int numItems = 0;
    	DataItemBean[] items = getSelectedDataItems();
    	// A null item array counts as zero selected items.
    	if ( null != items ) {
    		numItems = items.length;
    	}
    	return numItems;
    }

    /**
     * @return number of selected categories for which the 'html' attribute is set to false
     */
    public int getNumberOfSelectedNonHTMLCategories() {
    	return DataUtils.countNonHTMLCategories(getSelectedDataItems());
    }

    /**
     * Get the number of selected measures in the section
     */
    public int getNumberOfSelectedMeasures() {
    	int numMeasures = 0;
    	DataItemBean[] items = getSelectedDataItems();
    	if (!CommonUtils.isEmpty(items)) {
    		for (int i = 0; i < items.length; i++) {
    			if (items[i].isMeasure()) {
    				numMeasures++;
    			}
    		}
    	}
    	return numMeasures;
    }

    /**
     * Get a selected data item by index
     * @param index The location of the data item
     * @return The data item object at the location specified
     */
    public DataItemBean getSelectedDataItem(int index) {
    	return getCurrentSection().getResultSetDataItem(index);
    }

    /**
     * @return A data item label given its' location
     */
    public String getSelectedDataItemLabelAt(int index) {
        return getSelectedDataItem(index).getLabel();
    }

    /**
     * @return A data item ID given a location
     */
    public String getSelectedDataItemIDAt(int index) {
        return getSelectedDataItem(index).getInterModelId();
    }

    /**
     * @return the data source item ID of a reference data item, null otherwise
     */
    public String getSelectedDataItemMapIDAt(int index) {
        String mapID = null;
        // Only reference items carry a source item id; all other items give null.
        if(getSelectedDataItem(index) instanceof DataItemReferenceBean){	
        	mapID = ((DataItemReferenceBean)getSelectedDataItem(index)).getDataSourceItemId();	
        }
        return mapID;
    }
    
    /**
     * Get a data item's icon by location
     */
    public String getSelectedDataItemIconAt(int index) {
    	String retval = null;
        try {
          // If the item lookup fails with CitationIQException, the icon is null.
          retval = ViewUtils.getDataItemImage(getSelectedDataItem(index).getDataItem(), getSessionScopeManager());
        } catch (CitationIQException e) {
          // intentionally does nothing.
        }
        return retval;
      }
    
    /**
     * Get the selected data item's format type by index
     */
    public String getSelectedDataItemFormatAt(int index) {
    	return getSelectedDataItem(index).getFormatType();
    }
    
    
    /**
     * Get sort state of selected data item by index
     */
    public String getSelectedDataItemSortAt(int index) {
        return getSelectedDataItem(index).getSortDirection();
    }

    /**
     * Determine if data item at index location exists as a calculated field
     * @param index The index of the data item
     * @return true if data item exists as a calculated field
     */
    public boolean isSelectedDataItemUserDefinedAt(int index) {
    	return getSelectedDataItem(index).isUserDefined();
    }

    public boolean isSelectedDataItemConstantAt(int index) {
        return getSelectedDataItem(index).isConstant();
    }

    public boolean isSelectedDataItemROLAPAggregatedAt(int index) {
    	return getSelectedDataItem(index).isROLAPAggregated();
    }
    
    /**
     * Determine whether a specific aggregation is allowed for the data item
     * @see DataItemBean#isAggregationEnabled
     */
    public boolean isSelectedDataItemAggregationEnabledAt(int index, String aggregation) {
    	return getSelectedDataItem(index).isAggregationEnabled(aggregation);
    }

    /**
     * Determine if the data item at the index is a measure
     * @param index The index of the data item
     * @return true if the data item is a measure
     */
    public boolean isSelectedDataItemMeasureAt(int index) {
    	return getSelectedDataItem(index).isMeasure();
    }

  /**
   * Check if a data item represents relative time.
   */
    public boolean isSelectedDataItemRelativeTimeMeasureAt(int index) {
      return getSelectedDataItem(index).isRelativeTimeItem();
    }
    
    /**
     * @param index The index of the data item
     * @return true if the data item is a category
     */
    public boolean isSelectedDataItemCategoryAt(int index) {
    	return getSelectedDataItem(index).isCategory();
    }

  	/**
  	 * @param index the index of the row
  	 * @return TRUE if the data item at the indicated index is a number
  	 */
    public boolean isSelectedDataItemNumericAt(int index) {
    	return getSelectedDataItem(index).isNumeric();
    }

    /**
      * @return Returns TRUE if section supports StoredProcess output
      */
     public boolean isCurrentSectionStoredProcess(){
          boolean retVal = false;
          CitationSection currentSection = this.getCurrentSection();
          if (null != currentSection) {
               retVal = currentSection.isStoredProcess();
          }
          return retVal;
     }

    /**
     * @return true if allows list
     */
    public boolean isListAllowed() {
    	CitationSection section = getCurrentSection();
    	// Lists need an editable section that is not OLAP. No section means false.
    	return ((null != section) && section.isEditable())? !isOLAP(): false;
    }

    /**
     * @return Returns TRUE if a scatter plot supported at this time
     */
    public boolean isScatterAllowed() {
    	CitationSection section = getCurrentSection();
    	return (null != section) && section.isEditable();
    }

    /**
     * @return true if allows stored process
     */
    public boolean isStoredProcessAllowed()	{
    	CitationSection section = getCurrentSection();
    	if ( null == section ) {
    		return false;
    	}
    	if ( !section.isEditable() ) {
    		return false;
    	}
    	// Stored processes are not eligible for being synchronized.
    	return !isCurrentSectionSynchronized();
    }

     /**
     * @return Returns TRUE if a cross tab supported at this time
     */
   public boolean isCrossTabAllowed() {
      CitationSection section = getCurrentSection();
      // With no section, a cross tab is allowed, unlike lists and stored processes.
      if ( null == section ) {
         return true;
      } else if ( !section.isEditable() ) {
         return false;
      } else {
         return section.isCrossTabAllowed();
      }
   }

	public boolean isCurrentSectionSynchronized() {
		CitationSection section = getCurrentSection();
		return	null != section	&&
			 	section.isSynchronized();
	}

	public String getSectionSynchronizedToggle() {
		// Reports "independent" whenever there is no current section.
		return (isCurrentSectionSynchronized()? SYNCHRONIZED_TOGGLE: UNSYNCHRONIZED_TOGGLE);
	}

	public void setSectionSynchronizedToggle(String toggle) {
		// Both toggle values are ignored, and a null toggle throws NullPointerException.
		if ( toggle.equals(SYNCHRONIZED_TOGGLE) ) {
		}
	}

	/**
     * Search the data item list for any calculations
     * @return Returns true if a user defined calculation was found
     */
    public boolean isCalculatedDataItemExist() {
        boolean calcExists = false;
    	int numItems = getSelectedDataItemCount();
        for (int i = 0; i < numItems; i++) {
            if (isSelectedDataItemUserDefinedAt(i)) {
                calcExists = true;
                break;
            }
        }
        return calcExists;
    }

    /**
     * Get the sort direction of the data item at index
     * @param index The index of the data item whose sort direction is sought
     * @return null if none found, asc if ascending, desc if descending
     */
    public String getSort(int index) {
    	String sort = null;
    	DataItemBean item = getSelectedDataItem(index);
    	if ( null != item ) {
    		sort = item.getSortDirection();
    	}
		return sort;
    }

    /**
     * Set the data item's sort order at index
     * @param index The index of the data item whose value is set
     * @param value The new sort direction of the item (null, ASC, or DESC)
     */
    public void setSort(int index, String value) {
		if ( !isInitialized() ) {
			return;
		}
    	DataItemBean item = getSelectedDataItem(index);
    	if ( null != item ) {
    		String originalSort = getSort(index);
    		// getSort may return null, which counts as a change unless value is also null. A
    		// case-only difference such as "asc" against "ASC" is not treated as a change.
    		if ( null == originalSort ? null != value : !originalSort.equalsIgnoreCase(value) ) {
        		// The bean is updated first because updateModelItemSortDirection pushes the bean's
        		// value to the model.
        		item.setSortDirection(value);
        		// try to update the model item's sort direction, and
        		// restore the original direction if we fail.
        		try {
					item.updateModelItemSortDirection();
				} catch (DataSelectionException dse) {
					getLog().log(Log.WARN, dse);
					// Rolls the bean back so it still matches the model after a failed update.
					item.setSortDirection(originalSort);
				}    			
    		}
    	}
    }

    /**
     * @return a Header section's banner string, or an empty string if no header
     * has been established.
     */
    public String getHeaderBannerValue() {
        String value = null;
        CitationSection section = getCurrentSection();
        CitationHeader header = null;
        // Stored process sections have no editable header, so they give the empty banner.
        if ( null != section && !section.isStoredProcess() && (null != (header = section.getHeader()))) {
        	value = header.getBannerValue();
        } else {
        	value = "";
        }
        return value;
    }

    /**
     * @return a Header section's text string, or null if no header
     * has been established.
     */
    public String getHeaderTextValue() {
        String value = null;
        CitationSection section = getCurrentSection();
        CitationHeader header = null;
        // Unlike the banner, this returns null rather than "" when there is no header.
        if ( null != section && !section.isStoredProcess() && (null != (header = section.getHeader()))) {
        	value = header.getTextValue();
        }
        return value;
    }

    /**
     * @return a Header's date box, checked or unchecked, or false if no header
     * has been established.
     */
    public boolean getHeaderDateChecked() {
        boolean checked = false;
        CitationSection section = getCurrentSection();
        CitationHeader header = null;
        if ( null != section && !section.isStoredProcess() && (null != (header = section.getHeader()))) {
        	checked = header.getDateChecked();
        }
        return checked;
    }

    /**
     * Does the header have any findable elements?
     */
    public boolean isHeaderEmpty() {
    	// Any single non-blank header part makes the header non-empty; the checks stop at the
    	// first one found.
    	if ( !CommonUtils.isEmptyOrWhiteSpace(getHeaderBannerValue()) ) return false;
    	if ( getHeaderDateChecked()	) return false;
    	if (!CommonUtils.isEmptyOrWhiteSpace(getHeaderImageSource())  ) return false;
    	if ( !CommonUtils.isEmptyOrWhiteSpace(getHeaderImageTitle()) ) return false;
     	if ( !CommonUtils.isEmptyOrWhiteSpace(getHeaderTextValue())	) return false;
     	return true;
    }
    
	/**
     * @return a Footer section's banner string, or an empty string if no Footer
     * has been established.
     */
    public String getFooterBannerValue() {
        String value = null;
        CitationSection section = getCurrentSection();
        CitationFooter footer = null;
        if ( null != section && !section.isStoredProcess() && (null != (footer = section.getFooter())) ) {
        	value = footer.getBannerValue();
		} else {
        	value = "";
		}
        return value;
    }

    /**
     * @return a Footer section's text string, or an empty string if no Footer
     * has been established.
     */
    public String getFooterTextValue() {
        String value = null;
        CitationSection section = getCurrentSection();
        CitationFooter footer = null;
        if ( null != section && !section.isStoredProcess() && (null != (footer = section.getFooter())) ) {
        	value = footer.getTextValue();
		} else {
        	value = "";
		}
        return value;
    }

    /**
     * @return a Footer's date box, checked or unchecked, or false if no footer
     * has been established.
     */
    public boolean getFooterDateChecked() {
        boolean checked = false;
        CitationSection section = getCurrentSection();
        CitationFooter footer = null;
        if ( null != section && !section.isStoredProcess() && (null != (footer = section.getFooter())) ) {
        	checked = footer.getDateChecked();
        }
        return checked;
    }

    /**
     * Does the footer have any findable elements?
     */
    public boolean isFooterEmpty() {
    	// The footer rule mirrors the header rule: any non-blank part, or a checked date, makes it
    	// non-empty.
    	if ( !CommonUtils.isEmptyOrWhiteSpace(getFooterBannerValue()) ) return false;
    	if ( getFooterDateChecked()	) return false;
    	if (!CommonUtils.isEmptyOrWhiteSpace(getFooterImageSource())  ) return false;
    	if ( !CommonUtils.isEmptyOrWhiteSpace(getFooterImageTitle()) ) return false;
     	if ( !CommonUtils.isEmptyOrWhiteSpace(getFooterTextValue())	) return false;
     	return true;
    }

    /**
     * @return Returns the number of cross tabs in this section or zero if none
     */
    public int getNumberOfTables() {
        int numTables = 0;
        CitationSection section = getCurrentSection();
        if ( null != section ) {
            numTables = section.getNumberOfTables();
        }
        return numTables;
    }

    /**
     * Get a table's title at position index
     */
    public String getTableTitle(int index) {    	
        String title = null;
        CitationSection section = this.getCurrentSection();
        if ( null != section ) {
			// Assumes the element at index is a table, otherwise this throws ClassCastException.
			CitationTable table = (CitationTable) section.getVisualElement(index);
			title = table.getTitle();
		}
      return title;
    }

    /**
     * Determines if the current section has a table element and
     * whether it is ROLAP
     * @return true if section has ROLAP table element
     */
    public boolean isROLAPTableExist() {
        boolean crossTabExists = false;

        CitationSection section = this.getCurrentSection();
        if ( null != section ) {
        	int visElCount = section.getVisualElementCount();
        	for (int i = 0; i < visElCount; i++) {
        		CitationVisualElement visEl = section.getVisualElement(i);
        		if ( visEl instanceof CitationTable && ((CitationTable)visEl).isROLAP()) {
        			crossTabExists = true;
        			break;
        		}
        	}
        }
        return crossTabExists;
    }

    /**
     * @return Returns the number of graphs in this section or zero if none
     */
    public int getNumberOfGraphs() {
        int numGraphs = 0;
        CitationSection section = getCurrentSection();
        if ( null != section ) {
            numGraphs = section.getNumberOfGraphs();
        }
        return numGraphs;
    }

    /**
     * @return Returns true if the section has a tile, or a graph whose
     * chart type is neither 4 nor 7
     */
    public boolean hasNonScatterGraph() {
        CitationSection section = getCurrentSection();
        if ( null != section ) {
        	int visElCount = section.getVisualElementCount();
        	for (int i = 0; i < visElCount; i++) {
        		CitationVisualElement ve = section.getVisualElement(i);
        		if ( ve instanceof CitationTile ) {
        			return true;
        		}
        		if ( ve instanceof CitationGraph ) {
        			int type = ((CitationGraph)ve).getGraph().getChartType();
                    // A graph only counts when its chart type is neither 4 nor 7.
                    if ( type != 4 && type != 7 ) {
                    	return true;
                    }
                }
            }
        }
        return false;
    }

    public String getGraphTitle(int index) {
        String title = null;
        CitationSection section = getCurrentSection();
        if ( null != section ) {
			CitationGraph graph = (CitationGraph) section.getVisualElement(index);
      		title = graph.getTitle();
        }
		return title;
    }

    /**
     * Get the graph type of the graph object at index
     */
    public String getGraphType(int index) {
    	// Without a section the type is reported as "1".
    	int type = 1;
        CitationSection section = this.getCurrentSection();
        if ( null != section ) {
			CitationGraph graph = (CitationGraph) section.getVisualElement(index);
     		type = graph.getGraph().getChartType();
      	}
        return Integer.toString(type);
    }
    
    /**
     * Determine if graph object at index is grouped.
     */
    public boolean isGraphGrouped(int index) {
        boolean isGrouped = false;
        CitationSection section = getCurrentSection();
        if ( null != section ) {
			CitationGraph graph = (CitationGraph) section.getVisualElement(index);
        	isGrouped = graph.getGroup();
        }
        return isGrouped;
    }

    /**
     * @return Returns the number of combined texts in this section or zero if none
     */
    public int getNumberOfTexts() {
        int numTexts = 0;
        CitationSection section = getCurrentSection();
        if ( null != section ) {
            numTexts = section.getNumberOfTexts();
        }
        return numTexts;
    }

    /*
     * (non-JavaDoc)
     * @return Returns the number of visual elements in the current section
     */
    public int getNumberOfVisualElements() {
        int numElements = 0;
        CitationSection section = this.getCurrentSection();
        if ( null != section ) {
			numElements = getCurrentSection().getVisualElementCount();
      	}
        return numElements;
    }

    public String getText(int index) {
        String text = null;
        CitationSection section = this.getCurrentSection();
        if ( null != section ) {
			// Assumes the element at index is a text element, otherwise this throws
			// ClassCastException.
			CitationText textObj = (CitationText) section.getVisualElement(index);
      		text = textObj.asRawString();
        }
		return text;
    }

    /**
     * Get the group break array, in the format group label '.' grouping level.
     */
    public String[] getGroupBreakArray() {
        String[] ids = null;
        CitationSection section = getCurrentSection();
        if ( null != section ) {
            CitationByGroups byGrps = section.getCitationByGroups();
            if ( null != byGrps) {
                int numGroups = byGrps.getByGroupCount();
                ids = new String[numGroups];
                for ( int i = 0; i < numGroups; i++ ) {
                	try {
	                    DataItem byGroupDataItem = byGrps.getByGroupDataItem(i);
	                    String levelName = byGroupDataItem.getStartingLevelName();
	                    StringBuffer labelAndLevel = new StringBuffer();
	                    labelAndLevel.append( byGrps.getByGroupLabel(i) );
	                    // An empty level name leaves the plain label. Otherwise the format is
	                    // label.level, for example "Region.Country".
	                    if(null!=levelName && levelName.length()>0)
	                    	labelAndLevel.append(".").append(levelName);
	                    ids[i] = labelAndLevel.toString();
                	} catch (MetadataException me) {
                		// entry is left empty
                	} catch (CitationReportException cre) {
                		// entry is left empty
                	}
                }
            }
        }
        if (null == ids) {
            // Callers always get an array, never null; it is empty when there is no section or
            // group data.
            ids = new String[0];
        }
        return ids;
    }
    
    /**
     * Given a section's string name, return the section bean.
     * @param name
     * @return The section bean with the corresponding name, or null if not located.
     */
    public CitationSection findSectionBeanByName(String name) {
    	CitationSection section = null;
		CitationReport reportModel = getCitationReport();
		if ( null != reportModel ) {
	    	section = reportModel.findSectionByLabel(name);
		}
        return section;
    }
    
    /**
     * Part of the process of creating a new section in an existing report.
     * @param name The name of the new section
     * @param replace Whether the new section replaces the current section.
     */
    public void newCurrentSection(String name, boolean replace) {
      	CitationReport reportModel = getCitationReport();
    	if ( replace ) {
	        // The index is read before the new section is appended, so it still points at the
	        // section being replaced.
	        int index = getCurrentSectionIndex();
	        CitationSection newSection = reportModel.addNewSection(name);
	        CitationSection oldSection = reportModel.getSection(index);
	        // Swaps the new section into the old slot and the old one to the end, so removing the
	        // last section below drops the replaced section.
	        reportModel.switchSection(newSection,oldSection);
	        reportModel.removeSection(reportModel.getSectionCount() - 1);
    	} else {
            reportModel.addNewSection(name);
            // Without replacement, the appended section, which is always last, becomes the current
            // one.
            setCurrentSectionIndex(reportModel.getSectionCount() -1);    		
    	}
        // Both branches leave the new section current, so the layout defaults are applied to it.
        CitationSection section = getCurrentSection();
        LayoutHelper.setNewSectionLayoutDefaults(section);
	 }
	    
	 /**
	  * Rather than operating directly with the section object, pass its information and let the business logic handle the rest.
	  * @param stdProcUrl The URL of the stored process to run.
	  * @param section The section which is converted to a stored process section.
	  */
	 public CitationSection replaceWithStoredProcessSection(CitationUrl stdProcUrl, CitationSection section) {
	    return getCitationReport().convertToStoredProcessSection(section, stdProcUrl);
	 }

	 public void removeStoredProcessFromCurrentSection() throws CitationReportException {
	  	 CitationSection currSection = getCurrentSection();
	  	 if(currSection.isStoredProcess()){
	   	     getCitationReport().convertToNonStoredProcessSection(currSection);
	  	 }
	 }

    /**
     * This method is invoked when the section properties page is submitted. 
     * @param newName The name of the section as typed in by user. 
     */
    public void renameSection(String newName) {
        if ( !CommonUtils.isEmptyOrWhiteSpace(newName) ) {
        	getCurrentSection().setLabel(newName);
        }
    }

    /**
     * Rearrange the sections in the report.
     * @param indices comma-separated list of section indices in the new order
     */
    public void reorderSections(String indices) {
		// Locks the form and then the report, in that order; other code taking both locks must use
		// the same order to avoid deadlock.
		synchronized(this) {
			CitationReport report = getCitationReport();
			synchronized(report) {
				CitationSection currentSection = getCurrentSection();
				// The section's position is taken before reordering, so the selection can follow
				// the same section object to its new position afterwards.
				int ogCurrentSectionIndex = indexOf(currentSection); 
				// Sized to the current section count; more tokens than sections throw
				// ArrayIndexOutOfBoundsException, and fewer leave the trailing slots at 0.
				int[] newOrder = new int[getSectionCount()];
				StringTokenizer st = new StringTokenizer( indices,
					",");
				int index = 0;
				while (st.hasMoreTokens()) {
					// Each token must be a plain integer; spaces around a number, as in "1, 0",
					// make parseInt throw.
					newOrder[index++] = Integer.parseInt(st.nextToken());
				}
				report.reorderSections(newOrder);
				int newCurrentSectionIndex = indexOf(currentSection);
				// The current section is only reset when its position changed. For example, order
				// "2,0,1" moves the section that was at index 0 to index 1.
				if ( newCurrentSectionIndex != ogCurrentSectionIndex ) {
					setCurrentSectionIndex(newCurrentSectionIndex);
				}
			}
		}
    }

    /**
     * Remove the current section and select the one before it.
     */
    public void deleteSection() {
    	// With no sections this is -1, which is passed straight to removeSection.
    	int currentIndex = getCurrentSectionIndex();
    	getCitationReport().removeSection(currentIndex);
    	// Selects the previous section and clamps at 0, so deleting section 0 selects the new
    	// first section. If no sections remain, setCurrentSectionIndex logs and ignores 0.
    	if ( --currentIndex < 0 ) {
    		currentIndex = 0;
    	}
    	setCurrentSectionIndex(currentIndex);
    }

    /**
     * An override to stream the bean in string format
     */
    public String toString() {
        StringBuffer outStr = new StringBuffer(500);
        outStr.append(this.getClass().getName())
           .append(" Content dump:")
           .append("\n");

        try{
            // Without a report, getCurrentSection throws IllegalStateException and the dump holds
            // only the header line. Other failures propagate.
            outStr.append( getCurrentSection().toString() );
        } catch (IllegalStateException ex){
            // The section is omitted when the report is not available.
        }
        return outStr.toString();
    }


  /**
   * Called by the framework to get the exceptions encountered during a form
   * submission.
   */
  public ActionErrors validate(ActionMapping mapping,
    HttpServletRequest request) {
    return new ActionErrors();
  }

    /**
     * Returns the logger for this object. Returns the logger which was initialized with
     * getLogWOSession(this) if session scope is not set.
     */
    protected Log getLog(){
        Log log = null;
        // Without a session manager, the logger is taken from SessionScopeManager.getLogWOSession.
        if(_sessionScopeManager == null){
            log = SessionScopeManager.getLogWOSession(this);
        } else {
            log = _sessionScopeManager.getLog(this);
        }
        return log;
    }

  private SessionScopeManager getSessionScopeManager() {
  	return _sessionScopeManager;
  }

    /**
     * Return the L10N object for this object.
     */
    private L10N getL10N(){
        return L10N.getL10N(getSessionScopeManager());
    }
    
  public boolean hasGroupBreak() {
  	return getCitationReport().hasByGroup();
  } 	
    
   public void setAlignment(String alignment) {
    	if ( !isInitialized() ) {
			return;
		}
    	getCurrentSection().setAlignment(alignment);
    }
    
    public String getAlignment() {
    	String alignment = getCurrentSection().getAlignment();
    	
    	// Default to left alignment when none is set.
    	if (CommonUtils.isEmptyOrWhiteSpace(alignment)) {
    		// A blank alignment is reported as "left" but is not stored back into the section.
    		alignment = "left";
    	}
    	
    	return alignment;
    }

    public int getSectionCount() {
        return getCitationReport().getSectionCount();
    }

    
    public boolean isReportSavable() {
        return true;
    }

  /**
   * Set the active section to the section specified by a <b>one-based</b> index.
   * Used for PageJump and DropDown page widget components.
   * @param sectionNumber
   */
  public void setCurrentSectionFromPageNumber(String sectionNumber) {
    if ( !isInitialized() ) {
      return;
    }
    // The page number is one-based, so page 1 maps to section index 0. A non-numeric string throws
    // NumberFormatException.
    int num = (new Integer( sectionNumber )).intValue() - 1;
    // This lets num equal the section count through, for example 3 with three sections;
    // setCurrentSectionIndex then logs and ignores that index instead of throwing.
    if ( num <= getSectionCount() ) {
      setCurrentSectionIndex(num);
    }

  }
  
  /**
   * Called by properties pages and data pages
   * Check selectedType for equivalent key and replace with readable string. If not replace with selectedType
   * @param pageContext
   * @param selectedType
   */
	public String getReadableAggregationType(PageContext pageContext, String selectedType) {
		String readableType = selectedType;
		final String AGGREGATION_PREFIX = "dataItem.properties.aggregation.";

		if(selectedType != null && !"".equals(selectedType)){
			// The type is lowercased because the aggregation resource keys are all lowercase. For
			// "SUM" the key is dataItem.properties.aggregation.sum.txt.
			String key = AGGREGATION_PREFIX + selectedType.toLowerCase() + ".txt"; // ".aggregation." keys are all lowercase
			// function will return key if it can't find any label and key are the same
			readableType = PagePropertyBean.getLabel(pageContext, key);
			// A missing label comes back as the key itself or null; in that case the raw type is
			// shown.
			if (key.equals(readableType) || readableType == null)
				readableType = selectedType;
		}
		else
			readableType = PagePropertyBean.getLabel(pageContext, "none.txt");

		return readableType;
	}
	
	public LabelValueBean[] getBannerImageURLs(){
	    // Loaded once per bean and cached. It stays null while there is no session manager.
	    if(_banners == null && getSessionScopeManager() != null)
	      _banners = ViewUtils.getBannerImageURLs(getSessionScopeManager());
	    return _banners;
	  }
		
  /**
   * Helper function for live preview
   * @param defaultName
   */
  public String getDefaultReportName(String defaultName) {
    String name = getReportName();
    if (CommonUtils.isEmptyOrWhiteSpace(name)) {
      name = defaultName;
    }
    return name;
  }

  /**
   * Helper function for live previews
   * @param defaultName
   */
  public String getDefaultSectionName(String defaultName) {
    String sectionName = null;
    if (getCurrentSection() != null){
      sectionName = getSectionName();
    }
    // A blank report name forces the default section name, even if the section has a label.
    if (CommonUtils.isEmptyOrWhiteSpace(getReportName())) {
      sectionName = defaultName;
    } else
      sectionName = CommonUtils.htmlEncode(sectionName);
    return sectionName;
  }
	
  /**
   * Helper function for live previews
   * @param pageContext
   * @param formatKey
   */
  public String getGroupBreakLabel(PageContext pageContext, String formatKey) {
    StringBuffer label = new StringBuffer();
    if (getCurrentSection().isGroupBreakAllowed()) {
      StringBuffer groupBreaks = new StringBuffer();
      if (getSelectedDataItemCount() > 0) {
    		int numBreaks=0;
   			String[] groups = getGroupBreakArray();
   			int len = groups.length;
   			// Stops at the first blank or null entry, so breaks after a gap are left out of the
   			// label.
   			for(int i=0; i<len && (! CommonUtils.isEmptyOrWhiteSpace(groups[i])); i++){
   				if (numBreaks > 0) {
   					groupBreaks.append(", ");
   				}
   				groupBreaks.append( groups[i]);    			
   				numBreaks++;
   			}
      }
      // Since a single break is always more than one character, this is effectively a test for
      // "not empty".
      if (groupBreaks.length() > 1) {
			label.append("<span class=\"label\">");
			String[] args = new String[1];
			// The break names are HTML-encoded, but the span markup around them is not.
			args[0] = ("<span class=\"measureLabel\">" + CommonUtils.htmlEncode(groupBreaks.toString()) + "</span>");
			label.append(PagePropertyBean.getMessage(pageContext, formatKey, args));
			label.append("</span>");
      }
    }

    return label.toString();
  }
  
  /**
   * Helper function for live previews.
   * @return Image source (empty string if no banner is set)
   */
	public String getHeaderImageSource() {
		CitationHeader header = getCurrentSection().getHeader(); 
		// The banner value is used as the image reference. A null header gives "" as both source
		// and title.
		String headerImage = (header == null)? "" : header.getBannerValue();
		String source = headerImage;
		
		if( !CommonUtils.isEmptyOrWhiteSpace(headerImage)) {
			ImageProcessorInterface imgProcessor = ImageProcessorFactory.getImgProcessor(getSessionScopeManager());
			source = imgProcessor.processSrcAttribute(headerImage);
		}
		return source;
	}
	
  /**
   * Helper function for live previews.
   * @return Image title (empty string if not available)
   */
	public String getHeaderImageTitle() {
		CitationHeader header = getCurrentSection().getHeader(); 
		String headerImage = (header == null)? "" : header.getBannerValue();
		String title = headerImage;
		
		if( !CommonUtils.isEmptyOrWhiteSpace(headerImage)) {
			ImageProcessorInterface imgProcessor = ImageProcessorFactory.getImgProcessor(getSessionScopeManager());
			title = imgProcessor.processTitleAttribute(headerImage);
		}
		return title;
	}

  /**
   * Helper function for live previews.
   * @return Image source (empty string if no banner is set)
   */
	public String getFooterImageSource() {
		CitationFooter footer = getCurrentSection().getFooter(); 
		String footerImage = (footer == null)? "" : footer.getBannerValue();
		String source = footerImage;
		
		if( !CommonUtils.isEmptyOrWhiteSpace(footerImage)) {
			ImageProcessorInterface imgProcessor = ImageProcessorFactory.getImgProcessor(getSessionScopeManager());
			source = imgProcessor.processSrcAttribute(footerImage);
		}
		return source;
	}
	
  /**
   * Helper function for live previews.
   * @return Image title (empty string if not available)
   */
	public String getFooterImageTitle() {
		CitationFooter footer = getCurrentSection().getFooter(); 
		String footerImage = (footer == null)? "" : footer.getBannerValue();
		String title = footerImage;
		
		if( !CommonUtils.isEmptyOrWhiteSpace(footerImage)) {
			ImageProcessorInterface imgProcessor = ImageProcessorFactory.getImgProcessor(getSessionScopeManager());
			title = imgProcessor.processTitleAttribute(footerImage);
		}
		return title;
	}
	
	public int getLayoutActionColumn() {
		return layoutActionColumn;
	}
	public void setLayoutActionColumn(int layoutActionColumn) {
		this.layoutActionColumn = layoutActionColumn;
	}
	public int getLayoutActionColumnSpan() {
		return layoutActionColumnSpan;
	}
	public void setLayoutActionColumnSpan(int layoutActionColumnSpan) {
		this.layoutActionColumnSpan = layoutActionColumnSpan;
	}
	public int getLayoutActionRow() {
		return layoutActionRow;
	}
	public void setLayoutActionRow(int layoutActionRow) {
		this.layoutActionRow = layoutActionRow;
	}
	public int getLayoutActionRowSpan() {
		return layoutActionRowSpan;
	}
	public void setLayoutActionRowSpan(int layoutActionRowSpan) {
		this.layoutActionRowSpan = layoutActionRowSpan;
	}
	public String getLayoutActionName() {
		return layoutActionName;
	}
	public void setLayoutActionName(String layoutActionName) {
		this.layoutActionName = layoutActionName;
	}
	public int getLayoutActionSourceCell() {
		return layoutActionSourceCell;
	}
	public void setLayoutActionSourceCell(int layoutActionSourceCell) {
		this.layoutActionSourceCell = layoutActionSourceCell;
	}
	public int getLayoutActionTargetCell() {
		return layoutActionTargetCell;
	}
	public void setLayoutActionTargetCell(int layoutActionTargetCell) {
		this.layoutActionTargetCell = layoutActionTargetCell;
	}
	
	public String getLayoutSelectedCells() {
		return layoutSelectedCells;
	}
	
	public int[] getLayoutSelectedCellIndices() {
		// Throws NullPointerException if setLayoutSelectedCells was never called, since the list
		// starts as null; a non-numeric entry throws NumberFormatException. For "3,7,12" the
		// result is {3, 7, 12}.
		int[] returnArray = new int[_selectedCellList.length];
		for (int iCell = 0; iCell < _selectedCellList.length; iCell++) {
			returnArray[iCell] = Integer.parseInt(_selectedCellList[iCell]);
		}
		return returnArray;
	}

		/**
		 * Cells and elements are kept in separate accessor arrays.
		 * 	
		 * @param layoutSelectedCells comma-separated list of cell indices
		 */
	public void setLayoutSelectedCells(String layoutSelectedCells) {
		// A null argument throws NullPointerException at the length check below, after the raw
		// field has already been set to null.
		this.layoutSelectedCells = layoutSelectedCells;
		if ( layoutSelectedCells.length() > 0 ) {
			// String.split drops trailing empty strings, so "4,5," yields {"4","5"}, but ",5"
			// yields {"","5"} and the empty entry later fails to parse as an int.
			_selectedCellList = layoutSelectedCells.split(",");
		} else {
			// An empty string gives an empty list rather than split's single empty entry, so the
			// index getter returns a zero-length array instead of failing to parse "".
			_selectedCellList = new String[0];
		}
	}

	public String getLayoutSelectedElements() {
		return layoutSelectedElements;
	}

	public int[] getLayoutSelectedElementIndices() {
		// Null until setLayoutSelectedElements has run; calling this first throws
		// NullPointerException.
		int[] returnArray = new int[_selectedElementList.length];
		for (int iElement = 0; iElement < _selectedElementList.length; iElement++) {
			returnArray[iElement] = Integer.parseInt(_selectedElementList[iElement]);
		}
		return returnArray;
	}

	public void setLayoutSelectedElements(String layoutSelectedElements) {
		this.layoutSelectedElements = layoutSelectedElements;
		if ( layoutSelectedElements.length() > 0 ) {
	    	_selectedElementList = layoutSelectedElements.split(",");
	    } else {
	    	_selectedElementList = new String[0];
	    }
	}
	
	public String getLayoutSelectedRows() {
		return layoutSelectedRows;
	}

	public int[] getLayoutSelectedRowIndices() {
		// Null until setLayoutSelectedRows has run; calling this first throws
		// NullPointerException.
		int[] returnArray = new int[_selectedRowList.length];
		for (int iRow = 0; iRow < _selectedRowList.length; iRow++) {
			returnArray[iRow] = Integer.parseInt(_selectedRowList[iRow]);
		}
		return returnArray;
	}

		/**
		 * @param layoutSelectedRows comma-separated list of row indices
		 */
	public void setLayoutSelectedRows(String layoutSelectedRows) {
		this.layoutSelectedRows = layoutSelectedRows;
		if ( layoutSelectedRows.length() > 0 ) {
	    	_selectedRowList = layoutSelectedRows.split(",");
		} else {
	    	_selectedRowList = new String[0];
		}

	}
	
	public String getLayoutSelectedColumns() {
		return layoutSelectedColumns;
	}
	
	public int[] getLayoutSelectedColumnIndices() {
		// Null until setLayoutSelectedColumns has run; calling this first throws
		// NullPointerException.
		int[] returnArray = new int[_selectedColumnList.length];
		for (int iColumn = 0; iColumn < _selectedColumnList.length; iColumn++) {
			returnArray[iColumn] = Integer.parseInt(_selectedColumnList[iColumn]);
		}
		return returnArray;
	}

		/**
		 * @param layoutSelectedColumns comma-separated list of column indices
		 */
	public void setLayoutSelectedColumns(String layoutSelectedColumns) {
		this.layoutSelectedColumns = layoutSelectedColumns;
		if ( layoutSelectedColumns.length() > 0 ) {
	    	_selectedColumnList = layoutSelectedColumns.split(",");
		} else {
			_selectedColumnList = new String[0];
		}

	}
	
	public String getLayoutRemoveSingleElementIndex() {
		return layoutRemoveSingleElementIndex;
	}

	public void setLayoutRemoveSingleElementIndex(String layoutSelectedElementIndex) {
		this.layoutRemoveSingleElementIndex = layoutSelectedElementIndex;
	}


}
