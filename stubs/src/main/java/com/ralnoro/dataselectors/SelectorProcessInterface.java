// Stand-in for the platform's dataselectors part: a selector model that applies the request's properties bean.
package com.ralnoro.dataselectors;

import java.util.Map;

public interface SelectorProcessInterface {
	/** The bean that the request's parameters are applied to. */
	Object getPropertiesBean();

	/** Applies the properties bean; returns the event information (an "EXCEPTION_OCCURRED" entry tells of a failure). */
	Map process();
}
