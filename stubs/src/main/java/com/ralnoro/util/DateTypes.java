// Stand-in for the platform's util part: the kinds of date values.
package com.ralnoro.util;

public interface DateTypes {
	int DATE = 0;
	int TIME = 1;
	int TIMESTAMP = 2;
}
