package com.ralnoro.apps.citation.view.tbeans.html.adapters;

import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.model.user.UserPreferences;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.reportmanagement.WRSPreviewDataHints;
import com.ralnoro.apps.citation.view.tbeans.util.ActionUtil;
import com.ralnoro.apps.citation.view.util.ViewUtils;
import com.ralnoro.report.render.view.html.adapters.DataException;
import com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException;
import com.ralnoro.report.render.view.html.adapters.table.TableAdapter;
import com.ralnoro.report.render.view.html.hints.ReportHintsInterface;
import com.ralnoro.servlet.tbeans.tableview.html.TableView;
import com.ralnoro.servlet.tbeans.tableview.html.TableViewComposite;

import java.util.Locale;

/**
 * The custom TableAdapter used to render Citation report data preview.  The
 * menubar is hidden, the table view is row and column paged and actions in
 * the column header area are disabled.
 */

public class CitationDataPreviewTableAdapter extends TableAdapter
{
  /**
   * Extracts the TableView bean from the TransformationBean
   * 
   * @return TableView
   */
  protected TableView getTableView()
  {
    final TableViewComposite composite = (TableViewComposite) getTransformationBean();
    if (composite != null)
    {
      return (TableView) composite.getComponent("TABLEVIEW_TABLEDATA");
    }
    return null;
  }

  /**
   * Only registers the adapter; bean customization waits for prepareData, where the data has been
   * prepared.
   */
  protected void createTransformationBean() throws TransformationBeanCreationException
  {
    super.createTransformationBean();
    ReportHintsInterface reportHints = getReportSession().getReportHints();
    if(reportHints instanceof WRSPreviewDataHints)
    {
      WRSPreviewDataHints pdHints = (WRSPreviewDataHints)reportHints;
      pdHints.setTableAdapter(this);
    }
  }

  public void prepareData() throws DataException
  {
    super.prepareData();

    final TableViewComposite composite = (TableViewComposite) getTransformationBean();
    // menubar is hidden
    composite.getComponent("TABLEVIEW_MENUBAR").setVisible(false);
    
    final TableView tableView = getTableView();
    tableView.setRowPageSize(UserPreferences.getPreviewDataMaxRows());
    tableView.setColumnPageSize(UserPreferences.getPreviewDataMaxCols());


    disableActions(composite);
  }

  /**
   * Disables column header actions
   * @param composite - TableViewComposite
   */
  private void disableActions(TableViewComposite composite)
  {
    ActionUtil.preventActions(getTableView(), "COLUMN_HEADER_AREA");
    
    try{
      // A failure to restyle disabled actions is logged and does not stop the navigation-bar text
      // update.
      toggleDisabledActionsStyles();
    }catch(Exception e){
      Log log = SessionScopeManager.getLogWOSession(this);
      log.log(Log.INFO, e);
    }
    
    // append label to row and column navs
    HttpActionProvider ap = composite.getActionProvider();
    // Navigation labels are localized with the report session's locale.
    Locale locale = getReportSession().getLocale();
    ViewUtils.updateRowNavigationBarText(ap, locale);
    ViewUtils.updateColumnNavigationBarText(ap, locale);
  }
}
