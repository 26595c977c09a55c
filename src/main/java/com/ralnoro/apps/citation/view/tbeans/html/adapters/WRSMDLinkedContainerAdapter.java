/*
 * Adapts a linked container so that its drill-state (breadcrumb) component gets two actions,
 * drill-to-level and drill-to-member, registered on the drill-state area. Setup runs only when
 * CitationAdapterUtils finds report action managers for this adapter. Those managers supply the
 * linked-container action manager that both builds and registers the actions.
 */
package com.ralnoro.apps.citation.view.tbeans.html.adapters;

import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException;
import com.ralnoro.report.render.view.html.adapters.band.MDLinkedContainerAdapter;
import com.ralnoro.report.render.view.html.beans.MDLinkedContainer;
import com.ralnoro.servlet.tbeans.olaptableview.html.OLAPDrillState;

public class WRSMDLinkedContainerAdapter extends MDLinkedContainerAdapter
{
  private MDLinkedContainer getMDLinkedContainer()
  {
    return (MDLinkedContainer)getTransformationBean();
  }

  /**
   * Returns null while no bean has been created.
   */
  private OLAPDrillState _getBreadCrumbComponent()
  {
    MDLinkedContainer linkedContainer = getMDLinkedContainer();
    if (linkedContainer == null) {
      return null;
    }

    return linkedContainer.getDrillState();
  }

  protected void createTransformationBean()
    throws TransformationBeanCreationException
  {
    super.createTransformationBean();
  }

  private boolean isActionable() {
    return CitationAdapterUtils.getReportActionManagers(this) != null;
  }

  /**
   * Skips all registration when no action managers are found, so the breadcrumb then gets no
   * actions from this adapter.
   */
  public void setupActions() {
    if (isActionable())
      _setupBreadcrumbComponentActions();
  }

  private void _setupBreadcrumbComponentActions()
  {
    OLAPDrillState breadcrumbComponent = _getBreadCrumbComponent();

    ActionManagers actionManagers = CitationAdapterUtils.getReportActionManagers(this);

    LinkedContainerActionManager actionManager = actionManagers.getLinkedContainerActionManager();

    HttpAction drillToLevelAction = actionManager.getBreadcrumbDrillToLevelAction(this);

    // Both actions share one area and one target component; the level action is registered first,
    // then the member action.
    actionManager.registerAction(this, drillToLevelAction, "DRILL_STATE_AREA", breadcrumbComponent);

    HttpAction drillToMemberAction = actionManager.getBreadcrumbDrillToMemberAction(this);

    actionManager.registerAction(this, drillToMemberAction, "DRILL_STATE_AREA", breadcrumbComponent);
  }
}
