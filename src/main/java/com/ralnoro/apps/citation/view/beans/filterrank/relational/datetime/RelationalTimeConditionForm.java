/*
 * Holds the editing state of a time condition on a relational date, time or timestamp data item:
 * its operator, label, model object and three date values. The data item is reached only through
 * an optional provider, and it decides the date type of newly created date values, the relative
 * time helper, the applicable period types and the relative value aliases. Without a provider or a
 * data item, every data-item check is false and date defaults apply. Date values are created
 * lazily with the type current at first access, so the provider should be set before the first
 * getter call for the types to follow the item.
 */
package com.ralnoro.apps.citation.view.beans.filterrank.relational.datetime;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.LocaleProviderInterface;
import com.ralnoro.apps.citation.view.beans.datetime.DateTimeFieldForm;
import com.ralnoro.apps.citation.view.beans.filterrank.ConditionAbstractionInterface;
import com.ralnoro.apps.citation.view.beans.filterrank.DataItemBeanProviderInterface;
import com.ralnoro.apps.citation.view.beans.filterrank.OperatorSelectorInterface;

import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.struts.util.LabelValueBean;

/**
 * The time condition on a relational date, time or timestamp data item: the operator, the date
 * value or the start and end dates (each explicit or relative). The operator is kept by the
 * operator selector given at construction, or by this form itself when none is given. Also the
 * condition's label and the filter item it stands for.
 */
