/*
 * Runs a business query once through a query connector and turns its result into an array of BY
 * group rows, all during construction. The constructor records the query's result items, then
 * prepare forces the item format type, sets the OLAP drill-up-ignored property, executes the query
 * and passes the result set to an extractor made by the factory. The rows are copied out before
 * the result set is closed and the property reset, so getByGroupData and getDataItems later only
 * return stored values.
 */
package com.ralnoro.report.render.models.navigation.data;

import com.ralnoro.iquery.dataretrieval.QueryConnectorInterface;
import com.ralnoro.iquery.execution2.ExecutionException;
import com.ralnoro.iquery.execution2.ResultSetInterface;
import com.ralnoro.iquery.intelligentquery.IntelligentQueryException;
import com.ralnoro.iquery.intelligentquery.QueryConnectionInterface;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.BusinessQueryProperty;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.SelectedItem;
import com.ralnoro.report.render.RendererLogger;
import com.ralnoro.report.render.models.DataConnectionException;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Executes the business query through the connection and extracts
 * the distinct values for the data items a page is grouped by.
 *
 */

public class ByGroupDataExecuteThenExtract implements ByGroupDataExtractor {

    /**
     * Result items of the query as a DataSelection; the extractors use their count as the number
     * of columns in each row.
     */
    private final List _dataItems;

    private final ByGroupRowDataInterface[] _byGroupRowData;
    private final ByGroupDataExtractorFactory _bygroupDataExtractorFactory;

    public ByGroupDataExecuteThenExtract(BusinessQuery businessQuery,
            QueryConnectorInterface queryConnector)
            throws DataConnectionException {

        this(businessQuery, queryConnector,
                new DefaultByGroupDataExtractorFactory());
    }

    public ByGroupDataExecuteThenExtract(BusinessQuery businessQuery,
            QueryConnectorInterface queryConnector,
            ByGroupDataExtractorFactory bygroupDataExtractorFactory)
            throws DataConnectionException {

        // Both fields must be set before prepare runs, because prepare reads getDataItems() and
        // extractByGroupData uses the factory.
        _bygroupDataExtractorFactory = bygroupDataExtractorFactory;
        _dataItems = ((DataSelection) businessQuery).getResultItems();
        _byGroupRowData = prepare(businessQuery, queryConnector);
    }

    private ByGroupRowDataInterface[] prepare(BusinessQuery businessQuery,
            QueryConnectionInterface queryConnector)
            throws DataConnectionException {

        List items = businessQuery.getSelectedItems();
        // Every selected item gets format type 1 before execution, and it stays set on the
        // caller's query after construction.
        for (Iterator i = items.iterator(); i.hasNext();) {
            SelectedItem item = (SelectedItem) i.next();
            item.setFormatType(1);
        }

        List queryList = new LinkedList();

        try {
            // Set before execution and set back to false in the finally block; if setting it
            // fails, the query is never run and the error is rethrown as DataConnectionException.
            businessQuery.setQueryProperty(
                    BusinessQueryProperty.BUSINESS_QUERY_OLAP_DRILLUP_IGNORED_WHEN_GETTING_BYGROUP_VALUES,
                    true);
        } catch (MetadataException e) {
            final String message = RB
                    .getStringResource("ByGroupDataExecuteThenExtract.prepare.IntelligentQery.exception.txt");
            throw new DataConnectionException(e, message);
        }

        queryList.add(businessQuery);

        ResultSetInterface resultSetInterface = null;
        try {
            Map resultMap = queryConnector.retrieveQueryResultMap(queryList);
            // The result map is keyed by query ID. Extraction has to finish inside this try,
            // because the finally block closes the result set.
            resultSetInterface = (ResultSetInterface) resultMap
                    .get(businessQuery.getID());
            return extractByGroupData(getDataItems(), resultSetInterface,
                    businessQuery);
        } catch (IntelligentQueryException e) {
            final String message = RB
                    .getStringResource("ByGroupDataExecuteThenExtract.prepare.IntelligentQery.exception.txt");
            throw new DataConnectionException(e, message);
        } finally {
            // Cleanup failures are logged rather than thrown, so they neither replace the returned
            // rows nor hide an exception already in flight. If close throws ExecutionException,
            // control jumps to the outer catch and the property is not set back to false.
            try {
                if (resultSetInterface != null)
                    resultSetInterface.close();
                try {
                    businessQuery
                            .setQueryProperty(
                                    BusinessQueryProperty.BUSINESS_QUERY_OLAP_DRILLUP_IGNORED_WHEN_GETTING_BYGROUP_VALUES,
                                    false);
                } catch (MetadataException e) {
                    final String message = RB
                            .getStringResource("ByGroupDataExecuteThenExtract.prepare.close.logging.txt");
                    RendererLogger.error(message,
                            ByGroupDataExecuteThenExtract.class, e);
                }
            } catch (ExecutionException e) {
                final String message = RB
                        .getStringResource("ByGroupDataExecuteThenExtract.prepare.close.logging.txt");
                RendererLogger.error(message,
                        ByGroupDataExecuteThenExtract.class, e);
            }
        }
    }

    public List getDataItems() {
        return _dataItems;
    }

    public ByGroupRowDataInterface[] getByGroupData() {
        return _byGroupRowData;
    }

    /**
     * With the default factory, the second extractor reads the still-open result set in its own
     * constructor, and its rows are returned here.
     */
    private ByGroupRowDataInterface[] extractByGroupData(List dataItems,
            ResultSetInterface resultSetInterface, BusinessQuery businessQuery)
            throws DataConnectionException {

        return _bygroupDataExtractorFactory.newByGroupDataExtractor(dataItems,

        resultSetInterface, businessQuery).getByGroupData();
    }
}
