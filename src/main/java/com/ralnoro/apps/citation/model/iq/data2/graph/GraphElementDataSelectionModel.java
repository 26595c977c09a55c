/*
 * Builds and updates the data selection behind a graph element. createDataSelection wraps the
 * parent business model in a look-through selection with a generated ID. _preProcessAndAddDataItem
 * records each requested item under its role in risByRole and appends it to effectiveDibs.
 * finishGraphElementUpdate consumes both: it drops result items that are no longer requested,
 * removes their prompt mappings, filters, rankings and sorts, commits roles and result items, and
 * clears the map. The purge methods remove category-dependent data-based conditions, and remove
 * measure-based filters when no visible category is requested.
 */
package com.ralnoro.apps.citation.model.iq.data2.graph;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.DataRequest;
import com.ralnoro.apps.citation.model.iq.data2.DataSelectionException;
import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.iq.data2.ViewElementDataSelectionModel;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankException;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankUtil;
import com.ralnoro.apps.citation.model.rom2.CitationVisualElement;
import com.ralnoro.apps.citation.model.rom2.actions.ActionHelper;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.iquery.strategies.combined.CombinedDataSelectionFactory;
import com.ralnoro.report.models.actions.AbstractAction;
import com.ralnoro.util.ListFactory;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import com.ralnoro.apps.citation.util.Log;

/**
 * Root class for Graph Element DataSelection Models
 *
 */
public abstract class GraphElementDataSelectionModel extends ViewElementDataSelectionModel  
{
   /**
    * Prefix handed to newDataSelectionId when naming each graph data selection.
    */
   private static final String __DATA_SELECTION_ID_ROOT = "GRAPH_DATA_"; //$NON-NLS-1$
   
   public GraphElementDataSelectionModel(CitationVisualElement graph)
   {
      super(graph);
   }
   
   /**
    * Empty body, so new graph items get no defaults.
    */
   protected void setDefaultsForNewItem(DataItem newItem) throws DataSelectionException {
   }

   protected boolean verifyCompleteOLAPDataSelection() {
      return false;
   }
   
   /**
    * Typed entry point that casts the settings back to DataRequest to reach the inherited resolve;
    * it is synchronized on this model.
    */
   public synchronized void resolveDataSelection(GraphElementDataSettings dataRequest)
   throws DataSelectionException
   {
      resolveDataSelection((DataRequest)dataRequest);
   }
   
   protected DataSelection createDataSelection(BusinessModel parentBusinessModel) 
   {
       // The cast requires parentBusinessModel to be a DataSelection, otherwise a
       // ClassCastException is thrown.
       DataSelection ds = CombinedDataSelectionFactory.newLookThroughDataSelection((DataSelection)parentBusinessModel);
       
       try
       {
          ds.setID(newDataSelectionId(__DATA_SELECTION_ID_ROOT));
       }
       catch(MetadataException me)
       {
           // An ID failure is only logged as a warning, and the selection is still returned.
           getLog().log(Log.WARN, me);
       }
        
       return ds;
   }
   
   protected void _preProcessAndAddDataItem(DataItemBean requestedItem, Role role, Map risByRole, List effectiveDibs) 
   throws DataSelectionException {
       final DataSelection dataSelection = getDataSelection();
       
       DataItem riCandidate = requestedItem.getDataItem();
       // Stores the item under its role so setQueryRoleAssignments in finishGraphElementUpdate can
       // apply it.
       getItemsWithRole(risByRole, role).add(riCandidate);

       // the item is not added to the result items here; that happens in the final update step
      
       if(!containsDataItem(dataSelection, riCandidate) && !isSynchronized())
       {
          // Registers the item only when the selection lacks it and the model is not synchronized.
          registerNewItem(riCandidate, dataSelection);
       }
       
       // Every requested bean is kept, whether newly registered or not, because
       // finishGraphElementUpdate decides from this list which result items survive.
       effectiveDibs.add(requestedItem);       
   }
   
