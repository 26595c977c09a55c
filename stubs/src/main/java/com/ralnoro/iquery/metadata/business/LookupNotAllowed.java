// Stand-in for the platform's iquery.metadata.business (query business model): the LookupNotAllowed interface.
package com.ralnoro.iquery.metadata.business;

public interface LookupNotAllowed {
}
