package com.ralnoro.report.render.drillstate;

import com.ralnoro.iquery.intelligentquery.BusinessQueryProviderInterface;
import com.ralnoro.iquery.metadata.business.BusinessQuery;

/**
 * DESC
 */
public interface BusinessQueryProviderFactory
{
    BusinessQueryProviderInterface newInstance(BusinessQuery businessQuery);
}
