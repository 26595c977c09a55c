/*
 * Builds burst metadata managers, either for a given recipient library or for the one named by the
 * configuration.
 */
package com.ralnoro.report.output.management.bursting.metadata;

import com.ralnoro.report.output.management.configuration.OutputManagementConfiguration;
import com.ralnoro.services.session.SessionContextInterface;

/**
 * Creates burst metadata managers.
 */
public final class BurstMetadataManagerFactory {

	/**
	 * Only the static factory methods are meant to be used.
	 */
	private BurstMetadataManagerFactory() {
	}

	public static BurstMetadataManagerInterface newBurstMetadataManager(SessionContextInterface sessionContext,
		String recipientLibrary) {
		return new BurstMetadataManager(sessionContext, recipientLibrary);
	}

	/** A manager on the recipient library of the configuration (OutputManagement.Libname). */
	public static BurstMetadataManagerInterface newBurstMetadataManager(SessionContextInterface sessionContext) {
		// The configuration is read on each call, so a changed OutputManagement.Libname applies to
		// managers created afterwards.
		return newBurstMetadataManager(sessionContext,
			OutputManagementConfiguration.getInstance().getString("OutputManagement.Libname"));
	}
}
