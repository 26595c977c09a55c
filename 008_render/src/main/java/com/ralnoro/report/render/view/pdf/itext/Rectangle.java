package com.ralnoro.report.render.view.pdf.itext;

import java.awt.geom.Rectangle2D;

/**
 * <p>
 * Represent a rectangle.
 */
public class Rectangle
{
    /**
     * Uses -1 as a marker; the constructor accepts -1 but setRect rejects any negative size.
     */
    public static final Rectangle UNKNOWN_SIZE = new Rectangle(-1, -1);
    public static final Rectangle EMPTY = new Rectangle(0, 0, 0, 0);
    

    /**
     * Create a rectangle.
     * 
     * @param width The width of the rectangle.
     * @param height The height of the rectangle.
     */
    public Rectangle(float width, float height)
    {
        this(0, 0, width, height);
    }
    
    
    /**
     * Create a rectangle.
     * 
     * @param x
     *            The x-coordinate of the rectangle.
     * @param y
     *            The y-coordinate of the rectangle.
     * @param width
     *            The width of the rectangle.
     * @param height
     *            The height of the rectangle.
     */
    public Rectangle(float x, float y, float width, float height)
    {
        // Allows -1 so UNKNOWN_SIZE can be built; anything below -1 is rejected.
        if (width < -1 || height < -1)
        {
            throw new IllegalArgumentException("Height or width cannot be negative");
        }

        _rectangle = new Rectangle2D.Float(x, y, width, height);
    }


    public Rectangle(Rectangle rect)
    {
        // Starts as an empty rectangle, then copies the source through setRect, which rejects a
        // negative size, so copying UNKNOWN_SIZE throws.
        this(0, 0);
        setRect(rect);
    }


    /**
     * Return the height of the rectangle.
     * 
     * @return The height of the rectangle.
     */
    public float getHeight()
    {
        return _rectangle.height;
    }


    /**
     * Return the width of the rectangle.
     * 
     * @return The width of the rectangle.
     */
    public float getWidth()
    {
        return _rectangle.width;
    }


    /**
     * Return the x-coordinate of the rectangle.
     * 
     * @return The x-coordinate of the rectangle.
     */
    public float getX()
    {
        return _rectangle.x;
    }


    /**
     * Return the y-coordinate of the rectangle.
     * 
     * @return The y-coordinate of the rectangle.
     */
    public float getY()
    {
        return _rectangle.y;
    }
    
    
    /**
     * Return an indication as to whether the <code>Rectangle</code> space is empty.
     * 
     * @return True if the <code>Rectangle</code> space is empty; otherwise, false is returned.
     */
    public boolean isEmpty()
    {
        return _rectangle.isEmpty();
    }


    /**
     * Return an integer based <code>Rectangle</code> object. The floor methods return the largest integer value that
     * is less than or equal to the rectangle parameter value.
     * 
     * @return The largest inter rectangle.
     */
    public Rectangle floor()
    {
        // Only width and height are floored; x and y are kept. Example: 10.7 by 5.2 becomes 10 by
        // 5.
        return new Rectangle(getX(), getY(), (float) Math.floor(getWidth()), (float) Math.floor(getHeight()));
    }
    
    
    /**
     * Return an integer based <code>Rectangle</code> object. The ceil methods return the smallest integer value that
     * is greater than or equal to the rectangle parameter value
     * 
     * @return The smallest inter rectangle.
     */
    public Rectangle ceil()
    {
        // Only width and height are rounded up; 10.2 by 5.0 becomes 11 by 5.
        return new Rectangle(getX(), getY(), (float) Math.ceil(getWidth()), (float) Math.ceil(getHeight()));
    }
    
    
    public void setRect(float x, float y, float width, float height)
    {
        // Stricter than the constructor: -1 is not accepted here.
        if (width < 0 || height < 0)
        {
            throw new IllegalArgumentException("Height or width cannot be negative: " + height + ", " + width);
        }

        _rectangle.setRect(x, y, width, height);
    }


    private void setRect(Rectangle rect)
    {
        setRect(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }


    public boolean contains(float x, float y, float w, float h)
    {
        return _rectangle.contains(x, y, w, h);
    }


    public boolean contains(float x, float y)
    {
        return _rectangle.contains(x, y);
    }


    /**
     * Check whether this Rectangle instance can contain the passed rectangle.
     * 
     * @param rect The rectangle to check whether it can be in this instance.
     * @return True if the this rectangle instance can contain the passed rectangle otherwise false.
     */
    public boolean canContain(Rectangle rect)
    {
        // Compares sizes only and ignores position.
        return (_rectangle.getWidth() >= rect.getWidth()) && (_rectangle.getHeight() >= rect.getHeight());
    }


    public boolean equals(Object param)
    {
        boolean isEqual = false;

        if (param instanceof Rectangle)
        {
            Rectangle2D.Float rect = ((Rectangle) param)._rectangle;
            // Compares position and size, not size alone.
            isEqual = _rectangle.equals(rect);
        }

        return isEqual;
    }


    public String toString()
    {
        StringBuffer s = new StringBuffer();
        s.append("[x=");
        s.append(this.getX());
        s.append(", y=");
        s.append(this.getY());
        s.append(", width=");
        s.append(getWidth());
        s.append(", height=");
        s.append(getHeight());
        s.append("]");

        return s.toString();
    }
    
    /**
     * Intersects two rectangles.
     * 
     * @param rect1 The first rectangle.
     * @param rect2 The second rectangle.
     * @param result The resulting intersection rectangle.
     */
    public static void intersect(Rectangle rect1, Rectangle rect2, Rectangle result)
    {
        // Writes into result; when the inputs do not overlap, the result may have negative size,
        // which is not checked here.
        Rectangle2D.intersect(rect1._rectangle, rect2._rectangle, result._rectangle);
    }
    
    /**
     * Subtract the <code>remainingRect</code> from the <code>largestRect</code> e.g. if the <code>largestRect</code>
     * is (0, 0, 100, 100) and the <code>remainingRect</code> is (0, 0, 100, 50) the result will be (0, 50, 100, 50).
     * 
     * @param largestRect The larger of the two rectangles.
     * @param remainingRect The smaller of the two rectangles.
     * @param result The result of the subtraction.
     */
    public static void except(Rectangle largestRect, Rectangle remainingRect, Rectangle result)
    {
        // Subtraction is only vertical, so both rectangles must share an origin.
        if ((largestRect.getX() != remainingRect.getX()) || (largestRect.getY() != remainingRect.getY()))
        {
            throw new RuntimeException("Rectangles must have same origin.");
        }
        
        if (!remainingRect.isEmpty())
        {
            // TODO support subtraction from the horizontal axis.
            
            float newWidth = largestRect.getWidth();
            // Example: largest (0,0,100,100) minus remaining height 30 gives (0,30,100,70). If
            // remaining is taller, the height is negative and setRect throws.
            float newHeight = largestRect.getHeight() - remainingRect.getHeight();
            float originX = largestRect.getX();
            float originY = largestRect.getY() + remainingRect.getHeight();
            
            result.setRect(originX, originY, newWidth , newHeight);
        }
        else
        {
            // Nothing to subtract, so the result is the largest rectangle.
            result._rectangle.setRect(largestRect._rectangle);
        }
    }


    /**
     * An instance of <code>Rectangle2D<code>.
     */
    private Rectangle2D.Float _rectangle;
}
