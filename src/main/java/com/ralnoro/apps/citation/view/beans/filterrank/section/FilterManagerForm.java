package com.ralnoro.apps.citation.view.beans.filterrank.section;

import com.ralnoro.apps.citation.controller.action.report.filter.section.AbstractCustomFilterActionHandler;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.DescriptionHelper;
import com.ralnoro.apps.citation.model.iq.data2.section.FilterManagerInterface;
import com.ralnoro.apps.citation.model.rom.parser.UniquelyKeyedHashMap;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.iquery.metadata.business.FilterItem;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.util.ListFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * A view bean to track input and management of Filters
 * for a section.
 * <p>
 * The information stored in this bean represents
 * information, filters available in the filter combo box,
 * filters applied to the section and the means of
 * combining the filters.
 */
public class FilterManagerForm extends ActionForm
{
   //============== members ==================//
   private Log _log = null;


   private SessionScopeManager _sessionManager = null;


   /**
    * The managing object for filters.
    */
   private FilterManagerInterface _filterManager = null;

   //============== members ==================//


   // core data members
   /**
    * A list of custom filters.
    */
   private List _customFilters = null; // List<WorkingFilter>

   /**
    * A list of InfoMap filters.
    */
   private List _availableInfoMapFilters = null; // List<InfoMapFilter>

   /**
    * ids of InfoMap filter applied to this section.
    */
   private String[] _appliedInfoMapFilterIds = null;

   /**
    * ids of Custom filter applied to this section.
    */
   private String[] _appliedCustomFilterIds = null;



   /**
    * The filterable dataitems.
    */
   private List _filterableDataItems = null;

   private FilterManagerInterface.DescriptionAgentInterface _descriptionAgent = null;


   // utility members

   /**
    * Determines for each pair of filters how they should
    * be combined (AND or OR).
    */
   private CombinationDescriptor _combinationDescriptor = null;

   /**
    * Pick list dropdowns for custom or InfoMap filters
    * require unique labels.  This map contains only
    * information (if any) necessary to map a label to
    * a unique version of the label when needed.
    */
   private UniquelyKeyedHashMap _keyedComboElements = new UniquelyKeyedHashMap();

   // utility datamembers for UserInterface support

   /**
    * The last custom filter id edited by the user.
    */
   private String _lastEditedFilterId = null;

   /**
    * The last InfoMap filter selected by the user.
    */
   private String _lastSelectedInfoMapFilterId = null;



   /**
    * A list of rules describing the original cascade links
    * that reference prompts in objects that are
    * uneditable in this section (e.g., InfoMap filters).
    */
   private List _readOnlyCascadeRules = null;

   /**
    * A list of rules corresponding to links among editable
    * prompts.
    */
   private List _editableCascadeRules = null;

   /**
    * The prompts in their order.
    */
   private List _orderedPrompts = null;

   private FilterManagerFormProcessorInterface _formProcessor = null;

   private CustomFilterFormProcessorInterface _customFilterFormProcessor = null;

   private AbstractCustomFilterActionHandler _customFilterActionHandler = null;

   //============== construction ====================//

   /**
    * A default constructor is needed for JavaBean
    * processing (Struts).
    */
   public FilterManagerForm()
   {
      // The agent keeps a reference to this form so that descriptions use the form's locale at the
      // time they are generated.
      this._descriptionAgent = new CustomFilterDescriptionAgent(this);
   }

   //=============== property methods =================//

   /**
    * @return Returns the _formProcessor.
    */
   public FilterManagerFormProcessorInterface getFormProcessor()
   {
      return _formProcessor;
   }

   /**
    * @param processor The processor to set.
    */
   protected void setFormProcessor(FilterManagerFormProcessorInterface processor)
   {
      _formProcessor = processor;
   }

   public CustomFilterFormProcessorInterface getCustomFilterFormProcessor()
   {
      return _customFilterFormProcessor;
   }

