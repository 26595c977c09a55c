package com.ralnoro.apps.citation.view.beans.filterrank.section.relational;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.DataItemWrapper;
import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankException;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankUtil;
import com.ralnoro.apps.citation.model.iq.data2.valuebroker.SearchCriteria;
import com.ralnoro.apps.citation.model.iq.data2.valuebroker.SearchResults;
import com.ralnoro.apps.citation.model.iq.data2.valuebroker.ValueException;
import com.ralnoro.apps.citation.model.iq.data2.valuebroker.ValueNode;
import com.ralnoro.apps.citation.model.iq.data2.valuebroker.relational.DataItemValueBroker;
import com.ralnoro.apps.citation.model.iq.data2.valuebroker.relational.RelationalSearchCriteria;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.LocaleProviderInterface;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.view.beans.datetime.DateTimeFieldForm;
import com.ralnoro.apps.citation.view.beans.filterrank.ComparisonOperatorTypesInterface;
import com.ralnoro.apps.citation.view.beans.filterrank.DataItemBeanProviderInterface;
import com.ralnoro.apps.citation.view.beans.filterrank.OperatorSelectorInterface;
import com.ralnoro.apps.citation.view.beans.filterrank.relational.datetime.AbstractRelativeTimeHelper;
import com.ralnoro.apps.citation.view.beans.filterrank.relational.datetime.DateValueForm;
import com.ralnoro.apps.citation.view.beans.filterrank.relational.datetime.PeriodType;
import com.ralnoro.apps.citation.view.beans.filterrank.relational.datetime.RelationalTimeConditionForm;
import com.ralnoro.apps.citation.view.beans.filterrank.relational.datetime.RelationalTimeConditionFormInterface;
import com.ralnoro.apps.citation.view.beans.filterrank.relational.datetime.RelationalTimeConditionFormProviderInterface;
import com.ralnoro.apps.citation.view.beans.filterrank.relational.datetime.RelativeDateHelper;
import com.ralnoro.apps.citation.view.beans.filterrank.relational.datetime.RelativeTimestampHelper;
import com.ralnoro.apps.citation.view.tbeans.html.dualselector.RelationalBrowseSearchSelector;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.expr.ComparisonOperator;
import com.ralnoro.iquery.metadata.serverprop.FunctionNameID;
import com.ralnoro.util.ListFactory;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.util.LabelValueBean;

/**
 * This is the base filter form providing the common filter creation
 * properties used by all inheriting filter types. These properties include: <br />
 * <OL>
 * <LI><B>Name</B> and <B>description</B> of the filter</LI>
 * <LI>The <B>Operator</B> for the expression's relation</LI>
 * <LI>The comparison <B>value</B>, or the <B>min</B>/<B>max</B> values for
 * BETWEEN filters</LI>
 * <LI>The <B>user defined values</B> entered for IN, CONTAINS and LIKE
 * filters</LI>
 * <LI>Whether the filter is <B>prompted</B> and the prompt settings</LI>
 * <LI>Whether the filter compares <B>formatted or un-formatted</B> values</LI>
 * </OL>
 * The form also tracks the lists of formatted and un-formatted filter values
 * and search results offered by the value selectors, and validates the filter
 * definition for the expression class returned by
 * {@link #getExpressionClassId}.
 * <br />
 * <b>Prompting </b><br />
 * The prompt types are:
 * <OL>
 * <LI><b>Manual Entry </b>- the user manually enters one or more filter values
 * during report viewing.</LI>
 * <LI><b>Static Selection </b>- the list of filter values is explicitly
 * specified at design time. During report viewing, the user selects a value to
 * supply to the query/report</LI>
 * <LI><b>Dynamic Selection </b>- the list of filter values is retrieved
 * when the report is viewed.</LI>
 * </OL>
 */
