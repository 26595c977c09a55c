package com.ralnoro.report.models.table;

import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.ViewElement;

import java.util.List;

/**
 * The table column.
 */
public class Column extends ViewElement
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
        // The label, then the cell, follow the inherited children; this is the DOM child order.
        appendToList(children, _label);
        appendToList(children, _cell);

        return (children);
    }

    //~ Methods ----------------------------------------------------------------------------------------------||||

    /**
     * Gets the enclosing table's label for this column's variable.
     *
     * @return the table label, or null if there is none
     */
    private Label getVariableLabel(String variable) {
		// Finds the nearest Table ancestor and asks it for the label of the column's variable.
		// Null when the variable is null or no Table is above.
		Label returnLabel = null;
		if (variable != null) {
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
				if (l != null) {
					// Re-parenting the label to this column makes parent-based lookups, such as
					// the default position, resolve from this column.
					l.setParent(this);
				}
				returnLabel = l;
			}

			return returnLabel;
		} else {
			return returnLabel;
		}
	}
    
    /**
     * Three cases. With no local label, the table's variable label is returned, possibly null. A
     * local label with rich text is returned as is. An empty local label acts as a set of
     * overrides on the table's variable label.
     */
    public Label getEffectiveLabel() {
    	if(_label != null) {
        	List subelementList = _label.getRichTextElements();
        	if(subelementList.size() < 1) {
        		// must be a var-based label. We must use local overrides: visibility, stacked, position.
        		Label tableLabel = getVariableLabel(_variable);
        		if (tableLabel == null) {
        			// Without a table label, an empty Label still carries the local overrides, so
        			// this branch never returns null.
        			tableLabel = new Label();
        			tableLabel.setParent(this);
        		}
        		boolean isVisible = _label.isVisible();// local overrides
        		boolean isStacked = _label.isStacked();// local overrides
        		// getPosition on the local label falls back to a default from its parent and
        		// stores it. Under a Column, an unset position becomes "top", which then overrides
        		// the table label's position.
        		String position = _label.getPosition();// local overrides

        		if ( _label.containsInlineStyle() ) {
        			// Give the label a new inline style built from the local label's property bag.
					Style newInlineStyle = new Style();
        			newInlineStyle.setNewPropertyBag( _label.getInlineStyle().getNewPropertyBag() );
        			tableLabel.setInlineStyle( newInlineStyle );
        		}
        		tableLabel.setStacked(isStacked);
        		tableLabel.setVisible(isVisible);
        		tableLabel.setPosition(position);
        		
        		return tableLabel;
        	} else {
        		return _label;// there's a locally-defined label defined for this cell.
        	}
        } else {
    		// label is variable based
    		return getVariableLabel(_variable);
        }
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
        if ( _label != null )
        {
            // A label held by another column is detached from that column first, so one label
            // never belongs to two columns.
            if ( _label.getParent() != this && _label.getParent() != null )
            {
                Column column = (Column) _label.getParent();
                _label.setParent(null);
                column.setLabel(null);
            }
            _label.setParent(null);
        }
        _label = label;
        // add myself into new label
        if ( _label != null )
        {
            _label.setParent(this);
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
            // A cell held by another column is detached from that column first, so one cell never
            // belongs to two columns.
            if ( _cell.getParent() != this && _cell.getParent() != null )
            {
                Column column = (Column) _cell.getParent();
                _cell.setParent(null);
                column.setCell(null);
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
    public String getVariable() {
        return (_variable);
    }

    /**
     * Sets the variable.
     */
    public void setVariable(String variable) {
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
     * Gets the mergeRepeatedCells attribute.
     * Defaults to "off".
     */
    public String getMergeRepeatedCells() {
        return (_mergeRepeatedCells);
    }

    /**
     * Sets the mergeRepeatedCells attribute.
     */
    public void setMergeRepeatedCells(String mergeRepeatedCells) {
        _mergeRepeatedCells = mergeRepeatedCells;
    }

    /**
     * Gets the effective style for this Column.
     * The effective style is the resolved style.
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

    // for the mergeRepeatedCells attribute
    /**
     * The state value "on" for the mergeRepeatedCells attribute.
     */
    public static final String ON = "on";
    
    /**
     * The state value "off" for the mergeRepeatedCells attribute.
     */
    public static final String OFF = "off";

    private Label     _label;
    private Cell      _cell;
    private String    _variable;
    private boolean   _isVisible = true;
    /**
     * Merging repeated cells stays off until set to ON.
     */
    private String    _mergeRepeatedCells = OFF;
}
