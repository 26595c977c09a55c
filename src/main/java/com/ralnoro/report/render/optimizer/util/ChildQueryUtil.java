package com.ralnoro.report.render.optimizer.util;

import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemReference;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.InformationMap;
import com.ralnoro.iquery.metadata.business.QualifiedColumn;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.report.render.optimizer.OptimizationException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This is a convenience class used in correspond mode processing.
 */
public class ChildQueryUtil {

   /**
    * Build a simple mapping from the columns used by the result items of the parent query data selection to the
    * columns used by the corresponding result items of the optimized data selection's parent. NOTE: This method
    * currently requires that the order of each query's item list be identical.
    * 
    * @param parentQueryDataSelection
    * @param optimizedDataSelection
    */
   public static Map buildColumnMapping(DataSelection parentQueryDataSelection,
                                        DataSelection optimizedDataSelection)
                                        throws OptimizationException {
      // Keys and values are QualifiedColumn instances, mapped by position. A column used by
      // several items keeps the mapping from the last item processed.
      Map map = new HashMap();

      List parentDataItems = parentQueryDataSelection.getResultItems();
      // Pairing is by list index, so both result-item lists must be in the same order. Equal size
      // is the only part of that checked here.
      List childDataItems = optimizedDataSelection.getParentDataSelection().getResultItems();
      if (parentDataItems.size() != childDataItems.size()) {
          throw new OptimizationException(RB
                   .getStringResource("ChildQueryUtil.optimizer.buildColumnMapping.ResultItemsSizeMismatch.txt"));
      }

      for (int x = 0; x < parentDataItems.size(); x++) {
         DataItem parentDataItem = (DataItem) parentDataItems.get(x);
         DataItem childDataItem = (DataItem) childDataItems.get(x);
         QualifiedColumn[] parentColumns = getColumnForDataItem(parentDataItem);
         QualifiedColumn[] childColumns = getColumnForDataItem(childDataItem);
         // The column counts must match exactly, so one item cannot map to several columns. With
         // matching counts, the columns are paired by their position in getResources order.
         if (parentColumns == null || childColumns == null || parentColumns.length != childColumns.length) { 
             // one to many mappings are not supported
             throw new OptimizationException(RB
                      .getStringResource("ChildQueryUtil.optimizer.buildColumnMapping.ColumnsSizeMismatch.txt"));
         }
         for (int i = 0; i < parentColumns.length; i++) {
            map.put(parentColumns[i], childColumns[i]);
         }
      }
      return map;
   }

   private static QualifiedColumn[] getColumnForDataItem(DataItem dataItem) {
      QualifiedColumn[] columns = null;
      // References are unwrapped to the base item, so the columns come from the base item's
      // expression.
      while (dataItem instanceof DataItemReference) { // always go to the base data item.
         dataItem = ((DataItemReference) dataItem).getBaseDataItem();
      }
      ExpressionInterface expression = dataItem.getExpression();
      if (expression instanceof QualifiedColumn) {
         columns = new QualifiedColumn[] { (QualifiedColumn) expression };
      } else {
         // When the expression is not a bare column, every QualifiedColumn it uses is collected.
         List resources = expression.getResources(QualifiedColumn.class, 65535);
         columns = new QualifiedColumn[resources.size()];
         int m = 0;
         for (Iterator c = resources.iterator(); c.hasNext();) {
            columns[m++] = (QualifiedColumn) c.next();
         }
      }
      return columns;
   }

   /**
    * Try to find a DataItem in the information map of a DataSelection whose expression is the given
    * ExpressionInterface instance.
    * 
    * @param newExpression
    * @param dataSelection
    */
   public static DataItem findDataItemInMap(ExpressionInterface newExpression, DataSelection dataSelection) {
      DataItem foundDataItem = null;
      InformationMap map = getInformationMap(dataSelection);
      // If the DataSelection chain does not end in an InformationMap, map is null and this throws
      // NullPointerException.
      List resources = map.getResources(DataItem.class); // get optimized items
      foundDataItem = findDataItemInList(newExpression, resources);
      return foundDataItem;
   }

   /**
    * Given an expression and list of dataitems, find the dataitem that produces the exact expression instance.
    * 
    * @param newExpression
    * @param resources
    */
   public static DataItem findDataItemInList(ExpressionInterface newExpression, List resources) {
      DataItem foundDataItem = null;
      for (Iterator di = resources.iterator(); di.hasNext() && foundDataItem == null;) {
         DataItem d = (DataItem) di.next();
         // The comparison uses identity, so an equal but distinct expression object will not
         // match. The first match in list order is returned, or null if there is none.
         if (d.getExpression() == newExpression) { // compare by instance
            foundDataItem = d;
         }
      }
      return foundDataItem;
   }

   public static InformationMap getInformationMap(DataSelection dataSelection) {
      Object parent = dataSelection.getParentBusinessModel();
      // Climbs nested DataSelections to the top. Returns null when the top parent is not an
      // InformationMap.
      while (parent instanceof DataSelection) {
         parent = ((DataSelection) parent).getParentBusinessModel();
      }
      InformationMap informationMap = null;
      if (parent instanceof InformationMap) {
         informationMap = (InformationMap) parent;
      }
      return informationMap;
   }
}
