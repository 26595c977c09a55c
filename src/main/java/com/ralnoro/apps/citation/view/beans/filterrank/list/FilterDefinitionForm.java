package com.ralnoro.apps.citation.view.beans.filterrank.list;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankException;
import com.ralnoro.apps.citation.model.iq.data2.valuebroker.relational.DataItemValueBroker;
import com.ralnoro.apps.citation.model.iq.data2.valuebroker.relational.RelationalFilteringAgentInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.filterrank.section.relational.BaseEditFilterForm;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.FilterItem;
import com.ralnoro.iquery.metadata.business.step.olap.DataItemRankFilter;

import java.text.NumberFormat;
import java.text.ParseException;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * ActionForm used to define a filter or ranking on the list type column FilterRankDataItemBean object
 * See the ActionForm definition for accessor method description.
 */
public class FilterDefinitionForm extends BaseEditFilterForm {

    // DataItem that this filter operates on.

    private DataItemBean _dataItem;

    // Keeps track of what picklist values have been charged or not.
    private FilterTypeChargeStatus[] _chargeStatuses;

    // Ranking constants
    public static final String   RANKING_ORDER_TOP = "RANKING_TYPE_TOP";
    /**
     * Top is the initial ranking order. reset() leaves the order and both amounts untouched and
     * clears only the tie and percent flags.
     */
    public static final String   RANKING_ORDER_BOTTOM = "RANKING_TYPE_BOTTOM";

    // Filter type values
    public static final int      FILTER_NONE   = 0x0001;
    /**
     * The filter types are distinct bit values (1, 2, 4), but every check in this class compares
     * them with ==, so each one must be used alone and never combined.
     */
    public static final int      FILTER_FILTER = 0x0002;
    public static final int      FILTER_RANK   = 0x0004;

    // Panel names
    public static final String   NONE_PANEL               = "none_panel";
    public static final String   IN_PANEL                 = "in_panel";
    public static final String   MEASURE_DATE_PANEL       = "measure_date_panel";
    public static final String   RANK_PANEL               = "rank_panel";

    // Class expression identifier
    private String   _expressionClassId = "EXPR_CLASS_IN";


    //--------------------------------------------------------------------------------
    // Ranking form members
    //--------------------------------------------------------------------------------

    private String      _rankingOrder = RANKING_ORDER_TOP;
    private String      _topRankingAmount;
    private String      _bottomRankingAmount;
    private boolean     _isTopPercentRanking;
    private boolean     _isBottomPercentRanking;
    private boolean     _isTopExcludeTies;
    private boolean     _isBottomExcludeTies;



    //--------------------------------------------------------------------------------
    // Filter form members
    //--------------------------------------------------------------------------------


    // holds the selected filter or ranking

    private Object _modelItem = null;

    // Used to describe the type of filter that is being edited. The values above
    // describe the type of filter (none, regular filter or ranking)
    private int _filterType;


    /**
     * The constructor is package-private, so forms are created in this package, as
     * FilterRankDataItemBean does. The charge-status table is built here, so setCharged and
     * isCharged work right after construction.
     */
    FilterDefinitionForm() {
        _initFilterTypeChargeStatuses();
    }


    public DataItemBean getDataItemBean() { return _dataItem; }

    /**
     * Passing the bean that is already set does nothing, so the listener is never added twice. A
     * null argument fails on the listener call only after the old bean has been detached.
     */
    public void setDataItem(DataItemBean di) {

        // Remove property change listener
        if (this._dataItem == di) return; // long as same on, no need to do anything.
        if (this._dataItem != null) {
            _dataItem.removePropertyChangeListener(this);
        }

        _dataItem = di;
        _dataItem.addPropertyChangeListener(this);
    }


    /**
     * Numeric-category items never offer the formatted/unformatted choice, whatever the base form
     * allows.
     */
    public boolean isFormattedUnformattedOptionAvailable() {
        // call super type method
        boolean retval = super.isFormattedUnformattedOptionAvailable();

        // now performing additional checks at this level.
        DataItemBean dataItem = getDataItemBean();
        if (
                (dataItem != null) &&
                (dataItem.isNumericCategory())
        ) {
            retval = false;
        }
        return retval;
    }


    /**
     * When a data item is present, its category decides the result outright and replaces the base
     * answer. Without a data item the base answer stands.
     */
    public boolean isUnformattedComparisonAllowed() {
        // call super type method
        boolean retval = super.isUnformattedComparisonAllowed();

        // now performing additional checks at this level.

        DataItemBean dataItem = getDataItemBean();
        if (dataItem != null)
            retval = ! dataItem.isNumericCategory();

        return retval;

    }


