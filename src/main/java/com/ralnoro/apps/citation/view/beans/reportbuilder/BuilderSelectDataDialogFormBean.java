/*
 * Struts form behind the builder's select-data dialog for one CitationSection, built on the shared
 * data selection form. `initialize` binds the section, lets the superclass load the selection
 * state, and records the section's starting shape: whether the view is empty, whether the
 * selection is empty, and whether the data is OLAP or relational. `commit` is allowed only after a
 * successful `initialize`. It loads the chosen items, binds the resulting data model to the
 * section, and uses the recorded start to decide whether to synchronize or unsynchronize the
 * section and whether to turn tables into crosstabs. It then completes the visual elements with
 * the items that are new in this update, and finally closes a replaced model.
 */
package com.ralnoro.apps.citation.view.beans.reportbuilder;

import com.ralnoro.apps.citation.model.iq.data2.CalculatedItemBean;
import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.DataSelectionException;
import com.ralnoro.apps.citation.model.iq.data2.DataSourceAcquisitionModel;
import com.ralnoro.apps.citation.model.iq.data2.section.SectionDataSelectionModel;
import com.ralnoro.apps.citation.model.rom2.CitationReport;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.view.beans.report.AbstractDataSelectionForm;
import com.ralnoro.apps.citation.view.beans.report.DataSelectorInterface;
import com.ralnoro.iquery.metadata.business.InformationMap;
import com.ralnoro.servlet.tbeans.html.TreeView;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import com.ralnoro.apps.citation.util.Log;

public class BuilderSelectDataDialogFormBean extends AbstractDataSelectionForm implements DataSelectorInterface {
	
	private CitationSection _section;
	/**
	 * Set true by the constructor and by a successful `initialize`, and false only when the
	 * superclass initialization throws.
	 */
	private boolean _isInitializedFromSection = false;
	private String _calculatedItemName = null;
	private String _calculatedItemExpression = null;
	private boolean _startedOutEmpty = false;
	/**
	 * These starting-state flags are written by `initialize` and compared by `commit`. The OLAP
	 * and relational flags are updated only when the starting selection was not empty, so
	 * otherwise they keep their previous values.
	 */
	private boolean _startedOutSelectionEmpty = false;
	private boolean _startedOutNonEmptyOLAP = false;
	private boolean _startedOutNonEmptyRelational = false;

	private boolean _connectedToVisualElements = false;
	
	private String _selectedMeasureName = null;
	
	private int _selectedFunctionIndex = 0;
	
	/**
	 * Starts true and is copied into the checkbox by `initialize`. `commit` updates it from the
	 * checkbox only when the section has a table, then uses it to choose the completion type.
	 */
	private boolean _hiddenPersistedCheckBoxState = true;
	
	private boolean _completeVisualElementsChecked = true;
	
	private TreeView _sourceTreeView = null;
    
    
	/**
	 * With the flag true, `isInitialized` depends only on the superclass until an `initialize`
	 * call fails.
	 */
	public BuilderSelectDataDialogFormBean() {
        super();
        
		// default this to true unless informed otherwise
		_isInitializedFromSection = true;
    }
	
	public CitationSection getSection() {
	    return _section;
	}
	
	public String getCalculatedItemName() {
	    return _calculatedItemName;
	}
	public void setCalculatedItemName(String name) {
	    _calculatedItemName = name;
	}

	public String getCalculatedItemExpression() {
	    return _calculatedItemExpression;
	}
	public void setCalculatedItemExpression(String expression) {
	    _calculatedItemExpression = expression;
	}
	/**
	 * @return the selectedFunctionIndex
	 */
	public int getSelectedFunctionIndex() {
		return _selectedFunctionIndex;
	}
	/**
	 * @param selectedFunctionIndex the selectedFunctionIndex to set
	 */
	public void setSelectedFunctionIndex(int selectedFunctionIndex) {
		_selectedFunctionIndex = selectedFunctionIndex;
	}
	/**
	 * @return the _selectedMeasureName
	 */
	public String getSelectedMeasureName() {
		return _selectedMeasureName;
	}
	/**
	 * @param measureName the _selectedMeasureName to set
	 */
	public void setSelectedMeasureName(String measureName) {
		_selectedMeasureName = measureName;
	}
	
	
	public boolean isCompleteVisualElementsChecked() {
	    return _completeVisualElementsChecked;
	}
	
	
	public void setCompleteVisualElementsChecked(boolean completeVisualElementsChecked) {
	    _completeVisualElementsChecked = completeVisualElementsChecked;
	}
	
