package com.ralnoro.report.models.graph;

import com.ralnoro.report.models.ViewElement;

/**
 * The Wall element is a plot element of a 3D plot in a GraphSVG.
 * You can use this element to
 * control whether the wall is visible and to set the background for the wall.
 */
public class Wall extends ViewElement
{
    /**
     * Specify when the wall should be transparent.
     * @param isTransparent true to be transparent, otherwise false
     */
    public void setTransparent(boolean isTransparent)
    {
        _isTransparent = isTransparent;
    }

    /**
     * Return a bool to indicate whether the wall is transparent
     * @return a bool to indicate whether the wall is transparent
     */
    public boolean isTransparent()
    {
        return _isTransparent;
    }

    /**
     * Sets whether the wall is visible
     * @param wallVisible true to make visible, otherwise false
     */
    public void setWallVisible( boolean wallVisible )
    {
        _wallVisible = wallVisible;
    }

    /**
     * Returns a bool indicating whether the wall is visible
     * @return a bool indicating whether the wall is visible
     */
    public boolean getWallVisible()
    {
        return _wallVisible;
    }

    /**
     * Returns the fill attribute for the wall background
     * @return the fill attribute for the wall background
     */
    public Fill getBackground()
    {
        return _background;
    }

    /**
     * Set the fill attribute for the wall background
     * @param background the fill attribute for the wall background
     */
    public void setBackground( Fill background )
    {
        // Clearing the old fill's parent first means a replaced fill no longer points back at this
        // wall, so it can be reused elsewhere without a stale parent link.
        if ( _background != null )
            _background.setParent( null );

        _background = background;

        // Passing null is allowed and simply detaches the current background, leaving the wall
        // with no background.
        if ( _background != null )
            _background.setParent( this );
    }

    /**
     * Get all of the children of this element
     * @return a list of children elements
     */
    public java.util.List getChildren()
    {
        java.util.List children = super.getChildren();

        // The background is added after the inherited children; when no background is set,
        // appendToList receives null.
        appendToList( children, _background );
        
        return children;
    }

    private boolean _isTransparent;
    /**
     * Walls are visible unless a caller turns them off, while transparency starts out false.
     */
    private boolean _wallVisible = true;
    private Fill    _background;
}
