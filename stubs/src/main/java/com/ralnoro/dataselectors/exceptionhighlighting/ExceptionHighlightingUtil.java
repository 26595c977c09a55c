// Stand-in for the platform's dataselectors.exceptionhighlighting part: helpers for exception highlighting rules.
package com.ralnoro.dataselectors.exceptionhighlighting;

public class ExceptionHighlightingUtil {
}
