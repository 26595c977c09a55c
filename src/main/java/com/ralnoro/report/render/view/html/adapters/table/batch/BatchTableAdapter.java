/*
 * Batch variant of the relational table adapter. After the superclass builds the table composite,
 * it sets both page sizes of the inner TableView to -1 and installs a disabled menu bar. It also
 * replaces the retrieval policy with one built only from the data model's policy, so tuning
 * parameters and the requested page size have no effect here. createTransformationBean must run
 * before setupActions, which casts the bean to TableViewComposite.
 */
package com.ralnoro.report.render.view.html.adapters.table.batch;

import com.ralnoro.iquery.dataretrieval.QueryConnectorInterface;
import com.ralnoro.iquery.dataretrieval.RetrievalPolicy;
import com.ralnoro.report.render.models.tuning.TuningParametersInterface;
import com.ralnoro.report.render.util.AdapterUtils;
import com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException;
import com.ralnoro.report.render.view.html.adapters.table.TableAdapter;
import com.ralnoro.servlet.tbeans.dataselectors.html.ActionProviderMenuBar;
import com.ralnoro.servlet.tbeans.tableview.html.TableView;
import com.ralnoro.servlet.tbeans.tableview.html.TableViewComposite;

public class BatchTableAdapter
  extends TableAdapter
{
  protected void createTransformationBean()
    throws TransformationBeanCreationException
  {
    super.createTransformationBean();
    // The superclass bean must be a TableViewComposite that holds a TableView under
    // TABLEVIEW_TABLEDATA.
    TableView tableData = (TableView)((TableViewComposite)getTransformationBean()).getComponent("TABLEVIEW_TABLEDATA");
    
    // These values are set after the superclass has built the view, so they replace any page sizes
    // it configured.
    tableData.setRowPageSize(-1);
    tableData.setColumnPageSize(-1);
  }
  
  public void setupActions()
  {
    TableViewComposite component = (TableViewComposite)getTransformationBean();
    
    ActionProviderMenuBar menuBar = (ActionProviderMenuBar)component.getComponent("TABLEVIEW_MENUBAR");
    // The relational menu bar is registered as disabled under RELATIONAL_MENUBAR_SUPPORT and
    // SELECTOR_AREA.
    AdapterUtils.setupDisabledMenuBar(menuBar, component.getActionProvider(), "RELATIONAL_MENUBAR_SUPPORT", "SELECTOR_AREA");
  }
  
  protected RetrievalPolicy getRetrievalPolicy(TuningParametersInterface tuningParameters, int pageSize)
  {
    QueryConnectorInterface rdm = getReportDataModel();
    // tuningParameters and pageSize are ignored. The new policy is constructed from the data
    // model's current retrieval policy, so every call builds a fresh object from the same source.
    return new RetrievalPolicy(rdm.getRetrievalPolicy());
  }
}