public class RelationalTimeConditionForm
    implements RelationalTimeConditionFormInterface, ConditionAbstractionInterface, OperatorSelectorInterface {

    private final LocaleProviderInterface _localeProvider;
    /**
     * Null when the form keeps its own operator, in which case getOperatorSelector hands out this
     * form.
     */
    private final OperatorSelectorInterface _operatorSelector;
    /**
     * While null, all three data-item checks return false and new date values get the plain date
     * type.
     */
    private DataItemBeanProviderInterface _dataItemProvider = null;
    private String _operator = null;
    private String _label = null;
    private Object _modelObject = null;
    /**
     * The three date values stay null until their getter first runs; their date type is fixed at
     * that moment, so a later change of data item does not retype them.
     */
    private DateValueForm _dateValue = null;
    private DateValueForm _startDate = null;
    private DateValueForm _endDate = null;

    /** A form that keeps its own operator. */
    public RelationalTimeConditionForm(LocaleProviderInterface localeProvider) {
        // A null selector makes the form its own operator selector.
        this(localeProvider, null);
    }

    public RelationalTimeConditionForm(LocaleProviderInterface localeProvider, OperatorSelectorInterface operatorSelector) {
        _localeProvider = localeProvider;
        _operatorSelector = operatorSelector;
    }

    /** A copy of the form, with copies of its date values. */
    public RelationalTimeConditionForm(RelationalTimeConditionForm form) {
        _localeProvider = form._localeProvider;
        _operatorSelector = form._operatorSelector;
        // The providers, label and model object are shared with the source form; only the date
        // values get new objects.
        _dataItemProvider = form._dataItemProvider;
        _operator = form._operator;
        _label = form._label;
        _modelObject = form._modelObject;
        // A null date value stays null here, so the copy creates it lazily from its own data item
        // on first access.
        _dateValue = (form._dateValue == null) ? null : new DateValueForm(form._dateValue);
        _startDate = (form._startDate == null) ? null : new DateValueForm(form._startDate);
        _endDate = (form._endDate == null) ? null : new DateValueForm(form._endDate);
    }

    public DataItemBeanProviderInterface getDataItemProvider() {
        return _dataItemProvider;
    }

    public void setDataItemProvider(DataItemBeanProviderInterface dataItemProvider) {
        _dataItemProvider = dataItemProvider;
    }

    public LocaleProviderInterface getLocaleProvider() {
        return _localeProvider;
    }

    public OperatorSelectorInterface getOperatorSelector() {
        // Without a given selector, the operator lives in this form's own _operator, read and
        // written through getOperator and setOperator.
        return (_operatorSelector != null) ? _operatorSelector : this;
    }

    public String getOperator() {
        return _operator;
    }

    public void setOperator(String operatorKey) {
        _operator = operatorKey;
    }

    public String getLabel() {
        return _label;
    }

    public void setLabel(String label) {
        _label = label;
    }

    public Object getModelObject() {
        return _modelObject;
    }

    public void setModelObject(Object modelObject) {
        _modelObject = modelObject;
    }

    public DateValueForm getDateValue() {
        if (_dateValue == null) {
            // For example, with no provider this creates a value of type
            // DateTimeFieldForm.TYPE_DATE.
            _dateValue = new DateValueForm(_getDateType());
        }
        return _dateValue;
    }

    public DateValueForm getStartDate() {
        if (_startDate == null) {
            _startDate = new DateValueForm(_getDateType());
        }
        return _startDate;
    }

    public DateValueForm getEndDate() {
        if (_endDate == null) {
            _endDate = new DateValueForm(_getDateType());
        }
        return _endDate;
    }

    /** Sets the explicit date of the date value and of the start and end dates to the date. */
    public void initializeAllDateInfo(Date date, SessionScopeManager smgr) {
        Locale locale = smgr.getLocale();
        TimeZone tz = smgr.getTimeZone();
        // Going through the getters creates any missing value, so all three are initialized even
        // on a fresh form.
        DateValueForm[] values = { getDateValue(), getStartDate(), getEndDate() };
        for (int i = 0; i < values.length; i++) {
            DateTimeFieldForm dateBean = values[i].getExplicitDate();
            // Each explicit date keeps its own type; only the date, locale and time zone come from
            // the call.
            dateBean.initialize(date, dateBean.getType(), locale, tz);
        }
    }

    public boolean isDateDataItem() {
        DataItemBean dib = _getDataItemBean();
        return dib != null && dib.isDate();
    }

    public boolean isTimeDataItem() {
        DataItemBean dib = _getDataItemBean();
        return dib != null && dib.isTime();
    }

    public boolean isTimestampDataItem() {
        DataItemBean dib = _getDataItemBean();
        return dib != null && dib.isTimestamp();
    }

    /** The date helper for a date item, the timestamp helper for any other; null without a data item. */
    public AbstractRelativeTimeHelper getRelativeTimeHelper() {
        DataItemBean dib = _getDataItemBean();
        if (dib == null) {
            return null;
        }
        // Only isDate is tested, so time items also get the timestamp helper.
        return dib.isDate() ? (AbstractRelativeTimeHelper) RelativeDateHelper.getInstance()
                            : (AbstractRelativeTimeHelper) RelativeTimestampHelper.getInstance();
    }

    public PeriodType[] getApplicablePeriodTypes() {
        // Time is tested before timestamp; with no data item neither matches and date types are
        // returned.
        if (isTimeDataItem()) {
            return PeriodType.getTimeTypes();
        }
        if (isTimestampDataItem()) {
            return PeriodType.getTimestampTypes();
        }
        return PeriodType.getDateTypes();
    }

    public LabelValueBean getRelativeDateValueAlias(int index) {
        // The index must lie within 0 and getRelativeDateValueAliasCount minus one; the array is
        // fetched again on each call, so it follows the current data item and locale.
        return _getRelativeDateValueAliases()[index];
    }

    public int getRelativeDateValueAliasCount() {
        return _getRelativeDateValueAliases().length;
    }

    private LabelValueBean[] _getRelativeDateValueAliases() {
        // The locale is read anew from the provider on each call rather than cached.
        Locale locale = _localeProvider.getLocale();
        if (isTimeDataItem()) {
            return RelativeDateValueAlias.getTimeRelativeValueAliases(locale);
        }
        if (isTimestampDataItem()) {
            return RelativeDateValueAlias.getTimestampRelativeValueAliases(locale);
        }
        return RelativeDateValueAlias.getDateRelativeValueAliases(locale);
    }

    private DataItemBean _getDataItemBean() {
        return (_dataItemProvider == null) ? null : _dataItemProvider.getDataItemBean();
    }

    private int _getDateType() {
        DataItemBean dib = _getDataItemBean();
        // Without a data item the type falls back to TYPE_DATE; otherwise the data item picks the
        // simple date-time type.
        return (dib == null) ? DateTimeFieldForm.TYPE_DATE : DateTimeFieldForm.getSimpleDateTimeType(dib);
    }
}
