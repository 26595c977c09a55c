package com.ralnoro.report.render.view.html.hints;

import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.data.provider.DataProvider;
import com.ralnoro.report.render.data.provider.Updatable;
import com.ralnoro.report.render.view.html.adapters.DataProviderConsumer;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;

/**
 * A Hint Handler class which is responsible for
 * updating all Data providers of a Table or a Graph which are no longer
 * useful because the BusinessQuery attached to the report (any view in any report) 
 * has changed. If it did change then refreshQuery
 * must be called.
 */
public class RefreshQueryHintHandler extends DefaultHintHandler {

    private final DataProviderConsumer _dataConsumer;

	public RefreshQueryHintHandler(VisualAdapterInterface adapter) {
		super (adapter);
        // The adapter must implement DataProviderConsumer, or construction fails with a cast
        // error.
        _dataConsumer = (DataProviderConsumer)adapter;
	}        
   
    /**
     * @see HintHandler#processRefreshQueryHint
     * @return boolean
     */
    public boolean processRefreshQueryHint() throws ReportRenderException
    {
        super.processRefreshQueryHint();
        // The data provider handles the refresh itself. Returning false means this hint alone does
        // not trigger a style clear or reinitialization.
        _dataConsumer.getDataProvider().processRefreshQueryHint();
         return false;
    }
    
    /*
     * @see DefaultHintHandler#processStructureChangedHint()
     */
    public boolean processStructureChangedHint() throws ReportRenderException {
    	super.processStructureChangedHint();
      
	  DataProvider dataProvider = _dataConsumer.getDataProvider();
	  // Only providers that implement Updatable are updated on a structure change; others are left
	  // as they are.
	  if (dataProvider instanceof Updatable) {
	  	 Updatable updatable = (Updatable)dataProvider;
	  	 updatable.update();
	  }
      return true;
    }

    protected DataProviderConsumer getDataProviderConsumer()
    {
        return _dataConsumer;
    }
}
