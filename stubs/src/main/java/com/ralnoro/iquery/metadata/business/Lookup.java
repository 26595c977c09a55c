// Stand-in for the platform's iquery.metadata.business (query business model): the Lookup interface.
package com.ralnoro.iquery.metadata.business;

public interface Lookup {
}
