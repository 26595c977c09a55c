package com.ralnoro.report.models.graph;

import com.ralnoro.report.models.ReportElementList;
import com.ralnoro.report.models.ViewElement;

import java.util.List;

/**
 * The model representation of SAS Report Definition schema's Lattice List element.
 *
 */
public class RoleList  extends ViewElement {

    /**
     * Getter of RoleList Property
     * @return the _roles. the Role classes are in a java list.
     */
    public List getRoles() {
        return _roles;
    }

    /**
     * Inserting at an index makes this RoleList the parent of each added Role.
     */
    private final class RolesList  extends ReportElementList {
        @SuppressWarnings({ "unchecked", "deprecation" })
		public void add(int index, Object element) {
            // Anything other than a Role fails the cast with ClassCastException before it is
            // stored.
            Role role = (Role)element;
            role.setParent(RoleList.this);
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
        appendToList(children, _roles);
        // The Role list follows the superclass children.
        return children;
    }

    private List _roles = new RolesList(); // must be List. because they hold Role class
}
