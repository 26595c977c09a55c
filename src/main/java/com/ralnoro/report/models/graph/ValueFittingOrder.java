/*
 * A public ViewElement subclass whose only addition is a no-argument constructor calling super.
 */
package com.ralnoro.report.models.graph;

import com.ralnoro.report.models.ViewElement;

public class ValueFittingOrder extends ViewElement {
        
    /**
     * ValueFittingOrder Class constructor.
     */
    
    public ValueFittingOrder() {
        super();
    }
}
