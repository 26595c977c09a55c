package com.ralnoro.report.models.layout;

import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.text.Text;

import java.util.Iterator;

/**
 * The Constraint class is used to set constraints for widgets placed in the grids
 * of a Gridded layout.
 */

public class GriddedConstraint extends ConstraintElement
{
    public GriddedConstraint()
    {
        // Passes the field defaults through the setters, so any override of a setter also sees the
        // initial values.
        this.setAttributes(_row, _column, _rowSpan, _columnSpan,
                           _zOrder, _halign, _valign, _fill);
    }

    /**
     * Returns the row position of the widget on the grid.
     */
    public int getRow()
    {
        return _row;
    }

    /**
     * Sets the row position of the widget on the grid.
     */
    public void setRow(int iRow)
    {
        this._row = iRow;
    }

    /**
     * Returns the column position of the widget on the grid.
     */
    public int getColumn()
    {
        return _column;
    }
    
    /**
     * Sets the column at which a widget is placed in a <code>GriddedLayout</code>.
     *
     * @param	iColumn	the column position of the widget on the grid
     */
    public void setColumn(int iColumn)
    {
        this._column = iColumn;
    }

    /**
     * Returns the number of rows a widget is to occupy in a gridded layout.
     * The default is 1.
     */
    public int getRowSpan()
    {
        return _rowSpan;
    }

    /**
     * Sets the number of rows a widget is to occupy in a gridded layout.
     * The default is 1.
     */
    public void setRowSpan(int iRowSpan)
    {
        this._rowSpan = iRowSpan;
    }

    /**
     * Returns the number of columns a widget is to occupy in a gridded layout.
     * The default is 1.
     */
    public int getColumnSpan()
    {
        return _columnSpan;
    }

    /**
     * Sets the number of columns a widget is to occupy in a gridded layout.
     * The default is 1.
     */
    public void setColumnSpan(int iColumnSpan)
    {
        this._columnSpan = iColumnSpan;
    }

    /**
     * Returns the position in the Z order the child is to be placed at in a <code>GriddedLayout</code>.
     */
    public int getZOrder()
    {
        return _zOrder;
    }

    /**
     * Sets the position in the Z order the child is to be placed at in a <code>GriddedLayout</code>.
     * The default is 0.
     *
     * @param	iZOrder	an int specifying the position of the child in the Z order
     */
    public void setZOrder(int iZOrder)
    {
        this._zOrder = iZOrder;
    }

    public String getHalign()
    {
        return _halign;
    }

    public void setHalign(String halign)
    {
        this._halign = halign;
    }

    public String getValign()
    {
        return _valign;
    }

    public void setValign(String valign)
    {
        this._valign = valign;
    }

    public String getFill()
    {
        return _fill;
    }

    public void setFill(String fill)
    {
        this._fill = fill;
    }

    /**
     * The overloads chain from most to fewest arguments; each sets its own extra fields and then
     * delegates to the next shorter form.
     */
    public void setAttributes(int iRow, int iCol,
                              int iRowSpan, int iColSpan, int iZPos,
                              String sHalign, String sValign, String sFill)
    {
        setHalign(sHalign);
        setValign(sValign);
        setFill(sFill);

        setAttributes(iRow, iCol, iRowSpan, iColSpan, iZPos);
    }

    public void setAttributes(int iRow, int iCol, int iRowSpan,
                              int iColSpan, int iZPos)
    {
        setZOrder(iZPos);
        setAttributes(iRow, iCol, iRowSpan, iColSpan);
    }

    public void setAttributes(int iRow, int iCol,
                              int iRowSpan, int iColSpan)
    {
        setRowSpan(iRowSpan);
        setColumnSpan(iColSpan);
        setAttributes(iRow, iCol);
    }

    public void setAttributes(int iRow, int iCol)
    {
        setRow(iRow);
        setColumn(iCol);
    }

    public String toString()
    {
        StringBuffer buffer = new StringBuffer(this.getClass().getName());

        buffer.append(" [location=");
        buffer.append(String.valueOf(getRow()));
        buffer.append(",");
        buffer.append(String.valueOf(getColumn()));

        buffer.append(" size=");
        buffer.append(getWidth());
        buffer.append("x");
        buffer.append(getHeight());

        buffer.append(" rowspan=");
        buffer.append(getRowSpan());
        buffer.append(" colspan=");
        buffer.append(getColumnSpan());

        buffer.append(" halign=");
        buffer.append(getHalign());
        buffer.append(" valign=");
        buffer.append(getValign());
        buffer.append(" fill=");
        buffer.append(getFill());
        buffer.append("]");

        return buffer.toString();
    }

