// Stand-in for the platform's iquery.dataretrieval (query data retrieval): whether result sets are kept offline, and their block sizes.
package com.ralnoro.iquery.dataretrieval;

public class OfflineResultSetConfiguration {
	private boolean _offlineResultSetsEnabled;
	private int _blockSize;
	private int _blockCount;

	public boolean isOfflineResultSetsEnabled() {
		return _offlineResultSetsEnabled;
	}

	public void setOfflineResultSetsEnabled(boolean enabled) {
		_offlineResultSetsEnabled = enabled;
	}

	public void setBlockSizes(int blockSize, int blockCount) {
		_blockSize = blockSize;
		_blockCount = blockCount;
	}

	public int getBlockSize() {
		return _blockSize;
	}

	public int getBlockCount() {
		return _blockCount;
	}
}
