/*
 * Reads and rewrites the filter and rank conditions of a business query model. Compound filters
 * are built into right-leaning chains and flattened back into simple filters. Data-based, total
 * and category-dependent conditions are removed from result item steps, query axis steps and
 * applied filters, together with the filters based on them. Expression values are converted to
 * strings, numbers or dates, compared, and wrapped in server functions such as strip or upcase.
 * Static fields are set once when the class loads, including the strip strategy and a GMT time
 * zone. Each removal method collects candidates, then the filters based on them, removes both from
 * the model, and resets the query's filter list only when its size changed.
 */
package com.ralnoro.apps.citation.model.iq.data2.filterrank;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.DataItemWrapper;
import com.ralnoro.apps.citation.model.iq.data2.DataSelectionException;
import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.prompts.PromptException;
import com.ralnoro.apps.citation.model.prompts.iq.IQBasedPromptFactory;
import com.ralnoro.apps.citation.model.prompts.iq.IQPromptInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.entities.AttributeDescriptorInterface;
import com.ralnoro.entities.AttributeGroupInterface;
import com.ralnoro.entities.Entity;
import com.ralnoro.entities.EntityInterface;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessItem;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessModelResourceReferencer;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.BusinessRule;
import com.ralnoro.iquery.metadata.business.CompoundFilter;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.FilterCascadeRule;
import com.ralnoro.iquery.metadata.business.FilterItem;
import com.ralnoro.iquery.metadata.business.InformationMap;
import com.ralnoro.iquery.metadata.business.Prompt;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.iquery.metadata.business.step.StepInterface;
import com.ralnoro.iquery.metadata.business.step.olap.BusinessQueryDataBasedFilter;
import com.ralnoro.iquery.metadata.business.step.olap.BusinessQueryRankFilter;
import com.ralnoro.iquery.metadata.business.step.olap.DataItemDataBasedFilter;
import com.ralnoro.iquery.metadata.business.step.olap.DataItemMemberFilter;
import com.ralnoro.iquery.metadata.business.step.olap.DataItemMemberPropertiesFilter;
import com.ralnoro.iquery.metadata.business.step.olap.DataItemTimeFilter;
import com.ralnoro.iquery.metadata.business.step.olap.DataItemTimeRangeFilter;
import com.ralnoro.iquery.metadata.business.step.relational.DataItemRankFilter;
import com.ralnoro.iquery.metadata.expr.AbstractTimeValueExpression;
import com.ralnoro.iquery.metadata.expr.ComparisonOperator;
import com.ralnoro.iquery.metadata.expr.ConditionalRelationType;
import com.ralnoro.iquery.metadata.expr.ConstantExpression;
import com.ralnoro.iquery.metadata.expr.ConstantExpressionInterface;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.expr.FunctionCall;
import com.ralnoro.iquery.metadata.expr.StringExpression;
import com.ralnoro.iquery.metadata.expr.olap.DataBasedFilterExpression;
import com.ralnoro.iquery.metadata.expr.olap.DataBasedFilterExpression_Between;
import com.ralnoro.iquery.metadata.expr.relational.AbstractRelativeTimeValueExpression;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Between;
import com.ralnoro.iquery.metadata.physical.OlapItem;
import com.ralnoro.iquery.metadata.serverprop.Function;
import com.ralnoro.iquery.metadata.serverprop.FunctionNameID;
import com.ralnoro.iquery.metadata.serverprop.ServerProperties;
import com.ralnoro.storage.olap.AxisInterface;
import com.ralnoro.storage.olap.TupleElementInterface;
import com.ralnoro.storage.olap.TupleInterface;
import com.ralnoro.util.ListFactory;

import java.sql.Time;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;

import org.apache.commons.collections.CollectionUtils;

public class FilterRankUtil
{
  /**
   * Logged at ERROR by toNativeJavaConstant and extractRawValueExpression just before the caught
   * failure is rethrown as a FilterRankException.
   */
  private static final String _CANNOT_OBTAIN_EXPRESSION = "Unexpected exception occurred obtaining raw value from ExpressionInterface.";

  private static final String EMPTY_STRING = "";

  /**
   * One-element type list for findResourceDependencies when only DataItem dependencies are wanted,
   * as in removeStepsDependentOnItem, removeDataBasedConditionsWithCategoryDependencies and
   * removeTotalConditions.
   */
  private static final Class _DATA_ITEM_CLASS_ARRAY [] = { DataItem.class };

  /**
   * Step types that removeDataBasedConditionsDependentOn treats as removable data-based conditions
   * on a result item: the data-based filter and the rank filter from the OLAP package, not the
   * relational rank filter.
   */
  private static final Class _DATA_ITEM_BASED_FILTER_STEP_CLASSES_ARRAY [] = new Class []
  {
    DataItemDataBasedFilter.class,
    com.ralnoro.iquery.metadata.business.step.olap.DataItemRankFilter.class
  };

  public static final int RELATION_TYPE_AND = 1;
  public static final int RELATION_TYPE_OR = 2;
  public static final int RELATION_TYPE_AND_OR = 3;

  /** Filter-specific metadata constants prefix */
  private static final String _FILTER_METADATA_PREFIX = "FILTER_METADATA_";

  /**
   * Built from the prefix, so the key's value is FILTER_METADATA_VALUE_SPEC_METHOD; the two
   * constants after it are the values paired with this key.
   */
  public static final String FILTER_METADATA_VALUE_SPEC_METHOD = _FILTER_METADATA_PREFIX + "VALUE_SPEC_METHOD";

  public static final String FILTER_METADATA_VALUE_SPEC_METHOD_PICK_LIST = "PICK_LIST";

  public static final String FILTER_METADATA_VALUE_SPEC_METHOD_USER_ENTERED = "USER_ENTERED";

  /**
   * One-element array so toUpcaseExpression and toUpcaseExpressions can reuse transformExpression,
   * which wraps the expression once per entry.
   */
  private static FunctionNameID _UPCASE_FUNC_AS_ARRAY[] = { FunctionNameID.UPCASE };

  /**
   * Strategy codes double as indexes into __STRIP_STRATEGY_MAPPING, so they must stay within 0 to
   * 2, the mapping's length of 3.
   */
  private static final int __STRIP_STRATEGY_NONE = 0x00;
  private static final int __STRIP_STRATEGY_TRIM_LEFT = 0x01;
  private static final int __STRIP_STRATEGY_STRIP = 0x02;
  /**
   * Chosen once in the static block below; isStripExpressionAllowed, toStripExpression and
   * toStripExpressions all index the mapping with it.
   */
  private static final int __STRIP_BASED_CONDITIONS_STRATEGY;
  /**
   * For each strategy, the function ids in wrapping order: transformExpression wraps with entry 0
   * first, so TRIM_LEFT turns x into TRIM(LEFT(x)), and isStripExpressionAllowed checks entry 0
   * against the unwrapped expression.
   */
  private static final FunctionNameID __STRIP_STRATEGY_MAPPING [][];
  static
  {
    __STRIP_STRATEGY_MAPPING = new FunctionNameID [3][];
    // The NONE entry is empty, so transformExpression applies no function and returns the
    // expression it was given.
    __STRIP_STRATEGY_MAPPING[__STRIP_STRATEGY_NONE] = new FunctionNameID [0];
    __STRIP_STRATEGY_MAPPING[__STRIP_STRATEGY_TRIM_LEFT] = new FunctionNameID [] { FunctionNameID.LEFT, FunctionNameID.TRIM };
    __STRIP_STRATEGY_MAPPING[__STRIP_STRATEGY_STRIP] = new FunctionNameID [] { FunctionNameID.STRIP };

    // Reads the configured integer strategy and falls back to STRIP (2) when the property supplies
    // no value.
    int tempStripStrategy = PropertyHelper.getPropertyAsInt("webreportstudio.strip.based.filtering.strategy", __STRIP_STRATEGY_STRIP);
    boolean validStripStrategy =
      __STRIP_STRATEGY_NONE == tempStripStrategy ||
      __STRIP_STRATEGY_TRIM_LEFT == tempStripStrategy ||
      __STRIP_STRATEGY_STRIP == tempStripStrategy;

    // Any code other than 0, 1 or 2 would index outside the mapping, so it is logged and replaced
    // by TRIM_LEFT rather than by the STRIP default; a configured 7, for example, logs a warning
    // and leaves the strategy at 1.
    if (!validStripStrategy)
    {
      Log log = FilterRankUtil._getClassLog();
      log.log(Log.WARN, L10N.getThreadL10N().processFormat("wrs.model.iq.data2.filterrank.invalid.strip.strategy.fmt", log.toString(tempStripStrategy)));
      tempStripStrategy = __STRIP_STRATEGY_TRIM_LEFT;
    }

    __STRIP_BASED_CONDITIONS_STRATEGY = tempStripStrategy;
  }

  /**
   * Search flags used by findImmediateDataItemDependencies; numerically this is 65535 with the bit
   * of value 2 cleared.
   */
  private static final int _SEARCH_FLAG_IMMEDIATE_DATA_ITEMS = 65533;

  /**
   * Single-type list for lookups of native Prompt resources.
   */
  public static final Class[] IQ_PROMPT_CLASS_ARRAY = new Class [] { Prompt.class };

  /**
   * Types that extractRawValueExpression reduces an expression to; findDependencyByType returns
   * the first match, so the expression itself wins when it already is one of these.
   */
  public static final Class[] IQ_CONSTANT_EXPRESSION_TYPES =
    new Class []
    {
      AbstractTimeValueExpression.class,
      ConstantExpressionInterface.class,
      StringExpression.class
    };

  /**
   * Used by getMaxExpression to reach the FunctionCall inside a relative time value.
   */
  public static final Class IQ_FUNCTION_CALL_CLASS_ARRAY [] =
    new Class []
    {
      FunctionCall.class
    };

  /**
   * Value parts that getMaxExpression searches for on each side of a between;
   * findResourceDependencies lists matches type by type in this order, so a DataItem found inside
   * a side is returned before a Prompt or a constant.
   */
  public static final Class IQ_CORE_FILTER_VALUE_COMPONENT_TYPES [] =
    new Class []
    {
      DataItem.class,
      Prompt.class,
      AbstractTimeValueExpression.class,
      AbstractRelativeTimeValueExpression.class,
      ConstantExpressionInterface.class,
      StringExpression.class
    };

  /**
   * Total kinds accepted by isTotalCondition and removeTotalConditions; any other value makes
   * _isTotalMemberIdentifier answer false, so nothing is matched or removed.
   */
  public static final int TOTAL_TYPE_GRAND = 0;
  public static final int TOTAL_TYPE_SUBTOTAL = 1;

  /**
   * Flattening policy that expands every compound filter except those whose business model is an
   * InformationMap; those stay in the flattened list as single entries.
   */
  public static class NoInformationMapFlattening implements CompoundFilterFlatteningPolicy
  {
    /**
     * Stateless, so the one shared instance serves all callers.
     */
    public static final CompoundFilterFlatteningPolicy INSTANCE = new NoInformationMapFlattening();

    public boolean flatten(CompoundFilter filter)
    {
      return !(filter.getBusinessModel() instanceof InformationMap);
    }
  }

  /**
   * Consulted once per compound filter during flatten: true descends into its left and right
   * sides, false keeps the compound whole in the result.
   */
  public interface CompoundFilterFlatteningPolicy
  {
    boolean flatten(CompoundFilter filter);
  }

  public static CompoundFilter createCompoundFilter(List filters, BusinessQuery query, ConditionalRelationType relationalRelationType) throws MetadataException
  {
    /*
     * Builds a chain of compound filters: each compound holds the next filter on the left and
     * the rest of the chain on the right.  The last filter becomes the right side of the last
     * compound; a single filter is placed on both sides.
     */

    CompoundFilter outCompoundFilter = null;
    // A null or empty list returns null without creating anything in the model. Each element must
    // be a FilterItem, or the casts below fail.
    if (filters != null && filters.size() >= 1)
    {
      outCompoundFilter = query.getBusinessModel().newCompoundFilter();
      CompoundFilter compoundComponent = outCompoundFilter;
      Iterator filterIter = filters.iterator();
      FilterItem firstFilter = (FilterItem) filterIter.next();
      compoundComponent.setLeftFilter(firstFilter);
      // Every compound in the chain gets the same relation type, so the chain reads as one
      // condition over all the filters.
      compoundComponent.setRelationType(relationalRelationType);
      int compoundCount = 1;
      if (filterIter.hasNext())
      {
        while (filterIter.hasNext())
        {
          FilterItem filterItem = (FilterItem) filterIter.next();
          // Looks ahead by one: a new compound is made only while another filter follows, and the
          // last filter fills the right side of the current compound. Three filters A, B, C give
          // C1(A, C2(B, C)): two compounds for three filters, and in general N-1 for N of at least
          // 2.
          if (filterIter.hasNext())
          {
            CompoundFilter tempCompoundFilter = query.getBusinessModel().newCompoundFilter();
            tempCompoundFilter.setLeftFilter(filterItem);
            tempCompoundFilter.setRelationType(relationalRelationType);
            compoundComponent.setRightFilter(tempCompoundFilter);
            compoundComponent = tempCompoundFilter;
            compoundCount++;
          }
          else
          {
            compoundComponent.setRightFilter(filterItem);
          }
        }
      }
      else
      {
        // With exactly one filter it becomes both the left and the right side of the single
        // compound.
        compoundComponent.setRightFilter(firstFilter);
      }
    }
    return outCompoundFilter;
  }

