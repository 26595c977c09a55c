// Stand-in for the platform's rpf part: a variable that a rule expression names, by its value or its formatted value.
package com.ralnoro.rpf.data;

import java.util.Objects;

public class Variable implements java.io.Serializable {
	private final String name;
	private final boolean formatted;

	public Variable(String name, boolean formatted) {
		this.name = name;
		this.formatted = formatted;
	}

	public String getName() {
		return name;
	}

	public boolean isFormatted() {
		return formatted;
	}

	public boolean equals(Object o) {
		return o instanceof Variable && ((Variable) o).name.equals(name) && ((Variable) o).formatted == formatted;
	}

	public int hashCode() {
		return Objects.hash(name, formatted);
	}

	public String toString() {
		return formatted ? "FORMATTED(" + name + ")" : name;
	}
}
