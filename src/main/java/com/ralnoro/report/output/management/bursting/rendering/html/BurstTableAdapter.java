/*
 * Builds the parent's table transformation bean, then turns off every action on the table-data
 * view inside the resulting composite.
 */
package com.ralnoro.report.output.management.bursting.rendering.html;

import com.ralnoro.report.output.management.batch.view.html.adapters.table.BatchTableAdapter;
import com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException;
import com.ralnoro.servlet.tbeans.tableview.html.TableView;
import com.ralnoro.servlet.tbeans.tableview.html.TableViewComposite;

public class BurstTableAdapter extends BatchTableAdapter
{
    
    /**
     * Create a TransformationBean for a TableView component with all
     * actions hidden.
     */
    public void createTransformationBean()
            throws TransformationBeanCreationException
    {
        // Construction goes through prepareTransformationBean, so a subclass overriding that hook
        // changes how the bean is built while the action hiding below still runs.
        prepareTransformationBean();
        // The casts assume the bean is a TableViewComposite holding a TableView under
        // "TABLEVIEW_TABLEDATA"; anything else throws ClassCastException.
        TableViewComposite tableViewComposite =
            (TableViewComposite)getTransformationBean();
        TableView tableView =
            (TableView)(tableViewComposite
                .getComponent("TABLEVIEW_TABLEDATA"));

        tableView.setAllActionsVisible(false);
    }

    protected void prepareTransformationBean()
            throws TransformationBeanCreationException
    {
        super.createTransformationBean();
    }

}
