package com.ralnoro.apps.citation.model.iq.data2.filterrank;

import com.ralnoro.apps.citation.model.rom2.CitationReport;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.step.StepInterface;
import com.ralnoro.iquery.metadata.business.step.olap.DataItemMemberFilter;
import com.ralnoro.iquery.metadata.business.step.olap.DataItemMemberPropertiesFilter;
import com.ralnoro.iquery.metadata.business.step.olap.DataItemTimeFilter;
import com.ralnoro.iquery.metadata.business.step.olap.DataItemTimeRangeFilter;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.expr.OLAPMemberStringExpression;
import com.ralnoro.iquery.metadata.expr.StringExpression;
import com.ralnoro.report.models.DataViewElement;
import com.ralnoro.report.models.VisualElement;
import com.ralnoro.storage.valueprovider.ValueProviderUtil;
import com.ralnoro.util.ListFactory;
import com.ralnoro.util.Strings;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.PatternSyntaxException;

public class OlapFilterHelper
{
  private static OlapMember[] _EMPTY_MEMBERS = new OlapMember[0];

  /**
   * These four step types are the filters that act on the categories of a single dimension;
   * isolate removes exactly these before adding its own.
   */
  public static boolean isSingleDimensionCategoryFilterStep(StepInterface step)
  {
    return step instanceof DataItemMemberFilter || step instanceof DataItemMemberPropertiesFilter 
      || step instanceof DataItemTimeFilter || step instanceof DataItemTimeRangeFilter;
  }

  public static boolean containsSingleDimensionCategoryFilter(Collection steps)
  {
    if (!CommonUtils.isEmpty(steps))
    {
      Iterator stepItor = steps.iterator();
      while (stepItor.hasNext())
      {
        StepInterface step = (StepInterface)stepItor.next();
        if (isSingleDimensionCategoryFilterStep(step))
          return true;
      }
    }
    return false;
  }

  /**
   * Converts a set of constant expressions into a set of OlapMembers.  Constant expressions must
   * either be OLAPMemberStringExpressions or OlapFilterExpressionFactory.newTupleRawMemberExpression
   * created expressions.
   */
  public static OlapMember[] toOlapMembers(ExpressionInterface[] constantExpressions)
    throws FilterRankException
  {
    // Null or empty input returns the shared zero-length array rather than a new one.
    if (CommonUtils.isEmpty(constantExpressions))
      return _EMPTY_MEMBERS;

    List rvals = ListFactory.newList(constantExpressions.length);
    for (int i = 0; i < constantExpressions.length; i++)
    {
      OlapMember oMember = null;
      // Order is kept: each result slot matches the expression at the same index, and anything not
      // an OLAPMemberStringExpression goes through the legacy conversion.
      if (constantExpressions[i] instanceof OLAPMemberStringExpression)
        oMember = _toOlapMember((OLAPMemberStringExpression)constantExpressions[i]);
      else
        oMember = _legacyToOlapMember(constantExpressions[i]);
      
      rvals.add(oMember);
    }
    
    return (OlapMember[])rvals.toArray(new OlapMember[rvals.size()]);
  }
  
  private static OlapMember _toOlapMember(OLAPMemberStringExpression memberExpression)
    throws FilterRankException
  {
    String memberUniqueName = null;
    try
    {
      // A failure reading the text is swallowed and leaves the unique name null, so the member is
      // still built from its labels.
      memberUniqueName = memberExpression.getText();
    }
    catch (MetadataException textExc)
    {
      memberUniqueName = null;
    }

    String[] ancestorLabelStrings = null;
    Collection ancestorLabels = memberExpression.getParentPathDisplayLabels();
    // Ancestor labels stay null, not an empty array, when the expression carries none.
    if (!CommonUtils.isEmpty(ancestorLabels))
      ancestorLabelStrings = (String[])ancestorLabels.toArray(new String[ancestorLabels.size()]);

    return new OlapMember(memberUniqueName, memberExpression.getDisplayLabel(), ancestorLabelStrings);
  }

  /**
   * Constructs an OlapMember from a member expression created via the 
   * deprecated RelationalConditionalExpression client-side olap filter rank infrastructure.
   */
  private static OlapMember _legacyToOlapMember(ExpressionInterface expression)
    throws FilterRankException
  {
    // Because OlapFilterExpressionFactory.newTupleRawMemberExpression(member) 
    // is always constructed with the simple member name or unique name/path, 
    // extracted text is the member name.
    String memberUniqueName = FilterRankUtil.extractRawValueExpression(expression);
    // We need to format the member name into it tuple representation in order to use the label.
    // Sadly, this may sometimes be wrong (in the case of duplicate member names among members).
    String label = memberUniqueName == null ? null : DescriptionHelper.formatTupleString(memberUniqueName);
    return new OlapMember(memberUniqueName, label);
  }
  
  
  private static String getDefaultMemberPathDelimiterAsString()
  {
    return ".";
  }

  /**
   * The locale is not used; the default "." delimiter always applies.
   */
  public static String formatParentPath(String[] pathComponents, Locale locale)
  {
    return formatParentPath(pathComponents, getDefaultMemberPathDelimiterAsString());
  }
  
  public static String formatParentPath(String[] pathComponents, String delimiter)
  {
    // Components are joined with the delimiter and no prefix or suffix, e.g. {"2004","Q1"} becomes
    // "2004.Q1".
    String parentPath = Strings.concatenate(pathComponents, "", delimiter, "");
    return parentPath;
  }

  public static String[] parseIntoParentPathComponents(String path, Locale locale)
  {
    return parseIntoParentPathComponents(path, getDefaultMemberPathDelimiterAsString());
  }

