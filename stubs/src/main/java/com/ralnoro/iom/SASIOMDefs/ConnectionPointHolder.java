// Stand-in for the platform's iom.SASIOMDefs: an out-parameter holding a connection point.
package com.ralnoro.iom.SASIOMDefs;

public final class ConnectionPointHolder {
	public ConnectionPoint value;
	public ConnectionPointHolder() { }
}
