package com.ralnoro.report.models;

import com.ralnoro.report.models.layout.ConstraintElement;
import com.ralnoro.report.models.layout.GriddedConstraint;
import com.ralnoro.report.models.layout.GriddedLayout;
import com.ralnoro.report.models.layout.LayoutElement;
import com.ralnoro.util.Util;

import java.util.List;

/**
 * The VisualElement class is the abstract base class for visual
 * ReportElements that can be placed in a VisualContainer.
 */
public abstract class VisualElement
    extends DataViewElement
{
    /** Constant used to indicate that a VisualElement is renderable. */
    public static final int RENDERABLE_TRUE = 1;

    /** Constant used to indicate that a VisualElement is NOT renderable. */
    public static final int RENDERABLE_FALSE = 0;

    /** Constant used to indicate that a VisualElement may or may not be
     * renderable. */
    public static final int RENDERABLE_UNKNOWN = -1;

    /**
     * Return the ConstraintElement for this VisualElement.
     * @return the ConstraintElement if one is set; otherwise a new
     * GriddedConstraint is created, parented to this VisualElement and
     * returned.
     */
    public ConstraintElement getConstraint()
    {
        // Created lazily. Every branch builds a GriddedConstraint, whatever the parent layout is.
        if (_constraint == null)
        {
            VisualContainerInterface par;
            
            par = getParentContainer();
            if (par != null)
            {
                LayoutElement layout;
                
                layout = par.getLayout();
                if (layout instanceof GriddedLayout)
                    _constraint = new GriddedConstraint();
                else
                    _constraint = new GriddedConstraint();
            }
            else
                _constraint = new GriddedConstraint();
            // Parenting the new constraint makes it appear among this element's children.
            _constraint.setParent(this);
        }
        return _constraint;
    }

    /** Set the ConstraintElement for this VisualElement. */
    public void setConstraint(ConstraintElement value)
    {
        // Setting the same value again does nothing, which avoids a detach and reattach.
        if (Util.equal(_constraint, value))
            return;
        // A constraint still held by another element is taken away from that element first.
        if (value != null && value.getParent() != this && value.getParent() instanceof VisualElement)
        {
            VisualElement oldParent;

            oldParent = (VisualElement)value.getParent();
            value.setParent(null);
            if (oldParent._constraint == value)
                oldParent.setConstraint(null);
        }
        if (_constraint != null)
            _constraint.setParent(null);
        _constraint = value;
        if (_constraint != null)
           _constraint.setParent(this);
    }

    /** Returns the VisualContainer that contains this VisualElement. The
     *  returned value may be null if this VisualElement is the top level
     *  element or not actually contained within another VisualContainer. */
    public VisualContainerInterface getParentContainer()
    {
        ReportElement cur;

        cur = getParent();
        if (cur instanceof VisualContainerInterface)
            return (VisualContainerInterface)cur;
        return null;
    }

    /** Return the actual constraint object for this VisualElement, taking
     *  into account implied or missing values for rows, columns, etc. */
    public ConstraintElement getEffectiveConstraint()
    {
        VisualContainerInterface par;
        
        par = getParentContainer();
        if (par != null)
        {
            LayoutElement layout;
            
            layout = par.getLayout();
            if (layout instanceof GriddedLayout)
            {
                GriddedLayout gl;
                
                gl = (GriddedLayout)layout;
                boolean hasRow = false;
                boolean hasColumn = false;

                if (_constraint != null)
                {
                    GriddedConstraint tempGC = null;
                    if (_constraint != null && _constraint instanceof GriddedConstraint)
                    {
                        tempGC = (GriddedConstraint) _constraint;
                        // A value of -1 means the row or column is unset.
                        if (tempGC.getRow() != -1)
                            hasRow = true;
                        if (tempGC.getColumn() != -1)
                            hasColumn = true;
                    }
                }
                    
                // The cell is computed when there is no constraint, it is unmodified, or it has
                // neither a row nor a column. getConstraint may create and attach a constraint as
                // a side effect.
                if (_constraint == null || !_constraint.isModified() || !hasRow && !hasColumn)
                {
                    List list = getParentContainer().getVisualElements();
                    if (list != null)
                    {
                        ConstraintElement constraint = getConstraint();
                        if (constraint instanceof GriddedConstraint)
                        {                            
                            // The computed row and column go on a copy, so the stored constraint
                            // is never changed here.
                            GriddedConstraint gc = (GriddedConstraint)ReportUtils.copyElement(constraint);
 
                            int nElements = list.size();
                            int columns = gl.getColumns();
                            int rows = gl.getRows();
                            int temp = 0;
                            // If this element is not in the list, the index is -1 and no cell
                            // matches, so the copy keeps its original values.
                            int index = list.indexOf(this);
                            int sentinel = 0;
                            boolean found = false;

                            // Size the grid so the elements fill it evenly, then
                            // walk it in layout order to find this element's cell.
                            if (gl.getOrder().equals("rowMajor") && rows == -1)
                            {                                
                                if (columns <= 0)
                                    columns = 1;
                                // nElements grows until it divides evenly by columns. For 5
                                // elements in 2 columns: 5 gives a remainder of 1, then 6 gives 3
                                // rows.
                                do 
                                { 
                                    rows = nElements / columns;
                                    temp = nElements % columns;
                                    nElements++;
                                }
                                while (temp != 0);
                                
                                // Row-major walk with 1-based cells. With 3 rows and 2 columns,
                                // index 4 lands at row 3, column 1.
                                for (int row = 1; row <= rows && !found; row++)
                                {
                                    for (int column = 1; column <= columns; column++)
                                    {
                                        if (index == sentinel)
                                        {
                                            gc.setRow(row);
                                            gc.setColumn(column);
                                            found = true;
                                            break;
                                        }
                                        sentinel++;
                                    }
                                }
                            }
                            else
                            {                               
                                // Any order other than rowMajor, or a given row count, is handled
                                // column-major. Columns are derived from rows, and rows below 1
                                // become 1.
                                if (rows <= 0)
                                    rows = 1;
                                do 
                                { 
                                    columns = nElements / rows;
                                    temp = nElements % rows;
                                    nElements++;
                                }
                                while (temp != 0);
                                
                                // With 5 elements in 2 rows, there are 3 columns, and index 4
                                // lands at column 3, row 1.
                                for (int column = 1; column <= columns && !found; column++)
                                {                                
                                    for (int row = 1; row <= rows; row++)
                                    {
                                        if (index == sentinel)
                                        {
                                            gc.setRow(row);
                                            gc.setColumn(column);
                                            found = true;
                                            break;
                                        }
                                        sentinel++;
                                    }
                                }
                            }
                            return gc;
                        }
                    }
                }                
            }
        }
        // Returns the stored constraint unchanged, possibly null, when there is no parent
        // container or the layout is not gridded.
        return _constraint;
    }

    /**
     * Stays RENDERABLE_UNKNOWN until a subclass asserts a state.
     */
    private int assertedRenderable = RENDERABLE_UNKNOWN;

    /** Returns the asserted renderable state, one of the RENDERABLE_
     *  constants. */
    protected int isAssertedRenderable()
    {
        return assertedRenderable;
    }

    /** Sets the asserted renderable state, one of the RENDERABLE_
     *  constants. */
    protected void setAssertedRenderable(int value)
    {
        assertedRenderable = value;
    }

    /**
     * Return the List of children ReportElements that make up this
     * VisualElement.
     */
    public List getChildren()
    {
        List children;
        
        children = super.getChildren();
        appendToList(children, _constraint);
        return children;
    }
    private ConstraintElement _constraint;
}