   protected void setCustomFilterFormProcessor(CustomFilterFormProcessorInterface filterFormProcessor)
   {
      _customFilterFormProcessor = filterFormProcessor;
   }

   public AbstractCustomFilterActionHandler getCustomFilterActionHandler()
   {
      return _customFilterActionHandler;
   }

   public void setCustomFilterActionHandler(AbstractCustomFilterActionHandler helper)
   {
      _customFilterActionHandler = helper;
   }

   protected SessionScopeManager getSessionManager()
   {
      return _sessionManager;
   }

   void setSessionManager(SessionScopeManager value)
   {
      this._sessionManager = value;
   }

   protected Log getLog()
   {
      if (this._log == null)
      {
         // The log is cached on first use. If no session manager is set at that moment, the
         // session-less log stays in use even after one is set later.
         this._log = (getSessionManager() == null ? SessionScopeManager.getLogWOSession(this) : getSessionManager().getLog(this));
      }
      return this._log;
   }

   protected Locale getLocale()
   {
      Locale retval = null;
      if (getSessionManager() != null)
      {
         retval = getSessionManager().getLocale();
      }
      // Falls back to the JVM default locale when there is no session or the session has no
      // locale.
      return (retval == null ? Locale.getDefault() : retval);
   }

   //=============== property methods =====================//

   protected void setFilterManager(FilterManagerInterface filterManager)
   {
      _filterManager = filterManager;
   }

   FilterManagerInterface getFilterManager()
   {
      return _filterManager;
   }

   /**
    * Returns the list of filterable dataitems suitable for
    * constructing new filters, or an empty list if none
    * have been set.
    *
    * @return the filterable dataitems
    */
   public List getFilterableDataItemBeans()
   {
      if (this._filterableDataItems == null)
      {
         // This shared empty list is immutable, so callers must not add to the returned list when
         // no items were set.
         return Collections.EMPTY_LIST;
      }
      return this._filterableDataItems;
   }

   /**
    * Sets the filterable dataitems.
    *
    * @param value the dataitems
    */
   void setFilterableDataItems(List value)
   {
      this._filterableDataItems = value;
   }

   /**
    * Whether the user is allowed to combine filters.
    * Currently always false.
    *
    * @return <code>true</code> if combining filters
    * is permitted
    */
   public boolean isCombineFiltersAllowed()
   {
      // This is hard-wired to false, whatever the combination descriptor holds.
      return false;
   }

   /**
    * Whether authoring new custom filters is allowed.
    * Currently always false.
    *
    * @return true if new custom filters may be created
    */
   public boolean isNewCustomFilterAllowed()
   {
      // This is hard-wired to false, so no path in this form offers new custom filters.
      return false;
   }

   /**
    * Gets the count of available custom filters
    *
    * @return the count of filters
    */
   public int getCustomFilterCount()
   {
      if (this._customFilters == null)
      {
         // Checking the field directly avoids allocating the list just to report a count of zero.
         return 0;
      }
      return getCustomFilters().size();
   }

   /**
    * Gets the custom filter at the given index.
    *
    * @param index the index
    * @return the custom filter
    */
   WorkingFilter getCustomFilter(int index)
   {
      return (WorkingFilter) getCustomFilters().get(index);
   }

   /**
    * Gets the index of the custom filter in the
    * <i>known</i> list of custom filters.  If it
    * has not yet been registered, this will return -1.
    *
    * @param filter the custom filter to find
    * @return the index of the custom filter
    */
   public int indexOfCustomFilter(WorkingFilter filter)
   {
      return getCustomFilters().indexOf(filter);
   }
   /**
    * Alpha-numerically sort the filters, based on
    * their labels.
    */
   public synchronized void sortCustomFilters()
   {
      if (this._customFilters == null)
      {
         return;
      }

      Locale locale = getLocale();
      // Sorting changes which filter sits at each index, so index-based lookups made before the
      // sort no longer match. Applied state is kept by id and is not affected.
      Collections.sort(this._customFilters, new LabeledItemComparator(locale));
   }


