package com.ralnoro.report.models.graph;

import com.ralnoro.report.models.ReportElementList;
import com.ralnoro.report.models.ViewElement;

import java.util.List;

/**
 * The model representation of SAS Report Definition schema's Lattice Values element.
 *
 */
public class Values extends ViewElement {
    public List getValues() {
        return _values;
    }

    /**
     * Inserting at an index makes this Values the parent of each Value.
     */
    private final class ValueList  extends ReportElementList {
        @SuppressWarnings({ "unchecked", "deprecation" })
		public void add(int index, Object element) {
            // Anything but a Value fails the cast with ClassCastException before it is stored.
            Value value = (Value)element;
            value.setParent(Values.this);
            super.add(index, element);
        }
    }

    public List getChildren() {

        // get child elements from superclass
        List children = super.getChildren();

        // Add the ContainerElement own child elements
        appendToList(children, _values);
        // The Value list follows the superclass children.
        return children;
    }
    private List _values = new ValueList(); // must be List. because they hold Value class
}
