package com.ralnoro.report.render.util;

import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessQuery;

import java.util.Locale;

/**
 * Small helpers on business queries.
 */
public class BusinessQueryUtil
{
    private BusinessQueryUtil()
    {
    }

    /**
     * @return the locale of the data of the query's model, or the default locale when it has none.
     */
    public static Locale getLocale(BusinessQuery businessQuery)
    {
        // Every step accepts null, so a missing query, model or data locale all fall back to the
        // JVM default locale.
        BusinessModel model = businessQuery == null ? null : businessQuery.getBusinessModel();
        Locale locale = model == null ? null : model.getDataLocale();
        return locale == null ? Locale.getDefault() : locale;
    }

    /**
     * @return the text shown for a by group whose value is missing.
     */
    public static String getMissingBygroupString(Locale locale)
    {
        // The text follows the locale passed in; pass getLocale of the query to match the data.
        return RB.getStringResource("BusinessQueryUtil.getMissingBygroupString.txt", locale);
    }
}