   /**
    * Gets the label of the filter with the
    * given index.
    *
    * @param index the filter index
    * @return the label
    */
   public String getCustomFilterLabel(int index)
   {
      WorkingFilter filter = getCustomFilter(index);
      return filter.getLabel();
   }

   public String getUniqueCustomFilterLabel(int index)
   {
      WorkingFilter filter = getCustomFilter(index);
      // The combo map gives the uniquified label when one was registered. Otherwise the plain
      // label is used.
      String retval = (String) getKeyedComboElements().get(filter);
      if (retval != null)
      {
         return retval;
      }
      return filter.getLabel();
   }

   /**
    * Returns the id of the filter with the
    * given index.
    *
    * @param index the filter index
    * @return the id
    */
   public String getCustomFilterId(int index)
   {
      WorkingFilter filter = getCustomFilter(index);
      return filter.getId();
   }

   public String getCustomFilterExpressionDescription(int index, Locale locale)
   {
      if (_descriptionAgent == null)
      {
         return "";
      }
      // This guards only against an empty list. An index outside the range of a non-empty list
      // still fails in getCustomFilter.
      if (getCustomFilterCount() < 1)
      {
         return "";
      }

      WorkingFilter workingFilter = getCustomFilter(index);
      ExpressionInterface workingExpression = workingFilter.getWorkingExpression();
      String desc = null;
      try
      {
         // Any failure while describing the filter is logged, and an empty description is returned
         // in its place.
         desc = getFilterManager().generateDescription(workingExpression,
                                                       this._descriptionAgent);
      }
      catch (Exception exc)
      {
         getLog().log(Log.WARN, exc);
      }
      return CommonUtils.nonNull(desc);
   }

   //========= utility methods (usually of a private sort) =============//


   /**
    * Lazily allocates the list of custom filters and
    * returns it for use.
    *
    * @return a list of <code>WorkingFilter</code>s
    */
   List getCustomFilters()
   {
      if (this._customFilters == null)
      {
         this._customFilters = ListFactory.newList();
      }
      return this._customFilters;
   }

   /**
    * Marks the custom filter in the given index as showing
    * in the report.
    *
    * @param index the custom filter index
    */
   synchronized void markCustomFilterAsApplied(int index)
   {
      // Marking a filter that is already applied does nothing, so the id is never appended twice.
      if (isCustomFilterApplied(index))
      {
         return;
      }

      WorkingFilter filter = this.getCustomFilter(index);

      String[] origAppliedIds = this.getAppliedCustomFilterIds();

      List appliedIdsUpdatedAsList = null;
      if (CommonUtils.isEmpty(origAppliedIds))
      {
         appliedIdsUpdatedAsList = Collections.singletonList(filter.getId());
      }
      else
      {
         // This is a growable copy of the ids. The singleton branch above builds a fixed-size
         // list, which is only safe because nothing is added to it afterwards.
         appliedIdsUpdatedAsList = CommonUtils.getSizeVariantList(origAppliedIds);
         appliedIdsUpdatedAsList.add(filter.getId());
      }

      // The setter removes duplicates again, so the stored array never holds an id twice even if
      // the same id was appended.
      String[] appliedIds = new String[appliedIdsUpdatedAsList.size()];
      appliedIdsUpdatedAsList.toArray(appliedIds);
      this.setAppliedCustomFilterIds(appliedIds);
   }

   /**
    * Marks the custom filter in the given index as not
    * showing in the report.
    *
    * @param index the custom filter index
    */
   synchronized void unmarkCustomFilterAsApplied(int index)
   {
      // Unmarking a filter that is not applied does nothing, and the combination descriptor is
      // left untouched.
      if (!isCustomFilterApplied(index))
      {
         return;
      }

      // update the list of what's applied
      WorkingFilter filter = this.getCustomFilter(index);

      List appliedIdsUpdatedAsList = CommonUtils.getSizeVariantList(this.getAppliedCustomFilterIds());
      // remove(Object) drops only the first match. That is enough here because the setter keeps
      // the applied ids free of duplicates.
      appliedIdsUpdatedAsList.remove(filter.getId());

      String[] appliedIds = new String[appliedIdsUpdatedAsList.size()];
      appliedIdsUpdatedAsList.toArray(appliedIds);
      this.setAppliedCustomFilterIds(appliedIds);

      // update the combination descriptor
      CombinationDescriptor comboDescriptor = getCombinationDescriptor();
      // A form may have no combination descriptor, in which case only the applied ids are updated.
      if (comboDescriptor != null)
      {
         comboDescriptor.removeFilter(filter);
      }
   }

