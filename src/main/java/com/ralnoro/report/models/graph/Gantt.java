/*
 * A Chart subtype that adds no state or behaviour of its own.
 */
package com.ralnoro.report.models.graph;

public class Gantt extends Chart {
    
    /**
     * Chart's no-argument constructor still runs implicitly.
     */
    public Gantt() { }
}
