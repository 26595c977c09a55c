/*
 * Backs a filter-and-rank dialog for a list table. It wraps each result item of the query in a
 * FilterRankDataItemBean, offers the filterable ones through a combo box model, and keeps a second
 * list of measure and date/time items. Opening the dialog rebuilds both lists, matches the
 * existing filters and rankings of the filterable query to their items, and selects the first
 * item. Request commands then switch the selected item, change its filter type, or load values and
 * search results for relational browse-search selectors. Closing the dialog commits every item's
 * form back into the query's filters and ranking steps while holding the query definition's
 * monitor.
 */
package com.ralnoro.apps.citation.view.beans.filterrank.list;

import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.DataSelectionException;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankException;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankUtil;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.RelationalConditionHelper;
import com.ralnoro.apps.citation.model.rom2.CitationVisualElement;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.datetime.DateTimeFieldForm;
import com.ralnoro.apps.citation.view.beans.filterrank.FilterRankDialogModel;
import com.ralnoro.apps.citation.view.beans.filterrank.FilterRankInvocationContext;
import com.ralnoro.apps.citation.view.tbeans.html.datetime.WRSDatePicker;
import com.ralnoro.apps.citation.view.tbeans.html.dualselector.RelationalBrowseSearchSelector;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.CompoundFilter;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.FilterItem;
import com.ralnoro.iquery.metadata.business.Reason;
import com.ralnoro.iquery.metadata.business.step.StepInterface;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.render.view.html.adapters.table.TableAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.event.ListDataListener;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * Title: List Rank Filter Model Description: This class acts as Model (MVC) for
 * filter and rank processing --> MODEL part in JSP)
 * 
 */

public class FilterRankDialogModel_List extends FilterRankDialogModel implements ComboBoxModel
{

    // == == == == == == == == == == == Constants == == == == == == == =

    /** Filter context of a selected category item */
    public static final int CONTEXT_CATEGORY_LIST = 3;

    /** Filter context of a selected measure item */
    public static final int CONTEXT_MEASURE_LIST = 7;

    /** Filter context of a selected date/time item */
    public static final int CONTEXT_DATE_LIST = 3;

    /** Filter context when no item is selected */
    public static final int CONTEXT_UNKNOWN = 0;

    // == == == == == == == == == == == Instance Variables == == == = =

    /** Current filter context - indicates how filter has been requested */
    private int _dataItemFilterContext = CONTEXT_UNKNOWN;

    /** zero based index of currently selected item */
    private int _selectedIndex = -1;

    /** object model (COMBOBOX) for selection of DataItems to filter */
    private DefaultComboBoxModel _dataItemComboModel = new DefaultComboBoxModel();

    /** object model (LIST) for selection of MEASURE DataItems/Filters */
    private DefaultComboBoxModel _measureListModel = new DefaultComboBoxModel();
    
    /**
     * Index the client asks to switch to, stored through the setters below before a
     * change-selection command runs; the default -1 fails the range check in the change handler,
     * so nothing is switched.
     */
    private int _newSelectedDataItemIndex = -1;
    
    /** Command identifier for list handling request */
    public static final String CMD_CHANGE_SELECTED_DATA_ITEM = 
            "CMD_CHANGE_SELECTED_DATA_ITEM";
    
    /**
     * Command ids are compared with getCommandId in processApplyDialogRequest, and each one
     * selects a single handler; an id matching none of them falls through to the action provider
     * path.
     */
    public static final String CMD_CHANGE_FILTER_TYPE =
            "CMD_CHANGE_FILTER_TYPE";
    
    public static final String CMD_LOAD_FILTER_VALUES =
            "CMD_LOAD_FILTER_VALUES";
    
    public static final String CMD_LOAD_SEARCH_RESULTS =
            "CMD_LOAD_SEARCH_RESULTS";
    
    /**
     * Name of a request parameter; when its value equals CMD_LOAD_SEARCH_RESULTS, the
     * search-results load runs even if the model's own command id is different.
     */
    public static final String CF_CMD_KEY = "CfCmdKey";
    
    /**
     * Constructs a new (unused) FilterRankDialogModel_List instance
     */
    public FilterRankDialogModel_List()
    {
        super();
    }

    /**
     * Constructs a new FilterRankDialogModel_List instance
     * 
     * @param listTable The Table report object associated with this model
     * @param smgr Block/Session scoped information manager
     */
    public FilterRankDialogModel_List(Table listTable,
            SessionScopeManager smgr)
            throws FilterRankException
    {
        // Delegates with a null TableAdapter, so the base model is built from the table and
        // session scope manager alone.
        this(listTable, null, smgr);
    }

    /**
     * Constructs a new FilterRankDialogModel_List instance
     * 
     * @param listTable The Table report object associated with this model
     * @param tableAdapter The TableAdapter report object associated with this model
     * @param smgr Block/Session scoped information manager
     */
    public FilterRankDialogModel_List(Table listTable, 
            TableAdapter tableAdapter,
            SessionScopeManager smgr)
            throws FilterRankException
    {
        super(listTable,tableAdapter,smgr);
    }

    // == == == == == == == == == == == Helper functions == == = = === === == ==

    /**
     * Returns the Log used by this class, see {@link Log}
     * 
     * @return The log to use for this class
     */
    protected Log getLog()
    {
        return super.getLog();
    }

    /**
     * Returns the BusinessQuery (data model) definition whose filters are
     * edited by this filter rank item model
     * 
     * @return Filterable business query definition
     */
    protected BusinessQuery getFilterableQueryDefinition()
    {
        return super.getFilterableQueryDefinition();
    }

    /**
     * Returns associated BusinessQuery (data model) definition associated with
     * this filter rank item model
     * 
     * @return Active business query definition
     */
    protected BusinessQuery getQueryDefinition()
    {
        return super.getQueryDefinition();
    }

    /**
     * Returns current (block or session scoped) SessionScopeManager
     * 
     * @return Current SessionScopeManager
     */
    protected SessionScopeManager getSessionScopeManager()
    {
        return super.getSessionScopeManager();
    }

    /**
     * Returns <code>true</code> if and only if there is at least one visible
     * DataItem available and it is allowed to filter data selection
     * (dataSession)
     * 
     * @return <code>true</code> if and only if there is at least one visible
     *         DataItem available and it is allowed to filter data selection
     * 
     */
    public boolean isFilterSessionEnabled()
    {
        // Both conditions must hold: the base model must allow filtering, and the combo list must
        // hold at least one filterable item. Items that appear only in the measure list are not
        // counted by getSize.
        if (!super.isFilterSessionEnabled())
        {
            return false;
        }

        if (getSize() < 1)
        {
            return false;
        }

        return true;
    }

    /**
     * Linear search of the combo items by intra-model id that returns the first match or null. An
     * item that isFilterableItem excluded from the combo is never found here. intraModelId must be
     * non-null, because equals is called on it.
     */
    private FilterRankDataItemBean _getById(String intraModelId)
    {
        FilterRankDataItemBean retval = null;
        int dataItemCount = getSize();
        FilterRankDataItemBean frDib;
        
        for (int i = 0; i < dataItemCount; i++)
        {
            frDib = (FilterRankDataItemBean) this.getElementAt(i);
            if (intraModelId.equals(frDib.getDataItem().getIntraModelID()))
            {
                retval = frDib;
                break;
            }
        }
        return retval;
    }

