package com.ralnoro.report.output.management.batch.view.html.adapters.table;

import com.ralnoro.iquery.dataretrieval.QueryConnectorInterface;
import com.ralnoro.iquery.dataretrieval.RetrievalPolicy;
import com.ralnoro.report.models.table.Column;
import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.render.models.tuning.TuningParametersInterface;
import com.ralnoro.report.render.util.RomTableUtil;
import com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException;
import com.ralnoro.report.render.view.html.adapters.table.TableAdapter;
import com.ralnoro.servlet.tbeans.dataselectors.html.ActionProviderMenuBar;
import com.ralnoro.servlet.tbeans.tableview.TableColumn;
import com.ralnoro.servlet.tbeans.tableview.html.DefaultTableHeaderRenderer;
import com.ralnoro.servlet.tbeans.tableview.html.TableView;
import com.ralnoro.servlet.tbeans.tableview.html.TableViewComposite;

/**
 * The batch table adapter disables actions and paging.
 * 
 */
public class BatchTableAdapter extends TableAdapter
{

    /**
     * Invokes the super method and then makes changes to the transformation bean. Turns off paging
     * and data update for columns and rows.
     */
    protected void createTransformationBean() throws TransformationBeanCreationException
    {
        // The super call has to come first, since it builds the composite that is changed below.
        super.createTransformationBean();

        // Get the composite bean
        TableViewComposite tbMD = (TableViewComposite)getTransformationBean();

        // Get table bean from the composite transformation bean
        TableView tbTable = (TableView)tbMD.getComponent("TABLEVIEW_TABLEDATA");

        // Turn off paging and data update for columns and rows
        tbTable.setRowPageSize(-1);
        tbTable.setColumnPageSize(-1);
        // With the form disabled, the batch table cannot post edits back.
        tbTable.setFormEnabled(false);
    }

    /**
     * No user actions for a batch request.
     */

    public void setupActions()
    {
        // Retrieve the composite transformation bean
        TableViewComposite tbMD = (TableViewComposite)getTransformationBean();

        // Hide the ActionProviderMenuBar
        ActionProviderMenuBar menubar = (ActionProviderMenuBar)tbMD.getComponent("TABLEVIEW_MENUBAR");
        menubar.setVisible(false);

        // Apply the column widths from the model to the header renderers
        Table romTable = (Table)getViewElement();
        TableView tableView = (TableView)tbMD.getComponent("TABLEVIEW_TABLEDATA");
        // Widths are applied here and not in applyStyles, after the composite and its header
        // renderers are in place.
        registerResizeToROLAPTabViewer(romTable, tableView);
    }

    /**
     * Returns a copy of the retrieval policy of the report data model. The tuning parameters and
     * the rows limit are not used.
     * 
     * @param tp_
     *            tuning parameters
     * @param numRowsLimit_
     *            the rows limit
     * @return a new RetrievalPolicy based on the report data model's policy
     */
    protected RetrievalPolicy getRetrievalPolicy(TuningParametersInterface tp_, int numRowsLimit_)
    {
        // Get the RP from the report data model
        QueryConnectorInterface rdm = getReportDataModel();
        // A copy is made so that batch retrieval cannot change the policy held by the report data
        // model; the tuning parameters and row limit are ignored.
        RetrievalPolicy rp = new RetrievalPolicy(rdm.getRetrievalPolicy());

        return rp;

    }

    /**
     * Returns whether the IQ data file cache should be turned off for a batch table.
     * 
     * @return always true in the batch case.
     */
    public boolean getTurnOffIQDataFileCache()
    {
        // Batch output always skips the IQ data file cache.
        return true;
    }

    /**
     * Sets the header width for columns with a non-null header renderer. If a width is specified
     * in the model, it is used as a pixel width. Otherwise a percentage width is set.
     * 
     * @param table
     *            the Table from ROM
     */
    private void registerResizeToROLAPTabViewer(Table table, TableView tableView)
    {
        // Index i of the model's columns is used as the index into the view's column model, so
        // both must list the columns in the same order and the view must hold at least as many
        // columns.
        Column[] clms = (Column[])RomTableUtil.getElementsOfType(table, new Class[]{ Column.class });
        int clmCnt = clms.length;
        for( int i=0; i < clmCnt; i++ )
        {
            TableColumn tableColumn = tableView.getColumnModel().getColumn(i);
            // This cast fails if a column uses some other kind of header renderer; a null renderer
            // leaves the column unchanged.
            DefaultTableHeaderRenderer hr = (DefaultTableHeaderRenderer)tableColumn.getHeaderRenderer();
            if (hr != null)
            {
                String clmWidth = clms[i].getInlineStyle().getProperty("width");

                // get width info
                if( clmWidth == null || clmWidth.length() == 0 )
                {
                    // no width given, use a percentage width
                    hr.setWidthPercentage(1);
                }
                else
                {
                    // check if user entered a measurement with px, if so remove
                    clmWidth = clmWidth.trim();
                    // A px suffix is removed, for example " 120px " becomes 120; other units such
                    // as em are not removed, and such widths fall back to a percentage width.
                    int ind = clmWidth.indexOf("px");
                    if (ind != -1)
                    {
                        clmWidth = clmWidth.substring(0, ind).trim();
                    }

                    // use the pixel width without wrapping
                    if ((clmWidth != null) && (clmWidth.length() != 0))
                    {
                        try
                        {
                            int width = Integer.parseInt(clmWidth);
                            // No wrapping keeps the header text from overriding the fixed pixel width.
                            hr.setNoWrap(true);
                            hr.setWidth(width);
                        }
                        catch (NumberFormatException e)
                        {
                            // not a pixel width, use a percentage width
                            hr.setWidthPercentage(1);
                        }
                    }
                }
            }

        }
    }
}