	/**
	 * @return the sourceTreeView
	 */
	public TreeView getSourceTreeView() {
	    return _sourceTreeView;
	}
	/**
	 * @param sourceTreeView the sourceTreeView to set
	 */
	public void setSourceTreeView(TreeView sourceTreeView) {
	    _sourceTreeView = sourceTreeView;
	}
	/**
	 * Sets up this form from the given section and records its starting state.
	 * @param section
	 */
	public void initialize(CitationSection section, SessionScopeManager sessionScopeManager) throws DataSelectionException {
	    getLog().log(Log.DEBUG, "ENTERING initialize(CitationSection, SessionScopeManager)...");
		// `_section` is assigned before `super.initialize` runs, so `getSection` already returns
		// it during that call. On failure it is cleared and the flag is set false, so `commit`
		// then throws IllegalStateException.
		try {
	    	_section = section;
	    	super.initialize(section, sessionScopeManager);
		} catch (DataSelectionException dse) {
			_section = null;
			_isInitializedFromSection = false;
			throw dse;
		}
		_isInitializedFromSection = true;
		// A view counts as non-empty, and so as connected to visual elements, only when it has
		// visual elements and at least one of them has data.
		_startedOutEmpty = isViewEmpty();
		_connectedToVisualElements = !_startedOutEmpty;
		
		setCompleteVisualElementsChecked(_hiddenPersistedCheckBoxState);
		
		// A null model counts as a non-empty selection. That makes the OLAP flag false and the
		// relational flag true.
		_startedOutSelectionEmpty = getDataSelectionModel() == null ? false : getDataSelectionModel().getResultSetDataItemCount() < 1;
		if (!_startedOutSelectionEmpty) {
			_startedOutNonEmptyOLAP = getDataSelectionModel() == null ? false : getDataSelectionModel().isOLAP();
			_startedOutNonEmptyRelational = !_startedOutNonEmptyOLAP;
		}
		
		// Replaces any previous name with the localized default for custom items;
		// `sessionScopeManager` must not be null.
		setCalculatedItemName(sessionScopeManager.getL10N().getString("calculate.data.item.custom.txt"));
	}
	
    /**
     * Returns true if this form is initialized
     *
     * <p>
     * Descendant classes should override this method if applicable and call
     * super.isInitialized() first
     * </p>
     */
    public boolean isInitialized() {
        // True only when both the superclass reports initialized and the section-level
        // initialization did not fail.
        boolean	retval = super.isInitialized();
        
        if	(retval) {
            retval = _isInitializedFromSection;
        }
        
        return	(retval);
    }

    public boolean isFunctionsEnabled() {
    	boolean			olapAndTimeHierarchy = false;
    	
    	// Enabled only for OLAP data whose information map has a time category. Any exception
    	// while looking up the data source or the map yields false.
    	try {
    		String				dataSourceUrl = getEffectiveDataSourceLocation();
    		DataSourceAcquisitionModel	dataSourceAcquisitionModel = getDataSourceHelper();
    		InformationMap				infoMap = dataSourceAcquisitionModel.getInformationMap(dataSourceUrl);
    		olapAndTimeHierarchy = super.isOLAP() && CitationSection.infoMapHasTimeCategory(infoMap);
    	} catch (Exception e) {
    	}
        
    	return	(olapAndTimeHierarchy);
    }
    
    public boolean isHaveTable() {
		return	(getSection().getNumberOfTables() > 0);
	}
	
	public boolean isViewEmpty() {
		CitationSection section = getSection();
		return	((section.getVisualElementCount() < 1) || (!section.isVisualElementsWithData()));
	}

