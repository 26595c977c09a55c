// Stand-in for the platform's iquery.dataretrieval (query data retrieval): how queries are run (policy value, connection and offline result set settings).
package com.ralnoro.iquery.dataretrieval;

public class RetrievalPolicy {
	private int _policyValue;

	private ConnectionConfiguration _connectionConfiguration = new ConnectionConfiguration();
	private OfflineResultSetConfiguration _offlineResultSetConfiguration = new OfflineResultSetConfiguration();

	public RetrievalPolicy() {
	}

	// A copy of another policy (or the defaults, given none).
	public RetrievalPolicy(RetrievalPolicy other) {
		if (other != null) {
			_policyValue = other._policyValue;
			_connectionConfiguration.setConnectionLifetime(other._connectionConfiguration.getConnectionLifetime());
			_offlineResultSetConfiguration.setOfflineResultSetsEnabled(other._offlineResultSetConfiguration.isOfflineResultSetsEnabled());
			_offlineResultSetConfiguration.setBlockSizes(other._offlineResultSetConfiguration.getBlockSize(),
					other._offlineResultSetConfiguration.getBlockCount());
		}
	}

	public int getPolicyValue() {
		return _policyValue;
	}

	public void setPolicyValue(int policyValue) {
		_policyValue = policyValue;
	}

	public ConnectionConfiguration getConnectionConfiguration() {
		return _connectionConfiguration;
	}

	public OfflineResultSetConfiguration getOfflineResultSetConfiguration() {
		return _offlineResultSetConfiguration;
	}

	public void setOfflineResultSetConfiguration(OfflineResultSetConfiguration configuration) {
		_offlineResultSetConfiguration = configuration;
	}
}