    /**
     * Assigns the existing filters of the filterable query to the matching
     * FilterRankDataItemBean (one filter per DataItem); items left without a
     * filter are checked for an existing ranking.
     */
    private void _assignFilterRankSelections()
    {

        BusinessQuery queryToAssignFilters = getFilterableQueryDefinition();

        int dataItemCount = this.getSize();

        // choose correct filter list (simple and/or advanced) to use.
        Collection filtersToAssign = _getAssignableFilters(queryToAssignFilters);

        // if (configuredDibCount == dataItemCount) --> we are done
        int configuredDibCount = 0;

        // Keys are the intra-model ids that already have a filter. A second filter that resolves
        // to the same item is ignored, so each bean is initialised with at most one filter. Which
        // filter counts as first follows the hash order returned by _getAssignableFilters, not the
        // query's order.
        Map filterAssignmentMap = new HashMap(dataItemCount);
        Iterator filterIterator = filtersToAssign.iterator();

        while (filterIterator.hasNext())
        {
            FilterItem filterToAssign = (FilterItem) filterIterator.next();
            // A filter that yields no data item candidate is skipped and does not count toward
            // configuredDibCount.
            DataItem dataItemCandidate = 
                    RelationalConditionHelper.getDataItemBasedOnCandidate(filterToAssign);
            if (null != dataItemCandidate)
            {
                String diIntraModelId = dataItemCandidate.getIntraModelID();
                FilterRankDataItemBean filterableDib = 
                        _getById(diIntraModelId);
                // The item must be in the combo list, and its data item must belong to the same
                // business model object as the filterable query; the models are compared by
                // reference, not by equals.
                if (filterableDib != null && 
                    dataItemCandidate.getBusinessModel() == 
                        queryToAssignFilters.getBusinessModel())
                {
                    if (!filterAssignmentMap.containsKey(diIntraModelId))
                    {
                        //Create the filterForm associated with this data item
                        filterableDib.initializeFilterRankInformation(filterToAssign);
                        filterAssignmentMap.put(diIntraModelId, filterToAssign);
                        ++configuredDibCount;
                    }
                }
            }
            // Once every combo item has a filter, no further assignment is possible. For example,
            // with 3 items and 3 matched filters the loop stops even if more filters remain.
            if (dataItemCount == configuredDibCount)
            {
                // Every item in masterDibList has been assigned an associated
                // filter --> break
                break;
            }
        }

        // Check the remaining unfiltered items for an existing ranking
        if (configuredDibCount < dataItemCount)
        {
            FilterRankDataItemBean rfDib;
            // Only beans that still report isFiltered false are checked for a ranking candidate,
            // so an item that took a filter above never also gets a ranking step here.
            for (int i = 0; i < dataItemCount; i++)
            {
                rfDib = (FilterRankDataItemBean) this.getElementAt(i);
                if (!rfDib.isFiltered())
                {
                    StepInterface rankingCandidate = 
                         FilterRankDataItemBean.getRankingCandidate(rfDib.getDataItem());
                    if (rankingCandidate != null)
                    {
                        rfDib.initializeFilterRankInformation(rankingCandidate);
                    }
                }
            }
        }
        filterAssignmentMap = null;
    }

    /**
     * Flattens the query's filters: each compound filter is split into simple filters by
     * FilterRankUtil, and any other filter is used as it is. Each filter is stored as its own key,
     * so filters equal by equals collapse into one entry. The returned values come in HashMap
     * order, not query order.
     */
    private Collection _getAssignableFilters(BusinessQuery queryModel)
    {

        List dsOnlyEffectiveFilters;
        
        synchronized (queryModel)
        {
            dsOnlyEffectiveFilters = queryModel.getFilters();            
        }

        int dsOnlyFilterCount = dsOnlyEffectiveFilters.size();
        Map assignableFilterMap = new HashMap(dsOnlyFilterCount + 2);

        Iterator dsFilterIter = dsOnlyEffectiveFilters.iterator();
        while (dsFilterIter.hasNext())
        {
        	
            FilterItem dsFilter = (FilterItem) dsFilterIter.next();
            if (dsFilter instanceof CompoundFilter)
            {
                Iterator compoundComponentIterator = 
                        FilterRankUtil.toSimpleFilters(
                                (CompoundFilter) dsFilter).iterator();
                FilterItem simpleFilter;
                while (compoundComponentIterator.hasNext())
                {
                    simpleFilter = (FilterItem) compoundComponentIterator.next();
                    assignableFilterMap.put(simpleFilter, simpleFilter);
                }
            } else
            {
                assignableFilterMap.put(dsFilter, dsFilter);
            }
        }
        return assignableFilterMap.values();
    }

    private void _updateModelContext()
    {
        // Sets the filter context from the selected item: date/time items get CONTEXT_DATE_LIST
        // and measures CONTEXT_MEASURE_LIST (7). Any other item also gets CONTEXT_DATE_LIST, which
        // has the same value 3 as CONTEXT_CATEGORY_LIST. With no selection the context is
        // CONTEXT_UNKNOWN (0).
        FilterRankDataItemBean currDib = 
                this.getSelectedDataItemToFilter();

        if (currDib != null)
        {
            if (currDib.isDateOrTime())
            {
                _dataItemFilterContext = CONTEXT_DATE_LIST;
            } else if (currDib.isMeasure())
            {
                _dataItemFilterContext = CONTEXT_MEASURE_LIST;
            } else
            {
                _dataItemFilterContext = CONTEXT_DATE_LIST;
            }
        } else
        {
            _dataItemFilterContext = CONTEXT_UNKNOWN;
        }
    }

   
    /**
     * Answer the question: may this DataItem be offered for filtering/ranking
     * in the data item combo box
     * 
     * @param dataItem The DataItem to examine
     * @return <code>true</code> if and only if DataItem can be filtered;
     *          <code>false</code> otherwise
     */
    private boolean isFilterableItem(DataItem dataItem)
    {
    	
        // --> Verify whether element containing DataItem
        // is referenced as a GroupBreakItem. If so,
        // it cannot be filtered/ranked
        
        if (CitationVisualElement.isReferenceToGroupBreakItem(dataItem,
        		this.getViewElement()))
        {
            return false;
        }
        
        //we don't want to add webLinkEnabled items to data item combo box
        if (DataItemBean.isHTMLWebLinkEnabled(dataItem))
        {
            return false;
        }
        
        // Exclusions come first: items referenced as group breaks and web-link items are refused.
        // A synchronized view element then offers only categories. Otherwise an item qualifies
        // when it is not percent-of-total and is a date/time, category or measure item. For
        // example, a percent-of-total measure is refused in the unsynchronized branch.
        if (this.isViewElementSynchronized())
        {
            return DataItemBean.isCategory(dataItem);
        } else
        {
            // By De Morgan this reads: not percent-of-total and (date/time or category or
            // measure).
            return !(
                       DataItemBean.isPercentOfTotal(dataItem) ||
                         !(
                            DataItemBean.isDateOrTime(dataItem) ||
                             (DataItemBean.isCategory(dataItem)) ||
                             DataItemBean.isMeasure(dataItem)
                          )
                    );
        }
    }

    /**
     * Package-private access to the second list, which holds measure and date/time items. It is
     * filled with the combo in _addAvailableDataItem and cleared with it, but getSize and
     * getElementAt never read it.
     */
    DefaultComboBoxModel getMeasureListModel()
    {
        return _measureListModel;
    }

