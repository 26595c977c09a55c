package com.ralnoro.report.render.models.navigation.data;

import com.ralnoro.iquery.dataretrieval.QueryConnectorInterface;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.report.render.models.DataConnectionException;

/**
 * DESC
 */
public interface ByGroupDataExtractorFactory
{
    ByGroupDataExtractor newByGroupDataExtractor(BusinessQuery businessQuery, QueryConnectorInterface queryConnector) throws DataConnectionException;
}
