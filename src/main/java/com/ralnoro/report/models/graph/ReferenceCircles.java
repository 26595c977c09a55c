package com.ralnoro.report.models.graph;

import com.ralnoro.report.models.ReportElementList;
import com.ralnoro.report.models.ViewElement;

import java.util.List;

/**
 * The model representation of SAS Report Definition schema's Lattice ReferenceCircles element.
 *
 */
public class ReferenceCircles extends ViewElement {

    /**
     * Getter of ReferenceCircles Property
     * @return the _referenceCircles. the ReferenceCircle classes are in a java list.
     */
    public List getReferenceCircles() {
        return _referenceCircles;
    }

    /**
     * Inserting at an index makes this ReferenceCircles the parent of the new item.
     */
    private final class ReferenceCircleList  extends ReportElementList {
        @SuppressWarnings({ "unchecked", "deprecation" })
		public void add(int index, Object element) {
            // The cast comes first, so anything other than a ReferenceCircle throws
            // ClassCastException and is never stored.
            ReferenceCircle referenceCircle = (ReferenceCircle)element;
            referenceCircle.setParent(ReferenceCircles.this);
            super.add(index, element);
        }
    }

    /*
    * (non-Javadoc)
    * @see com.ralnoro.report.models.ContainerElement#getChildren()
    */
    @SuppressWarnings("unchecked")
    public List getChildren() {
        // get child elements from superclass
        List children = super.getChildren();
        // Add the ContainerElement own child elements
        appendToList(children, _referenceCircles);
        // The circle list is appended after the superclass children.
        return children;
    }

    private List _referenceCircles = new ReferenceCircleList(); // must be List. because they hold ReferenceCircle class
}
