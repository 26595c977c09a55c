package com.ralnoro.report.render.optimizer.util;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModelResource;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemReference;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.QualifiedColumn;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.report.render.RendererLogger;
import com.ralnoro.report.render.optimizer.OptimizationException;
import com.ralnoro.report.render.optimizer.models.collections.DataItemMapper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Expression resolver helper that rebuilds the given ExpressionInterface
 * objects against a given data selection, mapping the data items they refer
 * to onto their optimized counterparts.
 **/
public class ExpressionResolverUtil implements ExpressionResolver {
    /**
     * Class used as the logger key for debug tracing.
     */
    private static Class<ExpressionResolverUtil> MY_CLASS = ExpressionResolverUtil.class;

    /**
     * Helper that adds business items to a selection and copies properties onto resolved items.
     */
    private DataItemHelper _dataItemHelper = new DataItemUtil();

    /**
     ****************************************************************************
     * Clones the supplied expression, resolving the references it contains
     * against the given data selection.
     * <p>
     * This method calls itself recursively.
     * </p>
     * 
     * @param expression
     *            - expression to be cloned
     * @param dataSelection
     *            - the data selection to resolve against
     * @param dataItemMapper
     *            - the data item mapper
     * @return - the new cloned expression, or null if the kind of expression
     *         is not handled
     * @exception OptimizationException
     *                - gets thrown if a metadata exception occurs.
     */
    @Override
    public com.ralnoro.iquery.metadata.expr.ExpressionInterface resolveExpression(com.ralnoro.iquery.metadata.expr.ExpressionInterface expression, DataSelection dataSelection,
            DataItemMapper dataItemMapper) throws OptimizationException {
        com.ralnoro.iquery.metadata.expr.ExpressionInterface newExpression = null;

        // Order of the instanceof tests matters: subtypes are checked before their supertypes, so
        // a SimpleConditionalExpression_Between never falls through to a broader branch. Any
        // expression kind not listed here resolves to null, and callers store that null as is.
        if (expression instanceof com.ralnoro.iquery.metadata.expr.ConditionalExpression) {
            if (expression instanceof com.ralnoro.iquery.metadata.expr.CompoundConditionalExpression) {
                newExpression = resolveCompoundConditionalExpression((com.ralnoro.iquery.metadata.expr.CompoundConditionalExpression) expression, dataSelection, dataItemMapper);
            } else if (expression instanceof com.ralnoro.iquery.metadata.expr.MultipleConditionalExpression) {
                newExpression = resolveMultipleConditionalExpression((com.ralnoro.iquery.metadata.expr.MultipleConditionalExpression) expression, dataSelection, dataItemMapper);
            } else if (expression instanceof com.ralnoro.iquery.metadata.expr.olap.DataBasedFilterExpression) {
                newExpression = resolveDataBasedFilterExpression((com.ralnoro.iquery.metadata.expr.olap.DataBasedFilterExpression) expression, dataSelection, dataItemMapper);
            } else if (expression instanceof com.ralnoro.iquery.metadata.expr.olap.DataBasedFilterExpression_Between) {
                newExpression = resolveDataBasedFilterExpression_Between((com.ralnoro.iquery.metadata.expr.olap.DataBasedFilterExpression_Between) expression, dataSelection, dataItemMapper);
            } else if (expression instanceof com.ralnoro.iquery.metadata.expr.relational.RelationalConditionalExpression) {
                if (expression instanceof com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Between) {
                    newExpression = resolveSimpleConditionalExpression_Between((com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Between) expression, dataSelection, dataItemMapper);
                } else if (expression instanceof com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Comparison) {
                    newExpression = resolveSimpleConditionalExpression_Comparison((com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Comparison) expression, dataSelection, dataItemMapper);
                } else if (expression instanceof com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Contains) {
                    newExpression = resolveSimpleConditionalExpression_Contains((com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Contains) expression, dataSelection, dataItemMapper);
                } else if (expression instanceof com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_In) {
                    newExpression = resolveSimpleConditionalExpression_In((com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_In) expression, dataSelection, dataItemMapper);
                } else if (expression instanceof com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Like) {
                    newExpression = resolveSimpleConditionalExpression_Like((com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Like) expression, dataSelection, dataItemMapper);
                } else if (expression instanceof com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_TestForNull) {
                    newExpression = resolveSimpleConditionalExpression_TestForNull((com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_TestForNull) expression, dataSelection,
                            dataItemMapper);
                }

                // Copies the formatting override flags shared by all relational conditions after
                // the subtype clone exists. An unmatched relational subtype leaves newExpression
                // null and fails here, before the negation copy below.
                resolveRelationalConditionalExpression((com.ralnoro.iquery.metadata.expr.relational.RelationalConditionalExpression) expression,
                        (com.ralnoro.iquery.metadata.expr.relational.RelationalConditionalExpression) newExpression);
            }

            // Runs for every ConditionalExpression once its concrete clone is built, so negation
            // is copied here rather than in each branch. If no branch above matched, newExpression
            // is still null and this call fails with a NullPointerException, so every new
            // conditional subtype needs its own branch first.
            resolveConditionalExpression((com.ralnoro.iquery.metadata.expr.ConditionalExpression) expression, (com.ralnoro.iquery.metadata.expr.ConditionalExpression) newExpression);
        }

        else if (expression instanceof com.ralnoro.iquery.metadata.expr.relational.AbstractRelativeTimeValueExpression) {
            newExpression = resolveAbstractRelativeTimeValueExpression((com.ralnoro.iquery.metadata.expr.relational.AbstractRelativeTimeValueExpression) expression, dataSelection, dataItemMapper);
        } else if (expression instanceof com.ralnoro.iquery.metadata.expr.relational.ConditionalExpressionAdapter) {
            newExpression = resolveConditionalExpressionAdapter((com.ralnoro.iquery.metadata.expr.relational.ConditionalExpressionAdapter) expression, dataSelection, dataItemMapper);
        }

        else if (expression instanceof com.ralnoro.iquery.metadata.expr.StringExpression) {
            if (expression instanceof com.ralnoro.iquery.metadata.expr.ResourceAwareStringExpression) {
                newExpression = resolveResourceAwareStringExpression((com.ralnoro.iquery.metadata.expr.ResourceAwareStringExpression) expression, dataSelection, dataItemMapper);
            } else {
                newExpression = resolveStringExpression((com.ralnoro.iquery.metadata.expr.StringExpression) expression);
            }
        }

        else if (expression instanceof com.ralnoro.iquery.metadata.expr.FractionOfTotalExpression) {
            newExpression = resolveFractionOfTotalExpression((com.ralnoro.iquery.metadata.expr.FractionOfTotalExpression) expression, dataSelection, dataItemMapper);
        } else if (expression instanceof com.ralnoro.iquery.metadata.expr.ConstantExpression) {
            newExpression = resolveConstantExpression((com.ralnoro.iquery.metadata.expr.ConstantExpression) expression);
        } else if (expression instanceof com.ralnoro.iquery.metadata.business.DataItem) {
            newExpression = resolveDataItemIdentifier((com.ralnoro.iquery.metadata.business.DataItem) expression, dataSelection, dataItemMapper);
        } else if (expression instanceof com.ralnoro.iquery.metadata.business.QualifiedColumn) {
            newExpression = resolveQualifiedColumn((com.ralnoro.iquery.metadata.business.QualifiedColumn) expression, dataItemMapper);
        } else if (expression instanceof com.ralnoro.iquery.metadata.expr.FunctionCall) {
            newExpression = resolveFunctionCall((com.ralnoro.iquery.metadata.expr.FunctionCall) expression, dataSelection, dataItemMapper);
        } else if (expression instanceof com.ralnoro.iquery.metadata.expr.AbstractTimeValueExpression) {
            newExpression = resolveDateValueExpression((com.ralnoro.iquery.metadata.expr.AbstractTimeValueExpression) expression);
        }

        else if (expression instanceof com.ralnoro.iquery.metadata.expr.relational.DataItemFormattingExpression) {
            newExpression = resolveDataItemFormattingExpression((com.ralnoro.iquery.metadata.expr.relational.DataItemFormattingExpression) expression, dataSelection, dataItemMapper);
        }

        return newExpression;
    }

