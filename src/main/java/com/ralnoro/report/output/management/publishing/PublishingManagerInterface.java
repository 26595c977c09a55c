/*
 * Contract of the publishing step: a message template and the chunks to deliver, with failures
 * reported as OutputManagementException.
 */
package com.ralnoro.report.output.management.publishing;

import com.ralnoro.report.output.management.OutputManagementException;
import com.ralnoro.report.output.management.bursting.ReportChunkManager;
import com.ralnoro.report.output.management.metadata.MessageTemplateInterface;

/**
 * Delivers report chunks to their recipients with a message.
 */
public interface PublishingManagerInterface {

	public void publish(MessageTemplateInterface messageTemplate, ReportChunkManager reportChunkManager)
		throws OutputManagementException;
}
