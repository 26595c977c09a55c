/*
 * Stores layout elements from a list in a map keyed by the string form of an index that each
 * subclass computes, so later lookups by an integer row or column number find that element. Two
 * elements with the same index keep only the later one, because put replaces the earlier entry.
 * The constructor fills the map straight away, and subclasses also supply the gutter and size for
 * an index.
 */
package com.ralnoro.report.render.view.pdf.itext.layout;

import com.ralnoro.report.models.layout.LayoutElement;
import com.ralnoro.report.models.layout.Length;

import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

public abstract class AbstractGriddedConstraintOverrideMap extends HashMap
{
    public AbstractGriddedConstraintOverrideMap (List pGriddedList)
    {
        applyConstraintOverrides(pGriddedList);
    }
    
    public void applyConstraintOverrides (List pGriddedList)
    {
        ListIterator iter = pGriddedList.listIterator();
        while (iter.hasNext()) {
            LayoutElement gridConstraint = (LayoutElement)iter.next();
            setConstraint(gridConstraint);
        }
    }
    
    public abstract int getIndex (LayoutElement pGridConstraint);
    
    public void setConstraint (LayoutElement pGridConstraint)
    {
        int index = getIndex(pGridConstraint);
        // Keys are strings, so getConstraint and hasConstraint must convert the same way; index 3
        // is stored and looked up as "3".
        String keyValue = String.valueOf(index);
        this.put(keyValue, pGridConstraint);
    }
    
    public LayoutElement getConstraint (int pIndex)
    {
        String keyValue = String.valueOf(pIndex);
        return (LayoutElement)this.get(keyValue);
    }
    
    public boolean hasConstraint (int pIndex)
    {
        String keyValue = String.valueOf(pIndex);
        return this.containsKey(keyValue);
    }
    
    public abstract Length getGutter (int pIndex);
    
    public abstract Length getSize (int pIndex);
    
    /**
     * Only weight lengths count: a unit of "wt" yields its magnitude, so 2 wt gives 2.0, while any
     * other unit or a null length gives 0.0.
     */
    public double getMagnitude (Length pLength)
    {
        double magnitude = 0.0;
        if (pLength == null) {
            return magnitude;
        }
        if ("wt".equals(pLength.getUnit())) {
            magnitude = pLength.getMagnitude();
        }
        
        return magnitude;
    }
}
