package com.ralnoro.report.output.management.batch.view.html.adapters.table;

import com.ralnoro.actionprovider.ActionProviderViewInterface;
import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException;
import com.ralnoro.report.render.view.html.adapters.table.OLAPTableViewStyleApplier;
import com.ralnoro.report.render.view.html.adapters.table.ROLAPTableAdapter;
import com.ralnoro.servlet.tbeans.dataselectors.html.ActionProviderMenuBar;
import com.ralnoro.servlet.tbeans.olaptableview.html.OLAPTableView;
import com.ralnoro.servlet.tbeans.olaptableview.html.OLAPTableViewComposite;

/**
 * The batch version of an ROLAPTableAdapter that disables actions and paging.
 * 
 */
public class BatchROLAPTableAdapter extends ROLAPTableAdapter
{
    /**
     * Invokes the super method and then makes changes to the transformation bean. Turns off paging
     * and data update for columns and rows.
     */

    protected void createTransformationBean() throws TransformationBeanCreationException
    {
        super.createTransformationBean();

        // Get the composite bean
        OLAPTableViewComposite tbMD = (OLAPTableViewComposite)getTransformationBean();

        // Get table bean from the composite transformation bean
        OLAPTableView tbTable = (OLAPTableView)tbMD
            .getComponent("OLAPTABLEVIEW_TABLEDATA");

        // Turn off paging and data update for columns and rows
        tbTable.setRowPageSize(-1);
        tbTable.setColumnPageSize(-1);
        tbTable.setFormEnabled(false);
    }

    /**
     * Applies the inherited styles and then the resized cell sizes for column and row header
     * groupings.
     * 
     * @param ve
     *            the model element
     * @exception TransformationBeanCreationException
     */
    public void applyStyles(ViewElement ve) throws TransformationBeanCreationException
    {
        super.applyStyles(ve);
        Table romTable = (Table)getViewElement();
        OLAPTableViewComposite tbComposite = (OLAPTableViewComposite)getTransformationBean();
        OLAPTableViewStyleApplier styleApplier = getStyleApplier();

        /* Set the widths for any cells that have been resized */
        BatchMDTableAdapterUtils.applyResizedWidthsToTableStyles(romTable, tbComposite,
            styleApplier);
    }

    /**
     * No user actions for batch requests.
     */

    public void setupActions()
    {
        // Retrieve the composite transformation bean
        OLAPTableViewComposite tbMD = (OLAPTableViewComposite)getTransformationBean();

        // Hide the ActionProviderMenuBar
        ActionProviderMenuBar menubar = (ActionProviderMenuBar)tbMD
            .getComponent("OLAPTABLEVIEW_MENUBAR");
        menubar.setVisible(false);

        // Disable the header area action
        HttpActionProvider ap = tbMD.getActionProvider();
        ActionProviderViewInterface tbTable = (ActionProviderViewInterface)tbMD
            .getComponent("OLAPTABLEVIEW_TABLEDATA");
        disableHeaderAreaAction(ap, "OLAP_TABLEVIEW_SUPPORT", tbTable);

    }
}
