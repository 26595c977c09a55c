// Stand-in for the platform's iquery.util (query engine): LocaleUtilities helpers.
package com.ralnoro.iquery.util;

import com.ralnoro.iquery.metadata.business.BusinessModel;
import java.util.Locale;

public class LocaleUtilities {
	public static Locale getDefaultViewerLocale(BusinessModel businessModel) {
		throw new UnsupportedOperationException("getDefaultViewerLocale");
	}
}
