// Stand-in for the platform's dataselectors part: the model of the exception highlighting selector: its rules by ID.
package com.ralnoro.dataselectors.exceptionhighlighting;

import com.ralnoro.dataselectors.SelectorCommitInterface;
import com.ralnoro.dataselectors.SelectorProcessInterface;
import java.util.Map;

public interface ExceptionHighlightingSelectorInterface extends SelectorProcessInterface, SelectorCommitInterface {
	/** The rules by ID (the live map). */
	Map getRules();
}
