/*
 * Table export command. show resolves the table adapter for the current request and gives its
 * action provider to the export selector. commit builds a separate export instance of that
 * adapter, attaches a style provider from the current open report, and exposes the instance's
 * table view as the viewComponent attribute. It then sets headers and footers from the table's
 * labels, passes along a query connector when the model has one, and commits. Its finally block
 * always closes the export instance, clears the style provider and clears the stored adapter, so
 * every commit needs a fresh show beforehand. Exceptions in commit are logged at ERROR and are not
 * rethrown.
 */
package com.ralnoro.apps.citation.view.tbeans.commands.export;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.CitationAdapterUtils;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ReportElementActionManager;
import com.ralnoro.apps.citation.view.tbeans.html.export.ExportReportTableSelector;
import com.ralnoro.entities.AttributeSetException;
import com.ralnoro.iquery.dataretrieval.QueryConnectorInterface;
import com.ralnoro.iquery.intelligentquery.QueryConnectionInterface;
import com.ralnoro.report.models.table.Label;
import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.render.view.html.adapters.table.AbstractTableAdapter;
import com.ralnoro.servlet.tbeans.BaseActionTransformation;
import com.ralnoro.servlet.tbeans.BaseTransformation;
import com.ralnoro.servlet.tbeans.TransformationInterface;
import com.ralnoro.servlet.tbeans.olaptableview.html.OLAPTableView;
import com.ralnoro.servlet.tbeans.olaptableview.html.OLAPTableViewComposite;
import com.ralnoro.servlet.tbeans.tableview.html.TableView;
import com.ralnoro.servlet.tbeans.tableview.html.TableViewComposite;
import com.ralnoro.storage.iquery.BusinessQueryAdapter;
import com.ralnoro.util.ListFactory;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import com.ralnoro.apps.citation.util.Log;

/**
 * ExportTableCommand
 * 
 * Calculates an exportTableAdapter and populates the export selector.  
 */
public class ExportTableCommand extends ExportViewerDataCommand {

	/**
	 * Set by show and cleared at the end of every commit.
	 */
	private AbstractTableAdapter _tableAdapter;
	
	/**
	 * Row indexes into the two-row array returned by _fillTopBottomLabels.
	 */
	private static final int TOP_LABELS = 0;
	private static final int BOTTOM_LABELS = 1;
	
	protected AbstractTableAdapter getTableAdapter() {
		return _tableAdapter;
	}

    private ExportReportTableSelector _getExportTableSelector() {
    	return (ExportReportTableSelector) (Object) getSelector();
    }
	
	private AbstractTableAdapter _newExportToExcelInstance() throws Exception {
		// Each call creates a new instance from the stored adapter, and commit closes it in its
		// finally block.
		return getTableAdapter().newExportToExcelInstance();
	}
		
	private void _closeExportToExcelInstance(AbstractTableAdapter exportInstance) {
		AbstractTableAdapter.closeExportToExcelInstance(exportInstance);
	}
	
    private Table _getROMTable() {
        return (Table) _tableAdapter.getViewElement();
    }

    /**
     * Returns the composite's OLAPTABLEVIEW_TABLEDATA component when the transformation bean is an
     * OLAP composite, and null otherwise.
     */
    private static OLAPTableView _getOLAPTableView(AbstractTableAdapter tableAdapter) {
    	BaseTransformation transform = tableAdapter.getTransformationBean();
    	if ((Object) transform instanceof OLAPTableViewComposite) {
    		OLAPTableViewComposite composite = (OLAPTableViewComposite) (Object) transform;
    		return (OLAPTableView) composite.getComponent("OLAPTABLEVIEW_TABLEDATA");    		
    	}
    	
    	return null;
    }
    
    private static TableView _getRelationalTableView(AbstractTableAdapter tableAdapter) {
    	BaseTransformation transform = tableAdapter.getTransformationBean();
    	if ((Object) transform instanceof TableViewComposite) {
    		TableViewComposite composite = (TableViewComposite) (Object) transform;
    		return (TableView) composite.getComponent("TABLEVIEW_TABLEDATA");    		
    	}
    	
    	return null;
    }
    
    private static TransformationInterface _getTableView(AbstractTableAdapter tableAdapter) {
    	// The OLAP view is tried first, then the relational one; if neither composite matches,
    	// null is returned and becomes the viewComponent.
    	BaseActionTransformation transformation = _getOLAPTableView(tableAdapter);
        if (transformation == null) {
            transformation = _getRelationalTableView(tableAdapter);
        }
        
        return (TransformationInterface) transformation;
    }
    
    protected void show( Object o ) {
    	try {
    		HttpServletRequest request = this.getCurrentHttpRequest();
    		// A non-table adapter fails this cast, and the catch below logs it and skips
    		// super.show.
    		_tableAdapter = (AbstractTableAdapter) ReportElementActionManager.findReportElementAdapterInCurrentReport(request);
    		
    		ExportReportTableSelector exportSelector = _getExportTableSelector();
    		exportSelector.setActionProvider(CitationAdapterUtils.getActionProvider(_tableAdapter));
    		
    	    super.show( o ); 
    		
    	} catch (Exception e) {
    		getLog().log(Log.WARN, "Unable to locate adapter for export subject...");
    	}
    }
    
