/*
 * Graph export command. show resolves the graph adapter for the current request, gives its action
 * provider to the export selector, and adopts the adapter's graph model adapter as the command
 * model before the inherited show runs. commit sets footers from the graph's footnotes or a
 * configured disclaimer and then commits. If that commit throws IllegalStateException and the
 * model is a BusinessQueryAdapter holding a business query, it refreshes the query, commits again
 * and closes the query. commit reads the adapter that show stored, so it depends on show having
 * run first on the same command.
 */
package com.ralnoro.apps.citation.view.tbeans.commands.export;

import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.CitationAdapterUtils;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ReportElementActionManager;
import com.ralnoro.apps.citation.view.tbeans.html.export.ExportReportGraphSelector;
import com.ralnoro.iquery.execution2.ExecutionException;
import com.ralnoro.iquery.intelligentquery.BusinessQueryProviderInterface;
import com.ralnoro.iquery.intelligentquery.IntelligentQueryException;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.report.models.graph.FootnoteList;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.models.text.Span;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;
import com.ralnoro.report.render.view.html.adapters.graph.GraphAdapter;
import com.ralnoro.report.render.view.html.adapters.graph.OLAPGraphAdapter;
import com.ralnoro.storage.iquery.BusinessQueryAdapter;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import com.ralnoro.apps.citation.util.Log;

public class ExportGraphCommand extends ExportViewerDataCommand {
	
	/**
	 * Set by show and read by commit through _getROMGraph.
	 */
	private VisualAdapterInterface _graphAdapter;

	protected VisualAdapterInterface getGraphAdapter() {
		return _graphAdapter;
	}
	
	private ExportReportGraphSelector _getExportGraphSelector() {
		// The cast goes through Object, so it is checked only at run time; a mismatch in show is
		// caught and logged there.
		return (ExportReportGraphSelector) (Object) getSelector();		
	}

    private Graph _getROMGraph() {
        // Assumes the adapter's view element is a Graph.
        return (Graph) _graphAdapter.getViewElement();
    }
    
    protected void show( Object o ) {
    	try {
    		HttpServletRequest request = this.getCurrentHttpRequest();    
    		// Any exception from here through super.show is logged with one fixed message, and a
    		// failure before super.show skips it.
    		_graphAdapter = ReportElementActionManager.findReportElementAdapterInCurrentReport(request);
    		
    		ExportReportGraphSelector exportSelector = _getExportGraphSelector();
    		exportSelector.setActionProvider(CitationAdapterUtils.getActionProvider(_graphAdapter));                                           
    		
    		// The model is set before the inherited show runs.
    		_acquireModel(_graphAdapter);
    		
    	    super.show( o );
    		
    	} catch (Exception e) {
    		getLog().log(Log.WARN, "Unable to locate adapter for export subject...");
    	}
    	
    }
    
    private void _acquireModel(VisualAdapterInterface graphAdapter) {
    	Object acquiredModel = null;
    	
    	// Adapters of other types give no model, and the command model is left as it was.
    	if (graphAdapter instanceof OLAPGraphAdapter) {
    		acquiredModel = ((OLAPGraphAdapter) graphAdapter).getGraphModelAdapter();    		
    	} else if (graphAdapter instanceof GraphAdapter) {
    		acquiredModel = ((GraphAdapter) graphAdapter).getGraphModelAdapter();
    	}   	

    	if ( acquiredModel != null ) {
    		this.setModel(acquiredModel);
    	}
    }
   
	
    protected void commit( Object o ) throws IOException {
    	// Footers are set once, before the first commit, so the retry uses the same footers.
    	setFooters( getFootnotes( _getROMGraph() ) );
    	try {
    		super.commit( o );
    	} catch ( IllegalStateException ise ) {
    		Object model = this.getModel();
    		if ( model instanceof BusinessQueryProviderInterface ) { 
    			BusinessQuery bq = ((BusinessQueryProviderInterface)model).getBusinessQuery();
    			// Only a BusinessQueryAdapter with a non-null query is retried; every other model
    			// ends in the original exception being rethrown.
    			if ( bq != null && model instanceof BusinessQueryAdapter) {
    				try {
    					// attempt to reopen the query and prepare for commit
    					((BusinessQueryAdapter)model).refreshBusinessQuery(bq);
    				} catch ( IntelligentQueryException e ) { 
    		    		// Only the message of the query exception is carried into the IOException.
    		    		throw new IOException( e.getMessage() );
    		    	}
    		    	// Exceptions from this second commit propagate, and the close below is then
    		    	// skipped.
    		    	super.commit( o );
    		    	
    		    	// close the query
    		    	try {
    		    		((BusinessQueryAdapter)model).close();
    		    	} catch ( ExecutionException ee )  {
    		    		// A failed close is only logged; the export has already been committed.
    		    		getLog().log( Log.WARN, ee );
    		    	}
    		    	return;
    			}
    		}
    		throw ise;
    	}
    } 

    /**
     * Footnotes come from the rich text elements of the footnote list's span. The disclaimer is
     * used only when that yields nothing, and a null graph gives null.
     */
    private String[] getFootnotes(Graph graph) {
        String[] footnotes = null;

        if (graph != null) {
            FootnoteList footnoteList = graph.getFootnoteList();
            if (footnoteList != null) {
                Span span = footnoteList.getSpan();
                if (span != null) {
                    List bottomRichTextElements = span.getRichTextElements();

                    if (bottomRichTextElements != null) {
                        int nFeet = bottomRichTextElements.size();
                        // An empty element list falls through to the disclaimer.
                        if (nFeet > 0) {
                            footnotes = ExportCommandUtil.stringDatasToStringArray(bottomRichTextElements);
                        }
                    }
                }
            }

            if (footnotes == null) {
                // If the property is absent, footers stay null.
                String disclaimer = PropertyHelper.getProperty("wrs.disclaimer.tableAndGraph", null);
                if (disclaimer != null) {
                    footnotes = new String[1];
                    footnotes[0] = disclaimer;
                }
            }
        }

        return footnotes;
    }
}
