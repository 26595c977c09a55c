package com.ralnoro.apps.citation.view.beans.filterrank.list;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.DataSelectionException;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankException;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.filterrank.relational.FormatRules;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemActionType;
import com.ralnoro.iquery.metadata.business.FilterItem;
import com.ralnoro.iquery.metadata.business.step.StepInterface;
import com.ralnoro.iquery.metadata.business.step.olap.DataItemRankFilter;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.physical.Measure;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Bean (managed view bean) that encapsulates the information needed to manage a
 * Filter/Rank entry. Remember, each row in a Filter/Rank list refers to either
 * 1) ALL items of a data item or 2) a filtered/ranked list of the items of a
 * data item.
 *
 */
public class FilterRankDataItemBean extends DataItemBean {

    /**
     * Created lazily by getFilterDefinitionForm and rebuilt by every call to
     * _initFilterInformation.
     */
    private FilterDefinitionForm _filterForm = null;
    private FilterRankDialogModel_List _filterModel = null;

    /**
     * The selected item is what the user is editing. The effective item is what was in force
     * before, and undo restores it.
     */
    private Object  _selectedFilterOrRank = null;
    private Object  _effectiveFilterOrRank = null;

    /**
     * Package-private, so beans are built only by the list dialog model, which supplies the log
     * and session manager.
     */
    FilterRankDataItemBean(DataItem dataItem, FilterRankDialogModel_List filterModel)
        throws DataSelectionException
    {
        super(dataItem);
        _filterModel = filterModel;
    }


    public String getId() {
        return getDataItem().getIntraModelID();
    }

    public String getLabel() {
        return getDataItem().getLabel();
    }

    /**
     *
     * @return <code>true</code> if filters are supported for this data item
     */
    boolean isDataBasedFilterAllowed() {
        return getDataItem().isActionSupported(DataItemActionType.STEP_DATABASED_FILTER);
    }

    /**
     *
     * @return <code>true</code> if member filters are supported for this data item
     */
    boolean isMemberFilterAllowed() {
        return getDataItem().isActionSupported(DataItemActionType.STEP_MEMBER_FILTER);
    }

    FilterRankDialogModel_List _getFilterModel() { return _filterModel; }


    /**
     * Method returns the filter defintion form object used to model UI requests.
     * @return filterForm
     */
     public FilterDefinitionForm getFilterDefinitionForm() {
        // The form is built on first access from whatever is selected at that time.
        if (_filterForm == null)
            _initFilterInformation();

        return _filterForm;
    }


    /**
     * Method retrieves the filtertype. Used to work with proper
     * setting of filter definition form for filter or ranking
     * record
     */
    public int getFilterType() {
        return getFilterDefinitionForm().getFilterType();
    }

    Object getEffectiveFilterOrRank() {
        return _effectiveFilterOrRank;
    }

    /**
     * Method retrieves the selected filter instance.
     * @return <code>FilterItem</code> or <code>DataItemRankFilter</code>
     */
    Object getSelectedFilterOrRank() { return _selectedFilterOrRank; }


   /**
     * Method sets the effective filter (a valid filter selector used by underlying data item).
     */
    protected void setEffectiveFilterRank(Object filterOrRank) {
        _effectiveFilterOrRank = filterOrRank;
    }


    /**
     * Method sets the selected filterOrRank (can be a <code>FilterItem</code>
     * or a <code>DataItemRankFilter</code>), When set to differ from current
     * effective filter a justification for a commit exists
     * @param filterOrRank filter or ranking step; null if the user has selected
     * to represent all the items.
     */
    void setSelectedFilterRank(Object filterOrRank) {
        // The check uses reference identity, so passing the current object again does nothing.
        // Null always passes and means all items are shown.
        if (filterOrRank != _selectedFilterOrRank) {

            // If filterOrRank is non-nul, make sure of its type
            if (
                    (filterOrRank != null) &&
                    (!isFilter(filterOrRank)) &&
                    (!isRanking(filterOrRank))
            ) {
                throw new IllegalArgumentException(
                        "filterOrRank parameter is not of a valid type");
            }
            _selectedFilterOrRank = filterOrRank;
        }
    }


    /**
     * Method returns true if the selected filter is a basic filter item
     * @return <code>true</code> if the selected filter is a filter.
     */
    public boolean isFiltered() {
        return isFilter(getSelectedFilterOrRank());
    }


    /**
     * Method returns true if the selected filter is a DataItemRankFilter
     * @return <code>true</code> if the selected filter is a DataItemRankFilter.
     */
    public boolean isRanked() {
        return isRanking(getSelectedFilterOrRank());
    }


