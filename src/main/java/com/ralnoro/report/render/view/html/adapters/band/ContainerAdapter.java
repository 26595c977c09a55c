package com.ralnoro.report.render.view.html.adapters.band;

import com.ralnoro.report.render.Logger;
import com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException;
import com.ralnoro.report.render.view.html.beans.Container;

/**
 *  Handles adapting container model elements to container visual elements.
 */

public class ContainerAdapter extends VisualElementContainerAdapter
{
  //TODO:  Write a version of prepareData() that checks for a rectangular frame around the container.
  
  public ContainerAdapter()
  {
    // Explicit call to the superclass constructor; nothing else is set up.
    super();
  }

  /**
   * Creates a new transformation bean.
   *
   * @throws TransformationBeanCreationException if error occurs when creating the transformation bean.
   */

  protected void createTransformationBean() throws TransformationBeanCreationException
  {
    // Logged at info level on every bean creation.
    Logger.info("Entering createTransformationBean().", this.getClass());

    // Set before the superclass call, which works on the bean already set.
    setTransformationBean(new Container());
    super.createTransformationBean();

    Logger.info("Exiting createTransformationBean().", this.getClass());

  }

}
