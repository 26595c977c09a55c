package com.ralnoro.apps.citation.model.rom2.table;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.table.TableDataRequest;
import com.ralnoro.apps.citation.model.rom2.usagerole.AbstractVisualElementRoleAssignmentRules;
import com.ralnoro.apps.citation.model.rom2.usagerole.DataItemBeanRoleProvider;
import com.ralnoro.apps.citation.model.rom2.usagerole.RoleAssignments;
import com.ralnoro.apps.citation.model.rom2.usagerole.UsageRole;
import com.ralnoro.apps.citation.util.CommonUtils;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * This class represents the assignment of data items to the roles for a {@link CitationTable}.
 *
 */
public class TableRoleAssignmentRules extends AbstractVisualElementRoleAssignmentRules
{
   public final static UsageRole COLUMN = new UsageRole();
   public final static UsageRole ROW = new UsageRole();

   /**
    * This creates a call back conduit for a table that is already connected to a data model.  The table
    * itself provides the roles its columns are assigned to.
    * @param table the table whose role assignments are checked
    */
   TableRoleAssignmentRules(CitationTable table)
   {
      this(table, table);
   }
   
   /**
    * This creates a call back conduit for a table that has yet to be connected to a data model.  The
    * roleAssignmentRequest will be used to determine the roles for the columns.
    * 
    * @param table what to base the assignment rules on.
    * @param roleAssignmentRequest the conduit for adjusting a table's role assignments for columns.
    */
   public TableRoleAssignmentRules(CitationTable table, TableDataRequest roleAssignmentRequest)
   {
      this(table, new RequestBasedRoleProvider(roleAssignmentRequest));
   }

   TableRoleAssignmentRules(CitationTable table, DataItemBeanRoleProvider roleProvider)
   {
      super(table, roleProvider);
   }

   CitationTable getTable()
   {
      return (CitationTable)getVisualElement();
   }
   
   /**
    * Answers whether the role assignments for the actual {@link CitationTable tabular data} are acceptible
    * according to the the client-side business rules for tables.
    * 
    * @return <code>true</code>/<code>false</code>
    */
   protected boolean isValidAssignments(RoleAssignments roleAssignments)
   {
      if (!super.isValidAssignments(roleAssignments))
         return false;
      
      CitationTable table = getTable();
      
      // Only crosstabs have axis rules; any other table passes once the superclass check passes.
      if (table.isCrosstab())
      {
         // Either list may be null or empty; containsMeasure returns false in that case.
         List rowItems = roleAssignments.getItemsInRole(ROW);
         List colItems = roleAssignments.getItemsInRole(COLUMN);
         
         boolean rowMeasuresFound = containsMeasure(rowItems);
         boolean colMeasuresFound = containsMeasure(colItems);
         
         // A crosstab may hold measures on only one axis.
         if (rowMeasuresFound && colMeasuresFound)
         {
            // Can't have measures on both axes
            return false;
         }
         
         // The measures on the measure axis must be contiguous
         List measureAxisItems = null;
         if (rowMeasuresFound)
            measureAxisItems = rowItems;
         else if (colMeasuresFound)
            measureAxisItems = colItems;
         
         // With no measures on either axis the list stays null and the contiguity check is
         // skipped.
         if (!CommonUtils.isEmpty(measureAxisItems))
         {
            // Index of the last measure found on the axis
            int lastMeasureIndex = -1;
            
            int currIndex = 0;
            Iterator maItemItor = measureAxisItems.iterator();
            while(maItemItor.hasNext())
            {
               DataItemBean maItem = (DataItemBean)maItemItor.next();
               
               if (maItem.isMeasure())
               {
                  // A gap over 1 means a non-measure lies between two measures. For example,
                  // measures at 0 and 1 then a category at 2 is fine, but measures at 0 and 2 are
                  // rejected.
                  if (lastMeasureIndex != -1 && currIndex - lastMeasureIndex > 1) // non-contiguous measures
                  {
                     return false;
                  }
                  
                  lastMeasureIndex = currIndex;
               }
               
               currIndex++;
            }
         }
      }   
      
      return true;
   }
   
   private boolean containsMeasure(Collection dataItems)
   {
      if (CommonUtils.isEmpty(dataItems))
         return false;
      
      Iterator diItor = dataItems.iterator();
      while(diItor.hasNext())
      {
         DataItemBean dataItem = (DataItemBean)diItor.next();
         if (dataItem.isMeasure())
            return true;
      }
      
      return false;
   }
}
