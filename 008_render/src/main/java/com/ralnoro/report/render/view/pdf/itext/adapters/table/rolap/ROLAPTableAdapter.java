package com.ralnoro.report.render.view.pdf.itext.adapters.table.rolap;

import com.ralnoro.report.render.models.ReportDataModelInterface;
import com.ralnoro.report.render.util.AdapterUtils;
import com.ralnoro.report.render.view.pdf.itext.adapters.DataException;
import com.ralnoro.report.render.view.pdf.itext.adapters.table.olap.OLAPTableAdapter;

import java.util.List;

/**
 * Adapter for relational OLAP tables; it reuses the OLAP table preparation and only adds the dual
 * item request and the ROLAP flag.
 */
public class ROLAPTableAdapter extends OLAPTableAdapter
{

   /**
    * Requests the dual items for the selected items of the business query
    * and then prepares the data.
    *
    * @param reportDataModel the ReportDataModel that the data will be hooked to
    * @throws DataException if an error occurs adapting the data of a report
    */
   public void prepareData(ReportDataModelInterface reportDataModel)
      throws DataException
   {
      List selectedItems = getBusinessQuery().getSelectedItems();
      // Dual items are requested before the superclass runs, so they are in the variable map when
      // the OLAP preparation reads it.
      AdapterUtils.requestDualItems(selectedItems, _variableMap);

      super.prepareData(reportDataModel);
   }

   /**
    * Always true here, so shared OLAP code can take its relational branches.
    */
   protected boolean isROLAP()
   {
      return true;
   }

}
