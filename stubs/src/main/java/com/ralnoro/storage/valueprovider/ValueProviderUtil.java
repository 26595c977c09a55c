// Stand-in for the platform's storage.valueprovider (value providers): OLAP unique names such as [Geo].[Region].[East].
package com.ralnoro.storage.valueprovider;

import java.util.ArrayList;
import java.util.List;

public class ValueProviderUtil {
	// The parts of the name, without their brackets.
	public static List splitOLAPName(String name) {
		List parts = new ArrayList();
		if (name == null) {
			return parts;
		}
		StringBuilder part = new StringBuilder();
		boolean bracket = false;
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			if (bracket) {
				if (c == ']' && i + 1 < name.length() && name.charAt(i + 1) == ']') {
					part.append(']');
					i++;
				} else if (c == ']') {
					bracket = false;
				} else {
					part.append(c);
				}
			} else if (c == '[') {
				bracket = true;
			} else if (c == '.') {
				parts.add(part.toString());
				part.setLength(0);
			} else {
				part.append(c);
			}
		}
		parts.add(part.toString());
		return parts;
	}

	// The label of a member: the last part of its unique name.
	public static String getLabelFor(String uniqueName) {
		List parts = splitOLAPName(uniqueName);
		return parts.isEmpty() ? uniqueName : (String) parts.get(parts.size() - 1);
	}
}
