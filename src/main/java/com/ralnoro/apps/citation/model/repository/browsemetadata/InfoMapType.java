/*
 * Fixed set of three shared instances; the private constructor blocks any others, so the
 * is-methods and toString can compare by identity.
 */
package com.ralnoro.apps.citation.model.repository.browsemetadata;

public class InfoMapType {
	public static final InfoMapType RELATIONAL = new InfoMapType();
	public static final InfoMapType OLAP = new InfoMapType();
	public static final InfoMapType UNKNOWN = new InfoMapType();

	private InfoMapType() {
		// Singletons
	}
	public boolean isRelational() {
		return (this == RELATIONAL);
	}
	public boolean isOlap() {
		return (this == OLAP);
	}
	public boolean isUnknown() {
		return (this == UNKNOWN);
	}
	/**
	 * Any instance that is not RELATIONAL or OLAP prints as Unknown.
	 */
	public String toString() {
		String rval;
		if (isRelational()) {
			rval= "Relational";
		} else if (isOlap()) {
			rval = "OLAP";
		} else {
			rval = "Unknown";
		}
		return rval;
	}
}