   /**
    * Registers a filter with the form.  It must
    * be registered to be rendered and otherwise
    * managed by the form.
    *
    * @param workingFilter the filter to add
    * @return false if the filter was already registered
    */
   public synchronized boolean registerCustomFilter(WorkingFilter workingFilter)
   {
      List customFilters = getCustomFilters();
      // Registration is rejected when an equal filter is already present, so each filter is
      // registered once and keeps one combo entry.
      if (customFilters.contains(workingFilter))
      {
         return false;
      }
      customFilters.add(workingFilter);
      // Every registered filter is also offered in the combo under a label that the map keeps
      // unique.
      _registerAvailableComboComponent(workingFilter);
      return true;
   }

   /**
    * Removes a custom filter from the collected
    * custom filters and (if currently used) the
    * combination descriptor.
    *
    * @param workingFilter the filter to remove
    */
   public synchronized void unregisterCustomFilter(WorkingFilter workingFilter)
   {
      if (this._customFilters == null)
      {
         return;
      }
      // Unmarking has to happen while the filter is still in the list, because
      // unmarkCustomFilterAsApplied finds it again by index. Doing the removal first would leave
      // its id in the applied ids.
      int index = this.indexOfCustomFilter(workingFilter);
      if (index >= 0)
      {
         this.unmarkCustomFilterAsApplied(index);
      }
      // The combo entry is dropped before the list removal, so the filter is no longer offered for
      // selection once it leaves the registered list.
      _unregisterAvailableComboComponent(workingFilter);
      getCustomFilters().remove(workingFilter);

      CombinationDescriptor comboDescriptor = getCombinationDescriptor();
      if (comboDescriptor != null)
      {
         comboDescriptor.removeFilter(workingFilter);
      }
   }

   //===========

   /**
    * Registers either a custom or an InfoMap filter
    * for the combo.
    *
    * @param filter the filter to add
    */
   private void _registerAvailableComboComponent(FormFilterInterface filter)
   {
      if (!this._isAvailableComboComponent(filter))
      {
         this.getKeyedComboElements().put(filter.getLabel(), filter);
      }
   }

   /**
    * Tests whether the filter has been registered with
    * the combo box used to select filters.
    *
    * @param filter the filter to test
    * @return true if it's included in the combobox
    */
   private boolean _isAvailableComboComponent(FormFilterInterface filter)
   {
      return this.getKeyedComboElements().containsKey(filter);
   }

   /**
    * Removes a filter from the combo box used to
    * select visible filters.  It is not removed
    * from the authored custom filters.  It is not
    * explicitly marked as hidden/applied.
    *
    * @param filter the filter to remove
    */
   private void _unregisterAvailableComboComponent(FormFilterInterface filter)
   {
      if (this._isAvailableComboComponent(filter))
      {
         // The map is keyed by the possibly uniquified label, not by the filter. The filter is
         // used only to look up its label key, and the entry is then removed by that key.
         String reverseKey = (String) this.getKeyedComboElements().get(filter);
         this.getKeyedComboElements().remove(reverseKey);
      }
   }

