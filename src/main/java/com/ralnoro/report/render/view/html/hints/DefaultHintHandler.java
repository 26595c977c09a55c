/*
 * Applies the change hint recorded for one adapter's view element. processHints looks the hint up
 * in the session's report hints and runs the matching layout, presentation-rule, structure and
 * query-refresh handlers. It then clears cached styles, refreshes them, or reinitializes the
 * adapter. Each handler returns whether styles must be cleared, and subclasses override handlers
 * to change that answer or add work. It also records in the session's view-element cache map
 * whether the element may be cached.
 */
package com.ralnoro.report.render.view.html.hints;

import com.ralnoro.report.models.View;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.render.Logger;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.style.StyleUtility;
import com.ralnoro.report.render.util.ConditionUtils;
import com.ralnoro.report.render.util.GraphUtil;
import com.ralnoro.report.render.view.html.ReportSession;
import com.ralnoro.report.render.view.html.adapters.AbstractTransformationBeanAdapter;
import com.ralnoro.report.render.view.html.adapters.ViewAdapter;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;
import com.ralnoro.report.render.view.html.adapters.graph.GraphAdapter;
import com.ralnoro.report.render.view.html.adapters.graph.GraphAdapterProxy;
import com.ralnoro.report.render.view.html.adapters.graph.OLAPGraphAdapter;

import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Report Element hint change handler.
 * This class will operate on any report element.
 * Sub Class can be made for specific report
 * element type to override its default behavior.
 */
public class DefaultHintHandler implements HintHandler
{
    /**
     * System property checked on every processHints call; only the exact value disabled turns hint
     * handling off.
     */
    private static final String REPORT_HINTS_PROPERTY_NAME = "com.ralnoro.report.render.html.reportHints";
    private final VisualAdapterInterface _adapter;

    public DefaultHintHandler (VisualAdapterInterface adapter) {
        _adapter = adapter;
    }

    /**
     * A view adapter clears the style cache of the whole report that owns its element and switches
     * it to cached styles; any other adapter clears only its element's subtree.
     */
    private void clearStyles()
    {
        if (_adapter instanceof ViewAdapter)
        {
            StyleUtility.clearCacheAndSetUsageToUseCachedStyles(_adapter.getViewElement().getSASReport());
        }
        else
        {
            StyleUtility.clearStyleCacheForReportElementTreeRecursively(_adapter.getViewElement());
        }
    }
	
   /**
     * @see HintHandler#processHints
     */
     public void processHints() throws ReportRenderException
     {
         
         // When hints are disabled, the exception ends processing before the cache map or any hint
         // is touched.
         try
         {
            checkDisableHintsOverride();
         }
         catch(HintsNotProcessedException hnpe)
         {
            return;
         }


        ReportSession rs = _adapter.getReportSession();

        ViewElement ve = _adapter.getViewElement();
        Map viewElementCacheMap = rs.getViewElementCacheMap();
        // Default entry, so the element counts as cacheable even when there are no report hints or
        // no change hint and the method returns early below.
        viewElementCacheMap.put(ve, true); //initialize for true unless modified			
         
        ReportHintsInterface reportHints = rs.getReportHints();
        
		//If no report hints object then just return
		if(reportHints == null)
		{
			String reportHintsNull = "No report hints object has been set";
			Logger.info(reportHintsNull, this.getClass());
            return;
		}
		
		 //Let the report hints object process the adapter
		if(_adapter instanceof AbstractTransformationBeanAdapter) {
			reportHints.processAdapter((AbstractTransformationBeanAdapter)_adapter);
		}
         
        ReportElementChangeHintInterface reh = reportHints.getChangeHint(ve);  
	
         //if null, there is no change hint to process             
         if (reh == null) return;
         
         //flag to determine if cached styles need to be cleared and the adapter reinitialized
         boolean clearStyles = false;
         // clearStyles collects the handlers' answers; canCacheGraph becomes the element's cache
         // entry at the put below.
         boolean isReazedStyleCache = false;
         boolean canCacheGraph = true;
         
		// Only non-OLAP graph delegates are checked; an OLAP graph keeps true unless a
		// presentation rule change or a query refresh sets its entry to false.
		if(ve instanceof Graph && _adapter instanceof GraphAdapterProxy) {
			VisualAdapterInterface delegate = ((GraphAdapterProxy) _adapter).getDelegateAdapter();
			//caching is allowed only for non OLAP graphs
			if (!(delegate instanceof OLAPGraphAdapter)) {
				canCacheGraph = isGraphUseCache(rs, (Graph) ve);
			}	
		}

	     // Plain assignment works because this is the first handler to set the flag.
	     if(reh.hasLayoutChanged()) {
             clearStyles = processLayoutChangeHint();
         }
         
         if (reh.hasPresentationRuleChanged()) {
         	//allow presentation rules to disable the caching
             canCacheGraph = false;

	         isReazedStyleCache = processPresentationRuleHint();
	         clearStyles = clearStyles || isReazedStyleCache;
         }

         // Stored before the structure and query handlers run; a query refresh then overwrites it
         // with false. Example: a graph whose presentation rule changed is stored false even with
         // no conditions.
         viewElementCacheMap.put(ve, new Boolean(canCacheGraph));
           
         if (reh.hasStructureChanged()) {
             // The handler is called before the OR, so it always runs even when clearStyles is
             // already true; swapping the operands would skip it.
             clearStyles = processStructureChangedHint() || clearStyles;
         }
         
         if (reh.isQueryRefreshNeeded()) {
	         viewElementCacheMap.put(ve, new Boolean(false));
             // Same operand order as above: the refresh handler runs regardless of clearStyles.
             clearStyles = processRefreshQueryHint() || clearStyles; 
         }
          
         if(clearStyles || reh.hasStyleChanged())
         {
             clearStyles();
         }
         
         // Taken only when the style changed and no handler asked for clearing; when clearing was
         // requested, initialize below rebuilds the adapter instead of refreshStyles.
         if(!clearStyles && reh.hasStyleChanged()) {
             
             logHint("STYLE_CHANGE");
             
             //if style has changed then check to see if any contained graphs cache state should be changed
             //check for visible adapters
             if(ve instanceof View){
             	// For a view, the core graph of each currently visible graph adapter gets its
             	// cache entry recomputed with isGraphUseCache.
             	List adapters = rs.getAdapterManager().getCurrentlyVisibleAdapters();
             	Iterator iter = adapters.iterator();
         	    while(iter.hasNext()){
         	    	Object o = iter.next();
                    if(o instanceof GraphAdapter) {
                    	GraphAdapter ga = (GraphAdapter)o;
                    	Graph g = (Graph)ga.getCoreGraphAdapter().getViewElement();
                    	canCacheGraph = isGraphUseCache(rs, g); 
                     	viewElementCacheMap.put(g, new Boolean(canCacheGraph));
                    }
         	    }		           
             }
             
             //refresh styles
             _adapter.refreshStyles();
         }

         if (clearStyles) {
         	 //reinitialize the adapter since its state most likely changed 
         	_adapter.initialize();
         }
		
         // An exception from any handler above leaves the hint unmarked.
         reh.setProcessed();
         
	 }
	 
