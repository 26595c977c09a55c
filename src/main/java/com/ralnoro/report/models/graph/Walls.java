package com.ralnoro.report.models.graph;

import com.ralnoro.report.models.ViewElement;

/**
 * Use a Walls element to control the display of multiple Wall elements in a 3D plot in a GraphSVG.
 * You can use the Wall element to set the background for multiple walls.
 */
public class Walls extends ViewElement
{
    /**
     * Returns a list of Wall elements
     * @return a list of Wall elements
     */
    public java.util.List getWalls()
    {
        // The live list is returned, so callers add walls through it; each insert goes through
        // WallList.add, which adopts the wall.
        return _walls;
    }

    /**
     * Get all of the children of this element
     * @return a list of children elements
     */
    public java.util.List getChildren()
    {
    	java.util.List children = super.getChildren();
        
        // The whole wall list is handed to appendToList rather than each wall one by one.
        appendToList( children, _walls );
        
        return children;
    }

    /**
     * The list claims every wall inserted into it by setting this Walls as the wall's parent.
     */
    private final class WallList extends com.ralnoro.report.models.ReportElementList
    {
        /**
         * The cast means anything that is not a Wall fails with ClassCastException before it is
         * stored, so the list holds only walls.
         */
        public void add( int pos, Object v )
        {
            ( ( Wall )v ).setParent( Walls.this );
            super.add( pos, v );
        }
    }

    private WallList    _walls = new WallList();
}
