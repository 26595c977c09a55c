/*
 * Holds four string attributes of a layout element: a dimension, a target, the target's dimension
 * and an offset. Each has a plain getter and setter, and each starts null until it is set.
 */
package com.ralnoro.report.models.layout;

public class Anchor extends LayoutElement
{
    public String getDimension()
    {
        return _dimension;
    }
    
    public void setDimension(String dimension)
    {
        this._dimension = dimension;
    }
    
    public String getTarget()
    {
        return _target;
    }
    
    public void setTarget(String target)
    {
        this._target = target;
    }
    
    public String getTargetDimension()
    {
        return _targetDimension;
    }
    
    public void setTargetDimension(String targetDimension)
    {
        this._targetDimension = targetDimension;
    }

    public String getOffset()
    {
        return _offset;
    }

    public void setOffset(String offset)
    {
        this._offset = offset;
    }

    /**
     * No value is parsed or checked here, so an offset is kept exactly as the string passed to
     * setOffset.
     */
    private String _dimension;
    private String _target;
    private String _targetDimension;
    private String _offset;
}
