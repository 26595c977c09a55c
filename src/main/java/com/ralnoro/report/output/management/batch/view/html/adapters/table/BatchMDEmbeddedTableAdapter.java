package com.ralnoro.report.output.management.batch.view.html.adapters.table;

import com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException;
import com.ralnoro.report.render.view.html.adapters.table.MDEmbeddedTableAdapter;
import com.ralnoro.servlet.tbeans.dataselectors.html.ActionProviderMenuBar;
import com.ralnoro.servlet.tbeans.olaptableview.html.OLAPTableView;
import com.ralnoro.servlet.tbeans.olaptableview.html.OLAPTableViewComposite;

/**
 * Batch variant of the embedded multi-dimensional table adapter: no paging and no menu bar, so the
 * whole table is rendered at once.
 */
public class BatchMDEmbeddedTableAdapter extends MDEmbeddedTableAdapter 
{ 
    /**
     * Invokes the super method and then makes changes to the transformation bean. Turns off paging for columns and rows.
     */

    protected void createTransformationBean() throws TransformationBeanCreationException
    {
        // The super call must run first; it builds the composite bean that the rest of this method
        // reads back and changes.
        super.createTransformationBean();

        // Get the composite bean
        OLAPTableViewComposite tbMD = 
            (OLAPTableViewComposite)getTransformationBean();
        
        // Get table bean from the composite transformation bean    
        OLAPTableView tbTable =
            (OLAPTableView)tbMD.getComponent("OLAPTABLEVIEW_TABLEDATA");
        
        // Turn off paging for columns and rows
        tbTable.setRowPageSize(-1);
        // A page size of -1 turns paging off, so every row and column is written into the single
        // batch output.
        tbTable.setColumnPageSize(-1);
    }

    /**
     * No user actions for an embedded multi-dimensional table in a batch context.
     */

    public void setupActions()
    {        
        // Retrieve the composite transformation bean 
        OLAPTableViewComposite tbMD = (OLAPTableViewComposite)getTransformationBean();

        // Hide the ActionProviderMenuBar
        ActionProviderMenuBar menubar = (ActionProviderMenuBar)tbMD.getComponent("OLAPTABLEVIEW_MENUBAR");
        // The menu bar stays in the composite but is hidden, because a batch context has no user
        // to act on it.
        menubar.setVisible(false);
    }

}
