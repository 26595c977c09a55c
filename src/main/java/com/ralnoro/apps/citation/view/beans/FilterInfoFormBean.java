package com.ralnoro.apps.citation.view.beans;

import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.rom2.CitationReport;
import com.ralnoro.apps.citation.model.rom2.DataInfoHandler;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.dataselectors.filters.FilterValueFormatter;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.report.models.LinkedContainer;
import com.ralnoro.report.models.VisualElement;
import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.render.data.DataItemRoleProviderFactory;
import com.ralnoro.report.render.data.DefaultDataItemRoleProviderFactory;
import com.ralnoro.servlet.tbeans.html.AppliedFilters;
import com.ralnoro.swing.models.DataItemRoleProvider;
import com.ralnoro.swing.models.WRSAppliedFiltersTransform;

import java.text.Format;
import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * This class is the form showing the filter and data information of a visual element.
 */
public final class FilterInfoFormBean extends ActionForm {

    /**
     * Serialization 
     */
    public static final long serialVersionUID = 420L;

    
    private VisualElement _element;
    private boolean _isViewMode;
    private Locale _locale;
    private String _dataDescription;

    /**
     * Populates the filter information of the visual element.
     *
     * @param isViewMode false if the object to display is for edit mode. (This is needed because formatting of relational filters differs between edit mode and view mode.)
     * @param sessionScopeManager the sessionScopeManager for the object.
     *
     * @return an error to be reported in IF error dialog. Null if no error.
     */
    public ActionMessage populateFilterInfo(
    boolean isViewMode,
    SessionScopeManager sessionScopeManager) {
        ActionMessage error = null;
        // Throws NullPointerException if no visual element was set, and IllegalStateException if
        // the element has no SASReport.
        if (_element.getSASReport() == null) {
            throw new IllegalStateException("No SASReport has been set for this form");
        }
        _isViewMode = isViewMode;
        _locale = sessionScopeManager.getLocale();
        // The description is captured once here; later calls to getDataSourceDescription() read
        // the element afresh.
        _dataDescription = getDataSourceDescription();

        // Always returns null as written; failures surface as exceptions instead.
        return error;
    }

    /**
     * Reset method override
     *
     * @param mapping this mapping used to select this instance
     * @param request the servlet request we are processing
     *
     * @return n/a
     */
    public void reset(ActionMapping mapping, HttpServletRequest request) {}

    /**
     * Validate method override
     *
     * @param mapping the mapping used to select this instance
     * @param request the servlet request we are processing
     *
     * @return an empty errors object
     */
    public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {

        ActionErrors errors = new ActionErrors();
        // No validation applies; the form is populated by code rather than from request
        // parameters.
        return errors;
    }

    /**
     * Sets object that this form is used to show filter information for.
     * 
     * @param visualElement VisualElement object that this form is used to show filter information for.
     * @return void
     */
    public void setVisualElement(VisualElement visualElement) {
        _element = visualElement;
    }

    /**
     * Returns whether the object that this form is used to show filter information for is a table
     * 
     * @return true if the element the form is based on is a Table. Otherwise, false.
     */
    public boolean isTable() {
        return _element instanceof com.ralnoro.report.models.table.Table;
    }

    /**
     * Returns whether the object that this form is used to show filter information for is multidimensional
     * 
     * @return true if the element the form is based on is OLAP. Otherwise, false.
     */
    public boolean isMultiDimensional() {
        if (_element != null) {
            // Returns false when there is no element or no business query, rather than throwing.
            BusinessQuery businessQuery = CitationReport.getBusinessQuery(_element);
            if (businessQuery != null) {
                return DataUtils.isOLAP(businessQuery.getBusinessModel());
            }
        }
        return false;
    }

    /**
     * Returns whether the object that this form is used to show filter information for is in view mode
     * (The view mode is important when formatting filters.)
     * 
     * @return true if the object that this form is used to show filter information for is in view mode
     */
    public boolean isViewMode() {
        return _isViewMode;
    }
    
