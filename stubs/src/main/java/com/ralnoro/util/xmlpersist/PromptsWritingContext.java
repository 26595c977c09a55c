// Stand-in for the platform's util part: the state of writing prompt objects to XML: options, persistence IDs
// of the objects written and the metadata they refer to.
package com.ralnoro.util.xmlpersist;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class PromptsWritingContext {
	private final Object root;
	private Map optionsMap = new HashMap();
	private final Map<Object, String> ids = new IdentityHashMap<>();
	private final List<String> referenced = new ArrayList<>();
	private final List<MetadataDescriptor> descriptors = new ArrayList<>();

	public PromptsWritingContext(Object root) {
		this.root = root;
	}

	public Object getRoot() {
		return root;
	}

	public void setOptionsMap(Map optionsMap) {
		this.optionsMap = optionsMap == null ? new HashMap() : optionsMap;
	}

	public Map getOptionsMap() {
		return optionsMap;
	}

	/** The persistence ID of the object, given out on first asking. */
	public String getPersistenceID(Object o) {
		return ids.computeIfAbsent(o, k -> "PID" + (ids.size() + 1));
	}

	/** Whether the object was written already (then only a reference to its ID is written). */
	public boolean isWritten(Object o) {
		return ids.containsKey(o);
	}

	public void addReference(String id) {
		referenced.add(id);
	}

	public boolean isReferenced(String id) {
		return referenced.contains(id);
	}

	public void addMetadataDescriptor(MetadataDescriptor md) {
		descriptors.add(md);
	}

	public List<MetadataDescriptor> getMetadataDescriptors() {
		return descriptors;
	}
}
