// Stand-in for the platform's dataselectors.filters.timebased part: formats relative time filter values.
package com.ralnoro.dataselectors.filters.timebased;

public class RelativeTimeFilterValueFormatter {
}
