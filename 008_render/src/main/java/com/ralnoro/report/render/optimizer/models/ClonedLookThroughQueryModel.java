/*
 * Keeps a private clone of the first business query of an IQData, so the optimizer can rework the
 * clone while the original stays reachable through the getOriginal methods. cloneBusinessQuery
 * must run first. getBusinessQuery returns the clone field, and the inherited getDataSelection
 * reaches the selection through that override, so before cloning both yield null.
 * resolveComputations then gathers each result item that has a user-typed aggregation into a
 * Calculation and removes that item from the cloned selection. It then maps every column the item
 * references to a data item reference in the clone, reusing a reference already present or adding
 * one built from the original's information map.
 */
package com.ralnoro.report.render.optimizer.models;

import com.ralnoro.iquery.generation2.GenerationException;
import com.ralnoro.iquery.metadata.InvalidIDException;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemReference;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.InformationMap;
import com.ralnoro.iquery.metadata.business.QualifiedColumn;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.expr.ResourceAwareStringExpression;
import com.ralnoro.iquery.strategies.sas.oma.CloneDataSelectionFactory;
import com.ralnoro.report.models.data.IQData;
import com.ralnoro.report.render.RenderTextResourceBundle;
import com.ralnoro.report.render.optimizer.OptimizationException;
import com.ralnoro.report.render.optimizer.models.collections.Calculation;
import com.ralnoro.report.render.optimizer.models.collections.Computations;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ClonedLookThroughQueryModel extends LookThroughQueryModel {

    /**
     * Null until cloneBusinessQuery runs; the getBusinessQuery override returns it as is.
     */
    private BusinessQuery _clonedBusinessQuery = null;
    /**
     * Calculations found by resolveComputations, with their column mappings filled in; null until
     * that method runs.
     */
    private Computations _computations = null;
    // Cached class literal for DataItem
    static Class dataItemClass;

    /**
     * Only hands the IQData to the base class; no clone exists yet.
     */
    public ClonedLookThroughQueryModel(IQData iqData) {
        super(iqData);
    }

    /**
     * Make a new clone of the businessQuery.
     *
     * @throws OptimizationException
     */
    public void cloneBusinessQuery() throws OptimizationException {
        try {
            BusinessQuery originalBusinessQuery = getOriginalBusinessQuery();
            // The original query is cast to DataSelection, so the query the IQData holds must be
            // one; a GenerationException from cloning and a MetadataException get separate
            // messages.
            _clonedBusinessQuery = CloneDataSelectionFactory.createCloneDataSelection((DataSelection) originalBusinessQuery);
            _clonedBusinessQuery.setID(originalBusinessQuery.getID());
        } catch (GenerationException e) {
            throw new OptimizationException(e, RenderTextResourceBundle
			.getStringResource("ClonedLookThroughQueryModel.optimizer.cloneBusinessQuery.clone.OptimizationException.txt"));
        } catch (MetadataException e) {
            throw new OptimizationException(e, RenderTextResourceBundle
			.getStringResource("ClonedLookThroughQueryModel.optimizer.cloneBusinessQuery.setId.OptimizationException.txt"));
        }
    }

    /**
     * Return the original BusinessQuery.
     *
     * @return BusinessQuery.
     * @throws OptimizationException
     */
    public BusinessQuery getOriginalBusinessQuery() throws OptimizationException {
    	// super is required here, because a plain getBusinessQuery call would reach the override
    	// below and return the clone.
    	return super.getBusinessQuery();
    }

    /**
     * Return the original DataSelection.
     *
     * @return DataSelection.
     * @throws OptimizationException
     */
    public DataSelection getOriginalDataSelection() throws OptimizationException {
    	// retrieveDataItemFromMap takes its InformationMap from this original selection, not from
    	// the clone.
    	DataSelection dataSelection = (DataSelection) getOriginalBusinessQuery().getBusinessModel();
    	return dataSelection;
    }

    /**
     * OVERRIDE. Return the cloned BusinessQuery, which is the
     * thing you should use.
     *
     * @return BusinessQuery.
     * @throws OptimizationException
     */

    public BusinessQuery getBusinessQuery () throws OptimizationException {
    	return _clonedBusinessQuery;
    }

    /**
     * OVERRIDE. Return the cloned DataSelection. which is the thing
     * you should use.
     *
     * @return DataSelection.
     * @throws OptimizationException
     */
    public DataSelection getDataSelection() throws OptimizationException {
    	// The inherited method calls getBusinessQuery, which dispatches to the override above, so
    	// this yields the cloned query's business model, or null before cloning.
    	return super.getDataSelection();
    }

    public void resolveComputations() throws OptimizationException {
    	// Collection finishes before any item is removed or added, so the scan over result items
    	// never sees the selection change under it.
    	_computations = retrieveComputedColumnsInfo();
    	resolveComputedColumns(_computations);
    }

    /**
     * Builds one Calculation for each result item of the cloned selection whose
     * containsUserTypedAggregation is true, keyed by the item's ID and holding its expression and
     * directly referenced items; other items are skipped, and an empty selection gives an empty
     * Computations.
     */
    private Computations retrieveComputedColumnsInfo() throws OptimizationException {
        DataSelection dataSelection = getDataSelection();
        List resultDataItems = new ArrayList();

        Computations computations = new Computations();

        for (Iterator it = dataSelection.getResultItems().iterator(); it.hasNext();) {
            DataItem dataItem = (DataItem) it.next();
            try {
                if (dataItem.containsUserTypedAggregation()) {

                    ExpressionInterface expression = dataItem.getExpression();
                    Calculation calculation = new Calculation(dataItem.getID());
                    // The cast requires such an item's expression to be a
                    // ResourceAwareStringExpression; another type throws ClassCastException, which
                    // neither catch below handles.
                    ResourceAwareStringExpression resourceAwareStringExpression = (ResourceAwareStringExpression) expression;

                    calculation.setDirectlyReferencedItems(resourceAwareStringExpression
                        .getDirectlyReferencedItems());
                    calculation.setExpression(resourceAwareStringExpression);

                    computations.addCalculation(calculation);
                }

            } catch (InvalidIDException e) {
                // ID and metadata failures carry the same message, and the first failing item
                // stops the scan.
                throw new OptimizationException(e, RenderTextResourceBundle
				.getStringResource("ClonedLookThroughQueryModel.optimizer.retrieveComputedColumnsInfo.OptimizationException.txt"));
            } catch (MetadataException e) {
                throw new OptimizationException(e, RenderTextResourceBundle
				.getStringResource("ClonedLookThroughQueryModel.optimizer.retrieveComputedColumnsInfo.OptimizationException.txt"));
            }
        }
        return computations;
    }

    /**
     * For each calculation, drops its own item from the clone, then gives every directly
     * referenced column a reference in the clone and records the column-to-reference pair.
     * Example: a calculation over columns A and B, where only A already has a result reference,
     * reuses A's reference and adds one new reference for B.
     */
    private void resolveComputedColumns(Computations computations) throws OptimizationException {
        for (Iterator it1 = computations.getCalculations().iterator(); it1.hasNext();) {
            Calculation calculation = (Calculation) it1.next();
            String dataItemID = calculation.getId();
            List columns = calculation.getDirectlyReferencedItems();

            // Remove the dataItem from the dataselection
            try {
                // Lookup and both removals go through the cloned selection, and the item is
                // dropped from the result items and the business items alike.
                DataItem dataItem = (DataItem) getDataSelection()
                                                .getBusinessItemByID(dataItemID);
                getDataSelection().removeResultItem(dataItem);
                getDataSelection().removeBusinessItem(dataItem);
            } catch (MetadataException e) {
                throw new OptimizationException(e, RenderTextResourceBundle
				.getStringResource("ClonedLookThroughQueryModel.optimizer.resolveComputedColumns.OptimizationException.txt"));
            }

            for (Iterator it2 = columns.iterator(); it2.hasNext();) {
                QualifiedColumn column = (QualifiedColumn) it2.next();

                // First, determine if the DataItem already exists
                try {
                    DataItemReference dataItemReference = retrieveDataItemForColumn(column);
                    // Null means no result item of the clone currently holds this exact column
                    // object.
                    if (dataItemReference == null) {
                        // Get the actual DataItem from the information map
                        DataItem dataItem = retrieveDataItemFromMap(column);
                        dataItemReference = getDataSelection()
                                                .newDataItemReference(dataItem);
                        getDataSelection().addBusinessItem(dataItemReference);
                        // The new reference joins both the business items and the result items,
                        // with the role the clone reports for the map's data item.
                        getDataSelection().addResultItem(dataItemReference,
                                getDataSelection()
                                            .getResultItemRole(dataItem));
                    }

                    // Runs for reused and new references alike, so each referenced column ends up
                    // mapped.
                    calculation.addMapping(column, dataItemReference);
                } catch (MetadataException e) {
                    throw new OptimizationException(e, RenderTextResourceBundle
					.getStringResource("ClonedLookThroughQueryModel.optimizer.resolveComputedColumns.OptimizationException.txt"));
                }
            }
        }
    }

    /**
     * Scans the DataItem resources of the original selection's InformationMap and returns the
     * first whose expression is a QualifiedColumn equal to the given one. The loop stops at that
     * match, and null comes back when nothing matches. The DataItem class is looked up once and
     * cached in the static field.
     */
    private DataItem retrieveDataItemFromMap(QualifiedColumn column)
        throws OptimizationException {
        DataItem dataItem = null;
        for (Iterator it = ((InformationMap) getOriginalDataSelection()
                                                            .getBaseModel()).getResources(dataItemClass == null ? (dataItemClass = class$("com.ralnoro.iquery.metadata.business.DataItem")) : dataItemClass)
                                                                            .iterator(); (it.hasNext() && (dataItem == null));) {
            DataItem currentDataItem = (DataItem) it.next();
            ExpressionInterface expr = currentDataItem.getExpression();
            if (expr instanceof QualifiedColumn) {
                QualifiedColumn qColumn = (QualifiedColumn) expr;

                if (qColumn.equals(column)) {
                    dataItem = currentDataItem;
                }
            }
        }
        return dataItem;
    }

    /**
     * Returns the first result item of the cloned selection whose QualifiedColumn expression holds
     * the very same column object as the given one (compared with ==, not equals), or null. Every
     * result item is cast to DataItemReference on the way.
     */
    private DataItemReference retrieveDataItemForColumn(QualifiedColumn column)
        throws OptimizationException {
        DataItemReference reference = null;
        DataSelection dataSelection = getDataSelection();

        for (Iterator it = dataSelection.getResultItems().iterator();
                 (it.hasNext() && (reference == null));) {
            DataItemReference currentReference = (DataItemReference) it.next();
            ExpressionInterface expr = currentReference.getExpression();
            if (expr instanceof QualifiedColumn) {
                QualifiedColumn qColumn = (QualifiedColumn) expr;

                if (column.getColumn() == qColumn.getColumn()) {
                    reference = currentReference;
                }
            }
        }

        return reference;
    }

    /**
     * Null until resolveComputations has run.
     */
    public Computations getComputations() {
        return _computations;
    }

    /**
     * Loads a class by name for the cached DataItem field and turns a ClassNotFoundException into
     * a NoClassDefFoundError.
     */
    static Class class$(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException classnotfoundexception) {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }

}
