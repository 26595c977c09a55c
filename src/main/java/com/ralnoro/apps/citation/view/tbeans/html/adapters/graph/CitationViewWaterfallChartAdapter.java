package com.ralnoro.apps.citation.view.tbeans.html.adapters.graph;

import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.actions.AbstractAction;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.render.view.html.adapters.DataException;
import com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException;
import com.ralnoro.report.render.view.html.adapters.graph.WaterfallChartAdapter;

/**
 * Waterfall chart counterpart of the tile chart adapter, with the same delegation to the 2D graph
 * helper.
 */
public 
   class CitationViewWaterfallChartAdapter
   extends WaterfallChartAdapter
{
   private Abstract2DGraphAdapterHelper 
      _helper; 
  private Log _log;
  
   public CitationViewWaterfallChartAdapter()
   {
      super();
      // The helper keeps a reference to this adapter and is used by every override, so it must
      // exist before those steps run.
      _helper = new Abstract2DGraphAdapterHelper(this);
      _log = SessionScopeManager.getLogWOSession(this);
      _log.log(Log.INFO, 
               "Construction CitationViewWaterfallChartAdapter");
   }
   
   /**
    * Creates the TransformationBean used to generate the graph and lets
    * the 2D graph helper complete its setup.
    */
   protected void createTransformationBean()
      throws TransformationBeanCreationException
   {
      super.createTransformationBean();
      // The helper step depends on the transformation bean that the superclass call creates, so it
      // must come second.
      _helper.postCreateTransformationBean();
   }
   
   /**
    * Extends the super class's style application with the addition of
    * applying specific 2D graph styles.
    */
   public void applyStyles(ViewElement inObj)
      throws TransformationBeanCreationException
   {
     ((Graph) getViewElement()).cacheRenderable();
      
      // The superclass style pass and the helper style pass both run while the renderable is
      // cached; uncaching happens only after both.
      super.applyStyles(inObj);
      
      _helper.postApplyStyles();
      
      ((Graph) getViewElement()).unCacheRenderable();
   }
      
   /**
    * Extends the super class's data preparation with the 2D graph
    * helper's post-processing.
    */
   public void prepareData()
      throws DataException
   {
      super.prepareData();
      // The superclass prepares the data first and the helper then post-processes that result.
      _helper.postPrepareData();
   }
   
   /**
    * Performs the graph specific actions setup and association.  
    */
   public void setupActions()
   {
      // Does not call the superclass; action setup is fully delegated to the helper.
      _helper.setupActions();
   }
      
   /**
    * Supports adapter specific action property control.
    */
   public void setSupplementalActionProperties(
      AbstractAction inAction,
      HttpAction   outHttpAction)
   {
      _helper.setSupplementalActionProperties(inAction, outHttpAction);
   }
}