    /**
     * Wraps DataItem in a FilterRankDataItemBean and adds it to the list of
     * options available for item selection.
     * 
     * @param dataItem
     *            The DataItem to extract information from
     * @return The fully wrapped FilterRankDataItemBean item
     */
    private FilterRankDataItemBean _addAvailableDataItem(DataItem dataItem) 
                        throws FilterRankException
    {
        // if parent combobox is for CATEGORIES ONLY and/or MEASURES/DATE_TIME
        // THEN
        // add DataItem using correct tbean's model.

        Log logger = this.getLog();

        logger.log(Log.DEBUG, new StringBuffer().append("\n\n<<<<<<<<<<<<< Processing ").append(
                dataItem.getLabel()).append(" >>>>>>>>>>>>>>").toString());

        logger.log(Log.DEBUG, new StringBuffer().append("\tExpression class name := ").append(
                dataItem.getExpression().getClass().getName()).toString());


        try
        {
            FilterRankDataItemBean dib = null;
            // One bean is created for each result item, and the same instance can go into both
            // lists, so both lists refer to one filter form for that item. An item that qualifies
            // for neither list is still built and returned, just not listed.
            dib = new FilterRankDataItemBean(dataItem, this);

            if (isFilterableItem(dataItem))
            {
                logger.log(Log.DEBUG, 
                    "Adding " + dataItem.getLabel() + 
                        " to data items list");
                _dataItemComboModel.addElement(dib);
            }

            // Add measures and date-time items to measure list
            // --> filtering for % of total is not allowed,
            // and as a result, % of total items are not allowed here.

            if (!DataItemBean.isPercentOfTotal(dataItem))
            {
                if (DataItemBean.isMeasure(dataItem) ||
                    DataItemBean.isDateOrTime(dataItem))
                {
                    logger.log(Log.DEBUG, 
                                   "Adding " + dataItem.getLabel() +
                                               " to MEASURE combo");
                    this.getMeasureListModel().addElement(dib);
                }
            }
            return dib;
        } catch (DataSelectionException dsExc)
        {
            // The data selection failure is wrapped as a FilterRankException with code 33.
            // processOpenDialogRequest turns it into one global error and empties both lists.
            throw new FilterRankException(33,dsExc);
        }
    }

    /**
     * Returns the current filter context. The filter context can be one of:
     * {@link #CONTEXT_CATEGORY_LIST} {@link #CONTEXT_DATE_LIST}
     * {@link #CONTEXT_MEASURE_LIST} {@link #CONTEXT_UNKNOWN}
     * 
     * @return the filter context
     */
    public int getFilterContext()
    {
        // The value is set only by _updateModelContext, which runs on every selection change
        // through _setSelectedItem; _isValidFilterType reads it as a bitmask of allowed filter
        // types.
        return _dataItemFilterContext;
    }

    /**
     * Text that Integer.parseInt rejects, including null, yields false instead of an exception.
     */
    public boolean isFilterTypeCharged(String filterTypeAsString)
    {
        try
        {
            int parsedFt = Integer.parseInt(filterTypeAsString);
            return isFilterTypeCharged(parsedFt);
        } catch (NumberFormatException exc)
        {
            return false;
        }
    }

    public boolean isFilterTypeCharged(int filterType)
    {
        // With no selection, getFilterDefinitionForm hands back a new form, so the answer then
        // comes from a form that has never been charged.
        FilterDefinitionForm filterForm = this.getFilterDefinitionForm();
        if (filterForm != null)
        {
            return filterForm.isCharged(filterType);
        }
        return false;
    }

    private boolean _isValidFilterType(int filterType)
    {
        // A type is valid when all of its bits are present in the context. Context 3 (binary 011)
        // allows types 1 and 2 but not 4, because 4 & 3 is 0. Context 7 allows 1, 2 and 4. Context
        // 0 allows none of them.
        return (filterType & this.getFilterContext()) == filterType;
    }

    public boolean isAllowedFilterType(int filterType)
    {
        FilterRankDataItemBean selectedDib = 
                    this.getSelectedDataItemToFilter();
        // With no selected item no type is allowed, which also keeps setSelectedFilterType from
        // reaching a null bean.
        boolean retval = (selectedDib != null);
        if (retval)
        {
            FilterDefinitionForm filterForm = 
                    selectedDib.getFilterDefinitionForm();
            retval = isAllowedFilterType(filterType, filterForm);
        }
        return retval;
    }

    /**
     * Ranking (type 4) needs both the context bit and the form's own isRankingAllowed; types 1 and
     * 2 depend only on the context. filterForm must be non-null when the type is 4 and the context
     * bit is set.
     */
    boolean isAllowedFilterType(int filterType, FilterDefinitionForm filterForm)
    {
        boolean retval = _isValidFilterType(filterType);
        // filter type 4 = rank
        if (retval && filterType == 4)
        {
            retval = filterForm.isRankingAllowed();
        }
        return retval;
    }

    public List getAllowedFilterTypes()
    {
        // Builds one [type id as text, message key] pair for each allowed type, in the fixed order
        // 1, 2, 4. For example, a category item in context 3 yields two pairs even if its form
        // allows ranking, because the context lacks bit 4.
        ArrayList retList = 
            new ArrayList(5);
        String[] typeArray;

        // filter types: 1 = no filter, 2 = filter, 4 = rank
        if (isAllowedFilterType(1))
        {
            typeArray = new String[] { 
                    new Integer(1).toString(),
                    "rankAndFilter.filterType.noFilter.txt" };
            retList.add(typeArray);
        }
        if (isAllowedFilterType(2))
        {
            typeArray = new String[] { 
                    new Integer(2).toString(),
                    "rankAndFilter.filterType.filter.txt" };
            retList.add(typeArray);
        }
        if (isAllowedFilterType(4))
        {
            typeArray = new String[] { 
                    new Integer(4).toString(),
                    "rankAndFilter.filterType.rank.txt" };
            retList.add(typeArray);
        }
        return retList;
    }

    public int getSelectedFilterType()
    {
        // Type 1 (no filter) is reported when nothing is selected.
        int filterType = 1;
        FilterRankDataItemBean dib = 
                this.getSelectedDataItemToFilter();
        if (dib != null)
        {
            filterType = dib.getFilterType();
        }
        return filterType;
    }

    private boolean otherRankedItems(FilterRankDataItemBean dib)
    {
        // Scans the combo items for a ranked bean other than dib, compared by reference.
        // processFilterRankForm uses the result to allow only one ranking among the listed items.
        boolean retval = false;
        int diCount = this.getSize();
        FilterRankDataItemBean rankableDib;
        for (int i = 0; i < diCount; i++)
        {
	        rankableDib = (FilterRankDataItemBean) getElementAt(i);
	        if ((rankableDib != dib) && rankableDib.isRanked())
	        {
	            retval = true;
	            break;
	        }
        }
        return retval;
    }

    public void setSelectedFilterType(int filterType)
    {
        // A type that is not allowed, including any request made while nothing is selected, is
        // only logged at ERROR level, and the form keeps its previous type.
        if (isAllowedFilterType(filterType))
        {
            FilterRankDataItemBean dib = 
                this.getSelectedDataItemToFilter();
            dib.getFilterDefinitionForm().setFilterType(filterType);
        } else
        {
            this.getLog().log(
                    Log.ERROR, 
                    getMessage(
                            "wrs.view.beans.errorInvalidFilter.txt",""));
        }
    }

    public void setSelectedFilterType(String filterType)
    {
        try
        {
            // Unparseable text is logged with the same message as a disallowed type and changes
            // nothing.
            int filterTypeInt = Integer.parseInt(filterType);
            setSelectedFilterType(filterTypeInt);
        } catch (NumberFormatException exc)
        {
            this.getLog().log(
                    Log.ERROR, 
                    getMessage(
                            "wrs.view.beans.errorInvalidFilter.txt",""));
        }
    }
    
    public FilterDefinitionForm getFilterDefinitionForm()
    {
        FilterRankDataItemBean dib = 
            this.getSelectedDataItemToFilter();

        // Returns a new empty form when nothing is selected, so callers always get a form from
        // this path; changes made to that new form are not kept by the model.
        FilterDefinitionForm filterDefinitionForm = (dib != null) ? 
                        dib.getFilterDefinitionForm() :
                        new FilterDefinitionForm();
        return filterDefinitionForm;
    }
    
    private void _chargeFilterTypeIfNeeded(int filterType,
            FilterDefinitionForm filterForm)
    {
        // Marks the given type as charged on the form with no check. Opening the dialog, changing
        // the selection and changing the filter type each call this for the form's current type.
        filterForm.setCharged(filterType, true);
    }
        
