/*
 * Models a table row that owns one Cell and a list of Labels, with the last label in the list
 * treated as the current one. When the row holds no label, getEffectiveLabel borrows the enclosing
 * Table's label for the row variable. setCell and the inner LabelList keep parent links consistent
 * when a child is taken from another Row. getEffectiveStyle defers to the enclosing Table for cell
 * spacing.
 */
package com.ralnoro.report.models.table;

import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.ReportElementList;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.ViewElement;

import java.util.List;

/**
 * The table row.
 */
public class Row extends ViewElement
{
    //~ Implemented Methods ----------------------------------------------------------------------------------||||

    /**
     * Returns the list of children.
     * Used by the DOM implementation.
     * @return        the <code>List</code> of children
     */
    public List getChildren()
    {
        List children = super.getChildren();
        appendToList(children, _cell);
        appendToList(children, _labels);

        return (children);
    }

    //~ Methods ----------------------------------------------------------------------------------------------||||
    
    /**
     * Gets the label.
     *
     * @return EffectiveLabel
     */
    public Label getEffectiveLabel() {
        // The label at the end of the list wins; right after setLabel the list holds just the one
        // new label.
        if(_labels != null && _labels.size() > 0) {
        	return (Label)_labels.get(_labels.size() - 1);
        } else {
    		// Fallback: with a variable set, walk up to the first Table ancestor and ask it for
    		// that variable's label. With no variable or no Table ancestor, the result is null.
    		if (_variable != null) {
    			Table table = null;
    			ReportElement parent = this;
    			while (parent != null) {
    				parent = parent.getParent();
    				if (parent instanceof Table) {
    					table = (Table) parent;
    					break;
    				}
    			}
	
    			if (table != null) {
    				Label l = table.getVariableLabel(_variable);
	
    				// The returned label is reparented to this row, so Label.getPosition falls
    				// back to the left position for it.
    				if (l != null) {
    					l.setParent(this);
    				}
	
    				return l;
    			} else {
    				return null;
    			}
    		} else {
    			return null;
    		}
        }
	}
    
    public List getLabels() {
    	return _labels;
    }
    
    /**
     * Gets the label.
     */
    public Label getLabel() {
        if(_labels != null && _labels.size() > 0) {
        	return (Label)_labels.get(_labels.size() - 1);
        } else {
        	return null;
        }
    }

    /**
     * Sets the label.
     */
    public void setLabel(Label label) {
    	if(_labels == null) {
    		_labels = new LabelList();
    		_labels.add(0, label);
    	} else {
    		// The size is captured first because each remove(0) shrinks the list, and every old
    		// label loses its parent link before the new one is inserted. The new label must not
    		// be null, because LabelList.add calls getParent on it.
    		int n = _labels.size();
        	for(int i = 0; i < n; i++) {
        		((Label) _labels.remove(0)).setParent(null);
        	}
        	_labels.add(0, label);
	    }
    }

    /**
     * Gets the cell.
     */
    public Cell getCell() {
        return (_cell);
    }

    /**
     * Sets the cell.
     */
    public void setCell(Cell cell) {
        // remove myself from old cell
        if ( _cell != null )
        {
            // If the old cell reports another Row as its parent, that row's cell is cleared as
            // well; the cast assumes any such parent is a Row.
            if ( _cell.getParent() != this && _cell.getParent() != null )
            {
                Row row = (Row) _cell.getParent();
                _cell.setParent(null);
                row.setCell(null);
            }
            _cell.setParent(null);
        }
        _cell = cell;
        // add myself into new cell
        if ( _cell != null )
        {
            _cell.setParent(this);
        }
    }
    
    /**
     * Gets the variable.
     */
    public String getVariable()
	{
	    return (_variable);
	}
	
	/**
	 * Sets the variable.
	 */
	public void setVariable(String variable)
	{
	    _variable = variable;
	}

    /**
     * Returns the visibility of this element.
     */
    public boolean isVisible() {
        return (_isVisible);
    }

    /**
     * Sets the visibility of this element.
     */
    public void setVisible(boolean isVisible) {
        _isVisible = isVisible;
    }
    
    /**
     * Gets the effective style for this Row.
     * The effective style is the resolved style.
     */
    public Style getEffectiveStyle()
    {
        // Requires a Table ancestor: the walk up the tree fails with an exception if no Table lies
        // above the row.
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

    private Cell    _cell;
    private List _labels   = new LabelList();
    private String  _variable;
    private boolean _isVisible = true;

    private final class LabelList extends ReportElementList
	{
	    LabelList()
	    {
	        super();
	    }
	    /**
	     * Moves a label between rows: if it belongs to another Row, it is unlinked and removed
	     * from that row's labels first. A non-Label fails the cast and a null fails at getParent,
	     * so neither is added.
	     */
	    public void add( int index, Object element )
	    {
	        ReportElement currentElement = (ReportElement) element;
	        ReportElement re = currentElement.getParent();
	        if ( re != null && re != Row.this && re instanceof Row )
	        {
	            Row row = (Row) re;
	            currentElement.setParent(null);
	            List tempList = row.getLabels();
	            tempList.remove(element);
	        }
	        ((Label) element).setParent(Row.this);
	        super.add(index, element);
	    }
	}
}
