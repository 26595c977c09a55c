// Stand-in for the platform's services.information.metadata.servers: TODO.
package com.ralnoro.services.information.metadata.servers;

public class SASInfrastructureDataServerUtil {
}
