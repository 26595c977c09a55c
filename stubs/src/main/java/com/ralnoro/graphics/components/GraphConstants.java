// Stand-in for the platform's graphics.components (chart library): the named values of chart attributes.
package com.ralnoro.graphics.components;

public interface GraphConstants {
	/** How a map's values are put into classes. */
	AttributeEnumeration CATEGORIZATION = new AttributeEnumeration(new String[] { "EqualInterval", "Quantile", "NaturalBreaks", "StandardDeviation" });
}
