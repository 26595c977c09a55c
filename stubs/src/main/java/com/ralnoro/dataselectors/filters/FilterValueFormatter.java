// Stand-in for the platform's dataselectors.filters part: formats filter values.
package com.ralnoro.dataselectors.filters;

public class FilterValueFormatter {
}
