// Stand-in for the platform's dataselectors.sort part: properties of a sort request.
package com.ralnoro.dataselectors.sort;

public class SortRequestProperties {
}
