// Stand-in for the platform's storage.valueprovider (query engine): ValueProviderUtil helpers.
package com.ralnoro.storage.valueprovider;

import java.util.List;

public class ValueProviderUtil {
	public static String getLabelFor(String text) {
		throw new UnsupportedOperationException("getLabelFor");
	}
	public static List splitOLAPName(String text) {
		throw new UnsupportedOperationException("splitOLAPName");
	}
}
