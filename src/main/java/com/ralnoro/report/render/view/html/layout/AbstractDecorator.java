package com.ralnoro.report.render.view.html.layout;

import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.view.RenderingContextInterface;
import com.ralnoro.report.render.view.html.adapters.VisualComponentInterface;

/**
 * Abstract base class for all decorators.
 */
public abstract class AbstractDecorator implements DecoratorInterface
{
  /**
   * Null until setContents is called. AbstractLayoutDecorator.write uses it without a null check,
   * so it must be set before writing.
   */
  protected VisualComponentInterface _contents = null;

  /**
   * Create a new abstract decorator.
   */
  public AbstractDecorator()
  {
  }

  /**
   * Create a new abstract decorator.
   * 
   * @param contents
   *            The decorator contents.
   */
  public AbstractDecorator(VisualComponentInterface contents)
  {
    // Goes through setContents, so a subclass override of that method also takes effect here.
    setContents(contents);
  }

  /**
   * Write the decorator.
   * 
   * @param context
   *            The rendering context.
   * @throws ReportRenderException
   *             If rendering fails.
   */
  public abstract void write(RenderingContextInterface context) throws ReportRenderException;

  /*
   * @see com.ralnoro.report.render.view.html.layout.DecoratorInterface#setContents(com.ralnoro.report.render.view.adapters.VisualComponentInterface)
   */
  public void setContents(VisualComponentInterface contents)
  {
    _contents = contents;
  }

  public VisualComponentInterface getContents()
  {
    return _contents;
  }
}
