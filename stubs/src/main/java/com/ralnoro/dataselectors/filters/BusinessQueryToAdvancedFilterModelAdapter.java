// Stand-in for the platform's dataselectors.filters part: adapts a business query to the advanced filter model.
package com.ralnoro.dataselectors.filters;

public class BusinessQueryToAdvancedFilterModelAdapter {
}
