// Stand-in for the platform's services.publish: publishes result packages to a channel.
package com.ralnoro.services.publish;

import com.ralnoro.services.TransportException;

public interface ChannelTransportInterface {
	void publishResultPackage(ResultPackageInterface pkg, boolean notify) throws TransportException;
}
