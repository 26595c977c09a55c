package com.ralnoro.report.output.management.batch;

import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.models.prompteditem.PromptHelper;
import com.ralnoro.report.output.management.OutputDirectiveInterface;
import com.ralnoro.report.output.management.OutputDriverInterface;
import com.ralnoro.report.output.management.OutputManagementException;
import com.ralnoro.report.output.management.metadata.MetadataEntityInterface;
import com.ralnoro.report.render.helpers.ReportRepositoryHelper;
import com.ralnoro.report.render.helpers.ReportRepositoryHelperException;
import com.ralnoro.services.session.SessionContextInterface;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * Driver of an extract run: writes the prompt values of the report (the report parameters XML
 * that SASReport.applyPromptValueOverrides reads back) to the target file of the directive. A
 * report that carries an "Extract" instruction has no batch output format in this product, so a
 * batch directive for it is refused.
 */
public class ExtractDriver implements OutputDriverInterface {

	private final MetadataEntityInterface _metadataEntity;

	public ExtractDriver(MetadataEntityInterface metadataEntity) {
		_metadataEntity = metadataEntity;
	}

	public void initialize() throws OutputManagementException {
		// generateOutput calls getPathUrl().toString(), so a missing URL is refused here rather
		// than failing there with a NullPointerException.
		if (!_metadataEntity.hasPathUrl() || _metadataEntity.getPathUrl() == null) {
			throw new OutputManagementException(RB.getStringResource("BatchDriver.initialize.noPathUrl.exception.txt"));
		}
	}

	public void generateOutput(OutputDirectiveInterface directive) throws OutputManagementException {
		// A batch or burst directive for this entity is refused, not ignored.
		if (!(directive instanceof ExtractDirective)) {
			throw new OutputManagementException(RB.getStringResource("ExtractDriver.generateOutput.notAvailable.exception.txt"));
		}
		String targetFile = ((ExtractDirective) directive).getTargetFile();
		SessionContextInterface sessionContext = _metadataEntity.getSessionContext();
		String reportUrl = _metadataEntity.getPathUrl().toString();
		try {
			// The report is opened before the file is created, so a report that cannot be opened
			// leaves no target file behind.
			SASReport report = ReportRepositoryHelper.openReport(ReportRepositoryHelper.getRepositories(sessionContext),
				reportUrl, sessionContext);
			// FileOutputStream truncates an existing file. The try closes it even when writing
			// fails, and the text is written as UTF-8.
			try (Writer writer = new OutputStreamWriter(new FileOutputStream(targetFile), StandardCharsets.UTF_8)) {
				writer.write(PromptHelper.retrievePromptInfoAsString(report));
			}
		} catch (ReportRepositoryHelperException e) {
			throw new OutputManagementException(e, RB.getStringResource("BatchDriver.generateOutput.repository.exception.txt"));
		} catch (IOException e) {
			// The IO message is reused as it is, and it may be null.
			throw new OutputManagementException(e, e.getMessage());
		}
	}
}