	public void commit() throws CitationReportException, DataSelectionException {

	    // Guards every later step, since they all need the section bound by `initialize`.
	    if	(!isInitialized()) {
	        throw new IllegalStateException("CODING ERROR: < Form has not been initialized successfully" +
	        								" -- See initialize(CitationSection, SessionScopeManager) >");
	    }
	    
	    CitationSection					section = getSection();
	    // Snapshot of the section's items before the update, used below to find the items this
	    // commit added.
	    List							sectionItemsB4Update = Arrays.asList(section.getResultSetDataItems());

	    // Loads the dialog's selected items; the model read just below is the one bound to the
	    // section.
	    loadSelectedDataItems();

	    SectionDataSelectionModel		oldDataModel = section.getDataModel();
	    SectionDataSelectionModel		newDataModel = getDataSelectionModel();

	    // A different model object means the data changed, so conditions and reference lines tied
	    // to the old data are dropped, and elements linked over the old data are unlinked.
	    if	(oldDataModel != newDataModel) {
		    CitationReport	report = section.getReport();

		    report.removeAllConditionsInSection(section);
		    report.removeAllReferenceLinesInSection(section);
		    section.unsynchronize();
		}
		
		// A changed model is validated before it is bound to the section. After
		// `synchronizeWithData` it is validated again in every case.
		boolean	validateB4SectionBinding = (oldDataModel != newDataModel);
		
		if	(validateB4SectionBinding) {
    	    newDataModel.validateDataSelectionModel();
		}
    
    	section.setDataModel(newDataModel);
    
        section.synchronizeWithData();

	    newDataModel.validateDataSelectionModel();
	    
	    int	finishingDataItemCount = section.getResultSetDataItemCount();
	    
	    // Example: the section started with relational items and now has OLAP data with 4 items,
	    // no stored process and no synchronization, so it gets synchronized.
	    if	(((_startedOutSelectionEmpty) || (_startedOutNonEmptyRelational)) &&
	    	 (getDataSelectionModel().isOLAP()) &&
	    	 (!section.containsStoredProcess()) &&
			 (finishingDataItemCount > 0) &&
             (!section.isSynchronized())) {
	        section.synchronize();
	    }
		
	    // The reverse move, from OLAP or empty to relational data with items, unsynchronizes a
	    // synchronized section.
	    if	(((_startedOutSelectionEmpty) || (_startedOutNonEmptyOLAP)) &&
	    	 (!getDataSelectionModel().isOLAP()) &&
			 (finishingDataItemCount > 0) &&
             (section.isSynchronized())) {
	        section.unsynchronize();
	    }
	    
	    // Removing every item from a selection that started non-empty also unsynchronizes the
	    // section.
	    if	((!_startedOutSelectionEmpty) && (finishingDataItemCount < 1)) {
	        section.unsynchronize();
	    }

	    // Moving from empty or relational data to OLAP makes the tables crosstabs, as the wizard
	    // and a table added in the builder are made over OLAP data.
	    if	(((_startedOutSelectionEmpty) || (_startedOutNonEmptyRelational)) && (getDataSelectionModel().isOLAP())) {
	    	for (Iterator it = section.getVisualElements().iterator(); it.hasNext();) {
	    		Object element = it.next();
	    		if (element instanceof CitationTable) ((CitationTable)element).setType(CitationTable.CROSSTAB_TYPE);
	    	}
	    }

	    // keep only the items that were added by this update
	    List	newSectionItems = CommonUtils.getSizeVariantList(section.getResultSetDataItems());
		int		nsiIndex;
		DataItemBean	sectionItem;

		// Walks backwards so that removing by index never shifts an element not yet visited.
		// Example: with items [A,B,C] and A present before the update, only [B,C] remain.
		for	(nsiIndex = newSectionItems.size() - 1; nsiIndex >= 0; nsiIndex--) {
			sectionItem = (DataItemBean)newSectionItems.get(nsiIndex);
			if	(sectionItemsB4Update.contains(sectionItem)) {
				newSectionItems.remove(nsiIndex);
			}
		}
		
	    // Without a table the checkbox is not taken over, so the false value set by `reset` cannot
	    // overwrite the stored state.
	    if	(isHaveTable()) {
	    	_hiddenPersistedCheckBoxState = isCompleteVisualElementsChecked();
	    }
	    
	    // Type 2 is used when the stored checkbox state is true, and type 3 otherwise.
	    int		completionType = (_hiddenPersistedCheckBoxState) ?	2 :
	    															3;
	    
	    section.completeVisualElements(completionType, newSectionItems);
	    
	    // The old model is closed only after the new one is bound, and only when it was actually
	    // replaced.
	    if	((oldDataModel != null) && (oldDataModel != newDataModel)) {
	        oldDataModel.close();
	    }
	}

	public AbstractDataSelectionForm getDataSelectionForm() {
		return (this);
	}

	/**
	 * User-provided selection data is cleared only after initialization. The checkbox is set false
	 * because an unchecked HTML box is not submitted, so leaving it true would ignore an unchecked
	 * box.
	 */
	public void reset(ActionMapping mapping, HttpServletRequest request) {
		if	(isInitialized()) {
			clearUserProvidedDataSelectionInfo();
		}
		
		setCompleteVisualElementsChecked(false);
	}

	/**
	 * Always returns an empty ActionErrors, so this form adds no validation errors of its own.
	 */
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
		ActionErrors errors = new ActionErrors();
		
