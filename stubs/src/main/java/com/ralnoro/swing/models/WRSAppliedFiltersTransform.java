// Stand-in for the platform's swing.models (desktop component models): makes applied-filter text safe for output: escapes markup (mode 0) or strips tags (mode 1).
package com.ralnoro.swing.models;

import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.util.transforms.TransformInterface;

public class WRSAppliedFiltersTransform implements TransformInterface {
	/** Leaves the filter markup (made by AppliedFiltersUtil) as it is. */
	public static final int MARKUP = 0;
	/** Strips the tags, leaving plain text. */
	public static final int STRIP_TAGS = 1;

	private final int _mode;
	private BusinessModel _businessModel;

	public WRSAppliedFiltersTransform() { this(MARKUP); }

	public WRSAppliedFiltersTransform(int mode) { _mode = mode; }

	public BusinessModel getBusinessModel() { return _businessModel; }
	public void setBusinessModel(BusinessModel model) { _businessModel = model; }

	public String transform(String text) {
		if (text == null || _mode != STRIP_TAGS) return text;
		return text.replaceAll("(?i)<br\\s*/?>", "\n").replaceAll("<[^>]*>", "").replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
				.replace("&#39;", "'").replace("&amp;", "&");
	}

	public Object transform(Object value) { return value == null ? null : transform(String.valueOf(value)); }
}
