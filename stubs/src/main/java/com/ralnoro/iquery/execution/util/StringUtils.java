// Stand-in for the platform's iquery.execution.util (query engine): StringUtils helpers.
package com.ralnoro.iquery.execution.util;

public class StringUtils {
}
