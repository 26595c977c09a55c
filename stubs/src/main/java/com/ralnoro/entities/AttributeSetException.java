// Stand-in for the platform's entities: the error raised when an attribute value is refused.
package com.ralnoro.entities;

public class AttributeSetException extends Exception {
	public AttributeSetException() { super(); }
	public AttributeSetException(String message) { super(message); }
	public AttributeSetException(String message, Throwable cause) { super(message, cause); }
	public AttributeSetException(Throwable cause) { super(cause); }
}
