// Stand-in for the platform's rpf part: the values (and formatted values) of variables by name, and the drill level.
package com.ralnoro.rpf.data;

import java.util.HashMap;
import java.util.Map;

public class DataVector implements DataVectorInterface {
	private final Map<String, ValueInterface> values = new HashMap<>();
	private final Map<String, ValueInterface> formatted = new HashMap<>();
	private Level drillLevel;

	public void setValue(String name, ValueInterface value) {
		values.put(name, value);
	}

	public void setFormattedValue(String name, ValueInterface value) {
		formatted.put(name, value);
	}

	public void setDrillLevel(Level level) {
		drillLevel = level;
	}

	public Level getDrillLevel() {
		return drillLevel;
	}

	public ValueInterface getValue(String name, boolean formattedValue) throws VariableNotFoundException {
		ValueInterface v = (formattedValue ? formatted : values).get(name);
		if (v == null) throw new VariableNotFoundException("variable not found: " + name);
		return v;
	}

	/** Forgets all values and the drill level. */
	public void clear() {
		values.clear();
		formatted.clear();
		drillLevel = null;
	}
}
