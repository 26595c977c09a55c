package com.ralnoro.apps.citation.model.iq.data2.filterrank;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.step.StepInterface;
import com.ralnoro.iquery.metadata.business.step.relational.RankFilterStep;
import com.ralnoro.iquery.metadata.expr.BaseConditionalExpression;
import com.ralnoro.iquery.metadata.expr.ComparisonOperator;
import com.ralnoro.iquery.metadata.expr.ConditionalRelationType;
import com.ralnoro.iquery.metadata.expr.ConstantExpression;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.expr.MultipleConditionalExpression;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Between;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Comparison;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Contains;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_In;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Like;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Builds the conditions of relational filters: comparisons, ranges, lists, patterns, text
 * searches, and their combinations, and constant values.
 */
public final class RelationalFilterExpressionFactory {

    /** Expression type codes of the query engine (as in DataItemWrapper). */
    private static final int TYPE_DATE = 4;
    /**
     * Used by newConstantDateExpression: 4 marks a date constant, 6 a timestamp constant.
     */
    private static final int TYPE_TIMESTAMP = 6;

    /**
     * Only static factory methods; no instances.
     */
    private RelationalFilterExpressionFactory() {
    }

    /**
     * The condition "left operator right"; negated inverts its result.
     */
    public static ExpressionInterface newComparisonExpression(ExpressionInterface left, ComparisonOperator operator,
            ExpressionInterface right, boolean negated) {
        SimpleConditionalExpression_Comparison rval = new SimpleConditionalExpression_Comparison();
        rval.setLeftExpression(left);
        rval.setComparisonOperator(operator);
        rval.setRightExpression(right);
        rval.setIsNegated(negated);
        return rval;
    }

    /** whatToCompare between low and high. */
    public static ExpressionInterface newBetweenExpression(ExpressionInterface whatToCompare, ExpressionInterface low,
            ExpressionInterface high, boolean negated) {
        SimpleConditionalExpression_Between rval = new SimpleConditionalExpression_Between();
        rval.setWhatToCompare(whatToCompare);
        rval.setLeftExpression(low);
        rval.setRightExpression(high);
        rval.setIsNegated(negated);
        return rval;
    }

    /** whatToCompare is one of the values (expressions) of the list. */
    public static ExpressionInterface newInExpression(ExpressionInterface whatToCompare, List values, boolean negated) {
        SimpleConditionalExpression_In rval = new SimpleConditionalExpression_In();
        rval.setWhatToCompare(whatToCompare);
        // The list is copied, so later changes to values do not reach the expression.
        rval.setComparisonList(new ArrayList(values));
        rval.setIsNegated(negated);
        return rval;
    }

    /** whatToCompare matches one of the patterns (expressions) of the list. */
    public static ExpressionInterface newLikeExpression(ExpressionInterface whatToCompare, List patterns, boolean negated) {
        // One LIKE condition per pattern, all on the same whatToCompare. An empty list gives an OR
        // of no conditions.
        List likes = new ArrayList(patterns.size());
        for (Iterator it = patterns.iterator(); it.hasNext();) {
            SimpleConditionalExpression_Like like = new SimpleConditionalExpression_Like();
            like.setWhatToCompare(whatToCompare);
            like.setPatternExpression((ExpressionInterface) it.next());
            likes.add(like);
        }
        // Negation applies to the whole OR, so a negated result means no pattern matches.
        return anyOf(likes, negated);
    }

    /** whatToCompare contains one of the texts (expressions) of the list. */
    public static ExpressionInterface newContainsExpression(BusinessModel model, ExpressionInterface whatToCompare,
            List texts, boolean negated) throws FilterRankException {
        List contains = new ArrayList(texts.size());
        try {
            for (Iterator it = texts.iterator(); it.hasNext();) {
                // Creating a condition may throw MetadataException, which is reported as
                // FilterRankException 30; the conditions built so far are dropped.
                SimpleConditionalExpression_Contains c = new SimpleConditionalExpression_Contains(model);
                c.setWhatToCompare(whatToCompare);
                c.setWhatToContain((ExpressionInterface) it.next());
                contains.add(c);
            }
        } catch (MetadataException e) {
            throw new FilterRankException(30, e);
        }
        return anyOf(contains, negated);
    }

    /** The one condition, or all of them joined by OR; negated as a whole. */
    private static ExpressionInterface anyOf(List conditions, boolean negated) {
        // A single condition is returned bare, with the negation set on it, not wrapped in a
        // one-element compound. Every element must be a BaseConditionalExpression.
        if (conditions.size() == 1) {
            BaseConditionalExpression only = (BaseConditionalExpression) conditions.get(0);
            only.setIsNegated(negated);
            return only;
        }
        return newCompoundExpression(conditions, ConditionalRelationType.OR, negated);
    }

    /** The conditions joined by the relation (AND, OR). */
    public static ExpressionInterface newCompoundExpression(List conditions, ConditionalRelationType relation,
            boolean negated) {
        MultipleConditionalExpression rval = new MultipleConditionalExpression();
        // Copied, so the caller may reuse or change its list afterwards.
        rval.setExpressionList(new ArrayList(conditions));
        rval.setRelationType(relation);
        rval.setIsNegated(negated);
        return rval;
    }

    /** A constant of the given expression type (e.g. 2 numeric, 3 character). */
    public static ExpressionInterface newConstantExpression(String value, int expressionType) {
        ConstantExpression rval = new ConstantExpression();
        rval.setValue(value);
        rval.setExpressionType(expressionType);
        return rval;
    }

    /** A constant date (ISO form yyyy-MM-dd), or timestamp for a java.sql.Timestamp. */
    public static ExpressionInterface newConstantDateExpression(Date date) {
        // A java.sql.Timestamp is also a Date, so this test picks the timestamp form for it.
        boolean timestamp = date instanceof java.sql.Timestamp;
        // The format uses the default time zone, and fractions of a second are dropped: a
        // timestamp at 14:05:09.750 gives "...T14:05:09".
        String value = new SimpleDateFormat(timestamp ? "yyyy-MM-dd'T'HH:mm:ss" : "yyyy-MM-dd").format(date);
        return newConstantExpression(value, timestamp ? TYPE_TIMESTAMP : TYPE_DATE);
    }

    /**
     * A step that keeps the top (order 0) or bottom (order 1) rows of the measure, by count (type
     * 0) or percent (type 1); the measure holds it among its steps.
     */
    public static StepInterface newRanking(DataItem measure, int rankType, int amount, int order, boolean percent,
            boolean includeTies) {
        return new RankFilterStep(rankType, amount, order, includeTies);
    }
}
