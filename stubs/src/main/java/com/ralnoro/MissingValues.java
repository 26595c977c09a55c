// Stand-in for the platform's base part: the special missing values (here the plain missing value ".").
package com.ralnoro;

public final class MissingValues implements java.io.Serializable {
	public static final MissingValues Dot = new MissingValues(".");
	private final String symbol;

	private MissingValues(String symbol) {
		this.symbol = symbol;
	}

	public boolean equals(Object o) {
		return o instanceof MissingValues && ((MissingValues) o).symbol.equals(symbol);
	}

	public int hashCode() {
		return symbol.hashCode();
	}

	public String toString() {
		return symbol;
	}
}
