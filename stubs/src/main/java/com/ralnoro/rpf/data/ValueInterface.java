// Stand-in for the platform's rpf part: a value of a data vector: a number, a text or missing.
package com.ralnoro.rpf.data;

public interface ValueInterface {
	/** The number, text, or null for a missing value. */
	Object getValue();
}
