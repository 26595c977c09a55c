package com.ralnoro.apps.citation.view.beans.filterrank.section.relational;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankException;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.view.beans.filterrank.section.CustomFilterFormInterface;
import com.ralnoro.apps.citation.view.beans.filterrank.section.FilterManagerForm;
import com.ralnoro.apps.citation.view.beans.filterrank.section.WorkingFilter;
import com.ralnoro.apps.citation.view.tbeans.html.dualselector.RelationalBrowseSearchSelector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * Struts form for editing one relational filter; the filtered item is looked up by id among the
 * filter manager's filterable items on every call, so it follows whatever list the manager
 * currently holds.
 */
public class EditFilterForm extends BaseEditFilterForm
                            implements CustomFilterFormInterface {

    private FilterManagerForm _filterManagerForm = null;
    private String            _filteredDataItemId = null;
    private WorkingFilter     _workingFilter = null;
    private boolean           _isCreateFilter;

  /**
   * Prompt dependent fields
   */

    /** @associates RelationalBrowseSearchSelector */
    private RelationalBrowseSearchSelector _formattedPromptRBSSelector = null;

    /** @associates RelationalBrowseSearchSelector */
    private RelationalBrowseSearchSelector _unformattedPromptRBSSelector = null;

  /*
   * Input field width constants
   */
  public static final int MEASURE_ENTRY_FIELD_WIDTH  = 200;
  public static final int DATE_TIME_ENTRY_FIELD_WIDTH = 200;
  public static final int CATEGORY_ENTRY_FIELD_WIDTH = 320;

    public EditFilterForm() {
        super();
    }

    /**
     * Copies the base state plus the filtered item id and the filter manager form reference; the
     * working filter, create flag and both prompt selectors are not carried over and start as null
     * or false.
     */
    public EditFilterForm(EditFilterForm filterForm) {
        super(filterForm);
        setFilteredDataItemId(filterForm.getFilteredDataItemId());
        setFilterManagerForm(filterForm.getFilterManagerForm());
    }

    public FilterManagerForm getFilterManagerForm() {
        return _filterManagerForm;
    }

    void setFilterManagerForm(FilterManagerForm filterManagerForm) {
        _filterManagerForm = filterManagerForm;
    }


    public WorkingFilter getWorkingFilter() {
        return _workingFilter;
    }

    void setWorkingFilter(WorkingFilter workingFilter) {
        _workingFilter = workingFilter;
    }

    public void setCreateFilter(boolean isCreateFilter) {
      _isCreateFilter = isCreateFilter;
    }

    public boolean isCreateFilter() {
      return _isCreateFilter;
    }

    /**
     * Indicates whether the label has been edited by the user.
     *
     */
    public boolean isLabelEdited() {
        WorkingFilter workingFilter = getWorkingFilter();
        if (workingFilter == null) {
            return false;
        }
        String workingFilterLabel = workingFilter.getLabel();
        String formLabel = getName();
        // Null on both sides counts as equal, so a null form name with a null working label is not
        // an edit. With no working filter the label is never reported as edited.
        return (!CommonUtils.equalsConsiderNull(workingFilterLabel, formLabel));
    }

    private List _getFilterableDataItemBeans() {
        if (getFilterManagerForm() != null) {
          return getFilterManagerForm().getFilterableDataItemBeans();
        }
        // With no filter manager form the filterable list is empty, so indexed accessors throw
        // IndexOutOfBoundsException for any index.
        return Collections.EMPTY_LIST;
    }

    public int getFilterableDataItemBeanCount() {
        return _getFilterableDataItemBeans().size();
    }

    private DataItemBean _getFilterableDataItemBean(int index) {
        return (DataItemBean)_getFilterableDataItemBeans().get(index);
    }

    public String getFilterableDataItemLabel(int index) {
        return  _getFilterableDataItemBean(index).getLabel();
    }

    public String getFilterableDataItemId(int index) {
        return _getFilterableDataItemBean(index).getInterModelId();
    }

    public String getFilteredDataItemId() {
        return _filteredDataItemId;
    }


    public void setFilteredDataItemId(String filteredDataItemId) {
        // Setting the same id again, including null over null, leaves the field untouched.
        if (CommonUtils.equalsConsiderNull(_filteredDataItemId, filteredDataItemId)) {
            return;
        }
        _filteredDataItemId = filteredDataItemId;
    }

    /**
     * Returns null when no id is set or the id is not in the filterable list, including when there
     * is no filter manager form and the list is empty.
     */
    synchronized DataItemBean getFilteredDataItemBean() {
        String diId = getFilteredDataItemId();
        if (CommonUtils.isEmpty(diId)) {
            return null;
        }
        List filterableItems = _getFilterableDataItemBeans();
        return (DataItemBean)DataUtils.findDataItemBean(filterableItems, diId);
    }

  /**
   * Get the DataItemBean for this reference
   *
   * @return a data item bean
   */
  public DataItemBean getDataItemBean() {
    return getFilteredDataItemBean();
  }

    /**
     * Unlike the formatted-comparison checks, the getFilteredDataItem* accessors dereference the
     * bean directly and throw NullPointerException when no filtered item resolves; call them only
     * after an item is chosen.
     */
    public String getFilteredDataItemLabel() {
        return getFilteredDataItemBean().getLabel();
    }

  /**
   * Determine if this is a numeric type
   *
   * @return true if the item is numeric, else false
   */
  public boolean isFilteredDataItemNumeric() {
    return getFilteredDataItemBean().isNumeric();
  }

  /**
   * Determine if this is a measure type
   *
   * @return true if this is a measure type, else false
   */
  public boolean isFilteredDataItemMeasure() {
    return getFilteredDataItemBean().isMeasure();
  }

  /**
   * Determine if this is a date or time type
   *
   * @return true if it is a date or time type, else false
   */
  public boolean isFilteredDataItemDateOrTime() {
    return getFilteredDataItemBean().isDateOrTime();
  }

  /**
   * Determine if this is a date type
   *
   * @return true if this is a date type, false if not
   */
  public boolean isFilteredDataItemDate() {
    return getFilteredDataItemBean().isDate();
  }

  /**
   * Determine if this is a time type
   *
   * @return true if this is a time type, false if not
   */
  public boolean isFilteredDataItemTime() {
    return getFilteredDataItemBean().isTime();
  }

  /**
   * Determine if this is a timestamp type
   *
   * @return true if this is a timestamp type, false if not
   */
  public boolean isFilteredDataItemTimestamp() {
    return getFilteredDataItemBean().isTimestamp();
  }

  /**
   * Determines if negation is allowed for in lists (for example,
   * the value "not in (1,2,3)" is a valid filter)
   *
   * @return true always - this is allowed
   */
  public boolean isInListFilterNegationAllowed() {
    return true;
  }

   /**
    * Determines whether the 'Use Formatted Values' option is available.
    * If the dataItem is a numeric category, 'Use Formatted Values' is an option.
    *
    * @return - true if 'Use Formatted Values' is available
    */
   public boolean isFormattedComparisonAllowedIfUnformatted() {
      // False when no item resolves; otherwise the option exists only for numeric category items.
      boolean retval = false;
      DataItemBean dib = getDataItemBean();
      if (dib != null) {
        retval = dib.isNumericCategory();
      }
      return retval;
   }

  /**
   * Overridden - formatted comparison is never used for date/time items
   *
   * @return true if the comparison is formatted
   */
  public boolean isFormattedComparison() {
    // Date/time items always compare unformatted whatever the base form holds; with no resolvable
    // item the base result stands.
    boolean retval = super.isFormattedComparison();
    DataItemBean dataItem = getDataItemBean();
    if (dataItem != null) {
      if (dataItem.isDateOrTime()) {
        retval = false;
      }
    }
    return retval;
  }

  /**
   * Overriden here - don't offer option for date or time items
   */
  public boolean isFormattedUnformattedOptionAvailable() {
    boolean retval = super.isFormattedUnformattedOptionAvailable();
    DataItemBean dataItem = getDataItemBean();
    if (dataItem != null) {
      if (dataItem.isDateOrTime()) {
        retval = false;
      }
    }
    return retval;
  }

  /**
   * Overriden here - don't allow formatted comparison if the item is a
   * date/time item.
   */
  public boolean isFormattedComparisonAllowed() {
    boolean retval = super.isFormattedComparisonAllowed();
    DataItemBean dataItem = getDataItemBean();
    if (dataItem != null) {
      if (dataItem.isDateOrTime()) {
        retval = false;
      }
    }
    return retval;
  }

  /**
   * If the item is a numeric category and we are not formatting at all,
   * then 'user entered' values are the only way to go.
   *
   * This is overriden to indicate that case.
   *
   * @return true if values are user entered
   */
  public boolean isUserEntered() {
    // Only turns a false base result into true, never the reverse. A numeric category compared
    // unformatted has no drop-down of values, so entry by hand is forced.
    boolean retVal = super.isUserEntered();
    if (!retVal) {
      DataItemBean dataItem = getDataItemBean();
      if ((dataItem != null) &&
          (DataItemBean.isNumericCategory(dataItem.getDataItem()))) {
        // no formatting being used - force user enter, and no drop-down
        if (!isFormattedComparison()) {
          retVal = true;
        }
      }
    }
    return retVal;
  }

  /**
   * @see com.ralnoro.apps.citation.view.beans.filterrank.section.CustomFilterFormInterface#getAllowedExpressionConstructs()
   */
  public List getAllowedExpressionConstructs() {

    DataItemBean dataItemBean = getDataItemBean();

    // With no filtered item, a new empty mutable list is returned rather than null.
    if (dataItemBean == null) {
      return new ArrayList(0);
    }

    // for numeric category columns when formatted values are not being used,
    // only the allowed operators are offered
    if (dataItemBean.isNumericCategory() && (!isFormattedComparison())) {
      return super.getAllowedOperators();
    } else {
      return super.getAllowedExpressionConstructs();
    }
  }

  /**
   * @return a list of operators that are appropriate for formatted
   *         prompted filters.
   */
  public List getAllowedFormattedOperators() {
    // Formatted prompted filters always get the full construct list, with no numeric-category
    // narrowing.
    return super.getAllowedExpressionConstructs();
  }

    /**
     * Validates the working relational filter in this form.
     *
     * @param mapping
     *          the ActionMapping.
     * @param request
     *          the HttpServletRequest with parameters
     * @return ActionErrors
     */
    public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
        SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
        ActionErrors errors = new ActionErrors();

        // Only FilterRankException becomes a global message; other runtime exceptions from
        // validation propagate to the caller. An empty ActionErrors means the expression passed.
        try {
            validateExpression(smgr);
        } catch (FilterRankException exc) {
            ActionMessage validationError = transformValidationOrCreationException(exc);
            errors.add(ActionErrors.GLOBAL_MESSAGE, validationError);
        }

        return errors;
    }

    /**
     * Generates a dump that describes the contents of this form, one
     * tab-separated name/value pair per line.
     *
     * @return a string representation of this form.
     */
    public String toString() {

        StringBuffer outStr = new StringBuffer(500).append(this.getClass().getName()).append(" Content dump:\n");

        // Any exception while collecting values is swallowed, so the dump ends at the last field
        // appended successfully instead of failing the caller.
        try {
            outStr.append(super.toString());

            outStr
              .append("\tpromptType").append("\t= ").append(getPromptType()).append('\n')
              .append("\ttypeInPromptMessage").append("\t= ").append(getTypeInPromptMessage()).append('\n')
              .append("\tdefaultTypeInPromptMessage").append("\t= ").append(getDefaultTypeInPromptMessage()).append('\n')
              .append("\tselectionPromptMessage").append("\t= ").append(getSelectPromptMessage()).append('\n')
              .append("\tdefaultSelectionPromptMessage").append("\t= ").append(getDefaultSelectPromptMessage()).append('\n')
              .append("\tdefaultPromptValue").append("\t= ").append(getDefaultPromptValue()).append('\n')
              .append("\tnumericPromptValue").append("\t= ").append(getNumericPromptValue()).append('\n')
              .append("\tdefaultBetweenCatMinPromptValue").append("\t= ").append(getDefaultBetweenCatMinPromptValue()).append('\n')
              .append("\tdefaultBetweenCatMaxPromptValue").append("\t= ").append(getDefaultBetweenCatMaxPromptValue()).append('\n')
              .append("\tnumericBetweenCatMinPromptValue").append("\t= ").append(getNumericBetweenCatMinPromptValue()).append('\n')
              .append("\tnumericBetweenCatMaxPromptValue").append("\t= ").append(getNumericBetweenCatMaxPromptValue()).append('\n')
              .append("\tselectedPromptMinValue").append("\t= ").append(getSelectedPromptMinValue()).append('\n')
              .append("\tselectedPromptMaxValue").append("\t= ").append(getSelectedPromptMaxValue()).append('\n');

            outputFilterValues("selectionPromptSelectedFormattedValues",
                               outStr,
                               getSelectionPromptSelectedFormattedValuesAsList());
            outputFilterValues("selectionPromptSelectedUnformattedValues",
                               outStr,
                               getSelectionPromptSelectedUnformattedValuesAsList());

        } catch (Exception iEx) {
        }

        return outStr.toString();
    }


    public String getExpressionClassId() {

      String operatorId = getOperator();

      // Maps the operator id to an expression class id. Ids are matched by exact, case-sensitive
      // string; any operator not listed, or a null operator, yields null.
      if (("OPERATOR_BETWEEN".equals(operatorId)) ||
          ("OPERATOR_NOT_BETWEEN".equals(operatorId))) {

        return "EXPR_CLASS_BETWEEN";
      }
      else if (("contains".equals(operatorId)) ||
               ("notcontains".equals(operatorId))) {

        return "EXPR_CLASS_CONTAINS";
      }
      else if (("like".equals(operatorId)) ||
               ("notlike".equals(operatorId))) {

        return "EXPR_CLASS_LIKE";
      }
      else if (("MISSING".equals(operatorId)) ||
               ("NOT_MISSING".equals(operatorId))) {

        return "EXPR_CLASS_MISSING";
      }
      else if (("OPERATOR_EQUAL".equals(operatorId)) ||
               ("OPERATOR_NOT_EQUAL".equals(operatorId))) {

        // Equality operators become a single-value comparison for measures, and for numeric
        // categories or date/time items compared unformatted; otherwise equality is treated as an
        // in-list test. With no resolvable item it also falls to the in-list class.
        DataItemBean dib = getDataItemBean();
        if ((dib != null) &&
            ((dib.isMeasure()) ||
             (DataItemBean.isNumericCategory(dib.getDataItem()) &&
              !isFormattedComparison()) ||
             (dib.isDateOrTime() && !isFormattedComparison()))) {

          return "EXPR_CLASS_COMPARISON";
        } else {
          return "EXPR_CLASS_IN";
        }
      }
      else if (("OPERATOR_GREATER_THAN".equals(operatorId)) ||
               ("OPERATOR_GREATER_THAN_OR_EQUAL".equals(operatorId)) ||
               ("OPERATOR_LESS_THAN".equals(operatorId)) ||
               ("OPERATOR_LESS_THAN_OR_EQUAL".equals(operatorId))) {
        return "EXPR_CLASS_COMPARISON";
      }


      else if (("MONTH_TO_DATE".equals(operatorId)) ||
               ("YEAR_TO_DATE".equals(operatorId) )) {
        return "EXPR_CLASS_PERIOD_TO_DATE";
      }

      return null;
    }


  /**
   * Get the RelationalBrowseSearchSelector for the formatted selection prompt.
   *
   * @return Returns the RelationalBrowseSearchSelector.
   */

  public RelationalBrowseSearchSelector getFormattedPromptRBSSelector() {

    return _formattedPromptRBSSelector;
  }


  /**
   * Set the RelationalBrowseSearchSelector for the formatted
   * selection prompt.
   *
   * @param formattedRBSSelector
   *          The Relational Browse Search Selector to set.
   */

  public void setFormattedPromptRBSSelector(RelationalBrowseSearchSelector formattedRBSSelector) {

    _formattedPromptRBSSelector = formattedRBSSelector;
  }


  /**
   * Get the RelationalBrowseSearchSelector for the unformatted
   * selection prompt.
   *
   * @return Returns the RelationalBrowseSearchSelector.
   */

  public RelationalBrowseSearchSelector getUnformattedPromptRBSSelector() {

    return _unformattedPromptRBSSelector;
  }


  /**
   * Set the RelationalBrowseSearchSelector for the unformatted
   * selection prompt.
   *
   * @param unformattedRBSSelector
   *          The Relational Browse Search Selector to set.
   */

  public void setUnformattedPromptRBSSelector(RelationalBrowseSearchSelector unformattedRBSSelector) {

    _unformattedPromptRBSSelector = unformattedRBSSelector;
  }

}
