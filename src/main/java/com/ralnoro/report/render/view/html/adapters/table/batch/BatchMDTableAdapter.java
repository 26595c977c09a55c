/*
 * Batch variant of the multidimensional table adapter. After the superclass builds the table
 * composite, it sets the inner table's row and column page sizes to -1 and installs a disabled
 * menu bar. setupActions depends on createTransformationBean having already produced an
 * OLAPTableViewComposite.
 */
package com.ralnoro.report.render.view.html.adapters.table.batch;

import com.ralnoro.report.render.util.AdapterUtils;
import com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException;
import com.ralnoro.report.render.view.html.adapters.table.MDTableAdapter;
import com.ralnoro.servlet.tbeans.dataselectors.html.ActionProviderMenuBar;
import com.ralnoro.servlet.tbeans.olaptableview.html.OLAPTableView;
import com.ralnoro.servlet.tbeans.olaptableview.html.OLAPTableViewComposite;

public class BatchMDTableAdapter
  extends MDTableAdapter
{
  protected void createTransformationBean()
    throws TransformationBeanCreationException
  {
    super.createTransformationBean();
    // The cast requires the superclass bean to be an OLAPTableViewComposite that holds an
    // OLAPTableView under OLAPTABLEVIEW_TABLEDATA.
    OLAPTableView mdTableView = (OLAPTableView)((OLAPTableViewComposite)getTransformationBean()).getComponent("OLAPTABLEVIEW_TABLEDATA");
    
    // Both page sizes are overridden only after the superclass has finished configuring the view,
    // so these values take the place of whatever it set.
    mdTableView.setRowPageSize(-1);
    mdTableView.setColumnPageSize(-1);
  }
  
  public void setupActions()
  {
    OLAPTableViewComposite component = (OLAPTableViewComposite)getTransformationBean();
    
    ActionProviderMenuBar menuBar = (ActionProviderMenuBar)component.getComponent("OLAPTABLEVIEW_MENUBAR");
    // The menu bar is registered as disabled under OLAP_MENUBAR_SUPPORT and SELECTOR_AREA through
    // the composite's own action provider.
    AdapterUtils.setupDisabledMenuBar(menuBar, component.getActionProvider(), "OLAP_MENUBAR_SUPPORT", "SELECTOR_AREA");
  }
}
