package com.ralnoro.apps.citation.model.iq.data2.filterrank;

import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemActionType;
import com.ralnoro.iquery.metadata.business.step.olap.BusinessQueryDataBasedFilter;
import com.ralnoro.iquery.metadata.business.step.olap.BusinessQueryRankFilter;
import com.ralnoro.iquery.metadata.business.step.olap.DataItemMemberFilter;
import com.ralnoro.iquery.metadata.business.step.olap.DataItemRankFilter;
import com.ralnoro.iquery.metadata.business.step.StepInterface;
import com.ralnoro.iquery.metadata.expr.ComparisonOperator;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.expr.OLAPMemberStringExpression;
import com.ralnoro.iquery.metadata.expr.StringExpression;
import com.ralnoro.iquery.metadata.expr.olap.DataBasedFilterExpression;
import com.ralnoro.iquery.metadata.expr.olap.DataBasedFilterExpression_Between;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Makes the expressions and steps of OLAP filters.
 */
public class OlapFilterExpressionFactory
{
  /** Member filter type of a filter that keeps the listed members (type 1 is a range). */
  private static final int MEMBER_FILTER_TYPE_IN = 0;

  /** An expression holding the text as it is (a member's unique name or a value). */
  public static ExpressionInterface newStringExpression(String text)
  {
    StringExpression rval = new StringExpression();
    rval.setText(text);
    return rval;
  }

  /**
   * A member filter step that keeps just the given members.
   * @param members the member expressions to keep
   */
  public static StepInterface newMatchMembersStep(List members)
  {
    // Same as passing negated as false.
    return new MemberFilterStep(members, MEMBER_FILTER_TYPE_IN, false);
  }

  public static StepInterface newMatchMembersStep(List members, boolean negated)
  {
    return new MemberFilterStep(members, MEMBER_FILTER_TYPE_IN, negated);
  }

  /**
   * A member of a dimension, by its unique name, with its display label and the display labels
   * of its ancestors.
   */
  public static ExpressionInterface newMemberIdentifierExpression(String uniqueName, String label, String[] parentPathLabels)
  {
    // The unique name becomes the expression text; the labels are kept beside it.
    MemberExpression rval = new MemberExpression(label, parentPathLabels);
    rval.setText(uniqueName);
    return rval;
  }

  /**
   * Keeps the members of the data item whose values, at the qualifying members, compare with
   * the value.
   */
  public static ExpressionInterface newDataBasedComparisonExpression(DataItem whatToFilter, List qualifiers,
                                                                     ComparisonOperator operator, ExpressionInterface value)
  {
    DataBasedFilterExpression rval = new DataBasedFilterExpression();
    rval.setWhatToFilter(whatToFilter);
    // Copied, so later changes to the caller's list do not reach the expression. A null list
    // throws NullPointerException.
    rval.setLeftExpression(new ArrayList(qualifiers));
    rval.setComparisonOperator(operator);
    // singletonList cannot be changed, so it is wrapped to give the expression a changeable
    // one-element list.
    rval.setRightExpression(new ArrayList(Collections.singletonList(value)));
    return rval;
  }

  /**
   * Keeps (or, negated, drops) the members of the data item whose values, at the qualifying
   * members, lie between min and max.
   */
  public static ExpressionInterface newDataBasedBetweenCondition(DataItem whatToFilter, List qualifiers,
                                                                 ExpressionInterface min, ExpressionInterface max, boolean negated)
  {
    DataBasedFilterExpression_Between rval = new DataBasedFilterExpression_Between();
    rval.setWhatToFilter(whatToFilter);
    rval.setWhatToCompare(new ArrayList(qualifiers));
    // Each bound is a changeable one-element list, built the same way as the right side of a
    // comparison.
    rval.setLowerBound(new ArrayList(Collections.singletonList(min)));
    rval.setUpperBound(new ArrayList(Collections.singletonList(max)));
    rval.setIsNegated(negated);
    return rval;
  }

  /** Keeps the rows (or columns) of the query whose values at the qualifiers compare with the value. */
  public static StepInterface newRowColumnFilterCondition(ExpressionInterface[] qualifiers, ComparisonOperator operator,
                                                          ExpressionInterface value)
  {
    // Arrays.asList is a fixed-size view of the array. The step copies it, so later writes to the
    // array do not reach the step. A null array throws NullPointerException.
    return new RowColumnFilterStep(Arrays.asList(qualifiers), operator, Collections.singletonList(value));
  }

  /**
   * Keeps the top or bottom members of the data item by their values at the qualifiers.
   * @param rankType 0 count, 1 percent
   * @param rankOrder 0 top, 1 bottom
   */
  public static StepInterface newDataBasedRanking(DataItem whatToRank, ExpressionInterface[] qualifiers, int rankType,
                                                  int amount, int rankOrder, boolean includeTies)
  {
    // Rank type and order are ints here, while the row and column rank takes them as strings.
    return new DataItemRankStep(Arrays.asList(qualifiers), rankType, amount, rankOrder, includeTies);
  }

  /**
   * Keeps the top or bottom rows (or columns) of the query by their values at the qualifiers.
   * @param rankOrder "Top" or "Bottom"
   * @param rankType "Count" or "Percent"
   */
  public static StepInterface newRowColumnRankCondition(ExpressionInterface[] qualifiers, String rankOrder, String rankType,
                                                        int amount, boolean includeTies)
  {
    return new RowColumnRankStep(Arrays.asList(qualifiers), rankOrder, rankType, amount, includeTies);
  }

