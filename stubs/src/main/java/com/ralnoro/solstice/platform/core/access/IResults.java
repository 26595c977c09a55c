// Stand-in for the platform's solstice.platform.core.access: the outcome of a deployment agent command (0: done, 4: failed).
package com.ralnoro.solstice.platform.core.access;

public interface IResults {
	int getStatus();
	int getSubstatus();
	String getMessage();
	Exception getException();
}
