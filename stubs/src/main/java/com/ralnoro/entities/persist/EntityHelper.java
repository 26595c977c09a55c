// Stand-in for the platform's entities.persist: questions about the values an entity attribute takes.
package com.ralnoro.entities.persist;

import com.ralnoro.entities.AttributeDescriptorInterface;

public class EntityHelper {
	/** Several values are allowed when the descriptor's supplemental property "MULTIPLE_VALUES" says so, or the selection range allows more than one. */
	public static boolean isMultipleValuesAllowed(AttributeDescriptorInterface d, ParsedConfigurationXMLObject config) {
		if (d != null && Boolean.TRUE.equals(d.getSupplementalProperty("MULTIPLE_VALUES"))) return true;
		Object max = config == null ? null : config.getSelectionRange().get("max");
		return max instanceof Number && ((Number) max).intValue() > 1;
	}
	/** Multiple values are structured (a list) when the attribute takes several values. */
	public static boolean isMultiValueStructured(AttributeDescriptorInterface d, ParsedConfigurationXMLObject config) {
		return isMultipleValuesAllowed(d, config);
	}
}
