// Stand-in for the platform's iquery.metadata.business (query business model): the LookupList interface.
package com.ralnoro.iquery.metadata.business;

public interface LookupList {
}