   /**
    * Attempts to match the registration information
    * to the filter label.
    *
    * @param filter the Filter to ensure is registered in
    * a consistent manner
    */
   void ensureRegistrationConsistentWithLabel(FormFilterInterface filter)
   {
      if (!this._isAvailableComboComponent(filter))
      {
         return;
      }

      // assume that it's not a unique label
      // jerk it away and put it back in the reverse mapping
      //
      UniquelyKeyedHashMap keyedComboElements = getKeyedComboElements();
      // The old key is looked up and removed before re-adding under the current label. After a
      // rename this keeps exactly one entry per filter, so it is not still held under a stale
      // label.
      String reverseKey = (String) getKeyedComboElements().get(filter);
      keyedComboElements.remove(reverseKey);
      keyedComboElements.put(filter.getLabel(), filter);
   }

   /// InfoMap FILTER METHODS HERE

   /**
    * Gets all InfoMap filters available for processing.
    *
    * @return the InfoMap filters
    */
   List getAvailableInfoMapFilters()
   {
      if (this._availableInfoMapFilters == null)
      {
         this._availableInfoMapFilters = ListFactory.newList();
      }
      return this._availableInfoMapFilters;
   }

   /**
    * Gets the count of available infomap filter for the form
    *
    * @return the infomap filter size
    */
   public int getAvailableInfoMapFilterCount()
   {
      if (this._availableInfoMapFilters == null)
      {
         return 0;
      }
      return this.getAvailableInfoMapFilters().size();
   }

   /**
    * Gets the InfoMapFilter in a given index.
    *
    * @param index the stored index of the filter
    * @return  the InfoMap filter
    */
   public InfoMapFilter getAvailableInfoMapFilter(int index)
   {
      return (InfoMapFilter) getAvailableInfoMapFilters().get(index);
   }

   /**
    * Alpha-numerically sort the infomap filters, based on
    * their labels.
    */
   public synchronized void sortAvailableInfoMapFilters()
   {
      if (this._availableInfoMapFilters == null)
      {
         return;
      }
      Locale locale = getLocale();
      // As with custom filters, this reorders indices, but the applied InfoMap ids still match by
      // id.
      Collections.sort(this._availableInfoMapFilters, new LabeledItemComparator(locale));
   }
   //=============== presentation methods ============================//

   /**
    * Gets the label of the filter with the
    * given index.
    *
    * @param index the filter index
    * @return the label
    */
   public String getAvailableInfoMapFilterLabel(int index)
   {
      InfoMapFilter filter = getAvailableInfoMapFilter(index);
      return filter.getLabel();
   }

   /**
    * Returns a label that represents the specified
    * filter element and is unique among all combobox
    * filter elements.  If no unique label is registered,
    * the filter's own label is returned.
    *
    * @param index the InfoMap filter index
    * @return the unique label
    */
   public String getUniqueAvailableInfoMapFilterLabel(int index)
   {
      InfoMapFilter filter = getAvailableInfoMapFilter(index);
      // As with custom filters, the registered unique label wins over the plain label.
      String retval = (String) getKeyedComboElements().get(filter);
      if (retval != null)
      {
         return retval;
      }
      return filter.getLabel();
   }

   /**
    * Gets the InfoMap filter's description
    *
    * @param index the filter index
    * @return the description
    */
   public String getAvailableInfoMapFilterDescription(int index)
   {
      if (getAvailableInfoMapFilterCount() < 1)
      {
         return "";
      }
      InfoMapFilter filter = this.getAvailableInfoMapFilter(index);
      return CommonUtils.nonNull(filter.getDescription());
   }

   /**
    * Returns the id of the filter with the
    * given index.
    *
    * @param index the filter index
    * @return the id
    */
   public String getAvailableInfoMapFilterId(int index)
   {
      InfoMapFilter filter = this.getAvailableInfoMapFilter(index);
      return filter.getId();
   }

   /**
    * Identifies whether an InfoMap filter has been
    * marked as selected by the user.
    *
    * @param index the InfoMap filter index
    * @return true if it is selected
    */
   public synchronized boolean isAvailableInfoMapFilterApplied(int index)
   {
      // easy out
      String[] appliedIds = this.getAppliedInfoMapFilterIds();
      // Null means no InfoMap filter has been applied yet.
      if (appliedIds == null)
      {
         return false;
      }

      // match it to the selected list
      String filterId = this.getAvailableInfoMapFilterId(index);
      // This is a linear search over the applied ids for each index checked.
      List selectedIdList = Arrays.asList(appliedIds);
      return selectedIdList.contains(filterId);
   }


