package com.ralnoro.report.render.view.html.adapters;

import com.ralnoro.report.render.Logger;
import com.ralnoro.report.render.view.html.beans.HorizontalLine;

/**
 * The LineAdapter class is a link object that makes the conversion between a Line Report View Element and a HorizontalLine transformation Bean
 */
public class LineAdapter extends AbstractTransformationBeanAdapter
{
   
   protected void createTransformationBean() throws TransformationBeanCreationException
   {
      // Logged at info on entry and exit to trace bean creation.
      Logger.info("Entering createTransformationBean()", this.getClass().getName());
      setTransformationBean(new HorizontalLine());

      // The HorizontalLine bean must be set first so the superclass configures it.
      super.createTransformationBean();

      Logger.info("Exiting createTransformationBean()", this.getClass().getName());
   }
}
