/*
 * Keeps a list of group values as child report elements, with getChildren appending that list
 * after the inherited children so traversal reaches each value.
 */
package com.ralnoro.report.models.graph;

import com.ralnoro.report.models.ReportElementList;
import com.ralnoro.report.models.ViewElement;

import java.util.List;

public class GroupTickValues extends ViewElement {
    
    public GroupTickValues() {
    }
    
    public List getGroupValues() {
        return _groupValues;
    }
    
    public List getChildren() {
        List children = super.getChildren();
        appendToList( children, _groupValues );
        return children;
    }
    
    private List _groupValues = new GroupValueList();
    
    // Parents each added element to the owning GroupTickValues
    private final class GroupValueList extends ReportElementList {
        /**
         * Casts before inserting, so any element not a TextIndex fails here and is never added or
         * parented.
         */
        public void add( int index, Object o ) {
            ( (TextIndex)o ).setParent( GroupTickValues.this );
            super.add( index, o );
        }
    }
}