    /**
     ****************************************************************************
     * Clones the supplied AbstractRelativeTimeValueExpression
     * 
     * @param arte
     *            - the supplied expression
     * @param dataSelection
     *            - the data selection to resolve against
     * @param dataItemMapper
     *            - the data item mapper
     * @return - the new cloned expression
     */
    private com.ralnoro.iquery.metadata.expr.ExpressionInterface resolveAbstractRelativeTimeValueExpression(com.ralnoro.iquery.metadata.expr.relational.AbstractRelativeTimeValueExpression arte,
            com.ralnoro.iquery.metadata.business.DataSelection dataSelection, DataItemMapper dataItemMapper) throws OptimizationException {
        com.ralnoro.iquery.metadata.expr.relational.AbstractRelativeTimeValueExpression newExpression = null;
        com.ralnoro.iquery.metadata.expr.ExpressionInterface shiftingFrom;

        try {
            shiftingFrom = arte.getShiftingFrom();

            newExpression = (com.ralnoro.iquery.metadata.expr.relational.AbstractRelativeTimeValueExpression) arte.clone();

            // Only non-constant relative time values depend on a data item, so only those have
            // their starting point re-resolved; constant ones keep the cloned value.
            if (!arte.isConstant()) {
                newExpression.setShiftingFrom(resolveExpression(shiftingFrom, dataSelection, dataItemMapper));
            }

            return newExpression;
        }

        catch (CloneNotSupportedException cnse) {
            throw new OptimizationException(cnse,
                    RB.getStringResource("ExpressionResolverUtil.optimizer.resolveAbstractRelativeTimeValueExpression.CloneNotSupportedException.txt")); //$NON-NLS-1$
        } catch (MetadataException me) {
            // Metadata failures reuse the clone-failure message resource.
            throw new OptimizationException(me,
                    RB.getStringResource("ExpressionResolverUtil.optimizer.resolveAbstractRelativeTimeValueExpression.CloneNotSupportedException.txt")); //$NON-NLS-1$
        }
    }

    /**
     ****************************************************************************
     * Clones the supplied ConditionalExpressionAdapter
     * 
     * @param adapter
     *            - the supplied expression
     * @param dataSelection
     *            - the data selection to resolve against
     * @param dataItemMapper
     *            - the data item mapper
     * @return - the new cloned expression
     */
    private com.ralnoro.iquery.metadata.expr.ExpressionInterface resolveConditionalExpressionAdapter(com.ralnoro.iquery.metadata.expr.relational.ConditionalExpressionAdapter adapter,
    		com.ralnoro.iquery.metadata.business.DataSelection dataSelection, DataItemMapper dataItemMapper) throws OptimizationException {
        com.ralnoro.iquery.metadata.expr.relational.ConditionalExpressionAdapter newExpression = null;
        try {
            newExpression = (com.ralnoro.iquery.metadata.expr.relational.ConditionalExpressionAdapter) adapter.clone();
            // Wrapped expression is resolved separately after the clone, so the clone does not
            // share the original inner expression.
            newExpression.setExpression(resolveExpression(adapter.getExpression(), dataSelection, dataItemMapper));
        } catch (CloneNotSupportedException cnse) {
            throw new OptimizationException(cnse,
                    RB.getStringResource("ExpressionResolverUtil.optimizer.resolveAbstractRelativeTimeValueExpression.CloneNotSupportedException.txt")); //$NON-NLS-1$
        }
        return newExpression;
    }