  public static List toSimpleFilters(CompoundFilter compoundFilter)
  {
    // With a null policy every nested compound is expanded, so the result holds only non-compound
    // filters.
    return FilterRankUtil.flatten(compoundFilter, null);
  }

  /**
   * Returns the leaves depth first, left before right. The map records every filter already
   * visited, so a filter reachable twice is listed once; for example (A, (B, A)) yields [A, B].
   */
  public static List flatten(CompoundFilter compoundFilter, CompoundFilterFlatteningPolicy flatteningPolicy)
  {
    Map filtersProcessedMap = new HashMap();
    List returnList = new ArrayList(10);
    FilterRankUtil._flatten(compoundFilter, returnList, filtersProcessedMap, flatteningPolicy);
    return returnList;
  }

  private static void _flatten(CompoundFilter compoundFilter, List list, Map filtersProcessedMap, CompoundFilterFlatteningPolicy flatteningPolicy)
  {
    // Recorded before descending, so a path that leads back to this compound stops in the
    // FilterItem overload's visited check.
    filtersProcessedMap.put(compoundFilter, compoundFilter);

    // For nested compounds the other overload has already checked the policy; this check decides
    // only for the compound passed to flatten, which is returned as the sole entry when the policy
    // rejects it.
    if (flatteningPolicy == null || flatteningPolicy.flatten(compoundFilter))
    {
      // The cast selects the FilterItem overload, which handles null sides and sends compounds
      // back here.
      FilterRankUtil._flatten((FilterItem) compoundFilter.getLeftFilter(), list, filtersProcessedMap, flatteningPolicy);
      FilterRankUtil._flatten((FilterItem) compoundFilter.getRightFilter(), list, filtersProcessedMap, flatteningPolicy);
    }
    else
    {
      list.add(compoundFilter);
    }
  }

  /**
   * Handles one side of a compound: null and already seen filters are ignored, compounds the
   * policy expands are descended into, and anything else, including a compound the policy keeps,
   * is recorded and appended.
   */
  private static void _flatten(FilterItem filter, List list, Map filtersProcessedMap, CompoundFilterFlatteningPolicy flatteningPolicy)
  {
    if (filter == null)
    {
      return;
    }
    // Duplicates are detected through the map's key lookup, so the filter class's equals and
    // hashCode decide what counts as already seen.
    if (filtersProcessedMap.containsKey(filter))
    {
      return;
    }

    if (filter instanceof CompoundFilter)
    {
      CompoundFilter cFilter = (CompoundFilter) filter;
      if (flatteningPolicy == null || flatteningPolicy.flatten(cFilter))
      {
        FilterRankUtil._flatten(cFilter, list, filtersProcessedMap, flatteningPolicy);
        return;
      }
    }

    filtersProcessedMap.put(filter, filter);
    list.add(filter);
  }

  /**
   * Linear scan over the model's DataItems: the first whose expression's unique name equals the
   * target is returned, and null comes back when none matches. Items whose name lookup throws
   * FilterRankException are skipped; the target must not be null, since equals is called on it.
   */
  public static DataItem getItemByUniqueName(BusinessModel busModel, String targetUniqueName)
  {
    DataItem retval = null;

    List dis = busModel.getObjects(false, DataItem.class);

    if (dis != null)
    {
      // The lock is held on the list returned by the model for the whole scan.
      synchronized (dis)
      {
        Iterator diIter = dis.iterator();
        while (diIter.hasNext())
        {
          DataItem di = (DataItem) diIter.next();
          try
          {
            String uniqueNameCandidate = FilterRankUtil.getUniqueName(di);

            if (!targetUniqueName.equals(uniqueNameCandidate))
            {
              continue;
            }

            retval = di;
            break;
          }
          catch (FilterRankException rfe)
          {
            continue;
          }
        }
      }
    }

    return retval;
  }

  /**
   * Each caller must pass an item whose expression is an OlapItem, since it is cast without a
   * check; a MetadataException from the name lookup is wrapped with code 0.
   */
  public static String getUniqueName(DataItem dataItem) throws FilterRankException
  {
    String outString = null;
    ExpressionInterface expression = dataItem.getExpression();
    try
    {
      outString = ((OlapItem) expression).getUniqueName();
    }
    catch (MetadataException me)
    {
      throw new FilterRankException(0, me);
    }

    return outString;
  }

  /**
   * Never returns null: a missing id, an item that is not a DataItem, or a DataItem that is not a
   * measure all end in a FilterRankException with code 3 naming the id.
   */
  public static DataItem getMeasureItem(BusinessModel busModel, String intraModelId) throws FilterRankException
  {
    DataItem retval = null;
    Exception rootExc = null;

    /*
     * look up the business item by id and accept it only if it is a measure
     */
    try
    {
      BusinessItem busItem = busModel.getBusinessItemByID(intraModelId);
      if (busItem instanceof DataItem && DataItemBean.isMeasure((DataItem) busItem))
      {
        retval = (DataItem) busItem;
      }
    }
    catch (MetadataException exc)
    {
      rootExc = exc;
    }

    if (retval == null)
    {
      StringBuffer sb = new StringBuffer(200);
      sb.append("No measure data item found in business model with id ").append(intraModelId).append(".");

      FilterRankException excToThrow = null;
      // The lookup's MetadataException is chained as the cause when there was one; otherwise only
      // the message is carried.
      if (rootExc != null)
      {
        excToThrow = new FilterRankException(3, rootExc, sb.toString());
      }
      else
      {
        excToThrow = new FilterRankException(3, sb.toString());
      }
      throw excToThrow;
    }

    return retval;
  }

  /**
   * The string holds milliseconds since the epoch, and the java.sql subtype follows the item: Time
   * for time items, Timestamp for timestamp items, and Date otherwise. "0" for a timestamp item
   * gives a Timestamp at the epoch; text that is not a long throws NumberFormatException, which is
   * not caught.
   */
  public static ExpressionInterface toDateExpression(String dateValueAsLong, DataItem dataItem)
  {
    Date javaDate;

    if (DataItemBean.isTime(dataItem))
    {
      javaDate = new Time(Long.valueOf(dateValueAsLong).longValue());
    }
    else if (DataItemBean.isTimestamp(dataItem))
    {
      javaDate = new Timestamp(Long.valueOf(dateValueAsLong).longValue());
    }
    else
    {
      javaDate = new java.sql.Date(Long.valueOf(dateValueAsLong).longValue());
    }

    return RelationalFilterExpressionFactory.newConstantDateExpression(javaDate);
  }

  /**
   * Counterpart of toDateExpression: the value's getTime milliseconds as a decimal string, which
   * toDateExpression parses back.
   */
  public static String toLongAsString(AbstractTimeValueExpression timeValueExpression)
  {
    return Long.toString(timeValueExpression.getValue().getTime());
  };

  /**
   * True only when every bit of flag is also set in flags: flag 3 with flags 7 gives true, while
   * flag 3 with flags 5 gives 3 & 5 = 1 and so false.
   */
  static boolean isFlagSet(int flag, int flags)
  {
    return (flag & flags) == flag;
  }

  public static boolean isMapFilter(FilterItem filter)
  {
    return filter.getBusinessModel() instanceof InformationMap;
  }

  /**
   * Expects getSteps to return a list, since isEmpty is called on it directly; hasColumnCondition
   * below makes the same check for the column axis.
   */
  public static boolean hasRowCondition(BusinessQuery queryDefinition)
  {
    return !queryDefinition.getSteps(Role.ROW).isEmpty();
  }

  public static boolean hasColumnCondition(BusinessQuery queryDefinition)
  {
    return !queryDefinition.getSteps(Role.COLUMN).isEmpty();
  }

  /**
   * A filter counts as prompted when getNativeIQPrompts, which searches with flag 1, finds at
   * least one Prompt.
   */
  public static boolean isPrompted(FilterItem filter)
  {
    return !FilterRankUtil.getNativeIQPrompts(filter).isEmpty();
  }

  /**
   * An expression that is itself a Prompt is prompted; otherwise its Prompt resources are searched
   * with all 16 low flag bits set.
   */
  public static boolean isPrompted(ExpressionInterface expression)
  {
    if (expression instanceof Prompt)
    {
      return true;
    }

    List prompts = expression.getResources(Prompt.class, 65535);
    return !CommonUtils.isEmpty(prompts);
  }

  public static List getNativeIQPrompts(FilterItem filter)
  {
    // A null result is replaced by a new empty list, so callers may test isEmpty or add without a
    // null check; the expression overload below does the same.
    List prompts = filter.getPrompts(1);
    if (prompts == null)
    {
      prompts = new ArrayList(0);
    }
    return prompts;
  }

  public static List getNativeIQPrompts(ExpressionInterface filterExpression)
  {
    List prompts = filterExpression.getResources(Prompt.class, 1);
    if (prompts == null)
    {
      prompts = new ArrayList(0);
    }
    return prompts;
  }

  /**
   * 65535 with the bits of value 1 and 2 cleared, which is 65532.
   */
  private static final int _DIRECT_PROMPT_REFERENCE_SEARCH_FLAG = 65535 & ~2 & ~1;

  public static List getDirectlyReferencedNativeIQPrompts(FilterItem filter)
  {
    List prompts = filter.getPrompts(_DIRECT_PROMPT_REFERENCE_SEARCH_FLAG);
    if (prompts == null)
    {
      prompts = new ArrayList(0);
    }
    return prompts;
  }

  /**
   * Each native Prompt is turned into an IQPromptInterface adapter, in list order. A prompt whose
   * adapter cannot be built is logged and skipped, so the array can be shorter than the native
   * list, and no prompts give an empty array.
   */
  public static IQPromptInterface[] getPrompts(FilterItem filter, SessionScopeManager smgr)
  {
    List nativeIqPrompts = FilterRankUtil.getNativeIQPrompts(filter);
    if (nativeIqPrompts.isEmpty())
    {
      return new IQPromptInterface[0];
    }
    else
    {
      List iqPiList = new ArrayList(nativeIqPrompts.size());
      Iterator nativeIqPiItor = nativeIqPrompts.iterator();
      while (nativeIqPiItor.hasNext())
      {
        Prompt nativeIqPrompt = (Prompt) nativeIqPiItor.next();
        try
        {
          IQPromptInterface iqPromptAdapter = IQBasedPromptFactory.extractPromptAdapter(nativeIqPrompt, smgr);
          iqPiList.add(iqPromptAdapter);
        }
        catch (PromptException pExc)
        {
          FilterRankUtil._getClassLog().log(Log.WARN, smgr.getL10N().processFormat("wrs.model.iq.filter.error.extracting.prompt.information.for.filter.fmt.txt", filter.getLabel()), pExc);
        }
      }
      return (IQPromptInterface[]) iqPiList.toArray(new IQPromptInterface[iqPiList.size()]);
    }
  }

  public static void cleanupOrphanedCascadeRules(BusinessQuery query) throws FilterRankException
  {
    // Nothing to do when the model holds no cascade rules.
    Collection origCascades = query.getBusinessModel().getObjects(false, FilterCascadeRule.class);
    if (CommonUtils.isEmpty(origCascades))
    {
      return;
    }
    // A null filter collection is treated as empty, which makes every rule orphaned and removes
    // all of them.
    Collection effectiveFilters = query.getEffectiveFilters();
    if (effectiveFilters == null)
    {
      effectiveFilters = Collections.EMPTY_LIST;
    }
    List rulesToRmv = null;
    for (Iterator ocItor = origCascades.iterator(); ocItor.hasNext();)
    {
      FilterCascadeRule rule = (FilterCascadeRule) ocItor.next();
      // A rule is kept only while both its business prompt and its dependent filter are still
      // referenced by an effective filter; losing either one removes it.
      if (!DataUtils.hasDependency(effectiveFilters, rule.getBusinessPrompt()) ||
          !DataUtils.hasDependency(effectiveFilters, rule.getDependentFilter()))
      {
        rulesToRmv = CommonUtils.nonNull(rulesToRmv);
        rulesToRmv.add(rule);
      }
    }
    // Rules are removed only after the scan, so the model's rule collection is not changed while
    // it is being iterated. A MetadataException stops the remaining removals and is rethrown with
    // code 0.
    if (!CommonUtils.isEmpty(rulesToRmv))
    {
      try
      {
        for (Iterator rtrItor = rulesToRmv.iterator(); rtrItor.hasNext();)
        {
          query.getBusinessModel().removeBusinessRule((BusinessRule) rtrItor.next());
        }
      }
      catch (MetadataException me)
      {
        throw new FilterRankException(0, me);
      }
    }
  }

