package com.ralnoro.apps.citation.view.tbeans.html.adapters;

import com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException;
import com.ralnoro.report.render.view.html.adapters.table.MDEmbeddedTableAdapter;
import com.ralnoro.servlet.tbeans.olaptableview.html.OLAPTableView;
import com.ralnoro.servlet.tbeans.olaptableview.html.OLAPTableViewComposite;

/**
 * The viewer's adapter of a crosstab embedded in another element: the table is shown whole, not
 * a page at a time.
 */
public class CitationMDEmbeddedTableAdapter extends MDEmbeddedTableAdapter {

    protected void createTransformationBean() throws TransformationBeanCreationException {
        super.createTransformationBean();
        // Runs after the base class has made the composite. The casts fail if the bean is not an
        // OLAP composite or lacks the table data component.
        OLAPTableView tableView = (OLAPTableView) ((OLAPTableViewComposite) getTransformationBean()).getComponent("OLAPTABLEVIEW_TABLEDATA");
        // A page size of -1 on both axes shows the table whole, not one page at a time.
        tableView.setColumnPageSize(-1);
        tableView.setRowPageSize(-1);
    }
}
