/*
 * Wraps a data selection in a look-through selection by delegating to the metadata library's
 * static factory of the same name. When debug logging is on, it logs the input selection and the
 * created result.
 */
package com.ralnoro.report.render.optimizer.util;

import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.LookThroughDataSelection;
import com.ralnoro.report.render.RendererLogger;

public class DefaultDataSelectionFactory implements DataSelectionFactory {
	private static Class<DefaultDataSelectionFactory> MY_CLASS = DefaultDataSelectionFactory.class;

	/* (non-Javadoc)
	 * @see com.ralnoro.report.render.optimizer.util.DataSelectionFactory#newLookThroughDataSelection(com.ralnoro.iquery.metadata.business.DataSelection)
	 */
	@Override
	public DataSelection newLookThroughDataSelection(final DataSelection dataSelection) {
		String METHOD_NAME = "newLookThroughDataSelection(dataSelection)";

		LookThroughDataSelection newDataSelection = com.ralnoro.iquery.metadata.business.DataSelectionFactory.newLookThroughDataSelection(dataSelection);
		// Both logging calls sit inside this check, so nothing is logged and no log arguments are
		// built while debug is off.
		if (RendererLogger.isDebugEnabled(MY_CLASS)) {
			RendererLogger.debug(MY_CLASS, this, METHOD_NAME, METHOD_NAME, dataSelection);
			RendererLogger.exit(MY_CLASS, METHOD_NAME, newDataSelection);
		}

		return (DataSelection) newDataSelection;
	}
}
