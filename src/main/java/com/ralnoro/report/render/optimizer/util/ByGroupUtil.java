package com.ralnoro.report.render.optimizer.util;

import com.ralnoro.iquery.dataretrieval.convenience.ByGroupCreator;
import com.ralnoro.iquery.metadata.InvalidIDException;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.CompoundFilter;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemReference;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.FilterItem;
import com.ralnoro.iquery.metadata.expr.ComparisonOperator;
import com.ralnoro.iquery.metadata.expr.ConditionalRelationType;
import com.ralnoro.iquery.metadata.expr.ConstantExpression;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Comparison;
import com.ralnoro.report.render.optimizer.OptimizationException;
import com.ralnoro.report.render.optimizer.models.OptimizationDataModel;
import com.ralnoro.report.render.optimizer.models.collections.DataItemMapper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Responsible for creating filters for any byGroupItems passed to the optimizer
 * by ReportServer.
 */
public class ByGroupUtil {

   // Used for adding DataItems to a DataSelection.  
   private static DataItemHelper _dataItemHelper = new DataItemUtil();
      
   
   /**
    * Adds one AND-chained equality filter built from the by group filters, placed ahead of any
    * filters already on the DataSelection. An empty byGroupFilters list leaves the DataSelection
    * unchanged.
    */
   public static void addByGroupFilters(
         OptimizationDataModel model,
         DataSelection optimizedDataSelection,
         List byGroupFilters,
         Map byGroupValues) throws OptimizationException {
      
      // If the by group filters collection is empty, just return back
      // so the optimization can continue
      if (byGroupFilters.isEmpty()) {
         return;
      }
      
      // Get a list of new by group filters for the optimized DataSelection
      List newFilters = createByGroupFilters(model,
                                             optimizedDataSelection, 
                                             byGroupFilters,
                                             byGroupValues);
      
      // Create compound filters and store them
      // filters collection of the optimized DataSelection
      List compoundFilters = createCompoundByGroupFilter(
                                             optimizedDataSelection,
                                             newFilters);
      
      // Add the filters that may previously exist on the DataSelection
      List presetFilters = optimizedDataSelection.getFilters();
      // The preset filters are appended after the new compound filter, so the by group filter
      // always sits at index 0 of the list passed to setFilters.
      Iterator iterator = presetFilters.iterator();
      while (iterator.hasNext()) {
          FilterItem filter = (FilterItem)iterator.next();
          compoundFilters.add(filter);      
      }
      
      // compoundFilters should now contain the newly created by group
      // filter followed by the original filters on the DataSelection.
      // Now set the compoundFilters back on the optimized DataSelection
      try {
         // This replaces the whole filter list, so the preset filters copied above are what keep
         // the original filtering in place.
         optimizedDataSelection.setFilters(compoundFilters);
      } catch (MetadataException e) {
         // If an exception occurs during set, wrap and throw
         // an OptimizationException
         throw new OptimizationException(e, 
                  RB.getStringResource("ByGroupUtil.optimizer.addByGroupFilters.MetadataException.txt"));
      }      
      
   }
   
