package com.ralnoro.report.models.graph;

import com.ralnoro.report.models.ViewElement;

import java.util.List;

/**
 * The model representation of SAS Report Definition schema's Lattice ReferenceCircle element.
 *
 */
public class ReferenceCircle extends ViewElement {

    /**
     * The radius of the ReferenceCircle
     */
    private double _circleRadius = -1; // default value. -1 means not set

    /**
     * Setter of ReferenceCircle circleRadius Property
     * @param circleRadius
     */
    public void setCircleRadius(double circleRadius) {
        // Any value is stored as given. -1 is the "not set" marker, so setting -1 puts the radius
        // back to unset.
        _circleRadius = circleRadius;
    }

    /**
     * Getter of ReferenceCircle circleRadius Property
     * @return Double circleRadius
     */
    public double getCircleRadius() {
        // Returns -1 when the radius was never set, so check for it before using the value as a
        // length.
        return _circleRadius;
    }

    /**
     * Getter of ReferenceCircle circleLine object Property
     * @return Line circleLine
     */
    public Line getCircleLine () {
        return _circleLine;
    }

    /**
     * Setter of ReferenceCircle circleLine Property
     * @param circleLine
     */
    public void setCircleLine  (Line circleLine) {
        // remove children from the existing parent
        if (_circleLine != null) {
            // Detach the old line first so it no longer points at this circle. Passing the current
            // line again detaches it and then reattaches it.
            _circleLine.setParent(null);
        }
        // Null is accepted and clears the line; the old line is already detached above.
        _circleLine = circleLine;
        // let the child know its parent
        if (_circleLine != null) {
            _circleLine.setParent(this);
        }
    }
    private Line _circleLine;


    /**
     * Getter of ReferenceCircle circleFill object Property
     * @return Fill circleFill
     */
    public Fill getCircleFill () {
        return _circleFill;
    }

    /**
     * Setter of ReferenceCircle circleFill Property
     * @param circleFill
     */
    public void setCircleFill  (Fill circleFill) {
        // remove children from the existing parent
        if (_circleFill != null) {
            // Same hand-over as the line: the old fill drops its parent before the new one is
            // adopted.
            _circleFill.setParent(null);
        }
        _circleFill = circleFill;
        // let the child know its parent
        if (_circleFill != null) {
            _circleFill.setParent(this);
        }
    }
    private Fill _circleFill;

    /*
    * (non-Javadoc)
    * @see com.ralnoro.report.models.ContainerElement#getChildren()
    */
    @SuppressWarnings("unchecked")
    public List getChildren() {
        // get child elements from superclass
        List children = super.getChildren();
        // Add the ContainerElement own child elements
        appendToList(children, _circleFill);
        // Children come after those of the superclass, with the fill before the line.
        appendToList(children, _circleLine);
        return children;
    }
}
