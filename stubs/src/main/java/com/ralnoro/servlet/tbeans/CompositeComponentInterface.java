// Stand-in for the platform's servlet.tbeans (web component library): a bean made of named sub-components.
package com.ralnoro.servlet.tbeans;

public interface CompositeComponentInterface {
	TransformationInterface getComponent(String key);
	void setComponent(String key, TransformationInterface component);
}
