package com.ralnoro.report.render.optimizer.models;

import com.ralnoro.iquery.dataretrieval.convenience.ByGroupCreator;
import com.ralnoro.iquery.metadata.InvalidIDException;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemReference;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.QualifiedColumn;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.expr.ResourceAwareStringExpression;
import com.ralnoro.iquery.metadata.serverprop.FunctionNameID;
import com.ralnoro.report.render.optimizer.OptimizationException;
import com.ralnoro.report.render.optimizer.models.collections.Calculation;
import com.ralnoro.report.render.optimizer.models.collections.CalculationFactory;
import com.ralnoro.report.render.optimizer.models.collections.Computations;
import com.ralnoro.report.render.optimizer.models.collections.DefaultCalculationFactory;
import com.ralnoro.report.render.optimizer.util.DataItemHelper;
import com.ralnoro.report.render.optimizer.util.DataItemUtil;
import com.ralnoro.report.render.optimizer.util.DataSelectionSearcher;
import com.ralnoro.report.render.optimizer.util.DataSelectionSearcherFactory;
import com.ralnoro.report.render.optimizer.util.DefaultDataSelectionSearcherFactory;
import com.ralnoro.report.render.optimizer.util.IqHelper;
import com.ralnoro.report.render.optimizer.util.IqUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Helper class for the {@link ClonedLookThroughQueryModel} class that resolves
 * calculations and references that need to be added to a data selection.
 */
public class CalculationResolver {
    private final DataSelection _optimizedDataSelection;

    /**
     * Chooses the matching rule in this class: true tests for calculated measures built only from
     * additive aggregations and compares aggregation functions when checking for duplicates; false
     * tests for any calculated item.
     */
    private boolean _aggregateOnParent = false;
    private DataItemHelper _dataItemHelper = new DataItemUtil();
    private IqHelper _iqHelper = new IqUtil();
    private CalculationFactory _calculationFactory = new DefaultCalculationFactory();
    private DataSelectionSearcherFactory _dataSelectionSearcherFactory = new DefaultDataSelectionSearcherFactory();
    /**
     * Stays null until resolveComputedColumnsInfo runs, so getComputations returns null before
     * that call.
     */
    private Computations _computations = null;

    /**
     * Constructor.
     * 
     * @param aggregateOnParent
     *            A <code>boolean</code> to indicate if the parent Aggregation
     *            data selection uses aggregation functions or not.
     * @param optimizedDataSelection
     *            The optimized <code>DataSelection</code> to process.
     */
    public CalculationResolver(boolean aggregateOnParent, DataSelection optimizedDataSelection) {
        _optimizedDataSelection = optimizedDataSelection;
        _aggregateOnParent = aggregateOnParent;
    }

    /**
     * Getter method for the aggregate on parent property.
     * 
     * @return A <code>boolean</code> to indicate if the parent Aggregation data
     *         selection uses aggregation functions or not.
     */
    public boolean getAggregateOnParent() {
        return _aggregateOnParent;
    }

    /**
     * Gathers and registers all the calculated data items from the optimized
     * data selection.
     * 
     * @return A {@link Computations} containing all the Calculation objects.
     * @throws OptimizationException
     *             Thrown when there are problems determining the calculations
     *             that must be added to the data selection.
     */
    public Computations resolveComputedColumnsInfo() throws OptimizationException {
        // A fresh Computations is created on each call, so earlier results are dropped rather than
        // added to.
        _computations = new Computations();

        List resultItems = _optimizedDataSelection.getResultItems();

        for (Iterator iterator = resultItems.iterator(); iterator.hasNext();) {
            DataItem dataItem = (DataItem) iterator.next();

            if (_aggregateOnParent) {
                // Test for a calculated aggregation.
                if (_dataItemHelper.isCalculatedMeasure(dataItem) && _dataItemHelper.isDataItemTreeOfAdditiveAggregations(dataItem)) {
                    // A calculated measure is pushed only when its whole expression tree is
                    // additive aggregations; any other calculated measure is left as a result item
                    // and not taken apart.
                    _computations.pushCalculation(resolveCalculation(dataItem));
                }
            } else {
                // Test for a calculated data item.
                if (_dataItemHelper.isCalculatedItem(dataItem)) {
                    _computations.pushCalculation(resolveCalculation(dataItem));
                }
            }
        }

        return _computations;
    }

    /**
     * Turns one calculated item into a Calculation holding its ID, its expression and the items
     * that expression refers to directly.
     */
    private Calculation resolveCalculation(DataItem calculationDataItem) throws OptimizationException {
        // Get the DataItem ID.
        String dataItemId;
        try {
            dataItemId = calculationDataItem.getID();
        } catch (InvalidIDException e) {
            String message = RB.getStringResource("CalculationResolver.resolveCalculation.InvalidID.exception.txt");
            throw new OptimizationException(e, message);
        }

        // Get the Expression object
        ResourceAwareStringExpression expression = fetchResourceAwareStringExpression(calculationDataItem);

        // Get a list of direct references
        List directlyReferencedItems = _iqHelper.getDirectlyReferencedItems(expression);

        // Create a new Calculation object
        return _calculationFactory.newInstance(dataItemId, expression, directlyReferencedItems);
    }