    /**
     ****************************************************************************
     * Clones the supplied DataItemFormattingExpression
     * 
     * @param oldExpression
     *            - the supplied expression
     * @param dataSelection
     *            - the data selection to resolve against
     * @param dataItemMapper
     *            - the data item mapper
     * @return - the new cloned expression
     */
    private com.ralnoro.iquery.metadata.expr.ExpressionInterface resolveDataItemFormattingExpression(com.ralnoro.iquery.metadata.expr.relational.DataItemFormattingExpression
            oldExpression, com.ralnoro.iquery.metadata.business.DataSelection dataSelection, DataItemMapper dataItemMapper) throws OptimizationException {
        com.ralnoro.iquery.metadata.expr.relational.DataItemFormattingExpression newExpression = new com.ralnoro.iquery.metadata.expr.relational.DataItemFormattingExpression();
        //resolve the Data Item
        DataItem dataItem = (com.ralnoro.iquery.metadata.business.DataItem) resolveExpression(oldExpression.getDataItem(), dataSelection, dataItemMapper);
        newExpression.setDataItem(dataItem);
        newExpression.setIsCharacterFormattedWhenNoFormat(oldExpression.isCharacterFormattedWhenNoFormat());
        newExpression.setIsFormatted(oldExpression.isFormatted());
        return newExpression;
    }

    /**
     ****************************************************************************
     * Clones the supplied SimpleConditionalExpression_Like
     * 
     * @param oldExpression
     *            - the supplied expression
     * @param dataSelection
     *            - the data selection to resolve against
     * @param dataItemMapper
     *            - the data item mapper
     * @return - the new cloned expression
     */
    private com.ralnoro.iquery.metadata.expr.ExpressionInterface resolveSimpleConditionalExpression_Like(com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Like
            oldExpression, com.ralnoro.iquery.metadata.business.DataSelection dataSelection, DataItemMapper dataItemMapper) throws OptimizationException {
        com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Like newExpression = new com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Like();
        newExpression.setWhatToCompare(resolveExpression(oldExpression.getWhatToCompare(), dataSelection, dataItemMapper));
        newExpression.setPatternExpression(resolveExpression(oldExpression.getPatternExpression(), dataSelection, dataItemMapper));
        newExpression.setIsNegated(oldExpression.isNegated());
        return newExpression;
    }

    /**
     ****************************************************************************
     * Clones the supplied SimpleConditionalExpression_TestForNull
     * 
     * @param oldExpression
     *            - the supplied expression
     * @param dataSelection
     *            - the data selection to resolve against
     * @param dataItemMapper
     *            - the data item mapper
     * @return - the new cloned expression
     */
    private com.ralnoro.iquery.metadata.expr.ExpressionInterface resolveSimpleConditionalExpression_TestForNull(com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_TestForNull
            oldExpression, com.ralnoro.iquery.metadata.business.DataSelection dataSelection, DataItemMapper dataItemMapper) throws OptimizationException {
        com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_TestForNull newExpression = new com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_TestForNull();
        newExpression.setWhatToCompare(resolveExpression(oldExpression.getWhatToCompare(), dataSelection, dataItemMapper));
        newExpression.setIsNegated(oldExpression.isNegated());
        return newExpression;
    }

    /**
     ****************************************************************************
     * Clones the supplied AbstractTimeValueExpression
     * 
     * @param expression
     *            - the supplied expression
     * @return - the new cloned expression
     */
    private com.ralnoro.iquery.metadata.expr.ExpressionInterface resolveDateValueExpression(com.ralnoro.iquery.metadata.expr.AbstractTimeValueExpression expression)
            throws OptimizationException {
        com.ralnoro.iquery.metadata.expr.AbstractTimeValueExpression newExpression = null;

        try {
            newExpression = (com.ralnoro.iquery.metadata.expr.AbstractTimeValueExpression) expression.clone();
        }

        catch (CloneNotSupportedException cnse) {
            throw new OptimizationException(cnse,
                    RB.getStringResource("ExpressionResolverUtil.optimizer.resolveDateValueExpression.CloneNotSupportedException.txt")); //$NON-NLS-1$
        }

        return newExpression;
    }

    /**
     ****************************************************************************
     * Clones the supplied StringExpression
     * 
     * @param expression
     *            - the supplied expression
     * @return - the new cloned expression
     */
    private com.ralnoro.iquery.metadata.expr.ExpressionInterface resolveStringExpression(com.ralnoro.iquery.metadata.expr.StringExpression expression) throws OptimizationException {
        com.ralnoro.iquery.metadata.expr.StringExpression newExpression = null;

        try {
            newExpression = (com.ralnoro.iquery.metadata.expr.StringExpression) expression.clone();
        }

        catch (CloneNotSupportedException cnse) {
            throw new OptimizationException(cnse,
                    RB.getStringResource("ExpressionResolverUtil.optimizer.resolveStringExpression.CloneNotSupportedException.txt")); //$NON-NLS-1$
        }

        return newExpression;
    }

    /**
     ****************************************************************************
     * Clones the supplied DataBasedFilterExpression
     * 
     * @param oldExpression
     *            - the supplied expression
     * @param dataSelection
     *            - the data selection to resolve against
     * @param dataItemMapper
     *            - the data item mapper
     * @return - the new cloned expression
     */
    private com.ralnoro.iquery.metadata.expr.ExpressionInterface resolveDataBasedFilterExpression(com.ralnoro.iquery.metadata.expr.olap.DataBasedFilterExpression oldExpression,
            com.ralnoro.iquery.metadata.business.DataSelection dataSelection, DataItemMapper dataItemMapper) throws OptimizationException {
        com.ralnoro.iquery.metadata.expr.olap.DataBasedFilterExpression newExpression = new com.ralnoro.iquery.metadata.expr.olap.DataBasedFilterExpression();

        // Comparison operator is copied while both operand lists are resolved element by element.
        newExpression.setLeftExpression(resolveExpressionList(oldExpression.getLeftExpression(), dataSelection, dataItemMapper));
        newExpression.setComparisonOperator(oldExpression.getComparisonOperator());
        newExpression.setRightExpression(resolveExpressionList(oldExpression.getRightExpression(), dataSelection, dataItemMapper));
        newExpression.setWhatToFilter(resolveExpression(oldExpression.getWhatToFilter(), dataSelection, dataItemMapper));

        return newExpression;
    }