public abstract class BaseEditFilterForm 
    extends ActionForm 
    implements 
        LocaleProviderInterface, 
        OperatorSelectorInterface, 
        PropertyChangeListener, 
        DataItemBeanProviderInterface, 
        RelationalTimeConditionFormInterface,
        RelationalTimeConditionFormProviderInterface
         {
    // Not localized; these values are used as operator keys.
    public static final String OPERATOR_MONTH_TO_DATE = "MONTH_TO_DATE";

    public static final String OPERATOR_YEAR_TO_DATE = "YEAR_TO_DATE";

    /**
     * The list of operators that will be permitted when comparing numeric
     * items.
     */
    private static List _allowedNumericOperators = _buildAvailableNumericOperators();

    /*
     * Date & time data items use a different list of operators from the list
     * used when filtering "normal" numeric values.
     */
    private static List _allowedDateOrTimestampOperators = _buildAvailableDateTimeOperators();

    private static List _buildAvailableNumericOperators() {
        // Ten entries are added below, matching the initial capacity; the list is wrapped
        // unmodifiable because it is shared by every form.
        List numericOperators = new ArrayList( 10 ); // max size.

        LabelValueBean numericOperatorEntry = new LabelValueBean( "filter.operator.equalto.txt", "OPERATOR_EQUAL" );
        numericOperators.add( numericOperatorEntry );
        numericOperatorEntry = new LabelValueBean( "filter.operator.notequalto.txt", "OPERATOR_NOT_EQUAL" );
        numericOperators.add( numericOperatorEntry );

        numericOperatorEntry = new LabelValueBean( "filter.operator.between.txt", "OPERATOR_BETWEEN" );
        numericOperators.add( numericOperatorEntry );
        numericOperatorEntry = new LabelValueBean( "filter.operator.notbetween.txt", "OPERATOR_NOT_BETWEEN" );
        numericOperators.add( numericOperatorEntry );

        numericOperatorEntry = new LabelValueBean( "filter.operator.greaterthan.txt", "OPERATOR_GREATER_THAN" );
        numericOperators.add( numericOperatorEntry );
        numericOperatorEntry = new LabelValueBean( "filter.operator.greaterthanequalto.txt", "OPERATOR_GREATER_THAN_OR_EQUAL" );
        numericOperators.add( numericOperatorEntry );

        numericOperatorEntry = new LabelValueBean( "filter.operator.lessthan.txt", "OPERATOR_LESS_THAN" );
        numericOperators.add( numericOperatorEntry );
        numericOperatorEntry = new LabelValueBean( "filter.operator.lessthanequalto.txt", "OPERATOR_LESS_THAN_OR_EQUAL" );
        numericOperators.add( numericOperatorEntry ); 
        
        numericOperatorEntry = new LabelValueBean( "filter.operator.missing.txt", "MISSING" );
        numericOperators.add( numericOperatorEntry );
        numericOperatorEntry = new LabelValueBean( "filter.operator.notmissing.txt", "NOT_MISSING" );
        numericOperators.add( numericOperatorEntry );

        return Collections.unmodifiableList( numericOperators );
    }

    private static List _buildAvailableDateTimeOperators() {
        // Twelve entries are added, so the list grows once past its initial capacity of 10.
        List dateTimeOperators = new ArrayList( 10 );

        LabelValueBean numericOperatorEntry = new LabelValueBean( "filter.operator.equalto.txt", "OPERATOR_EQUAL" );
        dateTimeOperators.add( numericOperatorEntry );
        numericOperatorEntry = new LabelValueBean( "filter.operator.notequalto.txt", "OPERATOR_NOT_EQUAL" );
        dateTimeOperators.add( numericOperatorEntry );
        
        numericOperatorEntry = new LabelValueBean( "filter.operator.between.txt", "OPERATOR_BETWEEN" );
        dateTimeOperators.add( numericOperatorEntry );        
        numericOperatorEntry = new LabelValueBean( "filter.operator.notbetween.txt", "OPERATOR_NOT_BETWEEN" );
        dateTimeOperators.add( numericOperatorEntry );

        numericOperatorEntry = new LabelValueBean( "filter.operator.after.txt", "OPERATOR_GREATER_THAN" );
        dateTimeOperators.add( numericOperatorEntry );
        numericOperatorEntry = new LabelValueBean( "filter.operator.afterequalto.txt", "OPERATOR_GREATER_THAN_OR_EQUAL" );
        dateTimeOperators.add( numericOperatorEntry );

        numericOperatorEntry = new LabelValueBean( "filter.operator.before.txt", "OPERATOR_LESS_THAN" );
        dateTimeOperators.add( numericOperatorEntry );
        numericOperatorEntry = new LabelValueBean( "filter.operator.beforeequalto.txt", "OPERATOR_LESS_THAN_OR_EQUAL" );
        dateTimeOperators.add( numericOperatorEntry );
        
        numericOperatorEntry = new LabelValueBean( "filter.operator.missing.txt", "MISSING" );
        dateTimeOperators.add( numericOperatorEntry );
        numericOperatorEntry = new LabelValueBean( "filter.operator.notmissing.txt", "NOT_MISSING" );
        dateTimeOperators.add( numericOperatorEntry );
        
        // Month-to-date and year-to-date use the operator key constants above, which canBePrompted
        // also tests.
        numericOperatorEntry = new LabelValueBean( "filter.operator.monthToDate.txt", OPERATOR_MONTH_TO_DATE);
        dateTimeOperators.add( numericOperatorEntry );
        numericOperatorEntry = new LabelValueBean( "filter.operator.yearToDate.txt", OPERATOR_YEAR_TO_DATE);
        dateTimeOperators.add( numericOperatorEntry );

        return Collections.unmodifiableList( dateTimeOperators );
    }

    /** The filter operator key. */
    private String _operator = "OPERATOR_EQUAL";

    /** The name and description of the filter. */
    private String _name = null;
    private String _description = null;

    /**
     * The boundary values of a BETWEEN filter and the value of a simple
     * comparison filter.
     */
    private String _minValue = null;
    private String _maxValue = null;
    private String _value = null;

    /**
     * The boundary values selected from the formatted and un-formatted value
     * lists.
     */
    private String _selectedFormattedMinValue = null;
    private String _selectedUnformattedMinValue = null;

    private String _selectedFormattedMaxValue = null;
    private String _selectedUnformattedMaxValue = null;

    /** Whether the filter is prompted. */
    private boolean _prompted = false;

    /**
     * <b>Defaults to False.</b>
     */
    private boolean _ignoreCase = false;

    /**
     * The selected item in the 'tab' control - either "Browse" or "Search".
     * This is so the JSP can show the right tab when it first is displayed.
     */
    public static final String BROWSE_TAB = "browse";
    public static final String SEARCH_TAB = "search";
    private String _activeTab = BROWSE_TAB;

    /**
     * Prompt types.
     */
    public static final String PROMPT_TYPE_MANUAL_ENTRY = "PROMPT_TYPE_MANUAL_ENTRY";
    public static final String PROMPT_TYPE_STATIC_SELECTION = "PROMPT_TYPE_STATIC_SELECTION";
    public static final String PROMPT_TYPE_DYNAMIC_SELECTION = "PROMPT_TYPE_DYNAMIC_SELECTION";

    /**
     * The prompt type may be one of
     * {@link #PROMPT_TYPE_MANUAL_ENTRY manual entry},
     * {@link #PROMPT_TYPE_STATIC_SELECTION static <i>selection</i> from a list}, <br />
     * or {@link #PROMPT_TYPE_DYNAMIC_SELECTION dynamic <i>selection</i> from a list}.
     */
    private String _promptType = PROMPT_TYPE_DYNAMIC_SELECTION; // DEFAULT
    private String _promptId = null;
    private String _promptIdMax = null;

    public static final String EXPR_CLASS_COMPARISON = "EXPR_CLASS_COMPARISON";
    public static final String EXPR_CLASS_BETWEEN = "EXPR_CLASS_BETWEEN";
    public static final String EXPR_CLASS_IN = "EXPR_CLASS_IN";

    public static final String EXPR_CLASS_CONTAINS = "EXPR_CLASS_CONTAINS";
    public static final String EXPR_CLASS_LIKE = "EXPR_CLASS_LIKE";
    public static final String EXPR_CLASS_RANK = "EXPR_CLASS_RANK";
    public static final String EXPR_CLASS_MISSING = "EXPR_CLASS_MISSING";
    public static final String EXPR_CLASS_PERIOD_TO_DATE = "EXPR_CLASS_PERIOD_TO_DATE";

    private static final String[] _EMPTY_STRING_ARRAY = new String[0];

    /**
     * The filter values offered by the value selector, loaded by
     * {@link #loadPossibleFilterValues}.
     */
    private List _formattedFilterValueChoices = null;
    private List _unformattedFilterValueChoices = null;

    /** This is the list of results from the "Search for values" field. */
    private List _formattedSearchResultChoices = null;
    private List _unformattedSearchResultChoices = null;

    /**
     * This is the list of formatted filter values that the user selected
     * from the list box.
     */
    private List _selectedFormattedValues = ListFactory.newList();

    /**
     * This is the list of unformatted filter values that the user selected
     * from the list box.
     */
    private List _selectedUnformattedValues = ListFactory.newList();

    // Operator and text of the "Search for values" field.
    private Object _searchOperator = RelationalSearchCriteria.OPERATOR_CONTAINS;

    private String _textToMatch = "";

    // Relational time condition form.
    private RelationalTimeConditionForm _timeConditionForm = null;

    /**
     * When true, <code>_selectedFormattedValues</code> are used to evaluate
     * the filter. <b>Defaults to False.</b>
     */
    private boolean _isFormattedComparison = false;

    /**
     * Whether formatted comparisons are allowed for this filter.
     * <p>
     * <b>Defaults to False.</b>
     */
    private boolean _isFormattedComparisonAllowed = false;

    private boolean _isEditingExistingFormattedComparison = false;

    /** Guard against over loading the filter choices. */
    private boolean _formattedFilterValueChoicesLoaded = false;

    private boolean _unformattedFilterValueChoicesLoaded = false;
    private boolean _formattedSearchResultChoicesLoaded = false;
    private boolean _unformattedSearchResultChoicesLoaded = false;
    private boolean _isErrorLoadingFormattedFilterValues = false;
    private boolean _isErrorLoadingFormattedSearchResults = false;
    private boolean _isErrorLoadingUnformattedFilterValues = false;
    private boolean _isErrorLoadingUnformattedSearchResults = false;
    // State of the dual-select widget selection; used to detect form handling
    // button clicks.
    private boolean _isMatchSelectedFormattedValuesCharged = false;
    private boolean _isMatchSelectedUnformattedValuesCharged = false;

    private boolean _isFormattedFilterValueListDirty = false;
    private boolean _isUnformattedFilterValueListDirty = false;

    /**
     * The list of user entered values. These are used as the filter values
     * when creating new filter expressions.
     */
    private List _userDefinedValues = ListFactory.newList();

    /**
     * Is the expression negated. <b>Defaults to False.</b>
     */
    private boolean _isNegated = false;

    private RelationalBrowseSearchSelector _formattedRBSSelector = null;
    private RelationalBrowseSearchSelector _unformattedRBSSelector = null;

    private SessionScopeManager _smgr = null;

    /**
     * Read once at class load from the property; 1000 is used when the property is not set.
     */
    public static final int MAX_FILTER_CHOICES = PropertyHelper.getPropertyAsInt( "webreportstudio.max.filter.choices", 1000 );

    public static final String PROMPT_VALUE_SPECIFICATION_DYNAMIC = "PROMPT_TYPE_DYNAMIC_SELECTION";

    private boolean _isEditingDynamicPrompt = false;
    private String _selectedPromptMinValue = null;
    private String _selectedPromptMaxValue = null;
    private String _selectedUnformattedPromptMinValue = null;
    private String _selectedUnformattedPromptMaxValue = null;
    private DateTimeFieldForm _promptDateDefaultValue = null;
    private DateTimeFieldForm _promptDefaultStartDate = null;
    private DateTimeFieldForm _promptDefaultEndDate = null;
    private List _selectionPromptSelectedFormattedValues = ListFactory.newList();
    private List _selectionPromptSelectedUnformattedValues = ListFactory.newList();
    private String _selectPromptMessage;
    private String _typeInPromptMessage;
    private String _promptLabel;
    private String _defaultPromptValue;
    private String _numericPromptValue;
    private String _defaultBetweenCatMinPromptValue;
    private String _defaultBetweenCatMaxPromptValue;
    private String _numericBetweenCatMinPromptValue;
    private String _numericBetweenCatMaxPromptValue;
    private String[] _defaultDynamicPromptValues;
    private String[] _defaultDynamicMinPromptValues;
    private String[] _defaultDynamicMaxPromptValues;
    private boolean _allowMultiplePromptValues = true;

    public BaseEditFilterForm() {
        super();
        setOperator( "OPERATOR_EQUAL" );
    }

    /**
     * This constructor performs a member-wise <i>copy</i> from the source
     * <code>fdForm</code> to <code>this</code> instance.
     * 
     * @param fdForm
     */
    public BaseEditFilterForm( BaseEditFilterForm fdForm ) {
        super();
        setDescription( fdForm.getDescription() );
        setFormattedComparison( fdForm.isFormattedComparison() );

        if( fdForm._timeConditionForm != null ) {
            _timeConditionForm = new RelationalTimeConditionForm( fdForm._timeConditionForm );
        }

        if( fdForm._formattedFilterValueChoices != null ) {
            _formattedFilterValueChoices = new ArrayList( fdForm._formattedFilterValueChoices );
        }
        if( fdForm._unformattedFilterValueChoices != null ) {
            _unformattedFilterValueChoices = new ArrayList( fdForm._unformattedFilterValueChoices );
        }
        _selectedFormattedValues.addAll( fdForm.getSelectedFormattedValuesAsList() );
        _selectedUnformattedValues.addAll( fdForm.getSelectedUnformattedValuesAsList() );

        if( fdForm._formattedSearchResultChoices != null ) {
            _formattedSearchResultChoices = new ArrayList( fdForm._formattedSearchResultChoices );
        }
        if( fdForm._unformattedSearchResultChoices != null ) {
            _unformattedSearchResultChoices = new ArrayList( fdForm._unformattedSearchResultChoices );
        }

        this._formattedFilterValueChoicesLoaded = fdForm._formattedFilterValueChoicesLoaded;
        this._unformattedFilterValueChoicesLoaded = fdForm._unformattedFilterValueChoicesLoaded;

        this._formattedSearchResultChoicesLoaded = fdForm._formattedSearchResultChoicesLoaded;
        this._unformattedSearchResultChoicesLoaded = fdForm._unformattedSearchResultChoicesLoaded;

        this._isFormattedFilterValueListDirty = fdForm._isFormattedFilterValueListDirty;
        this._isUnformattedFilterValueListDirty = fdForm._isUnformattedFilterValueListDirty;

        setMaxValue( fdForm.getMaxValue() );
        setMinValue( fdForm.getMinValue() );
        setName( fdForm.getName() );
        setOperator( fdForm.getOperator() );
        this._userDefinedValues.addAll( fdForm._userDefinedValues );

        setSessionScopeManager( fdForm.getSessionScopeManager() );

        setValue( fdForm.getValue() );

        setPrompted( fdForm.isPrompted() );
        setSelectedUnformattedMinValue( fdForm.getSelectedUnformattedMinValue() );
        setSelectedUnformattedMaxValue( fdForm.getSelectedUnformattedMaxValue() );

        setSelectedFormattedMinValue( fdForm.getSelectedFormattedMinValue() );
        setSelectedFormattedMaxValue( fdForm.getSelectedFormattedMaxValue() );

        setNumericPromptValue( fdForm.getNumericPromptValue() );
        setDefaultPromptValue( fdForm.getDefaultPromptValue() );
        setDefaultBetweenCatMinPromptValue( fdForm.getDefaultBetweenCatMinPromptValue() );
        setDefaultBetweenCatMaxPromptValue( fdForm.getDefaultBetweenCatMaxPromptValue() );
        setNumericBetweenCatMinPromptValue( fdForm.getNumericBetweenCatMinPromptValue() );
        setNumericBetweenCatMaxPromptValue( fdForm.getNumericBetweenCatMaxPromptValue() );
        // A null source date form can be passed here; each copy is made regardless of whether the
        // source had created one.
        _promptDateDefaultValue = new DateTimeFieldForm( fdForm.getPromptDateDefaultValue() );
        _promptDefaultStartDate = new DateTimeFieldForm( fdForm.getPromptDefaultStartDate() );
        _promptDefaultEndDate = new DateTimeFieldForm( fdForm.getPromptDefaultEndDate() );
        _selectionPromptSelectedFormattedValues.addAll( fdForm.getSelectionPromptSelectedFormattedValuesAsList() );
        _selectionPromptSelectedUnformattedValues.addAll( fdForm.getSelectionPromptSelectedUnformattedValuesAsList() );
        // Set after the copied values; an unknown prompt type in the source leaves the dynamic
        // default in place.
        setPromptType( fdForm.getPromptType() );
        setSelectedPromptMinValue( fdForm.getSelectedPromptMinValue() );
        setSelectedPromptMaxValue( fdForm.getSelectedPromptMaxValue() );

        setSelectedUnformattedPromptMinValue( fdForm.getSelectedUnformattedPromptMinValue() );
        setSelectedUnformattedPromptMaxValue( fdForm.getSelectedUnformattedPromptMaxValue() );

        setSelectPromptMessage( fdForm.getSelectPromptMessage() );
        setTypeInPromptMessage( fdForm.getTypeInPromptMessage() );
        setAllowMultiplePromptValues( fdForm.getAllowMultiplePromptValues() );
    }

    public DataItemBeanProviderInterface getDataItemProvider() {
        return this;
    }

    public abstract DataItemBean getDataItemBean();

    /**
     * Gets the name.
     * 
     * @return Returns a String
     */
    public String getName() {
        return _name;
    }

    /**
     * Sets the name.
     * 
     * @param name
     *            The name to set
     */
    public void setName( String name ) {
        this._name = name;
    }

    /**
     * Sets the description.
     * 
     * @param description
     *            The description to set
     */
    public void setDescription( String description ) {
        this._description = description;
    }

    /**
     * Gets the description.
     * 
     * @return Returns the description.
     */
    public String getDescription() {
        return _description;
    }

    /**
     * Identifies the type of filtering expression that the
     * <code>DataItemBean</code> will apply to the query. The return value may
     * be one of the following values:
     * <ul>
     * <li>{@link #EXPR_CLASS_COMPARISON}</li>
     * <li>{@link #EXPR_CLASS_BETWEEN}</li>
     * <li>{@link #EXPR_CLASS_IN}</li>
     * <li>{@link #EXPR_CLASS_CONTAINS}</li>
     * <li>{@link #EXPR_CLASS_LIKE}</li>
     * <li>{@link #EXPR_CLASS_RANK}</li>
     * <li>{@link #EXPR_CLASS_MISSING}</li>
     * <li>{@link #EXPR_CLASS_PERIOD_TO_DATE}</li>
     * </ul>
     * 
     * @return The <i>expression class</i> identifier of this filter.
     */
    public abstract String getExpressionClassId();

    public OperatorSelectorInterface getOperatorSelector() {
        return this;
    }

    /**
     * @return Returns the filter operator key.
     */
    public String getOperator() {
        return _operator;
    }

    /**
     * Sets the filtering operator key.
     * 
     * @param value
     *            The filter operator to set.
     */
    public void setOperator( String value ) {
        // Case adjustments are deferred until the server call.
        _operator = value;
    }

    /**
     * @return Returns the value.
     */
    public String getValue() {
        return _value;
    }

    /**
     * @param value
     *            The value to set.
     */
    public void setValue( String value ) {
        _value = value;
    }

    /**
     * @return Returns the min value.
     */
    public String getMinValue() {
        return _minValue;
    }

    /**
     * @param value
     *            The min value to set.
     */
    public void setMinValue( String value ) {
        _minValue = value;
    }

    /**
     * @return Returns the maxValue.
     */
    public String getMaxValue() {
        return _maxValue;
    }

    /**
     * @param value
     *            The max value to set.
     */
    public void setMaxValue( String value ) {
        _maxValue = value;
    }

    /**
     * Get the <i>LabelValueBean</i> list of operators which are allowed when
     * creating filters for the data item of this form.
     * 
     * @return An unmodifiable list of the operators allowed for date/timestamp
     *         items or for other items, or an empty list if no data item is set.
     */
    public List getAllowedOperators() {
        // With no data item an empty modifiable list is returned; the two shared operator lists
        // are unmodifiable and must not be changed by callers.
        DataItemBean dib = getDataItemBean();
        if( dib == null )
            // A filter has yet to be associated with this form.
            return new ArrayList( 0 );

        // Date and timestamp items additionally get the month-to-date and year-to-date operators;
        // every other item, character items included, gets the numeric list.
        return (dib.isDate() || dib.isTimestamp()) ? _allowedDateOrTimestampOperators : _allowedNumericOperators;
    }

    /**
     * Builds the list of operators and corresponding labels allowed for the
     * data item of this form, depending on whether it is a measure, a date or
     * time item, or a character item, and on the functions supported by the
     * business model.
     * 
     * @return The list of allowed operators as <code>LabelValueBean</code>s.
     */
    public synchronized List getAllowedExpressionConstructs() {
        return getAllowedExpressionConstructs( getDataItemBean() );
    }

    /**
     * Throws NullPointerException when no data item bean is set. A fresh list is built per call
     * because the entries depend on the functions the business model supports.
     */
    private static List getAllowedExpressionConstructs( DataItemBean dataItemBean ) {
        List outList = new ArrayList( 8 );

        DataItem iqDataItem = dataItemBean.getDataItem();
        BusinessModel busModel = iqDataItem.getBusinessModel();

        if( dataItemBean.isMeasure() ) {
            outList.add( new LabelValueBean( "filter.operator.equalto.txt", "OPERATOR_EQUAL" ) );
            outList.add( new LabelValueBean( "filter.operator.notequalto.txt", "OPERATOR_NOT_EQUAL" ) );
            outList.add( new LabelValueBean( "filter.operator.greaterthan.txt", "OPERATOR_GREATER_THAN" ) );
            outList.add( new LabelValueBean( "filter.operator.greaterthanequalto.txt", "OPERATOR_GREATER_THAN_OR_EQUAL" ) );
            outList.add( new LabelValueBean( "filter.operator.lessthan.txt", "OPERATOR_LESS_THAN" ) );
            outList.add( new LabelValueBean( "filter.operator.lessthanequalto.txt", "OPERATOR_LESS_THAN_OR_EQUAL" ) );
            // BETWEEN and NOT BETWEEN are only offered when the business model supports the
            // BETWEEN function; the same rule applies to dates and character items.
            if( FilterRankUtil.isFunctionSupported( busModel, FunctionNameID.BETWEEN ) ) {

                outList.add( new LabelValueBean( "filter.operator.between.txt", "OPERATOR_BETWEEN" ) );
                outList.add( new LabelValueBean( "filter.operator.notbetween.txt", "OPERATOR_NOT_BETWEEN" ) );
            }

        }/* end if */
        else if( dataItemBean.isDateOrTime() ) {
            outList.add( new LabelValueBean( "filter.operator.equalto.txt", "OPERATOR_EQUAL" ) );
            outList.add( new LabelValueBean( "filter.operator.notequalto.txt", "OPERATOR_NOT_EQUAL" ) );
            outList.add( new LabelValueBean( "filter.operator.after.txt", "OPERATOR_GREATER_THAN" ) );
            outList.add( new LabelValueBean( "filter.operator.afterequalto.txt", "OPERATOR_GREATER_THAN_OR_EQUAL" ) );
            outList.add( new LabelValueBean( "filter.operator.before.txt", "OPERATOR_LESS_THAN" ) );
            outList.add( new LabelValueBean( "filter.operator.beforeequalto.txt", "OPERATOR_LESS_THAN_OR_EQUAL" ) );

            if( FilterRankUtil.isFunctionSupported( busModel, FunctionNameID.BETWEEN ) ) {

                outList.add( new LabelValueBean( "filter.operator.between.txt", "OPERATOR_BETWEEN" ) );
                outList.add( new LabelValueBean( "filter.operator.notbetween.txt", "OPERATOR_NOT_BETWEEN" ) );

            }

        }/* end else-if -- dates and times */
        else {
            /*
             * Character items.
             */
            if( FilterRankUtil.isFunctionSupported( busModel, FunctionNameID.IN ) ) {
                outList.add( new LabelValueBean( "filter.operator.equalto.txt", "OPERATOR_EQUAL" ) );
                outList.add( new LabelValueBean( "filter.operator.notequalto.txt", "OPERATOR_NOT_EQUAL" ) );
            }
            if( FilterRankUtil.isFunctionSupported( busModel, FunctionNameID.BETWEEN ) ) {
                outList.add( new LabelValueBean( "filter.operator.between.txt", "OPERATOR_BETWEEN" ) );
                outList.add( new LabelValueBean( "filter.operator.notbetween.txt", "OPERATOR_NOT_BETWEEN" ) );
            }

            if( FilterRankUtil.isFunctionSupported( busModel, FunctionNameID.CONTAINS ) ) {
                outList.add( new LabelValueBean( "filter.operator.contains.txt", "contains" ) );
                outList.add( new LabelValueBean( "filter.operator.notcontains.txt", "notcontains" ) );
            }

            if( FilterRankUtil.isFunctionSupported( busModel, FunctionNameID.LIKE ) ) {
                outList.add( new LabelValueBean( "filter.operator.like.txt", "like" ) );
                outList.add( new LabelValueBean( "filter.operator.notlike.txt", "notlike" ) );
            }

        }

        // Missing and not missing are always offered, whatever the item type and model.
        outList.add( new LabelValueBean( "filter.operator.missing.txt", "MISSING" ) );
        outList.add( new LabelValueBean( "filter.operator.notmissing.txt", "NOT_MISSING" ) );

        return outList;
    }

    /**
     * Whether this filter compares formatted values.
     * 
     * @return The formatted comparison flag; always False for measures unless
     *         an existing formatted comparison is being edited.
     */
    public boolean isFormattedComparison() {
        DataItemBean dataItem = getDataItemBean();
        if( dataItem == null )
            return _isFormattedComparison;

        if( this.isEditingExistingFormattedComparison() )
            return _isFormattedComparison;
        else if( dataItem.isMeasure() )
            return false;

        return _isFormattedComparison;
    }

    public boolean isCharacterBasedComparison() {
        return this.isFormattedComparison() || (this.getDataItemBean() != null && getDataItemBean().isCharacterBased());
    }

    public boolean isFormattedUnformattedOptionAvailable() {
        DataItemBean dataItem = getDataItemBean();
        if( dataItem != null ) {
            return dataItem.isCategory();
        }
        return false;
    }

    public boolean isUnformattedComparisonAllowed() {
        DataItemBean dataItem = getDataItemBean();
        if( dataItem != null ) {
            return true;
        }
        return false;
    }

    /**
     * Order matters: an existing formatted comparison is always allowed, measures never and
     * numeric categories always; only for other items is the allowFormattedComparisons flag
     * consulted, and an unformatted item further needs to be a numeric category or a date/time
     * item.
     */
    public boolean isFormattedComparisonAllowed() {
        if( this.isEditingExistingFormattedComparison() )
            return true;

        DataItemBean dataItem = getDataItemBean();
        if( dataItem != null ) {
            if( dataItem.isMeasure() ) {
                return false;
            }
            else if( dataItem.isNumericCategory() ) {
                return true;
            }
        }

        if( !_isFormattedComparisonAllowed )
            return _isFormattedComparisonAllowed;
        else if( !isFormattedDataItem() )
            return isFormattedComparisonAllowedIfUnformatted();

        return _isFormattedComparisonAllowed;
    }

    // Read-only property; whitespace is never ignored for the contains/not
    // contains operators.
    public boolean isIgnoreWhitespace() {
        if( "contains".equals( this.getOperator() ) || "notcontains".equals( this.getOperator() ) )
            return false;
        return isCharacterBasedComparison();
    }

    public boolean isIgnoreCase() {
        // Ignoring case only applies to character based comparisons, so the stored flag is hidden
        // for numeric and date comparisons.
        if( !isCharacterBasedComparison() )
            return false;
        return _ignoreCase;
    }

    public void setIgnoreCase( boolean ignoreCase ) {
        this._ignoreCase = ignoreCase;
    }

    public boolean isEditingExistingFormattedComparison() {
        return _isEditingExistingFormattedComparison;
    }

    public void setEditingExistingFormattedComparison( boolean isEditingExistingFormattedComparison ) {
        this._isEditingExistingFormattedComparison = isEditingExistingFormattedComparison;
    }

    public void setFormattedComparison( boolean isFormattedComparison ) {
        this._isFormattedComparison = isFormattedComparison;
    }

    public void allowFormattedComparisons() {
        this._isFormattedComparisonAllowed = true;
    }

    public void disallowFormattedComparisons() {
        this._isFormattedComparisonAllowed = false;
    }

    /**
     * Gets a time condition form for this comparison form.
     * 
     * @return A default relational time condition form. The form is lazy
     *         loaded(created).
     */
    public RelationalTimeConditionFormInterface getRelationalTimeConditionForm() {
        if( _timeConditionForm == null ) {
            _timeConditionForm = new RelationalTimeConditionForm( this, this );
            _timeConditionForm.setDataItemProvider( this );
        }
        return _timeConditionForm;
    }

    public boolean isNegated() {
        return _isNegated;
    }

    public void setNegated( boolean negated ) {
        this._isNegated = negated;
    }

    public boolean isInListFilterNegationAllowed() {
        // By default, this method returns False.
        // Subclasses must override if the need arises.
        return false;
    }

    protected DataItemValueBroker getValueBroker() {
        DataItemBean diBean = getDataItemBean();
        if( diBean == null )
            throw new IllegalStateException( "No data item specified for this filter!" );

        // the values of the item itself: a search over the section query's own item would keep only the values that pass
        // the section's filters, the one being edited among them
        DataItemValueBroker valueBroker = new DataItemValueBroker( DataItemWrapper.getRootAncestor( diBean.getDataItem() ), getSessionScopeManager() );
        return valueBroker;
    }

    public boolean isDataItemTypeInOnly() {
        return !getValueBroker().isFilterValueRetrievalAllowed();
    }

    public boolean isInformationMapNotSecure() {
        DataItemBean diBean = getDataItemBean();
        if( diBean == null )
            throw new IllegalStateException( "No data item specified for this filter!" );

        return !DataUtils.isInformationMapOfDataItemSecure( diBean.getDataItem(), getSessionScopeManager() );
    }

    /**
     * Converts the web UI operator key into the corresponding
     * {@link ComparisonOperator}.
     * 
     * @param operatorKey
     * @return The comparison operator, or null if the key is not recognized.
     */
    public static ComparisonOperator getComparisonOperator( String operatorKey ) {
        return ComparisonOperatorTypesInterface.ComparisonOperatorTypesUtil.toIqComparisonOperator( operatorKey );
    }

    /**
     * Converts one of the {@link ComparisonOperator} values into the web UI
     * operator key.
     * 
     * @param comparisonOperator
     * @return The operator key.
     */
    protected static String getComparisonOperatorKey( ComparisonOperator comparisonOperator ) {
        return ComparisonOperatorTypesInterface.ComparisonOperatorTypesUtil.toComparisonOperatorKey( comparisonOperator );
    }

    /**
     * Parses a numeric value entered by the user in the locale of this form.
     * 
     * @param numericValue
     * @return The parsed value.
     * @throws ParseException
     */
    public double parseUserEnteredNumericValue( String numericValue ) throws ParseException {
        NumberFormat nf = NumberFormat.getInstance( getLocale() );
        numericValue = FilterRankUtil.normalizeValueForParsing( numericValue, nf );
        Number pn = nf.parse( numericValue );
        return pn.doubleValue();
    }

    /**
     * Parses a numeric value stored in a native filter condition.
     * 
     * @return The parsed value.
     */
    public double parseNumericValueFromNativeCondition( String numericValue ) throws NumberFormatException {
        return Double.parseDouble( numericValue );
    }

    public String formatNumericValueForUser( double numericValue ) {
        NumberFormat nf = NumberFormat.getInstance( this.getLocale() );
        return nf.format( numericValue );
    }

    public String formatNumericValueForNativeCondition( double numericValue ) {
        return Double.toString( numericValue );

    }

    /**
     * Dispatches on the subclass's expression class; rank and period-to-date classes are not
     * validated here.
     */
    public void validateExpression( SessionScopeManager smgr ) throws FilterRankException {
        String exprClass = getExpressionClassId();
        if( EXPR_CLASS_BETWEEN.equals( exprClass ) ) {
            validateBetweenExpression( smgr );
        } else if( EXPR_CLASS_COMPARISON.equals( exprClass ) ) {
            validateComparisonExpression( smgr );
        } else if( EXPR_CLASS_IN.equals( exprClass ) ) {
            validateInExpression( smgr );
        } else if( EXPR_CLASS_CONTAINS.equals( exprClass ) ) {
            validateContainsExpression( smgr );
        } else if( EXPR_CLASS_LIKE.equals( exprClass ) ) {
            validateLikeExpression( smgr );
        } else if( EXPR_CLASS_MISSING.equals( exprClass ) ) {
            // Nothing to validate for missing-value filters.
        }

    }

    protected void validateInExpression( SessionScopeManager smgr ) throws FilterRankException {
        if( this.isPrompted() ) {
            validateSelectionPrompt_simple( this.getDataItemBean(), smgr );
        } else {

            // The selected list checked follows the formatted flag, so selections made in the
            // other list do not count.
            List valuesToMatch = (this.isFormattedComparison() ? this.getSelectedFormattedValuesAsList() : this.getSelectedUnformattedValuesAsList());
            if( CommonUtils.isEmpty( valuesToMatch ) ) {
                throw new FilterRankException( 5, getResourceBundle().getString( "wrs.view.beans.rankfilter.validateNoFilterValuesSelected.txt" ) );
            }
        }

    }

    protected void validateContainsExpression( SessionScopeManager smgr ) throws FilterRankException {
        DataItemBean itemToFilter = getDataItemBean();
        if( itemToFilter == null ) {
            // No data item to filter.
            throw new FilterRankException( 7, getResourceBundle().getString( "wrs.view.beans.rankfilter.validateNoItemSpecifiedToFilter.txt" ) );
        }
        // Contains and like need expression type 3 unless the comparison is formatted; formatting
        // forced on the item is ignored when reading its type.
        int iqExpressionType = itemToFilter.getDataItem().getExpressionTypeIgnoringFormattingForced();
        if( 3 != iqExpressionType && !this.isFormattedComparison() ) {
            throw new FilterRankException( 6, getResourceBundle().processFormat( "wrs.view.beans.rankfilter.validateContainsFilteringNotAllowedOnItem.fmt.txt", itemToFilter.getDataItem().getLabel() ) );
        }
        if( this.isPrompted() ) {
            validateUserEnteredPrompt( itemToFilter, smgr );
        } else {
            // A value must have been entered.
            List userDefinedValues = getUserDefinedValuesAsList();
            // Only the first user entered value is checked, so a blank first entry fails even if
            // later entries are filled.
            if( CommonUtils.isEmpty( userDefinedValues ) || CommonUtils.isEmpty( (String) userDefinedValues.get( 0 ) ) ) {
                throw new FilterRankException( 5, getResourceBundle().getString( "wrs.view.beans.rankfilter.validateContainsFilteringNoValuesEntered.txt" ) );
            }

        }

    }

    protected void validateLikeExpression( SessionScopeManager smgr ) throws FilterRankException {
        DataItemBean itemToFilter = getDataItemBean();
        if( itemToFilter == null ) {
            // No data item to filter.
            throw new FilterRankException( 7, getResourceBundle().getString( "wrs.view.beans.rankfilter.validateNoItemSpecifiedToFilter.txt" ) );
        }
        int iqExpressionType = itemToFilter.getDataItem().getExpressionTypeIgnoringFormattingForced();
        if( 3 != iqExpressionType && !this.isFormattedComparison() ) {
            throw new FilterRankException( 6, getResourceBundle().processFormat( "wrs.view.beans.rankfilter.validateLikeFilteringNotAllowedOnItem.fmt.txt", itemToFilter.getDataItem().getLabel() ) );
        }

        if( this.isPrompted() ) {
            validateUserEnteredPrompt( itemToFilter, smgr );
        } else {
            // A value must have been entered.
            List userDefinedValues = getUserDefinedValuesAsList();
            if( CommonUtils.isEmpty( userDefinedValues ) || CommonUtils.isEmpty( (String) userDefinedValues.get( 0 ) ) ) {
                throw new FilterRankException( 5, getResourceBundle().getString( "wrs.view.beans.rankfilter.validateLikeFilteringNoValuesEntered.txt" ) );
            }

        }

    }

    protected void validateComparisonExpression( SessionScopeManager smgr ) throws FilterRankException {
        DataItemBean itemToFilter = getDataItemBean();
        if( itemToFilter == null ) {
            // No data item to filter.
            throw new FilterRankException( 7, getResourceBundle().getString( "wrs.view.beans.rankfilter.validateNoItemSpecifiedToFilter.txt" ) );
        }

        String operId = this.getOperator();
        ComparisonOperator comparisonOperator = getComparisonOperator( operId );
        // A null operator means the key is not known to the operator mapping; this is reported as
        // reason 34.
        if( comparisonOperator == null ) {
            throw new FilterRankException( 34, getResourceBundle().processFormat( "wrs.view.beans.rankfilter.validateLegalComparisonOperator.fmt.txt", operId ) );
        }

        boolean isFormattedComparison = this.isFormattedComparison();
        if( this.isPrompted() ) {
            validateUserEnteredPrompt( this.getDataItemBean(), smgr );
        } else if( !isFormattedComparison && itemToFilter.isDateOrTime() ) {

            // Unformatted date or time comparisons take their value from the explicit date form;
            // formatted ones fall through to the text value checks below.
            DateTimeFieldForm dateForm = getDateValue().getExplicitDate();
            int[] dateFieldsEmpty = dateForm.emptyFieldsCheck();
            // emptyFieldsCheck reports 1 in its first element when a required date field is empty.
            if( dateFieldsEmpty[0] == 1 ) {
                throw new FilterRankException( 3, getResourceBundle().getString( "wrs.view.beans.rankfilter.validateAllRequiredDateFieldsSpecified.txt" ) );
            }
        } else {

            // Without a selected value, a typed-in value is required.
            List selectedValues = (isFormattedComparison ? getSelectedFormattedValuesAsList() : getSelectedUnformattedValuesAsList());
            // A typed-in value is only checked when nothing was selected; a selected value is
            // accepted without parsing.
            if( CommonUtils.isEmpty( selectedValues ) ) {

                String filterValue = getValue();
                if( CommonUtils.isEmpty( filterValue ) )
                    throw new FilterRankException( 5, getResourceBundle().getString( "wrs.view.beans.rankfilter.validateComparisonValueConstantSpecified.txt" ) );

                // Numeric values are parsed with the form's locale, so for example "1,5" is
                // accepted where the locale uses a decimal comma.
                if( itemToFilter.isNumeric() && !isFormattedComparison ) {
                    try {
                        this.parseUserEnteredNumericValue( filterValue );
                    } catch (Exception pExc) {
                        throw new FilterRankException( 1, L10N.getThreadL10N().getString( "wrs.view.beans.rankfilter.validateComparisonValueConstantIsNumeric.txt" ) );
                    }
                }

            }

        }

    }

    /**
     * Validates the text prompt specified to service the <i>comparison</i> &lt;
     * == &gt; query. Both the prompt message and default value are required on
     * the filter.
     * 
     * @param smgr
     * @throws FilterRankException
     */
    protected void validateUserEnteredPrompt( DataItemBean itemToFilter, SessionScopeManager smgr ) throws FilterRankException {
        // The message must be set.
        String promptMessage = getTypeInPromptMessage();
        if( CommonUtils.isEmptyOrWhiteSpace( promptMessage ) ) {
            throw new FilterRankException( 14, getResourceBundle().getString( "wrs.view.beans.rankfilter.validateEmptyPromptMessage.txt" ) );
        }

        // The default value must also be set.
        if( !isFormattedComparison() && itemToFilter.isDateOrTime() ) {
            DateTimeFieldForm dateForm = this.getPromptDateDefaultValue();
            int[] dateFieldsEmpty = dateForm.emptyFieldsCheck();
            if( dateFieldsEmpty[0] == 1 ) {
                throw new FilterRankException( 3, getResourceBundle().getString( "wrs.view.beans.rankfilter.validateAllRequiredDateFieldsSpecified.txt" ) );
            }

            // Parsing proves the default date is valid; the created date is discarded. This uses
            // reason 0 while the BETWEEN check uses reason 2.
            try {
                dateForm.createDate( smgr.getLocale(), FilterRankUtil.getTimeZone() );
            } catch (ParseException pe) {
                throw new FilterRankException( 0, pe );
            }

        } else {
            // The "simple" type-in of comparison values.
            String defaultValue;
            // Numeric unformatted prompts read the numeric prompt value; all others read the text
            // default.
            if( itemToFilter.isNumeric() && !isFormattedComparison() )
                defaultValue = getNumericPromptValue();
            else
                defaultValue = getDefaultPromptValue();

            if( CommonUtils.isEmptyOrWhiteSpace( defaultValue ) ) {
                throw new FilterRankException( 3, getResourceBundle().getString( "wrs.view.beans.rankfilter.validateEmptyDefaultPromptValue.txt" ) );
            }
        }

    }

    /**
     * Validates the text prompt specified to service the <i>BETWEEN</i> query -
     * both the lower and upper values. Both the prompt message and each of the
     * default values are required on the filter.
     * 
     * @param smgr
     * @throws FilterRankException
     */
    protected void validateUserEnteredPrompt_Between( SessionScopeManager smgr ) throws FilterRankException {
        // The message must be set.
        String promptMessage = getTypeInPromptMessage();
        if( CommonUtils.isEmptyOrWhiteSpace( promptMessage ) ) {
            throw new FilterRankException( 14, getResourceBundle().getString( "wrs.view.beans.rankfilter.validateEmptyPromptMessage.txt" ) );
        }

        // Throws NullPointerException when no data item bean is set, as the message check above
        // does not need one.
        DataItemBean itemToFilter = getDataItemBean();
        // The default value(s) must also be set.
        if( !isFormattedComparison() && itemToFilter.isDateOrTime() ) {
            DateTimeFieldForm startDateForm = this.getPromptDefaultStartDate();
            int[] startDateFieldsEmpty = startDateForm.emptyFieldsCheck();
            if( startDateFieldsEmpty[0] == 1 ) {
                throw new FilterRankException( 3, getResourceBundle().getString( "wrs.view.beans.rankfilter.validateAllRequiredDateFieldsSpecified.txt" ) );
            }

            DateTimeFieldForm endDateForm = this.getPromptDefaultEndDate();
            int[] endDateFieldsEmpty = endDateForm.emptyFieldsCheck();
            if( endDateFieldsEmpty[0] == 1 ) {
                throw new FilterRankException( 3, getResourceBundle().getString( "wrs.view.beans.rankfilter.validateAllRequiredDateFieldsSpecified.txt" ) );
            }

            Locale locale = smgr.getLocale();
            TimeZone queryTz = FilterRankUtil.getTimeZone();
            try {
                startDateForm.createDate( locale, queryTz );
                endDateForm.createDate( locale, queryTz );
            } catch (ParseException pe) {
                throw new FilterRankException( 2, pe );
            }

        } else {
            // The "simple" type-in of comparison values.
            String defaultMinStartValue;
            if( itemToFilter.isNumeric() && !isFormattedComparison() )
                defaultMinStartValue = getNumericBetweenCatMinPromptValue();
            else
                defaultMinStartValue = getDefaultBetweenCatMinPromptValue();
            if( CommonUtils.isEmptyOrWhiteSpace( defaultMinStartValue ) ) {
                throw new FilterRankException( 13, getResourceBundle().getString( "error.filter.definition.prompt.noDefaultValue.txt" ) );
            }
            String defaultMaxStartValue;
            if( itemToFilter.isNumeric() && !isFormattedComparison() )
                defaultMaxStartValue = getNumericBetweenCatMaxPromptValue();
            else
                defaultMaxStartValue = getDefaultBetweenCatMaxPromptValue();
            if( CommonUtils.isEmptyOrWhiteSpace( defaultMaxStartValue ) ) {
                throw new FilterRankException( 13, getResourceBundle().getString( "error.filter.definition.prompt.noDefaultValue.txt" ) );
            }
        }
    }

    /**
     * Validates the prompt specified to service the <i>in</i> or
     * <i>comparison</i> <b>selection from a list</b> query. Besides the common
     * checks, a dynamic selection prompt requires a default prompt value.
     * 
     * @param smgr
     * @throws FilterRankException
     */
    protected void validateSelectionPrompt_simple( DataItemBean itemToFilter, SessionScopeManager smgr ) throws FilterRankException {
        validateSelectionPrompt_core( itemToFilter, smgr );
        String promptType = this.getPromptType();

        // Dynamic allows for refetching the values as the prompting is taking
        // place; therefore the default value is needed to service this request.
        if( PROMPT_TYPE_DYNAMIC_SELECTION.equals( promptType ) ) {
            // A dynamic prompt needs at least one non-empty default value; an array of only empty
            // strings fails.
            String[] defaultDpvs = this.getDefaultDynamicPromptValues();
            boolean defaultValuesFound = containsNonEmptyValue( defaultDpvs );
            if( !defaultValuesFound ) {
                throw new FilterRankException( 13, getResourceBundle().getString( "error.filter.definition.prompt.noDefaultValue.txt" ) );
            }

        }

    }

    protected void validateSelectionPrompt_between( DataItemBean itemToFilter, SessionScopeManager smgr ) throws FilterRankException {
        validateSelectionPrompt_core( itemToFilter, smgr );
        String promptType = this.getPromptType();

        // Dynamic allows for refetching the values as the prompting is taking
        // place; therefore the default values are needed to service this request.
        if( PROMPT_TYPE_DYNAMIC_SELECTION.equals( promptType ) ) {
            // The formatted flag picks which selected prompt pair is checked; both bounds are
            // required.
            String minValue = (isFormattedComparison() ? this.getSelectedPromptMinValue() : this.getSelectedUnformattedPromptMinValue());
            if( CommonUtils.isEmpty( minValue ) )
                throw new FilterRankException( 13, getResourceBundle().getString( "error.filter.definition.prompt.noDefaultValue.txt" ) );

            String maxValue = (isFormattedComparison() ? this.getSelectedPromptMaxValue() : this.getSelectedUnformattedPromptMaxValue());
            if( CommonUtils.isEmpty( maxValue ) )
                throw new FilterRankException( 13, getResourceBundle().getString( "error.filter.definition.prompt.noDefaultValue.txt" ) );

        }
    }

    private void validateSelectionPrompt_core( DataItemBean itemToFilter, SessionScopeManager smgr ) throws FilterRankException {
        // A prompt message is required.
        String promptMessage = getSelectPromptMessage();
        if( CommonUtils.isEmptyOrWhiteSpace( promptMessage ) ) {
            throw new FilterRankException( 14, getResourceBundle().getString( "wrs.view.beans.rankfilter.validateEmptyPromptMessage.txt" ) );
        }
        String promptType = this.getPromptType();
        // Static selection needs chosen prompt values; dynamic selection is checked by the callers
        // instead.
        if( PROMPT_TYPE_STATIC_SELECTION.equals( promptType ) ) {
            List selectionChoices = isFormattedComparison() ? this.getSelectionPromptSelectedFormattedValuesAsList() : this.getSelectionPromptSelectedUnformattedValuesAsList();
            // Were prompt values selected?
            if( CommonUtils.isEmpty( selectionChoices ) ) {
                throw new FilterRankException( 15, getResourceBundle().getString( "wrs.view.beans.rankfilter.validateNoPromptValuesEntered.txt" ) );
            }
        } else if( PROMPT_TYPE_MANUAL_ENTRY.equals( promptType ) ) {
            String defaultValue;

            // IN filters only need the single default value; other manual entry prompts need a
            // pair of bounds.
            if( EXPR_CLASS_IN.equals( this.getExpressionClassId() ) ) {
                defaultValue = getDefaultPromptValue();
                if( defaultValue == null || defaultValue.length() == 0 ) {
                    throw new FilterRankException( 13, getResourceBundle().getString( "error.filter.definition.prompt.noDefaultValue.txt" ) );
                }
            } else if( !isFormattedComparison() && getDataItemBean().isDateOrTime() ) {
                // If start and end dates have been entered, we're fine
                if( getPromptDefaultStartDate().emptyFieldsCheck()[0] == 1 || getPromptDefaultEndDate().emptyFieldsCheck()[0] == 1 ) {
                    throw new FilterRankException( 15, getResourceBundle().getString( "wrs.view.beans.rankfilter.validateNoPromptValuesEntered.txt" ) );
                }
            } else {
                String defaultMinValue = null;
                String defaultMaxValue = null;
                // isUserEntered asks the value broker and the information map, so it is a server
                // dependent check.
                if( isUserEntered() ) {
                    // if type-in, read the type-in values
                    defaultMinValue = itemToFilter.isNumeric() && !isFormattedComparison() ? this.getNumericBetweenCatMinPromptValue() : this.getDefaultBetweenCatMinPromptValue();
                    defaultMaxValue = itemToFilter.isNumeric() && !isFormattedComparison() ? this.getNumericBetweenCatMaxPromptValue() : this.getDefaultBetweenCatMaxPromptValue();
                } else {
                    // otherwise, the values should be stored in the selected min/max
                    // values
                    if( isFormattedComparison() ) {
                        defaultMinValue = this.getSelectedPromptMinValue();
                        defaultMaxValue = this.getSelectedPromptMaxValue();
                    } else {
                        defaultMinValue = this.getSelectedUnformattedPromptMinValue();
                        defaultMaxValue = this.getSelectedUnformattedPromptMaxValue();
                    }
                }

                // if either value is missing, throw exception
                if( defaultMinValue == null || defaultMinValue.length() == 0 || defaultMaxValue == null || defaultMaxValue.length() == 0 ) {
                    throw new FilterRankException( 15, getResourceBundle().getString( "wrs.view.beans.rankfilter.validateNoPromptValuesEntered.txt" ) );
                }
            }
        }
    }

    /**
     * @param defaultDpvs
     * @return True if at least one of the values is not empty.
     */
    private boolean containsNonEmptyValue( String[] defaultDpvs ) {
        if( CommonUtils.isEmpty( defaultDpvs ) )
            return false;

        // Scans from the end; the order does not matter because any non-empty entry ends the
        // search.
        for( int i = defaultDpvs.length - 1; i >= 0; i-- ) {
            if( !CommonUtils.isEmpty( defaultDpvs[ i ] ) ) {
                return true;
            }
        }
        return false;
    }

    protected void validateBetweenExpression( SessionScopeManager smgr ) throws FilterRankException {
        DataItemBean itemToFilter = getDataItemBean();
        if( itemToFilter == null ) {
            // No data item to filter.
            throw new FilterRankException( 7, getResourceBundle().getString( "wrs.view.beans.rankfilter.validateNoItemSpecifiedToFilter.txt" ) );
        }

        // Guards a subclass calling this with a non BETWEEN class; the message reuses the operator
        // key.
        if( !EXPR_CLASS_BETWEEN.equals( this.getExpressionClassId() ) ) {
            throw new FilterRankException( 34, getResourceBundle().processFormat( "wrs.view.beans.rankfilter.validateLegalComparisonOperator.fmt.txt", this.getOperator() ) );
        }

        if( this.isPrompted() ) {
            validateSelectionPrompt_between( itemToFilter, smgr );
        } else if( !isFormattedComparison() && itemToFilter.isDateOrTime() ) {
            // All fields of the date/time values must be set.
            DateTimeFieldForm startDateForm = this.getStartDate().getExplicitDate();
            int[] startDateFieldsEmpty = startDateForm.emptyFieldsCheck();
            if( startDateFieldsEmpty[ 0 ] == 1 ) {
                throw new FilterRankException( 3, getResourceBundle().getString( "wrs.view.beans.rankfilter.validateAllRequiredDateFieldsSpecified.txt" ) );
            }

            DateTimeFieldForm endDateForm = this.getEndDate().getExplicitDate();
            int[] endDateFieldsEmpty = endDateForm.emptyFieldsCheck();
            if( endDateFieldsEmpty[ 0 ] == 1 ) {
                throw new FilterRankException( 3, getResourceBundle().getString( "wrs.view.beans.rankfilter.validateAllRequiredDateFieldsSpecified.txt" ) );
            }

            // The date/time values must be valid.
            Locale locale = smgr.getLocale();
            TimeZone queryTz = FilterRankUtil.getTimeZone();
            try {
                startDateForm.createDate( locale, queryTz );
                endDateForm.createDate( locale, queryTz );
            } catch (ParseException pe) {
                throw new FilterRankException( 2, pe );
            }
        } else if( !isUserEntered() ) {
            String minValueStr = this.getSelectedUnformattedMinValue();
            String maxValueStr = this.getSelectedUnformattedMaxValue();
            if( isFormattedComparison() ) {
                minValueStr = this.getSelectedFormattedMinValue();
                maxValueStr = this.getSelectedFormattedMaxValue();
            }
            // The formatted flag swaps in the formatted selected bounds before the checks.
            if( CommonUtils.isEmptyOrWhiteSpace( minValueStr ) ) {

                throw new FilterRankException( 3, getResourceBundle().getString( "rankAndFilter.validation.between.no.minimum.specified.txt" ) );
            }
            if( CommonUtils.isEmptyOrWhiteSpace( maxValueStr ) ) {

                throw new FilterRankException( 3, getResourceBundle().getString( "rankAndFilter.validation.between.no.maximum.specified.txt" ) );
            }
            if( !isFormattedComparison() && itemToFilter.isNumeric() ) {
                // Selected numeric values are not validated further.

            }
        } else {

            // The boundary values must have been typed in.
            String exprMinConstant = this.getMinValue();
            String exprMaxConstant = this.getMaxValue();
            if( CommonUtils.isEmptyOrWhiteSpace( exprMinConstant ) )
                throw new FilterRankException( 3, getResourceBundle().getString( "rankAndFilter.validation.between.no.minimum.specified.txt" ) );
            if( CommonUtils.isEmptyOrWhiteSpace( exprMaxConstant ) )
                throw new FilterRankException( 3, getResourceBundle().getString( "rankAndFilter.validation.between.no.maximum.specified.txt" ) );

            // Each bound is parsed separately so the message names the bound that failed.
            if( !isFormattedComparison() && itemToFilter.isNumeric() ) {
                try {
                    this.parseUserEnteredNumericValue( exprMinConstant );
                } catch (Exception pExc) {
                    throw new FilterRankException( 1, getResourceBundle().getString( "rankAndFilter.validation.between.minimum.invalid.txt" ) );
                }
                try {
                    this.parseUserEnteredNumericValue( exprMaxConstant );
                } catch (Exception pExc) {
                    throw new FilterRankException( 1, getResourceBundle().getString( "rankAndFilter.validation.between.maximum.invalid.txt" ) );
                }
            }
        }
    }

    protected static boolean isFormatted( DataItemBean dib ) {
        return !CommonUtils.isEmptyOrWhiteSpace( dib.getDataItem().getFormat() );
    }

    protected boolean isFormattedComparisonAllowedIfUnformatted() {
        DataItemBean dib = this.getDataItemBean();
        if( dib != null ) {
            return dib.isNumericCategory() || dib.isDateOrTime();
        }
        return false;
    }

    /**
     * Returns true when the data item of this form has a format.
     */
    public boolean isFormattedDataItem() {
        return this.getDataItemBean() != null && isFormatted( this.getDataItemBean() );
    }

    /* Maps the reason code of a validation or creation exception to a user message. */
    public ActionMessage transformValidationOrCreationException( FilterRankException exception ) {
        ActionMessage error = new ActionMessage( "error.filter.rank.creation.txt" );

        int reasonCode = exception.getReasonCode();
        // Reason codes 8 and 12 map to the same min greater than max message; code 5 depends on
        // the expression class and operator, and unknown codes keep the generic creation message.
        switch( reasonCode ) {
        case 1:
            error = new ActionMessage( "error.create.filter.value.not.numeric.txt" );
            break;
        case 2:
            error = new ActionMessage( "error.filter.info.not.valid.txt" );
            break;
        case 3:
            error = new ActionMessage( "error.filter.rank.not.all.required.info.specified.txt" );
            break;
        case 5:
            String expressionClass = getExpressionClassId();
            if( EXPR_CLASS_IN.equals( expressionClass ) ) {
                error = new ActionMessage( "error.no.filter.value.selected.txt" );
            } else if( EXPR_CLASS_BETWEEN.equals( expressionClass ) ) {
                error = new ActionMessage( "error.create.filter.max.min.value.missing.txt" );
            } else if( EXPR_CLASS_COMPARISON.equals( expressionClass ) ) {
                String operId = this.getOperator();
                // For comparisons the missing value message follows the operator: greater-than
                // operators name the minimum and less-than operators the maximum.
                if( "OPERATOR_GREATER_THAN".equals( operId ) || "OPERATOR_GREATER_THAN_OR_EQUAL".equals( operId ) ) {
                    error = new ActionMessage( "error.create.filter.min.value.missing.txt" );
                } else if( "OPERATOR_LESS_THAN".equals( operId ) || "OPERATOR_LESS_THAN_OR_EQUAL".equals( operId ) ) {
                    error = new ActionMessage( "error.create.filter.max.value.missing.txt" );
                } else {
                    error = new ActionMessage( "error.create.filter.value.missing.txt" );
                }
            } else if( EXPR_CLASS_CONTAINS.equals( expressionClass ) || EXPR_CLASS_LIKE.equals( expressionClass ) ) {
                error = new ActionMessage( "error.create.filter.value.missing.txt" );
            }

            break;
        case 7:
            error = new ActionMessage( "error.filter.definition.no.associated.data.item.txt" );
            break;
        case 8:
            error = new ActionMessage( "error.create.filter.min.greater.than.max.txt" );
            break;
        case 9:
            error = new ActionMessage( "rankAndFilter.validation.rank.no.amount.specified.txt" );
            break;
        case 10:
            error = new ActionMessage( "rankAndFilter.validation.rank.amount.notAnInt.txt" );
            break;
        case 11:
            error = new ActionMessage( "rankAndFilter.validation.percent.rank.amount.invalid.txt" );
            break;
        case 12:
            error = new ActionMessage( "error.create.filter.min.greater.than.max.txt" );
            break;
        case 13:
            error = new ActionMessage( "error.filter.definition.prompt.noDefaultValue.txt" );
            break;
        case 14:
            error = new ActionMessage( "error.filter.definition.prompt.noMessage.txt" );
            break;
        case 15:
            error = new ActionMessage( "wrs.view.beans.rankfilter.validateNoPromptValuesEntered.txt" );
            break;
        case 30:
            error = new ActionMessage( "error.filter.rank.creation.txt" );
            break;
        default:
            break;
        }

        return error;
    }

    public String toString() {
        // Builds a multi line dump of the form for logging; it creates the time condition form as
        // a side effect through getDateValue.
        StringBuffer outStr = new StringBuffer( 500 ).append( getClass().getName() ).append( " Content dump:\n" );
        outStr.append( "\tname" ).append( "\t= " ).append( getName() ).append( '\n' ).append( "\tdescription" ).append( "\t= " ).append( getDescription() ).append( "\n\n" );
        outStr.append( "\toperator" ).append( "\t= " ).append( getOperator() ).append( '\n' ).append( "\tvalue" ).append( "\t= " ).append( getValue() ).append( "\n\n" ).append( "\tprompted" ).append( "\t= " ).append( isPrompted() ).append( '\n' );
        outputFilterValues( "userDefinedList", outStr, getUserDefinedValuesAsList() );
        outputFilterValues( "formattedValueChoices", outStr, _formattedFilterValueChoices );
        outputFilterValues( "selectedFormattedValues", outStr, _selectedFormattedValues );
        outputFilterValues( "unformattedValueChoices", outStr, _unformattedFilterValueChoices );
        outputFilterValues( "selectedUnformattedValues", outStr, _selectedUnformattedValues );
        outputFilterValues( "formattedSearchResults", outStr, _formattedSearchResultChoices );
        outputFilterValues( "unformattedSearchResults", outStr, _unformattedSearchResultChoices );
        outStr.append( "\n\tdateValue =>\n" ).append( getDateValue() );
        outStr.append( "\n\tstartDate =>\n" ).append( getStartDate() );
        outStr.append( "\n\tendDate =>\n" ).append( getEndDate() );
        return outStr.toString();
    }

    /**
     * Output the list of filter values to the String Buffer for logging.
     * 
     * @param hdr
     *            A header description of the values.
     * @param outStr
     *            The <code>StringBuffer</code> to which we are writing the
     *            values.
     * @param values
     *            The <code>List</code> of values to be written.
     */
    protected void outputFilterValues( String hdr, StringBuffer outStr, List values ) {
        if( !CommonUtils.isEmpty( values ) ) {
            int num = 0;
            outStr.append( '\t' ).append( hdr ).append( " -->\n" );
            for( Iterator iter = values.iterator(); iter.hasNext(); ) {
                // Every value is cast to String, so a list holding other objects fails here.
                String value = (String) iter.next();
                outStr.append( "\t\t[" ).append( num ).append( "] = " ).append( value ).append( '\n' );
                num++;
            }
        } else {
            outStr.append( '\t' ).append( hdr ).append( " --> empty\n" );
        }

    }

    public void reset( ActionMapping mapping, HttpServletRequest request ) {
        // Struts calls reset before populating the form, so checkbox and multi-select fields left
        // unsent by the browser end up false or empty instead of keeping old values. Multiple
        // prompt values turn false here although the field starts true.
        setFormattedComparison( false );
        setAllowMultiplePromptValues( false );
        setPrompted( false );
        setIgnoreCase( false );
        setUserDefinedValues( _EMPTY_STRING_ARRAY );
        setSelectedFormattedValues( _EMPTY_STRING_ARRAY );
        setSelectedUnformattedValues( _EMPTY_STRING_ARRAY );
        setSelectionPromptSelectedFormattedValues( _EMPTY_STRING_ARRAY );
        setSelectionPromptSelectedUnformattedValues( _EMPTY_STRING_ARRAY ); 
    }

    public void initializeAllDateInfo( Date date, SessionScopeManager smgr ) {
        initializeComparisonDateInfo( date, smgr );
        initializeBetweenDateInfo( date, smgr );
    }
    
    /**
     * Throws IllegalStateException through the prompt date getters when no data item bean is set.
     * Each date form keeps its own type while taking the new date, locale and time zone.
     */
    public void initializeBetweenDateInfo( Date date, SessionScopeManager smgr ) {
        Locale locale = smgr.getLocale();
        TimeZone tz = smgr.getTimeZone();
        DateTimeFieldForm dateBean = getStartDate().getExplicitDate();
        dateBean.initialize( date, dateBean.getType(), locale, tz );
        dateBean = getEndDate().getExplicitDate();
        dateBean.initialize( date, dateBean.getType(), locale, tz );
        // Prompting begin and end dates.
        dateBean = getPromptDefaultStartDate();
        dateBean.initialize( date, dateBean.getType(), locale, tz );
        dateBean = getPromptDefaultEndDate();
        dateBean.initialize( date, dateBean.getType(), locale, tz );
    }

    public void initializeComparisonDateInfo( Date date, SessionScopeManager smgr ) {
        Locale locale = smgr.getLocale();
        TimeZone tz = smgr.getTimeZone();
        DateTimeFieldForm dateBean = getDateValue().getExplicitDate();
        dateBean.initialize( date, dateBean.getType(), locale, tz );
        // Prompting date.
        dateBean = getPromptDateDefaultValue();
        dateBean.initialize( date, dateBean.getType(), locale, tz );
    }

    public LabelValueBean getRelativeDateValueAlias( int index ) {
        return getRelationalTimeConditionForm().getRelativeDateValueAlias( index );
    }

    public int getRelativeDateValueAliasCount() {
        return getRelationalTimeConditionForm().getRelativeDateValueAliasCount();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralnoro.apps.citation.view.beans.filterrank.relational.datetime.
     * RelationalTimeConditionFormInterface#isDateDataItem()
     */
    public boolean isDateDataItem() {
        return getRelationalTimeConditionForm().isDateDataItem();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralnoro.apps.citation.view.beans.filterrank.relational.datetime.
     * RelationalTimeConditionFormInterface#isTimeDataItem()
     */
    public boolean isTimeDataItem() {
        return getRelationalTimeConditionForm().isTimeDataItem();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralnoro.apps.citation.view.beans.filterrank.relational.datetime.
     * RelationalTimeConditionFormInterface#isTimestampDataItem()
     */
    public boolean isTimestampDataItem() {
        return getRelationalTimeConditionForm().isTimestampDataItem();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralnoro.apps.citation.view.beans.filterrank.relational.datetime.
     * RelationalTimeConditionFormInterface#getRelativeTimeHelper()
     */
    public AbstractRelativeTimeHelper getRelativeTimeHelper() {
        // Any non-date item gets the timestamp helper, including time items; null is returned only
        // when no data item is set.
        DataItemBean dataItem = this.getDataItemBean();
        if( dataItem != null ) {
            if( dataItem.isDate() ) {
                return RelativeDateHelper.getInstance();
            } else {
                return RelativeTimestampHelper.getInstance();
            }
        }
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralnoro.apps.citation.view.beans.filterrank.relational.datetime.
     * RelationalTimeConditionFormInterface#getApplicablePeriodTypes()
     */
    public PeriodType[] getApplicablePeriodTypes() {
        return getRelationalTimeConditionForm().getApplicablePeriodTypes();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralnoro.apps.citation.view.beans.filterrank.relational.datetime.
     * RelationalTimeConditionFormInterface#getDateValue()
     */
    public DateValueForm getDateValue() {
        return getRelationalTimeConditionForm().getDateValue();
    }

    /**
     * Constructs a form bean that will be used to collect user specified date
     * or time values. Its type is set from the type of the data item.
     * 
     * @return A form ready to receive and convert user entered data.
     */
    protected DateTimeFieldForm newDateTimeFieldForm() {
        // The type of the new form follows the data item, so the form must be created after the
        // item is set.
        DataItemBean diToFilter = this.getDataItemBean();
        if( diToFilter == null ) {
            throw new IllegalStateException( "DataItemBean must be set on this form before calling this method." );
        }

        DateTimeFieldForm dateValue = new DateTimeFieldForm();
        dateValue.setType( DateTimeFieldForm.getSimpleDateTimeType( diToFilter ) );

        return dateValue;

    }

    /**
     * Returns the end date of the time condition form.
     */
    public DateValueForm getEndDate() {
        return getRelationalTimeConditionForm().getEndDate();
    }

    /**
     * Returns the start date of the time condition form.
     */
    public DateValueForm getStartDate() {
        return getRelationalTimeConditionForm().getStartDate();
    }

    /**
     * True indicates that the filter values must be typed in by the user,
     * because they cannot be retrieved for the {@link DataItemBean data item
     * associated with this filter} or its information map is not secure.
     * 
     * @return True when the filter values must be entered by the user.
     */
    public boolean isUserEntered() {
        // Both checks create a value broker or look up the information map, so each call can reach
        // the server.
        return isDataItemTypeInOnly() || isInformationMapNotSecure();
    }

    /**
     * Is this filter prompted at runtime?
     * 
     * @return Returns true when the filter may be changed at runtime.
     */
    public boolean isPrompted() {
        return _prompted;
    }

    public void setPrompted( boolean isPrompted ) {
        this._prompted = isPrompted;
    }

    /**
     * True when the list of values displayed in the <code>UI</code> for
     * formatted values may be out of date.
     * 
     * @return Returns <code>False</code> by default.
     */
    public boolean isFormattedFilterValueListDirty() {
        return this._isFormattedFilterValueListDirty;
    }

    /**
     * True when the list of values displayed in the <code>UI</code> for
     * <i>un</i>formatted values may be out of date.
     * 
     * @return Returns <code>False</code> by default.
     */
    public boolean isUnformattedFilterValueListDirty() {
        return this._isUnformattedFilterValueListDirty;
    }

    /**
     * Clear out the raw list of values.
     */
    public void clearPossibleFilterValues() {
        this._unformattedFilterValueChoices = null;
        this._unformattedFilterValueChoicesLoaded = false;

        this._formattedFilterValueChoices = null;
        this._formattedFilterValueChoicesLoaded = false;
    }

    /**
     * Clear out the list of search results,
     */
    public void clearSearchResults() {
        this._unformattedSearchResultChoices = null;
        this._unformattedSearchResultChoicesLoaded = false;

        this._formattedSearchResultChoices = null;
        this._formattedSearchResultChoicesLoaded = false;
    }

    /**
     * Loads the possible filter values for this data item, either formatted
     * (value type 0) or unformatted. Already loaded values are kept unless a
     * refresh is requested.
     * 
     * @param smgr
     *            The <i>Session Scope Manager</i> used to tap into the
     *            resources associated with this servlet session.
     * @return Returns null if the retrieval succeeds, otherwise an
     *         <code>ActionMessage</code> is returned.
     */
    public ActionMessage loadPossibleFilterValues( SessionScopeManager smgr, int valueType, boolean refresh ) {
        ActionMessage error = null;
        // Without a refresh, a list that is non-null and flagged loaded is reused; both checks are
        // needed because clearPossibleFilterValues resets the list and the flag together, while
        // the copy constructor can copy a flag without a list.
        if( !refresh ) {
            if( 0 == valueType ) {
                if( _formattedFilterValueChoices != null && isFormattedFilterValueChoicesLoaded() )
                    return error;
            } else {
                if( _unformattedFilterValueChoices != null && isUnformattedFilterValueChoicesLoaded() )
                    return error;
            }
        }
        DataItemBean dib = getDataItemBean();
        if( dib == null ) {
            String msg = "ERROR: No DataItemBean has been associated with the filter form.";
            throw new IllegalStateException( msg );
        }

        // Value type 0 means formatted: ValueNode labels are collected. Any other value type
        // collects ValueNode.getValue().toString() as the unformatted string.
        boolean formattedValueLoadRequest = (0 == valueType);
        try {
            List serviceValues = retrieveFilterValuesForItem( dib, valueType, smgr );
            int serviceValueCount = serviceValues.size();

            List vChoices = new ArrayList( serviceValueCount );

            if( formattedValueLoadRequest ) {
                for( Iterator svItor = serviceValues.iterator(); svItor.hasNext(); ) {
                    ValueNode vn = (ValueNode) svItor.next();
                    String formattedValue = vn.getValueLabel();
                    vChoices.add( formattedValue );
                }
                _formattedFilterValueChoices = vChoices;
                _formattedFilterValueChoicesLoaded = true;
                this._isErrorLoadingFormattedFilterValues = false;
                this._isFormattedFilterValueListDirty = false;
            } else {
                for( Iterator svItor = serviceValues.iterator(); svItor.hasNext(); ) {
                    ValueNode vn = (ValueNode) svItor.next();
                    String unformattedString = vn.getValue().toString();
                    vChoices.add( unformattedString );
                }
                _unformattedFilterValueChoices = vChoices;
                _unformattedFilterValueChoicesLoaded = true;
                this._isErrorLoadingUnformattedFilterValues = false;
                this._isUnformattedFilterValueListDirty = false;
            }
        } catch (FilterRankException exc) {
            if( formattedValueLoadRequest )
                this._isErrorLoadingFormattedFilterValues = true;
            else
                this._isErrorLoadingUnformattedFilterValues = true;
            error = new ActionMessage( "error.get.available.value.list.txt" );
        }

        return error;
    }

    public ActionMessage loadSearchResults( SessionScopeManager smgr, int valueType ) {
        ActionMessage error = null;

        DataItemBean dib = getDataItemBean();
        if( dib == null ) {
            String msg = "ERROR: No DataItemBean has been associated with the filter form.";
            throw new IllegalStateException( msg );
        }

        boolean formattedValueLoadRequest = (0 == valueType);
        try {
            RelationalSearchCriteria searchCriteria = new RelationalSearchCriteria();
            // Formatted searches are case sensitive and unformatted searches are not; both
            // settings follow the same value type 0 test.
            searchCriteria.setCaseSensitiveSearch( formattedValueLoadRequest );
            searchCriteria.setFormattedValueSearch( formattedValueLoadRequest );
            searchCriteria.setOperator( getSearchOperator() );
            searchCriteria.setTextToMatch( getTextToMatch() );

            SearchResults searchResults = getValueBroker().doSearch( searchCriteria );

            List serviceValues = searchResults.getResultsAsList();
            int serviceValueCount = serviceValues.size();

            List vChoices = new ArrayList( serviceValueCount );

            if( formattedValueLoadRequest ) {
                for( Iterator svItor = serviceValues.iterator(); svItor.hasNext(); ) {
                    ValueNode vn = (ValueNode) svItor.next();
                    String formattedValue = vn.getValueLabel();
                    vChoices.add( formattedValue );
                }
                _formattedSearchResultChoices = vChoices;
                _formattedSearchResultChoicesLoaded = true;
                this._isErrorLoadingFormattedSearchResults = false;
            } else {
                for( Iterator svItor = serviceValues.iterator(); svItor.hasNext(); ) {
                    ValueNode vn = (ValueNode) svItor.next();
                    String unformattedString = vn.getValue().toString();
                    vChoices.add( unformattedString );
                }
                _unformattedSearchResultChoices = vChoices;
                _unformattedSearchResultChoicesLoaded = true;
                this._isErrorLoadingUnformattedSearchResults = false;
            }
        } catch (ValueException exc) {
            if( formattedValueLoadRequest )
                this._isErrorLoadingFormattedSearchResults = true;
            else
                this._isErrorLoadingUnformattedSearchResults = true;
            error = new ActionMessage( "error.get.available.value.list.txt" );
        }

        return error;
    }

    /**
     * Fetches the list of <i>possible filter values</i> from the value broker.
     * 
     * @param dataItem
     *            The data item for which we are retrieving the filter value
     *            list.
     * @param valueType
     *            The type of values to retrieve (formatted or unformatted).
     * @param smgr
     *            The session scope manager.
     * @return The list of <code>ValueNode</code>s.
     */
    protected List retrieveFilterValuesForItem( DataItemBean dataItem, int valueType, SessionScopeManager smgr ) throws FilterRankException {
        try {
            return getValueBroker().getPossibleFilterValues( valueType );
        } catch (ValueException ve) {
            // Reason code 33 has no case in transformValidationOrCreationException, so it maps to
            // the generic creation message.
            throw new FilterRankException( 33, ve );

        }
    }

    public boolean isErrorLoadingFormattedFilterValues() {
        return this._isErrorLoadingFormattedFilterValues;
    }

    public boolean isErrorLoadingUnformattedFilterValues() {
        return this._isErrorLoadingUnformattedFilterValues;
    }

    public boolean isErrorLoadingFormattedSearchResults() {
        return this._isErrorLoadingFormattedSearchResults;
    }

    public boolean isErrorLoadingUnformattedSearchResults() {
        return this._isErrorLoadingUnformattedSearchResults;
    }

    /**
     * @return <code>True</code> when the formatted filter value choices have
     *         been loaded.
     */
    public boolean isFormattedFilterValueChoicesLoaded() {
        return this._formattedFilterValueChoicesLoaded;
    }

    /**
     * @return <code>True</code> when the un-formatted filter value choices
     *         have been loaded.
     */
    public boolean isUnformattedFilterValueChoicesLoaded() {
        return this._unformattedFilterValueChoicesLoaded;
    }

    public boolean isMatchSelectedFormattedValuesCharged() {
        return this._isMatchSelectedFormattedValuesCharged;
    }

    public void setMatchSelectedFormattedValuesCharged( boolean isMatchFormattedValueFilterCharged ) {
        this._isMatchSelectedFormattedValuesCharged = isMatchFormattedValueFilterCharged;
    }

    public boolean isMatchSelectedUnformattedValuesCharged() {
        return this._isMatchSelectedUnformattedValuesCharged;
    }

    public void setMatchSelectedUnformattedValuesCharged( boolean isMatchUnformattedValueFilterCharged ) {
        this._isMatchSelectedUnformattedValuesCharged = isMatchUnformattedValueFilterCharged;
    }

    public void setUserDefinedValues( String[] values ) {
        updateListContents( this._userDefinedValues, values );
    }

    public List getUserDefinedValuesAsList() {
        // A copy is returned so callers cannot change the form's list.
        if( _userDefinedValues == null )
            return ListFactory.newList();
        else
            return ListFactory.newList( _userDefinedValues );
    }

    public SessionScopeManager getSessionScopeManager() {
        return this._smgr;
    }

    public void setSessionScopeManager( SessionScopeManager manager ) {
        this._smgr = manager;
    }

    protected Log getLog() {
        return (this._smgr == null) ? SessionScopeManager.getLogWOSession( this ) : this._smgr.getLog( this );
    }

    public LocaleProviderInterface getLocaleProvider() {
        return this;
    }

    public Locale getLocale() {
        return (_smgr != null) ? _smgr.getLocale() : Locale.getDefault();
    }

    protected L10N getResourceBundle() {
        return L10N.getL10N( getLocale() );
    }

    public void propertyChange( PropertyChangeEvent evt ) {
        // Events from any other bean are ignored; only a format change on this form's own data
        // item marks the formatted value list dirty, and the unformatted list stays clean because
        // formatting does not change raw values.
        if( evt.getSource() != this.getDataItemBean() )
            return;
        else if( "The data item's format changed.".equals( evt.getPropertyName() ) ) {
            _isFormattedFilterValueListDirty = true;
        }
    }

    public void setSelectedUnformattedMinValue( String value ) {
        _selectedUnformattedMinValue = value;
    }

    public String getSelectedUnformattedMinValue() {
        return _selectedUnformattedMinValue;
    }

    public void setSelectedUnformattedMaxValue( String value ) {
        _selectedUnformattedMaxValue = value;
    }

    public String getSelectedUnformattedMaxValue() {
        return _selectedUnformattedMaxValue;

    }

    public String getSelectedFormattedMaxValue() {
        return _selectedFormattedMaxValue;
    }

    public void setSelectedFormattedMaxValue( String selectedFormattedMaxValue ) {
        this._selectedFormattedMaxValue = selectedFormattedMaxValue;
    }

    public String getSelectedFormattedMinValue() {
        return _selectedFormattedMinValue;
    }

    public void setSelectedFormattedMinValue( String selectedFormattedMinValue ) {
        this._selectedFormattedMinValue = selectedFormattedMinValue;
    }

    /**
     * Updates the contents of <code>targetList</code> by clearing out any
     * existing contents and then adding all of <code>values</code>. When
     * <code>values</code> is <code>null</code> the list is left empty.
     */
    protected static void updateListContents( List targetList, String[] values ) {
        // The targetList reassignment only changes the local variable, so a null field list is
        // never replaced; values are only kept when the caller passes an existing list, which
        // every caller here does because all four list fields start non-null.
        if( targetList == null ) {
            if( values != null )
                targetList = new ArrayList( values.length );
        } else {
            targetList.clear();
        }
        if( values != null )
            targetList.addAll( Arrays.asList( values ) );
    }

    public boolean isAvailableFilterValueChoices() {
        // True only when both the formatted and unformatted choices have been loaded and are
        // non-empty.
        return getFormattedFilterValueChoiceCount() > 0 && getUnformattedFilterValueChoiceCount() > 0;
    }

    public int getFormattedFilterValueChoiceCount() {
        return (_formattedFilterValueChoices == null) ? 0 : _formattedFilterValueChoices.size();
    }

    /**
     * @param index
     *            The index of the filter value choice to return.
     * @return The formatted filter value choice at <code>index</code> in the
     *         list.
     */
    public String getFormattedFilterValueChoice( int index ) {
        // Throws when the choices have not been loaded yet, unlike the count getter.
        return (String) _formattedFilterValueChoices.get( index );
    }

    public int getUnformattedFilterValueChoiceCount() {
        return (_unformattedFilterValueChoices == null) ? 0 : _unformattedFilterValueChoices.size();
    }

    public String getUnformattedFilterValueChoice( int index ) {
        return (String) _unformattedFilterValueChoices.get( index );
    }

    public int getFormattedSearchResultChoiceCount() {
        return (_formattedSearchResultChoices == null) ? 0 : _formattedSearchResultChoices.size();
    }

    public int getUnformattedSearchResultChoiceCount() {
        return (_unformattedSearchResultChoices == null) ? 0 : _unformattedSearchResultChoices.size();
    }

    public void setSelectedFormattedValues( String[] values ) {
        updateListContents( this._selectedFormattedValues, values );
    }

    public List getSelectedFormattedValuesAsList() {
        if( _selectedFormattedValues == null )
            return ListFactory.newList();
        else
            return ListFactory.newList( _selectedFormattedValues );
    }

    public int getSelectedFormattedValueCount() {
        return (_selectedFormattedValues == null) ? 0 : _selectedFormattedValues.size();
    }

    public List getAvailableFormattedValuesAsList() {
        if( _formattedFilterValueChoices == null )
            return ListFactory.newList();
        else
            return ListFactory.newList( _formattedFilterValueChoices );
    }

    public void setSelectedUnformattedValues( String[] values ) {
        updateListContents( this._selectedUnformattedValues, values );
    }

    public List getSelectedUnformattedValuesAsList() {
        if( _selectedUnformattedValues == null )
            return ListFactory.newList();
        else
            return ListFactory.newList( _selectedUnformattedValues );
    }

    public int getSelectedUnformattedValueCount() {
        return (_selectedUnformattedValues == null) ? 0 : _selectedUnformattedValues.size();
    }

    public List getAvailableUnformattedValuesAsList() {
        if( _unformattedFilterValueChoices == null )
            return ListFactory.newList();
        else
            return ListFactory.newList( _unformattedFilterValueChoices );
    }

    public List getFormattedSearchResultsAsList() {
        if( _formattedSearchResultChoices == null )
            return ListFactory.newList();
        else
            return ListFactory.newList( _formattedSearchResultChoices );
    }

    public List getUnformattedSearchResultsAsList() {
        if( _unformattedSearchResultChoices == null )
            return ListFactory.newList();
        else
            return ListFactory.newList( _unformattedSearchResultChoices );
    }

    public Object getSearchOperator() {
        return _searchOperator;
    }

    public void setSearchOperator( Object searchOperator ) {
        this._searchOperator = searchOperator;
    }

    public String getTextToMatch() {
        return _textToMatch;
    }

    public void setTextToMatch( String textToMatch ) {
        this._textToMatch = textToMatch;
    }

    public boolean okToShowFormattedValueSelector() {
        return _okToShowValueSelector( true );
    }

    public boolean okToShowUnformattedValueSelector() {
        return _okToShowValueSelector( false );
    }

    /**
     * Decides whether the formatted or un-formatted value selector is shown.
     */
    private boolean _okToShowValueSelector( boolean isFormattedValueSelection ) {
        // The formatted selector needs formatted comparisons to be allowed and an item that is a
        // numeric category, a date/time item or formatted.
        if( isFormattedValueSelection ) {

            if( isFormattedComparisonAllowed() ) {
                DataItemBean dib = this.getDataItemBean();
                return dib != null && (dib.isNumericCategory() || dib.isDateOrTime() || isFormattedDataItem());
            }

            return false;
        } else {
            return isUnformattedComparisonAllowed();
        }
    }

    /**
     * Returns the prompt type - {@link #PROMPT_TYPE_DYNAMIC_SELECTION},
     * {@link #PROMPT_TYPE_STATIC_SELECTION}, or
     * {@link #PROMPT_TYPE_MANUAL_ENTRY}.
     * 
     * @return The prompt type.
     */
    public String getPromptType() {
        return this._promptType;
    }

    public void setPromptType( String promptType ) {
        // Unknown values, null included, are ignored, and the prompt type is kept.
        if( PROMPT_TYPE_MANUAL_ENTRY.equals( promptType ) || PROMPT_TYPE_STATIC_SELECTION.equals( promptType ) || PROMPT_TYPE_DYNAMIC_SELECTION.equals( promptType ) )
            this._promptType = promptType;
    }

    public String getPromptLabel() {
        return this._promptLabel;
    }

    public void setPromptLabel( String promptLabel ) {
        this._promptLabel = promptLabel;
    }

    public String getPromptId() {
        return this._promptId;
    }

    public void setPromptId( String promptId ) {
        this._promptId = promptId;
    }

    public String getPromptIdMax() {
        return this._promptIdMax;
    }

    public void setPromptIdMax( String promptIdMax ) {
        this._promptIdMax = promptIdMax;
    }

    /**
     * @return The default prompt value used for the simple <i>user entered</i>
     *         type of comparison prompt.
     */
    public String getDefaultPromptValue() {
        return _defaultPromptValue;
    }

    public void setDefaultPromptValue( String promptValue ) {
        _defaultPromptValue = promptValue;
    }

    /**
     * @return The default prompt value used for the simple <i>user entered</i>
     *         type of comparison prompt on numeric items.
     */
    public String getNumericPromptValue() {
        return _numericPromptValue;
    }

    public void setNumericPromptValue( String promptValue ) {
        this._numericPromptValue = promptValue;
    }

    /**
     * @return The default minimum prompt value used for the simple
     *         <i>user entered</i> type of <code>BETWEEN</code> prompt on non
     *         numeric items.
     */
    public String getDefaultBetweenCatMinPromptValue() {
        return _defaultBetweenCatMinPromptValue;
    }

    public void setDefaultBetweenCatMinPromptValue( String value ) {
        this._defaultBetweenCatMinPromptValue = value;
    }

    /**
     * @return The default maximum prompt value used for the simple
     *         <i>user entered</i> type of <code>BETWEEN</code> prompt on non
     *         numeric items.
     */
    public String getDefaultBetweenCatMaxPromptValue() {
        return _defaultBetweenCatMaxPromptValue;
    }

    public void setDefaultBetweenCatMaxPromptValue( String value ) {
        this._defaultBetweenCatMaxPromptValue = value;
    }

    /**
     * @return The default minimum prompt value used for the simple
     *         <i>user entered</i> type of <code>BETWEEN</code> prompt on
     *         numeric items.
     */
    public String getNumericBetweenCatMinPromptValue() {
        return _numericBetweenCatMinPromptValue;
    }

    public void setNumericBetweenCatMinPromptValue( String value ) {
        this._numericBetweenCatMinPromptValue = value;
    }

    /**
     * @return The default maximum prompt value used for the simple
     *         <i>user entered</i> type of <code>BETWEEN</code> prompt on
     *         numeric items.
     */
    public String getNumericBetweenCatMaxPromptValue() {
        return _numericBetweenCatMaxPromptValue;
    }

    public void setNumericBetweenCatMaxPromptValue( String value ) {
        this._numericBetweenCatMaxPromptValue = value;
    }

    /**
     * Sets the selected minimum unformatted prompt value of a
     * <code>BETWEEN</code> selection prompt.
     */
    public void setSelectedUnformattedPromptMinValue( String value ) {
        this._selectedUnformattedPromptMinValue = value;
    }

    public String getSelectedUnformattedPromptMinValue() {
        return this._selectedUnformattedPromptMinValue;
    }

    public void setSelectedUnformattedPromptMaxValue( String value ) {
        this._selectedUnformattedPromptMaxValue = value;
    }

    public String getSelectedUnformattedPromptMaxValue() {
        return this._selectedUnformattedPromptMaxValue;
    }

    /**
     * Sets the selected minimum formatted prompt value of a
     * <code>BETWEEN</code> selection prompt.
     */
    public void setSelectedPromptMinValue( String value ) {
        this._selectedPromptMinValue = value;
    }

    public String getSelectedPromptMinValue() {
        return this._selectedPromptMinValue;
    }

    /**
     * Sets the selected maximum formatted prompt value of a
     * <code>BETWEEN</code> selection prompt.
     */
    public void setSelectedPromptMaxValue( String value ) {
        this._selectedPromptMaxValue = value;
    }

    public String getSelectedPromptMaxValue() {
        return this._selectedPromptMaxValue;
    }

    /**
     * Get the default date prompt value, created on first use.
     */
    public DateTimeFieldForm getPromptDateDefaultValue() {
        if( _promptDateDefaultValue == null ) {
            _promptDateDefaultValue = newDateTimeFieldForm();
        }
        return _promptDateDefaultValue;
    }

    /**
     * Get the default prompt start date value, created on first use.
     */
    public DateTimeFieldForm getPromptDefaultStartDate() {
        if( _promptDefaultStartDate == null ) {
            _promptDefaultStartDate = newDateTimeFieldForm();
        }
        return _promptDefaultStartDate;
    }

    /**
     * Get the default prompt end date value, created on first use.
     */
    public DateTimeFieldForm getPromptDefaultEndDate() {
        if( _promptDefaultEndDate == null ) {
            _promptDefaultEndDate = newDateTimeFieldForm();
        }
        return _promptDefaultEndDate;
    }

    /**
     * Null stays null rather than becoming a one element array, so the single value getters return
     * null.
     */
    private String[] _toArrayOrNull( String defaultValue ) {
        String[] values = null;
        if( defaultValue != null ) {
            values = new String[ 1 ];
            values[ 0 ] = defaultValue;
        }
        return values;
    }

    public void setEditingDynamicPrompt( boolean isEditingDynamicPrompt ) {
        this._isEditingDynamicPrompt = isEditingDynamicPrompt;
    }

    public boolean isEditingDynamicPrompt() {
        return this._isEditingDynamicPrompt;
    }

    public String getDefaultDynamicPromptValue() {
        String[] values = getDefaultDynamicPromptValues();
        if( values != null && values.length > 0 )
            return values[ 0 ];
        return null;
    }

    public String[] getDefaultDynamicPromptValues() {
        return this._defaultDynamicPromptValues;
    }

    public void setDefaultDynamicPromptValue( String defaultValue ) {
        String[] values = _toArrayOrNull( defaultValue );
        setDefaultDynamicPromptValues( values );
    }

    protected void setDefaultDynamicPromptValues( String[] defaultDynamicPromptValues ) {
        this._defaultDynamicPromptValues = defaultDynamicPromptValues;
    }

    public String getDefaultDynamicMinPromptValue() {
        String[] values = getDefaultDynamicMinPromptValues();
        if( values != null && values.length > 0 )
            return values[ 0 ];
        return null;
    }

    public String[] getDefaultDynamicMinPromptValues() {
        return this._defaultDynamicMinPromptValues;
    }

    public void setDefaultDynamicMinPromptValue( String defaultValue ) {
        String[] values = _toArrayOrNull( defaultValue );
        setDefaultDynamicMinPromptValues( values );
    }

    protected void setDefaultDynamicMinPromptValues( String[] defaultDynamicMinPromptValues ) {
        this._defaultDynamicMinPromptValues = defaultDynamicMinPromptValues;
    }

    public String getDefaultDynamicMaxPromptValue() {
        String[] values = getDefaultDynamicMaxPromptValues();
        if( values != null && values.length > 0 )
            return values[ 0 ];
        return null;
    }

    public String[] getDefaultDynamicMaxPromptValues() {
        return this._defaultDynamicMaxPromptValues;
    }

    public void setDefaultDynamicMaxPromptValue( String defaultValue ) {
        String[] values = _toArrayOrNull( defaultValue );
        setDefaultDynamicMaxPromptValues( values );
    }

    protected void setDefaultDynamicMaxPromptValues( String[] defaultDynamicMaxPromptValues ) {
        this._defaultDynamicMaxPromptValues = defaultDynamicMaxPromptValues;
    }

    public String getDefaultTypeInPromptMessage() {
        return getResourceBundle().getString( "filter.create.default.typein.prompt.message.txt" );
    }

    public String getTypeInPromptMessage() {
        // With no message set, the localized default is returned, so prompt message validation
        // always sees text unless an empty one was set.
        if( this._typeInPromptMessage == null )
            return getDefaultTypeInPromptMessage();
        return this._typeInPromptMessage;
    }

    public void setTypeInPromptMessage( String promptMessage ) {
        this._typeInPromptMessage = promptMessage;
    }

    public String getDefaultSelectPromptMessage() {
        return getResourceBundle().getString( "filter.create.default.select.prompt.message.txt" );
    }

    public String getSelectPromptMessage() {
        if( this._selectPromptMessage == null )
            return getDefaultSelectPromptMessage();
        return this._selectPromptMessage;
    }

    public void setSelectPromptMessage( String promptMessage ) {
        this._selectPromptMessage = promptMessage;
    }

    public void setSelectionPromptSelectedFormattedValues( String[] values ) {
        updateListContents( this._selectionPromptSelectedFormattedValues, values );
    }

    public List getSelectionPromptSelectedFormattedValuesAsList() {
        if( this._selectionPromptSelectedFormattedValues == null )
            return ListFactory.newList();
        else
            return ListFactory.newList( _selectionPromptSelectedFormattedValues );
    }

    public int getSelectionPromptSelectedFormattedValueCount() {
        return (_selectionPromptSelectedFormattedValues == null) ? 0 : _selectionPromptSelectedFormattedValues.size();
    }

    public void setSelectionPromptSelectedUnformattedValues( String[] values ) {
        updateListContents( this._selectionPromptSelectedUnformattedValues, values );
    }

    public List getSelectionPromptSelectedUnformattedValuesAsList() {
        if( this._selectionPromptSelectedUnformattedValues == null )
            return ListFactory.newList();
        else
            return ListFactory.newList( _selectionPromptSelectedUnformattedValues );
    }

    public int getSelectionPromptSelectedUnformattedValueCount() {
        return (_selectionPromptSelectedUnformattedValues == null) ? 0 : _selectionPromptSelectedUnformattedValues.size();
    }

    public boolean isDataItemCharacterComparison() {
        DataItemBean di = this.getDataItemBean();
        if( di == null )
            return false;
        boolean isCharComparison = isFormattedComparison();
        if( !isCharComparison ) {
            // Without a formatted comparison, only items that are neither numeric nor date/time
            // compare as characters.
            isCharComparison = !di.isNumeric() && !di.isDateOrTime();
        }
        return isCharComparison;
    }

    public boolean isDynamicPromptingAllowed() {
        // Editing an existing dynamic prompt keeps it allowed even when the values cannot be
        // retrieved now.
        boolean dynamicPromptAllowed = this.isEditingDynamicPrompt();
        if( !dynamicPromptAllowed ) {
            dynamicPromptAllowed = !this.isDataItemTypeInOnly() && !this.isInformationMapNotSecure();
        }

        return this.isDataItemCharacterComparison() && dynamicPromptAllowed;
    }

    public synchronized List getAllowedPromptTypes( String expressionClassId ) {
        DataItemBean di = this.getDataItemBean();
        if( di == null ) {
            return ListFactory.newList( 0 );
        }

        if( EXPR_CLASS_MISSING.equals( expressionClassId ) || EXPR_CLASS_PERIOD_TO_DATE.equals( expressionClassId ) || EXPR_CLASS_RANK.equals( expressionClassId ) ) {
            return ListFactory.newList( 0 );
        }

        boolean isStaticSelectionPromptAllowed = true;
        boolean isDynamicSelectionPromptAllowed = true;
        // Contains, like and comparison filters only offer manual entry; IN and BETWEEN offer
        // selection prompts only for character comparisons.
        if( EXPR_CLASS_CONTAINS.equals( expressionClassId ) || EXPR_CLASS_LIKE.equals( expressionClassId ) || EXPR_CLASS_COMPARISON.equals( expressionClassId ) ) {
            isStaticSelectionPromptAllowed = false;
            isDynamicSelectionPromptAllowed = false;
        } else if( EXPR_CLASS_IN.equals( expressionClassId ) || EXPR_CLASS_BETWEEN.equals( expressionClassId ) ) {
            isStaticSelectionPromptAllowed = this.isDataItemCharacterComparison();
            isDynamicSelectionPromptAllowed = this.isDynamicPromptingAllowed();
        }

        List outList = new ArrayList( 3 ); // max size

        // The prompt type is only null after clearDefinitiveCharacteristics, because setPromptType
        // ignores unknown values but also ignores null; so this branch never runs, since
        // setPromptType(null) leaves the old type in place.
        if( _promptType == null ) {
            setPromptType( PROMPT_TYPE_DYNAMIC_SELECTION ); // DEFAULT..
        }

        if( isDynamicSelectionPromptAllowed ) {
            outList.add( new LabelValueBean( "filter.prompt.type.dynamic.selection.list.txt", PROMPT_TYPE_DYNAMIC_SELECTION ) );
        } else if( _promptType == null ) {
            setPromptType( PROMPT_TYPE_STATIC_SELECTION );
        }

        if( isStaticSelectionPromptAllowed ) {
            outList.add( new LabelValueBean( "filter.prompt.type.static.selection.list.txt", PROMPT_TYPE_STATIC_SELECTION ) );
        } else if( _promptType == null ) {
            setPromptType( PROMPT_TYPE_MANUAL_ENTRY );
        }

        // Manual entry is always offered, and it is last in the list.
        outList.add( new LabelValueBean( "filter.prompt.type.manualEntry.txt", PROMPT_TYPE_MANUAL_ENTRY ) );
        return outList;
    }

    public boolean getAllowMultiplePromptValues() {
        return this._allowMultiplePromptValues;
    }

    public void setAllowMultiplePromptValues( boolean allowMultiple ) {
        this._allowMultiplePromptValues = allowMultiple;
    }

    /**
     * This method determines if a filter with the given operator can be
     * <b>prompted</b> or not. MISSING and NOT MISSING filters can never be
     * prompted. For date or time data items, month-to-date and year-to-date
     * filters can not be prompted, and otherwise only date items may be
     * prompted. All other data items can be prompted.
     * 
     * @param operator
     * @return <code>true</code> indicates that the filter can be prompted.
     *         <code>false</code> indicates that the filter may not be prompted.
     */
    public boolean canBePrompted( String operator ) {
        boolean retval = false;

        DataItemBean dataItem = getDataItemBean();

        // avoid prompts on MISSING or NOT MISSING operators
        if( "MISSING".equals( operator ) || "NOT_MISSING".equals( operator ) ) {
            retval = false;
        }
        else if( dataItem.isDateOrTime() ) { // if data item is date or time, do
            // not allow prompting for MTD and
            // YTD operator.
            if( OPERATOR_MONTH_TO_DATE.equals( operator ) || OPERATOR_YEAR_TO_DATE.equals( operator ) ) {
                retval = false;
            } else {
                // Among date and time items only date items can be prompted, so time and timestamp
                // filters are never prompted.
                retval = dataItem.isDate(); // only date items may be prompted
            }
        } else { // all other types of data item allow prompting
            retval = true;
        }

        return retval;
    }

    public RelationalBrowseSearchSelector getFormattedRBSSelector() {
        return this._formattedRBSSelector;
    }

    public void setFormattedRBSSelector( RelationalBrowseSearchSelector formattedRBSSelector ) {
        this._formattedRBSSelector = formattedRBSSelector;
    }

    public RelationalBrowseSearchSelector getUnformattedRBSSelector() {
        return this._unformattedRBSSelector;
    }

    public void setUnformattedRBSSelector( RelationalBrowseSearchSelector unformattedRBSSelector ) {
        this._unformattedRBSSelector = unformattedRBSSelector;
    }

    public void setActiveTab( String tab ) {
        this._activeTab = tab;
    }

    public String getActiveTab() {
        return this._activeTab;
    }

    protected void clearDefinitiveCharacteristics() {
        setEditingExistingFormattedComparison( false );
        setFormattedComparison( false );

        setMatchSelectedFormattedValuesCharged( false );
        setMatchSelectedUnformattedValuesCharged( false );

        setMaxValue( null );
        setMinValue( null );
        setNegated( false );
        setSelectedFormattedMaxValue( null );
        setSelectedFormattedMinValue( null );

        // Passing null clears each list in place, since updateListContents adds nothing for null.
        setSelectedFormattedValues( null );
        setSelectedUnformattedMaxValue( null );
        setSelectedUnformattedMinValue( null );
        setSelectedUnformattedValues( null );
        setUserDefinedValues( null );
        setValue( null );

        setPrompted( false );
        setSearchOperator( SearchCriteria.OPERATOR_CONTAINS );
        setTextToMatch( "" );
        setIgnoreCase( false );
        clearPossibleFilterValues();
        clearSearchResults();
        // Dropping the time condition form makes the next getter build a fresh one for the current
        // data item.
        _timeConditionForm = null;

        // Prompt settings.
        setDefaultBetweenCatMaxPromptValue( null );
        setDefaultBetweenCatMinPromptValue( null );
        setNumericBetweenCatMaxPromptValue( null );
        setNumericBetweenCatMinPromptValue( null );
        setDefaultDynamicMaxPromptValues( null );
        setDefaultDynamicMinPromptValues( null );
        setDefaultDynamicPromptValues( null );
        setDefaultPromptValue( null );
        setNumericPromptValue( null );
        setEditingDynamicPrompt( false );
        // setPromptType accepts only the three PROMPT_TYPE constants, so passing null here leaves
        // the current prompt type unchanged rather than clearing it.
        setPromptType( null );
        setSelectedPromptMaxValue( null );
        setSelectedPromptMinValue( null );
        setSelectedUnformattedPromptMaxValue( null );
        setSelectedUnformattedPromptMinValue( null );
        setSelectionPromptSelectedFormattedValues( null );
        setSelectionPromptSelectedUnformattedValues( null );
        _promptDateDefaultValue = null;
        _promptDefaultEndDate = null;
        _promptDefaultStartDate = null;
    }

    /**
     * Determines if the ignoreCase member is valid for the given state of the
     * filter. It returns true if the comparison is character based, the data
     * item offers the formatted/unformatted option AND the operator of the
     * filter is valid.
     * 
     * @param filterForm
     *            the filter form
     * @return true if the ignoreCase option is valid
     */
    public static boolean isIgnoreCaseValid( BaseEditFilterForm filterForm ) {
        // The operator must be non-null here, or equals throws NullPointerException.
        if( !filterForm.isCharacterBasedComparison() ) {
            return false;
        }

        if( !filterForm.isFormattedUnformattedOptionAvailable() ) {
            return false;
        }
        String operator = filterForm.getOperator();
        return (operator.equals( "OPERATOR_EQUAL" ) || operator.equals( "OPERATOR_NOT_EQUAL" ) 
        || operator.equals( "OPERATOR_BETWEEN" ) || operator.equals( "OPERATOR_NOT_BETWEEN" )  
        || operator.equals( "contains" ) || operator.equals( "notcontains" )
        || operator.equals( "like" ) || operator.equals( "notlike" ));
    }

}
