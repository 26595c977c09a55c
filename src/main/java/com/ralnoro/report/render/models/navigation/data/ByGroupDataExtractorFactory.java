/*
 * Builds by-group data extractors in two ways: from a business query and the connector to query
 * through, or from data items and a result set already in hand, with the business query alongside.
 */
package com.ralnoro.report.render.models.navigation.data;

import com.ralnoro.iquery.dataretrieval.QueryConnectorInterface;
import com.ralnoro.iquery.execution2.ResultSetInterface;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.report.render.models.DataConnectionException;

import java.util.List;

/**
 * Creates by group data extractors.
 */
public interface ByGroupDataExtractorFactory
{
    ByGroupDataExtractor newByGroupDataExtractor(BusinessQuery businessQuery, QueryConnectorInterface queryConnector) throws DataConnectionException;

    ByGroupDataExtractor newByGroupDataExtractor(List dataItems, ResultSetInterface resultSetInterface, BusinessQuery businessQuery) throws DataConnectionException;
}