    /**
     * Convenience static method returns true if the <code>Object</code> parameter is a
     * regular <code>FilterItem</code>.
     * @return true if <code>Object</code> is a a regular <code>FilterItem</code> object
     */
    static boolean isFilter(Object object) {
        return (object instanceof FilterItem);
    }


    /**
     * Convenience static method returns true if the <code>Object</code> parameter is a
     * ranking item (<code>DataItemRankFilter</code>) object.
     * @return true if object is a a ranking object
     */
    static boolean isRanking(Object object) {
        return (
                (object instanceof DataItemRankFilter) ||
                (object instanceof com.ralnoro.iquery.metadata.business.step.relational.DataItemRankFilter)
        );
    }


    /**
     * Method clears all information related to the selected filter.
     */
    void clearSelectedFilterRankInformation() {
        setSelectedFilterRank(null);
    }



    //-----------------------------------------------------------------------------------------
    // Static helper methods
    //-----------------------------------------------------------------------------------------

    /**
     * A convenience method used to obtain the measure unique name for a measured Data Item.
     *
     * @param   measureDataItem
     * @throws  IllegalArgumentException if measureDataItem does not refer to a
     *                                   measure expression
     */
    public static String getMeasureUniqueName(FilterRankDataItemBean measureDataItem) {
        // Callers should check isMeasure first. A non-measure expression throws, and a null
        // expression fails with NullPointerException while the message is being built.
        ExpressionInterface expression = measureDataItem.getDataItem().getExpression();
        if (!(expression instanceof Measure)) {
            throw new IllegalArgumentException(
                "FilterRankDataItemBean::getMeasureUniqueName ===> \n" +
                "\tmeasureDataItem parameter does not represent a measure.\n" +
                "\tparamater of type := " + expression.getClass().getName() +
                "\n\tVerify using isMeasure() b4 calling");
        }

        String outString;
        try {
            outString = ((Measure) expression).getMeasureUniqueName();
        } catch (MetadataException exc) {
            measureDataItem.getLog().log(Log.INFO, exc);
            // A metadata failure is logged and gives an empty name instead of an exception, so
            // callers must handle "".
            outString = ""; // blank empty string
        }
        return  outString;
    }


    //--------------------------------------------------------------------------------
    // Internal use accessors
    //--------------------------------------------------------------------------------

    protected Log getLog() {
        return _getFilterModel().getLog();
    }


    private SessionScopeManager _getSessionScopManager() {
        return _getFilterModel().getSessionScopeManager();
    }

    //--------------------------------------------------------------------------------
    // Behavior methods
    //--------------------------------------------------------------------------------


    /**
     * Method commits the selected filter/ranking information to the underlying
     * data item.
     */
    void commitFilterInformation() throws FilterRankException {
        try {
            BusinessQuery  queryToAssignFilters = _getFilterModel().getFilterableQueryDefinition();
            DataItem dataItemToFilterRank = getDataItem();

            if (isFiltered()) {
                FilterItem selectedFilter = (FilterItem) getSelectedFilterOrRank();

                getLog().log(Log.DEBUG, "commiting selected Filter");
                queryToAssignFilters.getBusinessModel().addBusinessItem(selectedFilter);
            } else if (isRanked()) {
                // We KNOW it is a ranking object...
                StepInterface selectedRanking = (StepInterface) getSelectedFilterOrRank();
                // Only add the ranking when it differs from the effective ranking.
                if (
                        selectedRanking != getEffectiveFilterOrRank()
                ) {
                    dataItemToFilterRank.addStep(selectedRanking);
                }
            }

        } catch (MetadataException exc) {
            // Metadata failures are wrapped with code 30 for the caller.
            throw new FilterRankException(30, exc);
        }
    }


