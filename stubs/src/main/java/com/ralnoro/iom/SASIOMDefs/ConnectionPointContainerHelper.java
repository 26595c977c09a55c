// Stand-in for the platform's iom.SASIOMDefs: narrows a server object to a connection point container.
package com.ralnoro.iom.SASIOMDefs;

public class ConnectionPointContainerHelper {
	public static ConnectionPointContainer narrow(Object o) {
		if (o == null || o instanceof ConnectionPointContainer) return (ConnectionPointContainer) o;
		throw new org.omg.CORBA.BAD_PARAM("not a connection point container: " + o.getClass().getName());
	}
}