  /**
   * Any exception from the tuple or axis lookup, runtime ones included, is wrapped with code 0.
   */
  public static AxisInterface getAxis(TupleElementInterface tupleElement) throws FilterRankException
  {
    try
    {
      TupleInterface tuple = tupleElement.getTuple();
      return tuple.getAxis();
    }
    catch (Exception exc)
    {
      throw new FilterRankException(0, exc);
    }
  }

  /**
   * Matches by identity, scanning from the end, so only the last occurrence of the step is
   * removed; a step that is not present leaves the item unchanged.
   */
  public static void removeStep(DataItem di, StepInterface step)
  {
    List steps = di.getSteps();
    for (int i = steps.size() - 1; i >= 0; i--)
    {
      Object stepAtI = steps.get(i);
      if (step == stepAtI)
      {
        di.removeStep(i);
        return;
      }

    }
  }

  public static void removeStepsDependentOnItem(DataItem stepOwner, DataItem dependencyItem) throws FilterRankException
  {
    List stepList = stepOwner.getSteps();

    if (stepList == null)
    {
      return;
    }

    try
    {
      // Works on a copy, so the owner's steps change only through setSteps below.
      stepList = new ArrayList(stepList);
      int origStepCount = stepList.size();
      // Walks backward so removing at stepIndex does not shift the indexes still to be visited;
      // steps [s0, s1, s2] with s0 and s2 dependent leave [s1].
      for (int stepIndex = origStepCount - 1; stepIndex >= 0; stepIndex--)
      {
        StepInterface origStep = (StepInterface) stepList.get(stepIndex);
        List disStepDependentOn = FilterRankUtil.findResourceDependencies(origStep, _DATA_ITEM_CLASS_ARRAY);
        if (disStepDependentOn.contains(dependencyItem))
        {
          stepList.remove(stepIndex);
        }
      }

      // setSteps is called only when at least one step was removed.
      if (stepList.size() != origStepCount)
      {
        stepOwner.setSteps(stepList);
      }
    }
    catch (MetadataException mExc)
    {
      throw new FilterRankException(32, mExc);
    }
  }

  public static void removeDataBasedConditionsDependentOn(DataItem subject, BusinessQuery query) throws FilterRankException
  {
    try
    {
      /*
       * Remove all databased conditions dependent on the subject, whether within a dataitem or filter.
       */

      List resultItems = query.getResultItems();
      for (Iterator riItor = resultItems.iterator(); riItor.hasNext();)
      {
        DataItem resultItem = (DataItem) riItor.next();
        List stepList = resultItem.getSteps();
        int origStepSize = stepList.size();
        // When every step is a data-based or rank step, the helper returns stepList itself rather
        // than a copy, so dbfSteps may be the same list object.
        List dbfSteps = FilterRankUtil.filterObjectsByType(stepList, FilterRankUtil._DATA_ITEM_BASED_FILTER_STEP_CLASSES_ARRAY);
        if (!CommonUtils.isEmpty(dbfSteps))
        {
          if (resultItem == subject)
          {
            // On the subject itself every data-based and rank step goes, whatever it depends on;
            // if dbfSteps is stepList itself this empties the list.
            stepList.removeAll(dbfSteps);
          }
          else
          {
            // Iterates a copy because dbfSteps may be stepList, and removing from a list while
            // iterating it would fail.
            for (Iterator dbfItor = new ArrayList(dbfSteps).iterator(); dbfItor.hasNext();)
            {
              StepInterface dbfStep = (StepInterface) dbfItor.next();
              if (DataUtils.isResourceDependentOn(dbfStep, subject))
              {
                stepList.remove(dbfStep);
              }
            }
          }
        }
        // Only an item whose step count changed is written back through setSteps.
        if (origStepSize != stepList.size())
        {
          resultItem.setSteps(stepList);
        }
      }

      // Starts from all filter items in the model and prunes the list in place, from the end, down
      // to the data-based filters that depend on the subject.
      List dbFilterItemsToRemove = query.getBusinessModel().getObjects(false, FilterItem.class);
      for (int i = dbFilterItemsToRemove.size() - 1; i >= 0; i--)
      {
        FilterItem fi = (FilterItem) dbFilterItemsToRemove.get(i);
        boolean removeItem = false;
        ExpressionInterface fExpr = fi.getExpression();
        if (fExpr instanceof DataBasedFilterExpression || fExpr instanceof DataBasedFilterExpression_Between)
        {
          if (DataUtils.isResourceDependentOn(fExpr, subject))
          {
            removeItem = true;
          }
        }

        if (!removeItem)
        {
          dbFilterItemsToRemove.remove(i);
        }
      }
      // Filters based on the doomed ones are gathered before any removal, so the lookups run
      // against the unchanged model.
      List filtersBasedOnDbFiltersToRemove = new ArrayList(dbFilterItemsToRemove.size());
      for (Iterator dbToRmvItor = dbFilterItemsToRemove.iterator(); dbToRmvItor.hasNext();)
      {
        FilterItem dbfi = (FilterItem) dbToRmvItor.next();
        List dependentFilters;
        dependentFilters = query.getBusinessModel().getObjectsBasedOn(dbfi, FilterItem.class);

        filtersBasedOnDbFiltersToRemove.addAll(dependentFilters);
      }
      for (Iterator dbToRmvItor = dbFilterItemsToRemove.iterator(); dbToRmvItor.hasNext();)
      {
        try
        {
          // A filter that cannot be removed from the model is logged and the loop carries on with
          // the rest.
          DataUtils.removeFilterItemAsBusinessItem((FilterItem) dbToRmvItor.next(), query.getBusinessModel());
        }
        catch (DataSelectionException dsExc)
        {
          FilterRankUtil._getClassLog().log(Log.ERROR, dsExc);
        }
      }

      /*
       * Only set the filters when the list changed.
       */
      List modAppliedFilters = query.getFilters();
      int ogAppliedFilterCount = modAppliedFilters.size();
      // Both the data-based filters and the filters built on them come out of the applied list;
      // the size comparison below decides whether setFilters is needed.
      modAppliedFilters.removeAll(dbFilterItemsToRemove);
      modAppliedFilters.removeAll(filtersBasedOnDbFiltersToRemove);
      if (modAppliedFilters.size() != ogAppliedFilterCount)
      {
        query.setFilters(modAppliedFilters);
      }
    }
    catch (MetadataException mExc)
    {
      throw new FilterRankException(33, mExc);
    }
  }

  /**
   * Returns the items that are instances of any given type, in their original order. No new list
   * is built while every item so far matches; at the first non-match the matching prefix is
   * copied, and later matches are appended. If all items match, the input list itself is returned.
   * Example: [D, X, R] with D and R matching copies [D] at X, then adds R, giving [D, R].
   */
  private static List filterObjectsByType(List itemsToFilter, Class[] typesToReturn)
  {
    List filteredList = null;
    int srcItemIndex = 0;
    for (Iterator srcItor = itemsToFilter.iterator(); srcItor.hasNext();)
    {
      Object srcItem = srcItor.next();
      boolean typeAcceptable = false;
      for (int i = 0; i < typesToReturn.length; i++)
      {
        if (typesToReturn[i].isInstance(srcItem))
        {
          typeAcceptable = true;
          break;
        }
      }
      if (typeAcceptable)
      {
        if (filteredList != null)
        {
          filteredList.add(srcItem);
        }
        else
        {
          // intentionally blank.  Will be inserted when filteredlist is created
        }
      }
      else if (filteredList == null)
      {
        // Every item before srcItemIndex matched, so this sublist is exactly the filtered result
        // so far.
        List encounteredList = itemsToFilter.subList(0, srcItemIndex);
        filteredList = ListFactory.newList(itemsToFilter.size());
        filteredList.addAll(encounteredList);
      }
      srcItemIndex++;
    }
    if (filteredList == null)
    {
      return itemsToFilter;
    }
    return filteredList;
  }

  /**
   * Removes data-based conditions on dataItem whose qualifiers include anything other than a
   * DataItem. Steps on the item itself go first, then model filters whose filtered target depends
   * on dataItem, then any applied filters based on those. MetadataException is wrapped with code
   * 33.
   */
  public static void removeDataBasedConditionsWithCategoryDependencies(DataItem dataItem, BusinessQuery query) throws FilterRankException
  {
    try
    {
      List stepList = dataItem.getSteps();
      if (stepList != null)
      {
        int ogStepCount = stepList.size();
        // Backward walk, because stepList.remove(stepIndex) shifts only the entries after the one
        // removed.
        for (int stepIndex = ogStepCount - 1; stepIndex >= 0; stepIndex--)
        {
          StepInterface ogStep = (StepInterface) stepList.get(stepIndex);

          if (ogStep instanceof DataItemDataBasedFilter)
          {
            DataItemDataBasedFilter dbfStep = (DataItemDataBasedFilter) ogStep;
            List valueQualifiers = dbfStep.getLeftExpression();
            if (valueQualifiers != null && !valueQualifiers.isEmpty())
            {
              for (Iterator vqItor = valueQualifiers.iterator(); vqItor.hasNext();)
              {
                Object vq = vqItor.next();
                // A single non-DataItem qualifier is enough; the inner loop stops so the same
                // index is not removed twice.
                if (!(vq instanceof DataItem))
                {
                  stepList.remove(stepIndex);
                  break;
                }
              }
            }
          }
        }
        if (stepList.size() != ogStepCount)
        {
          dataItem.setSteps(stepList);
        }
      }
      List dbFilterItemsToRemove = query.getBusinessModel().getObjects(false, FilterItem.class);
      for (int i = dbFilterItemsToRemove.size() - 1; i >= 0; i--)
      {
        FilterItem fi = (FilterItem) dbFilterItemsToRemove.get(i);
        // Here keepItem means keeping the filter on the removal list; it stays false for filters
        // with no filtered target or with only DataItem qualifiers.
        boolean keepItem = false;
        ExpressionInterface fExpr = fi.getExpression();
        if (fExpr instanceof DataBasedFilterExpression)
        {
          DataBasedFilterExpression dbfe = (DataBasedFilterExpression) fExpr;
          ExpressionInterface wtf = dbfe.getWhatToFilter();
          if (wtf != null)
          {
            List wtfDis= findResourceDependencies(dbfe, FilterRankUtil._DATA_ITEM_CLASS_ARRAY);
            if (wtfDis.contains(dataItem))
            {
              List valueQualifiers = dbfe.getLeftExpression();
              if (valueQualifiers != null && !valueQualifiers.isEmpty())
              {
                for (Iterator vqItor = valueQualifiers.iterator(); vqItor.hasNext();)
                {
                  Object vq = vqItor.next();
                  if (!(vq instanceof DataItem))
                  {
                    keepItem = true;
                    break;
                  }
                }
              }
            }
          }
        }
        else if (fExpr instanceof DataBasedFilterExpression_Between)
        {
          DataBasedFilterExpression_Between dbfeb = (DataBasedFilterExpression_Between) fExpr;
          ExpressionInterface wtf = dbfeb.getWhatToFilter();
          if (wtf != null)
          {
            List wtfDis= findResourceDependencies(dbfeb, FilterRankUtil._DATA_ITEM_CLASS_ARRAY);
            if (wtfDis.contains(dataItem))
            {
              List valueQualifiers = dbfeb.getWhatToCompare();
              if (valueQualifiers != null && !valueQualifiers.isEmpty())
              {
                for (Iterator vqItor = valueQualifiers.iterator(); vqItor.hasNext();)
                {
                  Object vq = vqItor.next();
                  if (!(vq instanceof DataItem))
                  {
                    keepItem = true;
                    break;
                  }
                }
              }
            }
          }
        }

        // Unflagged entries are dropped, leaving only the filters to delete; walking from the end
        // keeps the indexes still to visit valid.
        if (!keepItem)
        {
          dbFilterItemsToRemove.remove(i);
        }
      }
      List filtersBasedOnDbFiltersToRemove = new ArrayList(dbFilterItemsToRemove.size());
      for (Iterator dbToRmvItor = dbFilterItemsToRemove.iterator(); dbToRmvItor.hasNext();)
      {
        FilterItem dbfi = (FilterItem) dbToRmvItor.next();
        List dependentFilters;
        dependentFilters = query.getBusinessModel().getObjectsBasedOn(dbfi, FilterItem.class);

        filtersBasedOnDbFiltersToRemove.addAll(dependentFilters);
      }

      for (Iterator dbToRmvItor = dbFilterItemsToRemove.iterator(); dbToRmvItor.hasNext();)
      {
        try
        {
          DataUtils.removeFilterItemAsBusinessItem((FilterItem) dbToRmvItor.next(), query.getBusinessModel());
        }
        catch (DataSelectionException dsExc)
        {
          FilterRankUtil._getClassLog().log(Log.ERROR, dsExc);
        }
      }

      /*
       * Only set the filters when the list changed.
       */
      List modAppliedFilters = query.getFilters();
      int ogAppliedFilterCount = modAppliedFilters.size();
      // Removes by index from the end so indexes below fIndex stay valid; contains relies on the
      // filters' equals.
      for (int fIndex = ogAppliedFilterCount - 1; fIndex >= 0; fIndex--)
      {
        FilterItem appliedFilter = (FilterItem) modAppliedFilters.get(fIndex);
        if (dbFilterItemsToRemove.contains(appliedFilter) || filtersBasedOnDbFiltersToRemove.contains(appliedFilter))
        {
          modAppliedFilters.remove(fIndex);
        }
      }

      if (modAppliedFilters.size() != ogAppliedFilterCount)
      {
        query.setFilters(modAppliedFilters);
      }
    }
    catch (MetadataException mExc)
    {
      throw new FilterRankException(33, mExc);
    }
  }

