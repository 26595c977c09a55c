package com.ralnoro.report.output.management.bursting.publishing.channels;

import com.ralnoro.report.output.management.publishing.channels.ChannelContentInterface;
import com.ralnoro.report.output.management.publishing.channels.ResultPackageWrapper;
import com.ralnoro.services.information.metadata.ChannelInterface;

/**
 * A burst report chunk as a result package, with the channels it is published to.
 */
public class ChannelContent implements ChannelContentInterface {

	private final ResultPackageWrapper _resultPackageWrapper;
	private final ChannelInterface[] _channels;

	/**
	 * The array is kept as given, not copied, so later changes by the caller show through
	 * getChannels.
	 */
	public ChannelContent(ResultPackageWrapper resultPackageWrapper, ChannelInterface[] channels) {
		_resultPackageWrapper = resultPackageWrapper;
		_channels = channels;
	}

	/** The package, or null when there are no channels to publish to. */
	public ResultPackageWrapper getResultPackageWrapper() {
		return _resultPackageWrapper;
	}

	public ChannelInterface[] getChannels() {
		return _channels;
	}
}
