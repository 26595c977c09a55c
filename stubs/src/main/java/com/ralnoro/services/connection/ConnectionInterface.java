// Stand-in for the platform's services.connection: a connection to a server (its server object).
package com.ralnoro.services.connection;

public interface ConnectionInterface {
	org.omg.CORBA.Object getObject();
	void close();
}
