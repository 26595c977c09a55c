// Stand-in for the platform's iquery.metadata.business (query business model): an item with an ID.
package com.ralnoro.iquery.metadata.business;

import com.ralnoro.iquery.metadata.InvalidIDException;

public interface ModelItemWithIdentity {
	String getID() throws InvalidIDException;
}