   public String[] getAppliedInfoMapFilterIds()
   {
      return this._appliedInfoMapFilterIds;
   }

   public int getAppliedInfoMapFilterCount()
   {
      if (this._appliedInfoMapFilterIds == null)
      {
         return 0;
      }
      return this._appliedInfoMapFilterIds.length;
   }

   public synchronized void setAppliedInfoMapFilterIds(String[] ids)
   {
      // Duplicate ids are dropped, so the count below is the number of distinct applied filters.
      this._appliedInfoMapFilterIds = _removeDuplicates(ids);
   }

   public String[] getAppliedCustomFilterIds()
   {
      return this._appliedCustomFilterIds;
   }

   public synchronized void setAppliedCustomFilterIds(String[] appliedCustomFilterIds)
   {
      this._appliedCustomFilterIds = _removeDuplicates(appliedCustomFilterIds);
   }



   /**
    * Identifies whether a custom filter has been
    * marked as applied.
    *
    * @param index the custom filter index
    * @return true if it is applied
    */
   public synchronized boolean isCustomFilterApplied(int index)
   {
      // easy out
      String[] appliedIds = this.getAppliedCustomFilterIds();
      // Null means no custom filter has been applied yet.
      if (appliedIds == null)
      {
         return false;
      }

      // match it to the selected list
      String filterId = this.getCustomFilterId(index);
      List selectedIdList = Arrays.asList(appliedIds);
      return selectedIdList.contains(filterId);
   }

   private static String[] _removeDuplicates(String[] inArray)
   {
      // A null array stays null, which the applied-state checks read as nothing applied.
      if (inArray == null)
      {
         return null;
      }
      // make it a list so we can test ids for uniqueness
      List staticIdList = Arrays.asList(inArray);
      // When the ids are already unique, the caller's own array is kept, not a copy. Later changes
      // to that array are seen by this form.
      if (CommonUtils.hasUniqueContents(staticIdList))
      {
         return inArray;
      }
      // Keeps the first occurrence of each id in its original order. For example, {a, b, a, c}
      // becomes {a, b, c}. Each contains check is linear, so the cost grows quadratically with the
      // array length.
      List uniqueList = new ArrayList(inArray.length);

      // make it a  non-static list we can keep, remove or add
      for (int i = 0, inCount = inArray.length; i < inCount; i++)
      {
         Object id = inArray[i];
         if (!uniqueList.contains(id))
         {
            uniqueList.add(id);
         }
      }
      String[] out = new String[uniqueList.size()];
      uniqueList.toArray(out);
      return out;
   }

   /**
    * Gets a <strong>modifiable</strong> map that uniquely
    * maps labels to the filters they represent.
    * This is generally used to look up filters maintained
    * in the form.
    *
    * @return a collection of purpose-specific ID relationships
    */
   UniquelyKeyedHashMap getKeyedComboElements()
   {
      return this._keyedComboElements;
   }

   /**
    * @return Returns the _combinationDescriptor.
    */
   protected CombinationDescriptor getCombinationDescriptor()
   {
      return _combinationDescriptor;
   }

   /**
    * @param descriptor The descriptor to set.
    */
   void setCombinationDescriptor(CombinationDescriptor descriptor)
   {
      _combinationDescriptor = descriptor;
   }

   /**
    * Gets a string of the filter labels that are combined
    * by <code>AND</code>.
    *
    * @return the filter labels
    */
   String getFiltersWithANDCombination(Locale locale)
   {
      CombinationDescriptor cd = getCombinationDescriptor();
      if (cd != null)
      {
         // The relation name selects which group of the descriptor to render. Without a descriptor
         // the result is an empty string.
         return cd.getCombinationDescriptorAsString(locale,
                                                    "RELATION_AND");
      }
      return "";
   }