  /**
   * Drops every applied filter whose isUsableInQuery is false and writes the list back only when
   * something was removed; MetadataException is wrapped with code 33.
   */
  public static void removeUnusableFilterItems(BusinessQuery dataSelection) throws FilterRankException
  {
    try
    {
      List modAppliedFilters = dataSelection.getFilters();
      int ogAppliedFilterCount = modAppliedFilters.size();
      for (int fIndex = ogAppliedFilterCount - 1; fIndex >= 0; fIndex--)
      {
        FilterItem appliedFilter = (FilterItem) modAppliedFilters.get(fIndex);
        if (!appliedFilter.isUsableInQuery())
        {
          modAppliedFilters.remove(fIndex);
        }
      }
      if (modAppliedFilters.size() != ogAppliedFilterCount)
      {
        dataSelection.setFilters(modAppliedFilters);
      }
    }
    catch (MetadataException mExc)
    {
      throw new FilterRankException(33, mExc);
    }
  }

  /**
   * Collects the trailing run of filter or rank steps: the walk starts at the last step and stops
   * at the first step that is neither, and insertion at index 0 keeps the original order. [calc,
   * filterA, rankB] gives [filterA, rankB]; [filterA, calc] gives nothing.
   */
  public static List getActiveFilterRankSteps(DataItem dataItem)
  {
    List steps = dataItem.getSteps();
    List outList = null;
    if (!CommonUtils.isEmpty(steps))
    {
      for (ListIterator stepItor = steps.listIterator(steps.size()); stepItor.hasPrevious();)
      {
        StepInterface step = (StepInterface) stepItor.previous();
        if (!FilterRankUtil.isFilterOrRank(step))
        {
          break;
        }
        outList = CommonUtils.nonNull(outList);
        outList.add(0, step);
      }
    }

    return CommonUtils.nonNull(outList, 0);
  }

  /**
   * Unlike getActiveFilterRankSteps, this takes filter and rank steps from any position, counts
   * both rank filter packages, and expects getSteps to return a list.
   */
  public static List getFilterSteps(DataItem dataItem)
  {
    List steps = dataItem.getSteps();
    List outList = new ArrayList();
    for (Iterator stepItor = steps.iterator(); stepItor.hasNext();)
    {
      StepInterface step = (StepInterface) stepItor.next();
      if (step instanceof DataItemRankFilter ||
          step instanceof com.ralnoro.iquery.metadata.business.step.olap.DataItemRankFilter ||
          isFilter(step))
      {
        outList.add(step);
      }
    }

    return outList;
  }

  /**
   * Covers the relational and OLAP rank filters on data items and the rank filter on the query.
   */
  public static boolean isRank(Object rankCandidate)
  {
    return
      rankCandidate instanceof DataItemRankFilter ||
      rankCandidate instanceof com.ralnoro.iquery.metadata.business.step.olap.DataItemRankFilter ||
      rankCandidate instanceof BusinessQueryRankFilter;
  }

  /**
   * A FilterItem counts as a filter, alongside the data item step filters and the query-level
   * data-based filter.
   */
  public static boolean isFilter(Object filterCandidate)
  {
    return
      filterCandidate instanceof FilterItem ||
      filterCandidate instanceof DataItemDataBasedFilter ||
      filterCandidate instanceof DataItemMemberFilter ||
      filterCandidate instanceof DataItemMemberPropertiesFilter ||
      filterCandidate instanceof DataItemTimeFilter ||
      filterCandidate instanceof DataItemTimeRangeFilter ||
      filterCandidate instanceof BusinessQueryDataBasedFilter;
  }

  public static boolean isFilterOrRank(Object candidate)
  {
    return isFilter(candidate) || isRank(candidate);
  }

  /**
   * Compares the operators' persistent forms, so two distinct instances of the same operator
   * compare equal.
   */
  public static boolean isOperatorsEqual(ComparisonOperator op1, ComparisonOperator op2)
  {
    return op1.getPersistentForm().equals(op2.getPersistentForm());
  }

  /**
   * Returns whichever bound of the between is larger, defaulting to the right one. Each side is
   * reduced to its core value: a relative time value to its inner FunctionCall, a FunctionCall
   * kept as is, and anything else to its first core value component. Sides of different expression
   * types or classes return the right bound. For type 2 with left "10" and right "2", 10 > 2
   * returns the left bound; equal values return the right.
   */
  public static ExpressionInterface getMaxExpression(SimpleConditionalExpression_Between between)
  {
    ExpressionInterface fullLeft = between.getLeftExpression();
    ExpressionInterface fullRight = between.getRightExpression();
    Class[] coreValueComponentTypes = IQ_CORE_FILTER_VALUE_COMPONENT_TYPES;
    Class iqFunctionCallClassArray[] = IQ_FUNCTION_CALL_CLASS_ARRAY;

    ExpressionInterface leftValueExpression = fullLeft;
    if (leftValueExpression instanceof AbstractRelativeTimeValueExpression)
    {
      leftValueExpression = (ExpressionInterface) FilterRankUtil.findDependencyByType(leftValueExpression, iqFunctionCallClassArray);
    }
    else if (!(leftValueExpression instanceof FunctionCall))
    {
      leftValueExpression = (ExpressionInterface) FilterRankUtil.findDependencyByType(leftValueExpression, coreValueComponentTypes);
    }

    int leftExpressionType = leftValueExpression.getExpressionType();

    ExpressionInterface rightValueExpression = fullRight;
    if (rightValueExpression instanceof AbstractRelativeTimeValueExpression)
    {
      rightValueExpression = (ExpressionInterface) FilterRankUtil.findDependencyByType(rightValueExpression, iqFunctionCallClassArray);
    }
    else if (!(rightValueExpression instanceof FunctionCall))
    {
      rightValueExpression = (ExpressionInterface) FilterRankUtil.findDependencyByType(rightValueExpression, coreValueComponentTypes);
    }

    int rightExpressionType = rightValueExpression.getExpressionType();

    if (leftExpressionType != rightExpressionType)
    {
      return fullRight;
    }
    Class leftExpressionClass = leftValueExpression.getClass();
    // The right side must be an instance of the left side's runtime class, which makes the casts
    // of rightValueExpression below valid.
    if (!leftExpressionClass.isInstance(rightValueExpression))
    {
      return fullRight;
    }

    boolean isConstant = leftValueExpression instanceof ConstantExpressionInterface;

    /*
     * For expression type 2 the values are given as text; both sides are
     * parsed as numbers and compared.
     */
    if (leftExpressionType == 2
        && (isConstant || leftValueExpression instanceof StringExpression))
    {
      try
      {
        String leftAsStr;
        String rightAsStr;
        if (isConstant)
        {
          leftAsStr = ((ConstantExpressionInterface) leftValueExpression).getValue();
          rightAsStr = ((ConstantExpressionInterface) rightValueExpression).getValue();
        }
        else
        {
          leftAsStr = ((StringExpression) leftValueExpression).getText();
          rightAsStr = ((StringExpression) rightValueExpression).getText();
        }

        float parsedLeft = Float.parseFloat(leftAsStr);
        float parsedRight = Float.parseFloat(rightAsStr);
        // Only a strictly greater left value wins; equal values give the right bound.
        if (parsedLeft > parsedRight)
        {
          return fullLeft;
        }
        else
        {
          return fullRight;
        }
      }
      catch (Exception exc)
      {
        // Unparsable text is logged at WARN and falls back to the right bound.
        FilterRankUtil._getClassLog().log(Log.WARN, exc);
        return fullRight;
      }
    }

    if (leftValueExpression instanceof AbstractTimeValueExpression)
    {
      AbstractTimeValueExpression leftTimeExpression = (AbstractTimeValueExpression) leftValueExpression;
      Date leftAsDate = leftTimeExpression.getValue();
      AbstractTimeValueExpression rightTimeExpression = (AbstractTimeValueExpression) rightValueExpression;
      Date rightAsDate = rightTimeExpression.getValue();
      // Dates compare with after, so equal instants also return the right bound.
      if (leftAsDate.after(rightAsDate))
      {
        return fullLeft;
      }
      else
      {
        return fullRight;
      }
    }

    // Any other pairing, such as two FunctionCalls or two DataItems, has no ordering here and
    // returns the right bound.
    return fullRight;
  }

  /**
   * Converts the value of the ExpressionInterface to a string.  Time values
   * are formatted in GMT with the default time, timestamp or date format.
   *
   * @param valueExpr
   * @param utilityMap container to hold recycleables as this method will be used against many expressions
   * @return the value as a string
   * @throws FilterRankException
   */
  public static String toNativeJavaConstant(ExpressionInterface valueExpr, Map utilityMap) throws FilterRankException
  {
    try
    {
      // The formatter kind follows the expression type: 5 uses a time formatter, 6 a date-time
      // formatter, and any other type a date formatter, each built for the default locale and set
      // to GMT.
      if (valueExpr instanceof AbstractTimeValueExpression)
      {
        AbstractTimeValueExpression tvExpression = (AbstractTimeValueExpression) valueExpr;
        DateFormat df = null;
        switch (tvExpression.getExpressionType())
        {
          case 5:
            // When a map is given, a formatter stored under the kind's key is reused and a new one
            // is put back under that key, so repeated calls share one formatter per kind; a null
            // map builds a new formatter on every call. DateFormat instances are not synchronized,
            // so one map should not be shared between threads.
            if (utilityMap != null)
            {
              df = (DateFormat) utilityMap.get("timeConstantFormatter");
            }
            if (df == null)
            {
              df = DateFormat.getTimeInstance();
              df.setTimeZone(FilterRankUtil.TIMEZONE_GMT);
            }
            if (utilityMap != null)
            {
              utilityMap.put("timeConstantFormatter", df);
            }
            break;
          case 6:
            if (utilityMap != null)
            {
              df = (DateFormat) utilityMap.get("timestampConstantFormatter");
            }
            if (df == null)
            {
              df = DateFormat.getDateTimeInstance();
              df.setTimeZone(FilterRankUtil.TIMEZONE_GMT);
            }
            if (utilityMap != null)
            {
              utilityMap.put("timestampConstantFormatter", df);
            }
            break;
          default:
            if (utilityMap != null)
            {
              df = (DateFormat) utilityMap.get("dateConstantFormatter");
            }
            if (df == null)
            {
              df = DateFormat.getDateInstance();
              df.setTimeZone(FilterRankUtil.TIMEZONE_GMT);
            }
            if (utilityMap != null)
            {
              utilityMap.put("dateConstantFormatter", df);
            }
            break;
        }
        return df.format(tvExpression.getValue());
      }
      else if (valueExpr instanceof ConstantExpressionInterface)
      {
        return ((ConstantExpressionInterface) valueExpr).getValue();
      }
      else if (valueExpr instanceof StringExpression)
      {
        return ((StringExpression) valueExpr).getText();
      }
      else
      {
        // Other expression kinds are logged and rendered with toString.
        FilterRankUtil._getClassLog().log(Log.WARN, L10N.getThreadL10N().processFormat("rankAndFilter.description.error.invalid.expression.fmt.txt", valueExpr.getClass().getName()));
        return valueExpr.toString();
      }
    }
    catch (Exception mExc)
    {
      // Any exception from the branches above is logged at ERROR and rethrown with code 0.
      FilterRankUtil._getClassLog().log(Log.ERROR, FilterRankUtil._CANNOT_OBTAIN_EXPRESSION, mExc);
      throw new FilterRankException(0, mExc);
    }
  }

