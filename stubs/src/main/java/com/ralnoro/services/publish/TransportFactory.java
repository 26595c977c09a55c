// Stand-in for the platform's services.publish: makes the transports that publish result packages.
package com.ralnoro.services.publish;

import com.ralnoro.metadata.remote.MdRecord;
import com.ralnoro.services.information.metadata.ChannelInterface;
import com.ralnoro.services.information.metadata.SmartObjects;
import com.ralnoro.services.logging.LoggerInterface;
import com.ralnoro.services.publish.archive.ArchiveTransport;
import com.ralnoro.services.publish.archive.ArchiveTransportInterface;
import com.ralnoro.services.session.SessionContextInterface;
import java.io.File;

public class TransportFactory {
	public static final String CHANNELS_DIR_PROPERTY = "ralnoro.channels.dir";

	public TransportFactory() { }

	/** The channel's folder: its attribute Path, else a folder named by the channel under the folder the system property ralnoro.channels.dir names. */
	public ChannelTransportInterface getChannelTransport(ChannelInterface channel, LoggerInterface log, SessionContextInterface session) {
		MdRecord r = SmartObjects.recordOf(channel);
		String path = r.attr("Path");
		if (path == null) {
			String base = System.getProperty(CHANNELS_DIR_PROPERTY);
			if (base == null) throw new IllegalStateException("channel " + r.getName() + " has no folder: set its Path or the system property " + CHANNELS_DIR_PROPERTY);
			path = new File(base, r.getName()).getPath();
		}
		return new FolderChannelTransport(new File(path));
	}
	public ArchiveTransportInterface getArchiveTransport(File file, Object a, Object b) { return new ArchiveTransport(file, a, b); }
}
