/*
 * Renders a sequence of laid-out elements by walking a list that a subclass orders through
 * sortElementsInSequence, and writing each element's layout decorator in turn between writeStart
 * and writeEnd. The constructor supplies the raw element list and the layout element. The style
 * class, style manager and report session are held for subclasses, whose applyStyles receives a
 * section index. sortElementsInSequence must fill _elementsInSequence before write runs, because
 * that list starts out null.
 */
package com.ralnoro.report.render.view.html.layout;

import com.ralnoro.report.models.layout.LayoutElement;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.view.RenderingContextInterface;
import com.ralnoro.report.render.view.html.ReportSession;
import com.ralnoro.report.render.view.html.adapters.AbstractTransformationBeanAdapter;
import com.ralnoro.report.render.view.html.style.StyleManager;

import java.io.IOException;
import java.io.Writer;
import java.util.List;
import java.util.ListIterator;

public abstract class AbstractLayoutDecoratorProvider
{
	protected List _elements;
	/**
	 * Stays null until a subclass assigns it, normally in sortElementsInSequence; write iterates
	 * it directly, with no null check.
	 */
	protected List _elementsInSequence = null;
	protected final LayoutElement _layoutElement;
	protected String _styleClassName = null;
	protected StyleManager	_styleManager = null;
	
	private ReportSession 		_reportSession = null;
	
	public abstract void sortElementsInSequence();
	
	public abstract void applyStyles(final int sectionIndex);
	
	public AbstractLayoutDecoratorProvider(final List elements, final LayoutElement layoutElement)
	{
		_elements = elements;
		_layoutElement = layoutElement;
	}

	public List getElements()
	{
		return _elements;
	}

	public List getElementsInSequence()
	{
		return _elementsInSequence;
	}
	
	public String getStyleClass()
	{
		return _styleClassName;
	}

	public void setStyleClass(String styleClassName)
	{
		_styleClassName = styleClassName;
	}
	
	public void setReportSession(ReportSession reportSession)
	{
		_reportSession = reportSession;
	}
	
	public ReportSession getReportSession()
	{
		return _reportSession;
	}
	
	public StyleManager getStyleManager()
	{
		return _styleManager;
	}

	public void setStyleManager(final StyleManager styleManager)
	{
		_styleManager = styleManager;
	}

	/**
	 * Template methods to be implemented by subclasses
	 * @param out
	 * @throws ReportRenderException
	 */
	void writeStart(final Writer out) throws ReportRenderException
	{
		try
		{
			// The opening of a sequence is a single newline; subclasses in this package may
			// replace it, since the method is package-private.
			out.write("\n");
		}
		catch (final IOException e)
		{
			throw new ReportRenderException(e, RB.getStringResource("AbstractLayoutDecoratorProvider.writeStart.IO.txt"));	
		} 
	}

	/**
	 * @param out
	 * @throws ReportRenderException
	 * @see com.ralnoro.report.render.view.html.layout.AbstractLayoutDecorator#writeStart(java.io.Writer)
	 */
	void writeEnd(final Writer out) throws ReportRenderException
	{
	}

	/**
	 * Writes everything to stream between writeStart and writeEnd
	 * @param context
	 * @throws ReportRenderException
	 * @see com.ralnoro.report.render.view.html.layout.AbstractLayoutDecorator#writeStart(java.io.Writer)
	 * @see com.ralnoro.report.render.view.html.layout.AbstractLayoutDecorator#writeEnd(java.io.Writer)
	 */
	public void write(final RenderingContextInterface context) throws ReportRenderException
	{
		Object temp;
		AbstractTransformationBeanAdapter element;
		DecoratorInterface elementDecorator;

		// Iterates the sequenced list rather than _elements, so anything sortElementsInSequence
		// leaves out is not written.
		final ListIterator iterator = _elementsInSequence.listIterator();
		final Writer out = context.getWriter();

		writeStart(out);

		while (iterator.hasNext())
		{
			temp = iterator.next();
			// Entries that are not transformation bean adapters are skipped with no output. For an
			// adapter, the decorator from getLayoutDecorator produces all of the output, and the
			// adapter itself is never written directly here.
			if (temp instanceof AbstractTransformationBeanAdapter)
			{
				element = (AbstractTransformationBeanAdapter) temp;
				elementDecorator = element.getLayoutDecorator();
				elementDecorator.write(context);
			}
		}
		// writeEnd writes nothing at this level, so unless a subclass overrides it the output ends
		// with the last decorator's output.
		writeEnd(out);
	}

}
