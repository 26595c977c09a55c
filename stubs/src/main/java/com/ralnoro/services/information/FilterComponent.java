// Stand-in for the platform's services.information: one condition (attribute operator value) or a group of conditions.
package com.ralnoro.services.information;

import com.ralnoro.metadata.remote.MdModel;
import com.ralnoro.metadata.remote.MdRecord;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FilterComponent implements Serializable {
	/** Operators: 0 equals, 1 contains, 2 starts with, 3 not equal. Aggregations: 0 all of, 1 any of. */
	private String _attr, _value;
	private int _op, _aggregation;
	private final List _components = new ArrayList();

	public FilterComponent() { }
	public FilterComponent(String attr, int op, String value) { _attr = attr; _op = op; _value = value; }

	public void addComponent(FilterComponent c) { _components.add(c); }
	public void setAggregation(int aggregation) { _aggregation = aggregation; }

	public String toString() { return _attr != null ? _attr + " " + _op + " " + _value : (_aggregation == 1 ? "any" : "all") + _components; }

	boolean matches(MdRecord r) {
		if (_attr != null) {
			String v = _attr.equals("Id") ? r.id : _attr.equals("Type") ? r.type : r.attr(_attr);
			boolean ok;
			switch (_op) {
				case 1: ok = v != null && _value != null && v.toLowerCase().contains(_value.toLowerCase()); break;
				case 2: ok = v != null && _value != null && v.toLowerCase().startsWith(_value.toLowerCase()); break;
				case 3: ok = v == null ? _value != null : !v.equalsIgnoreCase(_value); break;
				default: ok = v == null ? _value == null : _attr.equals("Id") ? v.equals(_value) || v.endsWith("." + _value) : v.equalsIgnoreCase(_value);
			}
			if (!ok) return false;
		}
		if (_components.isEmpty()) return true;
		for (Object c : _components) {
			boolean m = ((FilterComponent) c).matches(r);
			if (_aggregation == 1 && m) return true;
			if (_aggregation != 1 && !m) return false;
		}
		return _aggregation != 1;
	}
	static MdRecord record(Object o) { return o instanceof MdRecord ? (MdRecord) o : MdModel.record(o); }
}
