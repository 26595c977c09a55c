/*
 * Delivers the chunks of a burst run: each chunk from the chunk manager is mailed through an
 * SmtpPublisher when it has email addresses, and when it has channels, a result package is built
 * for it and published with ChannelUtil. The session and channel age given at construction are
 * shared by every chunk. A failure on one chunk ends the loop, so later chunks are not delivered.
 */
package com.ralnoro.report.output.management.publishing;

import com.ralnoro.report.output.management.OutputManagementException;
import com.ralnoro.report.output.management.bursting.ReportChunk;
import com.ralnoro.report.output.management.bursting.ReportChunkManager;
import com.ralnoro.report.output.management.bursting.publishing.channels.ChannelBurstNotificationGenerator;
import com.ralnoro.report.output.management.bursting.publishing.smtp.SmtpBurstNotificationGenerator;
import com.ralnoro.report.output.management.metadata.MessageTemplateInterface;
import com.ralnoro.report.output.management.publishing.channels.ChannelContentInterface;
import com.ralnoro.report.output.management.publishing.smtp.SmtpPublisher;
import com.ralnoro.report.output.management.util.ChannelUtil;
import com.ralnoro.services.session.SessionContextInterface;

import java.util.Iterator;

/**
 * Delivers each report chunk by mail to its email recipients and as a result package to its
 * channels.
 */
public class PublishingManager implements PublishingManagerInterface {

	private final SessionContextInterface _sessionContext;
	/**
	 * Copied onto each package only when positive; otherwise the package keeps its own default of
	 * -1.
	 */
	private final int _channelAge;

	/**
	 * @param channelAge days the packages stay on the channels; 0 or less when not given
	 */
	public PublishingManager(SessionContextInterface sessionContext, int channelAge) {
		_sessionContext = sessionContext;
		_channelAge = channelAge;
	}

	public void publish(MessageTemplateInterface messageTemplate, ReportChunkManager reportChunkManager)
		throws OutputManagementException {
		String reportName = reportChunkManager.getReportName();
		String reportFormat = reportChunkManager.getReportFormat();
		// Created once and reused for every chunk, since it holds no state between calls.
		SmtpPublisher smtpPublisher = new SmtpPublisher();
		for (Iterator it = reportChunkManager.iterator(); it.hasNext();) {
			ReportChunk reportChunk = (ReportChunk) it.next();
			// A chunk with neither addresses nor channels is skipped entirely.
			if (reportChunk.getEmails().length > 0) {
				smtpPublisher.publish(_sessionContext,
					new SmtpBurstNotificationGenerator(messageTemplate, reportChunk, reportName, reportFormat));
			}
			if (reportChunk.getChannels().length > 0) {
				ChannelContentInterface content = new ChannelBurstNotificationGenerator(_sessionContext, messageTemplate,
					reportChunk, reportName, reportFormat).getChannelContent();
				// With no package, there is nothing to publish or dispose for this chunk.
				if (content.getResultPackageWrapper() != null) {
					try {
						if (_channelAge > 0) {
							content.getResultPackageWrapper().setChannelAge(_channelAge);
						}
						ChannelUtil.publishToChannels(_sessionContext, content.getResultPackageWrapper(), content.getChannels());
					} finally {
						content.getResultPackageWrapper().dispose();
					}
				}
			}
		}
	}
}