    public ActionErrors validate(ActionMapping mapping, 
                HttpServletRequest request)
    {
        // The Struts entry point validates every item's form, not only the selected one.
        return validate(false,mapping,request);
    }
    /**
     * Validates the filter forms of the data items of this model.
     * 
     * @param selectedDataItemOnly Whether ONLY the active selected DataItem
     *            should be validated (if <code>false</code> ALL filters are
     *            validated regardless of the active selection status)
     * @return <code>{@link ActionErrors}</code> to return to controller;
     *          returns empty {ActionErrors} object if everything is
     *          formatted correctly
     */
    public ActionErrors validate(boolean selectedDataItemOnly, 
            ActionMapping mapping, HttpServletRequest request)
    {
        FilterRankDataItemBean diBean;
        
        ActionErrors outErrors = new ActionErrors();
        if (selectedDataItemOnly)
        {
            // only validate selected filter form (response data)
            int selectedIndex = this.getSelectedIndex();
            // The selected bean is passed on as it is, so this branch expects a selection to
            // exist.
            diBean = getSelectedDataItemToFilter();
            
            ActionErrors diErrors = 
                _validateFilterRankDataItemBean(
                        diBean, mapping, request);
            
            if (!diErrors.isEmpty())
            {   
                StringBuffer strPropertyName = 
                    new StringBuffer(50);
                
                ActionMessage error;
                // Errors are filed under a property path built from the selected index. For
                // example, with items A, B, C and B selected, they go under
                // elementAt[1].filterForm, which ties them to B's form in the view.
                strPropertyName.append("elementAt[")
                               .append(selectedIndex)
                               .append("].filterForm");
                
                Iterator currErrorsIter = diErrors.get();
                while (currErrorsIter.hasNext())
                {
                    error = (ActionMessage) currErrorsIter.next();
                    outErrors.add(strPropertyName.toString(), error);
                }
            }
        } else
        {
            
            int diCount = getSize();
            // Each item is validated in turn and its errors are filed under its own index, so one
            // call can return errors for several items.
            for (int i = 0; i < diCount; i++)
            {
                diBean = (FilterRankDataItemBean) getElementAt(i);
                ActionErrors currErrors = 
                    _validateFilterRankDataItemBean(diBean, 
                                mapping,request);
                if (!currErrors.isEmpty())
                {
                    StringBuffer strPropertyName =
                        new StringBuffer(50);
                    ActionMessage error;
                    strPropertyName.append("elementAt[")
                                   .append(i)
                                   .append("].filterForm");
                    
                    Iterator currErrorsIter = currErrors.get();
                    while (currErrorsIter.hasNext())
                    {
                        error = (ActionMessage) currErrorsIter.next();
                        outErrors.add(strPropertyName.toString(), error);
                    }
                }
            }
        }
        return outErrors;
    }

    
    private static ActionErrors _validateFilterRankDataItemBean(
                FilterRankDataItemBean dataItemBean,
                ActionMapping mapping,
                HttpServletRequest request)
    {
        ActionErrors retval;
        // An item whose filter type is FILTER_NONE skips form validation and contributes an empty
        // error set.
        if (dataItemBean.getFilterType() == FilterDefinitionForm.FILTER_NONE)
        {
            retval = new ActionErrors();
        } else
        {
            FilterDefinitionForm filterForm = 
                dataItemBean.getFilterDefinitionForm(); 
            retval = filterForm.validate(mapping,request);
        }
        return retval;
    }
    
    public void processOpenDialogRequest(FilterRankInvocationContext invocationContext,
                                                 HttpServletRequest request,
                                                 ActionErrors errors)
    {

        BusinessQuery queryDefn = this.getQueryDefinition();
        // Opening needs a query definition; without one an IllegalStateException is thrown before
        // either list is touched.
        if (queryDefn == null)
        {
            throw new IllegalStateException(
                    "DataSelection has NOT been set!!!");
        }
        // Both lists are emptied before rebuilding, so reopening the dialog does not add a second
        // bean for the same item.
        _dataItemComboModel.removeAllElements();
        this.getMeasureListModel().removeAllElements();

        // The result items are read, wrapped and matched to filters while holding the query
        // definition's monitor, which is the same monitor processCloseDialogRequest takes when
        // committing.
        synchronized (queryDefn)
        {

            List dataItems = queryDefn.getResultItems();
            if (dataItems != null)
            {
            
                Iterator diIter = dataItems.iterator();
                DataItem dataItem;
                while (diIter.hasNext())
                {
                    try
                    {
	                    dataItem = (DataItem) diIter.next();
	                    _addAvailableDataItem(dataItem);
                    } catch (FilterRankException frExc) 
                    {
 
                        // One refused item ends the whole open: both lists are cleared, a single
                        // global error is added, and the method returns before any item is
                        // selected or charged.
                        _dataItemComboModel.removeAllElements();
                        this.getMeasureListModel().removeAllElements();
                        
                        this.getLog().log(Log.WARN, frExc);
                        errors.add(ActionErrors.GLOBAL_MESSAGE,
                                new ActionMessage(
                                        "error.filter.rank.creation." +
                                            "dataItemRefusedFilter.txt")
                                 );
                        return;
                    }
                }
            }

            // Assign (actually display) filter/rank options by matching
            // data items to filters stored in data model
            _assignFilterRankSelections();
        }

        // reset selected index by choosing first selection.
        setSelectedIndex(getSize() > 0 ? 0 : -1);

        // The selected item's current filter type is marked charged, as it is after a selection
        // change.
        FilterRankDataItemBean selectedDib = 
            this.getSelectedDataItemToFilter();
        if (selectedDib != null)
        {
            FilterDefinitionForm initialActiveFilterForm =
                selectedDib.getFilterDefinitionForm();
            int initialFilterType = initialActiveFilterForm.getFilterType();
            // Charge initial filter type value
            _chargeFilterTypeIfNeeded(initialFilterType, 
                    initialActiveFilterForm);
        }
    }
    
    /**
     * General entry to handle AJAX requests
     * 
     * @param errors action errors collection to add errors to.
     */
    public void processApplyDialogRequest(HttpServletRequest request,
            HttpServletResponse response,
            ActionErrors errors)
    {
        // The model's command id picks the handler, and the search-results command is also
        // recognised through the CfCmdKey parameter. Any other id falls back to the CMDID request
        // parameter, which goes to the active selector's action provider. An IOException from that
        // path becomes a global error instead of propagating.
        String cmdId = this.getCommandId();    	 	
        getLog().log(Log.DEBUG, "processing command ~~ ", cmdId);
        
        if (CMD_CHANGE_SELECTED_DATA_ITEM.equals(cmdId))
        {
	        _processChangeDataItemSelectionRequest(
	                    request, 
	                    response,
	                    errors);
        } else 
        if (CMD_CHANGE_FILTER_TYPE.equals(cmdId))
        {
            _processChangeFilterTypeRequest(
                    request,
                    response,
                    errors);
        } else 
        if (CMD_LOAD_FILTER_VALUES.equals(cmdId))
        {
            _processLoadFilterValues(
                    request,
                    response,
                    errors);
        } else 
        if (CMD_LOAD_SEARCH_RESULTS.equals(cmdId) ||
                CMD_LOAD_SEARCH_RESULTS.equals(request.getParameter(CF_CMD_KEY)))
        {
            _processLoadSearchResultsCommand(
                    errors);
        }
        else
        {
            cmdId = request.getParameter("CMDID");
         
            try
            {
                _processActionProviderEvent(cmdId, request, response);
            } catch (IOException e)
            {
            	errors.add(ActionErrors.GLOBAL_MESSAGE,
            			new ActionMessage(e.getLocalizedMessage()));
            }
        }
    }
    
