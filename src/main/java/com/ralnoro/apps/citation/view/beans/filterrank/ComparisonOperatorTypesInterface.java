package com.ralnoro.apps.citation.view.beans.filterrank;

import com.ralnoro.iquery.metadata.expr.ComparisonOperator;

/**
 * The comparison operator keys of the filter dialogs and their mapping to the query's
 * {@link ComparisonOperator}s.
 */
public interface ComparisonOperatorTypesInterface {

    public static final String OPERATOR_EQUAL = "OPERATOR_EQUAL";
    public static final String OPERATOR_NOT_EQUAL = "OPERATOR_NOT_EQUAL";
    public static final String OPERATOR_LESS_THAN = "OPERATOR_LESS_THAN";
    public static final String OPERATOR_LESS_THAN_OR_EQUAL = "OPERATOR_LESS_THAN_OR_EQUAL";
    public static final String OPERATOR_GREATER_THAN = "OPERATOR_GREATER_THAN";
    public static final String OPERATOR_GREATER_THAN_OR_EQUAL = "OPERATOR_GREATER_THAN_OR_EQUAL";
    public static final String OPERATOR_BETWEEN = "OPERATOR_BETWEEN";
    public static final String OPERATOR_NOT_BETWEEN = "OPERATOR_NOT_BETWEEN";

    /** Converts between operator keys and query comparison operators. */
    public static final class ComparisonOperatorTypesUtil {

        /**
         * The two arrays are parallel: key i maps to operator i. They must keep the same length
         * and order. The between keys have no entry, so they map to null.
         */
        private static final String[] _KEYS = { OPERATOR_EQUAL, OPERATOR_NOT_EQUAL, OPERATOR_LESS_THAN,
            OPERATOR_LESS_THAN_OR_EQUAL, OPERATOR_GREATER_THAN, OPERATOR_GREATER_THAN_OR_EQUAL };
        private static final ComparisonOperator[] _OPERATORS = { ComparisonOperator.COMPARE_EQ,
            ComparisonOperator.COMPARE_NEQ, ComparisonOperator.COMPARE_LT, ComparisonOperator.COMPARE_LE,
            ComparisonOperator.COMPARE_GT, ComparisonOperator.COMPARE_GE };

        /**
         * Only static conversions; no instances.
         */
        private ComparisonOperatorTypesUtil() {
        }

        /** @return the query operator for the key, or null if the key has none (between, unknown). */
        public static ComparisonOperator toIqComparisonOperator(String operatorKey) {
            for (int i = 0; i < _KEYS.length; i++) {
                // Compared with equals on the stored key, so a null key finds no match and returns
                // null.
                if (_KEYS[i].equals(operatorKey)) {
                    return _OPERATORS[i];
                }
            }
            return null;
        }

        /** @return the key of the query operator, or null for an unknown operator. */
        public static String toComparisonOperatorKey(ComparisonOperator comparisonOperator) {
            for (int i = 0; i < _OPERATORS.length; i++) {
                // Operators are compared by reference. Only the shared constants match; an equal
                // but distinct instance returns null.
                if (_OPERATORS[i] == comparisonOperator) {
                    return _KEYS[i];
                }
            }
            return null;
        }
    }
}
