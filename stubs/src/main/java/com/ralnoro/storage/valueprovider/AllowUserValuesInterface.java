// Stand-in for the platform's storage.valueprovider (query engine): the AllowUserValuesInterface interface.
package com.ralnoro.storage.valueprovider;

public interface AllowUserValuesInterface {
	boolean isAllowUserValues();
}