   /**
    * Gets a string of the filter labels that are combined
    * by <code>OR</code>.
    *
    * @return the filter labels
    */
   String getFiltersWithORCombination(Locale locale)
   {
      CombinationDescriptor cd = getCombinationDescriptor();
      if (cd != null)
      {
         // This works the same way as the AND case, but for filters combined by OR.
         return cd.getCombinationDescriptorAsString(locale,
                                                    "RELATION_OR");
      }
      return "";
   }

   // bean methods outside of ActionForm (and utils for those)

   /**
    * Resets it.  Called when Struts requires.
    *
    * @param arg0 globally unneeded param (xsdk)
    * @param arg1 globally unneeded param (xsdk)
    */
   public void reset(ActionMapping arg0, HttpServletRequest arg1)
   {
      // Struts calls reset before filling the form from a request. Clearing both id arrays first
      // means ids left out of a submission end up unapplied.
      this.setAppliedCustomFilterIds(CommonUtils.EMPTY_STRING_ARRAY);
      this.setAppliedInfoMapFilterIds(CommonUtils.EMPTY_STRING_ARRAY);
   }

   //========================= utility methods and inner class
   // to cascade prompts

   /**
    * Gets a <strong>copy</strong> of all filters that have
    * been applied to the section (either custom or InfoMap).
    *
    * @return a mix of <code>WorkingFilter</code>s or
    * <code>InfoMapFilter</code>s.
    */
   public synchronized List getAppliedFormFilters()
   {
      // The result lists applied InfoMap filters first and custom filters after them, each group
      // in its current list order. Sorting either list changes this order.
      int workingInfoMapFilterCount = this.getAvailableInfoMapFilterCount();
      int workingCustomCount = this.getCustomFilterCount();


      // minimize the expansion cost of trying to maximize the max list size
      List outItems = ListFactory.newList(workingInfoMapFilterCount + workingCustomCount);

      for (int i = 0; i < workingInfoMapFilterCount; i++)
      {
         if (this.isAvailableInfoMapFilterApplied(i))
         {
            InfoMapFilter infoMapFilter = this.getAvailableInfoMapFilter(i);
            outItems.add(infoMapFilter);
         }
      }

      for (int i = 0; i < workingCustomCount; i++)
      {
         if (this.isCustomFilterApplied(i))
         {
            WorkingFilter workingCustom = this.getCustomFilter(i);
            outItems.add(workingCustom);
         }
      }

      return outItems;
   }

   /**
    * Whether users are allowed to link prompts to
    * cascade from one prompt to the next.
    *
    * @return <code>true</code> if the user has the
    * capability to create cascading prompts.
    */
   public boolean isCascadingPromptEditingAllowed()
   {
      if (getSessionManager() != null)
      {
         // Cascade editing depends on the session user's capabilities. Without a session it is
         // never allowed.
         return getSessionManager().getCapabilities().canCreateCascadePrompts();
      }
      return false;
   }

   /**
    * Gets all cascadable prompts whose filter is also
    * applied in the section.
    *
    * @return A list of <code>FormPromptInterface</code>s
    * that may be used to cascade prompts
    */
   public synchronized List getCascadablePrompts()
   {
      List appliedFormFilters = this.getAppliedFormFilters();
      // Returns early when no filters are applied, so no output list is built.
      if (CommonUtils.isEmpty(appliedFormFilters))
      {
         return CommonUtils.nonNull(appliedFormFilters, 0);
      }

      // estimate a starting size.  It's probably
      // not much smaller than the number of filters.
      List outPrompts = ListFactory.newList(appliedFormFilters.size());

      // A prompt shared by several applied filters is listed once, at the position where it is
      // first seen. Prompts that cannot cascade are skipped.
      for (Iterator filterItor = appliedFormFilters.iterator();
           filterItor.hasNext(); )
      {
         FormFilterInterface filter = (FormFilterInterface) filterItor.next();
         List filterPrompts = filter.getPrompts();
         if (CommonUtils.isEmpty(filterPrompts))
         {
            continue;
         }
         for (Iterator promptItor = filterPrompts.iterator();
              promptItor.hasNext(); )
         {
            FormPromptInterface prompt = (FormPromptInterface) promptItor.next();
            if (prompt.isCascadable()
                && !outPrompts.contains(prompt))
            {
               outPrompts.add(prompt);
            }
         }
      }
      return outPrompts;
   }

