// Stand-in for the platform's dataselectors.filters.timebased.olap part: helpers for OLAP time filters.
package com.ralnoro.dataselectors.filters.timebased.olap;

public class OLAPTimeFilterUtil {
}