    /**
     * Based on the given computation information, adds all the direct
     * references to the optimized data selection and removes the calculation
     * columns.
     * 
     * @param computations
     *            The information about what references need to be added and
     *            calculations that need to be removed from the optimized data
     *            selection.
     * @throws OptimizationException
     *             If there are problems resolving the computed columns.
     */
    public void resolveComputedColumns(Computations computations) throws OptimizationException {
        // Items are gathered here and removed afterwards, because removing them inside the loop
        // would change the result items that later duplicate checks look at.
        List removableItems = new ArrayList();

        // For each computation
        for (Iterator iterator = computations.getCalculations().iterator(); iterator.hasNext();) {
            Calculation calculation = (Calculation) iterator.next();

            String dataItemId = calculation.getId();

            // Resolve the calculated column
            try {
                // The data item is looked up again by ID in the optimized selection, because the
                // Calculation holds only the ID.
                DataItem dataItem = (DataItem) _optimizedDataSelection.getBusinessItemByID(dataItemId);
                removableItems.add(dataItem);
            } catch (MetadataException e) {
                String message = RB.getStringResource("ClonedLookThroughQueryModel.optimizer.resolveComputedColumns.OptimizationException.txt");
                throw new OptimizationException(e, message);
            }

            // Resolve references
            addReferencedItemsToOptimizedDataSelection(calculation.getDirectlyReferencedItems());
        }

        // Remove result items in a separate loop. If removed in the loop above,
        // the results might be changed right away before all the Computations
        // are visited.
        try {
            for (Iterator iterator = removableItems.iterator(); iterator.hasNext();) {
                DataItem dataItem = (DataItem) iterator.next();
                _optimizedDataSelection.removeResultItem(dataItem);
            }
        } catch (MetadataException e) {
            String message = RB.getStringResource("ClonedLookThroughQueryModel.optimizer.resolveComputedColumns.OptimizationException.txt");
            throw new OptimizationException(e, message);
        }
    }

    /**
     * Nested calculated items are not added themselves; their expressions are walked recursively
     * so only the base columns and items they use end up in the selection. A cycle of calculated
     * items would recurse without end.
     */
    private void addReferencedItemsToOptimizedDataSelection(List referencedItems) throws OptimizationException {
        // For each referenced item
        for (Iterator iterator = referencedItems.iterator(); iterator.hasNext();) {
            Object referencedItem = iterator.next();

            if (referencedItem instanceof QualifiedColumn) {
                QualifiedColumn qualifiedColumn = (QualifiedColumn) referencedItem;

                if (!isColumnAlreadyAdded(qualifiedColumn)) {
                    addColumnToOptimizedDataSelection(qualifiedColumn);
                }
            } else if (referencedItem instanceof DataItem) {
                DataItem dataItem = (DataItem) referencedItem;

                if (_dataItemHelper.isCalculatedItem(dataItem)) {
                    ResourceAwareStringExpression expression = fetchResourceAwareStringExpression(dataItem);
                    addReferencedItemsToOptimizedDataSelection(_iqHelper.getDirectlyReferencedItems(expression));
                } else if (!isDataItemAlreadyAdded(dataItem, _aggregateOnParent)) {
                    addDataItemToOptimizedDataSelection(dataItem);
                }
            }
        }
    }

    /**
     * Two items match when ByGroupCreator.returnBaseDataItem gives both the same root ID. The loop
     * stops at the first match.
     */
    private boolean isDataItemAlreadyAdded(DataItem dataItem, boolean aggregateOnParent) throws OptimizationException {
        try {
            boolean isAlreadyAdded = false;
            String dataItemRootId = ByGroupCreator.returnBaseDataItem(dataItem).getID();

            List resultItems = _optimizedDataSelection.getResultItems();
        
            Iterator iter = resultItems.iterator();
            while (iter.hasNext() && !isAlreadyAdded) {
                DataItem resultItem = (DataItem) iter.next();
                String resultItemRootId = ByGroupCreator.returnBaseDataItem(resultItem).getID();
                if(aggregateOnParent) {
                    // In this branch an item without an aggregation type matches only another
                    // item without one.
                    boolean possiblyAdded = resultItemRootId.equals(dataItemRootId);
                    if(possiblyAdded) {
                        FunctionNameID ourFunctionName = dataItem.getAggregationType() == null ? null : dataItem.getAggregationType().getFunctionNameID();
                        FunctionNameID checkFunctionName = resultItem.getAggregationType() == null ? null : resultItem.getAggregationType().getFunctionNameID();
                        isAlreadyAdded = ourFunctionName == null ? checkFunctionName == null : ourFunctionName.equals(checkFunctionName);
                    }
                }
                else {
                    isAlreadyAdded = resultItemRootId.equals(dataItemRootId); 
                }
            }
            return isAlreadyAdded;
        } catch (InvalidIDException e) {
            String message = RB.getStringResource("CalculationResolver.optimizer.isDataItemAlreadyAdded.InvalidIDException.txt");
            throw new OptimizationException(e, message);
        }
    }