    /**
     * Method undoes a commit. Restores underlying query expression to previous
     * state
     */
    void undoFilterInformationCommit() {
        getLog().log(Log.INFO, "ENTERING _undoFilterInformationCommit()...");
        try {
            // now put old one back....
            BusinessQuery  queryModel = _getFilterModel().getFilterableQueryDefinition();
            DataItem dataItemToFilterRank = getDataItem();

            // First, we need to 'take out' the currently selected filter from the biz model....
            if (isFiltered()) {
                queryModel.getBusinessModel().removeBusinessItem((FilterItem) getSelectedFilterOrRank());
            } else if (isRanked()) {
                _removeStep(dataItemToFilterRank, (StepInterface) getSelectedFilterOrRank());
            }

            Object prevFilterOrRank = getEffectiveFilterOrRank();
            if (isFilter(prevFilterOrRank)) {
                // Now add the old (previous) filter...
                queryModel.getBusinessModel().addBusinessItem((FilterItem) prevFilterOrRank);
            } else if (isRanking(prevFilterOrRank)) {
                // restore the ranking step if it is no longer among the steps
                List stepList = dataItemToFilterRank.getSteps();
                // Restoring the ranking only when it is missing avoids a duplicate step when the
                // selected and effective rankings are the same object.
                if ((stepList != null) && (!stepList.contains(prevFilterOrRank))) {
                    dataItemToFilterRank.addStep((StepInterface) prevFilterOrRank);
                }
            }

        } catch (MetadataException exc) {
            getLog().log(Log.INFO, exc);
        }

        getLog().log(Log.INFO, "EXITING _undoFilterInformationCommit()...");
    }


    /**
     * Matches by reference and removes only the first match.
     */
    private void _removeStep(DataItem dataItem, StepInterface stepToRemove) {
        List steps = dataItem.getSteps();
        if (steps == null) return;

        int stepsCount = steps.size();
        for (int i = 0; i < stepsCount; i++) {
            StepInterface currStep = (StepInterface) steps.get(i);
            if (currStep == stepToRemove) {
                dataItem.removeStep(i);
                return;
            }
        }
    }

    /**
     *  Method clears the steps of the underlying data item.
     */
    void clearSteps() {
        try {
            // remove the steps...
            DataItem iqDi = this.getDataItem();
            // Replaces the list with a new empty one instead of clearing it, so nobody holding the
            // old list sees it change. Any failure is logged, not rethrown.
            iqDi.setSteps(new ArrayList<>(0));

        } catch (Exception exc) {
            getLog().log(Log.ERROR,  exc);
        }
    }


    /**
     * Method assigns a filter or ranking step (which can be null to indicate
     * no filtering or ranking) back to the encapsulated dataItem.
     * Method should be called when the user has not (potentially) made changes to the
     * data item but instead when the state is previously defined.
     */
    void initializeFilterRankInformation(Object filterOrRank) {
        // Both references are set to the same object, so nothing differs until the user changes
        // the selection. The form is rebuilt afterwards, so it reflects that state.
        setEffectiveFilterRank(filterOrRank);
        setSelectedFilterRank(filterOrRank);
        _initFilterInformation();
    }


    /**
     * Method initializes the filter definition form based on the selected filter
     */
    private void _initFilterInformation() {
        SessionScopeManager smgr = _getSessionScopManager();

        _filterForm = new FilterDefinitionForm();
        _filterForm.setSessionScopeManager(smgr);
        // The data item must be set before the date and formatting setup below, since the form's
        // getters read it.
        _filterForm.setDataItem(this);

        if (isDateOrTime()) {
            _filterForm.initializeAllDateInfo(new Date(), smgr);
        }

        // Initialization of filter form depends on what is the currently selected (filter or rank)
        int selectedFilterType = FilterDefinitionForm.FILTER_NONE;

        // Initialize status attributes of the filterForm prior using FilterDefinitionFormProcessor,
        // including the formatted comparison flag.
        _filterForm.setFormattedComparison(false);

        boolean isFormattedComparisonAllowed =
                FormatRules.isNewFormattedComparisonAllowed(getDataItem());
        if (isFormattedComparisonAllowed) {
            _filterForm.allowFormattedComparisons();
        } else {
            _filterForm.disallowFormattedComparisons();
        }


        if (isFiltered()) {
            getLog().log(Log.DEBUG, "initializing filterForm based on selected filter...");
            // Any failure during processor initialization is logged and the form falls back to
            // FILTER_NONE, so the dialog still opens.
            selectedFilterType = _initFilterFormBasedOnFilter(_filterForm, (FilterItem) getSelectedFilterOrRank());
        } else if (isRanked()) {
            getLog().log(Log.DEBUG, "initializing filterForm based on selected ranking...");
            selectedFilterType = _initFilterFormBasedOnRanking(_filterForm, (StepInterface) getSelectedFilterOrRank());
        } else {
            _filterForm.setFilterType(selectedFilterType);
        }

    }


