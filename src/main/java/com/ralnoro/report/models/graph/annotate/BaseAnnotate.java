/*
 * Declares a ViewElement subclass that adds no fields or methods of its own.
 */
package com.ralnoro.report.models.graph.annotate;

import com.ralnoro.report.models.ViewElement;

public class BaseAnnotate extends ViewElement {
}
