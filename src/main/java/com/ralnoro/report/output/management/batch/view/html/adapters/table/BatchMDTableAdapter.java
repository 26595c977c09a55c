package com.ralnoro.report.output.management.batch.view.html.adapters.table;

import com.ralnoro.actionprovider.ActionProviderViewInterface;
import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException;
import com.ralnoro.report.render.view.html.adapters.table.MDTableAdapter;
import com.ralnoro.report.render.view.html.adapters.table.OLAPTableViewStyleApplier;
import com.ralnoro.servlet.tbeans.dataselectors.html.ActionProviderMenuBar;
import com.ralnoro.servlet.tbeans.olaptableview.html.OLAPTableView;
import com.ralnoro.servlet.tbeans.olaptableview.html.OLAPTableViewComposite;

/**
 * Batch variant of the multi-dimensional table adapter: no paging, no form updates and no header
 * actions, and resized widths from the model are kept.
 */
public class BatchMDTableAdapter extends MDTableAdapter
{
    /**
     * Invokes the super method and then makes changes to the transformation bean. Turns off paging
     * and data update for columns and rows.
     */

    protected void createTransformationBean() throws TransformationBeanCreationException
    {
        // The super call has to come first; it creates the composite that is fetched and changed
        // below.
        super.createTransformationBean();

        // Get the composite bean
        OLAPTableViewComposite tbMD = (OLAPTableViewComposite)getTransformationBean();

        // Get table bean from the composite transformation bean
        OLAPTableView tbTable = (OLAPTableView)tbMD
            .getComponent("OLAPTABLEVIEW_TABLEDATA");

        // Turn off paging and data update  for columns and rows
        tbTable.setRowPageSize(-1);
        tbTable.setColumnPageSize(-1);
        // With the form disabled, the table cannot post data updates back from the static batch
        // output.
        tbTable.setFormEnabled(false);
    }

    /**
     * Applies the inherited styles and then the resized cell sizes for column and row header
     * groupings.
     * 
     * @param viewElement
     *            the model element
     * @exception TransformationBeanCreationException
     */
    public void applyStyles(ViewElement viewElement)
        throws TransformationBeanCreationException
    {
        // Inherited styles go on first, so the resized widths added afterwards are not replaced by
        // them.
        super.applyStyles(viewElement);
        // This cast depends on the view element of this adapter always being a table.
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
        // Hiding leaves the component in place, so code that looks it up by name still finds it.
        menubar.setVisible(false);

        // Disable the header area action
        HttpActionProvider ap = tbMD.getActionProvider();
        ActionProviderViewInterface tbTable = (ActionProviderViewInterface)tbMD
            .getComponent("OLAPTABLEVIEW_TABLEDATA");
        // Header cells would otherwise render actions that cannot run in a batch request.
        disableHeaderAreaAction(ap, "OLAP_TABLEVIEW_SUPPORT", tbTable);
    }
}
