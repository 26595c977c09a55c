package com.ralnoro.apps.citation.config;

/**
 * Names the resource a set of properties came from, and that resource's kind.
 */
public interface PropertySourceInterface {
	/** @return the name of the resource the properties come from */
	String getProviderResourceName();

	/** @return the kind of that resource, e.g. "FILE" */
	String getProviderResourceType();
}
