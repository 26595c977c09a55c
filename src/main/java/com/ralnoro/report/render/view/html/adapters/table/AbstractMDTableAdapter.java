package com.ralnoro.report.render.view.html.adapters.table;

import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.view.html.adapters.DataException;
import com.ralnoro.report.render.view.RenderingContextInterface;
import com.ralnoro.report.render.view.html.HtmlRenderingContext;
import com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException;
import com.ralnoro.report.render.view.html.adapters.text.TextAdapter;
import com.ralnoro.servlet.tbeans.html.Label;
import com.ralnoro.servlet.tbeans.olaptableview.html.OLAPDrillState;
import com.ralnoro.servlet.tbeans.olaptableview.html.OLAPTableView;
import com.ralnoro.servlet.tbeans.olaptableview.html.OLAPTableViewComposite;

import java.io.StringWriter;

/**
 * Abstract base class for adapting report model table objects for the OLAP table view bean.
 */

public abstract class AbstractMDTableAdapter extends AbstractTableAdapter {
	

    /**
     * Creates the OLAP table view transformation bean
     * @throws TransformationBeanCreationException
     */
    protected void createTransformationBean()  throws TransformationBeanCreationException {
    	
        // The composite must be the transformation bean before the superclass setup runs, and its
        // child components are configured first.
        setTransformationBean(new OLAPTableViewComposite());
		OLAPTableViewComposite composite = (OLAPTableViewComposite) getTransformationBean();
		composite.setActionProvider(getReportSession().getActionProvider());
		OLAPDrillState draggerTransformationBean = (OLAPDrillState) composite.getComponent("OLAPTABLEVIEW_DRILLSTATE");
		// The drill state component is shown only when the table is not linked.
		draggerTransformationBean.setVisible(!isLinked());
		OLAPTableView olapTableDataBean = (OLAPTableView) composite.getComponent("OLAPTABLEVIEW_TABLEDATA"); //$NON-NLS-1$
		olapTableDataBean.setFormEnabled(false);
		
		// Visible rows, columns, the title and label renderers are applied after the superclass
		// setup, on the data component fetched above.
		super.createTransformationBean();
		
		// sets visible rows on the table bean, if needed
		setVisibleRows(olapTableDataBean);
		// sets visible columns on the table bean, if needed
		setVisibleColumns(olapTableDataBean);
		// sets up the table title
		createTableLabel();
        // set up and registers the label renderers.
        buildAndRegisterLabelRenderers();
    }

    protected void buildAndRegisterLabelRenderers() throws TransformationBeanCreationException {
        
        OLAPTableViewComposite composite = (OLAPTableViewComposite) getTransformationBean();
        OLAPTableView olapTableDataBean = (OLAPTableView) composite.getComponent("OLAPTABLEVIEW_TABLEDATA"); //$NON-NLS-1$
        
        // A new rendering context carrying only the bean's request is used for the label
        // renderers.
        HtmlRenderingContext context = new HtmlRenderingContext();
        context.setHttpServletRequest(getTransformationBean().getRequest());
        
        // set labels
        setInternalTableLabelRenderers(context, olapTableDataBean);
    }
    
    /**
     * {@inheritDoc}
     */
    protected void prepareDataForTitle() throws DataException{
        
        TextAdapter abstractTableTitle = getTableTitle();
        if (abstractTableTitle != null) {
            abstractTableTitle.prepareData();
        }
    }
    
    /**
     * {@inheritDoc}
     */
    public void write(RenderingContextInterface rc) throws ReportRenderException {

        // render html text
        TextAdapter abstractTableTitle = getTableTitle();
		if (abstractTableTitle != null) {
			
			// The title is rendered to a string first, through a copy of the caller's context with
			// only the writer replaced, so nothing reaches rc's writer before the table.
			StringWriter textWriter = new StringWriter();
			HtmlRenderingContext context = new HtmlRenderingContext((HtmlRenderingContext) rc);
			context.setWriter(textWriter);
			abstractTableTitle.write(context);
			

	        // set the visible property.
			OLAPTableViewComposite composite = (OLAPTableViewComposite) getTransformationBean();
			// The request comes from the copied context, which carries the caller's request.
			composite.setRequest(context.getHttpServletRequest());
			Label olapTableTitleBean = (Label) composite.getComponent("OLAPTABLEVIEW_TITLE"); //$NON-NLS-1$

	        // turns off escaping used by the table bean.
	        olapTableTitleBean.setEncodeText(false); 

	        // Ensure that the title is always visible
	        olapTableTitleBean.setVisible(true);

	        // adds the title to the Table Bean
	        olapTableTitleBean.setText(textWriter.toString());
		}

        // calls super implementation to do core rendering.
        super.write(rc);
   }
}
