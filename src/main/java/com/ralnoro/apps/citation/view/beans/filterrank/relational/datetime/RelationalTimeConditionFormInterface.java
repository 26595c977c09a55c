package com.ralnoro.apps.citation.view.beans.filterrank.relational.datetime;

import com.ralnoro.apps.citation.util.LocaleProviderInterface;
import com.ralnoro.apps.citation.view.beans.filterrank.DataItemBeanProviderInterface;
import com.ralnoro.apps.citation.view.beans.filterrank.OperatorSelectorInterface;

import org.apache.struts.util.LabelValueBean;

/**
 * A form on which a time condition (on a date, time or timestamp data item) is edited: the
 * operator, the date value (or start and end dates) either explicit or relative to now.
 */
public interface RelationalTimeConditionFormInterface {

    public DataItemBeanProviderInterface getDataItemProvider();

    public LocaleProviderInterface getLocaleProvider();

    public OperatorSelectorInterface getOperatorSelector();

    public DateValueForm getDateValue();

    public DateValueForm getStartDate();

    public DateValueForm getEndDate();

    public boolean isDateDataItem();

    public boolean isTimeDataItem();

    public boolean isTimestampDataItem();

    /** @return the helper for relative conditions on the data item, or null when there is no data item. */
    public AbstractRelativeTimeHelper getRelativeTimeHelper();

    /** @return the periods (day, month, ...) that conditions on the data item can use. */
    public PeriodType[] getApplicablePeriodTypes();

    /** @return the relative value (today, current month, ...) at the index, as label and value. */
    public LabelValueBean getRelativeDateValueAlias(int index);

    public int getRelativeDateValueAliasCount();
}
