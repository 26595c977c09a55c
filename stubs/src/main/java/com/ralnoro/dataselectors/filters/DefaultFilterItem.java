// Stand-in for the platform's dataselectors.filters part: a filter item.
package com.ralnoro.dataselectors.filters;

public class DefaultFilterItem {
}
