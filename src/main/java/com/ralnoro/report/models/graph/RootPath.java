package com.ralnoro.report.models.graph;

import com.ralnoro.report.models.ReportElementList;
import com.ralnoro.report.models.ViewElement;

import java.util.List;

/**
 * The model representation of SAS Report Definition schema's Lattice RootPath element.
 *
 */
public class RootPath extends ViewElement {
    /**
    * Getter of RootPath nodeList Property
    */
    public List getNodeList() {
        return  _nodeList;
    }

    /**
     * Tile.getRootPathAsStringArray reads this list by position.
     */
    private List _nodeList = new NodeList(); // must be List. because they hold Node class

    /**
     * Inserting at an index sets this RootPath as the parent of each Node.
     */
    private final class NodeList  extends ReportElementList {

        @SuppressWarnings({ "unchecked", "deprecation" })
		public void add(int index, Object element) {
            // The cast rejects anything but a Node with ClassCastException before insertion.
            Node node = (Node) element;
            node.setParent(RootPath.this);
            super.add(index, element);
        }
    }

    public List getChildren() {

        // get child elements from superclass
        List children = super.getChildren();

        // Add the ContainerElement own child elements
        appendToList(children, _nodeList);
        return children;
    }
}
