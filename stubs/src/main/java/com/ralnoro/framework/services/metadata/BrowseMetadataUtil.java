// Stand-in for the platform's framework.services.metadata (web framework): the attributes and associations of a browsed metadata entry.
package com.ralnoro.framework.services.metadata;

import java.util.ArrayList;
import java.util.List;

import com.ralnoro.services.information.browse.BrowseMetadataInterface;

public class BrowseMetadataUtil {
	/** The attribute's value as text, or null. */
	public static String getAttribute(BrowseMetadataInterface entry, String name) {
		Object v = get(entry, name);
		return v == null ? null : String.valueOf(v);
	}

	/** The entries of the association (an empty list when the entry has none). */
	public static List getAssociation(BrowseMetadataInterface entry, String name) {
		Object v = get(entry, name);
		return v instanceof List ? (List) v : new ArrayList();
	}

	private static Object get(BrowseMetadataInterface entry, String name) {
		return entry.get(name);
	}
}
