// Stand-in for the platform's iquery.execution.util (query execution): text of arrays.
package com.ralnoro.iquery.execution.util;

import java.util.Arrays;

public class StringUtils {
	public static String toString(Object[] values) {
		return Arrays.toString(values);
	}
}
