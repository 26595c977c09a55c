// Stand-in for the platform's dataselectors.filters part: resource lookup of the filter selectors.
package com.ralnoro.dataselectors.filters;

public class RB {
}
