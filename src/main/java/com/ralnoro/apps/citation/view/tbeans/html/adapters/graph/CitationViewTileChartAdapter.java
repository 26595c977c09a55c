package com.ralnoro.apps.citation.view.tbeans.html.adapters.graph;

import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.actions.AbstractAction;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.render.view.html.adapters.DataException;
import com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException;
import com.ralnoro.report.render.view.html.adapters.graph.TileChartAdapter;

/**
 * Tile chart adapter that runs each base adapter step first and then lets the shared 2D graph
 * helper adjust the result.
 */
public class CitationViewTileChartAdapter extends TileChartAdapter
{
   private Abstract2DGraphAdapterHelper _helper;
   private Log _log;
   
   public CitationViewTileChartAdapter()
   {
      super();
      // The helper is given this adapter, so it must be built before any of the overridden steps
      // below can run.
      _helper = new Abstract2DGraphAdapterHelper(this);
      _log = SessionScopeManager.getLogWOSession(this);
      // The log text names the bar chart adapter although this class is the tile chart adapter.
      _log.log(Log.INFO, 
               "Construction CitationViewBarChartAdapter");
   }

   /**
    * Creates the TransformationBean used to generate the graph and lets
    * the 2D graph helper complete its setup.
    */
   protected void createTransformationBean()
      throws TransformationBeanCreationException
   {
      super.createTransformationBean();
      // Runs after the superclass has created the transformation bean, so the helper works on a
      // bean that already exists.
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
      
      // The renderable is cached around both style passes so the superclass and the helper share
      // one cached copy until it is released below.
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
      // Helper post-processing relies on data the superclass has just prepared, so this order must
      // stay.
      _helper.postPrepareData();
   }
   
   /**
    * Performs the graph specific actions setup and association.  
    */
   public void setupActions()
   {
      // Replaces the superclass action setup entirely; only the helper registers actions here.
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
