package com.ralnoro.report.output.management.metadata.omr;

import com.ralnoro.report.output.management.metadata.MetadataEntityInterface;
import com.ralnoro.services.session.SessionContextInterface;

/**
 * Creates the metadata entities of the metadata server.
 */
public final class OmrMetadataEntityFactory {

	private OmrMetadataEntityFactory() {
	}

	/**
	 * The entity with the given metadata key, path URL or FQID.
	 *
	 * @throws IllegalStateException if it cannot be resolved
	 */
	public static MetadataEntityInterface getMetadataEntity(SessionContextInterface sessionContext, String entityIdentifier) {
		// A new entity on every call, with nothing cached, so two calls for one identifier give
		// two objects.
		return new OmrMetadataEntity(sessionContext, entityIdentifier);
	}
}
