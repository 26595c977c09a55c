package com.ralnoro.apps.citation.view.beans.filterrank;

import com.ralnoro.iquery.metadata.expr.ComparisonOperator;

/**
 * Base of the conditions the filter and rank dialog edits (member, measure filter, measure rank):
 * a label and the query model object the condition was read from or is written to. Also maps the
 * dialog's operator keys to and from the query's comparison operators.
 */
public abstract class ConditionAbstraction implements ConditionAbstractionInterface {

    /**
     * Abstract, and only subclasses construct it; the label and both model objects start null.
     */
    private String _label = null;
    private Object _modelObject = null;
    /**
     * Kept apart from _modelObject, and setting either never changes the other. The edited object
     * and the one read from the query both stay at hand.
     */
    private Object _effectiveModelObject = null;

    protected ConditionAbstraction() {
    }

    /** @return true for a rank condition, false for a filter condition. */
    public abstract boolean isRank();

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

    /** The model object in effect in the query, as it was read (the model object may be edited since). */
    public Object getEffectiveModelObject() {
        return _effectiveModelObject;
    }

    public void setEffectiveModelObject(Object effectiveModelObject) {
        _effectiveModelObject = effectiveModelObject;
    }

    /** @return the query operator of an operator key, or null (between, unknown key). */
    public static ComparisonOperator mapToIQComparisonOperator(String operatorKey) {
        return ComparisonOperatorTypesInterface.ComparisonOperatorTypesUtil.toIqComparisonOperator(operatorKey);
    }

    /** @return the operator key of a query operator, or null for an unknown operator. */
    public static String mapIQComparisonOperator(ComparisonOperator comparisonOperator) {
        return ComparisonOperatorTypesInterface.ComparisonOperatorTypesUtil.toComparisonOperatorKey(comparisonOperator);
    }

    /**
     * @return the key of the operator that is true exactly when the given one is false (equal and
     *         not equal, less than and greater than or equal, ...), or the key itself if it has none.
     */
    public static String getNegationEquivalent(String operatorKey) {
        // Each row holds two keys that negate each other. Both columns are searched, so each pair
        // is listed once and the mapping runs both ways: negating twice gives back the starting
        // key.
        final String[][] pairs = {
            { ComparisonOperatorTypesInterface.OPERATOR_EQUAL, ComparisonOperatorTypesInterface.OPERATOR_NOT_EQUAL },
            { ComparisonOperatorTypesInterface.OPERATOR_LESS_THAN, ComparisonOperatorTypesInterface.OPERATOR_GREATER_THAN_OR_EQUAL },
            { ComparisonOperatorTypesInterface.OPERATOR_LESS_THAN_OR_EQUAL, ComparisonOperatorTypesInterface.OPERATOR_GREATER_THAN },
            { ComparisonOperatorTypesInterface.OPERATOR_BETWEEN, ComparisonOperatorTypesInterface.OPERATOR_NOT_BETWEEN } };
        for (int i = 0; i < pairs.length; i++) {
            if (pairs[i][0].equals(operatorKey)) {
                return pairs[i][1];
            }
            if (pairs[i][1].equals(operatorKey)) {
                return pairs[i][0];
            }
        }
        // Keys without a partner, and null, come back unchanged.
        return operatorKey;
    }
}
