// Stand-in for the platform's iquery.metadata.business (query business model): the TotalingType values.
package com.ralnoro.iquery.metadata.business;

public enum TotalingType {
	ALLTOTAL
}