  /**
   * Extracts the raw value of the ExpressionInterface.  If the expression is a
   * java.util.Date, it will be returned in ___milliseconds since jan 1 1970 gmt___
   *
   * @param valueExpr
   * @return the raw value as a string
   * @throws FilterRankException
   */
  public static String extractRawValueExpression(ExpressionInterface valueExpr) throws FilterRankException
  {
    try
    {
      // Reduces the expression to its first constant-like part; when none is found the result is
      // null, the else branch fails on getClass, and the catch below turns that into a
      // FilterRankException.
      ExpressionInterface reducedExpr = (ExpressionInterface) FilterRankUtil.findDependencyByType(valueExpr, FilterRankUtil.IQ_CONSTANT_EXPRESSION_TYPES);
      if (reducedExpr instanceof AbstractTimeValueExpression)
      {
        // Time values come back as epoch milliseconds, the form toDateExpression accepts.
        return FilterRankUtil.toLongAsString((AbstractTimeValueExpression) reducedExpr);
      }
      else if (reducedExpr instanceof ConstantExpressionInterface)
      {
        return ((ConstantExpressionInterface) reducedExpr).getValue();
      }
      else if (reducedExpr instanceof StringExpression)
      {
        return ((StringExpression) reducedExpr).getText();
      }
      else
      {
        FilterRankUtil._getClassLog().log(Log.WARN, L10N.getThreadL10N().processFormat("rankAndFilter.description.error.invalid.expression.value.fmt.txt", reducedExpr.getClass().getName()));
        return reducedExpr.toString();
      }
    }
    catch (Exception mExc)
    {
      FilterRankUtil._getClassLog().log(Log.ERROR, FilterRankUtil._CANNOT_OBTAIN_EXPRESSION, mExc);
      throw new FilterRankException(0, mExc);
    }
  }

  /**
   * Only expressions of type 2 are accepted; any other type throws a FilterRankException whose
   * message carries the type number. The raw value must parse as a double: "3.5" gives 3.5, while
   * "abc" is wrapped with code 0.
   */
  public static double toDouble(ExpressionInterface valueExpr) throws FilterRankException
  {
    String errorMsg = null;
    if (2 != valueExpr.getExpressionType())
    {
      errorMsg = L10N.getThreadL10N().processFormat("rankAndFilter.description.error.invalid.expression.value.fmt.txt", Integer.toString(valueExpr.getExpressionType()));
      throw new FilterRankException(0, errorMsg);
    }
    String rawString = FilterRankUtil.extractRawValueExpression(valueExpr);
    try
    {
      return Double.valueOf(rawString).doubleValue();
    }
    catch (NumberFormatException nfe)
    {
      throw new FilterRankException(0, nfe);
    }

  }

  public static float toFloat(ExpressionInterface valueExpr) throws FilterRankException
  {
    if (2 != valueExpr.getExpressionType())
    {
      throw new FilterRankException(0, (String) null);
    }
    String rawString = FilterRankUtil.extractRawValueExpression(valueExpr);
    try
    {
      return Float.valueOf(rawString).floatValue();
    }
    catch (NumberFormatException nfe)
    {
      throw new FilterRankException(0, nfe);
    }

  }


  /**
   * Parses with Integer.valueOf and returns the int widened to double, so "3.5" throws and is
   * wrapped with code 0, while "42" gives 42.0.
   */
  public static double toInt(ExpressionInterface valueExpr) throws FilterRankException
  {
    String errorMsg = null;
    if (2 != valueExpr.getExpressionType())
    {
      errorMsg = L10N.getThreadL10N().processFormat("rankAndFilter.description.error.invalid.expression.value.fmt.txt", Integer.toString(valueExpr.getExpressionType()));
      throw new FilterRankException(0, errorMsg);
    }
    String rawString = FilterRankUtil.extractRawValueExpression(valueExpr);
    try
    {
      return Integer.valueOf(rawString).intValue();
    }
    catch (NumberFormatException nfe)
    {
      throw new FilterRankException(0, nfe);
    }

  }

  /**
   * Case-insensitive match on "TRUE" using US-locale upper-casing, so "true" and "True" give true,
   * while "yes", "1" and a null raw value give false.
   */
  public static boolean toBoolean(ExpressionInterface valueExpr) throws FilterRankException
  {
    String rawString = FilterRankUtil.extractRawValueExpression(valueExpr);
    if (rawString != null)
    {
      rawString = rawString.toUpperCase(Locale.US);
    }
    String upperCaseTrue = Boolean.TRUE.toString().toUpperCase(Locale.US);

    return upperCaseTrue.equals(rawString);
  }

  /**
   * Identity first, then the persistent forms, so two distinct instances of the same role compare
   * equal.
   */
  public static boolean equals(Role role1, Role role2)
  {
    if (role1 == role2)
    {
      return true;
    }

    return role1.getPersistentForm().equals(role2.getPersistentForm());
  }

  /**
   * After the null-aware equality check, both sides must share the first one's class and
   * expression type; then constants compare values, strings compare text, and time values compare
   * dates. Two StringExpressions with text "A" are equal. Any other expression kind, or an
   * exception, gives false.
   */
  public static boolean equals(ExpressionInterface choice1, ExpressionInterface choice2)
  {
    if (CommonUtils.equalsConsiderNull(choice1, choice2))
    {
      return true;
    }

    Class choiceClass = choice1.getClass();
    if (!choiceClass.isInstance(choice2))
    {
      return false;
    }

    try
    {
      if (choice1.getExpressionType() != choice2.getExpressionType())
      {
        return false;
      }

      if (choice1 instanceof ConstantExpression)
      {
        ConstantExpression choiceExpr1 = (ConstantExpression) choice1;
        ConstantExpression choiceExpr2 = (ConstantExpression) choice2;
        return CommonUtils.equalsConsiderNull(choiceExpr1.getValue(), choiceExpr2.getValue());
      }
      else if (choice1 instanceof StringExpression)
      {
        StringExpression choiceExpr1 = (StringExpression) choice1;
        StringExpression choiceExpr2 = (StringExpression) choice2;
        return CommonUtils.equalsConsiderNull(choiceExpr1.getText(), choiceExpr2.getText());
      }
      else if (choice1 instanceof AbstractTimeValueExpression)
      {
        AbstractTimeValueExpression choiceExpr1 = (AbstractTimeValueExpression) choice1;
        AbstractTimeValueExpression choiceExpr2 = (AbstractTimeValueExpression) choice2;
        return CommonUtils.equalsConsiderNull(choiceExpr1.getValue(), choiceExpr2.getValue());
      }
      else
      {
        return false;
      }
    }
    catch (Exception exc)
    {
      FilterRankUtil._getClassLog().log(Log.WARN, exc);
      return false;
    }
  }

  /**
   * Distinct tuple elements are equal when their names match; an exception from getName is logged
   * and gives false.
   */
  public static boolean equals(TupleElementInterface choice1, TupleElementInterface choice2)
  {
    if (CommonUtils.equalsConsiderNull(choice1, choice2))
    {
      return true;
    }

    try
    {
      return CommonUtils.equalsConsiderNull(choice1.getName(), choice2.getName());
    }
    catch (Exception exc)
    {
      FilterRankUtil._getClassLog().log(Log.WARN, exc);
      return false;
    }
  }

  /**
   * Uses the expression or tuple element comparison when both values are of the same kind; mixed
   * or other values fall back to null-aware equality.
   */
  public static boolean filterValuesEqual(Object choice1, Object choice2)
  {
    if (choice1 instanceof ExpressionInterface && choice2 instanceof ExpressionInterface)
    {
      return FilterRankUtil.equals((ExpressionInterface) choice1, (ExpressionInterface) choice2);
    }
    else if (choice1 instanceof TupleElementInterface && choice2 instanceof TupleElementInterface)
    {
      return FilterRankUtil.equals((TupleElementInterface) choice1, (TupleElementInterface) choice2);
    }
    else
    {
      return CommonUtils.equalsConsiderNull(choice1, choice2);
    }
  }

  /**
   * Created once and shared by the date formatters in toNativeJavaConstant and by getTimeZone.
   */
  static final TimeZone TIMEZONE_GMT;
  static
  {
    TIMEZONE_GMT = TimeZone.getTimeZone("GMT");
  }

  public static TimeZone getTimeZone()
  {
    return FilterRankUtil.TIMEZONE_GMT;
  }

  /**
   * Never returns null: null becomes the empty string, and anything else loses leading and
   * trailing whitespace.
   */
  public static String trimNonNull(String string)
  {
    if (string == null)
    {
      return EMPTY_STRING;
    }
    else
    {
      return string.trim();
    }
  }

  /**
   * A null list gives null; otherwise the array keeps list order, with null elements turned into
   * empty strings.
   */
  public static String[] trimNonNull(List strings)
  {
    if (strings == null)
    {
      return null;
    }
    String[] outStrings = new String[strings.size()];
    int i = 0;
    for (Iterator stringItor = strings.iterator(); stringItor.hasNext();)
    {
      outStrings[i] = trimNonNull((String) stringItor.next());
      i++;
    }
    return outStrings;
  }

  /**
   * Answers whether toStripExpression can be applied. It is false when the strategy is NONE, when
   * any function in the strategy is unsupported by the server, or when the innermost function has
   * no signature accepting the expression. Only entry 0 is checked against the expression itself;
   * the later functions receive a function call instead. A MetadataException is logged and gives
   * false.
   */
  public static boolean isStripExpressionAllowed(ExpressionInterface expression, BusinessModel businessModel)
  {
    if (__STRIP_STRATEGY_NONE == __STRIP_BASED_CONDITIONS_STRATEGY)
    {
      return false;
    }

    FunctionNameID[] stripFunctions = __STRIP_STRATEGY_MAPPING[__STRIP_BASED_CONDITIONS_STRATEGY];
    if (stripFunctions.length < 1)
    {
      return false;
    }

    for (int i=0; i<stripFunctions.length; i++)
    {
      if (!isFunctionSupported(businessModel, stripFunctions[i]))
      {
        return false;
      }
    }

    try
    {
      ServerProperties serverProperties = businessModel.getServerProperties();
      Function innerMostFunction = serverProperties.getFunctionByNameID(stripFunctions[0]);
      if (innerMostFunction.getCompatibleSignature(Collections.singletonList(expression)) != null)
      {
        return true;
      }
      else
      {
        return false;
      }
    }
    catch (MetadataException mExc)
    {
      FilterRankUtil._getClassLog().log(Log.WARN, mExc);
      return false;
    }
  }

  /**
   * Performs no support check: under NONE the expression comes back unchanged, and an unsupported
   * function throws a FilterRankException with code 30.
   */
  public static ExpressionInterface toStripExpression(ExpressionInterface expression, BusinessModel businessModel) throws FilterRankException
  {
    FunctionNameID[] stripFunctions = __STRIP_STRATEGY_MAPPING[__STRIP_BASED_CONDITIONS_STRATEGY];
    return transformExpression(expression, businessModel, stripFunctions);
  }

  public static List toStripExpressions(List expressionList, BusinessModel businessModel) throws FilterRankException
  {
    FunctionNameID[] stripFunctions = __STRIP_STRATEGY_MAPPING[__STRIP_BASED_CONDITIONS_STRATEGY];
    return transformExpressions(expressionList, stripFunctions, businessModel);
  }

  public static ExpressionInterface toUpcaseExpression(ExpressionInterface expression, BusinessModel businessModel) throws FilterRankException
  {
    return transformExpression(expression, businessModel, _UPCASE_FUNC_AS_ARRAY);
  }

  public static List toUpcaseExpressions(List expressionList, BusinessModel businessModel) throws FilterRankException
  {
    return transformExpressions(expressionList, _UPCASE_FUNC_AS_ARRAY, businessModel);
  }

  /**
   * A null list gives null; each element is wrapped separately and keeps its position in the new
   * list.
   */
  public static List transformExpressions(List expressionList, FunctionNameID [] transformations, BusinessModel businessModel) throws FilterRankException
  {
    if (expressionList == null)
    {
      return null;
    }

    List outList = new ArrayList(expressionList.size());
    for (Iterator elItor = expressionList.iterator(); elItor.hasNext();)
    {
      ExpressionInterface expressionToTransform = (ExpressionInterface) elItor.next();
      ExpressionInterface transformedExpression = transformExpression(expressionToTransform, businessModel, transformations);
      outList.add(transformedExpression);
    }

    return outList;
  }

  /**
   * Applies the functions in array order, each wrapping the previous result, so [LEFT, TRIM] turns
   * x into TRIM(LEFT(x)); an empty array returns the expression itself. A MetadataException is
   * wrapped with code 0.
   */
  public static ExpressionInterface transformExpression(ExpressionInterface expression, BusinessModel businessModel, FunctionNameID functionIds[]) throws FilterRankException
  {
    try
    {
      ServerProperties serverProperties = businessModel.getServerProperties();
      ExpressionInterface retval = expression;
      int transformCount = functionIds.length;
      for (int i=0; i<transformCount; i++)
      {
        retval = _wrapExprWithFunction(retval, functionIds[i], serverProperties);
      }
      return retval;
    }
    catch (MetadataException mExc)
    {
      throw new FilterRankException(0, mExc);
    }
  }

