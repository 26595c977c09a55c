// Stand-in for the platform's text part: a user-defined format: its type, name and the mappings of value ranges to labels.
package com.ralnoro.text;

import java.util.ArrayList;
import java.util.List;

public class FormatDescription implements java.io.Serializable {
	/** A mapping: the range [low, high] (either null for LOW/HIGH), or every other value, to a label. */
	public static class Mapping implements java.io.Serializable {
		final Object low, high;
		final boolean other;
		final String label;

		Mapping(Object low, Object high, boolean other, String label) {
			this.low = low;
			this.high = high;
			this.other = other;
			this.label = label;
		}

		boolean matches(Object v) {
			if (other) return true;
			return (low == null || compare(low, v) <= 0) && (high == null || compare(v, high) <= 0);
		}

		private static int compare(Object a, Object b) {
			if (a instanceof Number && b instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
			return String.valueOf(a).compareTo(String.valueOf(b));
		}
	}

	private final String type;
	private final String name;
	private final List<Mapping> mappings = new ArrayList<>();

	public FormatDescription(String type, String name) {
		this.type = type;
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public void addMapping(Object low, Object high, boolean other, String label) {
		mappings.add(new Mapping(low, high, other, label));
	}

	/** The label of the first mapping whose range holds the value (OTHER last); the value's text if none does. */
	public String format(Object value) {
		Mapping other = null;
		for (Mapping m : mappings) {
			if (m.other) other = m;
			else if (m.matches(value)) return m.label;
		}
		return other != null ? other.label : String.valueOf(value);
	}
}
