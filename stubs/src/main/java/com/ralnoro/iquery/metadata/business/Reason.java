// Stand-in for the platform's iquery.metadata.business (query business model (information maps, data items, filters, queries)): the Reason interface.
package com.ralnoro.iquery.metadata.business;

public interface Reason {
	Object getObject();
	boolean getReason();
	Object getReasonString();
	boolean getSubReason();
}
