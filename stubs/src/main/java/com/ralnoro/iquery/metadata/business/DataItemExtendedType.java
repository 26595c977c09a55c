// Stand-in for the platform's iquery.metadata.business (query business model): the DataItemExtendedType values.
package com.ralnoro.iquery.metadata.business;

public enum DataItemExtendedType {
	HTML
}
