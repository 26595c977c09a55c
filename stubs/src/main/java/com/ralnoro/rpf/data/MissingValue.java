// Stand-in for the platform's rpf part: a missing value.
package com.ralnoro.rpf.data;

public class MissingValue implements ValueInterface, java.io.Serializable {
	public Object getValue() {
		return null;
	}

	public String toString() {
		return ".";
	}
}
