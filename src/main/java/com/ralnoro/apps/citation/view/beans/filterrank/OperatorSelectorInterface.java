package com.ralnoro.apps.citation.view.beans.filterrank;

/**
 * Holds the comparison operator key selected on a condition form.
 */
public interface OperatorSelectorInterface {

    public String getOperator();

    /**
     * Takes an operator key, not a ComparisonOperator; ConditionAbstraction maps between the two.
     */
    public void setOperator(String operatorKey);
}
