// Stand-in for the platform's rpf part: a numeric value.
package com.ralnoro.rpf.data;

public class NumericValue implements ValueInterface, java.io.Serializable {
	private final double value;

	public NumericValue(double value) {
		this.value = value;
	}

	public Object getValue() {
		return value;
	}

	public String toString() {
		return Double.toString(value);
	}
}
