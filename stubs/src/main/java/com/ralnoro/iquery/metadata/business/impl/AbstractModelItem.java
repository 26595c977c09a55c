// Stand-in for the platform's iquery.metadata.business.impl (query business model): the AbstractModelItem interface.
package com.ralnoro.iquery.metadata.business.impl;

public interface AbstractModelItem {
}