    private void _processChangeFilterTypeRequest(HttpServletRequest request,
            HttpServletResponse response,
            ActionErrors errors)
    {
        // The active form's relational browse-search selectors are set to null, and the form's
        // current type is marked charged.
        FilterDefinitionForm activeFilterForm = 
                this.getFilterDefinitionForm();
        if (activeFilterForm != null)
        {
            // release current RBS select controls
            activeFilterForm.setFormattedRBSSelector(null);
            activeFilterForm.setUnformattedRBSSelector(null);
            int filterType = 
                activeFilterForm.getFilterType();
            _chargeFilterTypeIfNeeded(filterType,activeFilterForm);
        }
    }

    
    private void _processLoadSearchResultsCommand(ActionErrors errors)
    {
        // Returns without effect unless the active form has a data item bean that uses a
        // browse-search selector. That means a date/time item compared by formatted value, or a
        // category item for which isDataItemTypeInOnly is false; the same test appears in the
        // other two selector handlers.
        FilterDefinitionForm activeFilterForm = 
            this.getFilterDefinitionForm();
        
        if (activeFilterForm == null)
        {
            return;
        }
    
        DataItemBean dib = activeFilterForm.getDataItemBean();
        if (dib == null)
        {
            return;
        }
        
        boolean applicableForRBS =
                (
                    ( dib.isDateOrTime() &&
                      activeFilterForm.isFormattedComparison()
                    ) ||
                    ( dib.isCategory() &&
                            !activeFilterForm.isDataItemTypeInOnly()
                    )                        
                );
        if (!applicableForRBS)
        {
            return;
        }
                
        // Drop the current RBS selectors so they are re-created
        // with the new search results
        activeFilterForm.setFormattedRBSSelector(null);
        activeFilterForm.setUnformattedRBSSelector(null);
                // Load search results
        boolean formattedValueLoadRequest =
                activeFilterForm.isFormattedComparison();
        // value type: 0 = formatted, 1 = unformatted
        int valueType;
        // Value type 0 is used for a formatted comparison and 1 for any other comparison.
        if (formattedValueLoadRequest)
        {
            valueType = 0;
        } else
        {
            valueType = 1;
        }
                
        // Loading of search results requires the SessionScopeManager
        // of the filter form.
        SessionScopeManager smgr = activeFilterForm.getSessionScopeManager();
        // Uses the form's own session scope manager rather than this model's. A non-null returned
        // message is added as a global error.
        ActionMessage loadError =
            activeFilterForm.loadSearchResults(smgr,valueType);
        if (loadError != null)
        {
            errors.add(ActionErrors.GLOBAL_MESSAGE,
                            loadError);
        }
        
    }
    
    private void _processActionProviderEvent(String cmdId, HttpServletRequest request, HttpServletResponse response)
            throws IOException
    {

        // Applies the same selector test as the load handlers, then forwards the command only when
        // cmdId is not blank and the selector for the current comparison mode already exists; no
        // selector is created here.
        FilterDefinitionForm activeFilterForm = this
                .getFilterDefinitionForm();

        if (activeFilterForm == null)
        {
            return;
        }

        DataItemBean dib = activeFilterForm
                .getDataItemBean();
        if (dib == null)
        {
            return;
        }

        boolean applicableForRBS = ((dib.isDateOrTime() && activeFilterForm
                .isFormattedComparison()) || (dib.isCategory() && !activeFilterForm
                .isDataItemTypeInOnly()));
        if (!applicableForRBS)
        {
            return;
        }

        
        if (!CommonUtils.isEmptyOrWhiteSpace(cmdId))
        {

        	HttpActionProvider ap = null;
	        if (activeFilterForm.isFormattedComparison())
	        {    
                RelationalBrowseSearchSelector rbsSelector = activeFilterForm.getFormattedRBSSelector();

	            if (rbsSelector != null)
	            {
	            	// The form's currently selected values are copied into the selector before its
	            	// action provider runs, so the command works on the selection the form holds.
	            	rbsSelector.setSelectedValues(activeFilterForm.getSelectedFormattedValuesAsList());
	        		ap = rbsSelector.getActionProvider();
	            }
	        }
	        else
	        {
                RelationalBrowseSearchSelector rbsSelector = activeFilterForm.getUnformattedRBSSelector();
	            if (rbsSelector != null)
	            {
	            	rbsSelector.setSelectedValues(activeFilterForm.getSelectedUnformattedValuesAsList());
	        		ap = rbsSelector.getActionProvider();
	            }
	        }
	        
	        // When the selector for the comparison mode is absent, the command is dropped without
	        // an error.
	        if (ap != null)
	        {
	        	ap.executeCommand(request, response, response);
	        
			}
        }
    }
    
    private void _processLoadFilterValues(HttpServletRequest request,
            HttpServletResponse response,
                ActionErrors errors)
    {
        FilterDefinitionForm activeFilterForm = 
            this.getFilterDefinitionForm();
        boolean applicableForRBS;
       
        if (activeFilterForm != null)
        {
            DataItemBean dib = activeFilterForm.getDataItemBean();
            if (dib == null)
            {
                return;
            }
            applicableForRBS =
                (
                    ( dib.isDateOrTime() &&
                       activeFilterForm.isFormattedComparison()
                    ) ||
                    ( dib.isCategory() &&
                        !activeFilterForm.isDataItemTypeInOnly()
                    )                        
                );
            if (!applicableForRBS)
            {
                return;
            }
                

            // Both selectors are set to null before any values are loaded.
            activeFilterForm.setFormattedRBSSelector(null);
            activeFilterForm.setUnformattedRBSSelector(null);
            
            // value type: 0 = formatted, 1 = unformatted
            ActionMessage chargeError = null;
            // Each test reads isFormattedComparison. Unformatted loads use value type 1 and
            // formatted loads use 0, each only when the form allows that comparison, and the
            // matching list's dirty flag is passed as the third argument. If the allowed check
            // fails, nothing is loaded and no error is reported.
            if (!activeFilterForm.isFormattedComparison())
            {
                if (activeFilterForm.isUnformattedComparisonAllowed())
                {
                    activeFilterForm.setMatchSelectedUnformattedValuesCharged(true);
                    chargeError = activeFilterForm.loadPossibleFilterValues(
                                        this.getSessionScopeManager(),
                                        1,
                                        activeFilterForm.isUnformattedFilterValueListDirty()
                                    );      
                } 
            } 
                
            if (activeFilterForm.isFormattedComparison())
            {
                if (activeFilterForm.isFormattedComparisonAllowed())
                {
                    activeFilterForm.setMatchSelectedFormattedValuesCharged(true);
                    chargeError = activeFilterForm.loadPossibleFilterValues(
                            this.getSessionScopeManager(),
                            0,
                            activeFilterForm.isFormattedFilterValueListDirty()
                            );
                } 
            }
            // chargeError holds the message from the last load attempted; null means the load
            // succeeded or no load was made.
            if (chargeError != null)
            {
                errors.add(ActionErrors.GLOBAL_MESSAGE,
                                    chargeError
                          );
            }
        }
    }
    

    
        
