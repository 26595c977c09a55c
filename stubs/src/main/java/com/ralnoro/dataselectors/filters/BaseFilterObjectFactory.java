// Stand-in for the platform's dataselectors.filters part: makes filter objects.
package com.ralnoro.dataselectors.filters;

public class BaseFilterObjectFactory {
}
