// Stand-in for the platform's util part: turns an object into another.
package com.ralnoro.util.transforms;

public interface TransformInterface {
	Object transform(Object value) throws TransformException;
}
