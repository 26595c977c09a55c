package com.ralnoro.report.render.drillstate;

import com.ralnoro.iquery.intelligentquery.BusinessQueryProviderInterface;
import com.ralnoro.iquery.metadata.business.BusinessQuery;

/**
 * Creates the business query providers that wrap business queries.
 */
public interface BusinessQueryProviderFactory
{
    /**
     * The provider returned supplies the given business query.
     */
    BusinessQueryProviderInterface newInstance(BusinessQuery businessQuery);
}
