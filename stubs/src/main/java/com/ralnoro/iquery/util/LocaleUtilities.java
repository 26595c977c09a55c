// Stand-in for the platform's iquery.util (query engine): locales of models.
package com.ralnoro.iquery.util;

import com.ralnoro.iquery.metadata.business.BusinessModel;
import java.util.Locale;

public class LocaleUtilities {
	// The model's data locale, else the default locale.
	public static Locale getDefaultViewerLocale(BusinessModel model) {
		return model != null && model.getDataLocale() != null ? model.getDataLocale() : Locale.getDefault();
	}
}