    /**
     * Handles processing of FilterRankFilterDialog AJAX requests: 1.)
     * transfers information about existing filter/rank that has been edited to
     * FilterRankDataItemBean for current selectedDataItem 2.) updates
     * selectedDataItem and displays information about new selection
     * created/attached)
     * 
     * @param errors
     *            action errors collection to add errors to.
     */
    private void _processChangeDataItemSelectionRequest(HttpServletRequest request,
            HttpServletResponse response,
            ActionErrors errors)
    {
        Log logger = this.getLog();

        int newSelectedDataItemIndex = getNewSelectedDataItemIndex();
        // The target index comes from setNewSelectedDataItemIndex and must fall within the combo
        // list. For example, with three items an index of 3 or -1 is only logged at INFO level and
        // the selection stays.
        if (newSelectedDataItemIndex >= 0 &&
            newSelectedDataItemIndex < this.getSize())
        {
            // Persist the current selection settings before switching
            // to the new item
            boolean updateSucceeded = _updateSelectedItemFilterInfo(errors, request);
            // If the current item's inputs fail parsing, validation or transfer, the switch is
            // refused and the errors already added describe why, so the user stays on that item.
            if (!updateSucceeded)
            {
                return;
            }
            
            int prevSelectedIndex =
                    this.getSelectedIndex();
            // setSelectedIndex also updates the combo selection and the filter context for the new
            // item.
            this.setSelectedIndex(newSelectedDataItemIndex);

            if (logger.willLog(Log.DEBUG))
            {
                StringBuffer logMsg = new StringBuffer(80);
                logMsg.append("previousSelectedIndex: ")
                      .append(prevSelectedIndex)
                      .append(", newSelectedItemIndex: ")
                      .append(newSelectedDataItemIndex);
                logger.log(Log.DEBUG, logMsg);
            }

            FilterRankDataItemBean selectedDib = 
                this.getSelectedDataItemToFilter();
            if (selectedDib != null)
            {
                FilterDefinitionForm newlySelectedFilterForm =
                    selectedDib.getFilterDefinitionForm(); 

                // The new item's form gets the same preparation as on open: its selectors are set
                // to null and its current type is marked charged.
                newlySelectedFilterForm.setFormattedRBSSelector(null);
                newlySelectedFilterForm.setUnformattedRBSSelector(null);
                int initialFilterType =
                    newlySelectedFilterForm.getFilterType();
                // Charge initial filter type value
                _chargeFilterTypeIfNeeded(initialFilterType, 
                    newlySelectedFilterForm);
            }
        } else
        {
            logger.log(Log.INFO, 
                   new StringBuffer().append("Invalid selection index ")
                                     .append(newSelectedDataItemIndex)
                                     .append("used")
                    .toString()
            );
        }
    }

    /**
     * Sync real dataModel with view
     * 
     * @param request request object to update
     * @param errors <code>{@link ActionErrors}</code> buffer to return errors in 
     */
    public void processCloseDialogRequest(HttpServletRequest request,
            ActionErrors errors)
    {   
        // Nothing is committed when the base model disallows filtering or the combo list is empty;
        // otherwise the commit runs under the query definition's monitor.
        if (!isFilterSessionEnabled())
        {
            return;
        }
        synchronized (this.getQueryDefinition())
        {
            _commitFilterInformation(request, errors);
        }
    }
    
    /**
     * Sync real dataModel with view.
     * 
     * @param errors action messages to return to caller in
     * @param request request object to update
     */
    private void _commitFilterInformation(HttpServletRequest request,
            ActionErrors errors)
    {
        // --> the following steps are NECESSARY
        // --> allow deletion of existing filter/rank
        // --> or update of existing filter/rank
        // --> (need to distinguish between ranked & filtered
        // item so we can remove properly...)
        //
        // FIRST SET UP USER DEFINED & RANKING expression information...
        // THEN TEST for validity ...
        getLog().log(Log.DEBUG, 
                "\n\n\n\n <------ COMMITTING all filter information _start...");

        
        // The selected item's inputs are transferred first. The emptiness test covers the whole
        // errors collection, so errors the caller added before this call also stop the commit.
        _updateSelectedItemFilterInfo(errors, request);
        if (!errors.isEmpty())
        {
            return;
        }

        FilterRankDataItemBean dataItemBean;
 
        FilterDefinitionForm filterForm;
        
        int dataItemCount = this.getSize();
    	List userDefinedFilterList = new ArrayList(dataItemCount);
    	
    	// userDefinedFilterList becomes the query's new filter list, and newUserFilterMap lets
    	// each old filter be tested for reuse. previouslyRankedItems collects beans whose
    	// effective step was a ranking before this commit.
    	Map newUserFilterMap = new HashMap(dataItemCount*2);
    	Object prevFilterOrRank;
    	
    	int initialRankedItemEstimate = 2; 
    	List previouslyRankedItems = new ArrayList(initialRankedItemEstimate);
    	Object filter;
        for (int i=0; i<dataItemCount; i++)
        {
            dataItemBean = (FilterRankDataItemBean) getElementAt(i); 
            
            filterForm = dataItemBean.getFilterDefinitionForm();
            
            synchronized (dataItemBean)
            {
                // The effective filter or rank is read before commitFilterInformation, so a
                // ranking that is about to be replaced is still known for removal further down.
                prevFilterOrRank = dataItemBean.getEffectiveFilterOrRank();
                if (FilterRankDataItemBean.isRanking(prevFilterOrRank))
                {
                    previouslyRankedItems.add(dataItemBean);
                }

                try
        		{
                    // Each bean is committed while holding its own monitor. Only filtered beans
                    // add their selected filter, so ranked and unfiltered items add nothing to the
                    // new filter list.
                    dataItemBean.commitFilterInformation();
    	            if (dataItemBean.isFiltered())
    	            {
    	                filter = dataItemBean.getSelectedFilterOrRank();
    	                userDefinedFilterList.add(filter);
    	                newUserFilterMap.put(filter,filter);
    	            }
                } catch (FilterRankException exc)
                {
                    getLog().log(Log.INFO,exc);
                    ActionMessage error = 
                        filterForm.transformValidationOrCreationException(exc);
                    errors.add(ActionErrors.GLOBAL_MESSAGE,
                                error);
                    // The first failing bean ends the commit with one global error. Beans before
                    // it have already run commitFilterInformation, but the query's filters are not
                    // yet replaced.
                    return;
                }
            }
        } 
        
        // Replace the filters of the filterable query with the new user
        // defined filters and remove the old filters that are no longer used.
        BusinessQuery queryDefinition = this.getQueryDefinition();
        BusinessQuery queryToAssignFilters = 
                this.getFilterableQueryDefinition();
        
        // Old filters are captured before setFilters so that unused ones can be removed from the
        // business model afterwards; if setFilters throws, a global error is added and nothing is
        // removed.
        List oldFilters = queryToAssignFilters.getFilters();
        try
        {
            queryToAssignFilters.setFilters(userDefinedFilterList);
        } catch (MetadataException e1)
        {
            this.getLog().log(Log.ERROR, e1);
            errors.add(ActionErrors.GLOBAL_MESSAGE,
                      new ActionMessage("error.filter.rank.creation." +
                          "dataItemRefusedFilter.txt") );
            return;
        }
        if (oldFilters != null)
        {
        	FilterItem oldFilter;
        	Iterator oldIter = oldFilters.iterator();
        	while (oldIter.hasNext())
        	{
        	    oldFilter = (FilterItem) oldIter.next();
        		// An old filter kept by some bean is found in newUserFilterMap and stays. Every
        		// other old filter is removed from the business model, and a failed removal is
        		// logged at WARN level without stopping the rest.
        		if (!newUserFilterMap.containsKey(oldFilter))
        		{
        			try
        			{
        				queryToAssignFilters.getBusinessModel().removeBusinessItem(oldFilter);
        			} catch (Exception exc)
        			{
        				getLog().log(Log.WARN, exc);
        			}
        		}
        	}
        }
        
        // Now Lets check for ranked states and ensure that "now nonranked" items
        // are removed properly from data model...

        FilterRankDataItemBean pri;
        StepInterface effectiveRank;
        
        Iterator pri_s = previouslyRankedItems.iterator();
        while (pri_s.hasNext())
        {
            // For each item ranked before this commit, its previous ranking step is removed from
            // the data item when the selected step is now a different object, for example after
            // switching from rank to filter or to no filter.
            pri = (FilterRankDataItemBean) pri_s.next();
            effectiveRank =
                (StepInterface) pri.getEffectiveFilterOrRank();
            if (effectiveRank != pri.getSelectedFilterOrRank())
            {
                FilterRankUtil.removeStep(pri.getDataItem(), effectiveRank);
            }
        }
        
        
        newUserFilterMap = null;

        // Each bean's effective filter or rank is updated only when the query definition is valid
        // and, if the filterable query is a separate object, that query is valid too. Otherwise a
        // global error is added, and when INFO logging is on the invalid query's reasons are
        // logged at ERROR level.
        boolean isQueryDefinitionValid = queryDefinition.isValid();
        if (isQueryDefinitionValid
            &&
            ( queryToAssignFilters == queryDefinition ||
              queryToAssignFilters.isValid()
            ) 
           )
        {
            for (int i=0; i<dataItemCount; i++)
            {
                FilterRankDataItemBean dib =
                    (FilterRankDataItemBean) getElementAt(i); 
                dib.setEffectiveFilterRank(
                    dib.getSelectedFilterOrRank()
                );
            }
            getLog().log(Log.DEBUG, 
            "\n\n\n\n <------ Filter information committed successfully!!!");            
        } else
        {
            errors.add(ActionErrors.GLOBAL_MESSAGE,
                    new ActionMessage(
                            "error.filter.info.not.valid.txt")
          );
            Log logger = this.getLog();
            if (logger.willLog(Log.INFO))
            {
                Iterator reasonsNotValid;
                if (!isQueryDefinitionValid)
                {
                    reasonsNotValid =
                       queryDefinition.getReasonsNotValid().iterator();
                } else
                {
                   reasonsNotValid =
                       queryToAssignFilters.getReasonsNotValid().iterator();
                }
                synchronized (reasonsNotValid)
				{
		            Reason reason;
		                
		            while (reasonsNotValid.hasNext())
		            {
		                reason = (Reason) reasonsNotValid.next();
		                logger.log(Log.ERROR,
		                        reason.getReasonString() );
		            }
				}
            }
        }
    }
    
