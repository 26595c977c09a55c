/*
 * Turns an output-management directive into a batch core run for one report. A directive of type
 * ExtractDirective goes to ExtractDriver; any other is treated as a BatchDirective. The report is
 * opened from the repository by its path URL, its prompts are overridden, and it is handed to the
 * core driver along with the lock and a converted directive. generateOutput reads the path URL
 * that initialize checks, so initialize should succeed first. Repository, generation and
 * cancellation failures all reach callers as OutputManagementException.
 */
package com.ralnoro.report.output.management.batch;

import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.output.management.OutputDirectiveInterface;
import com.ralnoro.report.output.management.OutputDriverInterface;
import com.ralnoro.report.output.management.OutputManagementException;
import com.ralnoro.report.output.management.metadata.MetadataEntityInterface;
import com.ralnoro.report.output.management.util.DefaultPromptsOverrider;
import com.ralnoro.report.render.ReportCancelledException;
import com.ralnoro.report.render.batch.GenerationDirectiveInterface;
import com.ralnoro.report.render.batch.GenerationException;
import com.ralnoro.report.render.batch.core.GenerationDirectiveImpl;
import com.ralnoro.report.render.helpers.ReportRepositoryHelper;
import com.ralnoro.report.render.helpers.ReportRepositoryHelperException;
import com.ralnoro.report.render.helpers.Repositories;
import com.ralnoro.report.repository.EntryInterface;
import com.ralnoro.services.session.SessionContextInterface;

import java.io.File;

/**
 * Generates the batch output (HTML and PDF cache items, channel publication) of a report: the
 * report is opened, its prompt values overridden as the directive asks, and rendered by the batch
 * core.
 */
public class BatchDriver implements OutputDriverInterface {

	/**
	 * Supplies the session context and the report path URL to both initialize and generateOutput.
	 */
	private final MetadataEntityInterface _metadataEntity;

	public BatchDriver(MetadataEntityInterface metadataEntity) {
		_metadataEntity = metadataEntity;
	}

	/** A batch report needs the path of its repository entry. */
	public void initialize() throws OutputManagementException {
		// Fails both when the entity reports no path URL and when it reports one but returns null.
		if (!_metadataEntity.hasPathUrl() || _metadataEntity.getPathUrl() == null) {
			throw new OutputManagementException(RB.getStringResource("BatchDriver.initialize.noPathUrl.exception.txt"));
		}
	}

	public void generateOutput(OutputDirectiveInterface directive) throws OutputManagementException {
		if (directive instanceof ExtractDirective) {
			new ExtractDriver(_metadataEntity).generateOutput(directive);
			return;
		}
		// Any non-extract directive is cast here. A different type throws ClassCastException,
		// which the catch clauses below do not wrap.
		BatchDirective batchDirective = (BatchDirective) directive;
		SessionContextInterface sessionContext = _metadataEntity.getSessionContext();
		String reportUrl = _metadataEntity.getPathUrl().toString();
		try {
			Repositories repositories = ReportRepositoryHelper.getRepositories(sessionContext);
			EntryInterface entry = ReportRepositoryHelper.getReportEntry(repositories, reportUrl);
			SASReport report = ReportRepositoryHelper.openReport(repositories, reportUrl, sessionContext);
			DefaultPromptsOverrider overrider = new DefaultPromptsOverrider();
			String promptSet = batchDirective.getPromptSet();
			// A named prompt set takes priority over a prompts file. An empty set name counts as
			// absent: with promptSet "" and a prompts file set, the file is used.
			if (promptSet != null && promptSet.length() > 0) {
				overrider.overrideWithPromptSet(reportUrl, report, promptSet);
			} else if (batchDirective.getPromptsFile() != null) {
				overrider.overrideWithPromptsInfile(report, new File(batchDirective.getPromptsFile()));
			}
			// Fully qualified because the core class has the same simple name as this class.
			com.ralnoro.report.output.management.batch.core.BatchDriver core =
				new com.ralnoro.report.output.management.batch.core.BatchDriver();
			// The core driver reuses this report instead of reopening it from the entry, and does
			// its cache deletes and writes under the given lock.
			core.setLock(batchDirective.getLock());
			core.setSasReport(report);
			// The cache that the core returns is not used here.
			core.generateBatchReport(batchDirective.getRenderContext(), entry, batchDirective.getCancellationAgent(),
				toGenerationDirective(batchDirective));
		} catch (ReportRepositoryHelperException e) {
			throw new OutputManagementException(e, RB.getStringResource("BatchDriver.generateOutput.repository.exception.txt"));
		} catch (GenerationException e) {
			throw new OutputManagementException(e, RB.getStringResource("BatchDriver.generateOutput.generation.exception.txt"));
		} catch (ReportCancelledException e) {
			throw new OutputManagementException(e, RB.getStringResource("BatchDriver.generateOutput.cancelled.exception.txt"));
		}
	}

	/** The directive in the form the batch core reads. */
	private static GenerationDirectiveInterface toGenerationDirective(final BatchDirective batchDirective) {
		// Ages of zero or less become -1, which the core treats as no age. For example, 0 becomes
		// -1 and is never applied, while 7 stays 7.
		GenerationDirectiveImpl generationDirective = new GenerationDirectiveImpl() {
			public int getChannelAge() {
				return batchDirective.getChannelAge() > 0 ? batchDirective.getChannelAge() : -1;
			}
		};
		// Only an explicit OFF disables HTML or PDF. Any other value, including an unset one, maps
		// to ON.
		generationDirective.setRequestedOperation(GenerationDirectiveInterface.KEY_INSTRUCTION_HTML,
			batchDirective.getRequestedOperation(BatchDirective.KEY_INSTRUCTION_HTML) == BatchDirective.VALUE_INSTRUCTION_OFF
				? GenerationDirectiveInterface.VALUE_INSTRUCTION_HTML_OFF : GenerationDirectiveInterface.VALUE_INSTRUCTION_HTML_ON);
		generationDirective.setRequestedOperation(GenerationDirectiveInterface.KEY_INSTRUCTION_PDF,
			batchDirective.getRequestedOperation(BatchDirective.KEY_INSTRUCTION_PDF) == BatchDirective.VALUE_INSTRUCTION_OFF
				? GenerationDirectiveInterface.VALUE_INSTRUCTION_PDF_OFF : GenerationDirectiveInterface.VALUE_INSTRUCTION_PDF_ON);
		// Channels are copied only when the directive has some. The core publishes the PDF only
		// when its directive reports channels.
		if (batchDirective.hasChannels()) {
			generationDirective.setChannels(batchDirective.getChannels());
		}
		return generationDirective;
	}
}
