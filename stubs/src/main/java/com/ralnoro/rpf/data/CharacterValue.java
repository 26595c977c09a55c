// Stand-in for the platform's rpf part: a character value.
package com.ralnoro.rpf.data;

public class CharacterValue implements ValueInterface, java.io.Serializable {
	private final String value;

	public CharacterValue(String value) {
		this.value = value;
	}

	public Object getValue() {
		return value;
	}

	public String toString() {
		return value;
	}
}
