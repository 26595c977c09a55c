package com.ralnoro.apps.citation.model.iq.data2.valuebroker;

/**
 * What a value search looks for: an operator (one of the SearchCriteria.OPERATOR_* values, or
 * an engine-specific one) and the text the values are compared with.
 */
public interface SearchCriteriaInterface
{
    /**
     * Object, so an engine may also use operators of its own besides the SearchCriteria strings.
     */
    Object getOperator();

    void setOperator(Object operator);

    String getTextToMatch();

    void setTextToMatch(String textToMatch);
}