  private static ExpressionInterface _wrapExprWithFunction(ExpressionInterface exprToWrap, FunctionNameID transformFuncId, ServerProperties svrProps) throws FilterRankException
  {
    // A function the server lacks throws a FilterRankException with code 30 and a message naming
    // the server and the function.
    Function function = svrProps.getFunctionByNameID(transformFuncId);
    if (function == null)
    {
      L10N msgSrc = L10N.getThreadL10N();
      throw new FilterRankException(30,
        msgSrc.processFormat("wrs.view.beans.rankfilter.svr.does.not.support.function.fmt.txt", svrProps.getName(), transformFuncId));
    }
    return new FunctionCall(function, exprToWrap);
  }

  /**
   * True only when the server properties can be read and hold the function; a lookup failure
   * counts as unsupported.
   */
  public static boolean isFunctionSupported(BusinessModel businessModel, FunctionNameID functionId)
  {
    boolean retval = true;
    try
    {
      ServerProperties svrProps = businessModel.getServerProperties();
      Function funcObj = svrProps.getFunctionByNameID(functionId);
      retval = funcObj != null;
    }
    catch (MetadataException mExc)
    {
      retval = false;
    }
    return retval;
  }

  /**
   * Creates and attaches an empty extended attribute entity on first use. Runtime exceptions pass
   * through unchanged, while checked ones are wrapped with code 0; getCustomAttribute and
   * removeCustomAttribute follow the same pattern.
   */
  public static void setCustomAttribute(BusinessItem busItem, String attributeId, Object attributeValue)
    throws FilterRankException
  {
    try
    {
      EntityInterface eaEntity = busItem.getExtendedAttributes();
      if (eaEntity == null)
      {
        eaEntity = new Entity();
        busItem.setExtendedAttributes(eaEntity);
      }
      eaEntity.setAttribute(attributeId, attributeValue);
    }
    catch (RuntimeException rtExc)
    {
      throw rtExc;
    }
    catch(Exception exc)
    {
      throw new FilterRankException(0, exc);
    }
  }

  /**
   * Returns null both when the item has no extended attributes and when the attribute is absent,
   * so a stored null cannot be told apart from a missing attribute.
   */
  public static Object getCustomAttribute(BusinessItem busItem, String attributeId)
    throws FilterRankException
  {
    try
    {
      Object retval = null;
      EntityInterface eaEntity = busItem.getExtendedAttributes();
      if (eaEntity != null)
      {
        if (eaEntity.containsAttributeNamed(attributeId))
        {
          retval = eaEntity.getAttribute(attributeId);
        }
      }
      return retval;
    }
    catch (RuntimeException rtExc)
    {
      throw rtExc;
    }
    catch(Exception exc)
    {
      throw new FilterRankException(0, exc);
    }
  }

  public static void removeCustomAttribute(BusinessItem busItem, String attributeId)
    throws FilterRankException
  {
    try
    {
      EntityInterface eaEntity = busItem.getExtendedAttributes();
      if (eaEntity != null)
      {
        eaEntity.removeAttribute(attributeId);
      }
    }
    catch (RuntimeException rtExc)
    {
      throw rtExc;
    }
    catch(Exception exc)
    {
      throw new FilterRankException(0, exc);
    }
  }

  /**
   * Sets the custom attributes on the new filter to match primarily the old
   * and conditionally the new.
   *
   * @param oldFilter
   * @param newFilter
   * @param customAttributes
   */
  public static void updateCustomAttributes(FilterItem oldFilter, FilterItem newFilter, Properties customAttributes)
    throws FilterRankException
  {
    // Three outcomes: when the old filter has attributes, the new filter gets a fresh copy of them
    // and the custom attributes are then applied on top; with no old attributes and no custom
    // attributes, the new filter's extended attributes are set to null; otherwise a fresh entity
    // receives just the custom attributes.
    EntityInterface oldAttributes = oldFilter == null ? null : oldFilter.getExtendedAttributes();
    Entity updatedAttributeEntity = null;

    try
    {
      if (oldAttributes != null)
      {
        updatedAttributeEntity = new Entity();
        newFilter.setExtendedAttributes(updatedAttributeEntity);
        AttributeGroupInterface newRootGroup = updatedAttributeEntity.getAttributeGroup();
        String oldAttributeNames[] = oldAttributes.listAttributeNames();
        int oldAttribCount = oldAttributeNames.length;
        for (int i=0; i<oldAttribCount; i++)
        {
          String attributeName = oldAttributeNames[i];
          AttributeDescriptorInterface ad = oldAttributes.getAttributeDescriptor(attributeName);
          // Each attribute's descriptor is added to the new root group before its value is copied.
          newRootGroup.addAttributeDescriptor(ad, -1);
          updatedAttributeEntity.setAttribute(attributeName, oldAttributes.getAttribute(attributeName));
        }
      }

      if (updatedAttributeEntity == null)
      {
        if (customAttributes == null || customAttributes.isEmpty())
        {
          // no custom attributes; the new filter gets no extended attributes
        }
        else
        {
          updatedAttributeEntity = new Entity();
        }
        newFilter.setExtendedAttributes(updatedAttributeEntity);
      }

      if (customAttributes != null)
      {
        // Custom values are set after the copy, so a custom attribute replaces an old one with the
        // same name; values are read with getProperty.
        for (Iterator customAttributeNames = customAttributes.keySet().iterator();customAttributeNames.hasNext();)
        {
          String attributeName = (String) customAttributeNames.next();
          FilterRankUtil.setCustomAttribute(newFilter, attributeName, customAttributes.getProperty(attributeName));
        }
      }
    }
    catch (RuntimeException rtExc)
    {
      throw rtExc;
    }
    catch(Exception exc)
    {
      throw new FilterRankException(0, exc);
    }
  }

  /**
   * A threshold of -1 means no limit; otherwise at most threshold conditions are returned, and the
   * initial capacity is the threshold, or 7 when it is negative.
   */
  static Collection getMeasureConditions(BusinessQuery query, int threshold)
  {
    List outList = new ArrayList(threshold > -1 ? threshold : 7);
    FilterRankUtil._extractMeasureConditions(query, outList, threshold);
    return outList;
  }

  /**
   * Gathers conditions in a fixed order: applied filters with compounds flattened, then filter and
   * rank steps of the result items, then row and then column query conditions. Filters are
   * de-duplicated through the map, while steps are wrapped in mapping objects that record their
   * owner. The threshold is tested before each candidate, so the list never exceeds it; 0, or any
   * negative value other than -1, returns before anything is added.
   */
  static void _extractMeasureConditions(BusinessQuery query, List conditions, int threshold)
  {
    Map fiMap = new HashMap();
    List filterItems = query.getFilters();
    for (Iterator fiItor = filterItems.iterator(); fiItor.hasNext();)
    {
      FilterItem fi = (FilterItem) fiItor.next();
      if (fi instanceof CompoundFilter)
      {
        List filterComponents = FilterRankUtil.toSimpleFilters((CompoundFilter) fi);
        for (Iterator fcItor = filterComponents.iterator(); fcItor.hasNext();)
        {
          if (threshold != -1 && conditions.size() >= threshold)
          {
            return;
          }
          FilterItem filterComponent = (FilterItem) fcItor.next();
          // isMeasureCondition accepts every candidate, so each condition found counts toward the
          // threshold.
          if (isMeasureCondition(filterComponent))
          {
            if (!fiMap.containsKey(filterComponent))
            {
              fiMap.put(filterComponent, filterComponent);
              conditions.add(filterComponent);
            }
          }
        }
      }
      else
      {
        if (threshold != -1 && conditions.size() >= threshold)
        {
          return;
        }
        if (isMeasureCondition(fi))
        {
          if (!fiMap.containsKey(fi))
          {
            fiMap.put(fi, fi);
            conditions.add(fi);
          }
        }
      }
    }

    List resultItems = query.getResultItems();
    if (resultItems != null)
    {
      for (Iterator riItor = resultItems.iterator(); riItor.hasNext();)
      {
        DataItem resultItem = (DataItem) riItor.next();

        for (Iterator nativeDiSteps = getFilterSteps(resultItem).iterator(); nativeDiSteps.hasNext();)
        {
          if (threshold != -1 && conditions.size() >= threshold)
          {
            return;
          }
          // Each step is paired with its owning result item, so callers can tell which item the
          // condition belongs to.
          DataItemStepMapping diStepMapping = new DataItemStepMapping();
          diStepMapping.setDataItem(resultItem);
          diStepMapping.setStep((StepInterface) nativeDiSteps.next());
          if (isMeasureCondition(diStepMapping))
          {
            conditions.add(diStepMapping);
          }
        }
      }
    }

    for (Iterator queryRowConditions = getRowConditions(query).iterator(); queryRowConditions.hasNext();)
    {
      if (threshold != -1 && conditions.size() >= threshold)
      {
        return;
      }
      // Query conditions are paired with the query and the axis they came from.
      BusinessQueryStepMapping bqStepMapping = new BusinessQueryStepMapping();
      bqStepMapping.setBusinessQuery(query);
      bqStepMapping.setStepAxis(Role.ROW);
      bqStepMapping.setStep((StepInterface) queryRowConditions.next());
      if (isMeasureCondition(bqStepMapping))
      {
        conditions.add(bqStepMapping);
      }
    }

    for (Iterator queryColumnConditions = getColumnConditions(query).iterator(); queryColumnConditions.hasNext();)
    {
      if (threshold != -1 && conditions.size() >= threshold)
      {
        return;
      }
      BusinessQueryStepMapping bqStepMapping = new BusinessQueryStepMapping();
      bqStepMapping.setBusinessQuery(query);
      bqStepMapping.setStepAxis(Role.COLUMN);
      bqStepMapping.setStep((StepInterface) queryColumnConditions.next());
      if (isMeasureCondition(bqStepMapping))
      {
        conditions.add(bqStepMapping);
      }
    }
  }

  private static boolean isMeasureCondition(Object mcCandidate)
  {
    return true;
  }

  /**
   * Returns only the rank and data-based filters among the query's row steps.
   */
  public static List getRowConditions(BusinessQuery query)
  {
    return _getQueryConditions(query.getSteps(Role.ROW));
  }

  public static List getColumnConditions(BusinessQuery query)
  {
    return _getQueryConditions(query.getSteps(Role.COLUMN));
  }

  private static List _getQueryConditions(List querySteps)
  {
    // A null step list gives Collections.EMPTY_LIST, which is immutable, so callers must not add
    // to the result.
    List outList;

    if (querySteps != null)
    {
      outList = new ArrayList(querySteps.size());
      for (Iterator qsItor = querySteps.iterator(); qsItor.hasNext();)
      {
        StepInterface step = (StepInterface) qsItor.next();
        if (step instanceof BusinessQueryRankFilter || step instanceof BusinessQueryDataBasedFilter)
        {
          outList.add(step);
        }
      }
    }
    else
    {
      outList = Collections.EMPTY_LIST;
    }

    return outList;
  }

  public static List getDependentColumnConditions(DataItem dataItem, BusinessQuery query)
  {
    return _getDependentSteps(dataItem, getColumnConditions(query));
  }

  public static List getDependentRowConditions(DataItem dataItem, BusinessQuery query)
  {
    return _getDependentSteps(dataItem, getRowConditions(query));
  }

  /**
   * Returns the steps that depend on dataItem, in their original order, as a new list; no match
   * gives an empty ArrayList.
   */
  private static List _getDependentSteps(DataItem dataItem, List steps)
  {
    List outList = null;
    synchronized(steps)
    {
      for (Iterator stepItor = steps.iterator(); stepItor.hasNext();)
      {
        StepInterface step = (StepInterface) stepItor.next();
        if (DataUtils.isResourceDependentOn(step, dataItem))
        {
          if (outList == null)
          {
            outList = new ArrayList();
          }
          outList.add(step);
        }
      }
    }

    return outList == null ? new ArrayList(0) : outList;
  }

  /**
   * True as soon as one DataItem found among the referencer's resources, searched with
   * isMeasureBasedSearchFlags, is a measure; a null resource list gives false.
   */
  public static boolean isMeasureBased(BusinessModelResourceReferencer resourceReferencer)
  {
    List dependentDis = resourceReferencer.getResources(DataItem.class, FilterRankUtil.isMeasureBasedSearchFlags);
    if (dependentDis != null)
    {
      for (Iterator diItor = dependentDis.iterator(); diItor.hasNext();)
      {
        DataItem di = (DataItem) diItor.next();
        if (DataItemBean.isMeasure(di))
        {
          return true;
        }
      }
    }

    return false;
  }

  /**
   * Forced formatting applies only to items that are neither measures nor date or time items.
   */
  public static boolean honorForcedFormattingForConditionalComparison(DataItem dataItem)
  {
    return !DataItemBean.isMeasure(dataItem) && !DataItemBean.isDateOrTime(dataItem);
  }

