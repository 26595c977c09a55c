// Stand-in for the platform's models part: a failure of a data cache.
package com.ralnoro.models;

public class CacheException extends Exception {
	public CacheException(String message) {
		super(message);
	}
}
