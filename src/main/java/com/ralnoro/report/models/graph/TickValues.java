package com.ralnoro.report.models.graph;

import com.ralnoro.report.models.ReportElementList;
import com.ralnoro.report.models.ViewElement;

import java.util.List;

/**
 * The model representation of SAS Report Definition schema's Lattice TickValues element.
 *
 */
public class TickValues extends ViewElement{
    public List getValues() {
        return _tickValues;
    }

    /**
     * Inserting at an index makes this TickValues the parent of each value.
     */
    private final class ValueList  extends ReportElementList {

        @SuppressWarnings({ "unchecked", "deprecation" })
		public void add(int index, Object element) {
            // Only TextIndex is accepted. A TickValue extends Text but not TextIndex, so it fails
            // the cast with ClassCastException.
            TextIndex value = (TextIndex)element;
            value.setParent(TickValues.this);
            super.add(index, element);
        }
    }

    public List getChildren() {

        // get child elements from superclass
        List children = super.getChildren();

        // Add the ContainerElement own child elements
        appendToList(children, _tickValues);
        // Values follow the superclass children.
        return children;
    }

    private List _tickValues = new ValueList();//must be List. because they hold TextIndex class
}
