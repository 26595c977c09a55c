// Stand-in for the platform's dataselectors.exceptionhighlighting part: the exception highlighting selector.
package com.ralnoro.dataselectors.exceptionhighlighting;

public interface ExceptionHighlightingSelectorInterface {
}
