/*
 * Turns the arguments of a batch or extract run into one OutputInformation per report. The source
 * is looked up first: a scheduled job yields just its report, and anything else yields the folder
 * contents of the source. One render context is built before the loop and shared by every batch
 * directive. Each entity gets a fresh directive, so each has its own cancellation agent and lock.
 */
package com.ralnoro.report.output.management;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.report.output.management.batch.BatchDirective;
import com.ralnoro.report.output.management.batch.ExtractDirective;
import com.ralnoro.report.output.management.metadata.MetadataEntityInterface;
import com.ralnoro.report.output.management.metadata.MetadataHandlerInterface;
import com.ralnoro.report.output.management.util.ChannelUtil;
import com.ralnoro.report.render.CancellationImpl;
import com.ralnoro.report.render.RenderContextFactory;
import com.ralnoro.report.render.RenderContextInterface;
import com.ralnoro.report.render.batch.BatchExecution;
import com.ralnoro.services.session.SessionContextInterface;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Output information of a batch or extract run: one directive for each report of the source (a
 * report, a folder of reports or a scheduled job of a report). A batch directive carries the
 * outputs, channels and prompt values the arguments ask for; an extract directive the file the
 * prompt values are written to.
 */
public class BatchOutputInformationGenerator extends OutputInformationGenerator {

	public BatchOutputInformationGenerator(MetadataHandlerInterface metadataEntityHandler) {
		super(metadataEntityHandler);
	}

	public OutputInformation[] generate(OutputExecutionArgumentsInterface executionArguments, SessionContextInterface context)
		throws OutputManagementException {
		String source = executionArguments.getSource();
		MetadataEntityInterface[] entities;
		// A missing source stops the run with a formatted message naming it, before any render
		// context is made.
		MetadataEntityInterface entity = getMetadataEntityHandler().retrieve(context, source);
		if (entity == null) {
			throw new OutputManagementException(MessageFormat.format(
				RB.getStringResource("BatchOutputInformationGenerator.generate.noSource.exception.fmt.txt"), source));
		}
		if (DefaultOutputDriverFactory.isJob(entity)) {
			entities = new MetadataEntityInterface[] {DefaultOutputDriverFactory.getReportFromJob(entity)};
		} else {
			entities = getMetadataEntityHandler().retrieveFolderContents(context, source);
		}
		RenderContextInterface renderContext;
		try {
			// Built once for all entities, in extract mode too; a MetadataException here becomes
			// an OutputManagementException.
			renderContext = RenderContextFactory.getContext(context, BatchExecution.getIQService(),
				BatchExecution.getQueryConnector(), new HashMap());
		} catch (MetadataException e) {
			throw new OutputManagementException(e,
				RB.getStringResource("BatchOutputInformationGenerator.generate.noQueryService.exception.txt"));
		}
		OutputInformation[] result = new OutputInformation[entities.length];
		for (int i = 0; i < entities.length; i++) {
			// Mode 2 means extract: each entity gets an ExtractDirective naming the same target
			// file, and any other mode builds a batch directive. An empty folder gives an empty
			// array.
			result[i] = new OutputInformation(entities[i], executionArguments.getMode() == 2
				? new ExtractDirective(executionArguments.getExtractTargetFile())
				: createDirective(executionArguments, renderContext, context));
		}
		return result;
	}

	private BatchDirective createDirective(OutputExecutionArgumentsInterface arguments, RenderContextInterface renderContext,
		SessionContextInterface context) throws OutputManagementException {
		BatchDirective directive = new BatchDirective(renderContext, new CancellationImpl(), new Object());
		// HTML output is always requested; PDF only when the arguments ask for it.
		directive.setRequestedOperation(BatchDirective.KEY_INSTRUCTION_HTML, BatchDirective.VALUE_INSTRUCTION_ON);
		directive.setRequestedOperation(BatchDirective.KEY_INSTRUCTION_PDF,
			arguments.isPdfOutputRequested() ? BatchDirective.VALUE_INSTRUCTION_ON : BatchDirective.VALUE_INSTRUCTION_OFF);
		String[] channelNames = arguments.getChannelNames();
		// Channels and channel age apply only when at least one channel name is given; an age
		// without channels is ignored.
		if (channelNames != null && channelNames.length > 0) {
			directive.setChannels(Arrays.asList(ChannelUtil.findChannels(channelNames, context)));
			if (arguments.getChannelAge() != null) {
				directive.setChannelAge(ChannelUtil.extractChannelAge(arguments.getChannelAge()));
			}
		}
		String[] promptSets = arguments.getPromptSets();
		// Only the first prompt set is used, and it wins over a prompts file. For example, sets
		// {null, "b"} fall back to the prompts file, if there is one.
		if (promptSets != null && promptSets.length > 0 && promptSets[0] != null) {
			directive.setPromptSet(promptSets[0]);
		} else if (arguments.getPromptsFile() != null) {
			directive.setPromptsFile(arguments.getPromptsFile());
		}
		return directive;
	}
}
