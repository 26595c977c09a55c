package com.ralnoro.report.output.management.batch.view.html.adapters.graph;

import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException;
import com.ralnoro.report.render.view.html.adapters.graph.PieChartAdapter;
import com.ralnoro.servlet.tbeans.CompositeComponentInterface;

/**
 * Override the default PieChartAdapter class to disable form elements.
 */
public class BatchPieChartAdapter extends PieChartAdapter { 
  /**
   * Sizing from the ROM view is applied only after the parent has created the chart component.
   */
  protected void createTransformationBean() throws TransformationBeanCreationException {
      super.createTransformationBean();
        
      // Let's check for size information from the ROM view.
      BatchGraphAdapterUtil.applySizingInformationFromRom(
          getViewElement(),
          getChartComponent()
         );
  }

  /**
   * Hides all actions before the parent styles run, so no form elements show.
   */
  public void applyStyles(ViewElement view) 
      throws TransformationBeanCreationException {        
      // Ensure charts don't show form elements
      getChartComponent().setAllActionsVisible(false);
        
      super.applyStyles(view);
  }

  /**
   * Replaces the parent's action setup by disabling the composite's actions.
   */
  public void setupActions() {
      BatchGraphAdapterUtil.disableActions(
          (CompositeComponentInterface)getTransformationBean()
      );
  }
}