   /**
    * Creates a list of new filters based off the by group filters
    * 
    * @param optimizedDataSelection the query of the report to be optimized
    * @param byGroupFilters a list of FilterItem objects.
    * 
    * @return List of new simple filter items.
    * 
    * @throws OptimizationException
    */
   private static List createByGroupFilters(
         OptimizationDataModel model,
         DataSelection optimizedDataSelection,
         List byGroupFilters,
         Map byGroupValues) throws OptimizationException {
      
      List newFilters = new ArrayList();
      
      // Each FilterItem's expression is cast to SimpleConditionalExpression_Comparison, so a by
      // group filter with any other expression type fails with ClassCastException.
      Iterator iterator = byGroupFilters.iterator();
      
      while (iterator.hasNext()) {
         FilterItem filter = (FilterItem)iterator.next();
         
         // Build an expression for the new filter based off the byGroupValues
         ExpressionInterface newExpression = createNewExpression(
               model,
               byGroupValues, 
               (SimpleConditionalExpression_Comparison)filter.getExpression());
         
         // Use the DataSelection to create a new filter
         // and associate the newly created expression with it
         FilterItem newFilter = null;
         try {
            // The filter is created by the optimized DataSelection itself, and addBusinessItem
            // then registers it there; the returned instance is the one kept.
            newFilter = optimizedDataSelection.newFilterItem();
            newFilter.setExpression(newExpression);
         } catch (MetadataException e) {
            throw new OptimizationException(e, 
                  RB.getStringResource("ByGroupUtil.optimizer.createByGroupFilters.MetadataException.txt"));
         }
         // Add the filter to the optimizedDataSelection
         newFilter = (FilterItem)_dataItemHelper.addBusinessItem(optimizedDataSelection, newFilter);
         
         // add the new filter to the new filter list
         newFilters.add(newFilter);   
      }
      
      return newFilters;
   }   
   
   
   /**
    * Create a new expression for the passed filter by looking up the
    * left-hand DataItem of the filter in the by group items.  If a match is found,
    * the value for that item will be used to create a ConstantExpression object
    * for use with the new filter.
    * 
    * @param byGroupValues
    * @param expression a SimpleConditionalExpression_Comparison object
    *        
    * @return new ExpressionInterface object
    * 
    * @throws OptimizationException
    */
   private static ExpressionInterface createNewExpression(
         OptimizationDataModel model,
         Map byGroupValues,
         SimpleConditionalExpression_Comparison expression)
         throws OptimizationException {
      
      // The new comparison is always equality, whatever operator the source filter used; only the
      // right-hand expression type is carried over.
      SimpleConditionalExpression_Comparison newExpression = 
         new SimpleConditionalExpression_Comparison();
      
      // The left expression is the key to search by group
      // items with.
      DataItem byGroupItem =
         (DataItem)expression.getLeftExpression();
      
      // This DataItem could be a reference DataItem, but the
      // comparison needs a DataItem that is in the optimized
      // DataSelection.  Get such a DataItem from the data item mapper.
      DataItemMapper dataItemMapper = model.getDataItemMapper();
      // The left side is swapped for the optimized counterpart, because the filter must refer to
      // an item that exists in the optimized DataSelection.
      DataItem dataItem = dataItemMapper.getOptimizedDataItem(byGroupItem);      

      // Since source DataItem could have been DataItemReferences, make
      // sure mandatory properties are set on the one being added
      try {
         // These properties are copied onto the mapped item because the mapped item may come from
         // a DataItemReference and lack them. Note that this mutates an item already held by the
         // optimized DataSelection.
         dataItem.setLabel(byGroupItem.getLabel());
         // Copy the usage of the by group item
         dataItem.setUsage(byGroupItem.getUsage());
         dataItem.setFormat(byGroupItem.getFormat());         
         dataItem.setSortDirection(byGroupItem.getSortDirection());
         dataItem.setFormattingForced(byGroupItem.isFormattingForced());
      } catch (MetadataException e) {
         throw new OptimizationException(e,
               RB.getStringResource("ByGroupUtil.optimizer.createNewExpression.MetadataException.txt"));
      }
      
      // Right expression must be a constant expression that contains
      // the string value of the current item in the byGroupValues map
      ConstantExpression rightExpression = 
         createConstantExpression(byGroupValues, expression, dataItem);
      
      // Set the left and right expressions on the new one.
      newExpression.setLeftExpression(dataItem);
      newExpression.setComparisonOperator(ComparisonOperator.COMPARE_EQ);
      newExpression.setRightExpression(rightExpression);

      return newExpression;
   }
   

   /**
    * Creates a ConstantExpression object based off the map of values
    * associated with by group item to include in the optimized
    * DataSelection.
    * 
    * @param dataItem 
    * @return ConstantExpression applied to the new DataItem.
    */
   private static ConstantExpression createConstantExpression(
         Map byGroupValues,
         SimpleConditionalExpression_Comparison expression,
         DataItem dataItem) throws OptimizationException {
      
      // Right expression must be a constant expression that contains
      // the string value found in the by group map for the DataItem.
      ConstantExpression rightExpression = new ConstantExpression();
      // The type is taken from the source filter's right expression, while the value comes from
      // the by group map. If no map entry matches, the value set is null.
      rightExpression.setExpressionType(
            getExpressionType(expression));
      rightExpression.setValue(getByGroupValue(dataItem, byGroupValues));
      
      return rightExpression;
   }

   
   /**
    * Returns the expressionType of the right expression of the comparison
    * @param expression
    * @return return int expressionType value
    */
   private static int getExpressionType(ExpressionInterface expression) {
      
      SimpleConditionalExpression_Comparison comparisonExpression =
         (SimpleConditionalExpression_Comparison)expression;
      
      ExpressionInterface rhs = 
         comparisonExpression.getRightExpression();
      
      return rhs.getExpressionType();
   }

