// Stand-in for the platform's rpf part: the values of the variables that rules are evaluated on.
package com.ralnoro.rpf.data;

public interface DataVectorInterface {
	/** The value of the variable (or of its formatted value). */
	ValueInterface getValue(String name, boolean formatted) throws VariableNotFoundException;

	/** The level the data is drilled to, or null. */
	Level getDrillLevel();
}
