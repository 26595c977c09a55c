package com.ralnoro.report.render.view.html.adapters.band;

import com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException;
import com.ralnoro.report.render.view.html.beans.RepeatingBand;

/**
 *  Handles adapting footer model elements to footer visual elements.
 */

public class FooterAdapter extends VisualElementContainerAdapter
{
  /**
   * Creates a new transformation bean.
   *
   * @throws TransformationBeanCreationException if error occurs when creating the transformation bean.
   */

  protected void createTransformationBean() throws TransformationBeanCreationException
  {   
    // Footer bands use the same repeating band bean as headers; set before the superclass call.
    setTransformationBean(new RepeatingBand());
    super.createTransformationBean();
  }

}
