package com.ralnoro.report.render.view.pdf.itext;

/**
 * A Rectangle whose setRect always throws, so shared instances can't be changed through that
 * method.
 */
public final class ImmutableRectangle extends Rectangle
{

    /**
     * @param x
     * @param y
     * @param width
     * @param height
     */
    public ImmutableRectangle(float x, float y, float width, float height)
    {
        super(x, y, width, height);
    }

    /**
     * @param width
     * @param height
     */
    public ImmutableRectangle(float width, float height)
    {
        super(width, height);
    }

    /**
     * Overrides setRect, to prevent an immutable rectangle from being set
     */
    public void setRect(float x, float y, float w, float h)
    {
        throw new UnsupportedOperationException("Immutable rectangle can not be set.");
    }
    
    /**
     * Prefixed so that logs show which rectangles are immutable.
     */
    public String toString()  {
    	StringBuffer buffer = new StringBuffer();
    	buffer.append("(Immutable)");
    	buffer.append(super.toString());
    	
    	return buffer.toString();
    }

}