    /**
     * Numeric-category items always compare on formatted values. This also sends date/time items
     * of numeric category to the IN panel in getActivePanel.
     */
    public boolean isFormattedComparison() {
        boolean retval = super.isFormattedComparison();
        DataItemBean dataItem = getDataItemBean();
        if (dataItem == null)
            return retval;

        if (dataItem.isNumericCategory())
            return true;

        return retval;

    }



    //---------------------------------------------------------------------------------------
    // Filter Definition dialog box view
    //---------------------------------------------------------------------------------------

    public String getActivePanel() {

        String retval = NONE_PANEL; // default has no panel displayed. Empty portlet window

        DataItemBean dib   = getDataItemBean();

        if (dib == null) return retval;

        if (getFilterType() == FILTER_NONE) {
            return retval;
        }

        // A measure whose filter type is none of the three constants keeps NONE_PANEL.
        if (dib.isMeasure()) {
            if (getFilterType() == FILTER_FILTER) { // regular filter
                retval = MEASURE_DATE_PANEL;
            } else if (getFilterType() == FILTER_RANK) {
                retval = RANK_PANEL;
            }
            return retval;

        } else if (dib.isDateOrTime()) {
            if (isFormattedComparison()) {
                retval = IN_PANEL;
            } else {
                retval = MEASURE_DATE_PANEL;
            }
            return retval;

        } else {
            retval = IN_PANEL;
        }

        return retval;

    }


    //-------------------------------------------------------------------------
    // Public accessors
    //-------------------------------------------------------------------------

    public int getFilterType() {
        return _filterType;
    }

    public void setFilterType(int filterType) {
        _filterType = filterType;
    }

    // retrieves a holding object that corresponds to an equivalently definded filter.
    public Object getModelItem() {
        return _modelItem;
    }

    /**
     * Only null, FilterItem, or either DataItemRankFilter (olap or relational) is kept. Any other
     * type is logged and the previous model item stays in place, so a bad value never clears it.
     */
    public void setModelItem(Object modelItem) {

        if (
                  (modelItem != null) && // Only verify modelItem param if it is non-null
                  (! (modelItem instanceof FilterItem)) &&
                  (! (modelItem instanceof DataItemRankFilter)) &&
                  (! (modelItem instanceof com.ralnoro.iquery.metadata.business.step.relational.DataItemRankFilter))
           )
        {
            getLog().log(Log.INFO,
                    ">>> Illegal parameter type passed to setModelItem() method. No assignment made. ",
                    "\n\t Type of item passed := ",
                    modelItem.getClass().getName()
                );
        } else {
            _modelItem = modelItem;
        }
    }


    public String getRankingOrder() {
        return _rankingOrder;
    }

    public void setRankingOrder(String rankingOrder) {
        this._rankingOrder = rankingOrder;
    }


    public String getBottomRankingAmount() {
        return _bottomRankingAmount;
    }

    public void setBottomRankingAmount(String bottomRankingAmount) {
        this._bottomRankingAmount = bottomRankingAmount;
    }


    public void setTopRankingAmount(String topRankingAmount) {
        _topRankingAmount = topRankingAmount;
    }


    public String getTopRankingAmount() {
        return _topRankingAmount;
    }


    public boolean isBottomPercentRanking() {
        return _isBottomPercentRanking;
    }

    public void setBottomPercentRanking(boolean isBottomPercentRanking) {
        _isBottomPercentRanking = isBottomPercentRanking;
    }

    public boolean isTopPercentRanking() {
        return _isTopPercentRanking;
    }

    public void setTopPercentRanking(boolean isTopPercentRanking) {
        _isTopPercentRanking = isTopPercentRanking;
    }

    public boolean isTopExcludeTies() {
        return _isTopExcludeTies;
    }

    public void setTopExcludeTies(boolean isTopExcludeTies) {
        _isTopExcludeTies = isTopExcludeTies;
    }

    public boolean isBottomExcludeTies() {
        return _isBottomExcludeTies;
    }

    public void setBottomExcludeTies(boolean isBottomExcludeTies) {
        _isBottomExcludeTies = isBottomExcludeTies;
    }


   /**
     * Retrieves <code>Log</code> Used for logging clarity.
     *
     * @return the Log
     */
    public Log getLog() {
        // With no session scope manager, a log that needs no session is used, so logging still
        // works before one is attached.
        return (
             (getSessionScopeManager() == null) ?
                SessionScopeManager.getLogWOSession(this) :
                getSessionScopeManager().getLog(this)
        );
    }



    /**
     * Without a data item, ranking is reported as not allowed.
     */
    public boolean isRankingAllowed() {
        DataItemBean dib = getDataItemBean();
        if (dib == null) return false;
        return dib.isRankingAllowed();
    }