    protected void commit( Object o ) throws IOException {
        AbstractTableAdapter exportTableAdapter = null;
    	try {
            // The view comes from this new export instance, while headers and footers below still
            // come from the displayed adapter's table.
            exportTableAdapter = _newExportToExcelInstance();

            initializeStyleProvider(exportTableAdapter);

            TransformationInterface tableView = _getTableView(exportTableAdapter);

        	setAttribute("viewComponent", tableView);
        	
        	// With no labels, both rows may be null; a configured disclaimer can still fill the
        	// footers.
        	String[][] outLabels = _fillTopBottomLabels(_getROMTable());
        	setHeaders( outLabels[TOP_LABELS] );
        	setFooters( outLabels[BOTTOM_LABELS] );

			// a query-bound model passes its connector on to the export
			Object model = this.getModel();
			if ( model instanceof BusinessQueryAdapter )  {
				QueryConnectionInterface connector = ((BusinessQueryAdapter)model).getQueryConnector();
				// Only connectors that also implement QueryConnectorInterface are passed on, and a
				// failure to set the attribute does not stop the export.
				if ( connector instanceof QueryConnectorInterface ) {
					try {
						this.setAttribute( "HTMLExport_QueryConnector", connector );
					} catch ( AttributeSetException ase ) {
					}
				}
			}
			
        	
        	super.commit( o );
        	
        	// This line is reached only when super.commit returns normally.
        	this.setAttribute( "HTMLExport_QueryConnector", null );
        	
    	} catch (Exception e) {
    		// Logged rather than rethrown, so the caller sees commit return normally.
    		getLog().log( Log.ERROR, e );
    	} finally {
    	    // The instance is closed on success and on failure.
    	    if (exportTableAdapter != null) {
    	        _closeExportToExcelInstance(exportTableAdapter);
    	    }
    		setEmbeddedStyleProvider( null );
    		// After this, a commit without a new show throws on the null adapter, and the catch
    		// above logs it.
    		_tableAdapter = null;
    	}
    }
    
    protected void initializeStyleProvider(AbstractTableAdapter tableAdapter) {
    	StyleProviderInterface styleProvider = null;
    	
    	HttpServletRequest request = this.getCurrentHttpRequest();    
		SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
		OpenReport openReport = OpenReportManager.getCurrentOpenReport(smgr);
		// Without an open report the provider stays null, which also clears any embedded style
		// provider.
		if (openReport != null) {
			styleProvider = new ReportControllerStyleProvider(openReport);
		}

    	setEmbeddedStyleProvider(styleProvider);    		
    }
    
    /**
     * A label whose position is "bottom" goes to the footers, but only for non-HTML output; every
     * other position, null included, goes to the headers. For a top label "A" and a bottom label
     * "B" with non-HTML output, this gives headers ["A"] and footers ["B"].
     */
    private String[][] _fillTopBottomLabels(Table table) {
        String[] topLabels = null;
        String[] bottomLabels = null;

        if (table != null) {
            List topRichTextElements = ListFactory.newList();
            List bottomRichTextElements = ListFactory.newList();

            List labels = table.getLabels();
            if ( labels != null ) {

            	Label label = null; 
            	Iterator iterator = labels.iterator();
            	while (iterator.hasNext()) {
            		label = (Label) iterator.next();
            		if (label != null) {
                		if ( "bottom".equals(label.getPosition()) ) {
                            // bottom labels are not exported to HTML
                            if ( !"HTML".equals(getOutputType()) ){
                                bottomRichTextElements.addAll(label.getRichTextElements());
                            }
                		} else {
                			topRichTextElements.addAll(label.getRichTextElements());
                		}
            		}
            	}
            }
            
            // A null table skips this, leaving both rows null.
            topLabels = ExportCommandUtil.stringDatasToStringArray(topRichTextElements);
            bottomLabels = ExportCommandUtil.stringDatasToStringArray(bottomRichTextElements);                
        }
        
        // A null table always reaches this with bottomLabels null, so non-HTML exports of it can
        // still get the disclaimer.
        if ( bottomLabels == null && !"HTML".equals(getOutputType()) ) {
            String disclaimer = PropertyHelper.getProperty("wrs.disclaimer.tableAndGraph",null);
            if ( disclaimer != null ) {
                bottomLabels = new String[1];
                bottomLabels[0] = disclaimer; 
            }
        }

        // Either row may be null; commit passes both rows to setHeaders and setFooters as they
        // are.
        String[][] outLabels = new String[2][];
        outLabels[TOP_LABELS] = topLabels;
        outLabels[BOTTOM_LABELS] = bottomLabels;
    	
    	return outLabels;
    }    
    
}
