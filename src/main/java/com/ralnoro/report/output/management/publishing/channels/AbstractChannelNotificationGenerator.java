package com.ralnoro.report.output.management.publishing.channels;

import com.ralnoro.report.output.management.OutputManagementException;
import com.ralnoro.report.output.management.util.ChannelUtil;
import com.ralnoro.services.information.metadata.ChannelInterface;
import com.ralnoro.services.session.SessionContextInterface;

/**
 * Base of the channel notification generators: finds channels by name in the session's
 * repositories.
 */
public abstract class AbstractChannelNotificationGenerator implements ChannelNotificationGeneratorInterface {

	private final SessionContextInterface _sessionContext;

	/**
	 * The same session is used for channel lookups and is passed on to subclasses.
	 */
	protected AbstractChannelNotificationGenerator(SessionContextInterface sessionContext) {
		_sessionContext = sessionContext;
	}

	protected SessionContextInterface getSessionContext() {
		return _sessionContext;
	}

	/** The channels with the given names; names not found are logged and left out. */
	protected ChannelInterface[] getChannels(String[] channelNames) throws OutputManagementException {
		// Null or no names return an empty array without searching the repositories.
		if (channelNames == null || channelNames.length == 0) {
			return new ChannelInterface[0];
		}
		return ChannelUtil.findChannels(channelNames, _sessionContext);
	}
}
