/*
 * Prepares and runs a parent query on the data selection inherited from OptimizedQueryModel. It
 * first captures formatting, then rewrites the selection in place to aggregated or detailed form
 * according to the constructor flag, and then restores filter formatting. If info logging is on,
 * it logs the physical query. It then runs the selection through the supplied connector and closes
 * the result. Because the selection is changed in place, callers that read it after executeQuery
 * see the aggregated or detailed form, and metadata or query failures reach them as
 * OptimizationException.
 */
package com.ralnoro.report.render.optimizer.models;

import com.ralnoro.iquery.dataretrieval.QueryConnector;
import com.ralnoro.iquery.dataretrieval.QueryConnectorInterface;
import com.ralnoro.iquery.execution2.ResultSetInterface;
import com.ralnoro.iquery.intelligentquery.IntelligentQueryException;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.report.render.RendererLogger;
import com.ralnoro.report.render.optimizer.OptimizationException;
import com.ralnoro.report.render.optimizer.models.collections.FormattingInfo;
import com.ralnoro.report.render.optimizer.util.ParentQueryUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Represents a parent query, which is executed either aggregated or detailed.
 */
public class ParentQueryModel extends OptimizedQueryModel {

    /**
     * Fixed at construction, so every call to executeQuery on one instance takes the same branch
     * (makeAggregated when true, makeDetailed when false).
     */
    private final boolean _isAggregated;

    public ParentQueryModel(boolean isAggregated) {
        _isAggregated = isAggregated;
    }

    // Executes the parent query

    public void executeQuery(QueryConnectorInterface queryConnector)
            throws OptimizationException {

        // Retrieve the original formatting information for the parent data selection
        // before any changes occur.
        FormattingInfo formattingInfo = ParentQueryUtil.getFormattingInfo(getDataSelection());

        // Formatting was captured before this block because makeAggregated and makeDetailed change
        // the selection, and resolveFilterFormatting below needs the values from before that
        // change.
        try {
            if (_isAggregated) {
                if (RendererLogger.isInfoEnabled(ParentQueryModel.class)) {
                    RendererLogger.info(RB.getStringResource("ParentQueryModel.executeQuery.aggregateOnParent.log.txt"), ParentQueryModel.class);
                }
                ParentQueryUtil.makeAggregated(getDataSelection());
            } else {
                if (RendererLogger.isInfoEnabled(ParentQueryModel.class)) {
                    RendererLogger.info(RB.getStringResource("ParentQueryModel.executeQuery.noAggregateOnParent.log.txt"), ParentQueryModel.class);
                }
                ParentQueryUtil.makeDetailed(getDataSelection());
            }
        } catch (MetadataException e) {
            throw new OptimizationException(e,
                RB.getStringResource("ParentQueryModel.optimizer.executeQuery.makeDetailed.OptimizationException.txt"));
        }

        // Now reapply the original formatting information to the data items that
        // exist in the new data selection if any filters exist.
        ParentQueryUtil.resolveFilterFormatting(getDataSelection(), formattingInfo);

        // Logging runs only after the rewrite and the formatting pass, so the logged physical
        // query matches the one executed next.
        logQuery();

        // The connector takes a list of selections; this one holds only the parent selection, and
        // the returned map is keyed by that selection's ID.
        List queryList = new ArrayList();
        queryList.add(getDataSelection());

        try {
            Map map = queryConnector.retrieveQueryResultMap(queryList);
            // The result set is looked up only so it can be closed; no rows are read here, so the
            // value of this method lies in running the query and in the rewrite of the selection.
            ResultSetInterface resultSet = (ResultSetInterface) map.get(getDataSelection().getID());
            queryConnector.closeResult(resultSet);
        } catch (IntelligentQueryException e) {
            throw new OptimizationException(e,
                RB.getStringResource("ParentQueryModel.optimizer.executeQueryOptimizationException.txt"));
        }
    }

    /**
     * Creates its own QueryConnector instead of using the one passed to executeQuery, and builds
     * the physical query only when info logging is enabled, so an IntelligentQueryException from
     * getPhysicalQuery can surface only with that logging on.
     */
    private void logQuery() throws OptimizationException {
        if (RendererLogger.isInfoEnabled(ParentQueryModel.class)) {
            RendererLogger.info("Executing Parent Query!", ParentQueryModel.class);
            try {
                QueryConnector queryConnector = new QueryConnector();
                String queryString = queryConnector.getPhysicalQuery(getDataSelection());

                RendererLogger.info(queryString, ParentQueryModel.class);
            } catch (IntelligentQueryException e) {
                throw new OptimizationException(e,
                    RB.getStringResource("ParentQueryModel.optimizer.executeQueryOptimizationException.txt"));
            }
        }
    }
}
