/*
 * A visual element that nests other visual elements under a layout, so containers can form a tree.
 * Its element list re-parents each added element and first removes it from any other Container's
 * list. setLayout keeps each layout held by a single Container and clears it from the previous
 * owner. A GriddedLayout is created when the layout is first requested unset.
 */
package com.ralnoro.report.models;

import com.ralnoro.report.models.layout.GriddedLayout;
import com.ralnoro.report.models.layout.LayoutElement;
import com.ralnoro.util.Util;

import java.util.List;

public class Container extends VisualElement implements VisualContainerInterface {

    /**
     * Creates a default GriddedLayout lazily, so callers never get null.
     */
    public LayoutElement getLayout() {
        if(_layout == null) {
            _layout = new GriddedLayout();
            _layout.setParent(this);
        }
        return _layout;
    }

    /**
     * Returns early when Util.equal reports the new layout equal to the current one. Otherwise it
     * detaches the current layout, clearing it from any other Container recorded as its parent,
     * and then takes the new layout from any Container that still holds it.
     */
    public void setLayout(LayoutElement layout) {
        if(Util.equal(layout, _layout)) {
            return;
        }
        if(_layout != null) {
            // A current layout whose parent is some other object must be a Container here, or the
            // cast throws ClassCastException.
            if(_layout.getParent() != this && _layout.getParent() != null) {
                Container container = (Container)_layout.getParent();
                _layout.setParent(null);
                container.setLayout(null);
            }
            _layout.setParent(null);
        }
        if(layout != null && layout.getParent() != this && layout.getParent() instanceof Container) {
            Container owner = (Container)layout.getParent();
            // Clears the other owner only if it still holds this exact layout, so a stale parent
            // pointer cannot wipe out a layout that owner has since replaced.
            if(owner._layout == layout) {
                owner.setLayout(null);
            }
        }
        _layout = layout;
        if(_layout != null) {
            _layout.setParent(this);
        }
    }

    public List getVisualElements() {
        return _visualElements;
    }

    /**
     * Same re-parenting insert as in Band: an element coming from another Container is detached
     * and removed there first, and anything that is not a VisualElement fails the cast.
     */
    private final class VisualElementList extends ReportElementList {
        public void add(int index, Object element) {
            ReportElement currentElement = (ReportElement)element;
            ReportElement re = currentElement.getParent();
            if(re != null && re != Container.this && re instanceof Container) {
                Container container = (Container)re;
                currentElement.setParent(null);
                List tempList = container.getVisualElements();
                tempList.remove(element);
            }
            ((VisualElement)element).setParent(Container.this);
            super.add(index, element);
        }
    }

    public String getLabel() {
        return _label;
    }

    public void setLabel(String newLabel) {
        _label = newLabel;
    }

    /**
     * Reads the field directly, so walking the children never creates a default layout.
     */
    public List getChildren() {
        List children = super.getChildren();
        appendToList(children, _layout);
        appendToList(children, _visualElements);
        return children;
    }

    private LayoutElement _layout;
    private List _visualElements = new VisualElementList();
    private String _label;
}