    /**
     * Reset properties of the form Struts method
     * @param mapping standard argument to the ActionForm reset method
     * @param request standard argument to the ActionForm reset method
     * @see org.apache.struts.action.ActionForm#reset(org.apache.struts.action.ActionMapping, javax.servlet.http.HttpServletRequest)
     */
    public void reset(ActionMapping mapping, HttpServletRequest request) {
        // Struts calls reset before populating the form. The boolean flags must be cleared here
        // because an unchecked checkbox is not submitted, and otherwise a flag would stay true
        // from an earlier request.
        super.reset(mapping, request); // BaseEditFilterForm restores other default values
        // Ranking defaults...

        _isTopExcludeTies = false;
        _isBottomExcludeTies = false;
        _isTopPercentRanking = false;
        _isBottomPercentRanking = false;
    }


    /**
     * @see BaseEditFilterForm#clearDefinitiveCharacteristics()
     */
    protected void clearDefinitiveCharacteristics() {
        super.clearDefinitiveCharacteristics();
        // Clearing the operator also resets what getExpressionClassId derives from it.
        setOperator(null);
    }


    /**
     * Builds one entry per filter type in the order NONE, FILTER, RANK. NONE starts charged and
     * the other two start uncharged. Adding a new filter type constant needs a matching entry
     * here, or setCharged and isCharged will reject it.
     */
    private void _initFilterTypeChargeStatuses() {
        // all items default to being not-charged
        int numTypes = 3;
        FilterTypeChargeStatus[] chargeStatuses = new FilterTypeChargeStatus[numTypes];

        FilterTypeChargeStatus chargeStatus;
        chargeStatus = new FilterTypeChargeStatus(FILTER_NONE);
        chargeStatus.setCharged(true); // just a standard default...
        chargeStatuses[0] = chargeStatus;

        chargeStatus = new FilterTypeChargeStatus(FILTER_FILTER);
        chargeStatuses[1] = chargeStatus;

        chargeStatus = new FilterTypeChargeStatus(FILTER_RANK);
        chargeStatuses[2] = chargeStatus;

        _chargeStatuses = chargeStatuses;
    }


    /**
     * Matches on the exact type value. Any value other than the three FILTER_* constants,
     * including a combination of bits, throws IllegalArgumentException.
     */
    void setCharged(int filterType, boolean isCharged) {
        for (int i = 0; i < _chargeStatuses.length; i++) {
            FilterTypeChargeStatus chargeStatus = _chargeStatuses[i];
            if (chargeStatus.getFilterType() == filterType) {
                chargeStatus.setCharged(isCharged);
                return;
            }
        }
        throw new IllegalArgumentException("Invalid filter type specified");
    }


    boolean isCharged(int filterType) {
        for (int i = 0; i < _chargeStatuses.length; i++) {
            FilterTypeChargeStatus chargeStatus = _chargeStatuses[i];
            if (chargeStatus.getFilterType() == filterType) {
                return chargeStatus.isCharged();
            }
        }
        throw new IllegalArgumentException("Invalid filter type specified");
    }


    //--------------------------------------------------------------------------------
    // Struts override methods
    //--------------------------------------------------------------------------------

    /**
     * Implementation of struts hook. Validates the expression defined by the form and returns
     * an <code>ActionErrors</code> object holding any validation error encountered. An empty
     * <code>ActionErrors</code> is an indication that no errors occurred.
     * @see org.apache.struts.action.ActionForm#validate(ActionMapping, HttpServletRequest)
     */
    public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {

        // Only a FilterRankException becomes a global error message. Any other exception from the
        // processor propagates to Struts.
        SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
        ActionErrors errors = new ActionErrors();

        try {
            FilterDefinitionFormProcessor.validateExpression(this, smgr);
        } catch (FilterRankException exc) {
            ActionMessage validationError = transformValidationOrCreationException(exc);
            errors.add(ActionErrors.GLOBAL_MESSAGE, validationError);
        }

        return errors;
    }



    //-------------------------------------------------------------------------------------
    // _expressionClassId Accessor type methods
    //-------------------------------------------------------------------------------------

