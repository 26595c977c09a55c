// Stand-in for the platform's actionprovider.support.olapgraphics (action providers): the member of a level at a data element of a drawn OLAP chart (from the image's zones).
package com.ralnoro.actionprovider.support.olapgraphics;

import com.ralnoro.actionprovider.support.graphics.DefaultGraphValueResolver;

public class DefaultOlapGraphValueResolver {
	private final DefaultGraphValueResolver _resolver = new DefaultGraphValueResolver();

	/** The unformatted value (member) of the level (by unique name) at the zone of the row, or null. */
	public Object getValueAt(Object imageMapInfo, Integer row, String uniqueLevelName) { return _resolver.getUnformattedValueAt(imageMapInfo, row, uniqueLevelName, 0); }
}
