// Stand-in for the platform's servlet.tbeans.models (web component library): gives the extra attributes written for a tree node.
package com.ralnoro.servlet.tbeans.models;

import java.util.List;

public interface AttributeGeneratorInterface {
	/** The Attributes for the node, or null. */
	List getAttributes(Object node);
}
