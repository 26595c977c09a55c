package com.ralnoro.report.render.view.html.layout;

import com.ralnoro.report.render.view.html.adapters.VisualComponentInterface;

/**
 * All objects that can be decorated need to implement this interface.
 */
public interface DecoratorInterface extends VisualComponentInterface
{
  /**
   * Set the contents of the decorator.
   * 
   * @param contents
   *          The contents.
   */
  public void setContents(VisualComponentInterface contents);
}
