// Stand-in for the platform's models part: a cache of rows read in sequence: here it holds its size and look-ahead settings.
package com.ralnoro.models;

public class SequentialCache {
	private int maxCacheSize = 100, lookAhead = 100, lookBehind = -1, minFetch = -1, maxFetch = -1;

	/** Sets the largest number of rows kept and fetched ahead; -1 keeps a setting as it is. */
	public void configureCache(int maxCacheSize, int lookAhead, int lookBehind, int minFetch, int maxFetch) throws CacheException {
		if (maxCacheSize == 0 || lookAhead == 0) throw new CacheException("cache size and look-ahead must not be 0");
		if (maxCacheSize > 0) this.maxCacheSize = maxCacheSize;
		if (lookAhead > 0) this.lookAhead = lookAhead;
		if (lookBehind > 0) this.lookBehind = lookBehind;
		if (minFetch > 0) this.minFetch = minFetch;
		if (maxFetch > 0) this.maxFetch = maxFetch;
	}

	public int getMaxCacheSize() {
		return maxCacheSize;
	}

	public int getLookAhead() {
		return lookAhead;
	}

}