	 /**
	  * Returns false if the graph has conditions or if its data-value display differs from the
	  * value recorded in the session map; no recorded value counts as unchanged. Example: the map
	  * holds true and the graph now hides values, so the result is false. The map is not updated
	  * here.
	  */
	 private boolean isGraphUseCache(ReportSession rs, Graph g){
	     boolean isShowDataValueChanged = false;
	     boolean isCondHighlightOn = false;
	     
	     //allow toggling show data values to disable the caching
	  	 Map showDataValueMap = rs.getShowDataValueMap();
	     boolean isShowDataValue = GraphUtil.isShowDataValue(g);
	     
	     if (showDataValueMap.get(g) != null ){
	    	 if (isShowDataValue != ((Boolean)showDataValueMap.get(g)).booleanValue()) {
					isShowDataValueChanged = true;
	    	 }
	     }

		 isCondHighlightOn = ConditionUtils.hasConditions(g);         	     
	       
		 if (isCondHighlightOn  ||  isShowDataValueChanged) {
			return false;
		 }
		 
		 return true;
	 }

 
	/**
	 * @see HintHandler#processLayoutChangeHint
	 * @return boolean
	 */
	 public boolean processLayoutChangeHint() throws ReportRenderException
	 {
		 logHint("LAYOUT_CHANGE");
		 return true;
	 }
     
     /**
      * @see HintHandler#processPresentationRuleHint
      * @return boolean
      */
	 public boolean processPresentationRuleHint() throws ReportRenderException
	 {
		 logHint("PRESENTATION_RULE_CHANGE");
         // The condition model is updated only when a data model is attached; true is returned
         // either way, so styles are cleared.
         if (_adapter.getReportDataModel() != null)
         {
            _adapter.getReportDataModel().getReportModel().getConditionModel().update(_adapter.getViewElement());
         }
		 return true;
     }
	 
	 
	 /**
	  * @see HintHandler#processStructureChangedHint
	  * @return boolean
	  */
	 public boolean processStructureChangedHint() throws ReportRenderException
	 {
		 logHint("STRUCTURE_CHANGE");
		 return true;
	 }
     
    /**
	  * @see HintHandler#processRefreshQueryHint
	  * @return boolean
	  */
	 public boolean processRefreshQueryHint() throws ReportRenderException
	 {
		 logHint("QUERY_CHANGE");
  		 return true;
	 }
     
     private void checkDisableHintsOverride() throws HintsNotProcessedException
     {
         String prop = System.getProperty(REPORT_HINTS_PROPERTY_NAME);
         
        if("disabled".equals(prop))
         {
            String msgFormat = RB.getStringResource("DefaultHintHandler.checkDisableHintsOverride.fmt.txt");
            String msgString = MessageFormat.format(msgFormat,new String[]{REPORT_HINTS_PROPERTY_NAME});
            Logger.info(msgString, this.getClass());
            throw new HintsNotProcessedException(msgString);
         }
         
     }
      
     /**
      * Text used by logHint for each change type; it reads the element's class and name, so the
      * adapter must have a view element.
      */
     protected String hintMessage( String changeType )
     {
        StringBuffer buff = new StringBuffer();
        buff.append("\nREPORT ELEMENT CHANGE RECEIVED -->")
                .append("\n\t")
                .append("[changeType = ")
                .append( changeType )
                .append("]\n")
                .append("\t")
                .append("[ElementType = ")
                .append( _adapter.getViewElement().getClass() )
                .append("\n")
                .append("\t")
                .append("[elementName = ")
                .append( _adapter.getViewElement().getName());
                        
        return buff.toString();                
      }
      
      private void logHint( String changeType )
      {     
         String msg = hintMessage( changeType );
         Logger.info( msg, this.getClass());
      }
      
      protected VisualAdapterInterface getAdapter()
      {
          return _adapter;
      }
}
