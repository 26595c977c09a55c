/*
 * Holds the state of one burst run: the definition and session are fixed at construction, while
 * the report model is built on the first getReportModel call and kept until closeReportModel
 * releases it. The model comes from the definition's report, uses the batch query service and
 * connector, and is initialized at once. Model and metadata failures both surface as the same
 * OutputManagementException.
 */
package com.ralnoro.report.output.management.bursting;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.report.output.management.Logger;
import com.ralnoro.report.output.management.OutputManagementException;
import com.ralnoro.report.output.management.bursting.metadata.BurstDefinitionInterface;
import com.ralnoro.report.render.batch.BatchExecution;
import com.ralnoro.report.render.models.ReportModelException;
import com.ralnoro.report.render.models.ReportModelFactory;
import com.ralnoro.report.render.models.ReportModelInterface;
import com.ralnoro.services.session.SessionContextInterface;

/**
 * The context of one burst run; the report model is built (and initialized) from the definition's
 * report with the batch query service and connector.
 */
public class BurstContext implements BurstContextInterface {

	private final BurstDefinitionInterface _burstDefinition;
	private final SessionContextInterface _sessionContext;
	/**
	 * Null until first requested and again after closeReportModel; while non-null it is the cached
	 * model that getReportModel returns.
	 */
	private ReportModelInterface _reportModel;

	public BurstContext(BurstDefinitionInterface burstDefinition, SessionContextInterface sessionContext) {
		_burstDefinition = burstDefinition;
		_sessionContext = sessionContext;
	}

	public BurstDefinitionInterface getBurstDefinition() {
		return _burstDefinition;
	}

	public SessionContextInterface getSessionContext() {
		return _sessionContext;
	}

	public ReportModelInterface getReportModel() throws OutputManagementException {
		// Only the first call, or the first call after closeReportModel, builds a model; later
		// calls return the same instance.
		if (_reportModel == null) {
			try {
				_reportModel = ReportModelFactory.getInstance(_burstDefinition.getSasReport(), BatchExecution.getIQService(),
					BatchExecution.getQueryConnector());
				_reportModel.initialize(); // its callers navigate the data at once
			} catch (ReportModelException e) {
				throw new OutputManagementException(e, RB.getStringResource("BurstContext.getReportModel.exception.txt"));
			} catch (MetadataException e) {
				throw new OutputManagementException(e, RB.getStringResource("BurstContext.getReportModel.exception.txt"));
			}
		}
		return _reportModel;
	}

	public void closeReportModel() {
		if (_reportModel != null) {
			try {
				if (_reportModel.isInitialized()) { // a model never initialized holds no data to close
					_reportModel.close();
				}
			} catch (ReportModelException e) {
				// A failed close is only logged, so cleanup never stops the caller.
				Logger.warn(e.getMessage(), e);
			}
			// Cleared even when close failed, so the next getReportModel builds a new model.
			_reportModel = null;
		}
	}
}
