package com.ralnoro.report.render.view.html.adapters.band;

import com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException;
import com.ralnoro.report.render.view.html.beans.RepeatingBand;

/**
 *  Handles adapting header model elements to page visual elements.
 */

public class HeaderAdapter extends VisualElementContainerAdapter
{
  /**
   * Creates a new transformation bean.
   *
   * @throws TransformationBeanCreationException if error occurs when creating the transformation bean.
   */

  protected void createTransformationBean() throws TransformationBeanCreationException
  {
    // Header bands use the same repeating band bean as footers; set before the superclass call.
    setTransformationBean(new RepeatingBand());
    super.createTransformationBean();
  }
}
