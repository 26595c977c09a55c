// Stand-in for the platform's dataselectors.exceptionhighlighting part: an exception highlighting rule: a condition and a style.
package com.ralnoro.dataselectors.exceptionhighlighting;

public class ExceptionHighlightingRule {
}