    /**Builds the role provider factory for applied filters using a 
     * DefaultDataItemRoleProviderFactory
     * @return always returns a non-null DataItemRoleProviderFactory instance
     */
    
    private DataItemRoleProviderFactory _appliedFiltersRoleProviderFactory = null;
    private DataItemRoleProviderFactory _getAppliedFiltersDataItemRoleProviderFactory() {
        // Created lazily once and reused for every getAppliedFilters() call on this form.
        if(_appliedFiltersRoleProviderFactory == null) {
            _appliedFiltersRoleProviderFactory = new DefaultDataItemRoleProviderFactory();
        }
        return _appliedFiltersRoleProviderFactory;
    }

    /**
     * Returns the AppliedFilters tbean configured with the correct model and data item role provider 
     * 
     * @return AppliedFilters tbean
     */
    public AppliedFilters getAppliedFilters() {
        // Build Applied Filters tbean
        AppliedFilters _appliedFilters = new AppliedFilters();
        // A new tbean is built on every call, so settings on one returned instance do not carry
        // over.
        _appliedFilters.setTitleDisplayed(2);
        // The locale is null until populateFilterInfo has run.
        _appliedFilters.setLocale(_locale);
        _appliedFilters.setNoFilterTextDisplayed(true);
        _appliedFilters.setParentFiltersDisplayed(true);
        _appliedFilters.setUseUnfilteredMetadata(true);
        _appliedFilters.setRelationalFilterTextTransform(new WRSAppliedFiltersTransform());

        // Set the prompt string according to whether we are in view mode
        Format relationalFilterValueFormatter = _appliedFilters.getRelationalFilterValueFormatter();

        if( relationalFilterValueFormatter instanceof com.ralnoro.dataselectors.filters.FilterValueFormatter){
            FilterValueFormatter filterValueFormatter = (FilterValueFormatter)relationalFilterValueFormatter;
            // View mode uses pattern argument {2} for prompt values and edit mode uses {0}, as
            // relational filters are shown differently in the two modes.
            String promptFormatString = isViewMode() ? "{2}" : "{0}";
            filterValueFormatter.setPromptFormatString(promptFormatString);
        }


        BusinessQuery businessQuery = null;
        DataItemRoleProvider roleProvider = null;
        // An element in a synchronized container shows the linked container's filters, so the
        // query and role provider both come from the container.
        if( CitationReport.isInSynchronizedContainer(_element)) {
            LinkedContainer linkedContainer = CitationReport.getLinkedContainer( _element);
            businessQuery = CitationReport.getBusinessQuery(linkedContainer);
            roleProvider = _getAppliedFiltersDataItemRoleProviderFactory().newDataItemRoleProvider(linkedContainer );
        }else{
            businessQuery = CitationReport.getBusinessQuery(_element );
            roleProvider = _getAppliedFiltersDataItemRoleProviderFactory().newDataItemRoleProvider(_element );
        }
        // Without a business query no model is set and the tbean renders with no filter model.
        if( businessQuery != null ) {
            _appliedFilters.setModel( businessQuery );
            _appliedFilters.setDataItemRoleProvider( roleProvider );      
        }

        return _appliedFilters;
            
    }

    /**
     * Returns list of data items for a given object
     * 
     * @return list of data items
     */
    public List getDataItems() {
        return DataInfoHandler.getDataItemList(_element);
    }
    
    /**
     * Returns the data source name.
     *
     * @return the data source name
     */
    public String getDataSourceName() {
        return DataInfoHandler.getDataSourceName(_element);
    }

    /**
     * Returns the data source description.
     *
     * @return the data source description
     */
    public String getDataSourceDescription() {
        return DataInfoHandler.getDataSourceDescription(_element);
    }

    /**
     * Returns the data description stored by populateFilterInfo.
     *
     * @return the data description
     */
    public String getDataDescription() {
        return _dataDescription;
    }
}
