// Stand-in for the platform's entities.persist: the parsed configuration of an attribute (ranges and allowed values).
package com.ralnoro.entities.persist;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ParsedConfigurationXMLObject {
	private Map _integerRange = new LinkedHashMap(), _numericRange = new LinkedHashMap();
	private Map _stringLengthRange = new LinkedHashMap(), _selectionRange = new LinkedHashMap();
	private List _enumerationItems = new ArrayList();

	public ParsedConfigurationXMLObject() { }

	/** Ranges are maps with the keys "min", "max", "increment", "minExclusive" and "maxExclusive", as set. */
	public Map getIntegerRange() { return _integerRange; }
	public boolean isIntegerRangeMinimumSet() { return _integerRange.get("min") != null; }
	public boolean isIntegerRangeMaximumSet() { return _integerRange.get("max") != null; }
	public boolean isIntegerRangeIncrementSet() { return _integerRange.get("increment") != null; }
	public Object getIntegerRangeMinimum() { return _integerRange.get("min"); }
	public Object getIntegerRangeMaximum() { return _integerRange.get("max"); }
	public Object getIntegerRangeIncrement() { return _integerRange.get("increment"); }
	public Map getNumericRange() { return _numericRange; }
	public void setNumericRange(Map m) { _numericRange = m; }
	public boolean isNumericRangeMinimumSet() { return _numericRange.get("min") != null; }
	public boolean isNumericRangeMaximumSet() { return _numericRange.get("max") != null; }
	public boolean isNumericRangeIncrementSet() { return _numericRange.get("increment") != null; }
	public boolean isNumericRangeMinimumExclusive() { return Boolean.TRUE.equals(_numericRange.get("minExclusive")); }
	public boolean isNumericRangeMaximumExclusive() { return Boolean.TRUE.equals(_numericRange.get("maxExclusive")); }
	public Number getNumericRangeMinimum() { return (Number) _numericRange.get("min"); }
	public Number getNumericRangeMaximum() { return (Number) _numericRange.get("max"); }
	public Object getNumericRangeIncrement() { return _numericRange.get("increment"); }
	public Map getStringLengthRange() { return _stringLengthRange; }
	public void setStringLengthRange(Map m) { _stringLengthRange = m; }
	public Map getSelectionRange() { return _selectionRange; }
	public void setSelectionRange(Map m) { _selectionRange = m; }
	private Boolean _othersAllowed;

	/** Whether values outside the allowed ones are accepted, when the configuration says. */
	public boolean isEnumerationOthersAllowedSet() { return _othersAllowed != null; }
	public boolean isEnumerationOthersAllowed() { return Boolean.TRUE.equals(_othersAllowed); }
	public void setEnumerationOthersAllowed(Boolean b) { _othersAllowed = b; }
	/** The allowed values, as EnumerationItems. */
	public List getEnumerationItems() { return _enumerationItems; }
	public void setEnumerationData(List items) { _enumerationItems = items == null ? new ArrayList() : items; }
}