    /**
     ****************************************************************************
     * Clones the supplied DataBasedFilterExpression_Between
     * 
     * @param oldExpression
     *            - the supplied expression
     * @param dataSelection
     *            - the data selection to resolve against
     * @param dataItemMapper
     *            - the data item mapper
     * @return - the new cloned expression
     */
    private com.ralnoro.iquery.metadata.expr.ExpressionInterface resolveDataBasedFilterExpression_Between(com.ralnoro.iquery.metadata.expr.olap.DataBasedFilterExpression_Between oldExpression,
            com.ralnoro.iquery.metadata.business.DataSelection dataSelection, DataItemMapper dataItemMapper) throws OptimizationException {
        com.ralnoro.iquery.metadata.expr.olap.DataBasedFilterExpression_Between newExpression = new com.ralnoro.iquery.metadata.expr.olap.DataBasedFilterExpression_Between();

        newExpression.setLowerBound(resolveExpressionList(oldExpression.getLowerBound(), dataSelection, dataItemMapper));
        newExpression.setUpperBound(resolveExpressionList(oldExpression.getUpperBound(), dataSelection, dataItemMapper));
        newExpression.setWhatToCompare(resolveExpressionList(oldExpression.getWhatToCompare(), dataSelection, dataItemMapper));
        newExpression.setWhatToFilter(resolveExpression(oldExpression.getWhatToFilter(), dataSelection, dataItemMapper));

        return newExpression;
    }

    /**
     ****************************************************************************
     * Clones the supplied FractionOfTotalExpression
     * 
     * @param oldExpression
     *            - the supplied expression
     * @param dataSelection
     *            - the data selection to resolve against
     * @param dataItemMapper
     *            - the data item mapper
     * @return - the new cloned expression
     */
    private com.ralnoro.iquery.metadata.expr.ExpressionInterface resolveFractionOfTotalExpression(com.ralnoro.iquery.metadata.expr.FractionOfTotalExpression oldExpression,
    		com.ralnoro.iquery.metadata.business.DataSelection dataSelection, DataItemMapper dataItemMapper) throws OptimizationException {
        com.ralnoro.iquery.metadata.expr.FractionOfTotalExpression newExpression = new com.ralnoro.iquery.metadata.expr.FractionOfTotalExpression();

        try {
            // Denominator is optional and stays unset when absent; the numerator is always
            // resolved and must be present.
            if (oldExpression.getDenominator() != null) {
                newExpression.setDenominator(resolveFractionOfTotalExpressionItem(dataSelection, dataItemMapper, oldExpression.getDenominator()));
            }
            // Denominator type is copied even when there is no denominator.
            newExpression.setDenominatorType(oldExpression.getDenominatorType());
            newExpression.setNumerator(resolveFractionOfTotalExpressionItem(dataSelection, dataItemMapper, oldExpression.getNumerator()));
        } catch (com.ralnoro.iquery.metadata.MetadataException e) {
            throw new OptimizationException(e,
                    RB.getStringResource("ExpressionResolverUtil.optimizer.resolveFractionOfTotalExpression.MetadataException.txt")); //$NON-NLS-1$
        }

        return newExpression;
    }

    /**
     * This method checks the data selection and data item mapper to see if an
     * data item have already been created and added to the data selection or
     * not with the same label. If so, then that item is reused by the
     * expression, otherwise the item is resolved, added to the data selection
     * as a new result item and returned.
     * 
     * @param dataSelection
     *            the data selection of the data item
     * @param dataItemMapper
     *            the data item mapper
     * @param expressionItem
     *            the item to be resolved
     * @return resolved data item
     * @throws OptimizationException
     */
    private DataItem resolveFractionOfTotalExpressionItem(DataSelection dataSelection, DataItemMapper dataItemMapper, DataItem expressionItem) throws OptimizationException,
            com.ralnoro.iquery.metadata.MetadataException {
        // Use the label to find matched item
        DataItem dataItem = findInAddedResultItems(expressionItem, dataSelection, dataItemMapper);

        // No matched data item found in the result item list.
        if (dataItem == null) {
            // Look from the data item mapper for corresponding item from the
            // original query
            dataItem = (DataItem) resolveExpression(expressionItem, dataSelection, dataItemMapper);
            // Result item is a new reference wrapping the resolved item, not the resolved item
            // itself, which lets findInAddedResultItems find it later through the reference chain.
            dataItem = dataSelection.newDataItemReference(dataItem);

            // Add the resolved item into the result item list
            _dataItemHelper.addBusinessItem(dataSelection, dataItem);
            _dataItemHelper.applyProperties(dataItem, dataItem, dataSelection, dataItemMapper);
            // Assumes the original item belongs to a DataSelection; any other business model
            // raises a ClassCastException here.
            DataSelection oldDataSelection = (DataSelection) expressionItem.getBusinessModel();
            Role role = oldDataSelection.getResultItemRole(expressionItem);
            dataSelection.addResultItem(dataItem, role);

            // Carry over the result set ID of the original item
            dataItem.setResultSetID(expressionItem.getResultSetID());
        }

        return dataItem;
    }

