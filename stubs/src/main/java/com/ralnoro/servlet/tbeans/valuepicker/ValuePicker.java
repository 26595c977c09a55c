// Stand-in for the platform's servlet.tbeans.valuepicker (web component library): picks a value from a list or takes one typed in (its parts by component key).
package com.ralnoro.servlet.tbeans.valuepicker;

import com.ralnoro.servlet.tbeans.BaseCompositeTransformation;

public class ValuePicker extends BaseCompositeTransformation {
	/** The key of the component where a value is typed in. */
	public static final String VALUEPICKER_CUSTOM_VALUE = "VALUEPICKER_CUSTOM_VALUE";
}
