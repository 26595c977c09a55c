/*
 * Decides whether a relational filter condition compares formatted values rather than raw ones. It
 * checks, in order, the formatting expressions the condition references, then PUT function calls
 * over data items, then an explicit override on the condition, and last any data item that forces
 * formatting. The first check that reaches a verdict returns, so earlier checks take precedence
 * over later ones.
 */
package com.ralnoro.apps.citation.model.iq.data2.filterrank;

import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.expr.FunctionCall;
import com.ralnoro.iquery.metadata.expr.relational.DataItemFormattingExpression;
import com.ralnoro.iquery.metadata.expr.relational.RelationalConditionalExpression;
import com.ralnoro.iquery.metadata.serverprop.Function;
import com.ralnoro.iquery.metadata.serverprop.FunctionNameID;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class FilterFormattingHelper
{
  public static final String SASFORMAT_DOLLAR_DOT = "$.";
  public static final String SASFORMAT_BEST_DOT = "BEST.";

  public static boolean isFormattedDataItemComparison(RelationalConditionalExpression conditional)
  {
    // If any formatting expressions are present, they alone decide the result: true only when
    // every one of them is formatted, whatever the later checks would say.
    Collection diFormatExpressions = DataUtils.getReferencedItems(conditional, DataItemFormattingExpression.class, 65535);
    if (!CommonUtils.isEmpty(diFormatExpressions))
    {
      Iterator difeItor = diFormatExpressions.iterator();
      while (difeItor.hasNext())
      {
        DataItemFormattingExpression dife = (DataItemFormattingExpression)difeItor.next();
        if (!dife.isFormatted())
          return false;
      }
      return true;
    }
    
    Collection functionCalls = DataUtils.getReferencedItems(conditional, FunctionCall.class, 65535);
    if (!CommonUtils.isEmpty(functionCalls))
    {
      Iterator fcItor = functionCalls.iterator();
      while (fcItor.hasNext())
      {
        FunctionCall fc = (FunctionCall)fcItor.next();
        Function function = fc.getFunction();
        // Only a PUT call with at least one DataItem argument counts as formatted; other PUT calls
        // and other functions fall through to the override check.
        if (function != null && FunctionNameID.PUT.equals(function.getFunctionNameID()))
        {
          List putArgs = fc.getArguments();
          if (putArgs != null)
          {
            Iterator putArgItor = putArgs.iterator();
            while (putArgItor.hasNext())
            {
              if (putArgItor.next() instanceof DataItem)
                return true;
            }
          }
        }
      }
    }
    
    // The override is consulted only when neither expression check settled the result.
    if (conditional.isFormattingForcedOverridden())
      return conditional.getFormattingForcedOverrideValue();

    List dataItems = conditional.getResources(DataItem.class, 65535);
    if (dataItems != null)
    {
      Iterator diItor = dataItems.iterator();
      while (diItor.hasNext())
      {
        DataItem dataItem = (DataItem)diItor.next();
        if (dataItem.isFormattingForced())
          return true;
      }
    }

    // Reached when nothing is formatted, forced or overridden, including when the condition
    // references no data items at all.
    return false;
  }
}
