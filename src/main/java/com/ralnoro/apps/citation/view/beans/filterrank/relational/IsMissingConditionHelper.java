package com.ralnoro.apps.citation.view.beans.filterrank.relational;

import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankException;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankUtil;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.RelationalFilterExpressionFactory;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.FilterItem;
import com.ralnoro.iquery.metadata.business.impl.AbstractModelItem;
import com.ralnoro.iquery.metadata.expr.ComparisonOperator;
import com.ralnoro.iquery.metadata.expr.CompoundConditionalExpression;
import com.ralnoro.iquery.metadata.expr.ConditionalRelationType;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.expr.relational.DataItemFormattingExpression;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_TestForNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A class to detect isMissing-pattern filterItems.
 * 
 * This class is meant to be type-forgiving - if some assumption is not met, then return false or null instead of failing. 
 *
 */
public class IsMissingConditionHelper {

    private IsMissingConditionHelper(){
        super();
    }

    public static boolean isMissingCondition(FilterItem filterItem, boolean isNegated) {
        return isMissingCondition(filterItem.getExpression(), isNegated);
    }
    
    /**
     * Matches either a bare null test or a compound expression containing one anywhere beneath it;
     * the negation checked is that of the outermost expression. Null and any other expression type
     * give false.
     */
    public static boolean isMissingCondition(ExpressionInterface expression, boolean isNegated){
        if (expression == null){
            return false;
        }
        if ( expression instanceof SimpleConditionalExpression_TestForNull ){
            SimpleConditionalExpression_TestForNull nullTest = (SimpleConditionalExpression_TestForNull) expression;
            // simple condition - just ensure the negated flag is equal to our requested negated flag
            return nullTest.isNegated() == isNegated;
        } else if (expression instanceof CompoundConditionalExpression){
            // If we have a CompoundConditionalExpression, check to see if the children contain a SimpleConditionalExpression_TestForNull
            final CompoundConditionalExpression compoundExpression = (CompoundConditionalExpression) expression;
            // 65535 is passed as the search depth limit, so deeply nested null tests are still
            // found.
            Collection nullTests = DataUtils.getReferencedItems(compoundExpression, SimpleConditionalExpression_TestForNull.class, 65535);
            if (!nullTests.isEmpty()){
                return compoundExpression.isNegated() == isNegated;
            } else {
                return false;
            }
        } else {
            // not a null-test expression
            return false;
        }
    }


    /** for a valid is missing condition - get the data item based on */
    public static DataItem getDataItemBasedOn(ExpressionInterface isMissingExpression){
        if (! (isMissingExpression instanceof AbstractModelItem)){
            // I don't know how to deal with ExpressionInterface that aren't of this type
            return null;
        }
        AbstractModelItem isMissingExpressionAsAmi = (AbstractModelItem) isMissingExpression;
        Collection nullTests = DataUtils.getReferencedItems(isMissingExpressionAsAmi, SimpleConditionalExpression_TestForNull.class, 65535);
        if (nullTests.isEmpty()){
            return null;
        }
        // next line depends on "if there is more than one, assume the first is the missing test"
        SimpleConditionalExpression_TestForNull nullTest = (SimpleConditionalExpression_TestForNull) nullTests.iterator().next();
        ExpressionInterface whatToCompare = nullTest.getWhatToCompare();
        // there is no generic way to get "the data item", but we can deal with a very common case:
        // the thing-to-compare is a DataItemFormattingExpression or a simple (bucket) dataItem expression
        List diRsrcDependencies = FilterRankUtil.findImmediateDataItemDependencies(whatToCompare);
        // Only the first immediate data item dependency is returned; an expression with none gives
        // null.
        return diRsrcDependencies.isEmpty() ? null : (DataItem) diRsrcDependencies.get(0);
    }


    /**
     * create an isMissing condition
     */
    public static ExpressionInterface newIsMissingCondition(DataItem itemToFilterOn, boolean isNegated) throws FilterRankException {
        DataItemFormattingExpression diFormatRep = new DataItemFormattingExpression();
        diFormatRep.setDataItem(itemToFilterOn);
        // The comparison is against the raw, unformatted value, so a display format cannot hide
        // the missing value.
        diFormatRep.setIsFormatted(false);
        diFormatRep.setIsCharacterFormattedWhenNoFormat(false);
        ExpressionInterface whatToCompare = diFormatRep;
        // The "." constant keeps type 3 when the compared expression is type 3 and otherwise uses
        // type 11, so both sides of the equality share one type.
        final int dotExpressionType = (whatToCompare.getExpressionType() == 3) ? 3 : 11;
        ExpressionInterface dot = RelationalFilterExpressionFactory.newConstantExpression(".", dotExpressionType);
        ExpressionInterface dateIsMissing =
        RelationalFilterExpressionFactory.newComparisonExpression(
                whatToCompare,
                ComparisonOperator.COMPARE_EQ,
                dot, false);
        // The same whatToCompare instance is shared by the null test and the equality comparison.
        SimpleConditionalExpression_TestForNull testNullExpression = new SimpleConditionalExpression_TestForNull();
        testNullExpression.setWhatToCompare(whatToCompare);
        List exprList = new ArrayList(2);
        exprList.add(testNullExpression);
        exprList.add(dateIsMissing);
        return RelationalFilterExpressionFactory.newCompoundExpression(exprList, ConditionalRelationType.OR, isNegated);
    }





}
