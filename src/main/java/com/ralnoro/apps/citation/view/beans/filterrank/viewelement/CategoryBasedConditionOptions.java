package com.ralnoro.apps.citation.view.beans.filterrank.viewelement;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.MemberPropertyBean;
import com.ralnoro.apps.citation.model.iq.data2.valuebroker.SearchCriteria;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.LocaleProviderInterface;
import com.ralnoro.apps.citation.view.beans.filterrank.ComparisonOperatorTypesInterface;
import com.ralnoro.apps.citation.view.beans.filterrank.ConditionAbstractionInterface;
import com.ralnoro.apps.citation.view.beans.filterrank.DataItemBeanProviderInterface;
import com.ralnoro.apps.citation.view.beans.filterrank.FieldTypeValidatorInterface;
import com.ralnoro.apps.citation.view.beans.filterrank.list.FilterDefinitionForm;
import com.ralnoro.apps.citation.view.beans.filterrank.olap.TimeConditionForm;
import com.ralnoro.apps.citation.view.beans.filterrank.relational.FormatRules;
import com.ralnoro.apps.citation.view.beans.filterrank.relational.datetime.RelationalTimeConditionForm;
import com.ralnoro.apps.citation.view.tbeans.html.dualselector.OLAPBrowseSearchSelector;
import com.ralnoro.apps.citation.view.tbeans.html.dualselector.RelationalBrowseSearchSelector;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemActionType;
import com.ralnoro.iquery.metadata.business.Lookup;
import com.ralnoro.iquery.metadata.business.LookupNotAllowed;
import com.ralnoro.servlet.tbeans.html.TreeView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.tree.TreeModel;

import org.apache.struts.action.ActionMessage;
import org.apache.struts.util.LabelValueBean;

/**
 * Backs a category data item that is used in defining one of the following
 * operations on a report:
 * <ul>
 * <li>filtering</li>
 * <li>ranking</li>
 * </ul>
 */
public class CategoryBasedConditionOptions extends DataItemBean implements DataItemBeanProviderInterface, LocaleProviderInterface, ComparisonOperatorTypesInterface {

    /**
     * Returned for a missing label or an ID that cannot be read.
     */
    private static String _EMPTY_STRING = "";

    /**
     * Constructor that takes the data item associated with this node.
     * 
     */
    public CategoryBasedConditionOptions(DataItem dataItem) throws Exception {
        super(dataItem);

        // make sure data item is ok to use to initialize this
        if (!DataItemBean.isCategory(dataItem))
            throw new IllegalArgumentException("DataItem is not considered a category"); //$NON-NLS-1$

        // if this is an OLAP data item, initialize some OLAP-specific stuff
        if (DataItemBean.isOLAP(dataItem)) {

            // Built only for OLAP items; _olapItemInfo stays null otherwise, and OLAP-only paths
            // depend on it.
            _olapItemInfo = new OLAPItemInfo(dataItem);

        }

        // initialize condition type charge statuses
        _initConditionTypeChargeStatuses();

        // set the default condition type
        _conditionType = CategoryBasedConditionOptions.CONDITION_TYPE_NONE;

        // initialize to unformatted comparison
        setFormattedComparison(false);

        // do we need to allow formatted comparisons?
        boolean isFormattedComparisonAllowed = FormatRules.isNewFormattedComparisonAllowed(dataItem);
        // FormatRules decides the initial permission. isFormattedComparisonAllowed() can still
        // override it for numeric, date/time or edited formatted comparisons.
        if (isFormattedComparisonAllowed) {

            allowFormattedComparisons();

        } else {

            disallowFormattedComparisons();

        }

    }

    /**
     * @return LocaleProviderInterface
     */
    public LocaleProviderInterface getLocaleProvider() {

        return _localeProvider;

    }

