/*
 * Runs one burst of a report. The definition is either given directly or loaded from the metadata
 * entity's path by initialize, which must run first for the entity constructor. generateOutput
 * copies any prompt set, prompts file and positive channel age from the directive onto the
 * definition. It then builds a BurstContext and a controller that either tests the burst or
 * generates and publishes it. The context's report model is closed in every case, including
 * failure and cancellation.
 */
package com.ralnoro.report.output.management.bursting;

import com.ralnoro.report.output.management.OutputDirectiveInterface;
import com.ralnoro.report.output.management.OutputDriverInterface;
import com.ralnoro.report.output.management.OutputManagementException;
import com.ralnoro.report.output.management.bursting.metadata.BurstDefinitionInterface;
import com.ralnoro.report.output.management.bursting.metadata.OMRPersistenceManager;
import com.ralnoro.report.output.management.bursting.publishing.BurstDiagnoserFactory;
import com.ralnoro.report.output.management.metadata.MetadataEntityInterface;
import com.ralnoro.report.output.management.publishing.PublishingManager;
import com.ralnoro.report.render.ReportCancelledException;
import com.ralnoro.services.session.SessionContextInterface;

/**
 * Bursts a report as its burst definition says: a test run only diagnoses who would get which
 * by-group, a real run generates the chunks and publishes them to their recipients.
 */
public class BurstDriver implements OutputDriverInterface {

	private final MetadataEntityInterface _metadataEntity;
	private BurstDefinitionInterface _burstDefinition;
	private SessionContextInterface _sessionContext;

	/** A driver for the burst definition stored as the given metadata entity. */
	public BurstDriver(MetadataEntityInterface metadataEntity) {
		_metadataEntity = metadataEntity;
		_sessionContext = metadataEntity.getSessionContext();
	}

	public BurstDriver(BurstDefinitionInterface burstDefinition, SessionContextInterface sessionContext) {
		// No metadata entity is kept; initialize finds the definition already set and never reads
		// the entity.
		_metadataEntity = null;
		_burstDefinition = burstDefinition;
		_sessionContext = sessionContext;
	}

	/** Loads the burst definition of the metadata entity. */
	public void initialize() throws OutputManagementException {
		// Skipped when the definition came from the constructor, so initialize loads from metadata
		// only once.
		if (_burstDefinition == null) {
			_burstDefinition = new OMRPersistenceManager(_sessionContext).getBurstDefinition(_metadataEntity.getPathUrl());
			if (_burstDefinition == null) {
				throw new OutputManagementException(RB.getStringResource("BurstDriver.initialize.noBurstDefinition.exception.txt"));
			}
		}
	}

	public void generateOutput(OutputDirectiveInterface directive) throws OutputManagementException {
		// The directive must be a BurstDirective; the cast assumes the caller passes one.
		BurstDirective burstDirective = (BurstDirective) directive;
		// Directive values override the stored definition for this run, and a null value leaves it
		// unchanged.
		if (burstDirective.getPromptSet() != null) {
			_burstDefinition.setPromptSetName(burstDirective.getPromptSet());
		}
		if (burstDirective.getPromptsFile() != null) {
			_burstDefinition.setPromptsFile(burstDirective.getPromptsFile());
		}
		// A channel age of zero or less from the directive keeps the definition's own age.
		if (burstDirective.getChannelAge() > 0) {
			_burstDefinition.setChannelAge(burstDirective.getChannelAge());
		}
		BurstContext burstContext = new BurstContext(_burstDefinition, _sessionContext);
		BurstController controller = new BurstController(new BurstDiagnoserFactory());
		if (burstDirective.getCancellationAgent() != null) {
			controller.setCancellation(burstDirective.getCancellationAgent());
		}
		try {
			if (burstDirective.isTestRun()) {
				controller.testBurst(burstContext, burstDirective.getWriter(), burstDirective.isTestRunEmailEnabled());
			} else {
				// The publishing manager gets the channel age after any directive override above.
				controller.generateAndPublishBurstReports(burstContext,
					new PublishingManager(_sessionContext, _burstDefinition.getChannelAge()));
			}
		} catch (ReportCancelledException e) {
			throw new OutputManagementException(e, RB.getStringResource("BurstDriver.generateOutput.cancelled.exception.txt"));
		} finally {
			// Runs on every exit, so a model opened during the burst is released even when
			// generation fails or is cancelled.
			burstContext.closeReportModel();
		}
	}
}
