// Stand-in for the platform's commands (viewer commands): a command whose parameters are set as named attributes before it runs.
package com.ralnoro.commands;

public interface DynamicAttributeCommandInterface {
	void setAttribute(String name, Object value);

	Object getAttribute(String name);

	void execute(Object target);
}
