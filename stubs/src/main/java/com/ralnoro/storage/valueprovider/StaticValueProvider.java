// Stand-in for the platform's storage.valueprovider (query engine): StaticValueProvider holds what it is given.
package com.ralnoro.storage.valueprovider;

import com.ralnoro.datatypes.DataTypeInterface;

public class StaticValueProvider {
	public Object setDataType(DataTypeInterface dataTypeInterface) {
		throw new UnsupportedOperationException("setDataType");
	}
	public Object setValueDisplayed(boolean flag) {
		throw new UnsupportedOperationException("setValueDisplayed");
	}
}
