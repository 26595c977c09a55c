// Stand-in for the platform's servlet.tbeans (web component library): a bean made of named sub-components.
package com.ralnoro.servlet.tbeans;

public interface CompositeComponentInterface {
	TransformationInterface getComponent(String key);
	/** Sets the component under the key; returns the one it replaces, or null. */
	TransformationInterface setComponent(String key, TransformationInterface component);
}
