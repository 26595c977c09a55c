package com.ralnoro.report.render.view.html.adapters;

/**
 * How the values a query for an action returns are formatted: as shown in the report
 * (formatted) or as the raw values (unformatted).
 */
public enum FormatType
{
    RETURN_TYPE_FORMATTED,
    /**
     * Raw values, before the report's formats are applied.
     */
    RETURN_TYPE_UNFORMATTED
}