    /**
     * Method handles (exception transforming) initialization of <code>FilterDefinitionForm</code> object
     * based on the specified FilterItem.
     * @param filterForm the form to initialize
     * @param filter The filter used to initialize <code>filterForm</code>.
     */
    private int _initFilterFormBasedOnFilter(FilterDefinitionForm filterForm, FilterItem filter) {
        int filterType;
        try {
            FilterDefinitionFormProcessor.initialize(
                    filterForm,
                    filter,
                    filterForm.getSessionScopeManager()
            );
        } catch (Exception exc) {
            getLog().log(Log.INFO, exc);
            filterForm.setFilterType(FilterDefinitionForm.FILTER_NONE);
        }
        filterType = filterForm.getFilterType();
        return filterType;
    }


    /**
     * Method initializes <code>FilterDefinitionForm</code> based on a data item ranking (step).
     * @param filterDefinitionForm The form to initialize/modify
     * @param dataItemRankFilter   The step that is used to populate the form
     * @return the filterType (<code>FilterDefinitionForm.FILTER_*</code> that set the <code>FilterDefinitionForm</code> filter type.
     */
    private int _initFilterFormBasedOnRanking(FilterDefinitionForm filterDefinitionForm, StepInterface dataItemRankFilter) {
        int filterType = FilterDefinitionForm.FILTER_NONE;

        // Only relational rankings can fill the form. An olap DataItemRankFilter is rejected here
        // even though isRanking accepts it.
        if (dataItemRankFilter instanceof com.ralnoro.iquery.metadata.business.step.relational.DataItemRankFilter) {
            filterType = FilterDefinitionForm.FILTER_RANK;
            setSelectedFilterRank(dataItemRankFilter);
            _initFilterForm((com.ralnoro.iquery.metadata.business.step.relational.DataItemRankFilter) dataItemRankFilter,
                    filterDefinitionForm);
            filterDefinitionForm.setFilterType(filterType);
            return filterType;
        } else {
            getLog().log(Log.INFO, "Could not initialize form with ranking information. Detected rank of invalid type.");
            filterDefinitionForm.setFilterType(filterType);
            return filterType;
        }
    }


    /**
     * Method searches the list of steps looking for one that qualifies as
     * being a ranking.
     * @return <code>StepInterface</code> that is a ranking or <code>null</code> if none
     * can be found.
     */
    static StepInterface getRankingCandidate(DataItem dataItem) {
        StepInterface dataItemRankFilter = null;
        List steps = dataItem.getSteps();

        if (steps != null) {
            int stepCount = steps.size();
            if (stepCount > 0) {
                // We need to find LAST ranking step (if one exists)
                for (int i = stepCount - 1; i >= 0; i--) {
                    StepInterface currentStep = (StepInterface) steps.get(i);
                    if (
                            (currentStep instanceof DataItemRankFilter) ||
                            (currentStep instanceof com.ralnoro.iquery.metadata.business.step.relational.DataItemRankFilter)
                    ) {
                        dataItemRankFilter = currentStep;
                        break;
                    }
                }
            }
        }
        return dataItemRankFilter;
    }


    /**
     * Method initializes the FilterDefinitionForm with attributes of Ranking step.
     * @param rankingFilter The  filter (which we know is a ranking...)
     * @param filterForm    The form to be initialized.
     */
    private void _initFilterForm(com.ralnoro.iquery.metadata.business.step.relational.DataItemRankFilter rankingFilter,
            FilterDefinitionForm filterForm) {
        int rankAmt = rankingFilter.getValue();
        // A rank order of 0 means top and any other value means bottom. A rank type of 1 means
        // percent. Only the fields for the active side are filled. The other side's amount is set
        // to null and its flags to false.
        boolean isTopRanking = (0 == rankingFilter.getRankOrder());
        boolean isPercentRanking = (1 == rankingFilter.getRankType());

        filterForm.setRankingOrder(isTopRanking ? FilterDefinitionForm.RANKING_ORDER_TOP : FilterDefinitionForm.RANKING_ORDER_BOTTOM);
        filterForm.setBottomPercentRanking(isTopRanking ? false : isPercentRanking);
        filterForm.setTopPercentRanking(isTopRanking ? isPercentRanking : false);

        filterForm.setBottomRankingAmount(isTopRanking ? null :Integer.toString(rankAmt));
        filterForm.setTopRankingAmount(isTopRanking ? Integer.toString(rankAmt) : null);

        boolean isIncludeTies = rankingFilter.isIncludeTies();
        // The model stores include-ties, while the form stores exclude-ties, so the value is
        // inverted.
        filterForm.setTopExcludeTies(isTopRanking ? (! isIncludeTies) : false);
        filterForm.setBottomExcludeTies(isTopRanking ? false : (! isIncludeTies));

        // Set expression class id field of the filter form
        filterForm.setExpressionClassId("EXPR_CLASS_RANK");
    }


}
