/*
 * An empty ViewElement subclass; code can tell its instances apart only by class.
 */
package com.ralnoro.report.models.graph.annotate;

import com.ralnoro.report.models.ViewElement;

public class Swap extends ViewElement {

}
