/*
 * Declares a public ViewElement subtype that adds no members, so it inherits all of ViewElement's
 * behavior.
 */
package com.ralnoro.report.models.conditions;

import com.ralnoro.report.models.ViewElement;

public class Otherwise extends ViewElement {
}