  public static String[] parseIntoParentPathComponents(String path, String delimiter)
  {
    // Null or empty path yields the shared empty array, not null.
    if (CommonUtils.isEmpty(path))
      return CommonUtils.EMPTY_STRING_ARRAY;
    
    try
    {
      return Strings.split(path, null, delimiter, null);
    }
    catch (PatternSyntaxException pse)
    {
      // A delimiter the split cannot use is logged and treated as an empty path instead of
      // propagating.
      _getClassLog().log(Log.WARN, pse);
      return CommonUtils.EMPTY_STRING_ARRAY;
    }
  }
  
  private static Log _getClassLog()
  {
    return SessionScopeManager.getLogWOSession(OlapFilterHelper.class);
  }

  /**
   * Isolates the given member on the given dataItem by removing any other single-dimension category
   * filters on the given dataItem and adding a new match-members filter on the dataItem.
   * 
   * @param dataItem
   * @param memberToIsolate the dimension member to isolate.  Must either be an OLAPMemberStringExpression
   * or an expression convertible by  
   * com.ralnoro.apps.citation.model.iq.data2.filterrank.OlapFilterExpressionFactory.isRawMemberExpression(ExpressionInterface).
   * @param viewElement
   * @throws FilterRankException
   */
  public static void isolate(DataItem dataItem, ExpressionInterface memberToIsolate, DataViewElement viewElement) throws FilterRankException
  {
    // Both accepted member forms are StringExpressions; anything else is rejected before the query
    // is touched.
    if (!(memberToIsolate instanceof StringExpression))
      throw new IllegalArgumentException("The memberToIsolate argument must be of type StringExpression or OLAPMemberStringExpression");
   
    // A view in a synchronized container is filtered through its linked data selection, so the
    // isolate reaches every linked view instead of only this one.
    BusinessQuery filterableQuery = CitationReport.isInSynchronizedContainer((VisualElement)viewElement)
      ? CitationReport.getLinkedDataSelection((VisualElement)viewElement)
      : CitationReport.getBusinessQuery(viewElement);
    
    // With no query to filter, isolate silently does nothing.
    if (filterableQuery == null)
      return;
    
    // If we have a proper OLAPMemberStringExpression, update the parent labels (ancestors)
    // using SAS' canonical algorithm.  This should change the label/caption to match what is 
    // shown in the bindings UI if the relationship between the labels and the unique names 
    // is ambiguous.
    if (memberToIsolate instanceof OLAPMemberStringExpression)
    {
      OLAPMemberStringExpression stringExp = (OLAPMemberStringExpression)memberToIsolate;
      try
      {
        // The parent path labels are rebuilt from the member's unique name, replacing whatever
        // labels the expression arrived with; this mutates the caller's expression.
        String text = stringExp.getText();
        List parentPathMembers = ValueProviderUtil.splitOLAPName(text);
        stringExp.setParentPathDisplayLabels(parentPathMembers);
      }
      catch (MetadataException e)
      {
        // The metadata failure is wrapped with code 3 so callers see only FilterRankException.
        throw new FilterRankException(3, e);
      }
    }
    
    // Construct a filter set filter using the member
    List members = ListFactory.newList(1);
    members.add(memberToIsolate);
    StepInterface isolateStep = OlapFilterExpressionFactory.newMatchMembersStep(members);
    DataItemStepMapping isolateCondition = new DataItemStepMapping();
    isolateCondition.setDataItem(dataItem);
    isolateCondition.setStep(isolateStep);
    
    // Extract the current filters
    QueryFilterSettings filterSettings = QueryFilterSettingsProcessor.extractFilterSettings(filterableQuery);

    // Remove the existing dataItem single-dimension category conditions
    Collection diStepConditions = filterSettings.getDataItemStepConditions();
    // Matching is by identity of the data item and by step type, so category filters on other
    // items, and other step kinds on this item, are kept.
    Collection origDataItemCategoryConditions = _extractCategoryConditionStepMappings(dataItem, diStepConditions);
    if (!CommonUtils.isEmpty(origDataItemCategoryConditions))
      diStepConditions.removeAll(origDataItemCategoryConditions); 
    
    // Add the new condition
    diStepConditions.add(isolateCondition);
    
    // Apply the filters
    QueryFilterSettingsProcessor.applyFilterSettings(filterableQuery, filterSettings);
  }
  
  /**
   * Returns a collection of the sub-collection of DataItemStepMappings that refer to the indicated 
   * DataItem and qualify as OLAP dimension category filters.
   * 
   * @param dataItem
   * @param dataItemStepMappings
   * @return the matching mappings, or an empty list if there are none
   */
  private static Collection _extractCategoryConditionStepMappings(DataItem dataItem, Collection dataItemStepMappings)
  {
    List outList = null;
    if (!CommonUtils.isEmpty(dataItemStepMappings))
    {
      Iterator stepMappingItor = dataItemStepMappings.iterator();
      while (stepMappingItor.hasNext())
      {
        DataItemStepMapping stepMapping = (DataItemStepMapping)stepMappingItor.next();
        // Identity comparison: an equal but distinct DataItem instance is not matched.
        if (dataItem == stepMapping.getDataItem() && isSingleDimensionCategoryFilterStep(stepMapping.getStep()))
        {
          // The list is created lazily on the first match.
          outList = CommonUtils.nonNull(outList);
          outList.add(stepMapping);
        }
      }
    }
    if (CommonUtils.isEmpty(outList))
      return Collections.EMPTY_LIST;

    return outList;
  }
}
