// Stand-in for the platform's commands (viewer commands): a command that reports whether it changed the contents of its target, and the event it raises.
package com.ralnoro.commands;

import java.util.HashMap;

public interface ContentsChangedInterface {
	boolean isContentsChanged();

	HashMap getEventInfo();

	Object getEventSource();

	void setEventSource(Object eventSource);
}
