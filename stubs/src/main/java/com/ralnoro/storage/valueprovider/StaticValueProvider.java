// Stand-in for the platform's storage.valueprovider (value providers): a fixed list of values, with their data type.
package com.ralnoro.storage.valueprovider;

import com.ralnoro.datatypes.DataTypeInterface;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class StaticValueProvider implements ValueProviderInterface {
	private final List _values;
	private final Locale _locale;
	private DataTypeInterface _dataType;
	private boolean _valueDisplayed;

	public StaticValueProvider(List values, Locale locale) {
		_values = values == null ? new ArrayList() : new ArrayList(values);
		_locale = locale;
	}

	public Object getValues(Locale locale) {
		return new ArrayList(_values);
	}

	public DataTypeInterface getDataType() {
		return _dataType;
	}

	public void setDataType(DataTypeInterface dataType) {
		_dataType = dataType;
	}

	public boolean isValueDisplayed() {
		return _valueDisplayed;
	}

	public void setValueDisplayed(boolean displayed) {
		_valueDisplayed = displayed;
	}
}
