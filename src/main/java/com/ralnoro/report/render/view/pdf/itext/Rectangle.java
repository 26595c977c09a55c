package com.ralnoro.report.render.view.pdf.itext;

import java.awt.geom.Rectangle2D;

/**
 * Mutable, generic representation for a Rectangle.
 */
public class Rectangle {
	/**
	 * The -1 width and height is below zero, so isEmpty is true for this marker; it is accepted by
	 * the constructors but rejected by setRect.
	 */
	public static final Rectangle UNKNOWN_SIZE=new 
		ImmutableRectangle(-1f,-1f);
	public static final Rectangle EMPTY=new 
	ImmutableRectangle(0f,0f,0f,0f);
	
		
	/**
	 * All state lives here; no getter returns it, so mutation goes only through setRect or the
	 * static intersect and except helpers.
	 */
	private Rectangle2D.Float _rectangle;

	/**
	 * Get an empty Rectangle that has the same upper-left origin as the
	 * passed in Rectangle.
	 * 
	 * @param base
	 *            Base Rectangle
	 * @return Rectangle
	 */
	public static Rectangle newEmptyRectangleBasedOn(Rectangle base) {
		return new Rectangle(base.getX(), base.getY(), 0f, 0f);
	}

	/**
	 * Gets a new rectangle that has its origin based on the passed in rectangle
	 * but has the passed width and height.
	 * 
	 * @param base
	 *            Base Rectangle
	 * @param width
	 *            Width of the new rectangle.
	 * @param height
	 *            Height of the new rectangle.
	 * @return Rectangle that has the same origin as the base.
	 */
	public static Rectangle newRectangleBasedOn(Rectangle base, float width,
			float height) {
		return new Rectangle(base.getX(), base.getY(), width, height);
	}

	/**
	 * Get a new rectangle with the passed origin, width and height. A width or
	 * height of -1 is allowed to mark an unknown size.
	 * 
	 * @param x
	 *            X origin.
	 * @param y
	 *            Y origin.
	 * @param width
	 *            Width of the new rectangle.
	 * @param height
	 *            Height of the new rectangle.
	 */
	public Rectangle(float x, float y, float width, float height) {
		// Only values below -1 are rejected, so -1 itself passes as the unknown-size marker, and
		// so does any negative value between -1 and 0, such as -0.5.
		if (width < -1 || height < -1) {
			throw new IllegalArgumentException(
					"Height or width cannot be negative");
		}
		_rectangle = new Rectangle2D.Float(x, y, width, height);
	}

	/**
	 * Get a new Rectangle with the passed width and height, and at origin 0,0.
	 * 
	 * @param width
	 *            Width of the new rectangle.
	 * @param height
	 *            Height of the new rectangle.
	 */
	public Rectangle(float width, float height) {
		if (width < -1 || height < -1) {
			throw new IllegalArgumentException(
					"Height or width cannot be negative");
		}
		_rectangle = new Rectangle2D.Float(0, 0, width, height);
	}
	
	public Rectangle(Rectangle r){
		// The zero size passes both checks; setRect then applies the stricter rule, so copying a
		// rectangle whose width or height is -1 throws.
		this(0,0);
		setRect(r);
	}


	/**
	 * Height of the rectangle.
	 * 
	 * @return Float
	 */
	public float getHeight() {
		return _rectangle.height;
	}

	/**
	 * Gets the width of the rectangle.
	 * 
	 * @return Float
	 */
	public float getWidth() {
		return _rectangle.width;
	}

	/**
	 * Gets the x of the rectangle.
	 * 
	 * @return Float
	 */
	public float getX() {
		return _rectangle.x;
	}

	/**
	 * Gets the y of the rectangle..
	 * 
	 * @return Float
	 */
	public float getY() {
		return _rectangle.y;
	}

	public boolean isEmpty(){
		return _rectangle.isEmpty();
	}
	/**
	 * Get a new rectangle the has a width and height floored.
	 * 
	 * @return Rectangle
	 */
	public Rectangle floor() {
		// Only the size is rounded; x and y stay fractional. A width of 10.7 becomes 10, and a
		// width of -1 stays -1.
		return new Rectangle(getX(), getY(), (float) Math.floor(getWidth()),
				(float) Math.floor(getHeight()));
	}

	/**
	 * Get a new rectangle the has a width and height ceiled.
	 * 
	 * @return Rectangle
	 */
	public Rectangle ceil() {
		// A height of 10.2 becomes 11; an origin of 3.5 stays 3.5.
		return new Rectangle(getX(), getY(), (float) Math.ceil(getWidth()),
				(float) Math.ceil(getHeight()));
	}

	/**
	 * Set the boundaries of this rectangle
	 * 
	 * @param x
	 *            x coordinate
	 * @param y
	 *            y coordinate
	 * @param w
	 *            width
	 * @param h
	 *            height
	 */
	public void setRect(float x, float y, float w, float h) {
		// This check is stricter than the constructors' and rejects -1 as well, so an unknown size
		// cannot be set after construction.
		if (w < 0 || h < 0) {
			throw new IllegalArgumentException(
					"Height or width cannot be negative: " + h + ", " + w);
		}
		_rectangle.setRect(x, y, w, h);
	}

