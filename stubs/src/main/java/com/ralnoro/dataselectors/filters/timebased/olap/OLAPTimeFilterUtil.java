// Stand-in for the platform's dataselectors part: OLAP time filter helpers. They read the time levels of a cube from its
// OLAP metadata, which this stand-in does not reach.
package com.ralnoro.dataselectors.filters.timebased.olap;

import com.ralnoro.storage.olap.LevelInterface;
import com.ralnoro.storage.olap.MetadataInterface;
import java.util.List;
import java.util.Locale;

public class OLAPTimeFilterUtil {
	public static List getReadableTextForTimeLevel(Object model, MetadataInterface metadata, String cubeName, String levelName, String member, Locale locale) {
		throw new UnsupportedOperationException("OLAP time levels are not read here");
	}

	public static LevelInterface getLevel(Object model, MetadataInterface metadata, String cubeName, String levelName, String member) {
		throw new UnsupportedOperationException("OLAP time levels are not read here");
	}
}