   /**
    * Uses the passed DataItem to search the by group values map in
    * attempt to find a match.  If no match is found, null is returned.
    * 
    * @param dataItem
    * @param byGroupValues 
    * @return value for the passed DataItem, or null
    *         if no value was found
    * @throws OptimizationException 
    */
   private static String getByGroupValue(
         DataItem dataItem,
         Map byGroupValues) throws OptimizationException {

      String value = null;
      Set keyItems = byGroupValues.entrySet();
     
      // Process the baseDataItems of the passed DataItem in attempt
      // to find a match in by group values.
      DataItem baseDataItem = dataItem;
      // The outer loop walks dataItem and then each base item down a DataItemReference chain.
      // Every map entry is tried at each level before descending, so a match nearer the top wins.
      // Example: for reference R over base B, entries for R are tried first, then entries for B.
      while (baseDataItem != null && value == null) {
         
         // For the current baseDataItem, process from the
         // top of the values map.
         Iterator iter = keyItems.iterator();         
         while (iter.hasNext() && value == null) {
            
            Map.Entry entry = (Map.Entry)iter.next();
            Object key = entry.getKey();
            
            // If a key is a DataItem, then see if it's identity
            // matches the current baseDataItem.
            if (key instanceof DataItem) {

               // Cast the key to a DataItem and check if it's
               // underlying identity is the same as the passed 
               // DataItem.  
               DataItem currentItem = (DataItem)key;

               // Check if the current key and it's baseDataItems
               // match the identity of the baseDataItem.  If a match
               // is found, simply grab the associated value.
               // NOTE: A DataItemReference and it's baseDataItem are
               //       treated the same when doing a comparison.
               
               DataItem currentBaseItem = currentItem;
               // A DataItem key matches if the current level is identical (==) to the key or to
               // any base item along the key's own reference chain. So a reference key also
               // matches its underlying item.
               while (currentBaseItem != null && value == null) {
                  if (baseDataItem == currentBaseItem) {
                     // The map value is cast to String, so a non-String value throws
                     // ClassCastException.
                     value = (String)entry.getValue();
                  }  
                  // If the currentBaseItem is a DataItemReference, get 
                  // it's baseDataItem and keep checking.  Otherwise stop
                  // the while since there isn't another.
                  if (currentBaseItem instanceof DataItemReference) {
                     DataItemReference childItem = (DataItemReference)currentBaseItem;
                     currentBaseItem = childItem.getBaseDataItem();
                  } else {
                     // This is not a DataItemReference, so we cannot look deeper
                     currentBaseItem = null;
                  }
               }
            }
            else {
               // If the key is a string, compare with the base data items
               // id from the current data item.
               String baseItemId = (String)key;
               try {
                  // A String key is compared against the ID of the item returned by
                  // ByGroupCreator.returnBaseDataItem for the current level, not against the
                  // current level's own ID.
                  String id = ByGroupCreator.returnBaseDataItem(baseDataItem).getID();
                  if (baseItemId.equals(id)) {
                     value = (String)entry.getValue();                  
                  }
               } catch (InvalidIDException e) {
                  // The lookup stops at the first InvalidIDException instead of skipping that
                  // entry.
                  throw new OptimizationException(e, e.getMessage());
               }
            }
         }
        
         // If the baseDataItem is a DataItemReference, get it's 
         // baseDataItem and keep checking.  Otherwise stop the
         // while loop, since there isn't another.
         if (baseDataItem instanceof DataItemReference) {
            DataItemReference childItem = (DataItemReference)baseDataItem;
            baseDataItem = childItem.getBaseDataItem();
         } else {         
            baseDataItem = null;
         }
      }
      
      return value;
   }      
  
   
   /**
    * Chains the passed filters together with AND into a single filter.
    * 
    * @param dataItemSource The BusinessModel from which the new DataItems
    * will originate (usually a DataSelection)
    * 
    * @param filters The new by group filters
    * 
    * @return List containing the combined filter, or an empty List
    * if there are no filters.
    * 
    * @throws OptimizationException
    */
   private static List createCompoundByGroupFilter(
         BusinessModel dataItemSource, List filters)
         throws OptimizationException {
      
      List compoundFilters =  new ArrayList();
      
      // The returned list holds at most one filter. It is the single filter itself when there is
      // one, otherwise a right-nested AND chain.
      if (filters.size() > 0) {
         int currentIndex = 0;
         compoundFilters.add(newSimpleOrCompoundFilter(
               dataItemSource, 
               currentIndex, 
               filters));
      }
      return compoundFilters;
   }
    

   /**
    * Recursion builds f0 AND (f1 AND (f2 ...)). Example: three filters give two CompoundFilters,
    * and the last filter is returned bare. Recursion depth grows with the filter count.
    */
   private static final FilterItem newSimpleOrCompoundFilter(
         BusinessModel dataItemSource, 
         int currentIndex, 
         List filters)
         throws OptimizationException {

      // Get the current filter
      FilterItem currentFilter = (FilterItem)filters.get(currentIndex++);

      // If there is another filter in collection
      // then do some more processing.  Otherwise
      // just return the current filter.
      if (currentIndex < filters.size()) {

         CompoundFilter compoundFilter = null;
         try {
            // Create a new CompoundFilter object
            compoundFilter = 
               dataItemSource.newCompoundFilter();

            // Set up it's properties to include the current
            // filter, relation type and the filter after that.
            compoundFilter.setLeftFilter(currentFilter);
            compoundFilter.setRelationType(
                  ConditionalRelationType.AND);
            compoundFilter.setRightFilter(
                  newSimpleOrCompoundFilter(
                        dataItemSource,
                        currentIndex,
                        filters));         
         } catch (MetadataException e) {
            throw new OptimizationException(e,
                  RB.getStringResource("ByGroupUtil.optimizer.newSimpleOrCompoundFilter.MetadataException.txt"));
         }
         
         // Add the compound filter as a new data item
         _dataItemHelper.addBusinessItem(
               dataItemSource, compoundFilter);
         
         // Set the currentFilter to the new CompoundFilter 
         // so it can be returned.
         currentFilter = compoundFilter;
      }
      
      return currentFilter;
   }

}
