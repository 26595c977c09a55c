/*
 * A view band that owns a list of visual elements and a layout that describes their placement.
 * Adding to the element list makes this band the element's parent and first pulls the element out
 * of any other Band's list. A GriddedLayout is created on first request when none was set.
 * getEffectiveLayout returns a copy of that grid enlarged to fit every element's constraint.
 * getChildren reports the layout and then the elements, after whatever the superclass lists.
 */
package com.ralnoro.report.models;

import com.ralnoro.report.models.layout.GriddedConstraint;
import com.ralnoro.report.models.layout.GriddedLayout;
import com.ralnoro.report.models.layout.LayoutElement;

import java.util.List;

public abstract class Band extends ViewElement implements VisualContainerInterface {
    public Band() {
    }

    public List getVisualElements() {
        return _visualElements;
    }

    /**
     * Overrides insertion so an element moved in from another Band is detached and removed from
     * that band's list first, and so does not stay listed in two bands; elements coming from a
     * non-Band parent are simply re-parented.
     */
    private final class VisualElementList extends ReportElementList {
        public void add(int index, Object element) {
            ReportElement currentElement = (ReportElement)element;
            ReportElement re = currentElement.getParent();
            if(re != null && re != Band.this && re instanceof Band) {
                Band band = (Band)re;
                currentElement.setParent(null);
                List tempList = band.getVisualElements();
                tempList.remove(element);
            }
            ((VisualElement)element).setParent(Band.this);
            super.add(index, element);
        }
    }

    /**
     * Takes the layout away from its previous owner by calling that owner's setLayout(null); the
     * previous owner must implement VisualContainerInterface or the cast throws
     * ClassCastException.
     */
    public void setLayout(LayoutElement newLayoutElement) {
        if(newLayoutElement != null) {
            com.ralnoro.report.models.VisualContainerInterface parentOfNewLayout = (VisualContainerInterface)newLayoutElement.getParent();
            if(parentOfNewLayout != null && parentOfNewLayout != this) {
                parentOfNewLayout.setLayout(null);
            }
        }
        _layoutElement = newLayoutElement;
        if(_layoutElement != null) {
            _layoutElement.setParent(this);
        }
    }

    /**
     * Creates a default GriddedLayout lazily on first call, so this never returns null.
     */
    public LayoutElement getLayout() {
        if(_layoutElement == null) {
            _layoutElement = new GriddedLayout();
            _layoutElement.setParent(this);
        }
        return _layoutElement;
    }

    /**
     * Reports a change when there is any element, a modified layout, or any attribute extension;
     * an untouched layout created only by getLayout does not count.
     */
    public boolean isModified() {
        if(_visualElements.size() > 0) {
            return true;
        }
        if(_layoutElement != null && _layoutElement.isModified()) {
            return true;
        }
        java.util.Properties attributeExtensions = getAttributeExtensions();
        if(attributeExtensions.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Works on a copy, so the stored layout is not changed. Rows and columns only grow, to the
     * largest row and column index found among the constraints. Example: a 2x3 grid holding an
     * element at row 4, column 1 yields rows 4 and columns 3. Every element's effective constraint
     * must be a GriddedConstraint, or the cast throws.
     */
    public LayoutElement getEffectiveLayout() {
        LayoutElement layout = getLayout();
        if(layout instanceof GriddedLayout) {
            GriddedLayout theLayout = (GriddedLayout)ReportUtils.copyElement(layout);
            int maxRows = theLayout.getRows();
            int maxColumns = theLayout.getColumns();
            int size = _visualElements.size();
            for(int i = 0; i < size; i++) {
                VisualElement element = (VisualElement)_visualElements.get(i);
                GriddedConstraint constraint = (GriddedConstraint)element.getEffectiveConstraint();
                int position = constraint.getRow();
                if(position > maxRows) {
                    maxRows = position;
                }
                position = constraint.getColumn();
                if(position > maxColumns) {
                    maxColumns = position;
                }
            }
            theLayout.setRows(maxRows);
            theLayout.setColumns(maxColumns);
            return theLayout;
        } else {
            return layout;
        }
    }

    /**
     * Uses the field rather than getLayout, so listing children never creates a default layout.
     */
    public List getChildren() {
        List children = super.getChildren();
        appendToList(children, _layoutElement);
        appendToList(children, _visualElements);
        return children;
    }

    private List _visualElements = new VisualElementList();
    private LayoutElement _layoutElement;
}