		return	(errors);
	}
	
	public String toString() {
	    StringBuffer					outStr = new StringBuffer(500).append(this.getClass().getName()).append(" Content dump:").
                                                            					 append("\n\t");
		String[]						selectedMapItemIds = getSelectedMapItemIds();
		String[]						selectedResultItemIds = getSelectedResultItemIds();
		String[]						selectedDataItemNames = getSelectedDataItemDisplayNames();

		// The display names and result item IDs are read by the same index, with the count taken
		// from the map item IDs array.
		if	((selectedMapItemIds != null) &&
			 (selectedDataItemNames != null)) {
			int				idCount = selectedMapItemIds.length;
			int				i;

			outStr.append("Standard: selected items\t=");

			for	(i = 0; i < idCount; i++) {
				outStr.append("\n\t\t[").append(i).append("]=").append(selectedDataItemNames[i]).
														append(", map item ID=").append(selectedMapItemIds[i]).
				   										append(", result set item ID=").append(selectedResultItemIds[i]);
			}
			outStr.append("\n\t");
		}
		
		outStr.append("Custom Items: ");
		int						calcItemCount = getCalculatedItemCount();
		CalculatedItemBean		calcItemBean;
		
		for	(int i = 0; i < calcItemCount; i++) {
			calcItemBean = getCalculatedItem(i);
			
			outStr.append("\n\t\t[").append(i).append("] = name -> ").append(calcItemBean.getLabel()).
									 append(", expression -> ").append(calcItemBean.getExpression());
		}
		
		outStr.append("\n");
		return	(outStr.toString());
	}
	
	public void setDefaults(int defaults) {
	    getLog().log(Log.DEBUG, "ENTERING BuilderSelectDataDialogFormBean SET DEFAULTS....");
		super.setDefaults(defaults);
		// The calculated item name and expression are blanked only when the DEFAULTS_DATA_SOURCE
		// flag is set in `defaults`.
		if (isFlagSet(DEFAULTS_DATA_SOURCE, defaults)) {
			setCalculatedItemName("");
			setCalculatedItemExpression("");
		}
	    getLog().log(Log.DEBUG, "EXITING BuilderSelectDataDialogFormBean SET DEFAULTS....");
	}

	public ActionMessage transformDataSelectionException(DataSelectionException dsException) {
			int				reasonCode = dsException.getReasonCode();
			ActionMessage	error;
			
			// Reason code 13 gives the illegal-expression message, with the exception's context as
			// its argument when that context is a String. Every other code uses the superclass
			// mapping.
			switch	(reasonCode) {
			    case 13:
			        if	(dsException.getContextOrOtherInfo() instanceof String) {
			            String	ctxString = (String)dsException.getContextOrOtherInfo();

			            error = new ActionMessage("error.builder.illegal.expression.fmt.txt",
			            						  ctxString);
			        }
			        else {
						error = new ActionMessage("error.builder.illegal.expression.fmt.txt");
			        }
			        break;
			    default:
					error = super.transformDataSelectionException(dsException);
			        break;
			}
			
			return	(error);
	}
	
	public boolean isDataItemInUse(DataItemBean dib) {
		// Asks the bound section whether the item is used; this requires `initialize` to have set
		// the section.
		return	(getSection(). isDataItemInUse(dib));
	}
	
	public boolean isSelectedDataItemInUseAt(int index) {
		// Looks up the selected item at `index` and applies the same in-use check to it.
		DataItemBean		dib = getSelectedDataItem(index);
		
		return	(isDataItemInUse(dib));
	}

    protected void setDataSelectionModel(SectionDataSelectionModel dataSelectionModel) {
        super.setDataSelectionModel(dataSelectionModel);
	}

	public boolean is_startedOutEmpty() {
		return _startedOutEmpty;
	}
	public void set_startedOutEmpty(boolean empty) {
		_startedOutEmpty = empty;
	}

	/**
	 * @return the _connectedToVisualElements
	 */
	public boolean isConnectedToVisualElements() {
		return _connectedToVisualElements;
	}
	/**
	 * @param flag the _connectedToVisualElements to set
	 */
	public void setConnectedToVisualElements(boolean flag) {
		_connectedToVisualElements = flag;
	}
	public boolean isDetailData() {
	    return getSection().isDetailData();
	}
	
	public ActionMessage validateCalculatedItem() {
	    // Checks the stored calculated item name and expression through the superclass validator;
	    // null means they are acceptable.
	    return	(validateCalculatedItem(_calculatedItemName, _calculatedItemExpression));
	}
}