	/**
	 * Set the boundaries of this rectangle to match the passed rectangle.
	 * 
	 * @param r
	 *            rectangle to copy boundaries from.
	 */
	private void setRect(Rectangle r) {
		setRect(r.getX(), r.getY(), r.getWidth(), r.getHeight());

	}

	/**
	 * Returns a boolean indicating whether the rectangle's interior contains
	 * the specified rectangle.
	 * 
	 * @param x
	 *            x coordinate
	 * @param y
	 *            y coordinate
	 * @param w
	 *            width
	 * @param h
	 *            height
	 * @return (boolean) whether rectangle is entirely contained in rectangle.
	 */
	public boolean contains(float x, float y, float w, float h) {
		return _rectangle.contains(x, y, w, h);
	}

	/**
	 * Returns a boolean indicating whether the rectangle's interior contains
	 * the point.
	 * 
	 * @param x
	 *            x coordinate
	 * @param y
	 *            y coordinate
	 * @return (boolean) whether point is contained in rectangle.
	 */
	public boolean contains(float x, float y) {
		return _rectangle.contains(x, y);
	}

	/**
	 * Checks whether the this rectangle's bounds are equal to or greater than
	 * the passed internalRect. Remember height and width increase as you travel
	 * south and east.
	 * 
	 * @see Rectangle#contains(float, float, float, float)
	 * 
	 * @param internalRect
	 *            Rectangle the check against.
	 * @return (boolean) whether this rectangle can contain the passed one..
	 */
	public boolean canContain(Rectangle internalRect) {
		// Only the sizes are compared, not the positions, so a rectangle elsewhere on the page can
		// still report true.
		return (_rectangle.getWidth() >= internalRect.getWidth() && _rectangle
				.getHeight() >= internalRect.getHeight());
	}

	/**
	 * Determines whether or not this rectangle and the specified Object are
	 * equal. Based on <code>Rectangle2D.Float.equals(rec2d)</code>
	 * 
	 * @param obj -
	 *            the Object to compare with this rectangle.
	 * @return <code>true</code> if the objects are equal; <code>false</code>
	 *         otherwise.
	 * @see java.awt.geom.Rectangle2D
	 */
	public boolean equals(Object obj) {
		if (obj instanceof Rectangle) {
			Rectangle2D.Float rec2d = ((Rectangle) obj)._rectangle;
			// Equality comes from Rectangle2D and compares x, y, width and height exactly as
			// floats.
			return _rectangle.equals(rec2d);
		} else {
			return false;
		}
	}

	/**
	 * Not implemented; always throws.
	 */
	public int hashCode() {
		// This throws, so these objects must not be used as keys in hash-based collections.
		throw new java.lang.UnsupportedOperationException(
				"Method hashCode not implemented");
	}

	public String toString() {
		StringBuffer buff=new StringBuffer();
		buff.append("[x="); buff.append(getX());
		buff.append(", y="); buff.append(getY());
		buff.append(", width=");buff.append(getWidth());
		buff.append(", height=");buff.append(getHeight());
		buff.append("]");
		
		return buff.toString();
	}

	
	/**
	 * Sets the Rectangle <code>result</code> to the intersection of the 
	 * Rectangles <code>r1</code> and <code>r2</code>, Based on 
	 * java.awt.geom.Rectangle2D.intersect().
	 * 
	 * @param r1
	 * 		Rectangle whose intersection with r2 is evaluated.
     	 * @param r2
     * 		Rectangle whose intersection with r1 is evaluated.
     	 * @param result
     * 		Rectangle set to the intersection area of r1 and r2.
	 */
	public static void intersect(Rectangle r1, Rectangle r2, Rectangle result) {
		// The result may be the same object as r1 or r2. If the two do not overlap, the width or
		// height comes out negative, and a later isEmpty on it returns true.
		Rectangle2D.intersect(r1._rectangle, r2._rectangle, result._rectangle);
	}
	
	/** 
	 * Sets the Rectangle <code>result</code> to the portion of <code>rec1</code>
	 *  that remains when <code>rec2</code> is subtracted from <code>rec1</code>. 
	 * Both rectangles must share the same origin. The logic used here is as follows:
	 * 		1) If rec2 is empty, the result is a copy of rec1.
	 * 		2) Otherwise the result keeps the x and width of rec1, starts below
	 * 			rec2 and has the height of rec1 minus the height of rec2.
	 * 
	 * @param rec1
	 * 		Rectangle from which r2 is subtracted
	 * @param rec2
	 * 		Rectangle subtracted from rec1.
	 * @param result
	 * 		Rectangle set to the results of the subtraction.
	 */
	public static void except(Rectangle rec1, Rectangle rec2, Rectangle result) {
		
		// The origins are compared with exact float equality, so a rounding difference is enough
		// to throw.
		if (rec1.getX()!= rec2.getX() || rec1.getY() != rec2.getY())
			throw new RuntimeException("Rectangles must have same origin.");
		if (!rec2.isEmpty()) {
			// Example: rec1 (0,0,100,50) minus rec2 (0,0,100,20) gives (0,20,100,30). If rec2 is
			// taller than rec1, the height is negative and setRect throws.
			result.setRect(rec1.getX(),rec1.getY() + rec2.getHeight(),rec1.getWidth(),
									rec1.getHeight()-rec2.getHeight());
		}else {
			// An empty rec2 includes one with a zero width but a nonzero height, and in that case
			// nothing is subtracted.
			result.setRect(rec1);
		}
	}
}
