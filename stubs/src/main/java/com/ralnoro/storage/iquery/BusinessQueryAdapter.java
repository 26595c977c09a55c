// Stand-in for the platform's storage.iquery (query engine adapters): a data model fed by a business query.
package com.ralnoro.storage.iquery;

import com.ralnoro.iquery.intelligentquery.BusinessQueryProviderInterface;

public interface BusinessQueryAdapter extends BusinessQueryProviderInterface {
	void setFormattedDataReturned(boolean formatted);
}