    /**
     * @param localeProvider
     */
    public void setLocaleProvider(LocaleProviderInterface localeProvider) {

        _localeProvider = localeProvider;

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralnoro.apps.citation.util.LocaleProviderInterface#getLocale()
     */
    /**
     * @return Locale
     */
    public Locale getLocale() {

        if (getLocaleProvider() != null) {

            return getLocaleProvider().getLocale();

        } else {

            return Locale.getDefault();

        }

    }

    /**
     * @return FieldTypeValidatorInterface
     */
    public FieldTypeValidatorInterface getFieldTypeValidator() {

        return _fieldTypeValidator;

    }

    /**
     * @param fieldTypeValidator
     */
    public void setFieldTypeValidator(FieldTypeValidatorInterface fieldTypeValidator) {

        _fieldTypeValidator = fieldTypeValidator;

    }

    /**
     * @return TreeView
     */
    public TreeView getStartingTimeMemberTreeView() {

        return _startingTimeMemberTreeView;

    }

    /**
     * @param startingTimeMemberTreeView
     */
    public void setStartingTimeMemberTreeView(TreeView startingTimeMemberTreeView) {

        _startingTimeMemberTreeView = startingTimeMemberTreeView;

    }

    /**
     * @return TreeView
     */
    public TreeView getEndingTimeMemberTreeView() {

        return _endingTimeMemberTreeView;

    }

    /**
     * @param endingTimeMemberTreeView
     */
    public void setEndingTimeMemberTreeView(TreeView endingTimeMemberTreeView) {

        _endingTimeMemberTreeView = endingTimeMemberTreeView;

    }

    public boolean isRank() {

        return false;
    }

    public String getCategoryLabel() {

        return getDataItemBean().getLabel();
    }

    public String getCategoryId() {

        String retval;
        try {

            // Any failure while reading the ID yields an empty string instead of an exception.
            retval = getDataItem().getID();

        } catch (Exception exc) {

            retval = _EMPTY_STRING;

        }
        return retval;

    }
    
    public DataItemBean getDataItemBean() {
        
        return this;
        
    }
    
    public boolean isDataItemTypeInOnly() {
        
        Lookup lookupType = getDataItem().getLookupType();
        // Lookup not allowed means values can only be typed in, not picked from a list.
        return lookupType instanceof LookupNotAllowed;
        
    }

    /**
     * @return some OLAP-specific information for this data item.
     */
    public OLAPItemInfo getOlapItemInfo() {

        return _olapItemInfo;

    }

    /**
     * Return true if this is an OLAP category.
     * 
     */
    public boolean isOlapCategory() {

        // Short-circuit order matters: getOlapItemInfo() is only set in the constructor for OLAP
        // items, so it is null for relational ones and must not be reached unless isOLAP() is
        // true.
        return this.getDataItemBean().isOLAP() && getOlapItemInfo().isCategory();

    }

    /**
     * @return String.
     */
    public String getConditionLabel() {

        String retval = null;

        // get label for our active condition abstraction
        ConditionAbstractionInterface activeCondition = getActiveConditionAbstraction();
        if (activeCondition != null) {

            retval = activeCondition.getLabel();

        }

        // Never returns null: no active condition, or a null label, becomes the empty string.
        if (retval == null) {

            retval = CategoryBasedConditionOptions._EMPTY_STRING;

        }

        return retval;

    }

    /**
     * Return true if formatted vs. unformatted comparisons are ok.
     * 
     */
    public boolean isFormattedComparisonAllowedIfUnformatted() {

        // allowed if the data item is of type "numeric" or "date or time"
        return this.getDataItemBean().isNumeric() || this.getDataItemBean().isDateOrTime();

    }

    /**
     * Return true if formatted comparison is allowed.
     * 
     */
    public boolean isFormattedComparisonAllowed() {

        // if we're editing an existing formatted comparison, allow it
        if (this.isEditingExistingFormattedComparison()) {

            // Checked first so an existing formatted comparison stays editable even when the
            // allowed flag is false.
            return true;

        }

        // if category is numeric or date/time, allow it
        CategoryBasedConditionOptions data2 = this;
        // Numeric categories and date/time items get formatted comparison whatever the allowed
        // flag says.
        if (data2.getDataItemBean().isNumericCategory() || data2.getDataItemBean().isDateOrTime()) {

            return true;

        }

        // use this only under certain conditions
        if (!_isFormattedComparisonAllowed) {

            // Returns false here; the flag only blocks, and the checks below can only narrow a
            // true flag.
            return _isFormattedComparisonAllowed;

        }

        // if we're not formatted, check if unformatted comparison is ok
        if (!isFormattedCategory()) {

            // The flag is true but the category has no format, so fall back to the numeric or
            // date/time type test.
            return isFormattedComparisonAllowedIfUnformatted();

        }

        return _isFormattedComparisonAllowed;


    }

    /**
     * Return true if unformatted comparison is allowed.
     * 
     */
    public boolean isUnformattedComparisonAllowed() {

        // OLAP categories are ok for this
        if (this.isOlapCategory()) {

            return true;

        }

        // is category non-numeric?
        CategoryBasedConditionOptions data2 = this;

        return (!data2.getDataItemBean().isNumericCategory());

    }

    /**
     * Allow use of formatted comparisons.
     * 
     */
    void allowFormattedComparisons() {

        this._isFormattedComparisonAllowed = true;

    }

    /**
     * Disallow use of formatted comparisons.
     * 
     */
    void disallowFormattedComparisons() {

        this._isFormattedComparisonAllowed = false;

    }

    /**
     * True if it is ok to allow the user to select a formatted value for this
     * category.
     * <p>
     * Answers:
     * <ul>
     * <li>true, if there are valid, formatted values for this data
     * item</li>
     * <li>false, otherwise</li>
     * </ul>
     * 
     */
    public boolean okToShowFormattedValueSelector() {

        return _okToShowValueSelector(true);

    }

    /**
     * True if it is ok to allow the user to select an unformatted value for
     * this category.
     * <p>
     * Answers:
     * <ul>
     * <li>true, if there are valid, unformatted values for this data
     * item</li>
     * <li>false, otherwise</li>
     * </ul>
     * 
     */
    public boolean okToShowUnformattedValueSelector() {

        return _okToShowValueSelector(false);

    }

    /**
     * @param isFormattedValueSelection
     * @return boolean
     */
    private boolean _okToShowValueSelector(boolean isFormattedValueSelection) {

        // for OLAP categories, if this category has no member tree, don't
        // allow selection of a value
        if (this.isOlapCategory()) {

            // An OLAP category without a member tree has nothing to pick from, so the selector is
            // hidden whatever else is allowed.
            TreeModel treeModel = getMemberSelectionTreeModel();
            if (treeModel == null)
                return false;
        }

        // is value picking allowed in general?
        CategoryBasedConditionOptions data2 = this;
        boolean isPickListAllowedInGeneral = data2.isConditionTypeAllowed(CategoryBasedConditionOptions.CONDITION_TYPE_MEMBER);
        if (!isPickListAllowedInGeneral)
            return false;

        // if this is a request for formatted values, make sure we allow these
        if (isFormattedValueSelection) {

            // allow formatted values if selected type is numeric
            if (this.isFormattedComparisonAllowed()) {

                DataItemBean dib = this.getDataItemBean();

                // Even when formatted comparison is allowed, a formatted value list only makes
                // sense for numeric, date/time or formatted categories. For example, an
                // unformatted character category gets false here.
                return dib.isNumericCategory() || dib.isDateOrTime() || this.isFormattedCategory();

            } else {

                return false;

            }

        }
        // is this an unformatted selection? if it is and we aren't allowed to do this,
        // it's no good
        else if (!isFormattedValueSelection && !isUnformattedComparisonAllowed()) {

            return false;

        }

        return true;

    }

    /**
     * Return true if the "formatted val vs. unformatted val" option
     * should appear. This returns true ONLY if the field is non-OLAP,
     * is a category, and is not numeric.
     * 
     */
    public boolean isFormattedUnformattedOptionAvailable() {

        CategoryBasedConditionOptions data2 = this;
        DataItemBean dataItemBean = data2.getDataItemBean();

        return !dataItemBean.isOLAP() && dataItemBean.isCategory() && !dataItemBean.isNumeric();

    }

    /**
     * True if this is a character-based comparison and options such as "ignore
     * case", "trim whitespace" make sense.
     * <p>
     * If this is a formatted comparison, this returns true, and ignore case
     * options, trim whitespace options may be allowed to be edited. A
     * "character expression type" also makes this a character-based
     * comparison.
     * 
     */
    public boolean isCharacterBasedComparison() {

        // Operator precedence: && binds tighter than ||, so this reads formatted OR (bean present
        // AND expression type 3). A formatted comparison counts as character-based whatever the
        // expression type. Note getDataItemBean() returns this, so the null check never fails
        // here.
        return this.isFormattedComparison() || this.getDataItemBean() != null && this.getDataItem().getExpressionType() == 3;

    }

    /**
     * Return whether ignore case is being used.
     * 
     */
    public boolean isIgnoreCase() {

        // if we aren't allowed to use isIgnoreCase, return false
        if (!isCharacterBasedComparison())
            return false;

        // return ignore case status
        return this._ignoreCase;

    }

    /**
     * @param value
     */
    public void setIgnoreCase(boolean value) {

        this._ignoreCase = value;

    }

    /**
     * Return whether ignore white space flag should be used.
     * 
     */
    public boolean isIgnoreWhitespace() {

        // don't allow this if we are using the "no filter" selection
        if (CategoryBasedConditionOptions.CONDITION_TYPE_NONE.equals(this.getConditionType())) {

            return false;

        }

        // When a condition is set, whitespace trimming follows the character-based test directly,
        // with no separately stored flag.
        return this.isCharacterBasedComparison();

    }

    /**
     * @return whether specified condition type is a charged semantic for a
     *         condition type or not.
     */
    public boolean isFormattedComparisonTypeCharged(boolean isFormattedComparison, String conditionType) {

        if (CategoryBasedConditionOptions.CONDITION_TYPE_MEMBER.equals(conditionType)) {

            // return value based on whether we are formatted or not
            if (this.isOLAP()) {

                // formatted OLAP selections are never charged
                return isFormattedComparison == true ? false : isConditionTypeCharged(conditionType);

            } else {

                return isFormattedComparison == true ?
                    this._formattedMemberSelectionConditionCharged :
                    this._unformattedMemberSelectionConditionCharged;

            }

        } else {

            // Condition types other than member always report charged from this method, unlike
            // isConditionTypeCharged.
            return true;

        }

    }

    /**
     * Specify whether specified condition type is a charged semantic for a
     * condition type or not.
     */
    public void setFormattedComparisonTypeCharged(boolean isFormattedComparison, String conditionType, boolean isCharged) {

        // Only the member type has per-format flags, so calls with any other type are ignored
        // without error.
        if (CategoryBasedConditionOptions.CONDITION_TYPE_MEMBER.equals(conditionType)) {

            // (re)set value based on whether we are formatted or not
            if (isFormattedComparison) {

                this._formattedMemberSelectionConditionCharged = isCharged;

            } else {

                this._unformattedMemberSelectionConditionCharged = isCharged;

            }

        }

    }

    /**
     * @return true if this is a formatted category.
     */
    public boolean isFormattedCategory() {

        return !CommonUtils.isEmptyOrWhiteSpace(this.getDataItemBean().getFormat());

    }

    /**
     * @return whether we are in the process of editing an existing formatted
     *         comparison.
     */
    protected boolean isEditingExistingFormattedComparison() {

        return this._isEditingExistingFormattedComparison;

    }

    /**
     * @param isEditingExistingFormattedComparison
     */
    protected void setEditingExistingFormattedComparison(boolean isEditingExistingFormattedComparison) {

        this._isEditingExistingFormattedComparison = isEditingExistingFormattedComparison;

    }

    /**
     * @return whether to do formatted comparison or not.
     */
    public boolean isFormattedComparison() {

        // it is always formatted if the category is numeric
        DataItemBean dib = this.getDataItemBean();
        // Numeric items always compare formatted, so setFormattedComparison(false) has no effect
        // on what this returns for them.
        if (dib.isNumeric())
            return true;

        return this._isFormattedComparison;

    }

    /**
     * @param isFormattedComparison
     */
    public void setFormattedComparison(boolean isFormattedComparison) {

        this._isFormattedComparison = isFormattedComparison;

    }

    /**
     * @return String.
     */
    public String getConditionType() {

        return this._conditionType;

    }

    /**
     * @param conditionType
     */
    public void setConditionType(String conditionType) {

        // A type that is not allowed is dropped without notice and the previous type is kept, so
        // callers must check getConditionType() if they need to know the call took effect.
        if (!this.isConditionTypeAllowed(conditionType))
            return;
        this._conditionType = conditionType;

    }

    /**
     * @return list of condition type(s) that are allowed for this data item.
     * @param locale locale used for the labels
     */
    public LabelValueBean[] getAllowedConditionTypes(Locale locale) {

        // Entries are added in the order none, member, time-based, and only those that
        // isConditionTypeAllowed accepts. The result is never null, and "none" is always present
        // because it is always allowed.
        List ctList = new ArrayList(4);
        LabelValueBean[] retval;

        L10N resourceBundle = L10N.getL10N(locale);

        // "none" condition type
        if (this.isConditionTypeAllowed(CONDITION_TYPE_NONE)) {

            LabelValueBean ctValueBean =
                new LabelValueBean(resourceBundle.getString("rankAndFilter.filterType.noFilter.txt"), //$NON-NLS-1$
                        CategoryBasedConditionOptions.CONDITION_TYPE_NONE);
            ctList.add(ctValueBean);

        }

        // "member" condition type
        if (this.isConditionTypeAllowed(CONDITION_TYPE_MEMBER)) {

            LabelValueBean ctValueBean =
                new LabelValueBean(resourceBundle.getString("rankAndFilter.filterType.filter.txt"), //$NON-NLS-1$
                    CategoryBasedConditionOptions.CONDITION_TYPE_MEMBER);
            ctList.add(ctValueBean);

        }

        // "time-based" condition type
        if (this.isConditionTypeAllowed(CONDITION_TYPE_TIME_BASED)) {

            LabelValueBean ctValueBean =
                new LabelValueBean(resourceBundle.getString("rankAndFilter.filterType.filterRelativeTime.txt"), //$NON-NLS-1$
                        CategoryBasedConditionOptions.CONDITION_TYPE_TIME_BASED);
            ctList.add(ctValueBean);

        }

        retval = new LabelValueBean[ctList.size()];
        ctList.toArray(retval);

        return retval;

    }

    /**
     * @param conditionType
     */
    public boolean isConditionTypeAllowed(String conditionType) {

        // always allow the "none" condition
        if (CategoryBasedConditionOptions.CONDITION_TYPE_NONE.equals(conditionType))
            return true;

        // does underlying data item allow for filtering in general?
        CategoryBasedConditionOptions data2 = this;
        // Every type except "none" needs filtering to be allowed on the item.
        if (!data2.getDataItemBean().isFilteringAllowed()) {

            return false;

        }

        if (CONDITION_TYPE_MEMBER.equals(conditionType)) {

            // OLAP data items must support member filtering
            if (data2.getDataItemBean().isOLAP()) {

                // OLAP items must support member filtering as an action; non-OLAP items always
                // allow member entry.
                return this.getDataItem().isActionSupported(DataItemActionType.STEP_MEMBER_FILTER);

            } else {

                // non-OLAP sources can do list member entry
                return true;

            }

        } else if (CONDITION_TYPE_TIME_BASED.equals(conditionType)) {

            // return true if this data item is OLAP data item that allows for
            // the condition type
            if (data2.getDataItemBean().isOLAP()) {

                // Relies on the OLAP branch: _olapItemInfo is non-null only for OLAP data items.
                return this.getOlapItemInfo().isTimeConditionAllowed();

            } else {

                // non-OLAP sources can't do this
                return false;

            }

        } else {

            // condition type is not known
            return false;

        }

    }

    /**
     * @param conditionType
     * @param isCharged
     */
    public void setConditionTypeCharged(String conditionType, boolean isCharged) {

        // Only the three types seeded by _initConditionTypeChargeStatuses are known. Any other
        // string, including null, throws IllegalArgumentException.
        for (int i = 0; i < this._conditionTypeChargeStatuses.length; i++) {

            ConditionTypeChargeStatus chargeStatus = this._conditionTypeChargeStatuses[i];
            // The stored type is compared first, so a null argument does not cause a
            // NullPointerException.
            if (chargeStatus.getConditionType().equals(conditionType)) {

                chargeStatus.setCharged(isCharged);
                return;

            }

        }

        throw new IllegalArgumentException("Invalid condition type specified"); //$NON-NLS-1$

    }

    /**
     * @param conditionType
     */
    public boolean isConditionTypeCharged(String conditionType) {

        for (int i = 0; i < this._conditionTypeChargeStatuses.length; i++) {

            ConditionTypeChargeStatus chargeStatus = this._conditionTypeChargeStatuses[i];
            if (chargeStatus.getConditionType().equals(conditionType)) {

                return chargeStatus.isCharged();

            }

        }

        throw new IllegalArgumentException("Invalid condition type specified"); //$NON-NLS-1$

    }

    /**
     * Initialize the condition type charge status data members.
     * 
     */
    private void _initConditionTypeChargeStatuses() {

        // The array size must match the number of seeded types. Adding a new condition type means
        // growing it and seeding it here, or set/isConditionTypeCharged will reject the new type.
        ConditionTypeChargeStatus chargeStatuses[] = new ConditionTypeChargeStatus[3];

        // when this is the current set of condition options, "none" is
        // charged (the default)
        ConditionTypeChargeStatus chargeStatus = new ConditionTypeChargeStatus(CONDITION_TYPE_NONE);
        chargeStatus.setCharged(true);
        chargeStatuses[0] = chargeStatus;

        // "member" condition type is initially not charged
        chargeStatus = new ConditionTypeChargeStatus(CONDITION_TYPE_MEMBER);
        chargeStatuses[1] = chargeStatus;

        // "time-based" condition type is initially not charged
        chargeStatus = new ConditionTypeChargeStatus(CONDITION_TYPE_TIME_BASED);
        chargeStatuses[2] = chargeStatus;

        this._conditionTypeChargeStatuses = chargeStatuses;

    }

    /**
     * Clear model objects for our subobjects that have them.
     * 
     */
    public void clearConditionTypeModelObjects() {

        // clear "member" condition type objects
        if (this._memberConditionAbstraction != null) {

            // Both the model object and the loaded-members state are reset, so the next use
            // reloads available members instead of reusing stale ones or a stale error.
            this._memberConditionAbstraction.setModelObject(null);
            this._memberConditionAbstraction.setAvailableMembers(null);
            this._memberConditionAbstraction.setAvailableMembersLoaded(false);
            this._memberConditionAbstraction.setErrorLoadingAvailableMembers(false);

        }
        if (this._formattedSelectedMemberConditionAbstraction != null) {

            this._formattedSelectedMemberConditionAbstraction.setModelObject(null);
            this._formattedSelectedMemberConditionAbstraction.setAvailableMembers(null);
            this._formattedSelectedMemberConditionAbstraction.setAvailableMembersLoaded(false);
            this._formattedSelectedMemberConditionAbstraction.setErrorLoadingAvailableMembers(false);

        }

        // clear time-based condition objects
        if (this._relationalTimeConditionAbstraction != null) {

            // Time forms hold only a model object here, so that is all that is cleared.
            this._relationalTimeConditionAbstraction.setModelObject(null);

        }
        if (this._olapTimeConditionAbstraction != null) {

            this._olapTimeConditionAbstraction.setModelObject(null);

        }

    }

    /**
     * Return true if this category has a filter.
     */
    public boolean hasFilter() {

        return this._hasFilter;

    }

    /**
     * Specify whether this category has a filter.
     * 
     */
    public void setHasFilter(boolean hasFilter) {

        this._hasFilter = hasFilter;

    }

    /**
     * @return "active" condition abstraction for this instance. The "active"
     *         condition is the one generated from the user's selections in the
     *         GUI.
     */
    public ConditionAbstractionInterface getActiveConditionAbstraction() {

        String conditionType = getConditionType();
        if (CategoryBasedConditionOptions.CONDITION_TYPE_MEMBER.equals(conditionType)) {
            // condition on a member or time value
            if (isFormattedComparison() ||
                    isOLAP() ||
                    isDateOrTime() == false) {

                // The formatted and unformatted selections are kept in separate abstractions so
                // switching modes does not mix their selected members.
                return isFormattedComparison() ? (ConditionAbstractionInterface) this.getFormattedSelectedMemberConditionAbstraction() : this
                    .getMemberConditionAbstraction();

            } else {

                return this.getRelationalTimeConditionForm();

            }

        } else if (CategoryBasedConditionOptions.CONDITION_TYPE_TIME_BASED.equals(conditionType)) {

            // time-based condition
            // only allowed for OLAP
            if (this.isOLAP()) {

                // A time-based type on a relational item falls through and returns null.
                return this.getTimeConditionForm();

            }

        }

        // default...
        return null;

    }

    /**
     * @return time-based form for relational data items.
     */
    public RelationalTimeConditionForm getRelationalTimeConditionForm() {

        if (this._relationalTimeConditionAbstraction == null) {
            // Created lazily and kept, so user input survives repeated calls. The form gets this
            // object both as its owner and as its data item provider.
            RelationalTimeConditionForm relationalTimeConditionForm = new RelationalTimeConditionForm(this);
            relationalTimeConditionForm.setDataItemProvider(this);
            this._relationalTimeConditionAbstraction = relationalTimeConditionForm;
        }
        return this._relationalTimeConditionAbstraction;

    }

    /**
     * @return time-based form for OLAP data items.
     */
    public TimeConditionForm getTimeConditionForm() {

        if (this._olapTimeConditionAbstraction == null) {

            this._olapTimeConditionAbstraction = new TimeConditionForm();
            // The validator is copied only when the form is created, so a later
            // setFieldTypeValidator call does not reach an existing form.
            this._olapTimeConditionAbstraction.setFieldTypeValidator(this.getFieldTypeValidator());

        }

        return this._olapTimeConditionAbstraction;

    }

    /**
     * @return filter definition abstraction. The filter definition abstraction
     *         is lazy-loaded as it is used.
     */
    public MemberConditionAbstraction getMemberConditionAbstraction() {

        if (this._memberConditionAbstraction == null) {
            this._memberConditionAbstraction = new MemberConditionAbstraction();
        }

        return this._memberConditionAbstraction;

    }

    /**
     * @return formatted condition abstraction. The formatted condition is
     *         lazy-loaded as it is used.
     */
    public MemberConditionAbstraction getFormattedSelectedMemberConditionAbstraction() {

        if (this._formattedSelectedMemberConditionAbstraction == null) {

            this._formattedSelectedMemberConditionAbstraction = new MemberConditionAbstraction();

        }

        return this._formattedSelectedMemberConditionAbstraction;

    }

    /**
     * This returns the tree model associated with this category data item when
     * it is filtered based on a distinct value in the category. It is used to
     * populate the category value tree.
     */
    public TreeModel getMemberSelectionTreeModel() {

        return this._memberSelectionTreeModel;

    }

    /**
     * @return whether the member selection tree model has been initialized or not.
     */
    public boolean isMemberSelectionTreeModelInitialized() {

        return this._memberSelectionTreeModel != null;

    }

    /**
     * @param treeModel
     */
    public void setMemberSelectionTreeModel(TreeModel treeModel) {

        this._memberSelectionTreeModel = treeModel;

    }

    /**
     * This returns the tree view associated with this category data item when
     * it is filtered based on a distinct value in the category.
     * 
     */
    public TreeView getMemberSelectionTreeView() {

        return this._memberSelectionTreeView;
    }

    /**
     * @param treeView
     */
    public void setMemberSelectionTreeView(TreeView treeView) {

        this._memberSelectionTreeView = treeView;
    }

    /**
     * @return RelationalBrowseSearchSelector
     */
    public RelationalBrowseSearchSelector getFormattedRBSSelector() {

        return this._formattedRBSSelector;

    }

    /**
     * @param rbsSelector
     */
    public void setFormattedRBSSelector(RelationalBrowseSearchSelector rbsSelector) {

        this._formattedRBSSelector = rbsSelector;

    }

    /**
     * @return RelationalBrowseSearchSelector
     */
    public RelationalBrowseSearchSelector getUnformattedRBSSelector() {

        return _unformattedRBSSelector;
    }

    /**
     * @param rbsSelector
     */
    public void setUnformattedRBSSelector(RelationalBrowseSearchSelector rbsSelector) {

        this._unformattedRBSSelector = rbsSelector;

    }

    /**
     * @return OLAPBrowseSearchSelector
     */
    public OLAPBrowseSearchSelector getOBSSelector() {

        return _obsSelector;

    }

    /**
     * @param obsSelector
     */
    public void setOBSSelector(OLAPBrowseSearchSelector obsSelector) {

        this._obsSelector = obsSelector;

    }

    /**
     * @param tab
     */
    public void setActiveTab(String tab) {

        this._activeTab = tab;

    }

    /**
     * @return String
     */
    public String getActiveTab() {

        return this._activeTab;

    }

    /**
     * @return Object.
     */
    public Object getSearchOperator() {

        return this._searchOperator;

    }

    /**
     * @param searchOperator
     */
    public void setSearchOperator(Object searchOperator) {

        this._searchOperator = searchOperator;

    }

    /**
     * @return String
     */
    public String getTextToMatch() {

        return this._textToMatch;

    }

    /**
     * @param textToMatch
     */
    public void setTextToMatch(String textToMatch) {

        this._textToMatch = textToMatch;

    }

    /**
     * @return MemberPropertyBean Information about a particular MemberProperty.
     */
    public MemberPropertyBean getMemberProperty(int index) {

        // No bounds or null check: index must be in [0, getMemberPropertyCount()), and calling
        // this before setMemberProperties throws NullPointerException.
        return this._memberProperties[index];

    }

    /**
     * @return number of member properties.
     */
    public int getMemberPropertyCount() {

        // Returns 0 while the member property list is unknown (null), so indexOf and other callers
        // can loop without a null check.
        return this._memberProperties == null == true ? 0 : this._memberProperties.length;

    }

    /**
     * Return index of the specified MemberProperty.
     * 
     * @param memberPropertyName
     * @return index of matching member, -1 if no match.
     */
    public int indexOf(String memberPropertyName) {

        int count = this.getMemberPropertyCount();
        for (int i = 0; i < count; i++) {
            MemberPropertyBean mp = this.getMemberProperty(i);
            // Null-aware match, so a null name matches a property whose name is null. The first
            // match wins, so with duplicate names the lowest index is returned.
            if (CommonUtils.equalsConsiderNull(memberPropertyName,
                    mp.getName()))
                return i;
        }
        return -1;
    }

    /**
     * @param memberProperties
     */
    void setMemberProperties(MemberPropertyBean[] memberProperties) {

        this._memberProperties = memberProperties;

    }

    /**
     * Return true if the list of MemberProperties is known.
     */
    boolean areMemberPropertiesKnown() {

        return this._memberProperties != null;

    }

    /**
     * @return String
     */
    public String getMemberProperty() {

        return this._memberProperty;

    }

    /**
     * @param memberProperty
     */
    public void setMemberProperty(String memberProperty) {

        this._memberProperty = memberProperty;

    }

    /**
     * @return boolean
     */
    public boolean getMemberPropertyEnabled() {

        return this._memberPropertyEnabled;

    }

    /**
     * @param value
     */
    public void setMemberPropertyEnabled(boolean value) {

        this._memberPropertyEnabled = value;

    }

    /**
     * @return String
     */
    public String getOperator() {

        return this._operator;

    }

    /**
     * @param operator
     */
    public void setOperator(String operator) {

        this._operator = operator;

    }

    /**
     * @return String
     */
    public String getMemberPropertyString() {

        return this._memberPropertyString;

    }

    /**
     * @param memberPropertyString
     */
    public void setMemberPropertyString(String memberPropertyString) {

        this._memberPropertyString = memberPropertyString;

    }

    /**
     * @return String
     */
    public String getMemberPropertyNumeric() {

        return this._memberPropertyNumeric;

    }

    /**
     * @param memberPropertyNumeric
     */
    public void setMemberPropertyNumeric(String memberPropertyNumeric) {

        this._memberPropertyNumeric = memberPropertyNumeric;

    }

    /**
     * @return String
     */
    public String getMemberPropertyBoolean() {

        return this._memberPropertyBoolean;

    }

    /**
     * @param memberPropertyBoolean
     */
    public void setMemberPropertyBoolean(String memberPropertyBoolean) {

        this._memberPropertyBoolean = memberPropertyBoolean;

    }

    /**
     * Return attribute generator for member selection tree.
     * 
     */
    public DataItemValueNodeAttributeGenerator getMemberSelectionTreeAttributeGenerator() {

        if (this._memberSelectionTreeAttributeGenerator == null) {

            // Chosen once, on first use, by OLAP category status. Later changes do not replace the
            // cached generator.
            this._memberSelectionTreeAttributeGenerator =
                    this.isOlapCategory() == true ?
                        new DataItemValueNodeAttributeGenerator(this, false) :
                        (DataItemValueNodeAttributeGenerator) new RelationalDataItemValueNodeAttributeGenerator(this, false);

        }
        return this._memberSelectionTreeAttributeGenerator;

    }

    /**
     * @param categoryNode
     * @return whether ignoreCase is valid or not.
     * 
     * Ignore case is only valid for a member condition that is not based on a
     * member property and where the "formatted vs. unformatted" option is
     * available. This method checks states on the specified category to make
     * sure we know whether to really use "ignore case" or not.
     */
    static public boolean isIgnoreCaseValid(CategoryBasedConditionOptions categoryNode) {

        // Throws NullPointerException if the condition type is null. The constructor sets "none",
        // but it could be null only if never initialized.
        return categoryNode.getConditionType().equals(CONDITION_TYPE_MEMBER) &&
            categoryNode.getMemberPropertyEnabled() == false && categoryNode.isFormattedUnformattedOptionAvailable();

    }

    /**
     * Validate that the filter definition information is all ok to hand back to
     * the data model.
     * 
     */
    public ActionMessage validate() {

        ActionMessage error = null;

        String conditionType = this.getConditionType();

        // validate member-based condition
        if (CategoryBasedConditionOptions.CONDITION_TYPE_MEMBER.equals(conditionType)) {

            if (this.getMemberPropertyEnabled()) {

                // for MemberProperty filters, a MemberProperty name must be specified
                String selectedMemberPropertyName = getMemberProperty();
                if (CommonUtils.isEmpty(selectedMemberPropertyName)) {

                    error = new ActionMessage("wrs.view.beans.rankfilter.validateContainsFilteringNoValuesEntered.txt"); //$NON-NLS-1$

                }

            } else {

                // unformatted relational date or time values use the
                // relational time condition form, so no member check here
                boolean isRelationalTimeCondition = !this.isFormattedComparison() && !this.isOLAP() && this.isDateOrTime();
                if (isRelationalTimeCondition) {

                    error = null;

                } else {

                    // unformatted vs. formatted
                    MemberConditionAbstraction selectMemberConditionAbstraction = isFormattedComparison() ?
                        getFormattedSelectedMemberConditionAbstraction() :
                        this.getMemberConditionAbstraction();

                    // is a value specified?
                    if (selectMemberConditionAbstraction.getMembers().length == 0) {

                        error = new ActionMessage("wrs.view.beans.rankfilter.validateNoFilterValuesSelected.txt"); //$NON-NLS-1$

                    }

                }

            }

        }

        // validate time-based condition
        else if (CategoryBasedConditionOptions.CONDITION_TYPE_TIME_BASED.equals(conditionType)) {

            if (this.isOLAP()) {

                // time-based condition
                error = this.getTimeConditionForm().validate();

            }

        }

        // Null means valid. The "none" type and unknown types always pass.
        return error;

    }

    /**
     * Holds information about whether a particular condition type has been
     * "charged" for the user to access.
     */
    private static class ConditionTypeChargeStatus {

        /**
         * @param conditionType
         */
        ConditionTypeChargeStatus(String conditionType) {

            this._conditionType = conditionType;

        }

        /**
         * @return conditionType
         */
        String getConditionType() {

            return this._conditionType;

        }

        /**
         * @return boolean whether the condition type is charged or not.
         */
        boolean isCharged() {

            return this._isCharged;

        }

        /**
         * @param charged
         */
        void setCharged(boolean charged) {

            this._isCharged = charged;

        }

        /* instance members */

        private boolean _isCharged = false;

        /**
         * The type of condition associated with this charged status.
         */
        private String _conditionType;

    }

    /* instance members */

    /**
     * Olap-specific item information.
     */
    private OLAPItemInfo _olapItemInfo = null;

    /**
     * Holds the tree model that is used for populating the category member
     * browser.
     */
    private TreeModel _memberSelectionTreeModel = null;

    /**
     * Holds the tree view for this category data item when it is filtered based
     * on a distinct value in the category.
     */
    private TreeView _memberSelectionTreeView = null;

    /**
     * For filtering *start* time member in
     * Relational "between two time positions" condition
     */
    private TreeView _startingTimeMemberTreeView = null;

    /**
     * For filtering *end* time member in
     * Relational "between two time positions" condition
     */
    private TreeView _endingTimeMemberTreeView = null;

    /**
     * Identifies the browse tab for condition selection.
     */
    public static final String BROWSE_TAB = "browse"; //$NON-NLS-1$

    /**
     * Identifies the search tab for filter editing.
     */
    public static final String SEARCH_TAB = "search"; //$NON-NLS-1$

    /**
     * @see #getActiveTab()
     * @see #setActiveTab(String)
     */
    private String _activeTab = BROWSE_TAB;

    /**
     * Holds RelationalBrowseSearchSelector for a formatted selection pane for this category.
     */
    private RelationalBrowseSearchSelector _formattedRBSSelector = null;

    /**
     * Holds RelationalBrowseSearchSelector for an unformatted selection pane for this category.
     * */
    private RelationalBrowseSearchSelector _unformattedRBSSelector = null;

    /**
     * Holds OLAPBrowseSeachSelector for this category.
     */
    private OLAPBrowseSearchSelector _obsSelector = null;

    /**
     * The search/filter pane operator selection.
     */
    private Object _searchOperator = SearchCriteria.OPERATOR_CONTAINS;

    /**
     * The search/filter pane text to match
     */
    private String _textToMatch = ""; //$NON-NLS-1$

    /**
     * Used to gen. attributes for GUI tree nodes.
     */
    private DataItemValueNodeAttributeGenerator _memberSelectionTreeAttributeGenerator = null;

    /**
     * MemberConditionAbstraction for the unformatted member selection case.
     */
    private MemberConditionAbstraction _memberConditionAbstraction = null;

    /**
     * MemberConditionAbstraction for the formatted member selection case.
     */
    private MemberConditionAbstraction _formattedSelectedMemberConditionAbstraction = null;

    /**
     * @see #getRelationalTimeConditionForm()
     */
    private RelationalTimeConditionForm _relationalTimeConditionAbstraction = null;

    /**
     * OLAP time-based abstraction.
     */
    private TimeConditionForm _olapTimeConditionAbstraction = null;

    /*
     * When this is true, the user has elected to compare the field to a
     * formatted value. (Comparisons involving "formatted values" actually
     * compare completely formatted values against that which has been typed in
     * the parameter. The parameter may have single quotes placed around it.)
     */
    private boolean _isFormattedComparison = false;

    /*
     * Used to determine whether a formatted vs. unformatted comparison option
     * should be made available. Defaults to false and is enabled via
     * allowFormattedComparisons().
     */
    private boolean _isFormattedComparisonAllowed = false;

    /**
     * Only used when this is a character-based comparison.
     */
    private boolean _ignoreCase = false;

    /**
     * True if we are in the process of editing an existing formatted comparison
     * for this category. See discussion at
     * {@link #isFormattedComparisonAllowed()}
     */
    private boolean _isEditingExistingFormattedComparison = false;

    /**
     * true if this item is used to specify a filter.
     */
    private boolean _hasFilter = false;

    /**
     * Indicates the current type of this filter condition.
     * @see #setConditionType
     * @see #getConditionType
     */
    private String _conditionType = null;

    /**
     * Indicates that the filter condition for this item is specified as a
     * member or time value.
     */
    public static final String CONDITION_TYPE_MEMBER = "CONDITION_TYPE_MEMBER"; //$NON-NLS-1$

    /**
     * Indicates that the filter condition for this item is specified as a time-
     * based value.
     */
    public static final String CONDITION_TYPE_TIME_BASED = "CONDITION_TYPE_TIME_BASED"; //$NON-NLS-1$

    /**
     * Indicates that no filter condition is currently defined for this filter
     * item.
     */
    public static final String CONDITION_TYPE_NONE = "CONDITION_TYPE_NONE"; //$NON-NLS-1$

    /**
     * Specifies whether or not specific condition types charges for the user to
     * select (subscribe to).
     */
    private ConditionTypeChargeStatus[] _conditionTypeChargeStatuses;

    /**
     * Specifies whether or not the menu has been "charged" for when we have a
     * member selection condition on an unformatted field.
     */
    private boolean _unformattedMemberSelectionConditionCharged = false;

    /**
     * Specifies whether or not the menu has been "charged" for when we have a
     * member selection condition on a formatted field.
     */
    private boolean _formattedMemberSelectionConditionCharged = false;

    /**
     * Used for field type validation.
     */
    private FieldTypeValidatorInterface _fieldTypeValidator = null;

    /**
     * Used to retrieve locale information.
     */
    private LocaleProviderInterface _localeProvider = null;

    /**
     * List of MemberProperties for selection based on MemberProperty.
     */
    private MemberPropertyBean[] _memberProperties = null;

    /**
     * Whether or not the selection of condition type based on
     * MemberProperties is enabled.
     */
    private boolean _memberPropertyEnabled;

    /**
     * The name of the MemberProperty on which to base the condition.
     */
    private String _memberProperty;

    /**
     * MemberProperty value as specified for member property boolean fields.
     */
    private String _memberPropertyBoolean = Boolean.FALSE.toString();

    /**
     * MemberProperty value as specified for member property numeric fields.
     */
    private String _memberPropertyNumeric;

    /**
     * MemberProperty value as specified for member property string fields.
     */
    private String _memberPropertyString;

    /**
     * Operator for MemberProperty-based condition.
     */
    private String _operator = "OPERATOR_EQUAL"; //$NON-NLS-1$

    /* static constants */

    /**
     * Indicates that the tree can be loaded.
     */
    public static final int TREE_LOAD_STATUS_ACCESSIBLE = 0;

    /**
     * Indicates that the tree can not be loaded because it is too large.
     */
    public static final int TREE_LOAD_STATUS_TOO_LARGE = 1;

    /**
     * Indicates that the tree can not be loaded because of a failed initial
     * load on the server.
     */
    public static final int TREE_LOAD_STATUS_INCOMPLETE = 2;

    /**
     * Indicates that the tree can not be loaded for a condition.
     */
    public static final int TREE_LOAD_STATUS_INCOMPLETE_FOR_CONDITION = 3;

    /**
     * The maximum number of filter choices that this dialog will allow a filter
     * to have.
     */
    public static final int MAX_FILTER_CHOICES = FilterDefinitionForm.MAX_FILTER_CHOICES;
}
