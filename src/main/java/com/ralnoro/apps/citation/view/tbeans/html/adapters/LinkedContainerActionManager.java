/*
 * Adds breadcrumb drill actions to the report element action manager by delegating to a breadcrumb
 * manager. That manager is created on first use, reused afterwards and closed before the parent
 * closes. Whether those actions are enabled depends on the session's OLAP drill capability.
 */
package com.ralnoro.apps.citation.view.tbeans.html.adapters;

import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.apps.citation.model.user.Capabilities;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;

public class LinkedContainerActionManager extends ReportElementActionManager
{
  private BreadcrumbActionManager _breadcrumbManager;

  LinkedContainerActionManager(SessionScopeManager sessionManager)
  {
    super(sessionManager);
    this._breadcrumbManager = null;
  }

  public void close()
  {
    if (this._breadcrumbManager != null)
    {
      this._breadcrumbManager.close();
      this._breadcrumbManager = null;
    }
    super.close();
  }

  /**
   * Once close has cleared the field, the next request builds a new manager.
   */
  private BreadcrumbActionManager _getBreadcrumbActionManager()
  {
    if (this._breadcrumbManager == null)
      this._breadcrumbManager = new BreadcrumbActionManager(getSessionScopeManager());
    return this._breadcrumbManager;
  }

  /**
   * The adapter argument is not consulted. The result depends only on the session capabilities,
   * which are read again on each call.
   */
  private boolean shouldBreadcrumbActionBeEnabled(VisualAdapterInterface adapter)
  {
    Capabilities capabilities = getSessionScopeManager().getCapabilities();
    return capabilities.isOLAPDrillAllowed();
  }

  public HttpAction getBreadcrumbDrillToLevelAction(VisualAdapterInterface adapter)
  {
    return _getBreadcrumbActionManager().getDrillToLevelAction(adapter, shouldBreadcrumbActionBeEnabled(adapter));
  }

  public HttpAction getBreadcrumbDrillToMemberAction(VisualAdapterInterface adapter)
  {
    return _getBreadcrumbActionManager().getDrillToMemberAction(adapter, shouldBreadcrumbActionBeEnabled(adapter));
  }
}
