package com.ralnoro.report.models.graph;

import com.ralnoro.report.models.ViewElement;

/**
 * An AnnotationData object describes the annotated data.
 */
public class AnnotationData extends ViewElement {

}
