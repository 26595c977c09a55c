// Stand-in for the platform's services.information.metadata.servers: an interface the project calls.
package com.ralnoro.services.information.metadata.servers;

public interface DataServerInterface {
}