    /**
     * The string tests use identity, so an equal string that is a different object than the
     * constant still counts as modified.
     */
    public boolean isModified()
    {
        if ((_row != -1) || (_column != -1) || (_rowSpan != 1) || (_columnSpan != 1) || (_zOrder != 0) ||
                (_halign != HALIGN_CENTER) || (_valign != VALIGN_MIDDLE) || (_fill != FILL_HORIZONTAL))
        {
            return true;
        }

        return super.isModified();
    }

    /**
     * A cell takes its style from the last matching row or column entry. Column-major layouts
     * prefer the column and row-major prefer the row; with neither, the layout is used.
     */
    ReportElement getStyleParent()
    {
        ReportElement re = super.getStyleParent();
        if (!(re instanceof GriddedLayout))
        {
            return re;
        }

        GriddedLayout gl = (GriddedLayout) re;
        String order = gl.getOrder();

        GriddedRow gr = null;
        Iterator iterator = gl.getGriddedRowList().iterator();
        while (iterator.hasNext())
        {
            GriddedRow grTemp = (GriddedRow) iterator.next();
            if (grTemp.getRow() == this.getRow())
            {
                gr = grTemp;
            }
        }

        GriddedColumn gc = null;
        iterator = gl.getGriddedColumnList().iterator();
        while (iterator.hasNext())
        {
            GriddedColumn gcTemp = (GriddedColumn) iterator.next();
            if (gcTemp.getColumn() == this.getColumn())
            {
                gc = gcTemp;
            }
        }

        // A null order from setOrder would throw NullPointerException here.
        if (order.equals(LayoutElement.ORDER_COLUMN_MAJOR))
        {
            if (gc != null)
            {
                return gc;
            }
            if (gr != null)
            {
                return gr;
            }
        }
        else
        {
            if (gr != null)
            {
                return gr;
            }
            if (gc != null)
            {
                return gc;
            }
        }
        return gl;
    }
    
   /**
    * Returns the length representing the width of the widget
    */    
    public Length getWidth()
    {
    	return super.getWidth();
    }

   /**
    * Returns the width; if none is set and adjust is true, it is taken from
    * the "width" style property of a Text parent
    */    
    public Length getWidth(boolean adjust)
    {
    	Length len = getWidth();
    	if (null == len && adjust)	
    	{
        	String	  spec_str;

			ReportElement parentEl = getParent();
			if (null != parentEl && parentEl instanceof Text)
			{
	        	Style  styleParent = ((Text)parentEl).getEffectiveStyle();
				spec_str = styleParent.getEffectiveStylePropertyValue("width");
				if(spec_str != null && spec_str.length()>0 && 
				   !(spec_str.equalsIgnoreCase("auto")) && !(spec_str.equalsIgnoreCase("inherit")))
				{
					try
					{
						len = new Length(spec_str);
						setWidth(len);	
					}
					catch(Exception ex)
					{
						System.out.println(ex.toString()+" malformed length property:"+spec_str);
					}
				}
			}
    	}
    	return len;
    }
    
   /**
    * Returns the length representing the height of the widget
    */    
    public Length getHeight()
    {
    	return super.getHeight();
    }
    
   /**
    * Returns the height; if none is set and adjust is true, it is taken from
    * the "height" style property of a Text parent
    */    
    public Length getHeight(boolean adjust)
    {
    	Length len = getHeight();
    	if (null == len && adjust) 		
    	{
    		String	  spec_str;

    		ReportElement parentEl = getParent();
    		if (null != parentEl && parentEl instanceof Text)
    		{
    			Style  styleParent = ((Text)parentEl).getEffectiveStyle();
    			spec_str = styleParent.getEffectiveStylePropertyValue("height");
    			if(spec_str != null && spec_str.length()>0 && 
    					!(spec_str.equalsIgnoreCase("auto")) && !(spec_str.equalsIgnoreCase("inherit")))
    			{
    				try
    				{
    					len = new Length(spec_str);
    					setHeight(len);	
    				}
    				catch(Exception ex)
    				{
    					System.out.println(ex.toString()+" malformed length property:"+spec_str);
    				}
    			}
    		}
    	}
    	return len;
    }

    private int _row = -1;
    private int _column = -1;
    private int _rowSpan = 1;
    private int _columnSpan = 1;
    private int _zOrder = 0;
    private String _halign = HALIGN_CENTER;
    private String _valign = VALIGN_MIDDLE;
    private String _fill = FILL_HORIZONTAL;
}
