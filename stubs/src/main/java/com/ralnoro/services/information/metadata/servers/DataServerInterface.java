// Stand-in for the platform's services.information.metadata.servers: a data server and its connection settings.
package com.ralnoro.services.information.metadata.servers;

import java.util.Map;

public interface DataServerInterface {
	Map<String, String> getServerProperties();
}
