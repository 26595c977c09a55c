/*
 * Models a column grouping node in a table tree that owns nested column groups, Values entries,
 * one Columns container and one Label, and keeps each child's parent link pointing back at this
 * group. setColumns and setLabel release the old child's parent link before adopting the new one.
 * The two inner lists move an added element out of another ColumnGroup's list first.
 * getEffectiveStyle defers to the enclosing Table for cell spacing.
 */
package com.ralnoro.report.models.table;

import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.ReportElementList;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.ViewElement;

import java.util.List;

/**
 * The column group container.
 */
public class ColumnGroup extends Group
{
    //~ Implemented Methods ----------------------------------------------------------------------------------||||

    /**
     * Returns the list of children.
     * Used by the DOM implementation.
     * @return        the <code>List</code> of children
     */
    public List getChildren()
    {
        // Children come out in a fixed order: base children, nested groups, Values, the Columns
        // container, then the label.
        List children = super.getChildren();
        appendToList(children, _columnGroups);
        appendToList(children, _values);
        appendToList(children, _columns);
        appendToList(children, _label);
        return (children);
    }

    //~ Methods ----------------------------------------------------------------------------------------------||||

    /**
     * Gets the columns.
     */
    public Columns getColumns() {
        return (_columns);
    }

    /**
     * Sets the columns.
     */
    public void setColumns(Columns columns) {
        // remove myself from old columns
        if ( _columns != null )
        {
            // If the old columns object reports another ColumnGroup as its parent, that group's
            // reference is cleared too, so two groups do not both keep it; the cast assumes any
            // such parent is a ColumnGroup.
            if ( _columns.getParent() != null && _columns.getParent() != this )
            {
                ColumnGroup columnGroup = (ColumnGroup) _columns.getParent();
                _columns.setParent(null);
                columnGroup.setColumns(null);
            }
            _columns.setParent(null);
        }
        _columns = columns;
        // add myself into new columns, if non-null
        if ( _columns != null )
        {
            _columns.setParent(this);
        }
    }

    /**
     * Returns the list of Values objects.
     * @return          the <code>List</code>.
     */
    public List getValues()
    {
        // Returns the live ValuesList, so elements added through it go through ValuesList.add and
        // are reparented to this group.
        return ( _values );
    }

    /**
	 * Gets the label.
	 */
	public Label getLabel() {
		return (_label);
	}

	/**
	 * Sets the label.
	 */
	public void setLabel(Label label) {
		// remove myself from old label
		if (_label != null) {
			if (_label.getParent() != this && _label.getParent() != null) {
				ColumnGroup columnGroup = (ColumnGroup) _label.getParent();
				_label.setParent(null);
				columnGroup.setLabel(null);
			}
			_label.setParent(null);
		}
		_label = label;
		// add myself into new label
		if (_label != null) {
			_label.setParent(this);
		}
	}
	
	public List getColumnGroups() {
		return _columnGroups;
	}
	
	private final class ValuesList extends ReportElementList
	{
	    ValuesList()
	    {
	        super();
	    }
	    /**
	     * Moves rather than shares: an element that belongs to another ColumnGroup is unlinked and
	     * removed from that group's values list before it is adopted here. A non-Values element
	     * fails the cast below, so it is never added to this list.
	     */
	    public void add( int index, Object element )
	    {
	        ReportElement currentElement = (ReportElement) element;
	        ReportElement re = currentElement.getParent();
	        if ( re != null && re != ColumnGroup.this && re instanceof ColumnGroup )
	        {
	            ColumnGroup columnGroup = (ColumnGroup) re;
	            currentElement.setParent(null);
	            List tempList = columnGroup.getValues();
	            tempList.remove(element);
	        }
	        ((Values) element).setParent(ColumnGroup.this);
	        super.add(index, element);
	    }
	}

	private final class ColumnGroupList extends ReportElementList
	{
	    ColumnGroupList()
	    {
	        super();
	    }
	    /**
	     * Same move rule as ValuesList, applied to nested groups: an element is first removed from
	     * another ColumnGroup's getColumnGroups list, and a non-ColumnGroup element fails the cast
	     * before insertion.
	     */
	    public void add( int index, Object element )
	    {
	        ReportElement currentElement = (ReportElement) element;
	        ReportElement re = currentElement.getParent();
	        if ( re != null && re != ColumnGroup.this && re instanceof ColumnGroup )
	        {
	            ColumnGroup columnGroup = (ColumnGroup) re;
	            currentElement.setParent(null);
	            List tempList = columnGroup.getColumnGroups();
	            tempList.remove(element);
	        }
	        ((ColumnGroup) element).setParent(ColumnGroup.this);
	        super.add(index, element);
	    }
	}

	
	public void setGradientColoring(boolean gradientColoring) {
		_gradientColoring = gradientColoring;
	}

	public boolean getGradientColoring() {
		return _gradientColoring;
	}
	
    /**
     * The inherited style is handed to the nearest Table ancestor for its cell-spacing adjustment;
     * without a Table above this group, the walk fails with an exception.
     */
    public Style getEffectiveStyle()
    {
        Style style = super.getEffectiveStyle();
        ViewElement viewElement = (ViewElement) getParent(); 
        while ( (viewElement instanceof Table) == false ) {
            viewElement = (ViewElement) viewElement.getParent();
        }
        Table table = (Table)viewElement;
        table.updateStyleForCellSpacing( style );
        return style;
    }
    
    
    //~ Instance/static variables ----------------------------------------------------------------------------||||

	private List _values   = new ValuesList();
	private List _columnGroups   = new ColumnGroupList();
	private Label _label;
	private Columns  _columns;
	private boolean _gradientColoring;
}
