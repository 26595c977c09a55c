/*
 * Declares another ViewElement subclass with no members beyond what it inherits.
 */
package com.ralnoro.report.models.graph.annotate;

import com.ralnoro.report.models.ViewElement;

public class Cntl2Txt extends ViewElement {
}