    /**
     ****************************************************************************
     * Clones the supplied ResourceAwareStringExpression, replacing its
     * business model resources with resolved ones
     * 
     * @param oldExpression
     *            - the supplied expression
     * @param newParent
     *            - the data selection to resolve against
     * @param dataItemMapper
     *            - the data item mapper
     * @return - the new cloned expression
     */
    private com.ralnoro.iquery.metadata.expr.ExpressionInterface resolveResourceAwareStringExpression(
            com.ralnoro.iquery.metadata.expr.ResourceAwareStringExpression oldExpression, com.ralnoro.iquery.metadata.business.DataSelection newParent, DataItemMapper dataItemMapper)
            throws OptimizationException {
        com.ralnoro.iquery.metadata.expr.ResourceAwareStringExpression newExpression = null;
        try {
            newExpression = (com.ralnoro.iquery.metadata.expr.ResourceAwareStringExpression) oldExpression.clone();
        } catch (CloneNotSupportedException e) {
            throw new OptimizationException(e, RB
                    .getStringResource("ExpressionResolverUtil.optimizer.resolveResourceAwareStringExpression.CloneNotSupportedException.txt")); //$NON-NLS-1$
        }

        // Each business model resource in the string is resolved and swapped into the clone, so
        // the clone refers to items in newParent rather than the original selection. The list
        // comes from the original expression, so replacements do not change the list being
        // iterated.
        List resources = oldExpression.getResources(com.ralnoro.iquery.metadata.business.BusinessModelResource.class, 0);
        Iterator iter = resources.iterator();
        while (iter.hasNext()) {
            com.ralnoro.iquery.metadata.business.BusinessModelResource oldResource = (com.ralnoro.iquery.metadata.business.BusinessModelResource) iter.next();
            BusinessModelResource newResource = resolveBusinessModelResource(oldResource, newParent, dataItemMapper);
            try {
                newExpression.replaceResource(oldResource, newResource, newParent);
            } catch (com.ralnoro.iquery.metadata.MetadataException e) {
                throw new OptimizationException(e, RB.getStringResource("ExpressionResolverUtil.optimizer.resolveResourceAwareStringExpression.MetadataException.txt")); //$NON-NLS-1$
            }
        }
        return newExpression;
    }

    /**
     ****************************************************************************
     * Resolves the supplied BusinessModelResource
     * 
     * @param bmr
     *            - the supplied resource
     * @param dataSelection
     *            - the data selection to resolve against
     * @param dataItemMapper
     *            - the data item mapper
     * @return - the resolved BusinessModelResource
     */
    private BusinessModelResource resolveBusinessModelResource(com.ralnoro.iquery.metadata.business.BusinessModelResource bmr, com.ralnoro.iquery.metadata.business.DataSelection dataSelection,
            DataItemMapper dataItemMapper) throws OptimizationException {
        BusinessModelResource newBusinessModelResource = null;
        // Cast assumes the resource is also an ExpressionInterface; the result is cast back, so a
        // resource kind that resolveExpression does not handle becomes null.
        newBusinessModelResource = (BusinessModelResource) resolveExpression((ExpressionInterface) bmr, dataSelection, dataItemMapper);
        return newBusinessModelResource;
    }

    /**
     ****************************************************************************
     * Resolves the supplied DataItem, reusing an already added or optimized
     * item where one exists and adding a new one otherwise
     * 
     * @param dataItem
     *            - the supplied data item
     * @param parentDataSelection
     *            - the data selection to resolve against
     * @param dataItemMapper
     *            - the data item mapper
     * @return - the resolved data item
     */
    @Override
    public DataItem resolveDataItemIdentifier(DataItem dataItem, com.ralnoro.iquery.metadata.business.DataSelection parentDataSelection, DataItemMapper dataItemMapper) throws OptimizationException {
        // Lookup order is: an item already added to this selection with the same label, then the
        // mapper's optimized item, and only then a newly built one. Properties are applied in all
        // three cases, so reused items are also updated from the source item.
        DataItem newDataItem = findInAddedResultItems(dataItem, parentDataSelection, dataItemMapper);
        try {
            if (newDataItem == null) {
                newDataItem = dataItemMapper.getOptimizedDataItem(dataItem);
            }
            if (newDataItem == null) {
                newDataItem = addDataItemToParentDataSelection(dataItem, parentDataSelection, dataItemMapper);
            }
            _dataItemHelper.applyProperties(newDataItem, dataItem, parentDataSelection, dataItemMapper);
        } catch (com.ralnoro.iquery.metadata.MetadataException e) {
            // Metadata failures are rewrapped with the original message and no resource text.
            throw new OptimizationException(e, e.getMessage());
        }

        return newDataItem;
    }

