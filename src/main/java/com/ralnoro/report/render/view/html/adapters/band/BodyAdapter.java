package com.ralnoro.report.render.view.html.adapters.band;

import com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException;
import com.ralnoro.report.render.view.html.beans.Body;

/**
 *  Handles adapting body model elements to body visual elements.
 */

public class BodyAdapter extends VisualElementContainerAdapter
{
  //  TODO:  Determine what what needs to be done to match up the page height and width information that
  //         frames the Body.

  /**
   * Creates a new transformation bean.
   *
   * @throws TransformationBeanCreationException if error occurs when creating the transformation bean.
   */

  protected void createTransformationBean() throws TransformationBeanCreationException
  {
    // The bean is set before the superclass call, which works on the bean already set.
    setTransformationBean(new Body());
    super.createTransformationBean();
  }


}
