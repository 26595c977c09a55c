// Stand-in for the platform's services.publish.archive: publishes a package into a zip archive and reads it back.
package com.ralnoro.services.publish.archive;

import com.ralnoro.services.publish.ChannelTransportInterface;
import com.ralnoro.services.publish.ResultPackageInterface;

public interface ArchiveTransportInterface extends ChannelTransportInterface {
	ResultPackageInterface getResultPackage() throws com.ralnoro.services.TransportException;
}
