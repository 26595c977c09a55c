// Stand-in for the platform's util part: turns a missing value into its symbol ("." , "_" or a letter).
package com.ralnoro.util.transforms;

public class MissingValuesToStringTransform implements TransformInterface {
	public static final MissingValuesToStringTransform defaultInstance = new MissingValuesToStringTransform();

	public Object transform(Object value) {
		return value == null ? null : value.toString();
	}
}