    /**
     * @param oldDataItem
     *            The data item to add
     * @param parentDataSelection
     *            The data selection whose parent will house this item
     * @param dataItemMapper
     *            A DataItemMapper to use
     * @return newDataItem The new item added to the parent data selection
     * @throws OptimizationException
     *             Throws if something is wrong
     * @throws com.ralnoro.iquery.metadata.MetadataException
     */
    private DataItem addDataItemToParentDataSelection(DataItem oldDataItem, com.ralnoro.iquery.metadata.business.DataSelection parentDataSelection, DataItemMapper dataItemMapper)
            throws OptimizationException, com.ralnoro.iquery.metadata.MetadataException {
        // Other items are built in the parent data selection when there is one, so the new item
        // lives one level up from the selection being resolved.
        DataSelection selectionToResolveFrom = parentDataSelection.getParentDataSelection();
        // Fall back to the given data selection when it has no parent
        if (selectionToResolveFrom == null) {
            selectionToResolveFrom = parentDataSelection;
        }

        // Fraction-of-total items are resolved and built in the given data selection itself, not
        // its parent, and are recorded only as percent-of-total mappings, never added as result
        // items.
        boolean isExpression = com.ralnoro.iquery.strategies.sas.oma.FractionOfTotalUtil.isFractionOfTotalItem(oldDataItem);

        if (isExpression) {
            selectionToResolveFrom = parentDataSelection;
        }

        // Clone the expression and assign it to the new
        // DataItem
        com.ralnoro.iquery.metadata.expr.ExpressionInterface newExpression = resolveExpression(oldDataItem.getExpression(), selectionToResolveFrom, dataItemMapper);
        com.ralnoro.iquery.metadata.business.DataItem newDataItem = selectionToResolveFrom.newDataItem();
        newDataItem = (com.ralnoro.iquery.metadata.business.DataItem) _dataItemHelper.addBusinessItem(selectionToResolveFrom, newDataItem);
        newDataItem.setExpression(newExpression);

        // Apply properties to the new DataItem
        // from olditem
        _dataItemHelper.applyProperties(newDataItem, oldDataItem, selectionToResolveFrom, dataItemMapper);

        // Add it to the parent as a result item
        com.ralnoro.iquery.metadata.business.BusinessModel parentBusinessModel = oldDataItem.getBusinessModel();
        Role role = null;
        // Role is taken from the original selection when the old item belongs to one; otherwise
        // the item is added as a column.
        if (parentBusinessModel instanceof com.ralnoro.iquery.metadata.business.DataSelection) {
            role = ((com.ralnoro.iquery.metadata.business.DataSelection) parentBusinessModel).getResultItemRole(oldDataItem);
        } else {
            role = Role.COLUMN;
        }
        if (isExpression) {
            dataItemMapper.addPercentOfTotalItem(oldDataItem, newDataItem);
        } else {
            selectionToResolveFrom.addResultItem(newDataItem, role);
            // Mapping is recorded so later lookups of the same old item through
            // getOptimizedDataItem return this new item instead of building another.
            dataItemMapper.addMapping(oldDataItem, newDataItem);
        }

        return newDataItem;
    }

    /**
     ****************************************************************************
     * Resolves the supplied QualifiedColumn to the column of its optimized
     * data item
     * 
     * @param qualifiedColumn
     *            - the supplied column
     * @param dataItemMapper
     *            - the data item mapper
     * @return - the optimized column
     */
    private QualifiedColumn resolveQualifiedColumn(com.ralnoro.iquery.metadata.business.QualifiedColumn qualifiedColumn, DataItemMapper dataItemMapper) {
        // Requires the column to be mapped and its mapped item to have an optimized counterpart
        // whose expression is a QualifiedColumn; otherwise this fails with a NullPointerException
        // or ClassCastException.
        DataItem item = dataItemMapper.getColumnMapping(qualifiedColumn);
        DataItem childItem = dataItemMapper.getOptimizedDataItem(item);
        QualifiedColumn optimizedQualifiedColumn = (QualifiedColumn) childItem.getExpression();
        return optimizedQualifiedColumn;
    }

    /**
     ****************************************************************************
     * Method resolveExpressionList - go through each expression in the list and
     * resolve it
     * 
     * @param list
     *            - list to resolve
     * @param dataSelection
     *            - the data selection to resolve against
     * @param dataItemMapper
     *            - the data item mapper
     * @return List - new resolved list
     * @throws OptimizationException
     *             - gets thrown if a metadata exception occurs.
     */
    @Override
    public List resolveExpressionList(List list, com.ralnoro.iquery.metadata.business.DataSelection dataSelection, DataItemMapper dataItemMapper) throws OptimizationException {
        // Always returns a new list of the same size and order; an empty input gives an empty
        // list, and unhandled entries become null entries.
        List newList = new ArrayList();

        com.ralnoro.iquery.metadata.expr.ExpressionInterface subExpression = null;

        Iterator i = list.iterator();

        while (i.hasNext()) {
            subExpression = (com.ralnoro.iquery.metadata.expr.ExpressionInterface) i.next();

            newList.add(resolveExpression(subExpression, dataSelection, dataItemMapper));
        }

        return newList;
    }

    /**
     ****************************************************************************
     * Method resolveConditionalExpression - copy the properties of a
     * conditional expression
     * 
     * @param oldCe
     *            - the old conditional expression
     * @param newCE
     *            - the new conditional expression
     */
    private void resolveConditionalExpression(com.ralnoro.iquery.metadata.expr.ConditionalExpression oldCe, com.ralnoro.iquery.metadata.expr.ConditionalExpression newCE) {
        newCE.setIsNegated(oldCe.isNegated());
    }

    /**
     ****************************************************************************
     * Method resolveRelationalConditionalExpression - copy the properties of
     * a relational conditional expression
     * 
     * @param oldGpexp
     *            - the old conditional expression
     * @param newGpexp
     *            - the new conditional expression
     */
    private void resolveRelationalConditionalExpression(com.ralnoro.iquery.metadata.expr.relational.RelationalConditionalExpression oldGpexp,
            com.ralnoro.iquery.metadata.expr.relational.RelationalConditionalExpression newGpexp) {
        newGpexp.setFormattingForcedOverridden(oldGpexp.isFormattingForcedOverridden());
        newGpexp.setFormattingForcedOverrideValue(oldGpexp.getFormattingForcedOverrideValue());
    }

    /**
     ****************************************************************************
     * Method resolveFunctionCall - create a new function call with resolved
     * arguments
     * 
     * @param oldFc
     *            - the old function call
     * @param dataSelection
     *            - the data selection to resolve against
     * @param dataItemMapper
     *            - the data item mapper
     * @return ExpressionInterface
     * @throws OptimizationException
     *             - gets thrown if a metadata exception occurs.
     */
    private ExpressionInterface resolveFunctionCall(com.ralnoro.iquery.metadata.expr.FunctionCall oldFc, com.ralnoro.iquery.metadata.business.DataSelection dataSelection, DataItemMapper dataItemMapper)
            throws OptimizationException {
        // Function is reused as is; only the arguments are resolved into a new list.
        return new com.ralnoro.iquery.metadata.expr.FunctionCall(oldFc.getFunction(), resolveExpressionList(oldFc.getArguments(), dataSelection, dataItemMapper));
    }

