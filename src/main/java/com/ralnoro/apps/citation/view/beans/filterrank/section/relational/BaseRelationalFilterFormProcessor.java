package com.ralnoro.apps.citation.view.beans.filterrank.section.relational;

import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankException;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankUtil;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.expr.relational.DataItemFormattingExpression;
import com.ralnoro.iquery.metadata.serverprop.FunctionNameID;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Shared steps of the processors that build relational filter expressions from filter forms and
 * read them back.
 */
public abstract class BaseRelationalFilterFormProcessor {

  /**
   * The item as compared: its formatted text, or its raw value (a character item without a
   * format is then compared raw as well).
   */
  protected static ExpressionInterface buildDataItemExpression(DataItem dataItem, boolean isFormatted) {
    DataItemFormattingExpression diFormatRep = new DataItemFormattingExpression();
    diFormatRep.setDataItem(dataItem);
    diFormatRep.setIsFormatted(isFormatted);
    // False, so a character item with no format is compared by its raw value even when isFormatted
    // is true.
    diFormatRep.setIsCharacterFormattedWhenNoFormat(false);
    return diFormatRep;
  }

  /** Upcase both sides when the user asked to ignore case and the model has UPCASE. */
  protected static boolean isUpcaseTransformationOK(ExpressionInterface expression, BusinessModel businessModel,
      BaseEditFilterForm filterForm) {
    // Both must hold: UPCASE is used only where the model reports it supported, even if the user
    // asked to ignore case.
    return filterForm.isIgnoreCase() && FilterRankUtil.isFunctionSupported(businessModel, FunctionNameID.UPCASE);
  }

  /** Strip both sides when white space is ignored and the database accepts strip here. */
  protected static boolean isStripTransformationOK(ExpressionInterface expression, BusinessModel businessModel,
      BaseEditFilterForm filterForm) {
    // Checked against this particular expression, not only the model, since strip may be allowed
    // for some expressions and not for others.
    return filterForm.isIgnoreWhitespace() && FilterRankUtil.isStripExpressionAllowed(expression, businessModel);
  }

  /**
   * The raw values of a list of value expressions, in order. A value that cannot be read is
   * logged and left out.
   */
  protected static List getConstantExpressionValues(List valueExpressions, SessionScopeManager sessionManager) {
    // A null list gives an empty list, never null.
    List values = new ArrayList(valueExpressions == null ? 0 : valueExpressions.size());
    if (valueExpressions == null) return values;
    for (Iterator it = valueExpressions.iterator(); it.hasNext();) {
      try {
        // A value that fails is skipped and the rest are still read. The result can therefore be
        // shorter than the input, and positions need not line up with it.
        values.add(FilterRankUtil.extractRawValueExpression((ExpressionInterface) it.next()));
      } catch (FilterRankException exc) {
        getLog(sessionManager).log(Log.WARN, exc);
      }
    }
    return values;
  }

  /** The session's locale, or the default one without a session. */
  protected static Locale getLocale(SessionScopeManager sessionManager) {
    // Callers may pass a null session; the JVM default locale is used then.
    return sessionManager != null ? sessionManager.getLocale() : Locale.getDefault();
  }

  protected static L10N getResourceBundle(SessionScopeManager sessionManager) {
    return L10N.getL10N(getLocale(sessionManager));
  }

  protected static Log getLog(SessionScopeManager sessionManager) {
    // Without a session the log comes from the session-independent source, so this works with a
    // null manager too.
    return sessionManager != null ? sessionManager.getLog(BaseRelationalFilterFormProcessor.class)
        : SessionScopeManager.getLogWOSession(BaseRelationalFilterFormProcessor.class);
  }
}
