// Stand-in for the platform's iquery.dataretrieval (query data retrieval): how long a connection is kept.
package com.ralnoro.iquery.dataretrieval;

public class ConnectionConfiguration {
	private int _connectionLifetime;

	public int getConnectionLifetime() {
		return _connectionLifetime;
	}

	public void setConnectionLifetime(int lifetime) {
		_connectionLifetime = lifetime;
	}
}
