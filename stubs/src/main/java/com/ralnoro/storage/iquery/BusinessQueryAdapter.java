// Stand-in for the platform's storage.iquery (query engine adapters): a data model fed by a business query.
package com.ralnoro.storage.iquery;

import com.ralnoro.iquery.execution2.ExecutionException;
import com.ralnoro.iquery.intelligentquery.BusinessQueryProviderInterface;
import com.ralnoro.iquery.intelligentquery.QueryConnectionInterface;

public interface BusinessQueryAdapter extends BusinessQueryProviderInterface {
	void setFormattedDataReturned(boolean formatted);
	void close() throws ExecutionException;
	QueryConnectionInterface getQueryConnector();
}
