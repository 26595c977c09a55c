package com.ralnoro.apps.citation.view.tbeans.html.adapters;

import com.ralnoro.apps.citation.model.report.ReportUtil;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;
import com.ralnoro.report.render.view.html.adapters.factory.TextAdapterFactory;

/**
 * Makes the AJAX text adapter of the report viewer.
 */
public class WRSAjaxViewTextAdapterCreator extends TextAdapterFactory
{
  public VisualAdapterInterface createAdapter(ViewElement element)
  {
    return (VisualAdapterInterface) initialize(element, new WRSAjaxTextAdapter());
  }

  /** Sets the script generation of the element's session on the new adapter (as the graph creator does). */
  static AjaxAdapterInterface initialize(ViewElement element, AjaxAdapterInterface adapter)
  {
    // The session comes from the element. With no session manager or no helper, the adapter is
    // returned untouched, without script generation.
    SessionScopeManager ssm = ReportUtil.getSessionScopeManager(element);
    if (ssm != null && ssm.getAdapterFactoryHelper() != null)
    {
      ((AdapterFactoryHelper) ssm.getAdapterFactoryHelper()).initialize(adapter);
    }
    // Always the same object that was passed in, so callers can cast it back to the type they
    // created.
    return adapter;
  }
}
