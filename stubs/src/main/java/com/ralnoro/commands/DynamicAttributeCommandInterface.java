// Stand-in for the platform's commands (viewer commands): a command whose parameters are set as named attributes before it runs.
package com.ralnoro.commands;

import com.ralnoro.entities.AttributeSetException;

public interface DynamicAttributeCommandInterface {
	void setAttribute(String name, Object value) throws AttributeSetException;

	Object getAttribute(String name);

	void execute(Object target);
}