   /**
    * Gets a copy of all prompts (form prompt adapters) that
    * are present in applied filters.
    *
    * @return the prompts of the applied filters, without duplicates
    */
   public synchronized List getAppliedPrompts()
   {
      List appliedFormFilters = this.getAppliedFormFilters();
      if (CommonUtils.isEmpty(appliedFormFilters))
      {
         return CommonUtils.nonNull(appliedFormFilters, 0);
      }

      List outPrompts = ListFactory.newList(appliedFormFilters.size());
      for (Iterator filterItor = appliedFormFilters.iterator();
           filterItor.hasNext(); )
      {
         FormFilterInterface filter = (FormFilterInterface) filterItor.next();
         // Prompts are merged across filters without repeats, in the order the filters are
         // applied.
         CommonUtils.addNonDuplicates(filter.getPrompts(), outPrompts);
      }
      return outPrompts;
   }

   //========================= helper methods for utility methods
   private class LabeledItemComparator implements Comparator
   {
      Comparator _collate = null;

      public LabeledItemComparator(Locale locale)
      {
         // The collation locale is fixed when the comparator is built. Each sort call builds a new
         // comparator, so it picks up the current locale.
         _collate = L10N.getL10N(locale).getStringComparator();
      }

      public int compare(Object object1, Object object2)
      {
         FormFilterInterface f1 = (FormFilterInterface) object1,
                             f2 = (FormFilterInterface) object2;
         return _collate.compare(f1.getLabel(), f2.getLabel());
      }
   }


   private static class CustomFilterDescriptionAgent implements FilterManagerInterface.DescriptionAgentInterface
   {
      private FilterManagerForm _filterManagerForm;

      private CustomFilterDescriptionAgent(FilterManagerForm filterManagerForm)
      {
         _filterManagerForm = filterManagerForm;
      }

      public String generateDescription(FilterItem thisFilter)
      {
         String desc = DescriptionHelper.generateDescription(thisFilter,
                                                             _filterManagerForm.getLocale(),
                                                             true);
         return desc;
      }

   }

   public String getLastEditedFilterId()
   {
      return _lastEditedFilterId;
   }

   public void setLastEditedFilterId(String lastEditedFilterId)
   {
      this._lastEditedFilterId = lastEditedFilterId;
   }

   public String getLastSelectedInfoMapFilterId()
   {
      return _lastSelectedInfoMapFilterId;
   }

   public void setLastSelectedInfoMapFilterId(String lastSelectedInfoMapFilterId)
   {
      this._lastSelectedInfoMapFilterId = lastSelectedInfoMapFilterId;
   }

   List getEditableCascadingPromptRules()
   {
      // The list is created on first access, so callers always receive a list they can add rules
      // to.
      if (_editableCascadeRules == null)
      {
         _editableCascadeRules = ListFactory.newList();
      }
      return _editableCascadeRules;
   }

   List getReadOnlyCascadingPromptRules()
   {
      // Like the editable rules, this list is created on first access and is never returned as
      // null.
      if (_readOnlyCascadeRules == null)
      {
         _readOnlyCascadeRules = ListFactory.newList();
      }
      return _readOnlyCascadeRules;
   }

   public List getOrderedPrompts()
   {
      // This may be null until setOrderedPrompts has been called.
      return _orderedPrompts;
   }

   void setOrderedPrompts(List promptList)
   {
      this._orderedPrompts = promptList;
   }


}
