package com.ralnoro.apps.citation.model.iq.data2.valuebroker;

/**
 * Basic search criteria: an operator and the text to match.  The operators are the values the
 * search dialogs offer; engines may accept others of their own.
 */
public class SearchCriteria implements SearchCriteriaInterface
{
    /**
     * The values the search dialogs offer. The operator is typed Object, so an engine can also
     * take operators of its own.
     */
    public static final String OPERATOR_CONTAINS = "contains";
    public static final String OPERATOR_EQUAL = "equal";
    public static final String OPERATOR_STARTS_WITH = "startsWith";
    public static final String OPERATOR_ENDS_WITH = "endsWith";
    public static final String OPERATOR_MATCHES_PATTERN = "matchesPattern";

    /**
     * A new criteria searches with "contains"; the text is null until set.
     */
    private Object _operator = OPERATOR_CONTAINS;
    private String _textToMatch = null;

    public Object getOperator()
    {
        return _operator;
    }

    public void setOperator(Object operator)
    {
        _operator = operator;
    }

    public String getTextToMatch()
    {
        return _textToMatch;
    }

    public void setTextToMatch(String textToMatch)
    {
        _textToMatch = textToMatch;
    }

    public String toString()
    {
        return getClass().getName() + "[operator=" + _operator + ", textToMatch=" + _textToMatch + "]";
    }
}
