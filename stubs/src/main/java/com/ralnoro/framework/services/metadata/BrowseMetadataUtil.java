// Stand-in for the platform's framework.services.metadata (web framework (themes, configuration, filters)): holds what it is given.
package com.ralnoro.framework.services.metadata;

public class BrowseMetadataUtil {
	public static java.util.List getAssociation(com.ralnoro.services.information.browse.BrowseMetadataInterface arg0, String arg1) {
		throw new UnsupportedOperationException("getAssociation");
	}
	public static String getAttribute(com.ralnoro.services.information.browse.BrowseMetadataInterface arg0, String arg1) {
		throw new UnsupportedOperationException("getAttribute");
	}
}
