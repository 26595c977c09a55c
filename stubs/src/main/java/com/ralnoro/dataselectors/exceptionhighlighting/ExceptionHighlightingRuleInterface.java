// Stand-in for the platform's dataselectors.exceptionhighlighting part: an exception highlighting rule.
package com.ralnoro.dataselectors.exceptionhighlighting;

public interface ExceptionHighlightingRuleInterface {
}
