package com.ralnoro.report.render.drillstate;

import com.ralnoro.iquery.intelligentquery.BusinessQueryProviderInterface;
import com.ralnoro.iquery.metadata.business.BusinessQuery;

/**
 * DefaultBusinessQueryProviderFactory returns a new BusinessQueryProviderContentsChangedSource.
 */
public class DefaultBusinessQueryProviderFactory implements BusinessQueryProviderFactory
{

    /**
     * Creates the default BusinessQueryProvider - a new BusinessQueryProviderContentsChangedSource.
     * 
     * @param businessQuery the BusinessQuery for which the BusinessQueryProvider
     * is to be created.
     * @return a new BusinessQueryProvider.
     */
    public BusinessQueryProviderInterface newInstance(BusinessQuery businessQuery)
    {
        // A new provider is built on every call, so two callers never share one for the same
        // query.
        return new BusinessQueryProviderContentsChangedSource(businessQuery);
    }
}
