// Stand-in for the platform's dataselectors.filters part: filter helpers.
package com.ralnoro.dataselectors.filters;

public class Util {
}
