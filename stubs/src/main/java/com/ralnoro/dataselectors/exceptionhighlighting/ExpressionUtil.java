// Stand-in for the platform's dataselectors.exceptionhighlighting part: helpers for exception highlighting expressions.
package com.ralnoro.dataselectors.exceptionhighlighting;

public class ExpressionUtil {
}
