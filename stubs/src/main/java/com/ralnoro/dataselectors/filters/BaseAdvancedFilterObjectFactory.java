// Stand-in for the platform's dataselectors.filters part: makes advanced filter objects.
package com.ralnoro.dataselectors.filters;

public class BaseAdvancedFilterObjectFactory {
}