    public String getExpressionClassId() {
        String retval = "EXPR_CLASS_IN";
        String operator = getOperator();

        // The value is calculated from the form/dataItem state.
        DataItemBean dib   = getDataItemBean();

        // In the case we do not yet know what the panel is, better to return default value instead of throwing
        // exception.
        if (dib == null) return retval;

        if (dib.isMeasure()) {
            int filterType = getFilterType();

            if (filterType == FILTER_FILTER) {
                if (
                        "OPERATOR_BETWEEN".equals(operator) ||
                        "OPERATOR_NOT_BETWEEN".equals(operator)
                ) {
                    retval = "EXPR_CLASS_BETWEEN";
                } else if (
                        "MISSING".equals(operator) ||
                        "NOT_MISSING".equals(operator)
                ) {
                    retval = "EXPR_CLASS_MISSING";
                } else {
                    retval = "EXPR_CLASS_COMPARISON";
                }

            } else if (filterType == FILTER_RANK)  {
                retval = "EXPR_CLASS_RANK";

            }

        } else if (dib.isDateOrTime()) {
            // The formatted check comes first, so a formatted date comparison is an IN list
            // whatever operator is selected.
            if (isFormattedComparison()) {
                retval = "EXPR_CLASS_IN";
            } else if (
                "MISSING".equals(operator) ||
                "NOT_MISSING".equals(operator)
            ) {
                retval = "EXPR_CLASS_MISSING";
            } else if (
                    "OPERATOR_BETWEEN".equals(operator)  ||
                    "OPERATOR_NOT_BETWEEN".equals(operator)
            ) {
                retval = "EXPR_CLASS_BETWEEN";
            } else if (
                    "MONTH_TO_DATE".equals(operator) ||
                    "YEAR_TO_DATE".equals(operator)
            ) {
                retval = "EXPR_CLASS_PERIOD_TO_DATE";
            } else {
                retval = "EXPR_CLASS_COMPARISON";
            }
        }

        _expressionClassId = retval;
        return retval;
    }


    /**
     * Unknown identifiers are logged and ignored, and the previous value stays.
     * EXPR_CLASS_PERIOD_TO_DATE is produced by the getter but is not in this accepted list.
     */
    public void setExpressionClassId(String exprClassId) {

        if (
               "EXPR_CLASS_BETWEEN".equals(exprClassId) ||
               "EXPR_CLASS_COMPARISON".equals(exprClassId) ||
               "EXPR_CLASS_IN".equals(exprClassId) ||
               "EXPR_CLASS_CONTAINS".equals(exprClassId) ||
               "EXPR_CLASS_LIKE".equals(exprClassId) ||
               "EXPR_CLASS_RANK".equals(exprClassId) ||
               "EXPR_CLASS_MISSING".equals(exprClassId)
           ) {
              _expressionClassId = exprClassId;
        } else {
            getLog().log(Log.WARN,
                L10N.getL10N(getSessionScopeManager()).processFormat(
                    "wrs.view.beans.rankFilter.unknownValueForExprClass.fmt.txt",
                    exprClassId
                )
            );
        }

    }


    /**
     * Builds a new broker on every call. The data item must be set, or this throws
     * IllegalStateException. The filter agent is derived from the query that owns the data item.
     */
    protected DataItemValueBroker getValueBroker() {
        DataItemBean diBean = getDataItemBean();
        if (diBean == null) {
            throw new IllegalStateException("No data item specified for this filter!");
        }
        
        BusinessQuery childQuery = (BusinessQuery) (diBean.getDataItem().getBusinessModel());

        // create filter agent that represents (or resembles) the root Query
        RelationalFilteringAgentInterface auxiliaryFilterAgent =
                DataItemValueBroker.newRootQueryFilterAgent(childQuery);


        DataItemValueBroker valueBroker =
                new DataItemValueBroker(diBean.getDataItem(), auxiliaryFilterAgent, getSessionScopeManager());
        return valueBroker;
    }


    /**
     *  Method takes a String representation of an amount (of items that should be included in a ranking), parses
     *  it using locale
     * @param rankAmountAsStr a rank amount as string value
     * @return the parsed rank amount
     */
    public int parseRankAmount(String rankAmountAsStr) throws ParseException {
        // Parses with the form's locale, so the grouping separator follows that locale; for
        // example "1,000" gives 1000 in an English locale. Parsing stops at the first character it
        // cannot use, so "12abc" gives 12. Input with no leading digits throws ParseException.
        NumberFormat nf = NumberFormat.getIntegerInstance(getLocale());

        Number pn = nf.parse(rankAmountAsStr);

        // intValue truncates any fractional part and wraps values beyond the int range.
        return pn.intValue();
    }




    //-------------------------------------------------------------------------------------
    // Inner classes. Utilities.
    //-------------------------------------------------------------------------------------

    /**
     * Inner class utility used to keep track of the charging status of the
     * various filter types (relating to the picklist dialog).
     */
    private static class FilterTypeChargeStatus {
        private boolean _isCharged = false;
        private int _filterType;

        FilterTypeChargeStatus(int filterType) {
            _filterType = filterType;
        }

        int getFilterType() {
            return _filterType;
        }

        boolean isCharged() {
            return _isCharged;
        }

        void setCharged(boolean charged) {
            _isCharged = charged;
        }
    }


}
