// Stand-in for the platform's dataselectors.exceptionhighlighting part: an exception highlighting rule on OLAP data.
package com.ralnoro.dataselectors.exceptionhighlighting;

public interface ExceptionHighlightingOLAPRuleInterface {
}
