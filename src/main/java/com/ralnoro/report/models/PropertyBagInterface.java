package com.ralnoro.report.models;

import java.util.Properties;

/**
 * A dynamic set of named properties.
 */
public interface PropertyBagInterface {

	/** The properties held. */
	public Properties getProperties();

	/** The properties copied into the given Properties (a new one when null), which is returned. */
	public Properties toProperties(Properties filter);
}
