// Stand-in for the platform's dataselectors part: texts of relative time filters.
package com.ralnoro.dataselectors.filters.timebased;

import com.ralnoro.dataselectors.filters.RB;
import java.util.Locale;

public class RelativeTimeFilterValueFormatter {
	/** The text for the first (which 0) or last (which 1) period of a time level type, from the filters' bundle
	 * ("RelativeTimeFilterValueFormatter.level" + levelType + ".first" or ".last"); the key when the bundle has none. */
	public static String getReadableTextForTimeLevel(int levelType, int which, Locale locale) {
		return RB.getStringResource("RelativeTimeFilterValueFormatter.", "level" + levelType + (which == 0 ? ".first" : ".last"), locale);
	}
}