  /**
   * 65535 with the bit of value 2 cleared, which is 65533, the same value as
   * _SEARCH_FLAG_IMMEDIATE_DATA_ITEMS.
   */
  private static final int isMeasureBasedSearchFlags = 65535 & ~2;

  public static List findImmediateDataItemDependencies(BusinessModelResourceReferencer resource)
  {
    return findResourceDependencies(resource, FilterRankUtil._DATA_ITEM_CLASS_ARRAY, _SEARCH_FLAG_IMMEDIATE_DATA_ITEMS);
  }

  /**
   * Returns the resource itself when it matches any type; otherwise the first resource found,
   * taking the types in array order. A null resource or no match gives null.
   */
  public static Object findDependencyByType(BusinessModelResourceReferencer resource, Class[] dependencyTypes)
  {
    if (resource == null)
    {
      return null;
    }
    List typeDependencies = FilterRankUtil.findResourceDependencies(resource, dependencyTypes);
    if (!CommonUtils.isEmpty(typeDependencies))
    {
      return typeDependencies.get(0);
    }
    return null;
  }

  public static List findResourceDependencies(BusinessModelResourceReferencer resource, Class[] classTypes)
  {
    return findResourceDependencies(resource, classTypes, 65535);
  }

  /**
   * The resource itself leads the list when it is an instance of any type, added at most once.
   * Then the resources of each type are appended, type by type, so an object matching several
   * types can appear more than once. A DataItem searched with [DataItem] gives [itself, then the
   * DataItems it references].
   */
  public static List findResourceDependencies(BusinessModelResourceReferencer resource, Class[] classTypes, int searchFlags)
  {
    List outList = new ArrayList();

    int classTypeCount = classTypes.length;
    for (int i=0; i<classTypeCount; i++)
    {
      if (classTypes[i].isInstance(resource))
      {
        outList.add(resource);
        break;
      }
    }

    // walk into children and test those
    for (int i=0; i<classTypeCount; i++)
    {
      List exprResources = resource.getResources(classTypes[i], searchFlags);
      if (exprResources != null)
      {
        outList.addAll(exprResources);
      }
    }

    return outList;
  }

  /**
   * Dispatches on the step type; only OLAP rank filters, query rank filters and the two data-based
   * filters can be total conditions, and any other step gives false.
   */
  public static boolean isTotalCondition(StepInterface condition, int totalType)
  {
    if (condition instanceof com.ralnoro.iquery.metadata.business.step.olap.DataItemRankFilter)
    {
      return FilterRankUtil._isTotalCondition((com.ralnoro.iquery.metadata.business.step.olap.DataItemRankFilter) condition, totalType);
    }
    else if (condition instanceof BusinessQueryRankFilter)
    {
      return FilterRankUtil._isTotalCondition((BusinessQueryRankFilter) condition, totalType);
    }
    else if (condition instanceof DataItemDataBasedFilter)
    {
      return FilterRankUtil._isTotalCondition((DataItemDataBasedFilter) condition, totalType);
    }
    else if (condition instanceof BusinessQueryDataBasedFilter)
    {
      return FilterRankUtil._isTotalCondition((BusinessQueryDataBasedFilter) condition, totalType);
    }
    return false;
  }

  private static boolean _isTotalCondition(com.ralnoro.iquery.metadata.business.step.olap.DataItemRankFilter condition, int totalType)
  {
    // Rank names take precedence: when any are present, only they are tested, and the qualifier
    // expressions are consulted only when the names are null or empty.
    String[] aqsAsStrArray = condition.getbyRankNames();
    if (aqsAsStrArray != null && aqsAsStrArray.length > 0)
    {
      for (int aqIndex=0; aqIndex<aqsAsStrArray.length; aqIndex++)
      {
        if (_isTotalMemberIdentifier(aqsAsStrArray[aqIndex], totalType))
        {
          return true;
        }
      }
    }
    else
    {
      List axisQualifiers = condition.getRankQualifiers();
      if (axisQualifiers != null)
      {
        for (Iterator aqItor = axisQualifiers.iterator();aqItor.hasNext();)
        {
          Object aq = aqItor.next();
          if (aq instanceof ExpressionInterface)
          {
            if (_isTotalRawValueExpression((ExpressionInterface) aq, totalType))
            {
              return true;
            }
          }
        }
      }

    }

    return false;
  }

  private static boolean _isTotalCondition(BusinessQueryRankFilter condition, int totalType)
  {
    List axisQualifiers = condition.getRankQualifiers();
    if (axisQualifiers != null)
    {
      for (Iterator aqItor = axisQualifiers.iterator();aqItor.hasNext();)
      {
        Object aq = aqItor.next();
        if (aq instanceof ExpressionInterface)
        {
          if (_isTotalRawValueExpression((ExpressionInterface) aq, totalType))
          {
            return true;
          }
        }
      }
    }

    return false;
  }

  private static boolean _isTotalCondition(BusinessQueryDataBasedFilter condition, int totalType)
  {
    List axisQualifiers = condition.getLeftExpression();
    if (axisQualifiers != null)
    {
      for (Iterator aqItor = axisQualifiers.iterator();aqItor.hasNext();)
      {
        Object aq = aqItor.next();
        if (aq instanceof ExpressionInterface)
        {
          if (_isTotalRawValueExpression((ExpressionInterface) aq, totalType))
          {
            return true;
          }
        }
      }
    }

    return false;
  }

  private static boolean _isTotalCondition(DataItemDataBasedFilter condition, int totalType)
  {
    List axisQualifiers = condition.getLeftExpression();
    if (axisQualifiers != null)
    {
      for (Iterator aqItor = axisQualifiers.iterator();aqItor.hasNext();)
      {
        Object aq = aqItor.next();
        if (aq instanceof ExpressionInterface)
        {
          if (_isTotalRawValueExpression((ExpressionInterface) aq, totalType))
          {
            return true;
          }
        }
      }
    }

    return false;
  }

  /**
   * Only data-based filter expressions are examined; for the between form the qualifiers come from
   * getWhatToCompare.
   */
  public static boolean isTotalCondition(FilterItem condition, int totalType)
  {
    ExpressionInterface expression = condition.getExpression();
    if (expression instanceof DataBasedFilterExpression)
    {
      return FilterRankUtil._isTotalCondition((DataBasedFilterExpression) expression, totalType);
    }
    else if (expression instanceof DataBasedFilterExpression_Between)
    {
      return FilterRankUtil._isTotalCondition((DataBasedFilterExpression_Between) expression, totalType);
    }
    /*
     * compound filters are made up of individual filters; their traversal is
     * left to the caller.
     */
    return false;
  }

  private static boolean _isTotalCondition(DataBasedFilterExpression condition, int totalType)
  {
    List axisQualifiers = condition.getLeftExpression();
    if (axisQualifiers != null)
    {
      for (Iterator aqItor = axisQualifiers.iterator();aqItor.hasNext();)
      {
        Object aq = aqItor.next();
        if (aq instanceof ExpressionInterface)
        {
          if (_isTotalRawValueExpression((ExpressionInterface) aq, totalType))
          {
            return true;
          }
        }
      }
    }

    return false;
  }

  private static boolean _isTotalCondition(DataBasedFilterExpression_Between condition, int totalType)
  {
    List axisQualifiers = condition.getWhatToCompare();
    if (axisQualifiers != null)
    {
      for (Iterator aqItor = axisQualifiers.iterator();aqItor.hasNext();)
      {
        Object aq = aqItor.next();
        if (aq instanceof ExpressionInterface)
        {
          if (_isTotalRawValueExpression((ExpressionInterface) aq, totalType))
          {
            return true;
          }
        }
      }
    }

    return false;
  }

  /**
   * Selects the total conditions from a mixed list of filter items and steps. A CompoundFilter
   * reaches the third branch when the first two reject it, and is then examined through its
   * components. The result is a new list, empty when nothing matched.
   */
  private static List _getTotalConditions(List conditions, int totalType)
  {
    List outList = null;
    for (Iterator cItor = conditions.iterator(); cItor.hasNext();)
    {
      Object condition = cItor.next();
      if (condition instanceof FilterItem && isTotalCondition((FilterItem) condition, totalType))
      {
        if (outList == null)
        {
          outList = new ArrayList(conditions.size());
        }
        outList.add(condition);
      }
      else if (condition instanceof StepInterface && isTotalCondition((StepInterface) condition, totalType))
      {
        if (outList == null)
        {
          outList = new ArrayList(conditions.size());
        }
        outList.add(condition);
      }
      // compound filters are examined component by component
      else if (condition instanceof CompoundFilter)
      {
        if (outList == null)
        {
          outList = new ArrayList();
        }
        _getTotalConditions((CompoundFilter) condition, outList, totalType);
      }
    }
    return outList == null ? new ArrayList(0) : outList;
  }

  /**
   * Adds the compound filter and its total components to the list when
   * either component is a total condition.
   *
   * @param filter
   * @param totalConditionList
   * @param totalType
   * @return the list the conditions were added to
   */
  private static List _getTotalConditions(CompoundFilter filter, List totalConditionList, int totalType)
  {
    if (totalConditionList == null)
    {
      totalConditionList = new ArrayList(2);
    }

    List componentFis = new ArrayList(2);
    componentFis.add(filter.getLeftFilter());
    componentFis.add(filter.getRightFilter());
    List componentTcs = _getTotalConditions(componentFis, totalType);
    if (!componentTcs.isEmpty())
    {
      totalConditionList.add(filter);
      totalConditionList.addAll(componentTcs);
    }

    return totalConditionList;
  }

  /**
   * Removes total conditions of the given type from the row or column axis:
   * the query steps, the steps of the result items on that axis and the
   * filters based on result items on that axis.
   *
   * @param query
   * @param totalType The type of the total to be removed.
   * @param totalRole The axis to remove totals from.
   * @throws FilterRankException if the query cannot be updated
   */
  public static void removeTotalConditions(BusinessQuery query, int totalType, Role totalRole) throws FilterRankException
  {
    // Only the ROW and COLUMN roles are handled; any other role changes nothing. Query steps on
    // the axis, steps of the result items on that axis, and applied filters are cleaned in that
    // order. MetadataException is wrapped with code 33.
    try
    {
      boolean isRowRequest = DataUtils.equals(Role.ROW, totalRole);
      if (isRowRequest || DataUtils.equals(Role.COLUMN, totalRole))
      {
        List dsRoleSteps = query.getSteps(totalRole);

        List roleTotalConditions = FilterRankUtil._getTotalConditions(dsRoleSteps, totalType);
        if (!roleTotalConditions.isEmpty())
        {
          // The steps are written back only when at least one total condition was found.
          dsRoleSteps.removeAll(roleTotalConditions);
          query.setSteps(dsRoleSteps, totalRole);
        }

        List resultItems = query.getResultItems(totalRole);
        for (Iterator resultItemItor = resultItems.iterator();resultItemItor.hasNext();)
        {
          DataItem resultItem = (DataItem) resultItemItor.next();
          List riSteps = resultItem.getSteps();
          if (riSteps != null && !riSteps.isEmpty())
          {
            // Walks from the end so removeStep(i) does not shift the steps still to be checked.
            for (int i=riSteps.size() - 1; i>=0; i--)
            {
              StepInterface riStep = (StepInterface) riSteps.get(i);
              if (FilterRankUtil.isTotalCondition(riStep, totalType))
              {
                resultItem.removeStep(i);
              }
            }
          }
        }

        List dsFilterItems = query.getFilters();
        if (dsFilterItems != null && !dsFilterItems.isEmpty())
        {
          List totalFilterItemsToRemove = FilterRankUtil._getTotalConditions(dsFilterItems, totalType);

          if (!totalFilterItemsToRemove.isEmpty())
          {
            // keep only the filters based on result items on the requested axis
            for (int i=totalFilterItemsToRemove.size() - 1; i>=0; i--)
            {
              FilterItem fi = (FilterItem) totalFilterItemsToRemove.get(i);
              boolean keepItem = false;
              // A total filter stays on the removal list only if it depends on a result item whose
              // role is the requested axis; a grand-total filter on a column item therefore
              // survives a ROW request.
              List disBasedOn = FilterRankUtil.findResourceDependencies(fi.getExpression(), FilterRankUtil._DATA_ITEM_CLASS_ARRAY);
              for (Iterator diItor = disBasedOn.iterator(); diItor.hasNext();)
              {
                DataItem di = (DataItem) diItor.next();
                if (query.getResultItems().contains(di) && DataUtils.equals(totalRole, query.getResultItemRole(di)))
                {
                  keepItem = true;
                  break;
                }
              }

              if (!keepItem)
              {
                totalFilterItemsToRemove.remove(i);
              }
            }

            // Filters based on the doomed filters are collected before anything is removed from
            // the model.
            List filtersBasedOnTotalFiltersToRemove = new ArrayList(totalFilterItemsToRemove.size());
            for (Iterator tfsToRmvItor = totalFilterItemsToRemove.iterator();tfsToRmvItor.hasNext();)
            {
              FilterItem tfi = (FilterItem) tfsToRmvItor.next();
              List dependentFilters;
              dependentFilters = query.getBusinessModel().getObjectsBasedOn(tfi, FilterItem.class);

              filtersBasedOnTotalFiltersToRemove.addAll(dependentFilters);

            }

            for (Iterator tfsToRmvItor = totalFilterItemsToRemove.iterator();tfsToRmvItor.hasNext();)
            {
              try
              {
                DataUtils.removeFilterItemAsBusinessItem((FilterItem) tfsToRmvItor.next(), query.getBusinessModel());
              }
              catch (DataSelectionException dsExc)
              {
                FilterRankUtil._getClassLog().log(Log.ERROR, dsExc);
              }
            }

            /*
             * Only set the filters when the list changed.
             */
            List modAppliedFilters = query.getFilters();
            int ogAppliedFilterCount = modAppliedFilters.size();
            modAppliedFilters.removeAll(totalFilterItemsToRemove);
            modAppliedFilters.removeAll(filtersBasedOnTotalFiltersToRemove);
            if (modAppliedFilters.size() != ogAppliedFilterCount)
            {
              query.setFilters(modAppliedFilters);
            }
          }
        }
      }
    }
    catch (MetadataException mExc)
    {
      throw new FilterRankException(33, mExc);
    }
  }

