package com.ralnoro.report.output.management.publishing.channels;

import com.ralnoro.services.information.metadata.ChannelInterface;

/**
 * What to publish to channels: a result package and the channels it goes to.
 */
public interface ChannelContentInterface {

	/**
	 * PublishingManager publishes nothing when this is null and disposes it after publishing.
	 */
	public ResultPackageWrapper getResultPackageWrapper();

	public ChannelInterface[] getChannels();
}
