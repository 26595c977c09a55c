// Stand-in for the platform's iquery.metadata.business (query business model): the BusinessRule interface.
package com.ralnoro.iquery.metadata.business;

public interface BusinessRule extends BusinessModelObject {
}
