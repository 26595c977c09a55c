package com.ralnoro.report.models.layout;

import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.VisualContainerInterface;

/**
 * Base for per-child layout constraints. Width and height are optional; null means no size was set
 * for the child.
 */
public abstract class ConstraintElement extends ReportElement
{
    /**
     * Horizontal alignment - widget is left justified
     */
    public final static String HALIGN_LEFT = "left";
    /**
     * Horizontal alignment -  widget is centre justified
     */
    public final static String HALIGN_CENTER = "center";
    /**
     * Horizontal alignment - widget is right justified
     */
    public final static String HALIGN_RIGHT = "right";
    /**
     * Vertical alignment - text is top justified
     */
    public final static String VALIGN_TOP = "top";
    /**
     * Vertical alignment - text is center justified
     */
    public final static String VALIGN_MIDDLE = "middle";
    /**
     * Vertical alignment - text is bottom justified
     */
    public final static String VALIGN_BOTTOM = "bottom";
    /**
     * Indicates whether the widget should fill its gridded layout cell. This can take the values "none"
     * (for no fill), "both" (for the widget's width and height to expand), "horizontal" (to make the
     * width expand) or "vertical" (to make the height expand).
     */
    public final static String FILL_NONE = "none";
    public final static String FILL_HORIZONTAL = "horizontal";
    public final static String FILL_VERTICAL = "vertical";
    public final static String FILL_BOTH = "both";

    public String getConstraintName()
    {
    	return _constraintName;
    }

    public void setConstraintName(String constraintName)
    {
    	_constraintName = constraintName;
    }

    public Length getWidth()
    {
    	return _width;
    }

    public void setWidth(Length width)
    {
    	_width = width;
    }

    public Length getHeight()
    {
    	return _height;
    }

    public void setHeight(Length height)
    {
    	_height = height;
    }

    public void setAttributes(Length aWidth, Length aHeight)
    {
        setWidth(aWidth);
        setHeight(aHeight);
    }

    /**
     * A constraint counts as modified once either width or height has been set; both null means
     * nothing beyond the defaults.
     */
    public boolean isModified()
    {
        if ((_width != null) || (_height != null))
        {
            return true;
        }

        return false;
    }

    /**
     * Styles resolve through the layout of the nearest visual container above the parent, not the
     * parent itself. Returns null when there is no parent or no such container.
     */
    ReportElement getStyleParent()
    {
        ReportElement re = getParent();

        if (re == null)
        {
            return null;
        }

        // walk up past the direct parent to the nearest visual container
        for (re = re.getParent(); re != null && !(re instanceof VisualContainerInterface); re = re.getParent())
        {
        }
        
        if (re == null)
        {
            return null;
        }

        return ((VisualContainerInterface)re).getLayout();
    }

    private Length _width = null;
    private Length _height = null;
    private String _constraintName;
}
