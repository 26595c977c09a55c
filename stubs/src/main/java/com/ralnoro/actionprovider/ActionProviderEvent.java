// Stand-in for the platform's actionprovider (action providers): an event from a viewer's source with its values.
package com.ralnoro.actionprovider;

import java.util.EventObject;
import java.util.Map;

public class ActionProviderEvent extends EventObject {
	private final Map _values;

	public ActionProviderEvent(Object source, Map values) {
		super(source);
		_values = values;
	}

	public Map getValues() { return _values; }
}