    /**
     * Builds the selected filter or ranking of the FilterRankDataItemBean
     * instance from its filter form.
     * 
     * @return action message transformed by input error (if it needs to be
     *        reported)
     */
    public ActionMessage processFilterRankForm(FilterRankDataItemBean 
            dataItemBean)
    {

        ActionMessage outError = null;
        FilterDefinitionForm filterForm = 
            dataItemBean.getFilterDefinitionForm();
        
        try
        {
            // Type 4 builds a ranking step, type 1 clears the selection, and every other type goes
            // through _createNewFilter. The resulting selection is then set as the form's model
            // item. A FilterRankException becomes a returned message instead of propagating.
            int filterTypeId = dataItemBean.getFilterType();
            // filter types: 1 = no filter, 4 = rank, others = filter
            if (filterTypeId == 4)
            {
                DataItem dataItemToRank = dataItemBean.getDataItem();
                if (otherRankedItems(dataItemBean))
                {
                    // Another item already holds a ranking; returning here skips setModelItem, so
                    // the bean and its form keep their previous selection.
                    return new ActionMessage(
                     "error.filter.rank.only.one.rank.allowed.txt"
                    );
                }
                StepInterface rankingStep =
                        FilterDefinitionFormProcessor.buildRanking(
                                dataItemToRank,filterForm);
                dataItemBean.setSelectedFilterRank(rankingStep);
            } else if (filterTypeId == 1)
            {
                dataItemBean.clearSelectedFilterRankInformation();
            } else
            {
                FilterItem newFilterItem =
                    _createNewFilter(
                            filterTypeId, 
                            filterForm, 
                            this.getFilterableQueryDefinition());
                dataItemBean.setSelectedFilterRank(newFilterItem);
            }
            filterForm.setModelItem(dataItemBean.getSelectedFilterOrRank());
        } catch (FilterRankException exc)
        {
            this.getLog().log(Log.INFO,exc);
            outError =
                filterForm.transformValidationOrCreationException(exc);
        }
        return outError;
    }
    
    private static void updateUserDefinedSelections(
            FilterDefinitionForm filterForm,
            String userDefinedRequestParmName,
            HttpServletRequest request)
            throws FilterRankException
    {
        String[] userEnteredValues =
            request.getParameterValues(userDefinedRequestParmName);
            // A missing parameter is treated as an empty array, so an absent field clears the
            // form's user-defined values instead of keeping them.
            userEnteredValues = userEnteredValues != null ?
                    userEnteredValues : new String[0];
        filterForm.setUserDefinedValues(userEnteredValues);
        
        // For date/time items, transfer the dates picked in the calendar
        // controls into the associated DateTimeFieldForms.
        if (filterForm.getDataItemBean().isDateOrTime())
        {
            SessionScopeManager smgr =
                filterForm.getSessionScopeManager();
            // The three calendar controls, for the explicit date, start date and end date, are all
            // parsed in the same time zone from FilterRankUtil. A picked date updates its field
            // only when the control returned a value and the form has an explicit date form; the
            // locale comes from the form's session scope manager.
            TimeZone parsingTZ = FilterRankUtil.getTimeZone();
            Date explicitDate =
                WRSDatePicker.getDateValueFromCalendarControl(
                        "filterDefinitionForm_dateValue_explicitDate_datePicker",
                        request,parsingTZ);
            if (explicitDate != null)
            {
                DateTimeFieldForm explicitDateForm =
                    filterForm.getDateValue().getExplicitDate();
                if (explicitDateForm != null)
                {
                    explicitDateForm.updateDayMonthYear(
                            explicitDate,
                            smgr.getLocale(),
                            parsingTZ);
                }
            }
            Date startDate =
                WRSDatePicker.getDateValueFromCalendarControl(
                        "filterDefinitionForm_startDate_explicitDate_datePicker",
                        request,parsingTZ);
            if (startDate != null)
            {
                DateTimeFieldForm startDateForm =
                        filterForm.getStartDate().getExplicitDate();
                if (startDateForm != null)
                {
                    startDateForm.updateDayMonthYear(
                            startDate,
                            smgr.getLocale(),
                            parsingTZ);
                }
            }
            Date endDate =
                WRSDatePicker.getDateValueFromCalendarControl(
                        "filterDefinitionForm_endDate_explicitDate_datePicker",
                        request,parsingTZ);
            if (endDate != null)
            {
                DateTimeFieldForm endDateForm =
                        filterForm.getEndDate().getExplicitDate();
                if (endDateForm != null)
                {
                    endDateForm.updateDayMonthYear(
                            endDate,
                            smgr.getLocale(),
                            parsingTZ);
                }
            }
        }
    }
    
    /**
     * Validates data selection activities on currently selected
     * dataItem.
     * 
     * @param errors ActionErrors to push updates into
     * @param request request to save updates
     * 
     * @return <code>true</code> if and only if validation/upload
     *      procedure succeeded; <code>false</code> if NOT
     */
    private boolean _updateSelectedItemFilterInfo(ActionErrors errors,
            HttpServletRequest request)
    {
        FilterRankDataItemBean selectedDib =
            this.getSelectedDataItemToFilter();
        
        //need to parse userDefinedValues here
        FilterDefinitionForm filterForm = getFilterDefinitionForm();
        // The steps run in order and stop at the first failure: request values are copied into the
        // form, then only the selected item is validated, then its form becomes a filter or
        // ranking. Each failure adds to errors and returns false.
        try
        {
            updateUserDefinedSelections(filterForm,
                    "filterDefinitionForm.userDefinedValues",
                    request);
        } catch (FilterRankException exc)
        {
            errors.add(ActionErrors.GLOBAL_MESSAGE,
                    filterForm.transformValidationOrCreationException(exc));
                    return false;
        }
        
        // Validation is called with a null ActionMapping, which is passed through to the form's
        // validate.
        ActionErrors validationErrors = 
                validate(true,null, request);
        if (!validationErrors.isEmpty())
        {
            addAllErrors(errors,validationErrors);
            return false;
        }
        
        if (selectedDib != null)
        {
            ActionMessage transferError = processFilterRankForm(selectedDib);
            if (transferError != null)
            {
                errors.add(ActionErrors.GLOBAL_MESSAGE,
                                     transferError);
                return false;
              
            }
        }
        return true;
    }

