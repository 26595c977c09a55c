/*
 * Creates a new DefaultDataSelectionSearcher bound to the given data selection on each call; no
 * searcher is cached or shared between calls.
 */
package com.ralnoro.report.render.optimizer.util;

import com.ralnoro.iquery.metadata.business.DataSelection;

public class DefaultDataSelectionSearcherFactory implements DataSelectionSearcherFactory {

	/* (non-Javadoc)
	 * @see com.ralnoro.report.render.optimizer.util.DataSelectionSearcherFactory#newInstance(com.ralnoro.iquery.metadata.business.DataSelection)
	 */
	@Override
	public DataSelectionSearcher newInstance(DataSelection dataSelection) {
		return new DefaultDataSelectionSearcher(dataSelection);
	}
}