  /** A dimension member named by its unique name (the text). */
  private static class MemberExpression extends StringExpression implements OLAPMemberStringExpression
  {
    private final String _displayLabel;
    private List _parentPathDisplayLabels;

    MemberExpression(String displayLabel, String[] parentPathDisplayLabels)
    {
      _displayLabel = displayLabel;
      // Null ancestor labels become an empty list, so a member built here never reports null
      // labels. The array is copied, not kept.
      _parentPathDisplayLabels = new ArrayList(Arrays.asList(parentPathDisplayLabels == null ? new String[0] : parentPathDisplayLabels));
    }

    public String getDisplayLabel()
    {
      return _displayLabel;
    }

    public Collection getParentPathDisplayLabels()
    {
      return _parentPathDisplayLabels;
    }

    public void setParentPathDisplayLabels(List labels)
    {
      // Copied. A null list throws NullPointerException.
      _parentPathDisplayLabels = new ArrayList(labels);
    }
  }

  /** A step that refers to no model resources. */
  private abstract static class BaseStep implements StepInterface
  {
    public List getResources(Class type, int depth)
    {
      // Empty whatever the type and depth asked for.
      return Collections.EMPTY_LIST;
    }
  }

  private static class RowColumnFilterStep extends BaseStep implements BusinessQueryDataBasedFilter
  {
    private final List _left;
    private final ComparisonOperator _operator;
    private final List _right;

    RowColumnFilterStep(List left, ComparisonOperator operator, List right)
    {
      // Both sides are copied. The getters hand out these copies themselves, so changes made
      // through a getter change the step.
      _left = new ArrayList(left);
      _operator = operator;
      _right = new ArrayList(right);
    }

    public List getLeftExpression()
    {
      return _left;
    }

    public ComparisonOperator getOperator()
    {
      return _operator;
    }

    public List getRightExpression()
    {
      return _right;
    }
  }

  private static class DataItemRankStep extends BaseStep implements DataItemRankFilter
  {
    private final List _qualifiers;
    private final int _rankType, _value, _rankOrder;
    private final boolean _includeTies;

    DataItemRankStep(List qualifiers, int rankType, int value, int rankOrder, boolean includeTies)
    {
      _qualifiers = new ArrayList(qualifiers);
      _rankType = rankType;
      _value = value;
      _rankOrder = rankOrder;
      _includeTies = includeTies;
    }

    public int getRankOrder()
    {
      return _rankOrder;
    }

    public List getRankQualifiers()
    {
      return _qualifiers;
    }

    public int getRankType()
    {
      return _rankType;
    }

    public int getValue()
    {
      return _value;
    }

    /** The ranking is by the qualifiers, not by named members. */
    public String getbyRankName()
    {
      // Both names are null, since the ranking is by the qualifiers only.
      return null;
    }

    public String[] getbyRankNames()
    {
      return null;
    }

    public boolean isIncludeTies()
    {
      return _includeTies;
    }

    /** The measure it ranks by, which makes it a measure based condition. */
    public List getResources(Class type, int depth)
    {
      // A copy is filtered, so _qualifiers keeps every qualifier. Only qualifiers of the asked
      // type come back, and depth is ignored.
      List rval = new ArrayList(_qualifiers);
      rval.removeIf(q -> !type.isInstance(q));
      return rval;
    }
  }

  private static class RowColumnRankStep extends BaseStep implements BusinessQueryRankFilter
  {
    private final List _qualifiers;
    private final String _rankOrder, _rankType;
    private final int _value;
    private final boolean _includeTies;

    RowColumnRankStep(List qualifiers, String rankOrder, String rankType, int value, boolean includeTies)
    {
      // Copied, as in the other steps. The rank order and type strings are stored as given,
      // unchecked.
      _qualifiers = new ArrayList(qualifiers);
      _rankOrder = rankOrder;
      _rankType = rankType;
      _value = value;
      _includeTies = includeTies;
    }

    /** "Top" or "Bottom". */
    public String getRankOrder()
    {
      return _rankOrder;
    }

    public List getRankQualifiers()
    {
      return _qualifiers;
    }

    /** "Count" or "Percent". */
    public Object getRankType()
    {
      return _rankType;
    }

    public int getValue()
    {
      return _value;
    }

    public boolean isIncludeTies()
    {
      return _includeTies;
    }
  }

  /** A member filter: keeps (or, negated, drops) the listed members. */
  private static class MemberFilterStep implements DataItemMemberFilter
  {
    private final List _memberNames;
    private final int _memberFilterType;
    private final boolean _negated;

    MemberFilterStep(List memberNames, int memberFilterType, boolean negated)
    {
      // Copied. The getter hands out this copy itself.
      _memberNames = new ArrayList(memberNames);
      _memberFilterType = memberFilterType;
      _negated = negated;
    }

    public DataItemActionType getActionType()
    {
      // The same action type whether or not the filter is negated.
      return DataItemActionType.STEP_MEMBER_FILTER;
    }

    public int getMemberFilterType()
    {
      return _memberFilterType;
    }

    public List getMemberNames()
    {
      return _memberNames;
    }

    public boolean isNegated()
    {
      return _negated;
    }

    /** The step refers to no model resources. */
    public List getResources(Class type, int depth)
    {
      // The same empty result BaseStep gives; this class does not extend it.
      return Collections.EMPTY_LIST;
    }
  }
}