    /**
     * Creates a filter item by taking current information in FilterForm
     * and turning it into a filter expression.
     * 
     * @param filterType
     *            The filter type
     * @param filterForm
     *            The current values contained in FilterForm object
     * @param dataModel
     *            The backend iquery data model
     * @return A <b>standalone</b> FilterItem created from user input
     * @throws FilterRankException
     *            the creation of a valid filter failed
     */
    private static FilterItem _createNewFilter(
            int filterType, 
            FilterDefinitionForm filterForm, 
            BusinessQuery dataModel)
            throws FilterRankException
    {
        // Only type 2 is handled. The expression is built from the form with its session scope
        // manager, then wrapped in a new filter item from the query's business model and labelled
        // with the data item's label. A MetadataException becomes FilterRankException code 30, and
        // any other type throws IllegalArgumentException, which processFilterRankForm does not
        // catch.
        DataItem itemToFilter = 
            filterForm.getDataItemBean().getDataItem();

        // Now build Expression using DataItems and info in FilterForm.
        ExpressionInterface filterExpression = null;
        switch (filterType)
        {
            case 2 :    
                
                filterExpression =
                        FilterDefinitionFormProcessor.buildFilterExpression(
                            itemToFilter,filterForm,
                            filterForm.getSessionScopeManager());
                    
                // Now create FilterItem to return
                try
                {
                    FilterItem filterItem = dataModel.getBusinessModel().newFilterItem();
                    filterItem.setExpression(filterExpression);
                    filterItem.setLabel(itemToFilter.getLabel());
                    return filterItem;
                } catch (MetadataException exc)
                {
                    throw new FilterRankException(
                            30,
                            exc);
                }
            default:
                throw new IllegalArgumentException(
                        "Illegal filter type {"
                        + filterType
                        + "} specified"
                        + " --> See FilterDefinitionForm constants starting"
                        + " with \"FILTER_\""
                );
        }
    }
    
    // == == == == == == == == == ComboBoxModel implementation == = === === === ===
    
    public void setSelectedItem(Object dataItemBean)
    {
        // An identity match with the current selection returns early. An object not in the combo
        // list, so getIndexOf gives -1, is ignored.
        if (dataItemBean == this.getSelectedItem())
        {
            return;
        }
        int index = _dataItemComboModel.getIndexOf(dataItemBean);
        if (index != -1)
        {
	        _setSelectedItem((FilterRankDataItemBean) dataItemBean, index);
        }
    }

    private void _setSelectedItem(FilterRankDataItemBean selectedItem,
            int index)
    {
        // Every selection change passes through here, so the combo selection, _selectedIndex and
        // the filter context stay in step. The caller must pass the index that matches
        // selectedItem.
        _dataItemComboModel.setSelectedItem(selectedItem);
        
        //maintain the selectedIndex value here.
        _selectedIndex = index;
        
        _updateModelContext();
    }

    public Object getSelectedItem()
    {
        return _dataItemComboModel.getSelectedItem();
    }
    
    public FilterRankDataItemBean getSelectedDataItemToFilter()
    {
        // Casts the combo selection and returns null when nothing is selected.
        return (FilterRankDataItemBean) getSelectedItem();   
    }
    
    public void addListDataListener(ListDataListener l)
    {
        _dataItemComboModel.addListDataListener(l);
    }

    public Object getElementAt(int index)
    {
        // List access reads only the combo model, so entries in the measure list are not visible
        // through this interface.
        return _dataItemComboModel.getElementAt(index);
    }

    public int getSize()
    {
        return _dataItemComboModel.getSize();
    }

    public void removeListDataListener(ListDataListener l)
    {
       _dataItemComboModel.removeListDataListener(l);
    }

    // == == == == == == == == == == == Class override == == = = === === == == ==

    /**
     * Frees resources explicitly.
     */
    public void tearDown()
    {
        super.tearDown();
        // Only the combo model is emptied here; the measure list keeps its entries until the next
        // open.
        _dataItemComboModel.removeAllElements();
    }

    /**
     * Gets the newSelectedDataItemIndex.
     */
    public int getNewSelectedDataItemIndex()
    {
        return _newSelectedDataItemIndex;
    }

    /**
     * Sets the newSelectedDataItemIndex.
     */
    public void setNewSelectedDataItemIndex(int newSelectedDataItemIndex)
    {
        _newSelectedDataItemIndex = newSelectedDataItemIndex;
    }
    
    public void setNewSelectedDataItemIndex(String newSelectedIndex)
    {
        // Converts the text with CommonUtils.asInt, passing -1 as its second argument; -1 is
        // outside the range the change handler accepts.
        setNewSelectedDataItemIndex(
                CommonUtils.asInt(newSelectedIndex,-1));
    }

    public void setSelectedIndex(String index)
    {
        setSelectedIndex(
                CommonUtils.asInt(index,-1));
    }

    public void setSelectedIndex(int index)
    {
        // Setting the current index again returns at once. Valid values run from -1, which clears
        // the selection, to size minus one; for example, with two items an index of 2 or -2 throws
        // IllegalArgumentException.
        if (_selectedIndex == index)
        {
            return;
        }

        if (index > -1 && index < getSize())
        {
			_setSelectedItem((FilterRankDataItemBean) getElementAt(index), index);
        } 
		else if (index == -1)
        {
			_setSelectedItem((FilterRankDataItemBean) null, -1);
		}
		else 
		{
		    throw new IllegalArgumentException("invalid index; index must be >= -1 & less than list size [" + getSize() + "] )");
		}
    }

    public int getSelectedIndex()
    {
        return _selectedIndex;
    }
    
    public String toString()
    {
        StringBuffer outStr = new StringBuffer(500);
        // Any RuntimeException raised while gathering values is appended to the text instead of
        // thrown, so the dump cannot fail the caller.
        try 
        { 
            outStr.append(this.getClass().getName())
                  .append(" Content dump:\n");
        
            outStr.append("\n\tselectedFilterType = ")
                  .append(getSelectedFilterType())
                  .append("\n\tdataItemFiltercontext = ")
                  .append(_dataItemFilterContext)
                  .append("\n\tBusinessQuery hashCode = ");
            FilterRankDataItemBean selectedItem = getSelectedDataItemToFilter(); 
            outStr.append("\n\tselectedItem = ")
                  .append( (selectedItem != null) ? 
                        new StringBuffer()
                              .append(selectedItem.getLabel())
                              .append("[").append(selectedItem.getId())
                              .append("]").toString() : 
                                "NULL");
        
            outStr.append("\n\n++++++++++++++++++++\n\tselected filter information --> ")
                  .append(getFilterDefinitionForm().toString());
        } catch (RuntimeException e)
        {
            // never let the view fail because of toString problems (such as
            // NullPointerExceptions)
            outStr.append("Ignoring unexpected exception in toString: ").append(e);
        }
        return outStr.toString();
    }

    public void reset(ActionMapping actionMapping,
            HttpServletRequest request)
    {
        super.reset(actionMapping,request);
        // After the base reset, the selected item's form is reset; with no selection the reset
        // goes to a new form and has no lasting effect.
        getFilterDefinitionForm().reset(actionMapping,request);
    }

    public int getHelpType()
    {
        return 26;
    }
}
