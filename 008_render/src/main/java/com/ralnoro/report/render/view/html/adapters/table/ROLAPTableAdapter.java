package com.ralnoro.report.render.view.html.adapters.table;

import com.ralnoro.report.render.util.AdapterUtils;
import com.ralnoro.report.render.view.html.adapters.DataException;
import com.ralnoro.rpf.Context;
import com.ralnoro.servlet.tbeans.olaptableview.html.OLAPTableView;
import com.ralnoro.servlet.tbeans.olaptableview.html.OLAPTableViewComposite;

import java.util.List;
import java.util.Map;

/**
 * An adapter to produce a MDTableView component from a ROLAP table in the report model.
 */
public class ROLAPTableAdapter extends MDTableAdapter {

  public void prepareData() throws DataException {
    // The composite is assumed to hold the table under "OLAPTABLEVIEW_TABLEDATA"; the cast fails
    // otherwise.
    OLAPTableView ot = (OLAPTableView) ((OLAPTableViewComposite) getTransformationBean()).getComponent("OLAPTABLEVIEW_TABLEDATA");
    List si = _businessQuery.getSelectedItems();
    Context rCtx = ot.getRulesContext();
    // Dual items are requested only when a rules context exists, and before super.prepareData so
    // the query includes them.
    if (rCtx != null) {

      // Handle the rules context variables
      Map vars = buildVariableMap(rCtx);

      // Request the dual items
      AdapterUtils.requestDualItems(si, vars);
    }
    
    super.prepareData();
  }

}