    /**
     ****************************************************************************
     * Clones the supplied ConstantExpression
     * 
     * @param ce
     *            - the supplied expression
     * @return - the new cloned expression
     */
    private com.ralnoro.iquery.metadata.expr.ExpressionInterface resolveConstantExpression(com.ralnoro.iquery.metadata.expr.ConstantExpression ce) throws OptimizationException {
        com.ralnoro.iquery.metadata.expr.ExpressionInterface newExpression = null;

        try {
            newExpression = (com.ralnoro.iquery.metadata.expr.ConstantExpression) ce.clone();
        }

        catch (CloneNotSupportedException cnse) {
            throw new OptimizationException(cnse,
                    RB.getStringResource("ExpressionResolverUtil.optimizer.resolveConstantExpression.OptimizationException.txt")); //$NON-NLS-1$
        }

        return newExpression;
    }

    /**
     ****************************************************************************
     * Method resolveSimpleConditionalExpression_In - clone a simple
     * conditional expression_in
     * 
     * @param oldict
     *            - the old conditional expression_in
     * @param dataSelection
     *            - the data selection to resolve against
     * @param dataItemMapper
     *            - the data item mapper
     */
    private com.ralnoro.iquery.metadata.expr.ExpressionInterface resolveSimpleConditionalExpression_In(com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_In oldict,
            com.ralnoro.iquery.metadata.business.DataSelection dataSelection, DataItemMapper dataItemMapper) throws OptimizationException {
        com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_In newict = new com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_In();

        newict.setWhatToCompare(resolveExpression(oldict.getWhatToCompare(), dataSelection, dataItemMapper));
        newict.setComparisonList(resolveExpressionList(oldict.getComparisonList(), dataSelection, dataItemMapper));

        return newict;
    }

    /**
     ****************************************************************************
     * Method resolveSimpleConditionalExpression_Contains - clone a simple
     * conditional expression_contains
     * 
     * @param oldSimpleContains
     *            - the old conditional expression_contains
     * @param newParent
     *            - the data selection to resolve against
     * @param dataItemMapper
     *            - the data item mapper
     * @throws OptimizationException
     *             - gets thrown if a metadata exception occurs.
     */
    private com.ralnoro.iquery.metadata.expr.ExpressionInterface resolveSimpleConditionalExpression_Contains(com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Contains oldSimpleContains,
            com.ralnoro.iquery.metadata.business.DataSelection newParent, DataItemMapper dataItemMapper) throws OptimizationException {
        com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Contains newSimpleContains = null;

        try {
            // Unlike the other conditions, this one is built against the target data selection,
            // whose constructor can throw a metadata exception.
            newSimpleContains = new com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Contains(newParent);
        } catch (com.ralnoro.iquery.metadata.MetadataException e) {
            throw new OptimizationException(e,
                    RB.getStringResource("ExpressionResolverUtil.optimizer.resolveSimpleConditionalExpression_Contains.OptimizationException.txt")); //$NON-NLS-1$
        }

        newSimpleContains.setWhatToCompare(resolveExpression(oldSimpleContains.getWhatToCompare(), newParent, dataItemMapper));
        newSimpleContains.setWhatToContain(resolveExpression(oldSimpleContains.getWhatToContain(), newParent, dataItemMapper));

        return newSimpleContains;
    }

    /**
     ****************************************************************************
     * Method resolveSimpleConditionalExpression_Comparison - clone a simple
     * conditional expression_comparison
     * 
     * @param oldSCE
     *            - the old conditional expression_comparison
     * @param dataSelection
     *            - the data selection to resolve against
     * @param dataItemMapper
     *            - the data item mapper
     */
    private com.ralnoro.iquery.metadata.expr.ExpressionInterface resolveSimpleConditionalExpression_Comparison(com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Comparison oldSCE,
            com.ralnoro.iquery.metadata.business.DataSelection dataSelection, DataItemMapper dataItemMapper) throws OptimizationException {
        com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Comparison newSCE = new com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Comparison();

        newSCE.setLeftExpression(resolveExpression(oldSCE.getLeftExpression(), dataSelection, dataItemMapper));
        newSCE.setComparisonOperator(oldSCE.getComparisonOperator());
        newSCE.setRightExpression(resolveExpression(oldSCE.getRightExpression(), dataSelection, dataItemMapper));

        return newSCE;
    }

    /**
     ****************************************************************************
     * Method resolveSimpleConditionalExpression_Between - clone a simple
     * conditional expression_between
     * 
     * @param oldScebe
     *            - the old conditional expression_between
     * @param dataSelection
     *            - the data selection to resolve against
     * @param dataItemMapper
     *            - the data item mapper
     * @throws OptimizationException
     *             - gets thrown if a metadata exception occurs.
     */
    private com.ralnoro.iquery.metadata.expr.ExpressionInterface resolveSimpleConditionalExpression_Between(com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Between oldScebe,
            com.ralnoro.iquery.metadata.business.DataSelection dataSelection, DataItemMapper dataItemMapper) throws OptimizationException {
        com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Between newSCEbe = new com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Between();

        newSCEbe.setWhatToCompare(resolveExpression(oldScebe.getWhatToCompare(), dataSelection, dataItemMapper));
        newSCEbe.setLeftExpression(resolveExpression(oldScebe.getLeftExpression(), dataSelection, dataItemMapper));
        newSCEbe.setRightExpression(resolveExpression(oldScebe.getRightExpression(), dataSelection, dataItemMapper));

        return newSCEbe;
    }

