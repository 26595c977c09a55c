// Stand-in for the platform's storage.valueprovider (query engine): the ValueProviderInterface interface.
package com.ralnoro.storage.valueprovider;

import java.util.Locale;

public interface ValueProviderInterface {
	Object getValues(Locale locale) throws ValueProviderException;
}