  /**
   * Matches a name whose last bracketed segment starts with "&T": "[Geo].[&T]" and
   * "[Geo].[&Total]" match, while "[&T].[Geo]" does not, because the segment must end the string.
   * The subtotal test below does the same with "&S".
   */
  private static boolean _isGrandTotalMemberUniqueName(String memberUniqueName)
  {
    if (memberUniqueName != null)
    {
      if (memberUniqueName.matches(".*?\\[&[T][^\\]]*\\]$"))
      {
        return true;
      }
    }
    return false;
  }

  private static boolean _isSubTotalMemberUniqueName(String memberUniqueName)
  {
    if (memberUniqueName != null)
    {
      if (memberUniqueName.matches(".*?\\[&[S][^\\]]*\\]$"))
      {
        return true;
      }
    }
    return false;
  }

  /**
   * Only constant and string expressions can name a total member; a failure to extract the raw
   * value counts as not total.
   */
  private static boolean _isTotalRawValueExpression(ExpressionInterface expression, int totalType)
  {
    boolean retval = false;
    if (expression instanceof ConstantExpression || expression instanceof StringExpression)
    {
      try
      {
        String memberUniqueNameCandidate = FilterRankUtil.extractRawValueExpression(expression);
        retval = _isTotalMemberIdentifier(memberUniqueNameCandidate, totalType);
      }
      catch (FilterRankException frExc)
      {
        // do nothing.  retval = false;
      }
    }
    return retval;
  }

  /**
   * Chooses the grand-total or subtotal name test from totalType; unknown types give false.
   */
  private static boolean _isTotalMemberIdentifier(String memberUniqueNameCandidate, int totalType)
  {
    if (FilterRankUtil.TOTAL_TYPE_GRAND == totalType)
    {
      return _isGrandTotalMemberUniqueName(memberUniqueNameCandidate);
    }
    else if (FilterRankUtil.TOTAL_TYPE_SUBTOTAL == totalType)
    {
      return _isSubTotalMemberUniqueName(memberUniqueNameCandidate);
    }
    else
    {
      return false;
    }
  }

  /**
   * When a DecimalFormat's grouping separator is a whitespace or space character, every whitespace
   * or space character in the input is replaced with that exact separator, so "1 234" with an
   * ordinary space becomes "1" + separator + "234" and parses as grouped. Input without spaces, a
   * null value and non-DecimalFormat formats come back unchanged.
   */
  public static String normalizeValueForParsing(String numericValue, NumberFormat nf)
  {
    if (nf instanceof DecimalFormat && numericValue != null)
    {
      DecimalFormat df = (DecimalFormat) nf;
      DecimalFormatSymbols symbols = df.getDecimalFormatSymbols();
      if (symbols != null)
      {
        char groupingSeparator = symbols.getGroupingSeparator();
        if (Character.isWhitespace(groupingSeparator) || Character.isSpaceChar(groupingSeparator))
        {
          int nvLength = numericValue.length();
          int firstSpaceIndex = -1;
          for (int i=0; i<nvLength;i++)
          {
            char ch = numericValue.charAt(i);
            if (Character.isWhitespace(ch) || Character.isSpaceChar(ch))
            {
              firstSpaceIndex = i;
              break;
            }
          }

          if (firstSpaceIndex != -1) // only rebuild the value when it contains a space
          {
            StringBuffer sb = new StringBuffer(nvLength);
            // Each space is replaced by exactly one separator, so the result has the same length
            // as the input.
            for (int i=0;i<nvLength; i++)
            {
              char ch = numericValue.charAt(i);
              if (Character.isWhitespace(ch) || Character.isSpaceChar(ch))
              {
                sb.append(groupingSeparator);
              }
              else
              {
                sb.append(ch);
              }
            }
            numericValue = sb.toString();
          }
        }
      }
    }
    return numericValue;
  }

  // BEGIN Equality testing
  public static boolean equals(DataItemDataBasedFilter one, DataItemDataBasedFilter two)
  {
    // Data-based filter steps are equal when operator, left expression list and right expression
    // are equal under the null-aware check; exactly one null side gives false.
    if (CommonUtils.equalsConsiderNull(one, two))
    {
      return true;
    }

    if (one == null || two == null)
    {
      return false;
    }

    if ((!CommonUtils.equalsConsiderNull(one.getOperator(), two.getOperator())))
    {
      return false;
    }

    if (!CommonUtils.equalsConsiderNull(one.getLeftExpression(), two.getLeftExpression()))
    {
      return false;
    }

    if (!CommonUtils.equalsConsiderNull(one.getRightExpression(), two.getRightExpression()))
    {
      return false;
    }

    return true;
  }

  public static boolean equals(DataItemMemberFilter one, DataItemMemberFilter two)
  {
    // Member filters must agree on filter type, action type and negation. Member names compare as
    // collections with counts but ignoring order, so ["a","b"] equals ["b","a"] while ["a","a"]
    // does not equal ["a"]; the same list instance or both null counts as equal.
    if (CommonUtils.equalsConsiderNull(one, two))
    {
      return true;
    }

    if (one == null || two == null)
    {
      return false;
    }

    if (one.getMemberFilterType() != two.getMemberFilterType())
    {
      return false;
    }

    if (one.getActionType() != two.getActionType())
    {
      return false;
    }

    if (one.isNegated() != two.isNegated())
    {
      return false;
    }

    List memberNames1 = one.getMemberNames();
    List memberNames2 = two.getMemberNames();

    if (memberNames1 != memberNames2)
    {
      if (memberNames1 == null)
      {
        return false;
      }
      if (memberNames2 == null)
      {
        return false;
      }
      if (!CollectionUtils.isEqualCollection(memberNames1, memberNames2))
      {
        return false;
      }
    }

    return true;
  }



  public static boolean equals(DataItemMemberPropertiesFilter one, DataItemMemberPropertiesFilter two)
  {
    if (CommonUtils.equalsConsiderNull(one, two))
    {
      return true;
    }

    if (one == null || two == null)
    {
      return false;
    }

    // Member property filters compare property name and right expression with null-aware equality,
    // and action type and operator with ==.
    if (!CommonUtils.equalsConsiderNull(one.getMemberPropertyName(), two.getMemberPropertyName()))
    {
      return false;
    }

    if (one.getActionType() != two.getActionType())
    {
      return false;
    }

    if (one.getOperator() != two.getOperator())
    {
      return false;
    }

    if (!CommonUtils.equalsConsiderNull(one.getRightExpression(), two.getRightExpression()))
    {
      return false;
    }

    return true;
  }

  public static boolean equals(com.ralnoro.iquery.metadata.business.step.olap.DataItemRankFilter one, com.ralnoro.iquery.metadata.business.step.olap.DataItemRankFilter two)
  {
    // Rank filters must agree on order, type, value, tie handling, qualifier list and rank name.
    if (CommonUtils.equalsConsiderNull(one, two))
    {
      return true;
    }

    if (one == null || two == null)
    {
      return false;
    }

    if (one.getRankOrder() != two.getRankOrder())
    {
      return false;
    }

    if (one.getRankType() != two.getRankType())
    {
      return false;
    }

    if (one.getValue() != two.getValue())
    {
      return false;
    }

    if (one.isIncludeTies() != two.isIncludeTies())
    {
      return false;
    }

    if (!CommonUtils.equalsConsiderNull(one.getRankQualifiers(), two.getRankQualifiers()))
    {
      return false;
    }

    if (!CommonUtils.equalsConsiderNull(one.getbyRankName(), two.getbyRankName()))
    {
      return false;
    }

    if (!CommonUtils.equalsConsiderNull(one.getbyRankName(), two.getbyRankName()))
    {
      return false;
    }

    return true;
  }


  /**
   * Only matching pairs of member, member property, data-based and OLAP rank filter steps get a
   * field-by-field comparison; any other pair is equal only when the null-aware check already said
   * so.
   */
  public static boolean equals(StepInterface one, StepInterface two)
  {
    if (CommonUtils.equalsConsiderNull(one, two))
    {
      return true;
    }

    if (one == null || two == null)
    {
      return false;
    }

    if (one instanceof DataItemMemberFilter && two instanceof DataItemMemberFilter)
    {
      return FilterRankUtil.equals((DataItemMemberFilter) one, (DataItemMemberFilter) two);
    }

    if (one instanceof DataItemMemberPropertiesFilter && two instanceof DataItemMemberPropertiesFilter)
    {
      return FilterRankUtil.equals((DataItemMemberPropertiesFilter) one, (DataItemMemberPropertiesFilter) two);
    }

    if (one instanceof DataItemDataBasedFilter && two instanceof DataItemDataBasedFilter)
    {
      return FilterRankUtil.equals((DataItemDataBasedFilter) one, (DataItemDataBasedFilter) two);
    }

    if (one instanceof com.ralnoro.iquery.metadata.business.step.olap.DataItemRankFilter &&
        two instanceof com.ralnoro.iquery.metadata.business.step.olap.DataItemRankFilter)
    {
      return FilterRankUtil.equals((com.ralnoro.iquery.metadata.business.step.olap.DataItemRankFilter) one, (com.ralnoro.iquery.metadata.business.step.olap.DataItemRankFilter) two);
    }

    return false;
  }

  // END Equality testing

  public static boolean containsIgnoringWhiteSpace(List list, String targetString)
  {
    // Only leading and trailing whitespace is ignored, on both sides; a null target becomes "" and
    // matches any entry that trims to empty. Every list entry must be a non-null String.
    String trimmedTarget = trimNonNull(targetString);
    for (Iterator listItor = list.iterator(); listItor.hasNext();)
    {
      String matchCandidate = (String) listItor.next();
      if (trimmedTarget.equals(matchCandidate.trim()))
      {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns the first category among the column-role result items; no such item, or a
   * MetadataException (logged), gives null.
   */
  public static DataItem getPrimaryFilterableCategoryForGraph(BusinessQuery query)
  {
    try
    {
      List resultSetItems = query.getResultItems(Role.COLUMN);
      if (CommonUtils.isNotEmpty(resultSetItems))
      {
        for (Iterator rsItemItor = resultSetItems.iterator();rsItemItor.hasNext();)
        {
          DataItem rsItem = (DataItem) rsItemItor.next();
          if (DataItemWrapper.isCategory(rsItem))
          {
            return rsItem;
          }
        }
      }
    }
    catch (MetadataException me)
    {
      FilterRankUtil._getClassLog().log(Log.WARN, me);
    }

    return null;
  }

  /**
   * Uses the session-independent logger, so static code can log without a user session.
   */
  private static Log _getClassLog()
  {
    return SessionScopeManager.getLogWOSession(FilterRankUtil.class);
  }

  /**
   * Only a ConstantExpression yields a value; any other expression gives the empty string.
   */
  public static String getStringValueFromFilterExpression(ExpressionInterface expression)
  {
    String retVal = EMPTY_STRING;

    if (expression instanceof ConstantExpression)
    {
      ConstantExpression constant = (ConstantExpression) expression;
      retVal = constant.getValue();
    }
    return retVal;
  }
  /**
   * A ConstantExpression's value is parsed as an int, and anything else gives -1, which cannot be
   * told apart from a stored "-1". Non-integer text throws an unchecked NumberFormatException.
   */
  public static int getIntegerValueFromFilterExpression(ExpressionInterface expression)
  {
    int retVal = -1;

    if (expression instanceof ConstantExpression)
    {
      ConstantExpression constant = (ConstantExpression) expression;
      retVal = Integer.parseInt(constant.getValue());
    }
    return retVal;
  }
}