    /**
     ****************************************************************************
     * Method resolveMultipleConditionalExpression - clone a multiple
     * conditional expression
     * 
     * @param oldMce
     *            - the old conditional expression
     * @param dataSelection
     *            - the data selection to resolve against
     * @param dataItemMapper
     *            - the data item mapper
     */
    private com.ralnoro.iquery.metadata.expr.ExpressionInterface resolveMultipleConditionalExpression(com.ralnoro.iquery.metadata.expr.MultipleConditionalExpression oldMce,
            com.ralnoro.iquery.metadata.business.DataSelection dataSelection, DataItemMapper dataItemMapper) throws OptimizationException {
        com.ralnoro.iquery.metadata.expr.MultipleConditionalExpression newMce = new com.ralnoro.iquery.metadata.expr.MultipleConditionalExpression();

        newMce.setRelationType(oldMce.getRelationType());
        newMce.setExpressionList(resolveExpressionList(oldMce.getExpressionList(), dataSelection, dataItemMapper));

        return newMce;
    }

    /**
     ***************************************************************************
     * Method resolveCompoundConditionalExpression - clone a compound
     * conditional expression
     * 
     * @param oldCce
     *            - the old conditional expression
     * @param dataSelection
     *            - the data selection to resolve against
     * @param dataItemMapper
     *            - the data item mapper
     */
    private com.ralnoro.iquery.metadata.expr.ExpressionInterface resolveCompoundConditionalExpression(com.ralnoro.iquery.metadata.expr.CompoundConditionalExpression oldCce,
            com.ralnoro.iquery.metadata.business.DataSelection dataSelection, DataItemMapper dataItemMapper) throws OptimizationException {
        com.ralnoro.iquery.metadata.expr.CompoundConditionalExpression newCce = new com.ralnoro.iquery.metadata.expr.CompoundConditionalExpression();

        newCce.setLeftExpression(resolveExpression(oldCce.getLeftExpression(), dataSelection, dataItemMapper));
        newCce.setRelationType(oldCce.getRelationType());
        newCce.setRightExpression(resolveExpression(oldCce.getRightExpression(), dataSelection, dataItemMapper));

        return newCce;
    }

    /**
     * This method will look at the already added items in the dataSelection to
     * see if the passed expression has already been added as result item into
     * the data selection or not.
     *
     * @param dataItemOfExpression
     *            the data item to be replaced
     * @param dataSelection
     *            the data selection whose result items are searched
     * @param dataItemMapper
     *            the data item mapper
     * @return the matching result item, or null if none was found
     */
    @Override
    public com.ralnoro.iquery.metadata.business.DataItem findInAddedResultItems(com.ralnoro.iquery.metadata.business.DataItem dataItemOfExpression, com.ralnoro.iquery.metadata.business.DataSelection dataSelection,
            DataItemMapper dataItemMapper) {
        final String METHOD_NAME = "findInAddedResultItems(...)";

        if (RendererLogger.isDebugEnabled(MY_CLASS)) {
            RendererLogger.enter(MY_CLASS, this, METHOD_NAME, DataItemUtil.toString(dataItemOfExpression), dataSelection, RendererLogger.objectID(dataItemMapper));
        }

        // Get the base data item from the original expression
        com.ralnoro.iquery.metadata.business.DataItem baseDataItem, tempBaseDataItem;
        // Fraction-of-total items are tracked in the mapper's percent-of-total table, not the
        // optimized item table, so the lookup must follow the same split that
        // addDataItemToParentDataSelection uses when it registers them.
        if (dataItemOfExpression.getExpression() instanceof com.ralnoro.iquery.metadata.expr.FractionOfTotalExpression) {
            baseDataItem = dataItemMapper.getPercentOfTotalItem(dataItemOfExpression);
        } else {
            baseDataItem = dataItemMapper.getOptimizedDataItem(dataItemOfExpression);
        }

        java.util.List resultItems = dataSelection.getResultItems();
        DataItem current;
        DataItem foundDataItem = null;
        // Outer loop walks the base item's reference chain outward (reference, then its base, and
        // so on), and the inner loop walks each result item's own chain. A result item matches
        // when any link of its chain is the same object as any link of the base chain and its
        // label equals the label of the item being resolved. For example, a result item R
        // referencing B matches when the mapper returned B, or a reference to B, and R has the
        // same label.
        while (baseDataItem != null && foundDataItem == null) {
            Iterator iter = resultItems.iterator();
            while (iter.hasNext() && foundDataItem == null) {
                current = (DataItem) iter.next();

                // Determine if this item is a reference of the same base data
                // item
                tempBaseDataItem = current;
                while (tempBaseDataItem != null && foundDataItem == null) {
                    // Identity comparison is intended here: two distinct DataItem objects with
                    // equal content do not match.
                    if (baseDataItem == tempBaseDataItem) {
                        DataItem resultItem = current;
                        // Label match is required besides identity, so two references to the same
                        // base item with different labels stay separate. A null label on the item
                        // being resolved raises a NullPointerException.
                        if (dataItemOfExpression.getLabel().equals(resultItem.getLabel())) {
                            // found the matched data item
                            foundDataItem = resultItem;
                        }
                    }
                    if (tempBaseDataItem instanceof DataItemReference) {
                        tempBaseDataItem = ((DataItemReference) tempBaseDataItem).getBaseDataItem();
                    } else {
                        // Cannot continue because no more references
                        tempBaseDataItem = null;
                    }
                }
            }

            // Check the next item, since this one failed
            if (baseDataItem instanceof DataItemReference) {
                baseDataItem = ((DataItemReference) baseDataItem).getBaseDataItem();
            } else {
                // Cannot find more, give up.
                baseDataItem = null;
            }
        }

        if (RendererLogger.isDebugEnabled(MY_CLASS)) {
            RendererLogger.exit(MY_CLASS, METHOD_NAME, DataItemUtil.toString(foundDataItem));
        }
        return foundDataItem;
    }
}