    private boolean isColumnAlreadyAdded(QualifiedColumn column) {
        boolean isAlreadyAdded = false;

        List resultItems = _optimizedDataSelection.getResultItems();

        for (Iterator iter = resultItems.iterator(); iter.hasNext() && !isAlreadyAdded;) {
            DataItem resultItem = (DataItem) iter.next();
            ExpressionInterface expression = resultItem.getExpression();

            if (expression instanceof QualifiedColumn) {
                // This compares by identity, not equals, so only the very same QualifiedColumn
                // object counts as already added.
                isAlreadyAdded = column == (QualifiedColumn) expression;
            }
        }

        return isAlreadyAdded;
    }

    private static ResourceAwareStringExpression fetchResourceAwareStringExpression(DataItem dataItem) throws OptimizationException {
        ExpressionInterface expression = dataItem.getExpression();

        // Only string expressions can be searched for direct references. Any other expression type
        // stops the optimization with a message that names its class.
        if (!(expression instanceof ResourceAwareStringExpression)) {
            String message = RB.getStringResource("CalculationResolver.resolveCalculation.not.ResourceAwareStringExpression.exception.txt");
            // This assumes the expression is not null; a data item with no expression would throw
            // a NullPointerException here.
            message = MessageFormat.format(message, expression.getClass().getName());
            throw new OptimizationException(message);
        }

        return (ResourceAwareStringExpression) expression;
    }

    private void addDataItemToOptimizedDataSelection(DataItem dataItem) throws OptimizationException {
        // Create a data item reference
        DataItemReference dataItemReference = _dataItemHelper.newDataItemReference(_optimizedDataSelection, dataItem);
        try {
            // Register the reference
            _dataItemHelper.addResultItem(_optimizedDataSelection, dataItemReference, null);
            // Set after addResultItem, so if the add fails the result set ID is never copied.
            dataItemReference.setResultSetID(dataItem.getResultSetID());
        } catch (MetadataException e) {
            String message = RB.getStringResource("CalculationResolver.optimizer.addDataItem.MetadataException.txt");
            throw new OptimizationException(e, message);
        }
    }

    private void addColumnToOptimizedDataSelection(QualifiedColumn column) throws OptimizationException {
        DataSelectionSearcher dataSelectionSearcher = _dataSelectionSearcherFactory.newInstance(_optimizedDataSelection);

        // An existing reference to this column means nothing needs to be done.
        DataItemReference dataItemReference = dataSelectionSearcher.findDataItemReference(column);
        if (dataItemReference == null) {
            // Find the data item on the result-item-map
            DataItem dataItem = dataSelectionSearcher.findDataItemOnMap(column);
            // When the column is found neither as a reference nor on the result-item map, it is
            // skipped without any error.
            if (dataItem != null) {
                // Register it
                if (dataItem instanceof DataItemReference) {
                    // An item that is already a reference is added directly instead of wrapping it
                    // in another reference.
                    dataItemReference = (DataItemReference) dataItem;
                } else {
                    dataItemReference = _dataItemHelper.newDataItemReference(_optimizedDataSelection, dataItem);
                }

                _dataItemHelper.addResultItem(_optimizedDataSelection, dataItemReference, null);
            }
        }
    }

    /**
     * Getter method for the computations property. This property provides
     * access to the Calculation objects created by this class.
     * 
     * @return A {@link Computations} containing all the Calculation objects.
     */
    public Computations getComputations() {
        return _computations;
    }

    /**
     * Setter method used to overwrite the default {@link DataItemHelper}
     * instance.
     * 
     * @param dataItemHelper
     *            A <code>DataItemHelper</code> object.
     */
    public void setDataItemHelper(DataItemHelper dataItemHelper) {
        _dataItemHelper = dataItemHelper;
    }

    /**
     * Setter method used to overwrite the default {@link IqHelper} instance.
     * 
     * @param iqHelper
     *            A <code>IqHelper</code> object.
     */
    public void setIqHelper(IqHelper iqHelper) {
        _iqHelper = iqHelper;
    }

    /**
     * Setter method used to overwrite the default {@link DataSelectionSearcherFactory}
     * instance.
     * 
     * @param dataSelectionSearcherFactory
     *            A {@link DataSelectionSearcherFactory} object.
     */
    public void setDataSelectionSearcherFactory(DataSelectionSearcherFactory dataSelectionSearcherFactory) {
        _dataSelectionSearcherFactory = dataSelectionSearcherFactory;
    }
}