   protected void purgesBeforeGraphElementUpdate(DataRequest dataRequest, DataSelection dataSelection)
   throws DataSelectionException
   {
      final GraphElementDataSettings graphDataSettings = (GraphElementDataSettings)dataRequest;

      // Hidden items lose their filter and navigation references to group breaks before any
      // result-item cleanup.
      purgeFilterAndNavigationFromGroupBreakReferences(dataRequest.getHiddenItems());
      
      final List itemsSubjectToDbCleanup = ListFactory.newList(dataRequest.getResultItems());
      if(CommonUtils.isNotEmpty(itemsSubjectToDbCleanup))
      {
         final DataItemBean primaryFilterableCategory = graphDataSettings.getOutermostHorizontalCategoryItem();    
         if(primaryFilterableCategory != null)
         {
            // Keeps the outermost horizontal category out of the cleanup. For example, with result
            // items Region, Year and Sales and Region outermost, only Year's data-based conditions
            // are removed; Sales is skipped later because it is not a category.
            itemsSubjectToDbCleanup.remove(primaryFilterableCategory);
         }
         
         purgeDataBasedConditionsBasedOnCategories(itemsSubjectToDbCleanup);         

      }
      
      // Checks the visible result items separately from the cleanup list above.
      purgeMeasureBasedFilterItemsIfNoVisibleCategories(dataSelection, 
                                                        ((GraphElementDataSettings)dataRequest).getVisibleResultItems());
   }
   
   protected void purgeDataBasedConditionsBasedOnCategories(List dataItemBeans) throws DataSelectionException {
       final DataSelection dataSelection = getDataSelection();
       
       for(Iterator dibItor = dataItemBeans.iterator(); dibItor.hasNext(); ) {
           DataItemBean dib = (DataItemBean)dibItor.next();
           
           // Non-category beans are skipped.
           if(dib.isCategory()) {
               try {
                   FilterRankUtil.removeDataBasedConditionsDependentOn(dib.getDataItem(), dataSelection);                   
               } catch(FilterRankException frExc) {
                   // The first FilterRankException ends the loop and is rethrown as code 12 with
                   // an empty message.
                   throw newDataSelectionException(12, frExc, "");
               }
           }
       }
   }
   
   protected void purgeMeasureBasedFilterItemsIfNoVisibleCategories(DataSelection dataSelection, Collection requestedVisible) throws DataSelectionException {
       boolean visibleCategoryRequested = false;
       
       // A null or empty collection counts as having no visible category, so measure-based filters
       // get purged.
       if(!CommonUtils.isEmpty(requestedVisible)) {
           for(Iterator rvItor = requestedVisible.iterator(); rvItor.hasNext(); ) {
               final DataItemBean requestedDib = (DataItemBean)rvItor.next();
                 
               if(requestedDib.isCategory()) {
                  visibleCategoryRequested = true;
                  // One category is enough, so the scan stops at the first one.
                  break;
               }           
           }
       }
       
       if(!visibleCategoryRequested) {
           DataUtils.purgeMeasureBasedFilterItems(dataSelection);
       }
   }
   
   
   protected void finishGraphElementUpdate(DataSelection dataSelection, List effectiveDibs, Map risByRole)
   throws DataSelectionException {
       // Starts from the selection's current result items. The loop removes those that still have
       // a bean in effectiveDibs: with current items A, B and C and beans for A and C, only B
       // remains to be removed.
       final List itemsToRemove = dataSelection.getResultItems();
       
       // keep only the current result items that are no longer requested
       if(!CommonUtils.isEmpty(itemsToRemove)) {
           for(Iterator removalItemsItor = itemsToRemove.iterator(); removalItemsItor.hasNext(); ) {
               final DataItem di = (DataItem)removalItemsItor.next();
               
               if(DataUtils.findDataItemBean(effectiveDibs, di) != null) {
                   removalItemsItor.remove();
               }
           }
       }
       
       final AbstractAction action = getViewElement().getAction();

       // Prompt mappings on the element's action are adjusted for the removed items before their
       // filters, rankings and sorts are purged.
       ActionHelper.adjustPromptMapping(action, itemsToRemove);

       DataUtils.purgeFilterAndRankings(dataSelection, itemsToRemove);
       DataUtils.purgeSorts(dataSelection, itemsToRemove);

       // Applies the role lists collected by _preProcessAndAddDataItem.
       setQueryRoleAssignments(risByRole);

       setResultSetDataItems((DataItemBean[])effectiveDibs.toArray(new DataItemBean[effectiveDibs.size()]));
       setDataSourceChanged(false);
       // Empties the caller's map so the next update starts with no role entries.
       risByRole.clear();
   }
}
