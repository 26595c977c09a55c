package com.ralnoro.report.render.data;

import com.ralnoro.report.models.Style;
import com.ralnoro.report.render.util.CollectionUtil;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.TupleElementInterface;
import com.ralnoro.storage.olap.TupleElementType;
import com.ralnoro.storage.olap.TupleInterface;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A simple implementation of the TupleElementInterface
 * stored in a tree format.
 */
public class TreeTupleElement implements TupleElementInterface,
                                  Cloneable {

    private String _uniqueName = "";
    private String _uniqueLevelName = "";
    
    /**
     * The shared empty list is immutable. addChild swaps it for an ArrayList before the first add,
     * and clearChildren and clone put it back.
     */
    private List _children = Collections.EMPTY_LIST;
    
    private TupleInterface _tuple;
    private String _label = "";
    private int _index;
    
    private int _leafOffset;
    /**
     * Starts at 1 so that a leaf takes one slot the first time updateLeafCount runs.
     */
    private int _leafCount = 1;
    private int _span = 1;
    
    private Style _inlineStyle; 
    private String _LevelLable; 
    
    /**
     * @param name The full unique name of the element.
     */
    public TreeTupleElement(String name) {
        _uniqueName = name;
    }

    public void setUniqueLevelName(String uniqueLevelName) {
        _uniqueLevelName = uniqueLevelName;
    }
    
    public void setLevelLable(String Lelvellable){
        if(Lelvellable == null)
            _LevelLable = "";
        else
            _LevelLable = Lelvellable;
    }
    
    /* (non-Javadoc)
     * @see com.ralnoro.storage.olap.TupleElementInterface#getTuple()
     */
    public TupleInterface getTuple() throws OLAPException {
        return _tuple;
    }

    /* (non-Javadoc)
     * @see com.ralnoro.storage.olap.TupleElementInterface#getTupleElementIndex()
     */
    public int getTupleElementIndex() throws OLAPException {
        return _index;
    }

    /* (non-Javadoc)
     * @see com.ralnoro.storage.olap.TupleElementInterface#getLabel()
     */
    public String getLabel() throws OLAPException {
        return _label;
    }
    
    /* (non-Javadoc)
     * @see com.ralnoro.storage.olap.TupleElementInterface#getName()
     */
    public String getName() throws OLAPException {
        return _uniqueName;
    }

    /* (non-Javadoc)
     * @see com.ralnoro.storage.olap.TupleElementInterface#getUniqueLevelName()
     */
    public String getUniqueLevelName() throws OLAPException {
        return _uniqueLevelName;
    }
    
    public String getLevelLable() throws OLAPException{
        return _LevelLable;
    }

    public boolean isDrilledDown() throws OLAPException {
        return false;
    }

    public boolean isContinued() throws OLAPException {
        return false;
    }

    /* (non-Javadoc)
     * @see com.ralnoro.storage.olap.TupleElementInterface#isContextual()
     */
    public boolean isContextual() throws OLAPException {
        return false;
    }

    public int getLevelDepth() throws OLAPException {
        return 0;
    }

    public int getChildCount() throws OLAPException {
        return _children.size();
    }

    public Map getProperties() throws OLAPException {
        return null;
    }

    public int getMinimumCoordinate() throws OLAPException {
        return _leafOffset;
    }

    /**
     * This is the inclusive last leaf slot. With offset 3 and leafCount 2 the result is 4.
     */
    public int getMaximumCoordinate() throws OLAPException {
        return _leafOffset + _leafCount - 1;
    }

    public int getSpan() throws OLAPException {
        return _span;
    }

    public int getSpanDepth() throws OLAPException {
        return 1;
    }

    public String getFormat() throws OLAPException {
        return null;
    }

    /**
     * The coordinates can only be derived through updateLeafCount; they cannot be set directly.
     */
    public void setMinimumCoordinate(int minimumCoordinate) throws OLAPException {
        throw new UnsupportedOperationException();
    }

    public void setMaximumCoordinate(int maximumCoordinate) throws OLAPException {
        throw new UnsupportedOperationException();
    }

    public TupleElementType getType() throws OLAPException {
        return TupleElementType.UNSPECIFIED;
    }

    public void setSpan(int span) throws OLAPException {
        _span = span;        
    }

    public void setSpanDepth(int arg0) throws OLAPException {
        throw new UnsupportedOperationException();
    }

    /**
     * @return The label of this element.
     */
    public String toString() {
        try {
            return getLabel();
        } catch (OLAPException e) {
            throw new RuntimeException(e);
        }
    }
    
    /**
     * Adds the child to this element.
     * @param child
     * @return The newly added (and updated) child
     */
    public TreeTupleElement addChild(TreeTupleElement child) {
        // Replaces the immutable empty list before adding to it. Without this step add would throw
        // UnsupportedOperationException.
        if (_children.isEmpty()) {
            _children = new ArrayList();
        }
        
        _children.add(child);
        return child;
    }
    
    /**
     * @return String represent the tuple elements in a tree structure
     */
    public String toTreeString() {
        StringBuffer sb = new StringBuffer();
        printTree(this, 0, sb);
        return sb.toString();
    }
    
    private static void printTree(TreeTupleElement node, int level, StringBuffer sb) {
        // indent
        for (int l = 0; l < level; l++) {
            sb.append("    ");
        }
        sb.append(node.toInformativeString());
        sb.append("\n");
        
        level++;
        for (Iterator childrenIt = node.getChildren().iterator(); childrenIt.hasNext();) {
            TreeTupleElement child = (TreeTupleElement) childrenIt.next();
            printTree(child, level, sb);
        }
    }
    
    /**
     * @return The informative string for this element.
     */
    protected String toInformativeString() {
        String output = "(" + _label
            + ", span=" + _span 
            + ", leafCount=" + _leafCount
            + ", leafOffset=" + _leafOffset
            + ")";
        return output;
    }
    
    /**
     * @return child elements
     */
    public List getChildren() {
        return _children;
    }
    
    public TreeTupleElement getLastChild() {
        return (TreeTupleElement) CollectionUtil.lastElement(_children);
    }

    /**
     * Remove all the child element from this element.
     */
    public void clearChildren() {
        _children = Collections.EMPTY_LIST;
    }

    /** 
     * @param label The <code>String</code> representation of the element.
     */
    public void setLabel(String label) {
        if (label == null) {
            _label = "";
        } else {
            _label = label;
        }
    }
    
    /**
     * @param index The index of the tuple element in the tuple.
     */
    public void setTupleElementIndex(int index) {
        _index = index;
    }

    /**
     * @param tuple The tuple that owns the element.
     */
    public void setTuple(TupleInterface tuple) {
        _tuple = tuple;
    }

    /**
     * Updates the leaf offset and leaf count of this element and its descendants.
     * @param leafOffset The leaf offset of this element.
     * @return The leaf offset following this element's leaves.
     * @throws OLAPException
     */
    public int updateLeafCount(int leafOffset) throws OLAPException {
        // Assigns leaf slots depth-first from left to right. A leaf takes _leafCount slots, and a
        // parent covers the whole range of its children. For a root at 0 with two leaf children,
        // the children get offsets 0 and 1, and the root gets leafCount 2, returning 2.
        _leafOffset = leafOffset;
        
        // update based on children leaf counts
        if (getChildCount() == 0) {
            // make room for its own value
            leafOffset += _leafCount;
        } else {
            // call this method on all its children first
            for (Iterator childIt = getChildren().iterator(); childIt.hasNext();) {
                TreeTupleElement child = (TreeTupleElement) childIt.next();
                leafOffset = child.updateLeafCount(leafOffset);
            }
        }
        
        // set this element's leafCount
        _leafCount = leafOffset - _leafOffset;
        
        return leafOffset;
    }
    
    /**
     * The child objects are shared, not copied, so they now belong to both parents.
     */
    public void addChildrenOf(TreeTupleElement root) {
        Collection children = root.getChildren();

        for (Iterator iter = children.iterator(); iter.hasNext();) {
            TreeTupleElement child = (TreeTupleElement) iter.next();
      
            addChild(child);
        }
    }

    public void setInlineStyle(Style style) {
         _inlineStyle = style;
    }

    /**
     * @return inline style
     */
    public Style getInlineStyle() {
        return _inlineStyle;
    }
    
    /**
     * The copy is shallow and has no children, so the caller has to rebuild the subtree. The tuple
     * and style references are shared with the original.
     */
    protected Object clone() {
        TreeTupleElement clone = null;
        try {
            clone = (TreeTupleElement) super.clone();
            clone._children = Collections.EMPTY_LIST;
        } catch (CloneNotSupportedException e) {
            // Should not happen
            e.printStackTrace();
        }
        return clone;
    }



}
