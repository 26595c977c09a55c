package com.ralnoro.report.render.models;

import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.LookThroughDataSelection;
import com.ralnoro.report.render.RendererLogger;

/**
 * Implements DataSelectionFactory, adding debug tracing
 * on the newLookThroughDataSelection method.
 * 
 */
public class DefaultDataSelectionFactory implements DataSelectionFactory
{
	private static Class MY_CLASS = DefaultDataSelectionFactory.class;

	/**
	 * Create a new DataSelection object representing this look through or reverse drill through path
	 * 
	 * @param parentDataSelection <code>DataSelection</code>
	 * @return A new <code>LookThroughDataSelection</code> instance
	 */
	public LookThroughDataSelection newLookThroughDataSelection(DataSelection parentDataSelection) {
		final String METHOD_NAME = "newLookThroughDataSelection(parentDataSelection)";

		// Creation is delegated to the metadata library's factory; this class only adds tracing,
		// so the returned instance is the one that factory builds.
		LookThroughDataSelection ds = com.ralnoro.iquery.metadata.business.DataSelectionFactory.newLookThroughDataSelection(parentDataSelection);
		// Tracing is guarded so the debug and exit calls cost nothing when debug logging is off;
		// the selection is returned either way.
		if (RendererLogger.isDebugEnabled(MY_CLASS)) {
			RendererLogger.debug(MY_CLASS,
				this,
				METHOD_NAME,
				METHOD_NAME, 
				parentDataSelection);
			RendererLogger.exit(MY_CLASS,
				METHOD_NAME,
				ds);
		}
		return ds;
	}
}
