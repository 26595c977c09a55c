package com.ralnoro.apps.citation.view.tbeans.html.adapters;

import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.apps.citation.model.user.UserPreferences;
import com.ralnoro.apps.citation.view.beans.reportmanagement.WRSPreviewDataHints;
import com.ralnoro.apps.citation.view.tbeans.util.ActionUtil;
import com.ralnoro.apps.citation.view.util.ViewUtils;
import com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException;
import com.ralnoro.report.render.view.html.adapters.table.MDTableAdapter;
import com.ralnoro.report.render.view.html.hints.ReportHintsInterface;
import com.ralnoro.servlet.tbeans.TransformationInterface;
import com.ralnoro.servlet.tbeans.olaptableview.html.OLAPTableView;
import com.ralnoro.servlet.tbeans.olaptableview.html.OLAPTableViewComposite;

import java.util.Locale;

/**
 * The custom MDTableAdapter used to render Citation data preview.  The menubar
 * and drill state are hidden, the table view is row and column paged and
 * actions in the header, title and data cell areas are disabled.
 */

public class CitationDataPreviewMDTableAdapter extends MDTableAdapter
{  
  /**
   * Returns null until the transformation bean exists.
   */
  protected OLAPTableView getTableView()
  {    
    final OLAPTableViewComposite composite = (OLAPTableViewComposite)getTransformationBean();
    if (composite != null)
    {
      return (OLAPTableView)composite.getComponent("OLAPTABLEVIEW_TABLEDATA");
    }
    return null;
  }
  
  /**
   * Creates the transformation bean
   */
  @Override
  protected void createTransformationBean() throws TransformationBeanCreationException
  {
    // Must be set before super creates the bean so the base adapter builds it in preview mode.
    setPreviewOfData(true);
    super.createTransformationBean();
    final OLAPTableViewComposite composite = (OLAPTableViewComposite)getTransformationBean();
    // menubar is hidden if it exists

    final TransformationInterface menubar = composite.getComponent("OLAPTABLEVIEW_MENUBAR");
    if (menubar != null)
    {
      menubar.setVisible(false);
    }
    // breadcrumb is hidden if it exists
    final TransformationInterface breadcrumb = composite.getComponent("OLAPTABLEVIEW_DRILLSTATE");
    if (breadcrumb != null)
    {
      breadcrumb.setVisible(false);
    }
    // The table-data component is assumed present; if it is missing, the page-size calls throw
    // NullPointerException, while the menubar and drill state are checked for null.
    final OLAPTableView tableView = (OLAPTableView)composite.getComponent("OLAPTABLEVIEW_TABLEDATA");
    // Paging limits come from user preferences, so wide or long cubes are shown one page at a
    // time.
    tableView.setRowPageSize(UserPreferences.getPreviewDataMaxRows());
    tableView.setColumnPageSize(UserPreferences.getPreviewDataMaxCols());

    // Runs after the bean exists, because disableActions reads the table view through
    // getTransformationBean.
    disableActions(composite); 
    
    ReportHintsInterface reportHints = getReportSession().getReportHints();
    if(reportHints instanceof WRSPreviewDataHints)
    {
      WRSPreviewDataHints pdHints = (WRSPreviewDataHints)reportHints;
      // Registers this adapter with the preview hints so they can reach the table later.
      pdHints.setTableAdapter(this);
    }
  }
  /**
   * Disables actions in the header, title and data cell areas and updates the
   * row and column navigation bar text
   * 
   * @param composite -
   *          OLAPTableViewComposite
   */
  private void disableActions(OLAPTableViewComposite composite)
  {
    Locale locale = getReportSession().getLocale();
    HttpActionProvider ap = composite.getActionProvider();
    OLAPTableView tableView = getTableView();
    ActionUtil.preventActions(tableView, "COLUMN_HEADER_AREA");    
    ActionUtil.preventActions(tableView, "ROW_HEADER_AREA");
    ActionUtil.preventActions(tableView, "DATA_CELL_AREA");
    ActionUtil.preventActions(tableView, "ROW_TITLE_AREA");
    ActionUtil.preventActions(tableView, "COLUMN_TITLE_AREA");
    ViewUtils.updateRowNavigationBarText(ap, locale);
    ViewUtils.updateColumnNavigationBarText(ap, locale);
  }
}
