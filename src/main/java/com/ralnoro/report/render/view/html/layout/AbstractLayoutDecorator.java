package com.ralnoro.report.render.view.html.layout;

import com.ralnoro.report.models.layout.ConstraintElement;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.view.RenderingContextInterface;

import java.io.Writer;

/**
 * Abstract base class for all LayoutDecorator classes.
 */
public abstract class AbstractLayoutDecorator extends AbstractDecorator
{
	private final ConstraintElement _constraintElement;
	
	/**
	 * Stays null until a subclass sets it, as GriddedLayoutDecorator.applyStyles does. With null,
	 * no class attribute is written.
	 */
	private String _styleClassName = null;
	
	/**
	 * Create a new layout decorator of the specified type.
	 * 
	 * @param constraintElement The layout constraint for the decorator.
	 */
	public AbstractLayoutDecorator(final ConstraintElement constraintElement)
	{
		_constraintElement = constraintElement;
	}

	/**
	 * Accessor
	 * @return The constraint element that was used to create this layout decorator.
	 */
	public ConstraintElement getConstraintElement()
	{
		return _constraintElement;
	}

	/**
	 * Template methods to be implemented by subclasses
	 * @param out Writer used to stream output
	 * @throws ReportRenderException
	 */
	public abstract void writeStart(final Writer out) throws ReportRenderException;

	/**
	 * @param out Writer used to stream output
	 * @throws ReportRenderException
	 * @see com.ralnoro.report.render.view.html.layout.AbstractLayoutDecorator#writeStart(java.io.Writer)
	 */
	public abstract void writeEnd(final Writer out) throws ReportRenderException;

	/**
	 * Writes everything to stream between writeStart and writeEnd
	 * @see com.ralnoro.report.render.view.html.layout.AbstractLayoutDecorator#writeStart(java.io.Writer)
	 * @see com.ralnoro.report.render.view.html.layout.AbstractLayoutDecorator#writeEnd(java.io.Writer)
	 */
	public void write(final RenderingContextInterface context) throws ReportRenderException
	{
		final Writer out = context.getWriter();
		
		// Start and end use the same test, so the markup always comes in matching pairs. A null
		// constraint writes the contents with no surrounding markup.
		if (_constraintElement != null)
		  writeStart(out);
		// _contents is not checked for null here and must already be set.
		_contents.write(context);
		if (_constraintElement != null)
		  writeEnd(out);
	}
	
	/**
	 * @return Returns the styleClassName.
	 */
	public String getStyleClassName()
	{
		return _styleClassName;
	}
	/**
	 * @param styleClassName The styleClassName to set.
	 */
	public void setStyleClassName(final String styleClassName)
	{
		_styleClassName = styleClassName;
	}
}
