package com.ralnoro.report.render.models.navigation.batch;

import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.report.render.models.batch.ByGroup;
import com.ralnoro.report.render.models.batch.Page;
import com.ralnoro.report.render.models.navigation.AbstractPageLocator;
import com.ralnoro.report.render.models.navigation.DefaultFlattenedByGroupDataFactory;
import com.ralnoro.report.render.models.navigation.FlattenedByGroupData;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Batch specific PageLocator.
 */
public class BatchPageLocator extends AbstractPageLocator
{
   private static final long serialVersionUID = 3999370185490082424L;

   /**
    * Kept private so that a locator can only be built from a Page.
    */
   private BatchPageLocator()
   {
      // Default constructor is private
   }

   /**
    * Creates a new BatchPageLocator. This is only for Batch.
    *
    * @param sectionIndex The index of the section a page for this instance
    * exists in.
    * @param pageNumber The global page number of the page this instance
    * identifies.
    * @param page the Page implementation that provides the batch-specific
    * information for this BatchPageLocator.
    */
   public BatchPageLocator(int sectionIndex, int pageNumber, Page page)
   {
      super(sectionIndex, pageNumber);

      // Every BY group on the page becomes one value and one label set, kept in the page's BY
      // group order.
      List byGroups = page.getByGroups();
      Iterator i = byGroups.iterator();
      while (i.hasNext())
      {
         ByGroup byGroup = (ByGroup)i.next();
         // Each BY group is stored under its name, so a later group with the same name replaces
         // the earlier value and labels, while the ID is still appended to the ID list again.
         addByGroupValue(byGroup.getName(), null, byGroup.getValue());
         addByGroupLabels(byGroup.getName(), null, byGroup.getLabels());
      }
   }

   /**
    * Stores a BY group value. This byGroupDataItem is always <code>null</code>
    * (there is no DataItem object) for Batch use.
    *
    * @param byGroupValueId the BY group ID.
    * @param byGroupDataItem the BY group data item. This is <code>null</code>
    * for Batch use.
    * @param byGroupValue the value of the BY group.
    */
   public void addByGroupValue(String byGroupValueId, DataItem byGroupDataItem,
                               String byGroupValue)
   {
      // Putting a key that is already present replaces its value, but the ID is still appended to
      // the ordered ID list, so that list can hold duplicates.
      _byGroupValueIdToValueMap.put(byGroupValueId, byGroupValue);
      _byGroupValueIds.add(byGroupValueId);
   }

   /**
    * Stores the BY group labels. This byGroupDataItem is always
    * <code>null</code> (there is no DataItem object) for Batch use.
    *
    * @param byGroupValueId the BY group ID.
    * @param byGroupDataItem the BY group data item. This is <code>null</code>
    * for Batch use.
    * @param byGroupLabels the labels associated with the given BY group.
    */
   public void addByGroupLabels(String byGroupValueId, DataItem byGroupDataItem,
                                String[] byGroupLabels)
   {
      // The label array is stored as given, and a repeated ID replaces the earlier array.
      _byGroupValueIdToLabelsMap.put(byGroupValueId, byGroupLabels);
   }

   /**
    * Gets the BY group values for each BY group.
    *
    * @return a Map of BY group values. The keys are the BY group IDs.
    */
   public Map getByGroupValues()
   {
      // This returns the live map, not a copy, so changes made by callers show up in this locator.
      return _byGroupValueIdToValueMap;
   }

   /**
    * This method is not supported in Batch and always returns <code>null</code>
    *
    * @param byGroupItem A DataItem representing the BY group.
    * @return always <code>null</code>.
    */
   public Object getUnformattedByGroupValue(DataItem byGroupItem)
   {
      // Not used in Batch
      return null;
   }

   /**
    * This method is not supported in Batch and always returns <code>null</code>
    *
    * @param byGroupItem A DataItem representing the BY group.
    * @return always <code>null</code>.
    */
   public String getByGroupLabel(DataItem byGroupItem)
   {
      // Not used in Batch
      return null;
   }

   /**
    * Always returns an empty FlattenedByGroupData instance.
    *
    * @return the FlattenedByGroupData object.
    */
   public FlattenedByGroupData getFlattenedByGroupData()
   {
      // A new empty instance is made on each call; none is cached or shared.
      return new DefaultFlattenedByGroupDataFactory().newInstance();
   }
}
