/*
 * Contract for building channel content: the result package and target channels that a publisher
 * then delivers.
 */
package com.ralnoro.report.output.management.publishing.channels;

import com.ralnoro.report.output.management.OutputManagementException;

/**
 * Generates what is published to channels.
 */
public interface ChannelNotificationGeneratorInterface {

	public ChannelContentInterface getChannelContent() throws OutputManagementException;
}
