/*
 * Structure-change handler for multidimensional table adapters. After the inherited update, it
 * registers on the data provider a command built from the session's action provider.
 */
package com.ralnoro.report.render.view.html.hints;

import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.data.provider.DataProvider;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;
import com.ralnoro.report.render.view.html.adapters.table.ActionProviderEventCommand;

public class MDTableAdapterRefreshQueryHintHandler extends RefreshQueryHintHandler {

    public MDTableAdapterRefreshQueryHintHandler(VisualAdapterInterface adapter) {
        super(adapter);
    }
	/*
	 * @see DefaultHintHandler#processStructureChangedHint()
	 */
	public boolean processStructureChangedHint() throws ReportRenderException {
    
        super.processStructureChangedHint();

        DataProvider dp = getDataProviderConsumer().getDataProvider();
        ActionProviderEventCommand dataRefreshedCommand = new ActionProviderEventCommand(getAdapter().getReportSession().getActionProvider());
        // A command is registered on every structure change, and true is returned, so processHints
        // clears styles and reinitializes the adapter.
        dp.addDataRefreshedCommand(dataRefreshedCommand);
        return true;
	}
}
