/*
 * Creates BY group extractors in two ways: from a query and a connector, which executes the query,
 * or from an already executed result, where the kind of underlying result set picks the extractor.
 */
package com.ralnoro.report.render.models.navigation.data;

import com.ralnoro.iquery.dataretrieval.QueryConnectorInterface;
import com.ralnoro.iquery.execution2.ExecutionException;
import com.ralnoro.iquery.execution2.ResultSetInterface;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.report.render.models.DataConnectionException;
import com.ralnoro.storage.olap.OLAPDataSetInterface;

import java.sql.ResultSet;
import java.util.List;

public class DefaultByGroupDataExtractorFactory implements ByGroupDataExtractorFactory {

    public ByGroupDataExtractor newByGroupDataExtractor(
            BusinessQuery businessQuery, QueryConnectorInterface queryConnector)
            throws DataConnectionException {

        // No factory is passed, so the new extractor makes a fresh
        // DefaultByGroupDataExtractorFactory for its second step.
        return new ByGroupDataExecuteThenExtract(businessQuery, queryConnector);
    }

    public ByGroupDataExtractor newByGroupDataExtractor(List dataItems,
            ResultSetInterface resultSetInterface, BusinessQuery businessQuery)
            throws DataConnectionException {

        Object resultSet;
        try {
            resultSet = resultSetInterface.getResultSet();
        } catch (ExecutionException e) {
            final String message = RB
                    .getStringResource("DefaultByGroupDataExtractorFactory.newByGroupDataExtractor.Execution.exception.txt");
            throw new DataConnectionException(e, message);
        }

        // An OLAP data set goes to the OLAP extractor; anything else is cast to
        // java.sql.ResultSet, so a result of another type fails with ClassCastException.
        if (resultSet instanceof OLAPDataSetInterface)
            return new OlapByGroupDataExtractor(dataItems,
                    (OLAPDataSetInterface) resultSet, businessQuery);

        // Otherwise it is a relational result set
        return new RelationalByGroupDataExtractor(dataItems,
                (ResultSet) resultSet, businessQuery);
    }
}
