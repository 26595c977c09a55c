// Stand-in for the platform's dataselectors part: a selector model whose choices are written back to its data.
package com.ralnoro.dataselectors;

import java.util.Map;

public interface SelectorCommitInterface {
	/** Writes the choices back; returns the event information (an "EXCEPTION_OCCURRED" entry tells of a failure). */
	Map commit();
}
