package com.ralnoro.report.output.management.metadata;

import com.ralnoro.report.output.management.Logger;
import com.ralnoro.report.output.management.metadata.omr.OmrMetadataEntityFactory;
import com.ralnoro.services.session.SessionContextInterface;

/**
 * Looks up single metadata entities.
 */
final class MetadataEntityHelper {

	private MetadataEntityHelper() {
	}

	/**
	 * The entity with the given metadata key, path URL or FQID, or null (logged) when it cannot be
	 * resolved.
	 */
	static MetadataEntityInterface retrieveSingle(SessionContextInterface s, String entityIdentifier) {
		// Only IllegalStateException becomes null. Any other exception still propagates, and
		// callers must check for null.
		try {
			return OmrMetadataEntityFactory.getMetadataEntity(s, entityIdentifier);
		} catch (IllegalStateException e) {
			Logger.warn(e.getMessage(), e);
			return null;
		}
	}
}
